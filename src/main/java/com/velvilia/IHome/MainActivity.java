/*
 * Hosts four tab fragments in frame_layout and switches between them with a WeChatRadioGroup.
 * Setup first checks the JPush connection, resuming it when stopped or otherwise registering the
 * push token. It then picks the first tab from the intent extras. The same fragment instances are
 * reused on every tab switch. myroom is filled by MainFragment's room callback, and
 * GetAllDeviceService is started on each resume.
 */
package com.velvilia.IHome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.dorledex.tangyuan.utils.LogUtils;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_result.MyRoom;
import com.velvilia.IHome.fragment.main.EquipFragment;
import com.velvilia.IHome.fragment.main.MainFragment;
import com.velvilia.IHome.fragment.main.MineFragment;
import com.velvilia.IHome.fragment.main.SceneFragment;
import com.velvilia.IHome.jpush.JPushReceiver;
import com.velvilia.IHome.service.GetAllDeviceService;

import io.github.leibnik.wechatradiobar.WeChatRadioButton;
import io.github.leibnik.wechatradiobar.WeChatRadioGroup;

public class MainActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private EquipFragment equipFragment;
    private MainFragment mainFragment;
    private MineFragment mineFragment;
    private WeChatRadioGroup rg;
    private SceneFragment sceneFragment;
    /**
     * Public fields; myroom stays null until MainFragment reports its rooms.
     */
    public View loadingView;
    public MyRoom myroom;

    /**
     * Empty override so the base setStatusBar behaviour does not run here; initSurface calls
     * initStatusBar instead.
     */
    @Override protected void setStatusBar() {
    }

    @Override public void initSurface() {
        initStatusBar();
        //判断是否超时断开
        if (JPushInterface.isPushStopped(this)){
            LogUtils.write("极光推送: 检测到长连接已断开，正在恢复");
            JPushInterface.resumePush(this);
        }else {
            LogUtils.write("极光推送: 检测到长连接已连接");
            JPushReceiver.setPushToken(this);
        }
        loadingView = findViewById(R.id.view_loading);
        // Each fragment is created once, and every later replace reuses these instances.
        mainFragment = new MainFragment();
        mainFragment.setOnRoomLoadListener(new MainFragment.OnRoomLoad() {
            @Override public void onGetRooms(MyRoom myroom) {
                MainActivity.this.myroom = myroom;
            }
        });
        sceneFragment = new SceneFragment();
        equipFragment = new EquipFragment();
        mineFragment = new MineFragment();
        rg = findViewById(R.id.radio_group);
        WeChatRadioButton button;
        //判断是否切换到场景界面
        if (getIntent().getBooleanExtra("isFromRoom", false)) {
            button = (WeChatRadioButton) rg.getChildAt(1);
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int roomPosition = getIntent().getIntExtra("roomPosition",-1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("roomPosition",roomPosition);
            sceneFragment.setArguments(bundle);
            transaction.replace(R.id.frame_layout, sceneFragment);
            transaction.commit();
        } else {
            button = (WeChatRadioButton) rg.getChildAt(0);
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_layout, mainFragment);
            transaction.commit();
        }
        // The button is checked before the listener is attached, so this check does not start a
        // second transaction; the initial fragment comes from the commit above.
        button.setRadioButtonChecked(true);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new transaction is built per change; an id outside a–d commits an empty
                // transaction.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.a:
                        transaction.replace(R.id.frame_layout, mainFragment);
                        break;
                    case R.id.b:
                        transaction.replace(R.id.frame_layout, sceneFragment);
                        break;
                    case R.id.c:
                        transaction.replace(R.id.frame_layout, equipFragment);
                        break;
                    case R.id.d:
                        transaction.replace(R.id.frame_layout, mineFragment);
                        break;
                }
                transaction.commit();
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the service is started again each
        // time the screen returns.
        startService(new Intent(mAct, GetAllDeviceService.class));
    }

    @Override public void onBackPressed() {
        // Back exits the app through the base helper.
        exitApp();
    }

    @Override public int setLayout() {
        return R.layout.activity_main;
    }

}
