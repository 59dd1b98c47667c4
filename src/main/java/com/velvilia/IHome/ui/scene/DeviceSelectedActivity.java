/*
 * Shows the sub-devices in a two-column grid so one can be picked for a scene, and passes
 * already-chosen device ids to the adapter. Devices come from the AllSubDevice table when it has
 * rows, otherwise from the server, and pull-to-refresh replaces both list and table with the
 * server copy. A tap opens the setting screen that SettingUtils picks for the device model,
 * carrying the device, scene and type. When that screen returns data, this activity passes the
 * same result code and intent up to its own caller and closes.
 */
package com.velvilia.IHome.ui.scene;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.scene.DeviceSelectAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.device.AllSubDeviceData;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.ui.scene.virseting.SettingUtils;
import com.velvilia.IHome.utils.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择你要创建的情景关联的设备
 */
public class DeviceSelectedActivity extends BaseActivity implements OnItemClickListener {

    public static final int TRIGGER_DEVICE = 0x00;
    public static final int OUTPUT_DEVICE = 0x01;
    /**
     * Request code for the setting screen started in onItemClick; onActivityResult forwards only
     * results that carry it.
     */
    public static final int REQUEST_CODE = 0x02;
    private DeviceSelectAdapter deviceAdapter;
    private List<AllSubDevice> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private AllSubDeviceDao allSubDeviceDao;
    private View loadingView;
    private Scene scene;
    /**
     * Read from the intent with -1 as the default, and -1 makes every item tap do nothing.
     */
    private int type;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        type = getIntent().getIntExtra("type", -1);

        // The single deviceId extra is appended to deviceIdList so the adapter sees both;
        // deviceIdList must therefore be present in the intent whenever deviceId is.
        ArrayList<String> deviceIdList = getIntent().getStringArrayListExtra("deviceIdList");
        String deviceId = getIntent().getStringExtra("deviceId");
        if (deviceId != null) {
            deviceIdList.add(deviceId);
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.selectedColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllSubDevice();
            }
        });

        RecyclerView rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new GridLayoutManager(mAct, 2));
        deviceAdapter = new DeviceSelectAdapter(mAct, list, deviceIdList);
        deviceAdapter.setOnItemClickListener(this);
        rv.setAdapter(deviceAdapter);

        allSubDeviceDao = GreenDaoHelper.getDao().getAllSubDeviceDao();
        // Stored devices are shown without a network call; the server is asked only when the table
        // is empty, or later on pull-to-refresh.
        List<AllSubDevice> storedDevices = allSubDeviceDao.loadAll();
        if (storedDevices.size() == 0) {
            getAllSubDevice();
        } else {
            list.addAll(storedDevices);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    private void getAllSubDevice() {
        Call<AllSubDeviceData> call = App.networkService.getAllSubDevice(App.TOKEN);
        call.enqueue(new Callback<AllSubDeviceData>() {
            @Override
            public void onResponse(Call<AllSubDeviceData> call, Response<AllSubDeviceData> response) {
                AllSubDeviceData data = response.body();
                if (data != null && data.code == 0) {
                    List<AllSubDevice> devices = data.data;
                    // The table is emptied before the insert so it holds exactly the server's
                    // list, with nothing left over from an earlier fetch.
                    allSubDeviceDao.deleteAll();
                    allSubDeviceDao.insertInTx(devices);
                    list.clear();
                    list.addAll(devices);
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, data == null ? "访问异常" : data.msg);
                }
                // Runs after both the success and the error branch; onFailure repeats it, so the
                // loading view and spinner end on every outcome.
                loadingView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<AllSubDeviceData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        if (type == -1) {
            return;
        }
        // position indexes list, the same list object the adapter was built with, so a refresh
        // changes both together.
        AllSubDevice device = list.get(position);
        // 根据设备的型号定向到操作页面
        Class settingClass = SettingUtils.getSettingClass(this, device.model);
        // A model for which SettingUtils returns null gets no screen, so the tap is ignored.
        if (settingClass != null) {
            Intent intent = new Intent(mAct, settingClass);
            intent.putExtra("device", device);
            intent.putExtra("scene", scene);
            intent.putExtra("type", type);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an intent are forwarded. A setting screen closed without
        // setResult returns no data and leaves this list open for another choice.
        if (requestCode == REQUEST_CODE && data != null) {
            // The setting screen's code and intent go up unchanged, so this screen adds nothing to
            // the result.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_selected;
    }
}
