// Stand-in for the EZVIZ SDK's Wi-Fi configuration error type (only the type is used).
package com.videogo.wificonfig;

public enum ConfigWifiErrorEnum {
}
