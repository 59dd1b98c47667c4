/*
 * Shows a static about screen from its layout, with the base activity's status bar and title bar
 * setup.
 */
package com.velvilia.IHome;

import com.velvilia.IHome.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    @Override
    public void initSurface() {
        initStatusBar();
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_about_us;
    }
}
