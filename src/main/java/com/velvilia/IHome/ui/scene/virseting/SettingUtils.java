/*
 * Maps a device model string to the settings page class for its scene conditions, with several
 * models sharing one page.
 */
package com.velvilia.IHome.ui.scene.virseting;

import android.app.Activity;

import com.dorledex.tangyuan.utils.ToastUtils;

public class SettingUtils {

    // Picks the settings page for a device model; shows a toast and returns null for unknown models
    public static Class getSettingClass(Activity activity, String model){
        // A switch on a String calls hashCode on it, so a null model throws NullPointerException
        // instead of reaching default.
        switch (model) {
            case "1202":
            case "1205":
            case "1208":
            case "1207":
            case "1206":
                return Setting1Activity.class;

            case "1304":
                return Setting2Activity.class;

            case "1302":
                return Setting3Activity.class;

            case "1203":
            case "1204":
                return Setting4Activity.class;

            // These switch models carry their channel count in the last character, which
            // Setting5Activity reads.
            case "ButtonKey4":
            case "ButtonKey3":
            case "ButtonKey2":
            case "ButtonKey1":
            case "1101":
            case "1102":
            case "1103":
            case "1104":
            case "1001":
            case "1002":
            case "1003":
            case "1004":
                return Setting5Activity.class;

            // 1313 and the ScenePanel models share Setting6Activity, which gives 1313 four keys.
            case "1313":
            case "ScenePanel1":
            case "ScenePanel2":
            case "ScenePanel3":
            case "ScenePanel4":
                return Setting6Activity.class;
            // An unmatched model shows the toast and then falls through to the null return.
            default:
                ToastUtils.showStatic(activity, "model = "+ model +", 该设备的条件选择页面尚未开发");
        }
        return null;
    }

}
