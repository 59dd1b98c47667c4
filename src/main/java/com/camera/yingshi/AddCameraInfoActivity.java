/*
 * Lets the user enter or scan a device's serial number, type and verification code, asks EZOpenSDK
 * on an IO thread whether that device can be added, and reacts to the answer. An error-free probe
 * opens CameraInfoActivity with the device's default picture and name. An error code opens a
 * message dialog, except that two offline-device codes offer network setup through a password
 * dialog instead. settingWifi then starts whichever Wi-Fi configuration modes the last probe
 * result supports, and the SDK callbacks report progress in tvMsg. The serial, code and
 * probe-result fields are shared state, so commit and a finished probe must come before
 * settingWifi.
 */
package com.camera.yingshi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.ui.gateway.ScanActivity;
import com.velvilia.IHome.utils.SystemUtils;
import com.velvilia.IHome.utils.WindowUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AddCameraInfoActivity extends BaseActivity {
    private View loadingView;
    private EditText etSerial, etType, etCode;
    private String serial, type, code;

    private View loadingWifi;
    private TextView tvMsg;
    /**
     * Receives progress from the smart-config and sound-wave modes started in settingWifi and
     * writes one status line per listed state into tvMsg; any other state leaves the previous text
     * in place.
     */
    private EZOpenSDKListener.EZStartConfigWifiCallback configCallback = new EZOpenSDKListener.EZStartConfigWifiCallback() {
        @Override
        public void onStartConfigWifiCallback(String s, EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
            switch (ezWifiConfigStatus) {
                case DEV_CONNECTED_WIFI: // 设备连接上WiFi
                    tvMsg.setText("设备连接WiFi成功");
                    break;
                case DEV_REGISTED: // 设备注册成功
                    tvMsg.setText("设备注册平台成功");
                    break;
                case DEV_CONFING: // 设备正在配置
                    tvMsg.setText("设备正在连接WiFi");
                    break;
                // A timeout only changes the text: loadingWifi stays visible until stopSetWifi
                // hides it.
                case TIMEOUT:
                    tvMsg.setText("超时");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_add_camera_info;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        etSerial = findViewById(R.id.et_serial);
        etType = findViewById(R.id.et_type);
        etCode = findViewById(R.id.et_code);
        loadingView = findViewById(R.id.view_loading);
        // The activity itself is the click listener for the scan, commit and Wi-Fi cancel buttons,
        // all routed through onClick below.
        findViewById(R.id.iv_scan).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);

        loadingWifi = findViewById(R.id.wifi_loading);
        findViewById(R.id.wifi_cancel).setOnClickListener(this);
        tvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_scan:
                // Request code 0 is the value onActivityResult checks to recognise the scanner's
                // answer.
                startActivityForResult(new Intent(mAct, ScanActivity.class), 0);
                break;
            case R.id.tv_commit:
                // Kept in fields rather than locals because settingWifi later passes serial and
                // code to the Wi-Fi configuration calls.
                serial = etSerial.getText().toString().trim();
                type = etType.getText().toString().trim();
                code = etCode.getText().toString().trim();
                // Fields are checked in the order serial, type, code, and only the first empty one
                // is reported; trimming makes a whitespace-only entry count as empty.
                if (TextUtils.isEmpty(serial)) {
                    ToastUtils.showStatic(mAct, "设备序列号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(type)) {
                    ToastUtils.showStatic(mAct, "设备类型不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showStatic(mAct, "设备验证码不能为空");
                    return;
                }
                // Only serial and type go to the probe; the verification code is checked here but
                // first used in settingWifi.
                getDeviceInfo(serial, type);
                break;
            case R.id.wifi_cancel:
                stopSetWifi();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result with result_type 1 and a non-null result_string reaches handleDecode; a
        // cancelled scan or any other type leaves the text fields as they were.
        if (requestCode == 0 && intent!=null){
            Bundle extras = intent.getExtras();
            if (extras!=null){
                int resultType = extras.getInt("result_type");
                if (resultType == 1) {
                    String result = extras.getString("result_string");
                    if (result!=null){
                        handleDecode(result);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A probe still running would open a screen or a dialog on this closed one.
        if (probeDisposable != null) {
            probeDisposable.dispose();
        }
    }

    /**
     * Overwritten by every probe result, failed ones included, so settingWifi works with the
     * device from the most recently finished probe.
     */
    private EZProbeDeviceInfo ezProbeDeviceInfo;
    private Disposable probeDisposable;
    /**
     * Shows loadingView, runs the blocking probeDeviceInfo call on an IO thread and delivers its
     * single result on the main thread, where loadingView is hidden again before either branch
     * runs.
     */
    private void getDeviceInfo(final String serial, final String type) {
        loadingView.setVisibility(View.VISIBLE);
        // Each commit replaces probeDisposable, so onDestroy disposes only the most recent probe.
        probeDisposable = Observable.create(new ObservableOnSubscribe<EZProbeDeviceInfoResult>() {
            @Override
            public void subscribe(ObservableEmitter<EZProbeDeviceInfoResult> emitter) throws Exception {
                emitter.onNext(EZOpenSDK.getInstance().probeDeviceInfo(serial, type));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EZProbeDeviceInfoResult>() {
                    @Override
                    public void accept(EZProbeDeviceInfoResult result) {
                        loadingView.setVisibility(View.GONE);
                        BaseException exception = result.getBaseException();
                        // Stored before the exception check, so an error result also replaces the
                        // previous probe info that settingWifi reads.
                        ezProbeDeviceInfo = result.getEZProbeDeviceInfo();
                        if (exception == null) {
                            // The "img" and "name" extras are the keys CameraInfoActivity reads.
                            Intent intent = new Intent(mAct, CameraInfoActivity.class);
                            intent.putExtra("img", ezProbeDeviceInfo.getDefaultPicPath());
                            intent.putExtra("name", ezProbeDeviceInfo.getDisplayName());
                            startActivity(intent);
                            return;
                        }
                        // Each listed code maps to a fixed message: 120023 and 120029 use the
                        // two-button Wi-Fi dialog, every other listed code uses the one-button
                        // dialog, and unlisted codes get the generic request-failure text.
                        switch (exception.getErrorCode()) {
                            case 120002:
                                showInfoWindow("设备不存在");
                                break;
                            case 120020:
                                showInfoWindow("设备在线，已经被自己添加");
                                break;
                            case 120022:
                                showInfoWindow("设备在线，已经被别的用户添加");
                                break;
                            case 120023:
                                showInfoWindowForWifi("设备不在线，未被用户添加, 需要对其进行网络配置吗?");
                                break;
                            case 120024:
                                showInfoWindow("设备不在线，已经被别的用户添加");
                                break;
                            case 120029:
                                showInfoWindowForWifi("设备不在线，已经被自己添加, 需要对其进行网络配置吗?");
                                break;
                            default:
                                showInfoWindow("请求异常");
                                break;
                        }
                    }
                });
    }

    /**
     * One-button dialog whose commit button only dismisses it, so the user stays on this screen to
     * correct the input.
     */
    @Override
    protected void showInfoWindow(final String message) {
        new WindowUtils().create(mAct, R.layout.window_info_ys_camera, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View contentView) {
                TextView tvExplain = contentView.findViewById(R.id.tv_explain);
                tvExplain.setText(message);
                contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Two-button variant: cancel only dismisses, while commit dismisses and moves on to the
     * password dialog that leads to network setup.
     */
    private void showInfoWindowForWifi(final String message) {
        new WindowUtils().create(mAct, R.layout.window_info_ys_camera_for_wifi, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View contentView) {
                TextView tvExplain = contentView.findViewById(R.id.tv_explain);
                tvExplain.setText(message);
                contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showPswdWindow();
                    }
                });
            }
        });
    }

    /**
     * The SSID is read once, when this method runs, and that value is used for configuration even
     * if the phone's network changes while the dialog is open.
     */
    private void showPswdWindow() {
        final String ssid = SystemUtils.getSSID(this);
        new WindowUtils().create(mAct, R.layout.window_input_password, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View contentView) {
                EditText et_ssid = contentView.findViewById(R.id.et_ssid);
                final EditText et_pswd = contentView.findViewById(R.id.et_pswd);
                contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pswd = et_pswd.getText().toString().trim();
                        // An empty or whitespace-only password leaves the dialog open and starts
                        // nothing.
                        if (TextUtils.isEmpty(pswd)) {
                            return;
                        }
                        settingWifi(pswd, ssid);
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Each support flag is tested independently: AP mode starts when getSupportAP() is 2, smart
     * config when getSupportWifi() is 3, and sound wave when getSupportSoundWave() is 1. A device
     * with AP 2 and sound wave 1 gets AP and sound-wave configuration started together, and a
     * device matching none starts nothing.
     */
    private void settingWifi(String pswd, String ssid) {
        // loadingWifi is shown before the null check, so it also stays up when no probe info
        // exists and nothing is started.
        loadingWifi.setVisibility(View.VISIBLE);
        LogUtils.write("serial:" + serial + ", ssid:" + ssid);
        if (ezProbeDeviceInfo == null) {
            LogUtils.write("未查询到设备信息");
            return;
        }
        if (ezProbeDeviceInfo.getSupportAP() == 2) {
            LogUtils.write("选择设备热单配网");
            // AP mode reports through apConfigCallback, while the smart and sound-wave modes
            // report through configCallback.
            EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssid, pswd, serial, code, apConfigCallback);
        }
        if (ezProbeDeviceInfo.getSupportWifi() == 3) {
            LogUtils.write("选择smartconfig配网");
            EZOpenSDK.getInstance().startConfigWifi(mAct, serial, ssid, pswd, EZConstants.EZWiFiConfigMode.EZWiFiConfigSmart, configCallback);
        }
        if (ezProbeDeviceInfo.getSupportSoundWave() == 1) {
            LogUtils.write("选择声波配网");
            EZOpenSDK.getInstance().startConfigWifi(mAct, serial, ssid, pswd, EZConstants.EZWiFiConfigMode.EZWiFiConfigWave, configCallback);
        }
    }

    /**
     * Status for AP-mode configuration; onErrorNew leaves tvMsg unchanged, so only OnError's
     * failure text reaches the user.
     */
    private APWifiConfig.APConfigCallback apConfigCallback = new APWifiConfig.APConfigCallback() {
        @Override
        public void onSuccess() {
            tvMsg.setText("设备连接WiFi成功");
        }

        @Override
        public void OnError(int i) {
            tvMsg.setText("设备连接失败");
        }

        @Override
        public void onErrorNew(ConfigWifiErrorEnum configWifiErrorEnum) {

        }
    };

    private void stopSetWifi() {
        // AP mode has its own stop; stopConfigWiFi ends the smart and sound-wave modes.
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        // Only this call's result decides whether loadingWifi is hidden; the AP stop's outcome is
        // not consulted.
        boolean stopped = EZOpenSDK.getInstance().stopConfigWiFi();
        if (stopped) {
            loadingWifi.setVisibility(View.GONE);
        }
    }

    /**
     * Splits scanned text into serial, verification code and type and fills the three inputs; it
     * does not probe, so the user still has to press commit.
     */
    public void handleDecode(String result) {
        if (result == null) {
            return;
        }

        // 链接形式的二维码不在此处解析
        if ((result.startsWith("https://") && result.contains("h5/qrcode/intro"))
                || (result.startsWith("http://") && result.contains("smart.jd.com"))) {
            return;
        }

        // 以换行分隔：跳过第一行，其后依次为序列号、验证码、设备类型
        String mSerialNoStr = "";
        String mSerialVeryCodeStr = "";
        String mSerialTypeStr = "";
        int pos_n1 = -1;
        String sep = "";
        String subsep = "";
        // Separators are tried in this array order, so for each split the first pattern that
        // occurs anywhere wins, even if a later pattern appears earlier in the text.
        String n[] = {"\n\r", "\r\n", "\r", "\n"};
        for (String s : n) {
            if (pos_n1 == -1) {
                pos_n1 = result.indexOf(s);
                // A separator found within the last two characters does not end a header line, and
                // the loop then tries the next pattern. For "ABC\n" (length 4), the \n at index 3
                // is above 4 - 3 = 1 and is discarded.
                if (pos_n1 > result.length() - 3)
                    pos_n1 = -1;
                if (pos_n1 != -1)
                    sep = s;
            }
        }
        String subresult = result;
        // Example: "X\nSN1\nCODE\nTYPE" drops the header "X" here and leaves "SN1\nCODE\nTYPE";
        // the next loops take SN1 as serial, CODE as code and TYPE as type. With no usable
        // separator, the whole text is parsed from the serial onward.
        if (pos_n1 != -1)
            subresult = result.substring(pos_n1 + sep.length());
        int pos_n2 = -1;
        for (String s : n) {
            if (pos_n2 == -1) {
                pos_n2 = subresult.indexOf(s);
                if (pos_n2 != -1) {
                    // Text before the next separator is the serial; subsep keeps that separator so
                    // its length can be skipped.
                    mSerialNoStr = subresult.substring(0, pos_n2);
                    subsep = s;
                }
            }
        }
        if (mSerialNoStr != null && pos_n2 != -1) {
            int end = pos_n2 + subsep.length();
            if (end <= subresult.length())
                subresult = subresult.substring(end);
        }
        // Splits off the code line; its own separator is not recorded, and the skip below uses
        // subsep's length from the serial line.
        int pos_n3 = -1;
        for (String s : n) {
            if (pos_n3 == -1) {
                pos_n3 = subresult.indexOf(s);
                if (pos_n3 != -1)
                    mSerialVeryCodeStr = subresult.substring(0, pos_n3);
            }
        }
        if (mSerialNoStr != null && pos_n3 != -1) {
            int end = pos_n3 + subsep.length();
            if (end <= subresult.length())
                subresult = subresult.substring(end);
        }
        // Whatever remains after the code line becomes the type; with no separator left, that is
        // the full remainder.
        if (subresult != null && subresult.length() > 0)
            mSerialTypeStr = subresult;

        // 当只有 1 个 \r\n 的情况
        if (pos_n2 == -1)
            mSerialNoStr = subresult;
        LogUtils.write("mSerialNoStr = " + mSerialNoStr + ",mSerialVeryCodeStr = " + mSerialVeryCodeStr + ",ruleType = " + mSerialTypeStr);
        Log.i("camera_scan", "mSerialNoStr = " + mSerialNoStr + ",mSerialVeryCodeStr = " + mSerialVeryCodeStr + ",ruleType = " + mSerialTypeStr);
        etSerial.setText(mSerialNoStr);
        etCode.setText(mSerialVeryCodeStr);
        etType.setText(mSerialTypeStr);
    }
}
