/*
 * Holds a status code, a message and one DataBean describing a gateway, keyed by iotId: its MAC,
 * names, online time and status, plus firmware, Zigbee and Wi-Fi version strings.
 */
package com.velvilia.IHome.bean_result;

public class Gateway {

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {

        public String MAC;
        public String createTime;
        public String deviceName;
        public String nickName;
        public String onlineTime;
        public String status;
        public String firmwareVersion;
        public String Zigbee_SDK_version;
        public String Zigbee_Net;
        public String SoftWareVersion;
        public String Zigbee_getway;
        public String wifi_gateway;
        public String iotId;
        public String Harfware_version;
    }
}
