/*
 * Plays one camera channel's live stream full screen in landscape through the video SDK's player.
 * initSurface reads the device, verify code, quality mode and sound flag from the launching
 * intent. Each onResume builds a fresh VideoSurface inside the frame layout, creates and starts a
 * player, then calls setMode. setMode sets the quality level off the main thread and, when the SDK
 * reports success, restarts the stream with sound on or off. onPause tears these pieces down in
 * reverse order. Player events arrive on mHandler, which hides the loader, reports errors in a
 * dialog or resizes the frame to the video's aspect ratio.
 */
package com.camera.yingshi;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.ScreenUtil;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.utils.WindowUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 横屏播放
 */
public class VideoPlayHorizontalActivity extends BaseActivity{

    /**
     * Device read from the "camera" intent extra; its serial and camera number address both the
     * player and the quality-level call, and its name fills the title.
     */
    private EZDeviceInfo ezDeviceInfo;
    private FrameLayout frameLayout;
    private EZPlayer player;
    private View mk_loader;
    private View titleView;
    /**
     * Read from the "isSound" extra, defaulting to true; setMode uses it to choose openSound or
     * closeSound before restarting the stream.
     */
    private boolean isSound;
    /**
     * Passed unchanged to setVideoLevel in setMode on every resume.
     */
    private int mode;//设备清晰度模式，默认 0
    /**
     * Verify code from the "code" extra, handed to the player before startRealPlay.
     */
    private String code;
    /**
     * Recreated on every onResume and removed in onPause, so the frame layout holds at most one
     * surface at a time.
     */
    private VideoSurface videoSurface;
    /**
     * Subscription from the latest setMode call, kept so that onPause can dispose it before the
     * player is released.
     */
    private Disposable modeDisposable;

    @Override
    public int setLayout() {
        return R.layout.activity_video_play_horizontal;
    }

    @Override
    public void initSurface() {
        setFullScreen();
        /** 设置横屏显示 **/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        frameLayout = findViewById(R.id.frame_layout);
        mk_loader = findViewById(R.id.mk_loader);
        titleView = findViewById(R.id.title_bar);
        findViewById(R.id.iv_back).setOnClickListener(VideoPlayHorizontalActivity.this);
        // The caller must supply this extra, because the device name is read from it a few lines
        // below without a null check.
        ezDeviceInfo = getIntent().getParcelableExtra("camera");
        code = getIntent().getStringExtra("code");
        mode = getIntent().getIntExtra("mode",0);
        // When the extra is absent, sound is turned on.
        isSound = getIntent().getBooleanExtra("isSound",true);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(ezDeviceInfo.getDeviceName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface reaches the player through surfaceCreated once Android has created it, so it
        // can be added before the player exists.
        videoSurface = new VideoSurface(this);
        frameLayout.addView(videoSurface);
        player = EZOpenSDK.getInstance().createPlayer(ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getCameraNum());
        // Playback results and video-size changes are delivered as messages to mHandler.
        player.setHandler(mHandler);
        player.setPlayVerifyCode(code);
        player.startRealPlay();
        // The stream is already running here; setMode stops and restarts it only if the level
        // change succeeds.
        setMode(mode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the createPlayer and addView calls in onResume.
        modeDisposable.dispose();
        // Disposing first means a late setVideoLevel result is dropped instead of calling
        // stop/start on a released player.
        player.release();
        // Without this removal, the next onResume would add a second surface next to the old one.
        frameLayout.removeView(videoSurface);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Full-size SurfaceView whose holder is handed to the player, and which toggles the title bar
     * when tapped.
     */
    private class VideoSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable, View.OnClickListener {
        /**
         * SurfaceView持有器
         **/
        public SurfaceHolder mHolder;
        private Canvas mCanvas;

        /**
         * 渲染标志位
         **/
        private boolean mIsDrawing;

        public VideoSurface(Context context) {
            super(context);
            initView();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is stored either way; it is handed to the player only when one already
            // exists.
            if (player != null) {
                player.setSurfaceHold(holder);
            }
            mHolder = holder;
        }

        private void initView() {
            mHolder = getHolder();
            // Registering itself as callback is what makes surfaceCreated pass the holder on to
            // the player.
            mHolder.addCallback(this);
            setFocusable(true);
            // Keeps the display awake for as long as this view is shown.
            this.setKeepScreenOn(true);
            setOnClickListener(this);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        @Override
        public void run() {
        }

        @Override
        public void onClick(View v) {
            // Any state other than VISIBLE, including GONE, becomes VISIBLE; a visible bar becomes
            // INVISIBLE, which keeps its layout space.
            if (titleView.getVisibility() != View.VISIBLE) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * setVideoLevel runs on an io thread and its Boolean result is handled on the main thread. On
     * true, the stream is stopped, sound is set and the stream is restarted. On false nothing
     * happens. A thrown error shows its message in the info dialog.
     */
    private void setMode(final int mode)
    {
        modeDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(EZOpenSDK.getInstance().setVideoLevel(ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getCameraNum(),mode));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean){
                    //先停再开
                    player.stopRealPlay();//先停
                    // Sound is applied between stop and start so that the restarted stream opens
                    // with the chosen audio state.
                    if (isSound){
                        player.openSound();
                    }else{
                        player.closeSound();
                    }
                    player.startRealPlay();

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                showInfoWindow(throwable.getMessage());
            }
        });
    }

    @Override
    protected void showInfoWindow(final String info)
    {
        // Builds a dialog from window_info_ys_camera, puts the given text in tv_explain and
        // dismisses the dialog when commit is tapped.
        new WindowUtils().create(mAct, R.layout.window_info_ys_camera, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View view) {
                TextView tv_explain = view.findViewById(R.id.tv_explain);
                tv_explain.setText(info);
                view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * these UI updates run on the main thread.
     */
    private Handler mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 102: // 播放成功
                            mk_loader.setVisibility(View.GONE);
                            break;
                        case 103: // 播放失败
                            mk_loader.setVisibility(View.GONE);
                            // The failure payload is cast to the SDK's ErrorInfo, and its four
                            // fields are joined into a single dialog message.
                            ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                            int errorCode = errorInfo.errorCode;
                            String moduleCode = errorInfo.moduleCode;
                            String description = errorInfo.description;
                            String sulution = errorInfo.sulution;
                            showInfoWindow("错误码:" + errorCode + ", 模块错误码:" + moduleCode + ", 失败原因:" + description + ", 解决方案:" + sulution);
                            break;

                        case 134: // 视频尺寸变化，格式 "宽:高"
                            // A bad payload is caught and only logged, and the layout is left as
                            // it was. Examples are a missing ":", non-numbers or a zero height.
                            try {
                                String tempString = (String) msg.obj;
                                String [] result = tempString.split(":");
                                int mVideoWidth = Integer.parseInt(result[0]);
                                int mVideoHeight = Integer.parseInt(result[1]);
                                ScreenUtil.getUtils().getScreenWidth(mAct);
                                int mSurfaceHeight = ScreenUtil.getUtils().getScreenHeight(mAct);
                                // Screen height scaled by the video's width-to-height ratio.
                                // Example: a 1080 screen and a "1920:1080" stream give
                                // 1080*1920/1080 = 1920. Multiplying before dividing keeps integer
                                // precision.
                                int width = mSurfaceHeight * mVideoWidth / mVideoHeight;
                                // Only the width changes; the height set by the layout is kept,
                                // and requestLayout makes the new width take effect.
                                frameLayout.getLayoutParams().width = width;
                                frameLayout.requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;
                    }
                }
            };

}
