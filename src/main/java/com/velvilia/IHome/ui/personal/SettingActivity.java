/*
 * Settings screen with three rows. One row opens WifiSettingActivity. The other two each ask for
 * confirmation in a dialog built by WindowUtils and then call the network service's rebootNetwork
 * or initNetwork. Both calls follow the same pattern: show the loading view, enqueue the call,
 * toast either a success text or the server's msg, and hide the loading view on any reply or
 * failure.
 */
package com.velvilia.IHome.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.utils.WindowUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {

    /**
     * Overlay shown while a service call is in flight; every callback path hides it again.
     */
    private View loadingView;

    @Override public int setLayout() {
        return R.layout.activity_setting;
    }

    @Override protected void setStatusBar() {
        setTitleBar();
    }

    @Override public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        findViewById(R.id.view_wifi).setOnClickListener(this);
        findViewById(R.id.view_restart).setOnClickListener(this);
        findViewById(R.id.view_init).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // The base handling runs first; the switch then handles only the three rows registered in
        // initSurface.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_wifi:
                startActivity(new Intent(mAct, WifiSettingActivity.class));
                break;

            case R.id.view_restart:
                showRestartWindow();
                break;

            case R.id.view_init:
                showInitWindow();
                break;
        }
    }

    private void showRestartWindow() {
        // The two zeros are passed to WindowUtils.create as they are. The listener wires the
        // buttons once the dialog content exists: cancel only dismisses, and commit dismisses
        // before restart so the dialog is gone when the loading view appears.
        new WindowUtils().create(this, R.layout.window_network_restart, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override public void onContentViewInited(final Dialog dialog, View view) {
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                        restart();
                    }
                });
            }
        });
    }

    /**
     * Changes no state here; the result is reported only by a toast, and on a network failure the
     * loading view is hidden without any message.
     */
    private void restart() {
        loadingView.setVisibility(View.VISIBLE);
        App.networkService.rebootNetwork(App.TOKEN).enqueue(new Callback<ResultNoData>() {
            @Override public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData data = response.body();
                if (data != null && data.code == 0) {
                    ToastUtils.showStatic(mAct, "网关重启成功");
                } else {
                    ToastUtils.showStatic(mAct, data == null ? "请求异常" : data.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showInitWindow() {
        // Same confirmation flow as showRestartWindow, with its own layout, leading to
        // initNetwork.
        new WindowUtils().create(this, R.layout.window_network_init, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override public void onContentViewInited(final Dialog dialog, View view) {
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                        initNetwork();
                    }
                });
            }
        });
    }

    /**
     * Mirrors restart with the service's initNetwork call and its own success text; a null body
     * shows the fixed error text, and otherwise the server's msg is shown.
     */
    private void initNetwork() {
        loadingView.setVisibility(View.VISIBLE);
        App.networkService.initNetwork(App.TOKEN).enqueue(new Callback<ResultNoData>() {
            @Override public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData data = response.body();
                if (data != null && data.code == 0) {
                    ToastUtils.showStatic(mAct, "网关恢复出厂设置成功");
                } else {
                    ToastUtils.showStatic(mAct, data == null ? "请求异常" : data.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

}
