/*
 * Carries a device id together with room and user ids as long values, all set once through the
 * constructor.
 */
package com.velvilia.IHome.bean_params;

/**
 * 添加房间设备参数
 */

public class AddRoomDeviceParam {
    public String deviceId;
    public long roomId;
    public long userId;

    public AddRoomDeviceParam(String deviceId, long roomId, long userId) {
        this.deviceId = deviceId;
        this.roomId = roomId;
        this.userId = userId;
    }
}
