/*
 * Wraps one AddDevice payload together with a numeric code and a message string.
 */
package com.velvilia.IHome.bean.device;

public class AddDeviceData {
    public int code;
    public AddDevice data;
    public String msg;
}
