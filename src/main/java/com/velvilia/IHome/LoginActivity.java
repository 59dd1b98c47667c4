/*
 * Runs the login screen and a background location lookup. On start it requests runtime
 * permissions, and only if all are granted it starts AMap location updates every 3 seconds. Each
 * good fix is written to SpUtils preferences and to the address field. The login button sends that
 * address, which may still be null, along with the trimmed mobile and password. On success it
 * stores the session and profile, sets App.TOKEN, then fetches the gateway. Gateway success opens
 * MainActivity, and code 500 opens GateWayActivity.
 */
package com.velvilia.IHome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_params.LoginP;
import com.velvilia.IHome.bean_result.Gateway;
import com.velvilia.IHome.bean_result.Login;
import com.velvilia.IHome.ui.gateway.GateWayActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_pswd;
    /**
     * Preferences helper shared by initSurface, the location listener and the login callbacks; it
     * must be set before location() runs.
     */
    private SpUtils sp;
    private AMapLocationClient mapLocationClient;
    /**
     * Written by the location listener on each successful fix and read by login(); null until the
     * first fix arrives.
     */
    private String address;

    @Override public int setLayout() { return R.layout.activity_login; }
    @Override public void initSurface() {
        sp = SpUtils.start();
        // Asynchronous: the permission dialog and location updates complete later, so the address
        // is not available when the view setup below runs.
        location();
        //如果在 Android 6.0 及以上的设备, 图标采用黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initStatusBar();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //取消透明状态栏
            getWindow().setStatusBarColor(Color.WHITE);//设置状态栏颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //设置状态栏黑色图标。如果不设置,默认是白色图标
        }
        et_phone = findViewById(R.id.et_phone);
        // Prefills the phone field with the account saved by the last successful login.
        String account = sp.getString("account");
        if (!TextUtils.isEmpty(account)) {
            et_phone.setText(account);
        }
        et_pswd = findViewById(R.id.et_pswd);
        // All four clickable views route to this activity's onClick.
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_yszc).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
    }

    /** 申请权限并定位 */
    private void location() {
        RxPermissions rxPermissions = new RxPermissions(LoginActivity.this);
        // RxPermissions emits a single Boolean, true only when every listed permission is granted;
        // if any is denied no location client is created and address stays null.
        rxPermissions.request(
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", //粗略定位权限
                "android.permission.RECORD_AUDIO", //录音的权限
                "android.permission.ACCESS_FINE_LOCATION", //精确定位权限
                "android.permission.CAMERA" //相机权限
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                //判断权限
                if (granted) {
                    //定位功能的初始化
                    mapLocationClient = null;
                    MyLocationListener myLocationListener = new MyLocationListener(); //初始化定位监听
                    mapLocationClient = new AMapLocationClient(mAct); // 初始化定位
                    AMapLocationClientOption mapLocationClientOption = new AMapLocationClientOption(); // 定位参数配置
                    // With a 3000 ms interval the listener fires repeatedly, and each successful
                    // fix overwrites the saved address and coordinates.
                    mapLocationClientOption.setInterval(3000); //设置定位的间隔时间
                    mapLocationClient.setLocationOption(mapLocationClientOption); // 设置定位参数
                    mapLocationClient.setLocationListener(myLocationListener); // 设置定位监听
                    mapLocationClient.startLocation(); // 启动定位
                }
            }
        });
    }

    /**
     * Receives AMap fixes on the inner class so it can write the outer activity's address field
     * and preferences.
     */
    private class MyLocationListener implements AMapLocationListener {
        @Override public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                LogUtils.write(location.getErrorCode() + location.getErrorInfo());
                if (location.getErrorCode() == 0) {
                    // Parts are joined with no separator, so province, city, district and street
                    // run together in one string.
                    String address = location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet();
                    LoginActivity.this.address = address;
                    sp.saveString("login_address", LoginActivity.this.address);
                    // Coordinates are saved as strings by appending an empty string to the
                    // doubles.
                    sp.saveString("lat", location.getLatitude() + "");
                    sp.saveString("lng", location.getLongitude() + "");
                    sp.saveString("city", location.getCity());
                    LogUtils.write(address);
                } else if (location.getErrorCode() == 12) { // 错误的 Code 为 12
                    ToastUtils.showStatic(mAct, "获取位置信息异常, 请查看本应用的定位权限或者设备的定位服务是否开启");
                    mapLocationClient.stopLocation();
                }
            }
        }
    }

    @Override public void onClick(View view) {
        // Calls the base handler first, then handles this screen's own view ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_forget: //跳转忘记密码页面
                startActivity(new Intent(mAct, FindPswdActivity.class));
                break;
            case R.id.tv_yszc: //跳转用户协议页面
                startActivity(new Intent(mAct, YszcActivity.class));
                break;
            case R.id.btn_login: //登录
                login();
                break;
            case R.id.btn_regist: //注册
                startActivity(new Intent(mAct, RegistActivity.class));
                break;
        }
    }

    @Override public void onBackPressed() {
        // Back exits the app through the base helper instead of returning to a previous screen.
        exitApp();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Null when permissions were denied, because the client is only created in the granted
        // branch.
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();//停止定位
            mapLocationClient.onDestroy();//销毁定位客户端。
        }
    }

    private void login() {
        final String mobile = et_phone.getText().toString().trim();
        final String password = et_pswd.getText().toString().trim();
        // Both values are trimmed, so a field of only spaces counts as empty and shows the prompt
        // toast.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
            // 尚未取得位置时重新定位, 本次不带位置登录
            if (address == null || address.length() == 0) {
                if (mapLocationClient != null) {
                    mapLocationClient.startLocation();
                }
            }
            App.networkService.login(new LoginP(address, mobile, password)).enqueue(new Callback<Login>() {
                @Override public void onResponse(Call<Login> call, Response<Login> response) {
                    // Retrofit gives a null body for unsuccessful HTTP responses, which falls to
                    // the "请求异常" toast below.
                    Login result = response.body();
                    if (result != null && result.code == 0) {
                        sp.saveInt("is_exit", 1);
                        sp.saveString("account", mobile);
                        // The password is saved exactly as typed, after trimming.
                        sp.saveString("password", password);
                        sp.saveLong("user_id", result.userId);
                        sp.saveString("user_token", result.token);
                        // isDeploy is true only when the server field equals the string "1".
                        sp.saveBoolean("isDeploy",result.isDeployment.equals("1"));
                        sp.saveString("userName",result.username);
                        sp.saveString("userMobile",result.mobile);
                        sp.saveString("userHead",result.head);
                        LogUtils.write("用户头像: " + result.head);
                        // App.TOKEN must be set before getMyNetwork, because that request reads
                        // it.
                        App.TOKEN = result.token;
                        getMyNetwork();
                    } else
                        ToastUtils.showStatic(mAct, result == null ? "请求异常" : result.msg);
                }
                @Override public void onFailure(Call<Login> call, Throwable t) {
                    ToastUtils.showStatic(mAct, "请求错误");
                }
            });
        } else
            ToastUtils.showStatic(mAct, "请输入账号和密码");
    }

    private void getMyNetwork() {
        App.networkService.getNetwork(App.TOKEN).enqueue(new Callback<Gateway>() {
            @Override public void onResponse(Call<Gateway> call, Response<Gateway> response) {
                Gateway result = response.body();
                if (result != null && result.code == 0) {
                    // Local instance that shadows the sp field for this callback.
                    SpUtils sp = SpUtils.start();
                    // The gateway name falls back to deviceName when nickName is empty.
                    sp.saveString("gate_way_name",TextUtils.isEmpty(result.data.nickName)?result.data.deviceName:result.data.nickName);
                    sp.saveString("iotid",result.data.iotId);
                    sp.saveString("hard_version",result.data.Harfware_version);
                    sp.saveString("soft_version",result.data.SoftWareVersion);
                    sp.saveString("mac",result.data.MAC);
                    // Stored as 1 only when status is exactly "ONLINE", and 0 for any other value
                    // including null.
                    sp.saveInt("gate_way_state","ONLINE".equals(result.data.status)?1:0);
                    startActivity(new Intent(mAct, MainActivity.class));
                    // Finishing stops back navigation from returning to the login screen.
                    finish();
                } else {
                    ToastUtils.showStatic(mAct, result == null ? "访问异常" : result.msg);
                    // The error toast is shown first; only code 500 then moves to GateWayActivity,
                    // and other codes leave the user on the login screen.
                    if (result != null && result.code == 500) { //请添加网关
                        startActivity(new Intent(mAct, GateWayActivity.class));
                        finish();
                    }
                }
            }
            @Override public void onFailure(Call<Gateway> call, Throwable t) {
                // A transport failure leaves the user on the login screen with the already saved
                // session.
                ToastUtils.showStatic(mAct, "访问错误");
            }
        });
    }
}
