/*
 * Runs the registration screen. A shared text watcher copies the trimmed text of whichever field
 * has focus into mobile, code or password. The get-code button checks the mobile number, starts a
 * 60-second countdown that locks the button, and requests an SMS code whose msgId is kept. The
 * register button checks all fields and posts them with msgId as JSON, finishing the screen on
 * success. The countdown is disposed when it reaches zero or when the activity is destroyed.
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

import com.dorledex.tangyuan.utils.FormatCheckUtils;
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

public class RegistActivity extends BaseActivity implements TextWatcher {
    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    private Button btn_get_code;
    private View btn_regist;
    /**
     * Countdown subscription, disposed when it reaches zero and in onDestroy.
     */
    private Disposable countdown;
    //接口数据
    private String mobile = "";
    private String password = "";
    private String code = "";
    /**
     * Empty until a getCode call succeeds, so register refuses to run until a code has been
     * requested.
     */
    private String msgId = "";

    @Override protected void setStatusBar() {
        setTitleBar();
    }

    @Override public void initSurface() {
        initStatusBar();
        et_phone = findViewById(R.id.et_phone);
        // One watcher serves all three fields; afterTextChanged uses focus to decide which value
        // to update.
        et_phone.addTextChangedListener(this);
        et_code = findViewById(R.id.et_code);
        et_code.addTextChangedListener(this);
        et_password = findViewById(R.id.et_password);
        et_password.addTextChangedListener(this);
        btn_get_code = findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        btn_regist = findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
        findViewById(R.id.tv_read).setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_get_code:
                sendCode();
                break;
            case R.id.btn_regist:
                register();
                break;
            case R.id.tv_read: //跳转用户协议页面
                startActivity(new Intent(mAct, YszcActivity.class));
                break;
        }
    }

    private void register() {
        // Checks run in order (phone format, code and msgId, empty password, length), and the
        // first failure shows a toast and returns.
        if (!FormatCheckUtils.isPhoneNumber(mobile)) {
            ToastUtils.showStatic(mAct, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(code)) {
            ToastUtils.showStatic(mAct, "验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showStatic(mAct, "新密码不能为空");
            return;
        }
        // Length is counted after trimming: "12345" is rejected and "123456" passes.
        if (password.length() < 6) {
            ToastUtils.showStatic(mAct, "新密码至少为6位");
            return;
        }
        // JSONObject.quote wraps each value in quotes and escapes quotes and backslashes, so a
        // code of 1234 becomes "1234" in the body.
        String json = "{\"code\":" + JSONObject.quote(code) + "," +
                "\"mobile\":" + JSONObject.quote(mobile) + "," +
                "\"msgId\":" + JSONObject.quote(msgId) + "," +
                "\"password\":" + JSONObject.quote(password) + "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        App.networkService.register(body).enqueue(new Callback<ResultNoData>() {
            @Override public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                if (result != null && result.code == 0) {
                    // The toast still uses mAct after finish() is called, so it shows while the
                    // screen closes.
                    finish();
                    ToastUtils.showStatic(mAct, "用户注册成功, 请登录");
                } else
                    ToastUtils.showStatic(mAct, result == null ? "请求异常" : result.msg);
            }
            @Override public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    private void sendCode() {
        if (!FormatCheckUtils.isPhoneNumber(mobile)) {
            ToastUtils.showStatic(mAct, "手机号码格式错误!");
            return;
        }
        // The countdown starts before the request and runs whatever the response is, so a failed
        // request still locks the button for the full minute.
        startCount();
        // The body is the bare mobile string, not a JSON object.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),mobile);
        App.networkService.getCode(App.TOKEN, body).enqueue(new Callback<GetCode>() {
            @Override public void onResponse(Call<GetCode> call, Response<GetCode> response) {
                GetCode result = response.body();
                if (result != null && result.code == 0) {
                    // Each successful request overwrites msgId, so register sends the id from the
                    // latest code request.
                    msgId = result.data.msgId;
                } else
                    ToastUtils.showStatic(mAct, result == null ? "请求异常" : result.msg);
            }
            @Override public void onFailure(Call<GetCode> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    private void startCount() {
        // Emits 60 down to 0, sleeping one second after each value on an io thread: 61 values over
        // about 61 seconds.
        countdown = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override public void subscribe(ObservableEmitter<Integer> emitter){
                for (int i = 60; i > -1; i--) {
                    emitter.onNext(i);
                    SystemClock.sleep(1000);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override public void accept(Integer second) {
                // At zero the button text and enabled state are restored and the subscription is
                // disposed.
                if (second == 0) {
                    btn_get_code.setText("获取验证码");
                    btn_get_code.setEnabled(true);
                    countdown.dispose();
                } else {
                    // For example, the first value shows "(60)秒" with the button disabled.
                    btn_get_code.setText("(" + second + ")秒");
                    btn_get_code.setEnabled(false);
                }
            }
        });
    }

    @Override public int setLayout() { return R.layout.activity_regist; }
    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
    @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override public void afterTextChanged(Editable editable) {
        // Only the focused field's value is updated, so text that changes in an unfocused field is
        // not copied.
        if (et_phone.isFocused())
            mobile = editable.toString().trim();
        if (et_password.isFocused())
            password = editable.toString().trim();
        if (et_code.isFocused())
            code = editable.toString().trim();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its consumer no longer updates the button after the activity is
        // destroyed.
        if (countdown != null)
            countdown.dispose();
    }
}
