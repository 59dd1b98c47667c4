/*
 * Carries the same scene fields as SceneCreate plus the sceneId of the scene being changed.
 */
package com.velvilia.IHome.bean_params;

public class SceneUpdate {
    public long roomId;
    public String roomName;
    public String sceneDes;
    public long sceneId;
    public String sceneName;
    public int sceneType;
    public int state;

    /**
     * sceneId sits between sceneDes and sceneName, so from the fourth argument on, positions
     * differ from SceneCreate's constructor.
     */
    public SceneUpdate(long roomId, String roomName, String sceneDes, long sceneId, String sceneName, int sceneType, int state) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.sceneDes = sceneDes;
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.sceneType = sceneType;
        this.state = state;
    }
}
