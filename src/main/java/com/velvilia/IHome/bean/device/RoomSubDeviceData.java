/*
 * Wraps a list of RoomSubDevice entries with a numeric code and a message string.
 */
package com.velvilia.IHome.bean.device;

import java.util.List;

/**
 * 根据房间id获得子设备信息
 */

public class RoomSubDeviceData {
    public int code;
    public String msg;
    public List<RoomSubDevice> data;
}
