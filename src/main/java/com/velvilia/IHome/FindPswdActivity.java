/*
 * Resets a forgotten password with two requests. First it asks for an SMS verification code for
 * the phone number; then it sends that code, the phone number, the returned msgId and the new
 * password as JSON. One TextWatcher keeps mobile, code and password in fields, and both button
 * handlers read those fields, so each button acts on the latest typed values. Asking for a code
 * starts a 60-second countdown that disables the button. resetPswd sends nothing until a msgId has
 * arrived from that request, and onDestroy disposes the countdown subscription.
 */
package com.velvilia.IHome;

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

import org.json.JSONException;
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

public class FindPswdActivity extends BaseActivity implements TextWatcher {
    private EditText et_phone, et_password, et_code;
    private View btn_regist;
    /**
     * Trimmed copies of the three inputs, set only by afterTextChanged. They start empty, so
     * validation fails until the user types.
     */
    private String mobile = "", password = "", code = "";
    private Button btn_get_code;
    private Disposable countdown;

    /**
     * Id returned by a successful code request and sent back in the reset body. While it is empty,
     * resetPswd will not send.
     */
    private String msgId = "";

    @Override
    public int setLayout() {
        return R.layout.activity_find_pswd;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        et_phone = findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(this);
        et_code = findViewById(R.id.et_code);
        et_code.addTextChangedListener(this);
        et_password = findViewById(R.id.et_password);
        et_password.addTextChangedListener(this);
        btn_get_code = findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);

        btn_regist = findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_code:
                sendCode();
                break;
            case R.id.btn_regist:
                resetPswd();
                break;
        }
    }

    private void sendCode() {
        if (!FormatCheckUtils.isPhoneNumber(mobile)) {
            ToastUtils.showStatic(mAct, "手机号码格式错误!");
            return;
        }

        // The countdown starts before the request completes, so a failed request still keeps the
        // button disabled for the full period.
        startCount();
        MediaType mt = MediaType.parse("application/json; charset=utf-8");
        // The body is the raw phone number text, sent with a JSON media type.
        RequestBody body = RequestBody.create(mt, mobile);
        App.networkService.getCode(App.TOKEN, body).enqueue(new Callback<GetCode>() {
            @Override
            public void onResponse(Call<GetCode> call, Response<GetCode> response) {
                GetCode result = response.body();
                if (result != null && result.code == 0) {
                    // A successful code request shows no toast; its only effect is storing msgId.
                    msgId = result.data.msgId;
                } else {
                    String msg = result == null ? "请求异常" : result.msg;
                    ToastUtils.showStatic(mAct, msg);
                }
            }

            @Override
            public void onFailure(Call<GetCode> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    private void resetPswd() {
        if (!FormatCheckUtils.isPhoneNumber(mobile)) {
            ToastUtils.showStatic(mAct, "请输入正确的手机号码");
            return;
        }

        // Needs both a received msgId and a typed code. Tapping reset before any code request has
        // succeeded therefore shows the empty-code toast.
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(code)) {
            ToastUtils.showStatic(mAct, "验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showStatic(mAct, "新密码不能为空");
            return;
        }

        // The length is checked on the trimmed value. For example, " abc12 " trims to "abc12",
        // which has length 5 and is rejected.
        if (password.length() < 6) {
            ToastUtils.showStatic(mAct, "新密码至少为6位");
            return;
        }

        String str;
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("mobile", mobile);
            json.put("msgId", msgId);
            json.put("newPassword", password);
            str = json.toString();
        } catch (JSONException e) {
            // If the JSON cannot be built, the reset stops silently, with no toast.
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);

        // Unlike getCode, this call sends no token.
        App.networkService.findPswd(body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                if (result != null && result.code == 0) {
                    ToastUtils.showStatic(mAct, "密码重置成功, 请用新密码重新登陆");
                    finish();
                } else {
                    String msg = result == null ? "请求异常" : result.msg;
                    ToastUtils.showStatic(mAct, msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    // 60-second countdown on the "get code" button
    private void startCount() {
        countdown = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                // Emits 61 values, from 60 down to 0, one second apart. The loop runs on an io
                // thread so the sleeps do not block the UI; observeOn moves each value to the main
                // thread so it can touch the button.
                for (int i = 60; i > -1; i--) {
                    emitter.onNext(i);
                    SystemClock.sleep(1000);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer second) {
                        // At 0 the button gets its original label back and is enabled again. Every
                        // other value shows the remaining seconds and keeps the button disabled;
                        // for example, 60 shows "(60)" followed by the seconds suffix.
                        if (second == 0) {
                            btn_get_code.setText("获取验证码");
                            btn_get_code.setEnabled(true);
                        } else {
                            btn_get_code.setText("(" + second + ")秒");
                            btn_get_code.setEnabled(false);
                        }
                    }
                });
    }

    // One watcher serves all three fields; the focused field is the one being edited
    @Override
    public void afterTextChanged(Editable s) {
        // Only the focused field updates its copy, so text set while no field has focus, such as
        // by setText, is not captured.
        if (et_phone.isFocused()) mobile = s.toString().trim();
        if (et_password.isFocused()) password = s.toString().trim();
        if (et_code.isFocused()) code = s.toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field holds only the most recent countdown. Disposing it stops any more button
        // updates once the screen is destroyed.
        if (countdown != null) countdown.dispose();
    }
}
