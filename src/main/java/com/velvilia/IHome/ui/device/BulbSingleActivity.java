/*
 * Shows a single-channel scene light and switches it on or off on tap. initSurface reads the
 * device and the saved user id, wires the one switch icon and fetches the current state. control
 * sends the opposite of the cached state_1 and updates the cache and the icon only when the server
 * reports success.
 */
package com.velvilia.IHome.ui.device;

import android.view.View;
import android.widget.ImageView;

import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.google.gson.Gson;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean_result.Device;
import com.velvilia.IHome.bean_result.DeviceInfo1Result;
import com.velvilia.IHome.bean_result.DeviceInfoResult;
import com.velvilia.IHome.bean_result.ResultNoData;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 单路联动场景灯
 */
public class BulbSingleActivity extends BaseDeviceActivity{

    private ImageView iv_control;

    private int userId;//用户id
    @Override
    public int setLayout() {
        return R.layout.activity_bulb_single;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        userId = (int) SpUtils.start().getLong("user_id");
        iv_control=findViewById(R.id.iv_control);
        iv_control.setOnClickListener(this);

        // Read before getDeviceInfo, whose request uses device.iotId. Unlike the multi-channel
        // screens, this one sets no name text.
        device = (Device) getIntent().getSerializableExtra("device");
        devicePosition = getIntent().getIntExtra("devicePosition", -1);

        getDeviceInfo();
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }
    @Override
    public void setView(String iotstat, List<DeviceInfoResult.Info> data) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_control:  // 控制 照明
                control();
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备信息
     */
    @Override
    public void getDeviceInfo() {
        App.networkService.getDeviceInfo(App.TOKEN, device.iotId).
                enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, an empty data list or unparsable JSON throws inside the try and
                    // ends in the toast.
                    String json = response.body().string();
                    Gson gson = new Gson();
                    DeviceInfo1Result result = gson.fromJson(json, DeviceInfo1Result.class);
                    List<DeviceInfo1Result.DataBean> infos = result.data;
                    // Only the first data element is used. If its State_1 is null, state_1 becomes
                    // null and the icon shows selected, since only "0" shows unselected.
                    DeviceInfo1Result.DataBean info = infos.get(0);
                    state_1 = info.State_1;
                    iv_control.setImageResource("0".equals(state_1) ?
                            R.mipmap.switch_unselected : R.mipmap.switch_selected);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showStatic(mAct, "请求异常");
                }
            }

            // A transport failure changes nothing and shows no message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
    /**
     * Filled by the fetch reply and by successful control replies, and read by control to choose
     * the value to send.
     */
    private String state_1;
    /**
     * Control 照明
     */
    private void control(){
        // Computed once and held as final so the reply applies the same value it sent: "1" sends
        // "0", and anything else, including null, sends "1".
        final String state = ("1".equals(state_1))?"0":"1";

        StringBuffer json = new StringBuffer();
        json.append("{\"iotId\":\"").append(device.iotId).append("\",");
        json.append("\"model\":\"").append(device.model).append("\",");
        // With state_1 "0" the body is {"iotId":"…","model":"…","userId":N, "state_1":"1"}.
        json.append("\"userId\":").append(userId).append(",");
        json.append(" \"state_1\":\"").append(state).append("\"}");
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json.toString());
        App.networkService.controlBulb1(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                // The cache and icon change only on code 0. Otherwise the cached state stays, so
                // the next tap resends the same value.
                if (result != null && result.code == 0) {
                    state_1 = state;
                    iv_control.setImageResource(
                            "0".equals(state)?R.mipmap.switch_unselected:R.mipmap.switch_selected);
                } else ToastUtils.showStatic(mAct, (result == null?"请求异常":result.msg));
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

}
