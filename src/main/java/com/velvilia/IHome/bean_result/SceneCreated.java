/*
 * Holds a status code, a message and the Scene carried as data.
 */
package com.velvilia.IHome.bean_result;

public class SceneCreated {

    public String msg;
    public int code;
    public Scene data;


}
