/*
 * Holds a status code, a message and a list of Device entries.
 */
package com.velvilia.IHome.bean_result;

import java.util.List;

public class RoomDevices {

    public String msg;
    public int code;
    public List<Device> data;


}
