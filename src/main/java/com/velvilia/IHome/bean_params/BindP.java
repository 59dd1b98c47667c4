/*
 * Carries a device name, a nickname and an area string, passed to the constructor in that order.
 */
package com.velvilia.IHome.bean_params;

public class BindP {

    public String deviceName;
    public String nickName;
    public String deviceArea;

    public BindP(String deviceName, String nickName, String deviceArea) {
        this.deviceName = deviceName;
        this.nickName = nickName;
        this.deviceArea = deviceArea;
    }
}
