/*
 * Launch screen that tries a silent login with credentials kept in SpUtils, then routes the user
 * on. If the stored flag and all three strings are present, it logs in, saves the new session,
 * sets App.TOKEN and fetches the user's gateway. The gateway reply chooses between the main
 * screen, the gateway screen (code 500) and the login screen. Every failure path hides the
 * spinner, shows a toast and opens LoginActivity, and each branch finishes the splash so Back does
 * not return to it.
 */
package com.velvilia.IHome.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.LoginActivity;
import com.velvilia.IHome.MainActivity;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_params.LoginP;
import com.velvilia.IHome.bean_result.Gateway;
import com.velvilia.IHome.bean_result.Login;
import com.velvilia.IHome.ui.gateway.GateWayActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    private SpUtils spUtils;
    private View loadingView;

    @Override
    public void initSurface() {
        setFullScreen();
        loadingView = findViewById(R.id.view_loading);
        // The spinner stays visible for the whole login-then-gateway chain and is hidden only when
        // that chain ends.
        loadingView.setVisibility(View.VISIBLE);
        spUtils = SpUtils.start();

        /** 以下代码组合: 静默登录 */
        final String loginAddress = spUtils.getString("login_address");
        final String phone = spUtils.getString("account");
        final String pswd = spUtils.getString("password");

        // Silent login needs is_exit equal to 1 and a non-empty address, account and password. If
        // any is missing, it goes straight to LoginActivity without a request.
        if (spUtils.getInt("is_exit") == 1
                && !TextUtils.isEmpty(loginAddress)
                && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(pswd)) {
            LoginP p = new LoginP(loginAddress, phone, pswd);
            App.networkService.login(p).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    Login result = response.body();
                    if (result != null &&
                            result.code == 0) {
                        // Account and password are saved back unchanged so the next launch can
                        // repeat the silent login.
                        spUtils.saveInt("is_exit", 1);
                        spUtils.saveString("account", phone);
                        spUtils.saveString("password", pswd);
                        spUtils.saveLong("user_id", result.userId);
                        spUtils.saveString("user_token", result.token);
                        spUtils.saveBoolean("isDeploy", result.isDeployment.equals("1"));

                        spUtils.saveString("userName", result.username);
                        spUtils.saveString("userMobile", result.mobile);
                        spUtils.saveString("userHead", result.head);

                        // Must be set before getMyNetwork, which sends App.TOKEN with its request.
                        App.TOKEN = result.token;

                        getMyNetwork();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showStatic(mAct,
                                result == null ? "请求异常" : result.msg);

                        startActivity(new Intent(mAct, LoginActivity.class));
                        finish();
                    }
                }

                // A network failure during login is handled the same way as a rejected login.
                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtils.showStatic(mAct,
                            "请求错误");

                    startActivity(new Intent(mAct, LoginActivity.class));
                    finish();
                }
            });
        } else {
            startActivity(new Intent(mAct, LoginActivity.class));
            finish();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_splash;
    }

    private void getMyNetwork() {
        App.networkService.getNetwork(App.TOKEN).enqueue(new Callback<Gateway>() {
            @Override
            public void onResponse(Call<Gateway> call, Response<Gateway> response) {
                loadingView.setVisibility(View.GONE);
                Gateway result = response.body();
                if (result != null &&
                        result.code == 0) {
                    /** 获取网关 */
                    SpUtils spUtils = SpUtils.start();
                    // The display name falls back to deviceName when nickName is null or empty.
                    spUtils.saveString("gate_way_name", TextUtils.isEmpty(result.data.nickName) ? result.data.deviceName : result.data.nickName);
                    spUtils.saveString("iotid", result.data.iotId);
                    spUtils.saveString("hard_version", result.data.Harfware_version);
                    spUtils.saveString("soft_version", result.data.SoftWareVersion);
                    spUtils.saveString("mac", result.data.MAC);
                    // Status must equal "ONLINE" exactly, case included, to store 1. Anything
                    // else, null included, stores 0.
                    spUtils.saveInt("gate_way_state", "ONLINE".equals(result.data.status) ? 1 : 0);

                    startActivity(new Intent(mAct, MainActivity.class));
                    finish();
                } else {
                    ToastUtils.showStatic(mAct,
                            result == null ? "访问异常" : result.msg);

                    // A code 500 reply sends the user to GateWayActivity instead of the login
                    // screen. Any other non-zero code, or a null body, goes to LoginActivity.
                    if (result != null && result.code == 500) {
                        startActivity(new Intent(mAct, GateWayActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(mAct, LoginActivity.class));
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<Gateway> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showStatic(mAct,
                        "访问错误");

                startActivity(new Intent(mAct, LoginActivity.class));
                finish();
            }
        });
    }

}
