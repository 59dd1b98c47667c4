package com.velvilia.IHome.bean_result;

/**
 * One selectable room type on the add-room screen.
 */
public class RoomType {

    public int imgRes;
    public String name;
    public int type;
    public boolean isSelected;

    public RoomType(int imgRes, String name, int type) {
        this.imgRes = imgRes;
        this.name = name;
        this.type = type;
    }
}
