/*
 * Holds a status code, a message and a DataBean carrying one path string, cusPath.
 */
package com.velvilia.IHome.bean_result;

public class HeaderUpload {

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {

        public String cusPath;
    }
}
