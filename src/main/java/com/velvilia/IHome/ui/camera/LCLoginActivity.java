/*
 * Screen showing the lclogin layout. Setup only initialises the status bar, whose setStatusBar
 * override calls setTitleBar.
 */
package com.velvilia.IHome.ui.camera;

import com.velvilia.IHome.R;
import com.velvilia.IHome.base.BaseActivity;

public class LCLoginActivity extends BaseActivity {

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
        return R.layout.activity_lclogin;
    }
}
