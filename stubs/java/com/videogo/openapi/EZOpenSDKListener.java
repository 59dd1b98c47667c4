// Stand-in for the EZVIZ SDK's listener holder: the Wi-Fi configuration callback.
package com.videogo.openapi;

public class EZOpenSDKListener {
    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String serial, EZConstants.EZWifiConfigStatus status);
    }
}
