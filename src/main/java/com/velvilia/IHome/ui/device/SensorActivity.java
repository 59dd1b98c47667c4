/*
 * Lists the readings and alarm state of a sensor device. initSurface finds the row container,
 * reads the device from the intent and calls the inherited getDeviceInfo. setView then walks the
 * entries it is given. For each non-null field it either updates the fixed alarm views at the top
 * or appends a labelled row, built by DeviceInfoViewUtils.getView, to the container. Entries are
 * handled in list order, and within each entry the rows follow the order of the checks in setView.
 */
package com.velvilia.IHome.ui.device;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.IHome.R;
import com.velvilia.IHome.bean_result.Device;
import com.velvilia.IHome.bean_result.DeviceInfoResult;
import com.velvilia.IHome.utils.DeviceInfoViewUtils;

import java.util.List;

public class SensorActivity extends BaseDeviceActivity {

    /**
     * Container that the rows are appended to; nothing in this class removes them.
     */
    private LinearLayout stateView;

    @Override
    public void initSurface() {
        initStatusBar();
        stateView = findViewById(R.id.state_parents);
        device = (Device) getIntent().getSerializableExtra("device");
        devicePosition = getIntent().getIntExtra("devicePosition", -1);

        getDeviceInfo();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_sensor;
    }
    @Override
    protected void setStatusBar() {
        setTitleBar();
    }
    @Override
    public void setView(String s, List<DeviceInfoResult.Info> list) {

        for (int i = 0; i < list.size(); i++) {
            DeviceInfoResult.Info info = list.get(i);

            // Alarm_1 "0" means no alarm and shows grey text with the round icon; any other value
            // shows the alarm text in white with the round_ht icon. The top alarm area is made
            // visible in both cases.
            if (info.Alarm_1 != null) {
                TextView tvState = findViewById(R.id.tv_state);
                tvState.setText(info.Alarm_1.equals("0") ? "未检测到报警" : "检测到报警");
                tvState.setTextColor(Color.parseColor(info.Alarm_1.equals("0") ? "#666666" : "#FFFFFF"));
                ImageView ivState = findViewById(R.id.iv_state);
                ivState.setImageResource(info.Alarm_1.equals("0") ? R.mipmap.round : R.mipmap.round_ht);
                findViewById(R.id.top_alarm).setVisibility(View.VISIBLE);
            }

            // Each reading is shown as its raw text plus a unit; for example, Temperature_1 "23.5"
            // becomes 23.5℃.
            if (info.Temperature_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.temperature, "温度", info.Temperature_1 + "℃"));
            }

            if (info.Humidity_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.humidity, "湿度", info.Humidity_1 + "%"));
            }

            if (info.BatPercentage_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.batPercentage, "电量", info.BatPercentage_1 + "%"));
            }

            if (info.Voltage_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.voltage, "电压", info.Voltage_1 + "V"));
            }

            if (info.Current_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.current, "电流", info.Current_1 + "A"));
            }

            if (info.ActivePower_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.activePower, "功率", info.ActivePower_1 + "W"));
            }

            // For these flag fields only "1" means the bad case (alarm, low, fault or abnormal);
            // every other value reads as normal.
            if (info.SecondAlarm_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.second_alarm, "状态报警", info.SecondAlarm_1.equals("1") ? "报警" : "未报警"));
            }
            if (info.BatteryLevel_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.batteryLevel, "电池电量", info.BatteryLevel_1.equals("1") ? "低" : "正常"));
            }
            if (info.BatteryStatus_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.batteryStatus, "电池状态", info.BatteryStatus_1.equals("1") ? "有故障" : "正常"));
            }
            if (info.Tamper_1 != null) {
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.tamper, "防拆状态", info.Tamper_1.equals("1") ? "异常" : "正常"));
            }
            // Types_1 is matched as the exact text of a one-element JSON array such as ["3"];
            // other spacing, extra elements or an unquoted number fall to the default unknown-gas
            // label.
            if (info.Types_1 != null) {
                String type = info.Types_1;
                switch (type) {
                    case "[\"1\"]":
                        type = "烟雾探测";
                        break;
                    case "[\"2\"]":
                        type = "一氧化碳浓度探测";
                        break;
                    case "[\"3\"]":
                        type = "二氧化碳探测";
                        break;
                    case "[\"4\"]":
                        type = "天然气探测";
                        break;
                    case "[\"5\"]":
                        type = "石油液化气探测";
                        break;
                    default:
                        type = "未知气体探测";
                        break;
                }
                stateView.addView(DeviceInfoViewUtils.getView(this, R.string.types, "探测种类", type));
            }

        }

    }
}
