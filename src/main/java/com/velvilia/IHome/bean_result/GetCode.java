/*
 * Holds a status code, a message and a DataBean whose only field is msgId.
 */
package com.velvilia.IHome.bean_result;

public class GetCode {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String msgId;
    }
}
