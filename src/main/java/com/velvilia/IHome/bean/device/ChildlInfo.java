/*
 * Holds up to four state strings, each paired with a nickname field of the same number; any field
 * never assigned stays null.
 */
package com.velvilia.IHome.bean.device;

/**
 * 开关属性
 */

public class ChildlInfo {
    public String State_1;
    public String State_1_nickname;

    public String State_3;
    public String State_3_nickname;

    public String State_2;
    public String State_2_nickname;

    public String State_4;
    public String State_4_nickname;
}
