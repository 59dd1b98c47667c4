// Stand-in for the EZVIZ demo's playback list screen: shows the camera channel and date it was handed.
package com.videogo.remoteplayback.list;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;

public class EZPlayBackListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        TextView tv = new TextView(this);
        tv.setText("回放 " + camera.getCameraName() + " (" + camera.getDeviceSerial() + " 通道" + camera.getCameraNo() + ")\n"
                + getIntent().getSerializableExtra("queryDate"));
        setContentView(tv);
    }
}
