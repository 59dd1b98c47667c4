/*
 * Abstract base for device detail screens that shows the device name, loads its properties and
 * lets the user rename it. A subclass sets device (and devicePosition) and then calls
 * getDeviceInfo. That method wires the rename button and hands the raw JSON and the parsed list to
 * the subclass's setView. Renaming runs through a dialog, local validation in updateName and a
 * server call. After a successful rename, leaving the screen returns result 43 with the new name
 * and position.
 */
package com.velvilia.IHome.ui.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.ToastUtils;
import com.google.gson.Gson;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_params.UpdateDeviceNameP;
import com.velvilia.IHome.bean_result.Device;
import com.velvilia.IHome.bean_result.DeviceInfoResult;
import com.velvilia.IHome.bean_result.ResultNoData;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseDeviceActivity extends BaseActivity {

    public Device device;
    public int devicePosition;
    public TextView tvDeviceName;
    private EditText et_rename;
    private AlertDialog alertDialog;
    private boolean isRename = false;

    /**
     * device must be set before this call, since its nickName, deviceName and iotId are read
     * immediately.
     */
    public void getDeviceInfo() {
        findViewById(R.id.tv_rename).setOnClickListener(this);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceName.setText(TextUtils.isEmpty(device.nickName) ? device.deviceName : device.nickName);
        // A TextView only runs a marquee while selected, so this lets a long name scroll if the
        // layout uses marquee ellipsizing.
        tvDeviceName.setSelected(true);
        App.networkService.getDeviceInfo(App.TOKEN, device.iotId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body or unparsable JSON throws here and is only printed, so setView is
                // not called. Network failures are ignored too.
                try {
                    String json = response.body().string();
                    DeviceInfoResult result = new Gson().fromJson(json, DeviceInfoResult.class);
                    setView(json, result.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    public abstract void setView(String jsonStr, List<DeviceInfoResult.Info> list);

    @Override
    public void onClick(View v) {
        // Does not call super.onClick, so only these four ids are handled.
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.tv_rename:
                showRenameWindow();
                break;
            case R.id.cancel:
                alertDialog.dismiss();
                break;
            case R.id.commit:
                // The dialog closes as soon as updateName returns, whether validation passed or
                // failed, and before the server replies.
                updateName();
                alertDialog.dismiss();
                break;
        }
    }

    private void back() {
        // Result 43 is set only after a successful rename; otherwise the caller gets the default
        // result.
        if (isRename) {
            Intent intent = new Intent();
            intent.putExtra("deviceName", tvDeviceName.getText());
            intent.putExtra("devicePosition", devicePosition);
            setResult(43, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // System Back goes through the same path, so a rename is reported either way.
        back();
    }

    private void showRenameWindow() {
        alertDialog = new AlertDialog.Builder(mAct).create();
        View view = View.inflate(mAct, R.layout.window_rename_gateway, null);
        et_rename = view.findViewById(R.id.et_rename);
        et_rename.setText(tvDeviceName.getText());
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.commit).setOnClickListener(this);
        alertDialog.setView(view);
        alertDialog.show();
    }

    private void updateName() {
        // Outer spaces are trimmed, but inner spaces remain and are rejected by the filter below.
        String newName = et_rename.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showStatic(this, "名称不能为空");
            return;
        }
        String stringFilter = stringFilter(newName);
        if (!newName.equals(stringFilter)) {
            ToastUtils.showStatic(mAct, "不能输入非法字符！");
            return;
        }
        int name_length = length(newName);
        // The weighted length must be 4 to 32: "Lamp" scores 4 and passes, "ab" scores 2 and
        // fails, and two CJK characters score 4 and pass.
        if (name_length < 4 || name_length > 32) {
            ToastUtils.showStatic(mAct, "名称长度不能少于4不能多于32");
            return;
        }
        App.networkService.updateDeviceName(App.TOKEN, new UpdateDeviceNameP(newName, device.iotId))
                .enqueue(new Callback<ResultNoData>() {
                    @Override
                    public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                        ResultNoData result = response.body();
                        if (result != null && result.code == 0) {
                            ToastUtils.showStatic(mAct, "修改成功");
                            tvDeviceName.setText(newName);
                            // 并且告诉设备列表更改名称
                            isRename = true;
                        } else {
                            ToastUtils.showStatic(mAct,
                                    result == null ? "访问异常" : result.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultNoData> call, Throwable t) {
                    }
                });
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只保留字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static int length(String value) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        //获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < value.length(); i++) {
            //获取一个字符
            String temp = value.substring(i, i + 1);
            //判断是否为中文字符
            if (temp.matches(chinese)) {
                //中文字符长度为2
                valueLength += 2;
            } else {
                //其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }
}
