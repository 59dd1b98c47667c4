/*
 * The device list lives in cameraList, which is shared with CameraListAdapter. The access-token
 * callback sets the SDK token and only then calls getCameraList. getCameraList fetches devices on
 * an io thread and refills that same list on the main thread. Pull-to-refresh calls getCameraList
 * directly and reuses the token already set in the SDK. onItemClick dispatches on the id of the
 * tapped button inside a row.
 */
package com.camera.yingshi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.ezviz.stream.EZStreamClientManager;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_result.YsAccessToken;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.EZPlayBackListActivity;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the account's devices and routes each item button to the live view or the SDK's message, settings
 * or playback screen. Every resume fetches a new access token and then the list.
 */
public class YsCameraListActivity extends BaseActivity implements OnItemClickListener{

    /**
     * The adapter holds this same instance, so the list is only cleared and refilled in place and
     * never reassigned.
     */
    private List<EZDeviceInfo> cameraList = new ArrayList<>();
    private CameraListAdapter adapter;
    /**
     * loadingView is shown once in initSurface; every success and failure path of the token and
     * list requests hides it again.
     */
    private View loadingView, emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_ys_carera_list;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        loadingView.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.view_empty);
        findViewById(R.id.iv_add).setOnClickListener(this);
        adapter = new CameraListAdapter(mAct, cameraList);
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mAct));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Refreshing skips getAccessToken and relies on the token the SDK already holds.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCameraList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from AddCameraInfoActivity reloads the list.
        getAccessToken();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_add:
                startActivity(new Intent(YsCameraListActivity.this, AddCameraInfoActivity.class));
                break;
        }
    }

    /** 获取萤石AccessToken后再去获取设备列表 */
    private void getAccessToken(){
        // Retrofit's enqueue delivers these callbacks on the Android main thread, so views can be
        // touched here directly.
        App.networkService.getYsAccessToken(App.TOKEN).enqueue(new Callback<YsAccessToken>() {
            @Override
            public void onResponse(Call<YsAccessToken> call, Response<YsAccessToken> response) {
                YsAccessToken ysAccessToken = response.body();
                // A null body, for example from a non-2xx response, and any non-zero code both
                // take the error branch.
                if(ysAccessToken != null && ysAccessToken.code == 0){
                    LogUtils.write("accessToken: received");
                    // The SDK token must be in place before getDeviceList runs, which is why the
                    // list is fetched only from here.
                    EZOpenSDK.getInstance().setAccessToken(ysAccessToken.data.accessToken);
                    getCameraList();
                }else{
                    loadingView.setVisibility(View.GONE);
                    // With no body there is no server message to show, so a fixed text is used
                    // instead.
                    String message = ysAccessToken == null ? "请求异常" : ysAccessToken.msg;
                    ToastUtils.showStatic(mAct, message);
                }
            }
            @Override
            public void onFailure(Call<YsAccessToken> call, Throwable t) {
                // A transport failure only hides the loader and shows no toast.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**通过Token 获取摄像机列表 **/
    private void getCameraList(){
        Observable.create(new ObservableOnSubscribe<List<EZDeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EZDeviceInfo>> emitter) throws Exception {
                // The two arguments are passed as they stand, and any exception thrown in this
                // block reaches the error consumer below as onError.
                List<EZDeviceInfo> deviceInfoList = EZOpenSDK.getInstance().getDeviceList(0, 15);
                LogUtils.write("获取到萤石摄像头的数量: " + deviceInfoList.size());
                emitter.onNext(deviceInfoList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<EZDeviceInfo>>() {
            @Override
            public void accept(List<EZDeviceInfo> deviceInfoList) {
                loadingView.setVisibility(View.GONE);
                // Clearing before the size check means an empty result also empties the previous
                // rows; the refresh spinner is stopped on both paths.
                cameraList.clear();
                swipeRefreshLayout.setRefreshing(false);
                if (deviceInfoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.GONE);
                    cameraList.addAll(deviceInfoList);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showStatic(mAct, "请求异常");
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes cameraList, the same list the adapter draws from.
        EZDeviceInfo ezDeviceInfo = cameraList.get(position);
        // 获取的摄像机可能有多个, 在此取第一个
        EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
        switch (v.getId()){
            case R.id.tab_alarmlist_btn:    //消息列表
                Intent intent = new Intent(YsCameraListActivity.this, EZMessageActivity2.class);
                // The message screen gets only the device serial.
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", ezDeviceInfo.getDeviceSerial());
                startActivity(intent);
                break;
            case R.id.tab_setdevice_btn:    //设备设置
                Intent setDeviceIntent = new Intent(this, EZDeviceSettingActivity.class);
                Bundle mBundle = new Bundle();
                // The settings screen gets the whole device, wrapped in a Bundle under the key
                // "Bundle".
                mBundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                setDeviceIntent.putExtra("Bundle", mBundle);
                startActivity(setDeviceIntent);
                break;
            case R.id.item_play_btn:    //播放直播
                // Devices that report no channels, or no camera-info list, are skipped and only a
                // log line is written.
                if (ezDeviceInfo.getCameraNum() <= 0 || ezDeviceInfo.getCameraInfoList() == null || ezDeviceInfo.getCameraInfoList().size() <= 0) {
                    LogUtils.write("cameralist is null or cameralist size is 0");
                    return;
                }

                // Only a device with exactly one channel and one camera info opens the player. For
                // example, cameraNum 2 with two infos passes the guard above, fails this check and
                // falls to break, so nothing opens.
                if (ezDeviceInfo.getCameraNum() == 1 && ezDeviceInfo.getCameraInfoList() != null && ezDeviceInfo.getCameraInfoList().size() == 1) {
                    LogUtils.write("cameralist have one camera");
                    if (cameraInfo == null) {
                        return;
                    }
                    //清除StreamToken
                    EZStreamClientManager mEZStreamClientManager = EZStreamClientManager.create(getApplication().getApplicationContext());
                    // A return value of 0 is logged as success; playback starts whichever way the
                    // clear turns out.
                    if (0 == mEZStreamClientManager.clearTokens()){
                        LogUtils.write("clearTokens: ok");
                    }else{
                        LogUtils.write("clearTokens: fail");
                    }
                    Intent playIntent = new Intent(YsCameraListActivity.this, VideoPlayActivity.class);
                    // The device is passed under the "camera" key, the same key
                    // VideoPlayHorizontalActivity reads.
                    playIntent.putExtra("camera", ezDeviceInfo);
                    startActivity(playIntent);
                    return;
                }
                break;
            case R.id.tab_remoteplayback_btn:   // 回放
                // 如果摄像机列表是空的,则不操作
                if (ezDeviceInfo.getCameraNum() <= 0 || ezDeviceInfo.getCameraInfoList() == null || ezDeviceInfo.getCameraInfoList().size() <= 0) {
                    LogUtils.write("cameralist is null or cameralist size is 0");
                    return;
                }

                // Same single-channel rule as live play; a device with several channels falls
                // through to break and opens nothing.
                if (ezDeviceInfo.getCameraNum() == 1 && ezDeviceInfo.getCameraInfoList() != null && ezDeviceInfo.getCameraInfoList().size() == 1) {
                    LogUtils.write("cameralist have one camera");
                    if (cameraInfo == null) {
                        return;
                    }
                    Intent remoteIntent = new Intent(YsCameraListActivity.this, EZPlayBackListActivity.class);
                    // Playback opens on the current time, for the one camera info found above.
                    remoteIntent.putExtra("queryDate", DateTimeUtil.getNow());
                    remoteIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    startActivity(remoteIntent);
                    return;
                }
                break;
        }
    }
}
