// Stand-in for the EZVIZ demo's alarm message screen: shows the camera serial it was handed.
package com.videogo.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EZMessageActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("告警消息 " + getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        setContentView(tv);
    }
}
