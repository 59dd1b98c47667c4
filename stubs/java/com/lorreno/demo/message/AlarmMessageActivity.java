// Stand-in for the Lechange demo's alarm message screen: shows the channel it was handed.
package com.lorreno.demo.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class AlarmMessageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        TextView tv = new TextView(this);
        tv.setText("报警消息 " + i.getStringExtra("sn") + " 通道" + i.getIntExtra("index", 0) + "\n" + i.getStringExtra("UUID"));
        setContentView(tv);
    }
}
