/*
 * Holds a status code, a message and a list of DataBean entries, each giving one curtain's
 * settings as strings, with Level_1 its open degree.
 */
package com.velvilia.IHome.bean_result;

import java.util.List;

public class Curtain {

    public String msg;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String Level_1; // 窗帘开关程度
        public String WorkMode_1;
        public String LEDMode_1;
        public String RunMode_1;
        public String CalibrateMode_1;
        public String Operate_1;
        public String SetCLMode_1;
    }
}
