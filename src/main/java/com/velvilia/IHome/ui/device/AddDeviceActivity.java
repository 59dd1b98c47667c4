/*
 * Lets the user pick one unbound sub-device and add it to the room passed in the launching intent.
 * getDeviceList fills a list that the adapter shares by reference. A tap records the chosen item,
 * and the save button posts it with addRoomDevice. On success, the matching local device row gets
 * the room fields, and the screen returns result code 1 and closes. Errors only show a toast and
 * leave the screen open.
 */
package com.velvilia.IHome.ui.device;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.device.DeviceListForAddAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.device.AddDeviceData;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.device.UnbindSubDevice;
import com.velvilia.IHome.bean.device.UnbindSubDeviceData;
import com.velvilia.IHome.utils.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDeviceActivity extends BaseActivity implements OnItemClickListener {

    private View loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private DeviceListForAddAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<UnbindSubDevice> list = new ArrayList<>();
    /**
     * The selected item. It stays null until the first tap, and save refuses to run while it is
     * null.
     */
    private UnbindSubDevice unbindSubDevice;
    private long roomId;
    private String roomName;
    private int roomType;

    @Override
    public void initSurface() {
        initStatusBar();

        // Missing extras default to 0 for roomId and roomType, and to null for roomName.
        roomId = getIntent().getLongExtra("roomId", 0);
        roomName = getIntent().getStringExtra("roomName");
        roomType = getIntent().getIntExtra("roomType", 0);

        loadingView = findViewById(R.id.view_loading);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDeviceList();
            }
        });

        adapter = new DeviceListForAddAdapter(mAct, list);
        adapter.setOnItemClickListener(this);
        RecyclerView rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        findViewById(R.id.tv_save).setOnClickListener(this);

        // Initial load. Pulling down to refresh reruns the same request.
        getDeviceList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_save:
                if (unbindSubDevice != null) {
                    addRoomDevice();
                } else {
                    ToastUtils.showStatic(mAct, "请先选择您要添加的设备");
                }
                break;
        }
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_add_device;
    }

    private void getDeviceList() {
        // The full-screen spinner shows on every load, pull-to-refresh included. Both callbacks
        // hide it and stop the refresh animation.
        loadingView.setVisibility(View.VISIBLE);
        App.networkService.getUnbindSubDevice(App.TOKEN).enqueue(new Callback<UnbindSubDeviceData>() {
            @Override
            public void onResponse(Call<UnbindSubDeviceData> call, Response<UnbindSubDeviceData> response) {
                UnbindSubDeviceData data = response.body();
                if (data != null &&
                        data.code == 0) {
                    list.clear();
                    list.addAll(data.data);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct,
                            data == null ? "请求异常" : data.msg);
                }
                swipeRefreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<UnbindSubDeviceData> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                ToastUtils.showStatic(mAct,
                        "请求错误");
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the shared list, which holds exactly what the adapter displays.
        unbindSubDevice = list.get(position);
        adapter.refreshSelected(position);
    }

    /**
     * 添加设备
     */
    private void addRoomDevice() {
        // user_id is the value saved by the splash screen's login.
        long userId = SpUtils.start().getLong("user_id");
        // Copied into a final local so the callback can find the local row by it.
        final String iotId = unbindSubDevice.iotId;
        // Only deviceId is quoted, while roomId and userId go in as JSON numbers. For example,
        // iotId abc, room 7 and user 42 give {"deviceId": "abc","roomId": 7,"userId": 42}.
        String jsonCmd = "{\"deviceId\": \"" + iotId + "\"," +
                "\"roomId\": " + roomId + "," +
                "\"userId\": " + userId + "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonCmd);
        App.networkService.addRoomDevice(App.TOKEN, body).enqueue(new Callback<AddDeviceData>() {
            @Override
            public void onResponse(Call<AddDeviceData> call, Response<AddDeviceData> response) {
                AddDeviceData data = response.body();
                if (data != null &&
                        data.code == 0) {

                    AllSubDeviceDao dao = GreenDaoHelper.getDao().getAllSubDeviceDao();
                    // A device paired since the last sync has no local row yet; the next sync brings it.
                    List<AllSubDevice> devices = dao.queryBuilder().where(AllSubDeviceDao.Properties.IotId.eq(iotId))
                            .build().list();
                    // Only the first matching row is updated.
                    if (devices.size() > 0) {
                        AllSubDevice allSubDevice = devices.get(0);
                        allSubDevice.roomId = roomId;
                        allSubDevice.roomName = roomName;
                        allSubDevice.roomType = roomType;
                        allSubDevice.roomDeviceId = data.data.id;
                        dao.update(allSubDevice);
                    }

                    ToastUtils.showStatic(mAct,
                            "添加成功");

                    Intent intent = new Intent();
                    // The caller receives result code 1 only after a successful add. Back or a
                    // failed add leaves the default cancelled result.
                    setResult(1, intent);
                    finish();
                } else {
                    ToastUtils.showStatic(mAct,
                            data == null ? "请求异常" : data.msg);
                }
            }

            @Override
            public void onFailure(Call<AddDeviceData> call, Throwable t) {
                ToastUtils.showStatic(mAct,
                        "请求错误");
            }
        });
    }
}
