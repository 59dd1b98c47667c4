// Stand-in for the Lechange demo's device settings screen: shows the channel and states it was handed.
package com.lorreno.demo.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class DeviceSetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        TextView tv = new TextView(this);
        tv.setText("设备设置 " + i.getStringExtra("UUID") + "\n报警计划: " + i.getIntExtra("alarmPlanStatus", 0)
                + "\n云存储: " + i.getIntExtra("cloudMealStatus", 0));
        setContentView(tv);
    }
}
