/*
 * Describes one saved scene action: which device property to set, and to which value. It is tied
 * to a scene and a user, and keeps create and update times as strings.
 */
package com.velvilia.IHome.bean.scene;

import java.io.Serializable;

/**
 * 动作
 */

public class ActionRule implements Serializable {
    /**
     * Changing this value breaks deserialization of instances written before.
     */
    private static final long serialVersionUID = -6301368497154000813L;

    public int userId;
    public long actionId;
    public String propIdentifier;
    public String propName;
    public String propValue;
    public String createTime;
    public String deviceId;
    public String model;
    public long sceneId;
    public String nickName;
    public String updateTime;
}
