/*
 * Picks the Activity class to open for a device type key from the room view, using only two
 * screens. Sensors and scene panels share the sensor detail page, while switches and sockets open
 * the control page.
 */
package com.velvilia.IHome.utils.deviceUtils;

import com.velvilia.IHome.ui.device.detail.ControlActivity;
import com.velvilia.IHome.ui.device.detail.SensorDetailActivity;

public class RoomDevicePageUtils {
    public static Class getPageClass(String deviceKey) {
        // Unlike the device-list mapping, scene panels and 1313 go to the sensor page here, and
        // curtain key 1304 has no case.
        switch (deviceKey) {
            case "1301"://环境传感器
            case "1302":
            case "1202":
            case "1203"://门磁
            case "1204":
            case "1205":
            case "1206"://烟感
            case "1207":
            case "1208":
            case "1313":
            case "ScenePanel1"://无线面板
            case "ScenePanel2":
            case "ScenePanel3":
            case "ScenePanel4":
                return SensorDetailActivity.class;
            case "1101"://单火线
            case "1102"://单零火
            case "1103"://双火线
            case "1104"://双零火
            case "1001"://单火线插座
            case "1002"://单零火插座
            case "1003"://双火线插座
            case "1004"://双零火插座
            case "ButtonKey1"://四合一开关
            case "ButtonKey2":
            case "ButtonKey3":
            case "ButtonKey4":
                return ControlActivity.class;
            // Unmatched keys, 1304 included, return null; a null key throws NullPointerException.
            default:
                return null;
        }
    }
}
