/*
 * Shows the user's sub-devices in a two-column grid, filtered by a horizontal row of category
 * titles, and uses a GreenDao table as the local cache. When the view is created, the list comes
 * from that table or, if the table is empty, from a server fetch. A swipe refresh fetches again,
 * and a successful fetch replaces the whole table. Title taps, onResume and the update broadcast
 * all rebuild the shown list from the table through setLocalDataList. Under 安防, two fixed camera
 * entries with model "999" are appended, and they open camera screens instead of a device page.
 */
package com.velvilia.IHome.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.camera.yingshi.YsCameraListActivity;
import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.lorreno.demo.login.UserLoginActivity;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.DeviceTitleAdapter;
import com.velvilia.IHome.adapter.device.AllSubDeviceAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.device.AllSubDeviceData;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.deviceUtils.DevicePageUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EquipFragment extends Fragment implements DeviceTitleAdapter.OnTitleSelected, OnItemClickListener {
    private View loadingView; // 加载View
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The index here matches adapter.currentPosition. Index 0 means no filter, and every other
     * entry is matched exactly against the stored ModelTypeName; for example, position 3 queries
     * 环境.
     */
    private String[] title = { "全部", "安防", "开关", "环境", "门锁", "插座" };
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<AllSubDevice> list = new ArrayList<>(); // 显示的设备列表
    private AllSubDeviceAdapter allSubDeviceAdapter;
    private DeviceTitleAdapter adapter;
    private DeviceUpdateReceiver receiver;
    private int selectedPosition = 0; // 选择的标题位置
    /**
     * These two entries exist only in memory and are not stored in the table; the same instances
     * are appended each time 安防 is shown.
     */
    private AllSubDevice ys = new AllSubDevice(); // 萤石摄像头
    private AllSubDevice lc = new AllSubDevice(); // 乐橙摄像头
    private AllSubDeviceDao allSubDeviceDao;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView; a failure in either step is only
        // logged.
        try {
            receiver = new DeviceUpdateReceiver();
            IntentFilter filter = new IntentFilter("the device has update");
            getActivity().registerReceiver(receiver, filter);
        } catch (Exception e) {
            LogUtils.write("动态注册广播失败");
        }
        return View.inflate(getActivity(), R.layout.fragment_equip, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtils.write("解绑广播失败");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The DAO must be set before getAllSubDevice or setLocalDataList runs, because both use
        // it.
        allSubDeviceDao = GreenDaoHelper.getDao().getAllSubDeviceDao();
        // 标题
        view.findViewById(R.id.title_bar).setPadding(0, ScreenUtil.getUtils().getStatusHeight(getActivity()), 0, 0);
        RecyclerView titleRecycler = view.findViewById(R.id.recycler_view_title);
        titleRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new DeviceTitleAdapter(getActivity(), title);
        adapter.setOnTitleSelectedListener(this);
        titleRecycler.setAdapter(adapter);


        // 设备控制界面
        loadingView = view.findViewById(R.id.view_loading);
        // Model 999 is the marker onItemClick checks before any detail-page lookup; iotId then
        // picks the camera screen.
        ys.model = "999";
        ys.nickName = "萤石摄像头"; // 界面假数据
        ys.iotId = "yingshi"; // 用于萤石摄像头的进入判断
        lc.model = "999";
        lc.nickName = "乐橙摄像头"; // 界面假数据
        lc.iotId = "lecheng"; // 用于乐橙摄像头的进入判断
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.selectedColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllSubDevice();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The list field can outlive the view, so clearing it stops a recreated view from adding a
        // second copy of the devices.
        list.clear();
        allSubDeviceAdapter = new AllSubDeviceAdapter(getActivity(), list);
        allSubDeviceAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(allSubDeviceAdapter);
        // This loads every stored device whatever title is selected; onResume, which runs after
        // this, re-filters by the current title.
        List<AllSubDevice> allSubDevices = allSubDeviceDao.loadAll();
        // With an empty table, the list stays empty under the loading view until the fetch
        // callback fills it.
        if (allSubDevices.size() == 0) { // 本地没存储设备
            loadingView.setVisibility(View.VISIBLE);
            getAllSubDevice();
        } else {
            // 本地有存储设备
            list.addAll(allSubDevices);
            allSubDeviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // selectedPosition only guards repeat taps in onSelected. setLocalDataList reads
        // adapter.currentPosition itself.
        selectedPosition = adapter.currentPosition;
        // Rebuilds from the table on every return, so changes saved while another screen was open
        // show up here.
        setLocalDataList(null);
        allSubDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 标题被点击
     */
    @Override
    public void onSelected(int position) {
        LogUtils.write(selectedPosition + " , " + position);
        // Tapping the title that is already selected does nothing, which avoids a needless
        // database query.
        if (selectedPosition == position)
            return;
        selectedPosition = position;
        setLocalDataList(null);
        allSubDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 点击了设备项
     */
    @Override
    public void onItemClick(View v, int position) {
        AllSubDevice device = list.get(position);
        if (device.model.equals("999")) {
            // 萤石和乐橙摄像头
            switch (device.iotId) {
            case "yingshi":
                startActivity(new Intent(getActivity(), YsCameraListActivity.class));
                break;
            case "lecheng":
                // The Lorreno login screen opens only if initialisation reports success;
                // otherwise only the result is logged.
                boolean result = App.initLorreNo();
                LogUtils.write("初始化乐橙摄像头:" + result);
                if (result) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
                break;
            }

            return;
        }
        // A null class means the model has no detail page, so a toast is shown and nothing opens.
        Class clazz = DevicePageUtils.getPageClass(device.model);
        if (clazz == null) {
            ToastUtils.showStatic(getActivity(), "该设备的详细信息页面待开发");
            return;
        }
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra("device", device);
        intent.putExtra("devicePosition", position);
        // Request code 10 is never checked on return; onActivityResult looks only at the result
        // code.
        startActivityForResult(intent, 10);
    }


    /**
     * 详情页返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 9 redraws the grid, from the list as it stands, without reloading the
        // table or asking the server.
        if (resultCode == 9) {
            allSubDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取所有子设备
     */
    private void getAllSubDevice() {
        // The call runs asynchronously, so the list keeps its current contents until one of the
        // callbacks below runs.
        App.networkService.getAllSubDevice(App.TOKEN).enqueue(new Callback<AllSubDeviceData>() {
            @Override
            public void onResponse(Call<AllSubDeviceData> call, Response<AllSubDeviceData> response) {
                AllSubDeviceData result = response.body();
                // A null body, which Retrofit gives for an unsuccessful HTTP status, and any
                // nonzero code both count as failure.
                if (result != null && result.code == 0) { // 获取成功
                    List<AllSubDevice> allSubDevices = result.data;
                    // Deleting before inserting makes the table mirror the server, so a device
                    // removed there also disappears here.
                    allSubDeviceDao.deleteAll();
                    allSubDeviceDao.insertInTx(allSubDevices);
                    // Under 全部 this fresh list is shown directly; under any other title it is
                    // ignored, and the table that was just written is queried instead.
                    setLocalDataList(allSubDevices);
                    allSubDeviceAdapter.notifyDataSetChanged();
                } else { // 获取失败
                    ToastUtils.showStatic(getActivity(), result == null ? "访问异常" : result.msg);
                }
                loadingView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<AllSubDeviceData> call, Throwable t) {
                // A network failure shows no message and leaves the list as it was; only the
                // loading view and the refresh spinner are cleared.
                loadingView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 设置本地数据库数据
     */
    private synchronized void setLocalDataList(List<AllSubDevice> devices) {
        // Clearing first makes each call rebuild the list from scratch, so repeated calls never
        // duplicate entries.
        list.clear();
        if (adapter.currentPosition == 0) { // 选择的"全部"
            // Passing null reads the table. onResume, onSelected and the receiver all pass null,
            // and only the fetch callback passes its fresh data.
            list.addAll(devices == null ? allSubDeviceDao.loadAll() : devices); // 传入为空时读取数据库中的设备
        } else {
            String modelTypeName = title[adapter.currentPosition];
            List<AllSubDevice> subDevices = allSubDeviceDao.queryBuilder().where(
                            AllSubDeviceDao.Properties.ModelTypeName.eq(modelTypeName))
                    .build().list();
            list.addAll(subDevices);
            // The two cameras are added after the stored 安防 devices, so they always take the last
            // two cells of that tab.
            if (modelTypeName.equals("安防")) { // 标题选择的是安防,加两个乐橙和萤石
                list.add(ys);
                list.add(lc);
            }
        }
    }

    /**
     * 设备更新广播
     */
    private class DeviceUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.write("收到广播");
            // The broadcast only re-reads the table under the current title; it does not fetch
            // from the server.
            loadingView.setVisibility(View.VISIBLE);
            list.clear();
            setLocalDataList(null);
            allSubDeviceAdapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
        }
    }
}
