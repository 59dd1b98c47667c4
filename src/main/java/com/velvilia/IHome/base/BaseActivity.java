package com.velvilia.IHome.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;

/**
 * Every screen: sets setLayout() as its content, then initSurface(). Each one closes on the broadcast
 * "com.dorledex.tangyuan.receiver" that logout, a password change and the gateway screen send.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String ACTION_EXIT = "com.dorledex.tangyuan.receiver";

    protected Activity mAct;

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public abstract int setLayout();

    public abstract void initSurface();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
        setContentView(setLayout());
        initSurface();
    }

    /** A translucent status bar, then the screen's own setStatusBar(). */
    protected void initStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setStatusBar();
    }

    protected void setStatusBar() {
    }

    /** Moves title_bar below the status bar and lets iv_back go back. */
    protected void setTitleBar() {
        View titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setPadding(titleBar.getPaddingLeft(),
                    titleBar.getPaddingTop() + ScreenUtil.getUtils().getStatusHeight(this),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    protected void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** A message for the user; the camera screens show theirs in a dialog. */
    protected void showInfoWindow(String msg) {
        ToastUtils.showStatic(this, msg);
    }

    /** Closes every open screen. */
    public void exitApp() {
        sendBroadcast(new Intent(ACTION_EXIT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }
}
