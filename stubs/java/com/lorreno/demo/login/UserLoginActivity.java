// Stand-in for the Lechange demo's sign-in screen: signs in to the Business stand-in with a phone number, marks the app's "isLorreNoUserLogin" and opens the device list.
package com.lorreno.demo.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorledex.tangyuan.utils.SpUtils;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.listview.DevicelistActivity;

public class UserLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText phone = new EditText(this);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button login = new Button(this);
        login.setText("登录");
        layout.addView(phone);
        layout.addView(login);
        setContentView(layout);
        login.setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            Business.getInstance().login(number, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        SpUtils.start().saveBoolean("isLorreNoUserLogin", true);
                        startActivity(new Intent(UserLoginActivity.this, DevicelistActivity.class));
                        finish();
                    } else {
                        Toast.makeText(UserLoginActivity.this, ((Business.RetObject) msg.obj).mMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        });
    }
}
