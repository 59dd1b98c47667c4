/*
 * Carries a room name and an integer room type, both set by the constructor.
 */
package com.velvilia.IHome.bean_params;

public class AddRoomP {
    public String name;
    public int type;

    public AddRoomP(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
