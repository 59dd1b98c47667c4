/*
 * Maps a device type key string to the mipmap resource ID of that device's icon. It is one static
 * switch with no state: related keys share a case group, and unmatched keys get a fallback icon.
 */
package com.velvilia.IHome.utils.deviceUtils;

import com.velvilia.IHome.R;

public class DeviceIconUtils {
    /**
     * Keys match exactly and case-sensitively, because a String switch uses equals; a null key
     * throws NullPointerException before any case is tested.
     */
    public static int getIcon(String deviceKey) {
        switch (deviceKey) {
            // Returns 0, which Android never assigns as a resource ID, instead of any mipmap.
            case "100":
                return 0;
            case "999"://摄像头
                return R.mipmap.device_camera;
            case "1207":
                return R.mipmap.device_overflow;
            case "1301"://环境
            case "1302":
                return R.mipmap.device_humidity;
            case "1205":
            case "1208":
                return R.mipmap.device_body;
            case "1206"://烟感
                return R.mipmap.device_smoke;
            case "1304"://窗帘
                return R.mipmap.device_curtain;
            case "1313":
                return R.mipmap.device_background;
            case "ScenePanel4"://情景面板
                return R.mipmap.device_background;
            case "1101"://单火线
            case "1102"://单零火
            case "1103"://双火线
            case "1104"://双零火
            case "ButtonKey1":
            case "ButtonKey2":
            case "ButtonKey3":
            case "ButtonKey4":
                return R.mipmap.device_light;
            case "1001"://单火线插座
            case "1002"://单零火插座
            case "1003"://双火线插座
            case "1004"://双零火插座
                return R.mipmap.device_socket;
            case "1202":
                return R.mipmap.device_remote;
            case "1203"://门磁
            case "1204":
                return R.mipmap.device_door;
            // Any unlisted key, including ScenePanel1 to ScenePanel3, falls back to the add icon.
            default:
                return R.mipmap.add;
        }
    }
}
