/*
 * Holds a list of AllSubDevice entries together with a numeric code and a message string.
 */
package com.velvilia.IHome.bean.device;

import java.util.List;

public class AllSubDeviceData {
    public int code;
    public String msg;
    public List<AllSubDevice> data;
}
