/*
 * Holds a status code, a message and a list of UnUseDevice entries, each describing one sub-device
 * identified by iotId, with a default deviceName, a user-set nickName and its online state.
 */
package com.velvilia.IHome.bean_result;

import java.util.List;

public class DeviceForAdd {

    public String msg;
    public int code;
    public List<UnUseDevice> data;

    public static class UnUseDevice {

        public String modelName;
        public String createTime;
        public Object firmwareVersion;
        public String onlineTime;
        public String ipAddress;
        public String iotId; // 子设备id
        public Object signal;
        public String lastOnlineTime;
        public String state; // 在线状态
        public String nickName; // 子设备自定义name
        public String model;
        public String deviceName; // 子设备默认name
    }
}
