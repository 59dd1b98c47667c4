/*
 * Shows the SSID that SystemUtils.getSSID returns for this activity in a single label.
 */
package com.velvilia.IHome.ui.personal;

import android.widget.TextView;

import com.velvilia.IHome.R;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.utils.SystemUtils;

/**
 * Shows the Wi-Fi network the phone is on.
 */
public class WifiSettingActivity extends BaseActivity {

    @Override public int setLayout() {
        return R.layout.activity_wifi_setting;
    }

    @Override public void initSurface() {
        initStatusBar();
        ((TextView) findViewById(R.id.tv_ssid)).setText(SystemUtils.getSSID(this));
    }

    /**
     * Only the title bar setup runs here; the base class version of this method is not called.
     */
    @Override protected void setStatusBar() {
        setTitleBar();
    }
}
