// Stand-in for the EZVIZ demo's device settings screen: shows the camera it was handed.
package com.videogo.devicemgt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZDeviceInfo;

public class EZDeviceSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZDeviceInfo device = getIntent().getBundleExtra("Bundle").getParcelable("com.videogo.EXTRA_DEVICE_INFO");
        TextView tv = new TextView(this);
        tv.setText("设备设置 " + device.getDeviceName() + " (" + device.getDeviceSerial() + ")\n"
                + (device.getStatus() == 2 ? "离线" : "在线") + ", 通道数 " + device.getCameraNum());
        setContentView(tv);
    }
}
