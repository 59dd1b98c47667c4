// Stand-in for the EZVIZ SDK's constants: the enums the app passes and switches on.
package com.videogo.openapi;

public class EZConstants {
    public enum EZPTZCommand { EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandLeft, EZPTZCommandRight }

    public enum EZPTZAction { EZPTZActionSTART, EZPTZActionSTOP }

    public enum EZWifiConfigStatus { DEV_CONNECTED_WIFI, DEV_REGISTED, DEV_CONFING, TIMEOUT }

    public enum EZWiFiConfigMode { EZWiFiConfigSmart, EZWiFiConfigWave }
}
