/*
 * Shows a four-channel scene light and lets the user switch each channel on or off. initSurface
 * reads the device and the saved user id, wires the four switch icons, and then fetches the
 * current channel states. onClick maps each icon to control(1..4). The four state_n strings are
 * shared: the fetch reply fills them, and control reads one to send its opposite, writing the new
 * value back only after the server accepts it.
 */
package com.velvilia.IHome.ui.device;

import android.text.TextUtils;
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
 * 四路联动场景灯
 */
public class BulbFourActivity extends BaseDeviceActivity{

    /**
     * Switch icons for channels 1 to 4. Each shows the unselected image when its state is "0" and
     * the selected image otherwise.
     */
    private ImageView iv_control1;
    private ImageView iv_control2;
    private ImageView iv_control3;
    private ImageView iv_control4;

    private int userId;//用户id

    @Override
    public int setLayout() {
        return R.layout.activity_bulb_four;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        // The saved long user id is narrowed to int and later written unquoted into every control
        // request body.
        userId = (int) SpUtils.start().getLong("user_id");
        iv_control1=findViewById(R.id.iv_control1);
        iv_control1.setOnClickListener(this);
        iv_control2=findViewById(R.id.iv_control2);
        iv_control2.setOnClickListener(this);
        iv_control3=findViewById(R.id.iv_control3);
        iv_control3.setOnClickListener(this);
        iv_control4=findViewById(R.id.iv_control4);
        iv_control4.setOnClickListener(this);
        // The device is read from the intent before the name line and before getDeviceInfo,
        // because both use its fields.
        device = (Device) getIntent().getSerializableExtra("device");
        devicePosition = getIntent().getIntExtra("devicePosition", -1);
        findViewById(R.id.tv_rename).setOnClickListener(this);
        tvDeviceName = findViewById(R.id.tv_device_name);
        // Shows the nickname when it is set, otherwise the device name; an empty nickName shows
        // deviceName.
        tvDeviceName.setText(TextUtils.isEmpty(device.nickName)?device.deviceName:device.nickName);

        // Called last so that device and all four icons exist before the reply can update them.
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
            case R.id.iv_control1:  // 控制 照明1
                control(1);
                break;
            case R.id.iv_control2:  // 控制 照明2
                control(2);
                break;
            case R.id.iv_control3:  // 控制 照明3
                control(3);
                break;
            case R.id.iv_control4:  // 控制 照明4
                control(4);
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
        // The raw body is parsed with Gson inside the try, so a null body, malformed JSON or a
        // null data list throws there and ends in the toast.
        App.networkService.getDeviceInfo(App.TOKEN, device.iotId).
                enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = response.body().string();
                    Gson gson = new Gson();
                    DeviceInfo1Result result = gson.fromJson(json, DeviceInfo1Result.class);
                    List<DeviceInfo1Result.DataBean> infos = result.data;
                    // Every element is scanned, and each non-null State_n updates its channel. A
                    // later element overrides an earlier one, and a channel absent from all
                    // elements keeps its previous state and icon.
                    for (int i = 0; i <infos.size() ; i++) {
                        DeviceInfo1Result.DataBean info = infos.get(i);
                        if (info.State_1!=null) {
                            state_1 = info.State_1;
                            // Only "0" shows off; "1" or any other value shows on.
                            iv_control1.setImageResource("0".equals(state_1) ?
                                    R.mipmap.switch_unselected : R.mipmap.switch_selected);
                        }
                        if (info.State_2!=null) {
                            state_2 = info.State_2;
                            iv_control2.setImageResource("0".equals(state_2) ?
                                    R.mipmap.switch_unselected : R.mipmap.switch_selected);
                        }
                        if (info.State_3!=null) {
                            state_3 = info.State_3;
                            iv_control3.setImageResource("0".equals(state_3) ?
                                    R.mipmap.switch_unselected : R.mipmap.switch_selected);
                        }
                        if (info.State_4!=null) {
                            state_4 = info.State_4;
                            iv_control4.setImageResource("0".equals(state_4) ?
                                    R.mipmap.switch_unselected : R.mipmap.switch_selected);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showStatic(mAct, "请求异常");
                }
            }

            // A transport failure leaves the states and icons unchanged and shows no message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
    private String state_1;
    private String state_2;
    private String state_3;
    private String state_4;
    /**
     * Holds the value most recently computed by control. Each click overwrites it, which is why
     * control copies it into a final local before sending.
     */
    String state="";
    /**
     * Control  路灯
     * 控制开关
     * @param position 1表示路灯1
     */
    private void control(final int position){
        // The JSON is built by hand. For position 2 with state_2 "1", the body becomes
        // {"iotId":"…","model":"…","userId":N, "state_2":"0"}.
        StringBuffer json = new StringBuffer();
        json.append("{\"iotId\":\"").append(device.iotId).append("\",");
        json.append("\"model\":\"").append(device.model).append("\",");
        // The user id goes in without a trailing comma; each switch case adds the comma, its own
        // state key and the closing brace.
        json.append("\"userId\":").append(userId).append("");
        switch (position) {
            case 1://路灯1
                // Toggles against the cached value: "1" sends "0", while "0", null before the
                // first fetch, or anything else sends "1".
                state = ("1".equals(state_1))?"0":"1";
                json.append(", \"state_1\":\"").append(state).append("\"}");
                break;
            case 2://路灯2
                state = ("1".equals(state_2))?"0":"1";
                json.append(", \"state_2\":\"").append(state).append("\"}");
                break;
            case 3://路灯3
                state = ("1".equals(state_3))?"0":"1";
                json.append(", \"state_3\":\"").append(state).append("\"}");
                break;
            case 4://路灯4
                state = ("1".equals(state_4))?"0":"1";
                json.append(", \"state_4\":\"").append(state).append("\"}");
                break;
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json.toString());
        final String state = this.state; // the value this request sends, kept for its reply
        App.networkService.controlBulb4(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                // The cached state and icon change only when the server returns code 0. A rejected
                // or failed request leaves them as they were, so the next click sends the same
                // value again.
                if (result != null && result.code == 0) {
                    switch (position) {
                        case 1:
                            state_1 = state;
                            iv_control1.setImageResource(
                                    "0".equals(state)?R.mipmap.switch_unselected:R.mipmap.switch_selected);
                            break;
                        case 2:
                            state_2 = state;
                            iv_control2.setImageResource(
                                    "0".equals(state)?R.mipmap.switch_unselected:R.mipmap.switch_selected);
                            break;
                        case 3:
                            state_3 = state;
                            iv_control3.setImageResource(
                                    "0".equals(state)?R.mipmap.switch_unselected:R.mipmap.switch_selected);
                            break;
                        case 4:
                            state_4 = state;
                            iv_control4.setImageResource(
                                    "0".equals(state)?R.mipmap.switch_unselected:R.mipmap.switch_selected);
                            break;
                    }
                } else ToastUtils.showStatic(mAct, (result == null?"请求异常":result.msg));
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }
}
