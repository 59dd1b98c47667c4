/*
 * Holds a status code, a message and a list of DataBean entries, each with four state strings.
 */
package com.velvilia.IHome.bean_result;

import java.util.List;

public class DeviceInfo1Result {

    public String msg;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String State_2;
        public String State_3;
        public String State_1;
        public String State_4;

    }
}
