/*
 * Holds a status code, a message and one DataBean carrying four state strings, State_1 to State_4.
 */
package com.velvilia.IHome.bean_result;

public class Blub {

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {

        public String State_1;
        public String State_2;
        public String State_4;
        public String State_3;
    }
}
