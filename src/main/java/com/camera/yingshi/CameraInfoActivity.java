/*
 * Displays a device image: initSurface loads the path passed in the "img" extra by
 * AddCameraInfoActivity into iv_camera through Glide once the layout is set up.
 */
package com.camera.yingshi;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.BaseActivity;

public class CameraInfoActivity extends BaseActivity {

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_camera_info;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        String imgPath = getIntent().getStringExtra("img");
        String name = getIntent().getStringExtra("name");
        ImageView iv_camera = findViewById(R.id.iv_camera);
        Glide.with(mAct).load(imgPath).into(iv_camera);
    }
}
