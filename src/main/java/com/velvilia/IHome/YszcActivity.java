package com.velvilia.IHome;

import com.velvilia.IHome.base.BaseActivity;

/**
 * The privacy policy and user agreement the login screen opens.
 */
public class YszcActivity extends BaseActivity {

    @Override public int setLayout() {
        return R.layout.activity_yszc;
    }

    @Override public void initSurface() {
        initStatusBar();
    }

    @Override protected void setStatusBar() {
        setTitleBar();
    }
}
