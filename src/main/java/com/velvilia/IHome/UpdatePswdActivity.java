/*
 * Lets a user change their password after SMS verification, then logs them out. One TextWatcher
 * copies the trimmed text of whichever field has focus into mobile, code, oldPassword or password.
 * Requesting a code checks the phone format, starts a 60-second countdown that locks the button,
 * and stores the returned msgId. Submitting needs that msgId, a code, a new password of at least 6
 * characters and the old password. It posts them as JSON, and on success broadcasts ACTION_EXIT,
 * stops push, opens LoginActivity and closes this screen.
 */
package com.velvilia.IHome;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.dorledex.tangyuan.utils.FormatCheckUtils;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_result.GetCode;
import com.velvilia.IHome.bean_result.ResultNoData;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePswdActivity extends BaseActivity implements TextWatcher {


    private View btn_regist;
    private EditText et_code, et_phone, et_password, et_old_password;
    /**
     * These mirror the input fields and are written only by afterTextChanged, so they hold trimmed
     * text.
     */
    private String mobile = "";
    private String password = "";
    private String oldPassword = "";
    private String code = "";
    private Button btn_get_code;
    /**
     * Holds the countdown subscription so it can end itself at 0 and be disposed in onDestroy.
     */
    private Disposable countdown;
    /**
     * Only a successful code request sets this. updatePassword() refuses while it is empty, so a
     * code must first be requested on this screen.
     */
    private String msgId = "";

    @Override
    public int setLayout() {
        return R.layout.activity_update_pswd;
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void initSurface() {
        initStatusBar();
        et_phone = findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(this);
        et_code = findViewById(R.id.et_code);
        et_code.addTextChangedListener(this);
        et_old_password = findViewById(R.id.et_old_password);
        et_old_password.addTextChangedListener(this);
        et_password = findViewById(R.id.et_password);
        et_password.addTextChangedListener(this);
        btn_get_code = findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        btn_regist = findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_code:
                sendCode();
                break;
            case R.id.btn_regist:
                updatePassword();
                break;
        }
    }

    private void sendCode() {
        if (!FormatCheckUtils.isPhoneNumber(mobile)) {
            ToastUtils.showStatic(mAct, "手机号码格式错误!");
            return;
        }
        // The countdown starts before the request is sent, so the button stays locked for the full
        // 60 seconds even if the request fails.
        startCount();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The body is the bare phone number text, not wrapped in a JSON object.
        RequestBody requestBody = RequestBody.create(mediaType, mobile);
        App.networkService.getCode(App.TOKEN, requestBody).enqueue(new Callback<GetCode>() {
            @Override
            public void onResponse(Call<GetCode> call, Response<GetCode> response) {
                GetCode body = response.body();
                // On a null body or a nonzero result code, msgId keeps its previous value, so the
                // submit step stays blocked unless an earlier request succeeded.
                if (body == null || body.code != 0) {
                    ToastUtils.showStatic(mAct, body == null ? "请求异常" : body.msg);
                    return;
                }
                // A later successful request overwrites msgId, so only the most recent code is
                // submitted.
                msgId = body.data.msgId;
            }

            @Override
            public void onFailure(Call<GetCode> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    private void updatePassword() {
        // Checks run in a fixed order and stop at the first failure: verification code, new
        // password present, new password length, old password. For example, a 5-character new
        // password such as "12345" is rejected at the length check before the old password is
        // looked at.
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(code)) {
            ToastUtils.showStatic(mAct, "验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showStatic(mAct, "新密码不能为空");
            return;
        }
        if (password.length() < 6) {
            ToastUtils.showStatic(mAct, "新密码至少为6位");
            return;
        }
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showStatic(mAct, "原密码不能为空");
            return;
        }
        // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so a
        // password containing a double quote still yields valid JSON. "newPassword" carries the
        // new value and "password" carries the old one.
        String json = "{" +
                "\"code\": " + JSONObject.quote(code) +
                ",\"msgId\": " + JSONObject.quote(msgId) +
                ",\"newPassword\": " + JSONObject.quote(password) +
                ",\"password\": " + JSONObject.quote(oldPassword) +
                "}";

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, json);

        App.networkService.updatePassword(App.TOKEN, requestBody).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData body = response.body();
                if (body == null || body.code != 0) {
                    ToastUtils.showStatic(mAct, body == null ? "访问异常" : body.msg);
                    return;
                }
                // Stores 0 under "is_exit" before the logout steps below.
                SpUtils.start().saveInt("is_exit", 0);
                ToastUtils.showStatic(mAct, "密码修改成功, 请重新登录");
                Intent intent = new Intent();
                // ACTION_EXIT is inherited; the broadcast is sent before LoginActivity is started
                // and this screen is finished.
                intent.setAction(ACTION_EXIT);
                sendBroadcast(intent);
                JPushInterface.stopPush(mAct);
                startActivity(new Intent(mAct, LoginActivity.class));
                finish();
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "访问错误");
            }
        });
    }


    // Counts down from 60 seconds, keeping the code button disabled until it reaches 0
    private void startCount() {
        countdown = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Emits 60, 59, and so on down to 0, which is 61 values, sleeping one second after
                // each; the blocking sleep runs on an io thread, and the consumer runs on the main
                // thread.
                int count = 60;
                while (count > -1) {
                    e.onNext(count);
                    SystemClock.sleep(1000);
                    --count;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer second) throws Exception {
                        // At 0 the button is unlocked and its label restored. Every earlier value,
                        // starting with 60, shows "(n)秒" and keeps the button disabled.
                        if (second == 0) {
                            btn_get_code.setText("获取验证码");
                            btn_get_code.setEnabled(true);
                            // countdown is assigned right after subscribing, long before 0
                            // arrives, so it is non-null here.
                            countdown.dispose();
                        } else {
                            btn_get_code.setText("(" + second + ")秒");
                            btn_get_code.setEnabled(false);
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdown is null until a code has been requested, so the check avoids disposing
        // nothing.
        if (countdown != null) {
            countdown.dispose();
        }
    }

    /**
     * Empty, as required by TextWatcher; only afterTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All four fields share this watcher, so focus decides which variable receives the text.
        // Trimming turns " 123456 " into "123456", which then passes the 6-character minimum.
        if (et_phone.isFocused()) {
            mobile = s.toString().trim();
        }
        if (et_old_password.isFocused()) {
            oldPassword = s.toString().trim();
        }
        if (et_password.isFocused()) {
            password = s.toString().trim();
        }
        if (et_code.isFocused()) {
            code = s.toString().trim();
        }
    }
}
