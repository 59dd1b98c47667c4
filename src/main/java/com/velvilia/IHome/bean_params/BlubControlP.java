/*
 * Holds a target device, a user id and four state values in private fields, with no constructor or
 * accessors declared.
 */
package com.velvilia.IHome.bean_params;

public class BlubControlP {

    private String iotId;
    private String model;
    private int userId;
    private String state_1;
    private String state_2;
    private String state_3;
    private String state_4;
}
