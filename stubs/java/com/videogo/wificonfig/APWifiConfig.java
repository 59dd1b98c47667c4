// Stand-in for the EZVIZ SDK's AP-mode Wi-Fi configuration: its callback.
package com.videogo.wificonfig;

public class APWifiConfig {
    public interface APConfigCallback {
        void onSuccess();

        void OnError(int code);

        void onErrorNew(ConfigWifiErrorEnum error);
    }
}
