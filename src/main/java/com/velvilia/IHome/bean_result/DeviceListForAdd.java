/*
 * Holds a status code, a message and one page of devices: totalCount, pageSize, totalPage and
 * currPage describe the paging, and list holds the devices on this page.
 */
package com.velvilia.IHome.bean_result;

import java.io.Serializable;
import java.util.List;

public class DeviceListForAdd implements Serializable {

    public PageBean page;
    public String msg;
    public int code;

    public static class PageBean implements Serializable {

        public int totalCount;
        public int pageSize;
        public int totalPage;
        public int currPage;
        public List<Device> list;

        /**
         * ListBean holds a device's names, room, network status and ids as plain fields.
         */
        public static class ListBean {

            public String deviceName;
            public String nickName;
            public String roomName;
            public String roomType;
            public String createTime;
            public String firmwareVersion;
            public String onlineTime;
            public String status;
            public String deviceId;
            public String iotId;
            public String model;
            public long roomId;
            public String user_id;
            public String productKey;
            public String ipAddress;
        }
    }
}
