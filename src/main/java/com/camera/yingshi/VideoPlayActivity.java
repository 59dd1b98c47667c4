/*
 * Shows the live stream of one cloud camera in portrait and lets the user pause, mute, talk back,
 * record, take a snapshot, change quality and steer the pan-tilt head. The device comes from the
 * "camera" intent extra. onStart builds a fresh EZPlayer, attaches mHandler and starts the speed
 * thread, and onStop interrupts that thread and releases the player, so the other methods rely on
 * a live player between those two calls. Encrypted devices need a verify code, read from the
 * YsCamera table or typed by the user, and the handler writes it to that table once play succeeds.
 * The quality-level and PTZ calls run on an RxJava IO thread and report back on the main thread,
 * while the playback flags mostly change only when the matching SDK call returns success.
 */
package com.camera.yingshi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvolix.gen.YsCameraDao;

import com.dorledex.tangyuan.AppFolder;
import com.dorledex.tangyuan.utils.DPSTransform;
import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.WindowUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoPlayActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Created anew in every onStart and released in onStop; it is null before the first onStart.
     */
    private EZPlayer player;
    private EZDeviceInfo ezDeviceInfo;
    /**
     * Verify code for encrypted devices; it stays null for unencrypted ones, and that value is
     * what the handler stores and what the landscape screen receives.
     */
    private String code;

    private FrameLayout frameLayout;
    private View mk_loader;

    private View operateView;
    private boolean isPlaying = false;
    private boolean isSoundOpen = true;
    private boolean isRecordVideo = false;//是否在录制中
    private boolean isRecordVoice = false;
    /**
     * Quality level 0, 1 or 2 that setVideoLevel last accepted; it is set only on setMode's
     * success path.
     */
    private int currentMode;

    private ImageView ivPlay,ivSound;
    private TextView tvMode,tvSpeed;
    private View startView;

    private View recordView;
    private View speekView;

    private YsCameraDao ysCameraDao;

    private File ysVideoFolder;
    private File ysImgFolder;

    private ImageView ivSpeeking;
    /**
     * Replaced in each onStart; onStop interrupts the current instance.
     */
    private GetSpeedThread speedThread;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        // Portrait is forced here; landscape viewing opens VideoPlayHorizontalActivity instead.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        frameLayout = findViewById(R.id.frame_layout);
        int w = ScreenUtil.getUtils().getScreenWidth(mAct);
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        // The video box keeps a 1.8:1 ratio, e.g. a 1080 px wide screen gives a height of 1080 /
        // 1.8 = 600 px.
        params.height = (int) (w / 1.8d);
        mk_loader = findViewById(R.id.mk_loader);

        operateView = findViewById(R.id.view_operate);
        // The operate bar stays hidden until the handler receives message 102.
        operateView.setVisibility(View.GONE);

        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        startView = findViewById(R.id.view_start);
        startView.setOnClickListener(this);
        ivSound = findViewById(R.id.iv_sound);
        ivSound.setOnClickListener(this);
        tvMode = findViewById(R.id.tv_mode);
        tvMode.setOnClickListener(this);
        tvSpeed = findViewById(R.id.tv_speed);
        recordView = findViewById(R.id.view_record);
        recordView.setOnClickListener(this);
        findViewById(R.id.iv_screen).setOnClickListener(this);
        findViewById(R.id.view_control).setOnClickListener(this);
        findViewById(R.id.view_speek).setOnClickListener(this);
        findViewById(R.id.view_screen_shot).setOnClickListener(this);
        findViewById(R.id.view_video).setOnClickListener(this);

        controlView = findViewById(R.id.view_controler);
        findViewById(R.id.iv_control_close).setOnClickListener(this);
        ivControl = findViewById(R.id.image);
        findViewById(R.id.view_left).setOnTouchListener(this);
        findViewById(R.id.view_right).setOnTouchListener(this);
        findViewById(R.id.view_top).setOnTouchListener(this);
        findViewById(R.id.view_bottom).setOnTouchListener(this);

        speekView = findViewById(R.id.view_speeking);
        findViewById(R.id.iv_speek_close).setOnClickListener(this);
        ivSpeeking = findViewById(R.id.iv_voicing);

        ysCameraDao = GreenDaoHelper.getDao().getYsCameraDao();
        // The "camera" extra is required: getDeviceName is called on it at once.
        ezDeviceInfo = getIntent().getParcelableExtra("camera");
        ((TextView)findViewById(R.id.tv_title)).setText(ezDeviceInfo.getDeviceName());

        ysImgFolder = new File(AppFolder.get(),"ys/img");
        ysVideoFolder = new File(AppFolder.get(),"ys/video");

        // mkdirs also creates the parent "ys" folder when it is absent.
        if (!ysImgFolder.exists()){
            ysImgFolder.mkdirs();
        }

        if (!ysVideoFolder.exists()){
            ysVideoFolder.mkdirs();
        }

        // The surface is added in code, and the player receives its holder through surfaceCreated.
        VideoSurface videoSurface = new VideoSurface(this);
        frameLayout.addView(videoSurface);
    }

    /**
     * SurfaceView that passes its holder to the current player when the surface appears; the
     * Runnable and the drawing fields are not used by the shown code.
     */
    private class VideoSurface extends SurfaceView implements SurfaceHolder.Callback,Runnable {

        public SurfaceHolder mHolder;
        private Canvas mCanvas;
        private boolean mIsDrawing;

        public VideoSurface(Context context) {
            super(context);
            initView();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // If no player exists yet, the holder is only kept in mHolder and not handed to any
            // player here.
            if (player != null){
                player.setSurfaceHold(holder);
            }
            mHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        /**
         * Registers this view for its own surface callbacks and keeps the screen awake while it is
         * shown.
         */
        private void initView() {
            mHolder = getHolder();
            mHolder.addCallback(this);

            setFocusable(true);
            setFocusableInTouchMode(true);
            this.setKeepScreenOn(true);
        }

        @Override
        public void run() {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start makes a new player for the device serial and camera number, paired with the
        // release in onStop.
        player = EZOpenSDK.getInstance().createPlayer(ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getCameraNum());

        speedThread = new GetSpeedThread();
        speedThread.start();
        // The handler is set before any startRealPlay call so the 102/103 results reach mHandler.
        player.setHandler(mHandler);
        // getIsEncrypt() == 0 means no verify code is needed, so playback and sound start at once.
        if (ezDeviceInfo.getIsEncrypt() == 0){
            player.startRealPlay();
            openSound();
        }else {
            // 查询数据库中是否存在该摄像头的密码信息，如果没有要输入密码进行查询，如果有直接加载播发
            List<YsCamera> list = ysCameraDao.queryBuilder().where(YsCameraDao.Properties.Serial.eq(ezDeviceInfo.getDeviceSerial())).build().list();
            // With no stored row, playback waits until the user enters a code in the dialog.
            if (list.size() == 0){
                checkCameraVerfiyCode();
            }else {
                // Only the first row stored for this serial is used, even if several exist.
                code = list.get(0).verifyCode;
                player.setPlayVerifyCode(code);
                player.startRealPlay();
                openSound();
            }
        }
        // Runs on every start; on success it sets the label, sets currentMode to 0 and restarts
        // playback.
        setMode(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player and ends the speed thread created in onStart; the same objects are not
        // used again after this.
        speedThread.interrupt();
        // After release the player is not touched again until onStart creates a new one.
        player.release();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.iv_control_close:
                controlView.setVisibility(View.GONE);
                break;
            case R.id.iv_play:
                if (isPlaying) {
                    stopPlay();
                } else {
                    startPlay();
                }
                break;
            case R.id.iv_sound:
                if (isSoundOpen) {
                    closeSound();
                } else {
                    openSound();
                }
                break;
            // Closing the talk panel ends the talk only if one is running.
            case R.id.iv_speek_close:{
                if (isRecordVoice){
                    stopSpeek();
                }
            }
                break;
            case R.id.tv_mode:
                showModeSelectWindow(tvMode);
                break;
            case R.id.view_control:
                if (controlView.getVisibility() == View.VISIBLE) {
                    controlView.setVisibility(View.GONE);
                } else {
                    controlView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_record:
                // The record indicator is visible only while recording, so tapping it only ever
                // stops a recording.
                if (isRecordVideo) {
                    stopRecordVideo();
                }
                break;
            case R.id.view_screen_shot:
                long shotTime = System.currentTimeMillis();
                File img = new File(ysImgFolder,"/camera_shot"+shotTime+".jpg");
                try {
                    // An empty file is created first; capture runs only when the file is new, and
                    // only a return of 0 from capturePicture shows the path to the user.
                    boolean b = img.createNewFile();
                    if (b) {
                        int save = player.capturePicture(img.getAbsolutePath());
                        if (save == 0) {
                            showInfoWindow("截屏成功, 图片路径: " + img.getAbsolutePath());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_speek: {
                // A second tap while talking only shows a toast, so startVoiceTalk is never called
                // twice in a row.
                if (!isRecordVoice){
                    startSpeek();
                }else {
                    ToastUtils.showStatic(mAct,"已经在录音了");
                }
            }
                break;
            case R.id.view_start:
                startPlay();
                break;
            case R.id.view_video:
                if (!isRecordVideo) {
                    startRecordVideo();
                }else {
                    ToastUtils.showStatic(mAct,"已经在录像了");
                }
                break;
            case R.id.iv_screen:
                // Passes the code, quality mode and sound state so the landscape screen can resume
                // with the same settings; this activity's onStop then releases its own player.
                Intent intent = new Intent(mAct, VideoPlayHorizontalActivity.class);
                intent.putExtra("camera", ezDeviceInfo);
                intent.putExtra("code", code);
                intent.putExtra("mode", currentMode);
                intent.putExtra("isSound", isSoundOpen);
                startActivity(intent);
                break;
        }
    }

    private View controlView;
    private ImageView ivControl;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {
            case R.id.view_bottom:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    control(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                    ivControl.setImageResource(R.drawable.ptz_bottom_sel);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    control(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    ivControl.setImageResource(R.drawable.ptz_bg);
                }
                break;
            case R.id.view_left:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    control(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                    ivControl.setImageResource(R.drawable.ptz_left_sel);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    control(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    ivControl.setImageResource(R.drawable.ptz_bg);
                }
                break;
            case R.id.view_right:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    control(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                    ivControl.setImageResource(R.drawable.ptz_right_sel);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    control(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    ivControl.setImageResource(R.drawable.ptz_bg);
                }
                break;
            case R.id.view_top:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    control(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                    ivControl.setImageResource(R.drawable.ptz_up_sel);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    control(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    ivControl.setImageResource(R.drawable.ptz_bg);
                }
                break;
        }
        return true;
    }

    /**
     * ivSpeeking's background must be an AnimationDrawable, or the cast fails. The panel and the
     * animation are shown only when startVoiceTalk returns true.
     */
    private void startSpeek(){
        boolean voice = player.startVoiceTalk();
        if (voice){
            speekView.setVisibility(View.VISIBLE);
            AnimationDrawable ad = (AnimationDrawable) ivSpeeking.getBackground();
            ad.start();
            isRecordVoice = true;
        }else {
            isRecordVoice = false;
        }
    }

    /**
     * If stopVoiceTalk fails, the flag stays true and the panel stays open, so tapping close again
     * retries.
     */
    private void stopSpeek(){
        boolean voice = player.stopVoiceTalk();
        if (voice){
            speekView.setVisibility(View.GONE);
            AnimationDrawable ad = (AnimationDrawable) ivSpeeking.getBackground();
            ad.stop();
            isRecordVoice = false;
            ToastUtils.showStatic(mAct,"对讲结束");
        }else {
            isRecordVoice = true;
        }
    }

    /**
     * Works like the screenshot case: an empty timestamped .mp4 is created and its path is passed
     * to startLocalRecordWithFile, whose result is logged. The flag and the indicator change only
     * when that call returns true.
     */
    private void startRecordVideo(){
        long id = System.currentTimeMillis();
        File temp = new File(ysVideoFolder,"/camera_video"+id+".mp4");
        try {
            boolean b = temp.createNewFile();
            if (b) {
                boolean b1 = player.startLocalRecordWithFile(temp.getAbsolutePath());
                LogUtils.write("b: "+b1);
                if (b1) {
                    isRecordVideo = true;
                    recordView.setVisibility(View.VISIBLE);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.write(e.getMessage());
        }
    }

    private void stopRecordVideo(){
        // The flag and indicator are cleared only when stopLocalRecord succeeds; on failure the
        // recording is still treated as running.
        boolean b = player.stopLocalRecord();
        if (b) {
            isRecordVideo = false;
            recordView.setVisibility(View.GONE);
            showInfoWindow("录像成功, 文件保存在"+ysVideoFolder.getAbsolutePath()+"中");
        }
    }

    // 云台控制
    private void control(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        // controlPTZ runs on an IO thread with speed 1. The emitter sends a value only when a
        // BaseException is caught, so the info window on the main thread shows only failure
        // messages and a successful move shows nothing.
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    EZOpenSDK.getInstance().controlPTZ(ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getCameraNum(), command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                    emitter.onNext(e.getMessage());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                showInfoWindow(s);
            }
        });
    }

    /**
     * Dims the window to 0.9 alpha and shows a focusable popup one fifth of the screen wide and
     * 111dp tall with the three quality choices. Picking the current mode only dismisses the
     * popup.
     */
    private void showModeSelectWindow(View v){
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.9f;
        getWindow().setAttributes(attributes);
        View contentView = View.inflate(mAct, R.layout.popup_window_ys_mode_select, null);
        int h = DPSTransform.dp2Px(mAct, 37);
        int h1 = DPSTransform.dp2Px(mAct, 111);
        PopupWindow popupWindow = new PopupWindow(contentView, ScreenUtil.getUtils().getScreenWidth(mAct) / 5, h1, true);
        contentView.findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMode != 0) {
                    setMode(0);
                }
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMode != 1) {
                    setMode(1);
                }
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMode != 2) {
                    setMode(2);
                }
                popupWindow.dismiss();
            }
        });
        // The popup is pulled up by 37dp + 111dp + 1px from its drop-down spot; for example, at a
        // density of 3 that is 111 + 333 + 1 = 445 px.
        popupWindow.showAsDropDown(v, 0, -h - h1 - 1);
    }

    private void setMode(int mode){
        // setVideoLevel runs on an IO thread and its result is delivered on the main thread, with
        // any thrown exception going to the error consumer. The captured mode is used for both the
        // SDK call and the UI update.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean b = EZOpenSDK.getInstance().setVideoLevel(ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getCameraNum(), mode);
                emitter.onNext(b);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean b) {
                // On false the label, currentMode and playback are all left as they were.
                if (b) {

                    switch (mode) {
                        case 0:
                            tvMode.setText("流畅");
                            break;
                        case 1:
                            tvMode.setText("均衡");
                            break;
                        case 2:
                            tvMode.setText("高品质");
                            break;
                    }

                    currentMode = mode;

                    // After the level is accepted, playback is stopped and started again.
                    stopPlay();
                    startPlay();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                showInfoWindow(throwable.getMessage());
            }
        });
    }

    /**
     * The icon and isSoundOpen change only if openSound succeeds; on failure the UI keeps its
     * previous state.
     */
    private void openSound() {
        boolean openSuc = player.openSound();
        if (openSuc) {
            ivSound.setImageResource(R.drawable.live_btn_sound_on);
            isSoundOpen = true;
        }
    }

    private void closeSound(){
        boolean closeSuc = player.closeSound();
        if (closeSuc) {
            ivSound.setImageResource(R.drawable.live_btn_sound_off);
            isSoundOpen = false;
        }
    }

    /**
     * On success the pause icon becomes play and the start overlay is shown again, and view_start
     * calls startPlay from it.
     */
    private void stopPlay(){
        boolean success = player.stopRealPlay();
        if (success) {
            ivPlay.setImageResource(R.drawable.record_btn_play);
            isPlaying = false;
            startView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loader is shown before the call and hidden only by handler message 102 or 103. A true
     * return sets isPlaying at once, and message 102 sets it again.
     */
    private void startPlay(){
        startView.setVisibility(View.GONE);
        mk_loader.setVisibility(View.VISIBLE);
        boolean b = player.startRealPlay();
        if (b) {
            ivPlay.setImageResource(R.drawable.record_btn_pause);
            isPlaying = true;
        }
    }

    /**
     * Receives the player's callbacks: 102 is play success, 103 is play failure, and for 134 the
     * payload is a "width:height" string.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // play success
                case 102:
                    LogUtils.write("play success");
                    isPlaying = true;
                    // Adds a row with the serial, camera number and current code on every
                    // successful play; onStart looks this table up by serial to skip the code
                    // dialog next time.
                    ysCameraDao.insert(new YsCamera(null, ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getCameraNum(), code));
                    operateView.setVisibility(View.VISIBLE);
                    mk_loader.setVisibility(View.GONE);
                    break;
                // play failed
                case 103:
                    mk_loader.setVisibility(View.GONE);
                    // For 103, msg.obj is expected to be an ErrorInfo, and its four fields are
                    // shown in the info window.
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    int errorCode = errorInfo.errorCode;
                    String moduleCode = errorInfo.moduleCode;
                    String description = errorInfo.description;
                    String sulution = errorInfo.sulution;
                    showInfoWindow("错误码:" + errorCode + ", 模块错误码:" + moduleCode + ", 失败原因:" + description + ", 解决方案:" + sulution);
                    break;
                case 134:
                    try {
                        // A payload without a colon, or with non-numeric parts, throws and is
                        // caught here, so a bad message is ignored.
                        String[] results = ((String) msg.obj).split(":");
                        int videoWidth = Integer.parseInt(results[0]);
                        int videoHeight = Integer.parseInt(results[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class GetSpeedThread extends Thread {
        /**
         * Byte counter seen at the previous tick; it starts at 0, so the first tick divides the
         * player's whole count so far by 3000.
         */
        long lastFlow = 0;

        @Override
        public void run() {
            for (; ; ) {
                // The interrupt is checked only after each 3-second sleep, so the thread ends
                // within one tick of onStop without reading the released player.
                SystemClock.sleep(3 * 1000);
                // Interrupted by onStop: the player is released, so the thread ends here.
                if (isInterrupted()) return;
                long flow = player.getStreamFlow();
                // Difference over 3000 ms, e.g. readings of 900000 then 1200000 give 300000 / 3000
                // = 100, shown as "100k/s". A reading below the previous one is clamped to 0.
                long b = (flow - lastFlow) / (3 * 1000);
                if (b < 0) b = 0;
                final long speed = b;
                // The label is updated through runOnUiThread, because this loop runs off the main
                // thread.
                runOnUiThread(() -> tvSpeed.setText(speed + "k/s"));
                lastFlow = flow;
            }
        }
    }

    @Override
    protected void showInfoWindow(String explain) {
        WindowUtils utils = new WindowUtils();
        utils.create(mAct, R.layout.window_info_ys_camera, 0, 0, (dialog, parent) -> {
            TextView tv = parent.findViewById(R.id.tv_explain);
            tv.setText(explain);
            parent.findViewById(R.id.commit).setOnClickListener(v -> dialog.dismiss());
        });
    }

    /**
     * Asks for the device's verify code. An empty or blank entry leaves the dialog open. Otherwise
     * the code is saved in the code field, playback and sound start, and the handler stores the
     * code when play succeeds.
     */
    private void checkCameraVerfiyCode(){
        WindowUtils utils = new WindowUtils();
        utils.create(mAct,R.layout.window_input_ys_camera_verfiy_code, 0, 0, (dialog, parent) -> {
            EditText et = parent.findViewById(R.id.et_code);
            parent.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
            parent.findViewById(R.id.commit).setOnClickListener(v -> {
                code = et.getText().toString().trim();
                if (TextUtils.isEmpty(code)){
                    return;
                }
                player.setPlayVerifyCode(code);
                player.startRealPlay();
                openSound();
                dialog.dismiss();
            });
        });
    }
}
