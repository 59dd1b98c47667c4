/*
 * Wraps a list of UnbindSubDevice entries with a numeric code and a message string.
 */
package com.velvilia.IHome.bean.device;

import java.util.List;

public class UnbindSubDeviceData {
    public int code;
    public String msg;
    public List<UnbindSubDevice> data;
}
