/*
 * Shows a sensor's detail screen: a list of readings parsed from the device detail reply, plus the
 * push mode that controls when arming and disarming notifications are sent. initSurface requests
 * the detail, shows the stored push mode and wires click handlers; onDeviceInfoReceived appends
 * one row per reported reading to llSensor. Tapping the push label or icon opens a popup of four
 * choices, and choosing one sends the mode code to the server through setPushMode. On success that
 * method writes the mode to the local device store and updates the label. The popup's option
 * clicks reach the same onClick as the screen's own views.
 */
package com.velvilia.IHome.ui.device.detail;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.google.gson.Gson;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.device.SensorInfo;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.utils.deviceUtils.SensorInfoViewUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 0：布防撤防都不推送。
 * 1：布防时推送。
 * 2：撤防时推送。
 * 3：布防撤防都推送。
 */
public class SensorDetailActivity extends BaseDeviceDetailActivity {


    /**
     * Container that receives one row for each non-empty reading, appended by
     * onDeviceInfoReceived.
     */
    private LinearLayout llSensor;
    private TextView tvPushName;
    private View ivPushSetting;
    /**
     * Created afresh on each showSetPush call; the option cases in onClick dismiss it, and those
     * buttons exist only inside the popup, so it has always been shown first.
     */
    private PopupWindow popupWindow;

    @Override
    public void initSurface() {
        super.initSurface();
        llSensor = findViewById(R.id.ll_sensor_info);
        getDeviceDetail(device.iotId,device.model);


        //0：布防撤防都不推送。
        //1：布防时推送。
        //2：撤防时推送
        tvPushName = findViewById(R.id.tv_push_name);
        //区间 0-3
        if (device.pushState == null) {
            // A device with no stored mode is shown with the same label as mode 3.
            tvPushName.setText("布防撤防都推送");
        }else {
            // Any value other than 0, 1 or 2, including 3, falls to default and shows the mode 3
            // label.
            switch (device.pushState) {
                case "0":
                    tvPushName.setText("布防撤防都不推送");
                    break;
                case "1":
                    tvPushName.setText("布防时推送");
                    break;
                case "2":
                    tvPushName.setText("撤防时推送");
                    break;
                default:
                    tvPushName.setText("布防撤防都推送");
            }
        }
        findViewById(R.id.tv_push_name).setOnClickListener(this);
        ivPushSetting = findViewById(R.id.iv_push_name);
        ivPushSetting.setOnClickListener(this);

        findViewById(R.id.tv_device_name2).setOnClickListener(this);
        findViewById(R.id.iv_device_name2).setOnClickListener(this);
        findViewById(R.id.iv_room_name).setOnClickListener(this);
        findViewById(R.id.tv_room_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_device_name2:
            case R.id.iv_device_name2:
                // Sensors have a single name, so no key info or position is passed to the rename
                // window.
                showRenameWindow( false , null , -1 );
                break;
            case R.id.iv_room_name:
            case R.id.tv_room_name:
                appointRoom();
                break;
            case R.id.tv_push_name:
            case R.id.iv_push_name:
                showSetPush();
                break;
            // These four ids are the popup's option buttons; each maps to push code 0 to 3 in the
            // order of the class description.
            case R.id.none:
                setPushMode("0");
                popupWindow.dismiss();
                break;
            case R.id.bf:
                setPushMode("1");
                popupWindow.dismiss();
                break;
            case R.id.cf:
                setPushMode("2");
                popupWindow.dismiss();
                break;
            case R.id.all:
                setPushMode("3");
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_sensor_detail;
    }

    @Override
    void onDeviceInfoReceived(String json) {
        // Each field below follows the same rule: a null or empty value adds no row, so only the
        // readings the device reports appear, in this fixed order.
        SensorInfo sensorInfo = new Gson().fromJson(json, SensorInfo.class);
        String info = sensorInfo.Alarm_1;
        if (!TextUtils.isEmpty(info)) {
            // For the flag fields only the value "1" selects the alert text; any other non-empty
            // value, such as "0", shows the normal text.
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "状态报警", info.equals("1") ? "检测到报警" : "未检测到报警"));
        }
        info = sensorInfo.BatteryLevel_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "电池电量", info.equals("1") ? "低" : "正常"));
        }
        info = sensorInfo.BatteryStatus_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "电池状态", info.equals("1") ? "有故障" : "正常"));
        }
        info = sensorInfo.SecondAlarm_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "第二状态", info.equals("1") ? "报警" : "未报警"));
        }
        info = sensorInfo.Tamper_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "防撬状态", info.equals("1") ? "异常" : "正常"));
        }

        info = sensorInfo.Temperature_1;
        if (!TextUtils.isEmpty(info)) {
            // Measured values are shown as received with a unit appended, e.g. a Temperature_1 of
            // "23.5" gives 23.5℃.
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "温度", info + "℃"));
        }
        info = sensorInfo.Humidity_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "湿度", info + "%"));
        }
        info = sensorInfo.BatPercentage_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "电量", info + "%"));
        }
        info = sensorInfo.Voltage_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "电压", info + "V"));
        }
        info = sensorInfo.Current_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "电流", info + "A"));
        }
        info = sensorInfo.ActivePower_1;
        if (!TextUtils.isEmpty(info)) {
            llSensor.addView(SensorInfoViewUtils.getView(mAct, "功率", info + "W"));
        }
    }

    private void showSetPush() {
        View contentView = View.inflate(mAct, R.layout.sensor_push_setting, null);
        contentView.findViewById(R.id.all).setOnClickListener(this);
        contentView.findViewById(R.id.bf).setOnClickListener(this);
        contentView.findViewById(R.id.cf).setOnClickListener(this);
        contentView.findViewById(R.id.none).setOnClickListener(this);

        // The popup is half the screen width, e.g. 540 px on a 1080 px wide screen.
        double width = ScreenUtil.getUtils().getScreenWidth(mAct);
        popupWindow = new PopupWindow(contentView,(int) (width * 0.5),ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // A background drawable together with outside touchability lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        //背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Slightly dims the activity window while the popup is open; the dismiss listener sets
        // alpha back to 1.
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);

        // Places the popup below the push icon, shifted 450 px to the left of the icon's left
        // edge.
        popupWindow.showAsDropDown(ivPushSetting , -450 , 0);

        //恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void setPushMode(final String mode) {
        // The loading view is hidden again in both onResponse and onFailure, so every finished
        // request clears it.
        loadingView.setVisibility(View.VISIBLE);
        // The body is the bare mode string, e.g. "2", sent with a JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mode);
        App.networkService.setPushState(App.TOKEN, device.iotId, body).enqueue(
                new Callback<ResultNoData>() {
                    @Override
                    public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                        ResultNoData body = response.body();
                        // Success needs both a parsed body and code 0; Retrofit gives a null body
                        // for a non-2xx reply, which leads to the generic error toast.
                        if (body != null && body.code == 0) {
                            // Persists the new mode into the locally stored record for this iotId.
                            AllSubDevice storedDevice = getDevice(device.iotId);
                            storedDevice.pushState = mode;
                            allSubDeviceDao.update(storedDevice);
                            ToastUtils.showStatic(mAct, "操作成功");

                            // Same label mapping as in initSurface, applied to the chosen mode.
                            switch (mode) {
                                case "0":
                                    tvPushName.setText("布防撤防都不推送");
                                    break;
                                case "1":
                                    tvPushName.setText("布防时推送");
                                    break;
                                case "2":
                                    tvPushName.setText("撤防时推送");
                                    break;
                                default:
                                    tvPushName.setText("布防撤防都推送");
                            }
                        }else {
                            // Shows the server's msg when a body came back with a non-zero code.
                            ToastUtils.showStatic(mAct, body == null ? "访问异常" : body.msg);
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResultNoData> call, Throwable t) {
                        // Network or conversion failures leave the stored mode and the label
                        // unchanged.
                        ToastUtils.showStatic(mAct, "请求错误");
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }
}
