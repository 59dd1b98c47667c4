// Stand-in for the EZVIZ SDK's probe answer: a camera's name, picture and Wi-Fi configuration modes.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final String displayName, defaultPicPath;
    private final int supportAP, supportWifi, supportSoundWave;

    public EZProbeDeviceInfo(String displayName, String defaultPicPath, int supportAP, int supportWifi, int supportSoundWave) {
        this.displayName = displayName;
        this.defaultPicPath = defaultPicPath;
        this.supportAP = supportAP;
        this.supportWifi = supportWifi;
        this.supportSoundWave = supportSoundWave;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDefaultPicPath() {
        return defaultPicPath;
    }

    public int getSupportAP() {
        return supportAP;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public int getSupportSoundWave() {
        return supportSoundWave;
    }
}
