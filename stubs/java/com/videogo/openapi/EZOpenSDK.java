// Stand-in for the EZVIZ open SDK entry point: the cloud's cameras and accounts come from stubs/data/ezviz.json.
package com.videogo.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EZOpenSDK {
    static class Cam {
        String serial, name, type, verifyCode, owner, cover, config = "smart";
        boolean online, encrypted;
        int channels = 1;
    }

    private static EZOpenSDK instance;
    private final List<Cam> cams = new ArrayList<>();
    private final Map<String, Integer> levels = new ConcurrentHashMap<>();
    private String owner;
    private Handler configHandler;

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
            try (InputStream in = EZOpenSDK.class.getClassLoader().getResourceAsStream("ezviz.json")) {
                instance.cams.addAll(Arrays.asList(new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Cam[].class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void setAccessToken(String token) {
        owner = token != null && token.startsWith("ystoken-") ? token.substring(8) : null;
    }

    synchronized Cam find(String serial) {
        for (Cam c : cams) {
            if (c.serial.equals(serial)) return c;
        }
        return null;
    }

    int level(String serial) {
        Integer l = levels.get(serial);
        return l == null ? 0 : l;
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        if (owner == null) throw new BaseException("accessToken无效", 110002);
        List<EZDeviceInfo> mine = new ArrayList<>();
        synchronized (this) {
            for (Cam c : cams) {
                if (owner.equals(c.owner)) mine.add(info(c));
            }
        }
        int from = Math.min(pageIndex * pageSize, mine.size());
        return new ArrayList<>(mine.subList(from, Math.min(from + pageSize, mine.size())));
    }

    private EZDeviceInfo info(Cam c) {
        List<EZCameraInfo> list = new ArrayList<>();
        for (int i = 1; i <= c.channels; i++) {
            list.add(new EZCameraInfo(c.serial, i, c.channels == 1 ? c.name : c.name + i));
        }
        return new EZDeviceInfo(c.serial, c.name, c.online ? 1 : 2, picture(c.cover), c.channels, list, c.encrypted ? 1 : 0);
    }

    // A cover naming a picture in the data files is copied out so that image loaders can read it as a file.
    private String picture(String name) {
        if (name == null || name.contains("://")) return name;
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        if (!f.exists()) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
                Files.copy(in, f.toPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return f.getAbsolutePath();
    }

    public EZProbeDeviceInfoResult probeDeviceInfo(String serial, String type) {
        Cam c = find(serial);
        if (c == null) return new EZProbeDeviceInfoResult(new BaseException("设备不存在", 120002), null);
        EZProbeDeviceInfo probe = new EZProbeDeviceInfo(c.name, picture(c.cover), c.config.contains("ap") ? 2 : 0,
                c.config.contains("smart") ? 3 : 0, c.config.contains("wave") ? 1 : 0);
        boolean nobody = c.owner == null || c.owner.isEmpty(), mine = !nobody && c.owner.equals(owner);
        int code = c.online ? (nobody ? 0 : mine ? 120020 : 120022) : (nobody ? 120023 : mine ? 120029 : 120024);
        return new EZProbeDeviceInfoResult(code == 0 ? null : new BaseException("设备状态" + code, code), probe);
    }

    private synchronized Handler configHandler() {
        if (configHandler == null) configHandler = new Handler(Looper.getMainLooper());
        return configHandler;
    }

    public boolean startConfigWifi(Context context, final String serial, String ssid, String pwd,
                                   EZConstants.EZWiFiConfigMode mode, final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        final Cam c = find(serial);
        Handler h = configHandler();
        if (c == null) {
            h.postDelayed(() -> callback.onStartConfigWifiCallback(serial, EZConstants.EZWifiConfigStatus.TIMEOUT), 3000);
            return true;
        }
        h.postDelayed(() -> callback.onStartConfigWifiCallback(serial, EZConstants.EZWifiConfigStatus.DEV_CONFING), 1000);
        h.postDelayed(() -> callback.onStartConfigWifiCallback(serial, EZConstants.EZWifiConfigStatus.DEV_CONNECTED_WIFI), 2000);
        h.postDelayed(() -> {
            c.online = true;
            callback.onStartConfigWifiCallback(serial, EZConstants.EZWifiConfigStatus.DEV_REGISTED);
        }, 3000);
        return true;
    }

    public boolean startAPConfigWifiWithSsid(String ssid, String pwd, String serial, String verifyCode,
                                             final APWifiConfig.APConfigCallback callback) {
        final Cam c = find(serial);
        configHandler().postDelayed(() -> {
            if (c != null && c.verifyCode.equals(verifyCode)) {
                c.online = true;
                callback.onSuccess();
            } else {
                callback.OnError(c == null ? 120002 : 1);
            }
        }, 2000);
        return true;
    }

    public boolean stopConfigWiFi() {
        configHandler().removeCallbacksAndMessages(null);
        return true;
    }

    public void stopAPConfigWifiWithSsid() {
        configHandler().removeCallbacksAndMessages(null);
    }

    /**
     * cameraNo is ignored here, while the EZVIZ SDK builds the player for that channel of the
     * device.
     */
    public EZPlayer createPlayer(String serial, int cameraNo) {
        return new EZPlayer(this, serial);
    }

    private Cam online(String serial) throws BaseException {
        Cam c = find(serial);
        if (c == null) throw new BaseException("设备不存在", 120002);
        if (!c.online) throw new BaseException("设备不在线", 2003);
        return c;
    }

    /**
     * This only checks that the camera exists and is online. Command, action and speed are ignored
     * and nothing moves, unlike the EZVIZ SDK, which sends the PTZ command to the device.
     */
    public boolean controlPTZ(String serial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        online(serial);
        return true;
    }

    /**
     * The level is only kept in memory per serial, and level() gives 0 until it is set. The EZVIZ
     * SDK instead applies it on the device.
     */
    public boolean setVideoLevel(String serial, int cameraNo, int level) throws BaseException {
        online(serial);
        levels.put(serial, level);
        return true;
    }
}
