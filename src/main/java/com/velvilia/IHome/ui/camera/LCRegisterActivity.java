/*
 * Screen showing the lcregister layout. Setup only initialises the status bar, and setStatusBar is
 * overridden to call setTitleBar. The onCreate override only delegates to super.
 */
package com.velvilia.IHome.ui.camera;

import android.os.Bundle;

import com.velvilia.IHome.R;
import com.velvilia.IHome.base.BaseActivity;

public class LCRegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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
        return R.layout.activity_lcregister;
    }
}
