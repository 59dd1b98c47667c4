/*
 * Shows the account's gateway and lets the user rename, unbind or bind one. getMyNetwork fetches
 * the gateway, fills the name and detail views, caches name, id, versions, MAC and online state in
 * SpUtils, and may move on to MainActivity; a 500 code switches the screen to its unbound look.
 * Rename and unbind each post one request and change the views only when the server's code is 0,
 * and a successful unbind also empties the local sub-device and room tables. Binding happens in
 * MasterActivity, started for result, after which the gateway is fetched again. The last fetched
 * response is kept in body, which the gateway icon and unbind both read.
 */
package com.velvilia.IHome.ui.gateway;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.DPSTransform;
import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.dorledex.tangyuan.utils.window.BottomWindow;
import com.velvilia.IHome.LoginActivity;
import com.velvilia.IHome.MainActivity;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_params.UnbindGateway;
import com.velvilia.IHome.bean_params.UpdateNicknameP;
import com.velvilia.IHome.bean_result.Gateway;
import com.velvilia.IHome.utils.GreenDaoHelper;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GateWayActivity extends BaseActivity {
    private ImageView ivGateway;
    private TextView tv_name;
    private ImageView ivEdit;
    private TextView tvUnbind;
    private TextView tvBind;
    /**
     * Read once from the launching intent. It decides whether a loaded gateway opens MainActivity
     * and whether back returns a result or exits. A successful unbind sets it to false.
     */
    private boolean isFromMain;
    /**
     * Request code for the bind screen. onActivityResult refetches for this request whatever
     * result code comes back, so leaving MasterActivity without binding also triggers a fetch.
     */
    private final int REQUEST_BIND_GATEWAY = 45;

    /**
     * Recreated on each rename. Its cancel and commit buttons report to this activity's onClick,
     * which is why those ids are handled there.
     */
    private AlertDialog alertDialog;
    private EditText et_rename;

    private TextView tvState;
    private TextView tvYjVersion;
    private TextView tvRjVersion;
    private TextView tvMac;
    private TextView tvSn;

    /**
     * Last gateway response, null until the first fetch answers. The gateway icon opens
     * MainActivity only when its code is 0, and unbind takes deviceName from it.
     */
    private Gateway body;

    @Override
    public int setLayout() {
        return R.layout.activity_gate_way;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        ivGateway = findViewById(R.id.iv_gateway);
        ivGateway.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        ivEdit = findViewById(R.id.iv_edit);
        tvUnbind = findViewById(R.id.tv_unbind);
        tvBind = findViewById(R.id.tv_bind);
        isFromMain = getIntent().getBooleanExtra("isFromMain",false);
        ivEdit.setOnClickListener(this);
        tvUnbind.setOnClickListener(this);
        tvBind.setOnClickListener(this);

        tvState = findViewById(R.id.tv_state);
        tvYjVersion = findViewById(R.id.tv_yj_version);
        tvRjVersion = findViewById(R.id.tv_rj_version);
        tvMac = findViewById(R.id.tv_mac);
        tvSn = findViewById(R.id.tv_sn);

        // Initial load: passing false lets a found gateway jump straight to MainActivity only when
        // this screen was not opened from it.
        getMyNetwork(false);
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BIND_GATEWAY:
                // Passing true makes a found gateway always open MainActivity and close this
                // screen, so a completed bind leads straight on.
                getMyNetwork(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from MainActivity: back hands over result code 11 with the shown name (a
        // CharSequence) instead of exiting.
        if (isFromMain) {
            Intent intent = new Intent();
            intent.putExtra("gatewayName",tv_name.getText());
            setResult(11,intent);
            finish();
            return;
        }
        // Otherwise back leaves through exitApp rather than just finishing, after storing 0 under
        // is_exit.
        SpUtils.start().saveInt("is_exit",0);
        exitApp();
    }

    /**
     * Overrides the base exit: it broadcasts ACTION_EXIT and then opens LoginActivity, without
     * finishing this activity itself.
     */
    @Override
    public void exitApp() {
        Intent intent = new Intent();
        intent.setAction(ACTION_EXIT);
        sendBroadcast(intent);
        startActivity(new Intent(mAct, LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_gateway:
                // Only a gateway confirmed by the last fetch (code 0) opens the main screen.
                // Before the first answer, or after an error, the tap does nothing.
                if (body != null && body.code == 0) {
                    startActivity(new Intent(mAct, MainActivity.class));
                }
                break;

            case R.id.iv_edit:
                showRenameWindow();
                break;

            case R.id.tv_unbind:
                showUnBindWindow();
                break;

            case R.id.tv_bind:
                startActivityForResult(new Intent(mAct, MasterActivity.class), REQUEST_BIND_GATEWAY);
                break;

            // cancel and commit belong to the rename dialog built in showRenameWindow.
            case R.id.cancel:
                alertDialog.dismiss();
                break;

            case R.id.commit:
                String name = et_rename.getText().toString().trim();
                // A blank or all-space name is refused with a toast, and the dialog stays open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showStatic(mAct, "设备名称不能为空");
                    return;
                }
                rename(name);
                break;
        }
    }

    private void showRenameWindow() {
        alertDialog = new AlertDialog.Builder(mAct).create();
        View view = View.inflate(mAct, R.layout.window_rename_gateway, null);
        et_rename = view.findViewById(R.id.et_rename);
        // The field starts from the name currently shown.
        et_rename.setText(tv_name.getText());
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.commit).setOnClickListener(this);
        alertDialog.setView(view);
        alertDialog.show();
    }

    private void showUnBindWindow() {
        // Bottom sheet 297 dp tall plus 2 px. The two unbind buttons send type 0 and 1
        // respectively. Every button closes the sheet at once, before any request answers.
        BottomWindow.getInstance()
                .show(mAct, R.layout.window_gateway_unbind, DPSTransform.dp2Px(mAct, 297) + 2,
                        new BottomWindow.ViewSetting() {
                            @Override
                            public void onSetting(final Dialog dialog, View view) {
                                view.findViewById(R.id.unbind01).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        unbind(0);
                                        dialog.dismiss();
                                    }
                                });
                                view.findViewById(R.id.unbind02).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        unbind(1);
                                        dialog.dismiss();
                                    }
                                });
                                view.findViewById(R.id.cancel_unbind).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
    }

    /**
     * Fetches the gateway with the stored token. isGatewayBind only affects the navigation step
     * after a code-0 answer.
     */
    private void getMyNetwork(final boolean isGatewayBind) {
        App.networkService.getNetwork(App.TOKEN).enqueue(new Callback<Gateway>() {
            @Override
            public void onResponse(Call<Gateway> call, Response<Gateway> response) {
                // Stored even when null or an error, so a later failed response replaces an
                // earlier good body.
                body = response.body();
                if (body != null && body.code == 0) {
                    ivGateway.setImageResource(R.mipmap.gateway_circle);
                    // A blank nickname falls back to the device name: nickName "" with deviceName
                    // "GW01" shows "GW01".
                    tv_name.setText(TextUtils.isEmpty(body.data.nickName) ?
                            body.data.deviceName : body.data.nickName);
                    ivEdit.setVisibility(View.VISIBLE);
                    tvBind.setVisibility(View.GONE);
                    tvUnbind.setVisibility(View.VISIBLE);

                    SpUtils utils = SpUtils.start();
                    // Values cached for other screens. gate_way_state stores 1 for status "ONLINE"
                    // and 0 for anything else, null included.
                    utils.saveString("gate_way_name",tv_name.getText().toString());
                    utils.saveString("iotid",body.data.iotId);
                    utils.saveString("hard_version", body.data.Harfware_version);
                    utils.saveString("soft_version", body.data.SoftWareVersion);
                    utils.saveString("mac", body.data.MAC);
                    utils.saveInt("gate_way_state","ONLINE".equals(body.data.status)?1:0);

                    tvState.setText("ONLINE".equals(body.data.status)?"在线":"离线");
                    tvYjVersion.setText(body.data.Harfware_version);
                    tvRjVersion.setText(body.data.SoftWareVersion);
                    tvMac.setText(body.data.MAC);
                    tvSn.setText(body.data.iotId);

                    // An initial load from outside MainActivity moves on to it, and an initial
                    // load from MainActivity stays. A refresh after binding always moves on.
                    if (!isGatewayBind) {

                        if (!isFromMain) {
                            startActivity(new Intent(mAct, MainActivity.class));
                            finish();
                        }

                    } else {
                        startActivity(new Intent(mAct, MainActivity.class));
                        finish();
                    }

                } else {
                    // A null body, as Retrofit gives for a non-2xx reply, shows a fixed message.
                    // Otherwise the server's msg is shown.
                    ToastUtils.showStatic(mAct, body == null ? "访问异常" : body.msg);
                    // Code 500 is treated as no gateway bound and switches to the bind look. Other
                    // error codes leave the views as they were.
                    if (body != null && body.code == 500) {
                        ivGateway.setImageResource(R.mipmap.gateway_circle_unbind);
                        tv_name.setText("还没有绑定网关哦~");
                        ivEdit.setVisibility(View.GONE);
                        tvBind.setVisibility(View.VISIBLE);
                        tvUnbind.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Gateway> call, Throwable t) {
                // Network or parse failure is only logged and toasted; body keeps its previous
                // value.
                LogUtils.write(t.toString());
                ToastUtils.showStatic(mAct, "访问错误");
            }
        });
    }

    /**
     * On code 0 only the shown name changes; the SpUtils copy under gate_way_name is not updated
     * here.
     */
    private void rename(final String nickname) {
        UpdateNicknameP p = new UpdateNicknameP(nickname);
        App.networkService.updateNickname(App.TOKEN, p).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body from a non-2xx reply throws here. The exception is caught below
                    // and only printed, leaving the dialog open.
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        ToastUtils.showStatic(mAct, "修改成功!");
                        tv_name.setText(nickname);
                    } else {
                        ToastUtils.showStatic(mAct, jsonObject.getString("msg"));
                    }
                    // The dialog closes for any parsed answer, success or refusal. On a refusal
                    // the shown name stays unchanged.
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showStatic(mAct, "访问错误");
            }
        });
    }

    private void unbind(int type) {
        // The gateway is identified by deviceName from the last fetched body, with type 0 or 1
        // chosen in the sheet.
        App.networkService.unbind(App.TOKEN, new UnbindGateway(body.data.deviceName, type))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String s = response.body().string();
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // A refused unbind only shows the server's message: the gateway stays
                            // bound, so the view and the local tables stay as they are.
                            ToastUtils.showStatic(mAct, code == 0 ? "解绑成功!" : jsonObject.getString("msg"));
                            if (code != 0) return;
                            ivGateway.setImageResource(R.mipmap.gateway_circle_unbind);
                            tv_name.setText("还没有绑定网关哦~");
                            ivEdit.setVisibility(View.GONE);
                            tvBind.setVisibility(View.VISIBLE);
                            tvUnbind.setVisibility(View.GONE);

                            // Back now takes the exit path instead of returning a name to
                            // MainActivity.
                            isFromMain = false;

                            // Clears the detail rows. The values cached in SpUtils by getMyNetwork
                            // are left in place.
                            tvState.setText("");
                            tvYjVersion.setText("");
                            tvRjVersion.setText("");
                            tvMac.setText("");
                            tvSn.setText("");

                            //清空数据库
                            GreenDaoHelper.getDao().getAllSubDeviceDao().deleteAll();
                            // Like the reset above, the local sub-device and room tables are
                            // cleared once the server has unbound the gateway.
                            GreenDaoHelper.getDao().getRoomDao().deleteAll();
                        } catch (Exception e) {
                            // Unreadable replies are only printed, and the user sees no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtils.showStatic(mAct, "访问错误");
                    }
                });
    }

}
