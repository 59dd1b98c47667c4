// Stand-in for the EZVIZ SDK player: plays a camera of the EZOpenSDK stand-in and reports through the handler.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

import java.io.FileOutputStream;
import java.io.IOException;

public class EZPlayer {
    private final EZOpenSDK sdk;
    private final String serial;
    private Handler handler;
    private SurfaceHolder holder;
    private String verifyCode;
    private boolean playing, sound, talking;
    private long flow, since, rate, recordFrom;
    private FileOutputStream record;

    EZPlayer(EZOpenSDK sdk, String serial) {
        this.sdk = sdk;
        this.serial = serial;
    }

    /**
     * This stub stores the holder but never draws on it, unlike the real player, which renders
     * video onto it.
     */
    public void setSurfaceHold(SurfaceHolder holder) {
        this.holder = holder;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayVerifyCode(String code) {
        verifyCode = code;
    }

    public boolean startRealPlay() {
        EZOpenSDK.Cam c = sdk.find(serial);
        String error = c == null ? "设备不存在" : !c.online ? "设备不在线"
                : c.encrypted && verifyCode == null ? "设备已加密，需要验证码"
                : c.encrypted && !verifyCode.equals(c.verifyCode) ? "设备验证码错误" : null;
        if (error == null) {
            if (!playing) {
                since = SystemClock.elapsedRealtime();
                rate = 40 << sdk.level(serial);
                playing = true;
            }
            if (handler != null) {
                handler.obtainMessage(102).sendToTarget();
                handler.obtainMessage(134, "1280:720").sendToTarget();
            }
        } else if (handler != null) {
            ErrorInfo info = new ErrorInfo();
            info.errorCode = c == null ? 120002 : !c.online ? 2003 : 2004;
            info.moduleCode = "realplay";
            info.description = error;
            info.sulution = c != null && c.online ? "请输入正确的设备验证码" : "请检查设备";
            handler.obtainMessage(103, info).sendToTarget();
        }
        return true;
    }

    public boolean stopRealPlay() {
        flow = getStreamFlow();
        playing = false;
        return true;
    }

    public boolean openSound() {
        sound = true;
        return true;
    }

    public boolean closeSound() {
        sound = false;
        return true;
    }

    public boolean startVoiceTalk() {
        talking = true;
        return true;
    }

    public boolean stopVoiceTalk() {
        talking = false;
        return true;
    }

    public long getStreamFlow() {
        return flow + (playing ? (SystemClock.elapsedRealtime() - since) * rate : 0);
    }

    public int capturePicture(String path) {
        if (!playing) return -1;
        // The real EZPlayer saves the current video frame, but this stub writes a blank dark grey
        // 320 by 180 JPEG.
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 80, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    public boolean startLocalRecordWithFile(String path) {
        if (!playing) return false;
        try {
            record = new FileOutputStream(path);
            recordFrom = getStreamFlow();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean stopLocalRecord() {
        if (record == null) return false;
        try {
            // The real SDK saves the recorded video, but this stub writes zero-filled bytes sized
            // from the elapsed-time stream count, capped at 1 MiB.
            record.write(new byte[(int) Math.min(getStreamFlow() - recordFrom + 1, 1 << 20)]);
            record.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        record = null;
        return true;
    }

    public void release() {
        stopLocalRecord();
        stopRealPlay();
        talking = false;
        handler = null;
        holder = null;
    }
}
