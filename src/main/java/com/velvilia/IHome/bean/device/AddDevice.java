/*
 * Plain record of a device assigned to a room, with the row id, owner user id and creation time.
 */
package com.velvilia.IHome.bean.device;

/**
 * 添加设备
 */

public class AddDevice {
    public String createTime;
    public String deviceId;
    public int id;
    public int roomId;
    public int userId;

}
