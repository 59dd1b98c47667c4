// Stand-in for the Lechange demo's add-device screen: binds a device to the signed-in account by its serial and returns RESULT_OK.
package com.lorreno.demo.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorreno.demo.business.Business;

public class DeviceConfigWifiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText serial = new EditText(this);
        serial.setHint("设备序列号");
        Button add = new Button(this);
        add.setText("添加设备");
        layout.addView(serial);
        layout.addView(add);
        setContentView(layout);
        add.setOnClickListener(v -> {
            String sn = serial.getText().toString().trim();
            if (TextUtils.isEmpty(sn)) {
                Toast.makeText(this, "请输入设备序列号", Toast.LENGTH_SHORT).show();
                return;
            }
            Business.getInstance().bindDevice(sn, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(DeviceConfigWifiActivity.this, ((Business.RetObject) msg.obj).mMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        });
    }
}
