package com.velvilia.IHome.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class SystemUtils {

    /** The Wi-Fi network the phone is on, without the quotes Android puts around it. */
    public static String getSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
