/*
 * Shows and switches the two channels of a two-channel bulb device. initSurface reads the device
 * and the saved user id, wires both switch icons and loads the current state through
 * getDeviceInfo, which stores State_1 and State_2 and draws each icon. A tap on an icon goes to
 * control, which flips that channel's stored value, posts it as JSON and, once the server returns
 * code 0, writes it back and redraws the icon. The loader and the toggles share state_1 and
 * state_2, so a toggle reads whatever the last load or confirmed reply left there.
 */
package com.velvilia.IHome.ui.device;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class BulbTwoActivity extends BaseDeviceActivity {

    private ImageView iv_control1;
    private ImageView iv_control2;
    /**
     * Last known channel values as strings; "0" draws the off icon, and both are null until the
     * first load sets them.
     */
    private String state_1;
    private String state_2;
    /**
     * Set by control on each tap, so it holds only the most recently computed value; replies read
     * their own copy instead.
     */
    String state = "";
    /**
     * Read once in initSurface and sent as a bare JSON number in every control body.
     */
    private int userId;

    @Override
    public void initSurface() {
        initStatusBar();
        userId = (int) SpUtils.start().getLong("user_id");
        iv_control1 = findViewById(R.id.iv_control1);
        iv_control1.setOnClickListener(this);
        iv_control2 = findViewById(R.id.iv_control2);
        iv_control2.setOnClickListener(this);
        // The intent must carry the device, because its names are read just below and its iotId
        // and model go into every request.
        device = (Device) getIntent().getSerializableExtra("device");
        devicePosition = getIntent().getIntExtra("devicePosition", -1);
        findViewById(R.id.tv_rename).setOnClickListener(this);
        tvDeviceName = findViewById(R.id.tv_device_name);
        // A non-empty nickname wins; otherwise the device name is shown.
        tvDeviceName.setText(TextUtils.isEmpty(device.nickName) ? device.deviceName : device.nickName);
        getDeviceInfo();
    }


    @Override
    public int setLayout() {
        return R.layout.activity_bulb_two;
    }

    /**
     * Empty because the state is parsed and drawn in this class's own getDeviceInfo instead.
     */
    @Override
    public void setView(String s, List<DeviceInfoResult.Info> list) {

    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the two switch icons are handled here.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_control1:
                control(1);
                break;

            case R.id.iv_control2:
                control(2);
                break;


        }
    }

    @Override
    public void getDeviceInfo() {
        // The body is read as raw text and parsed with Gson into DeviceInfo1Result.
        App.networkService.getDeviceInfo(App.TOKEN, device.iotId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String res = response.body().string();
                    DeviceInfo1Result deviceInfo1Result = new Gson().fromJson(res, DeviceInfo1Result.class);
                    List<DeviceInfo1Result.DataBean> list = deviceInfo1Result.data;
                    // Every entry is scanned, so when several carry the same channel, the last
                    // non-null one sets the stored value and the icon.
                    for (int i = 0; i < list.size(); i++) {
                        DeviceInfo1Result.DataBean dataBean = list.get(i);
                        if (dataBean.State_1 != null) {
                            state_1 = dataBean.State_1;
                            // "0" shows the off icon; any other value, such as "1", shows the on
                            // icon.
                            iv_control1.setImageResource("0".equals(state_1) ? R.mipmap.switch_unselected : R.mipmap.switch_selected);
                        }
                        if (dataBean.State_2 != null) {
                            state_2 = dataBean.State_2;
                            iv_control2.setImageResource("0".equals(state_2) ? R.mipmap.switch_unselected : R.mipmap.switch_selected);
                        }

                    }
                } catch (Exception e) {
                    // A null body or malformed JSON ends up here; the stored states stay as they
                    // were.
                    e.printStackTrace();
                    ToastUtils.showStatic(mAct, "请求异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the JSON body by hand in a fixed key order, then appends the single channel key
     * chosen by position.
     */
    private void control(final int position) {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"iotId\":\"")
                .append(device.iotId)
                .append("\",\"model\":\"")
                .append(device.model)
                .append("\",\"userId\":")
                .append(userId);
        switch (position) {
            case 1:
                // Only "1" flips to "0"; "0", null or any other value sends "1". Example: with
                // state_1 "1" and user 7 the body is {"iotId":"X","model":"M","userId":7,
                // "state_1":"0"}.
                state = "1".equals(state_1) ? "0" : "1";
                sb.append(", \"state_1\":\"").append(state).append("\"}");
                break;
            case 2:
                state = "1".equals(state_2) ? "0" : "1";
                sb.append(", \"state_2\":\"").append(state).append("\"}");
                break;
        }
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body = RequestBody.create(jsonType, sb.toString());
        final String state = this.state; // the value this request sends, kept for its reply
        // On Android, Retrofit delivers these callbacks on the main thread, so the icons can be
        // changed directly.
        App.networkService.controlBulb2(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                // Only code 0 counts as success, and local state and icon change only after the
                // server confirms. This handler applies the value its own request sent, even when
                // another channel was tapped before the reply arrived.
                if (result != null && result.code == 0) {
                    switch (position) {
                        case 1:
                            state_1 = state;
                            iv_control1.setImageResource("0".equals(state) ? R.mipmap.switch_unselected : R.mipmap.switch_selected);
                            break;
                        case 2:
                            state_2 = state;
                            iv_control2.setImageResource("0".equals(state) ? R.mipmap.switch_unselected : R.mipmap.switch_selected);
                            break;
                    }
                } else {
                    // A null body, as Retrofit gives for a non-2xx reply, or a nonzero code leaves
                    // the state unchanged; the server's msg is shown when a body exists.
                    ToastUtils.showStatic(mAct, result == null ? "请求异常" : result.msg);
                }
            }

            // A network failure changes nothing and shows a message.
            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }
}
