/*
 * Describes one scene: its name, description and id, the room it belongs to by id and name, the
 * owning user, a type and a state, and its timestamps.
 */
package com.velvilia.IHome.bean_result;

import java.io.Serializable;

public class Scene implements Serializable{
    private static final long serialVersionUID = -5053642537852170499L;
    /**
     * 场景名称
     */
    public String sceneName;
    /**
     * 房间Id
     */
    public int roomId;
    /**
     * 场景描述
     */
    public String sceneDes;
    /**
     * 房间名称
     */
    public String roomName;
    /**
     * 场景id
     */
    public long sceneId;
    public int userId;
    public int sceneType;
    public int state;
    public String createTime;
    public String updateTime;
}
