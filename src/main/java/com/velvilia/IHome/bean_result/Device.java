/*
 * Holds a reduced sub device record (iotId, model, names, room name, status) as public fields with
 * plain accessors and no logic. Being Serializable lets it be passed in an Intent extra.
 */
package com.velvilia.IHome.bean_result;

import java.io.Serializable;

/**
 * One sub device; id is a local key for the DEVICE table.
 */
public class Device implements Serializable {

    /**
     * This is a boxed Long, so it is null until assigned. The no-argument constructor leaves it
     * that way.
     */
    public Long id;
    public String iotId;
    public String model;
    public String nickName;
    public String deviceName;
    public String roomName;
    public String status;

    /**
     * Leaves every field null, for code that fills fields one at a time.
     */
    public Device() {
    }

    /**
     * The arguments follow the field order. Six of the seven are Strings, so two swapped arguments
     * compile without any error.
     */
    public Device(Long id, String iotId, String model, String nickName, String deviceName, String roomName, String status) {
        this.id = id;
        this.iotId = iotId;
        this.model = model;
        this.nickName = nickName;
        this.deviceName = deviceName;
        this.roomName = roomName;
        this.status = status;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getIotId() {
        return iotId;
    }
    public void setIotId(String iotId) {
        this.iotId = iotId;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public String getRoomName() {
        return roomName;
    }
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
