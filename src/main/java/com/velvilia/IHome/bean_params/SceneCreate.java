/*
 * Carries a new scene's room id and room name, description, scene name, integer type and state. It
 * has no scene id, unlike SceneUpdate.
 */
package com.velvilia.IHome.bean_params;

public class SceneCreate {
    public long roomId;
    public String roomName;
    public String sceneDes;
    public String sceneName;
    public int sceneType;
    public int state;

    /**
     * Argument order is roomId, roomName, sceneDes, sceneName, sceneType, state. The three strings
     * sit next to each other, so swapping them still compiles.
     */
    public SceneCreate(long roomId, String roomName, String sceneDes, String sceneName, int sceneType, int state) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.sceneDes = sceneDes;
        this.sceneName = sceneName;
        this.sceneType = sceneType;
        this.state = state;
    }
}
