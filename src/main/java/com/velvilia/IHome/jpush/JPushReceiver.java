/*
 * Receives JPush SDK callbacks, logs registration and connection events, and reports this device's
 * push registration id to the backend. Each time the long connection comes up, onConnected calls
 * setPushToken. setPushToken picks a numeric sysType from the device brand, builds a JSON body by
 * string concatenation and posts it asynchronously with the global App.TOKEN. The reply is only
 * logged.
 */
package com.velvilia.IHome.jpush;

import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

import com.dorledex.tangyuan.utils.LogUtils;
import com.velvilia.IHome.base.App;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        LogUtils.write("极光推送: 注册成功, RegistrationId = " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean connected) {
        super.onConnected(context, connected);
        if (connected) {

            LogUtils.write("极光推送: 长连接已建立");
            // The id is sent again on every reconnect, not only the first, so the backend receives
            // it after each connection drop.
            setPushToken(context);
        } else {
            LogUtils.write("极光推送: 长连接已断开");
        }
    }

    /** Sends this device's registration id to the backend for the signed-in user (App.TOKEN). */
    public static void setPushToken(Context context) {
        String brand = Build.BRAND;
        // Default for any brand not matched below. Matching against Build.BRAND ignores case: two
        // listed brands give 2, one gives 1.
        int sysType = 3;
        if (brand.equalsIgnoreCase("honor") || brand.equalsIgnoreCase("huawei")
                ) {
            sysType = 2;
        } else if (brand.equalsIgnoreCase("xiaomi")) {
            sysType = 1;
        }

        // sys is always the string "2", and sysType is also written as a quoted string, so sysType
        // 1 yields "sysType":"1".
        String jsonCmd = "{\"sys\":\"2\",\"sysType\":\"" + sysType + "\",\"token\": " + "\"" +
                JPushInterface.getRegistrationID(context) + "\"}";

        LogUtils.write("参数：" + jsonCmd);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonCmd);
        App.networkService.setPushToken(App.TOKEN, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body is logged as its HTTP status, e.g. "HTTP 401". Otherwise
                    // string() reads the body stream once and may throw the IOException caught
                    // below.
                    String json = response.body() == null ? "HTTP " + response.code() : response.body().string();
                    LogUtils.write("设置推送Token: " + json);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.write("设置推送Token异常: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.write("设置推送Token异常错误: " + t.getMessage());
            }
        });
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        LogUtils.write("极光推送: 注册失败（" + cmdMessage.msg + ")");
    }
}
