/*
 * Shows a curtain device with open, close and stop buttons and a position seek bar, all sent to
 * one curtain control endpoint. The fetched detail sets the seek bar from Level_1. A button sends
 * an operate_1 code and has no local state to restore. Releasing the seek bar sends level_1, and
 * on rejection or failure the bar moves back to where the drag started.
 */
package com.velvilia.IHome.ui.device.detail;

import android.view.View;

import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.google.gson.Gson;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.CurtainInfo;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 窗帘设备详情
 * "operate_1": 0开  1关 2停
 */
public class CurtainDetailActivity extends BaseDeviceDetailActivity {

    /**
     * Position control; its progress is set from the device detail and sent when a drag ends.
     */
    private IndicatorSeekBar indicatorSeekBar;
    /**
     * Progress at the start of the latest drag, used to restore the bar when a level change is
     * rejected or fails.
     */
    private int lastProgress;

    @Override
    public int setLayout() {
        return R.layout.activity_curtain_detail;
    }

    @Override
    public void initSurface() {
        super.initSurface();

        // Asynchronous; the result arrives in onDeviceInfoReceived.
        getDeviceDetail(device.iotId, device.model);

        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);

        indicatorSeekBar = findViewById(R.id.indicator_seek_bar);
        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                LogUtils.write("窗帘进度条滚动中");
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                LogUtils.write("窗帘进度条滚动开始");
                // Recorded before the drag changes the value, so it holds the last position the
                // device accepted or reported.
                lastProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LogUtils.write("窗帘进度条滚动结束");
                int progress = seekBar.getProgress();
                // Only the final value is sent; the intermediate onSeeking calls just log.
                setLevel(progress);
            }

        });

        findViewById(R.id.tv_device_name2).setOnClickListener(this);
        findViewById(R.id.iv_device_name2).setOnClickListener(this);
        findViewById(R.id.iv_room_name).setOnClickListener(this);
        findViewById(R.id.tv_room_name).setOnClickListener(this);
    }

    @Override
    void onDeviceInfoReceived(String data) {
        //这里获得设备的属性信息之后,对当前设备进行控制: {"Level_1":"2"}
        LogUtils.write("窗帘属性信息:" + data);
        Gson gson = new Gson();
        CurtainInfo curtainInfo = gson.fromJson(data, CurtainInfo.class);

        // Level_1 arrives as a string, e.g. "2" becomes progress 2.0.
        float level = Float.parseFloat(curtainInfo.Level_1);
        indicatorSeekBar.setProgress(level);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //开
            case R.id.btn_open:
                setOperation("0");
                break;

            //关
            case R.id.btn_close:
                setOperation("1");
                break;

            //停
            case R.id.btn_stop:
                setOperation("2");
                break;

            //改设备名称
            case R.id.iv_device_name2:
            case R.id.tv_device_name2:
                // Renames the device as a whole: no channel state and position -1.
                showRenameWindow(false, null, -1);
                break;

            //指定房间
            case R.id.iv_room_name:
            case R.id.tv_room_name:
                appointRoom();
                break;

            default:
                break;
        }
    }

    private void setOperation(String operate) {

        loadingView.setVisibility(View.VISIBLE);

        // For the open button the body carries "operate_1": "0"; here userId is written as a
        // quoted string.
        String param = "{\"iotId\": \"" + device.iotId + "\", \"model\": \"" + device.model + "\", \"operate_1\": \"" + operate + "\", \"userId\": \"" + userId + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        // Buttons hold no local state, so neither rejection nor failure rolls anything back; both
        // paths only show a toast and hide the loading view.
        App.networkService.curtainControl(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData resultNoData = response.body();
                if (resultNoData != null && resultNoData.code == 0) {
                    ToastUtils.showStatic(mAct, "操作成功");
                } else {
                    ToastUtils.showStatic(mAct, resultNoData == null ? "访问异常" : resultNoData.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void setLevel(int level) {
        loadingView.setVisibility(View.VISIBLE);

        // Releasing the bar at 40 sends "level_1": "40", the level as a quoted string.
        String param = "{\"iotId\": \"" + device.iotId + "\", \"model\": \"" + device.model + "\", \"level_1\": \"" + level + "\", \"userId\": \"" + userId + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        App.networkService.curtainControl(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData resultNoData = response.body();
                if (resultNoData != null && resultNoData.code == 0) {
                    ToastUtils.showStatic(mAct, "操作成功");
                } else {
                    ToastUtils.showStatic(mAct, resultNoData == null ? "访问异常" : resultNoData.msg);
                    // Restores the pre-drag position so the bar does not show a level the device
                    // did not accept.
                    indicatorSeekBar.setProgress(lastProgress);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
                // Same rollback when the request itself fails.
                indicatorSeekBar.setProgress(lastProgress);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

}
