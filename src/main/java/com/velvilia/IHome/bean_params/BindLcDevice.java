/*
 * Carries a device id, an integer device type and a user id, all given to the constructor in that
 * order.
 */
package com.velvilia.IHome.bean_params;

public class BindLcDevice {
    public String deviceId;
    public int deviceType;
    public int userId;

    public BindLcDevice(String deviceId, int deviceType, int userId) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.userId = userId;
    }
}
