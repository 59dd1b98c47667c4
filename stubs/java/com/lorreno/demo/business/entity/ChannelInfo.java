// Stand-in for the Lechange demo's channel bean.
package com.lorreno.demo.business.entity;

public class ChannelInfo {
    public enum ChannelState { Online, Offline }

    private final String uuid, name, deviceCode, backgroudImgURL;
    private final int index, encryptMode, alarmStatus, cloudMealStates;
    private final ChannelState state;
    private String encryptKey;

    public ChannelInfo(String uuid, String name, String deviceCode, int index, int encryptMode, String encryptKey,
                       String backgroudImgURL, ChannelState state, int alarmStatus, int cloudMealStates) {
        this.uuid = uuid;
        this.name = name;
        this.deviceCode = deviceCode;
        this.index = index;
        this.encryptMode = encryptMode;
        this.encryptKey = encryptKey;
        this.backgroudImgURL = backgroudImgURL;
        this.state = state;
        this.alarmStatus = alarmStatus;
        this.cloudMealStates = cloudMealStates;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getIndex() {
        return index;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getBackgroudImgURL() {
        return backgroudImgURL;
    }

    public ChannelState getState() {
        return state;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public int getCloudMealStates() {
        return cloudMealStates;
    }
}
