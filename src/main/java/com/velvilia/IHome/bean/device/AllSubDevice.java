/*
 * Holds one sub device record as plain public fields with matching getters and setters, and no
 * logic of its own. Identity data (product key, device name, deviceId, iotId), room placement
 * (roomId, roomName, roomType, roomDeviceId), model data and status strings sit side by side.
 * Nothing here keeps them consistent with each other. Implementing Serializable lets a record
 * travel in an Intent extra or a Bundle. On logout, MineFragment clears the stored records through
 * getAllSubDeviceDao().deleteAll(), together with the room table.
 */
package com.velvilia.IHome.bean.device;

import java.io.Serializable;

/**
 * One sub device from subDevice/listall, cached in ALL_SUB_DEVICE. tid is a local key.
 */
public class AllSubDevice implements Serializable {

    /**
     * This is the only boxed key field, so it can be null. The no-argument constructor leaves it
     * null until something assigns it.
     */
    public Long tid;
    /**
     * Primitive numeric fields stay 0 when a record is built empty and never filled.
     */
    public long modelTypeId;
    public String nickName;
    public String ipAddress;
    public String modelTypeName;
    public String productKey;
    public String deviceName;
    public String deviceId;
    public String roomName;
    /**
     * The room id and room name are stored separately, and nothing here checks that they match.
     */
    public long roomId;
    public String modelName;
    public String iotId;
    /**
     * The underscore in this name carries through to getUser_id and setUser_id, so anything
     * matched on accessor names sees it spelled this way.
     */
    public long user_id;
    /**
     * Both time fields are kept as raw text and are never parsed here.
     */
    public String createTime;
    public String onlineTime;
    public String model;
    public long roomDeviceId;
    public String firmwareVersion;
    public int roomType;
    /**
     * The status and push state strings are stored unchecked; any value, including null, is
     * accepted.
     */
    public String status;
    public String pushState;

    /**
     * Leaves every String field null and every number 0, for code that fills fields one at a time.
     */
    public AllSubDevice() {
    }

    /**
     * The 21 parameters follow the field declaration order. Many of them share a type, so two
     * swapped arguments still compile and silently land in the wrong fields.
     */
    public AllSubDevice(Long tid, long modelTypeId, String nickName, String ipAddress, String modelTypeName, String productKey, String deviceName, String deviceId, String roomName, long roomId, String modelName, String iotId, long user_id, String createTime, String onlineTime, String model, long roomDeviceId, String firmwareVersion, int roomType, String status, String pushState) {
        this.tid = tid;
        this.modelTypeId = modelTypeId;
        this.nickName = nickName;
        this.ipAddress = ipAddress;
        this.modelTypeName = modelTypeName;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.roomName = roomName;
        this.roomId = roomId;
        this.modelName = modelName;
        this.iotId = iotId;
        this.user_id = user_id;
        this.createTime = createTime;
        this.onlineTime = onlineTime;
        this.model = model;
        this.roomDeviceId = roomDeviceId;
        this.firmwareVersion = firmwareVersion;
        this.roomType = roomType;
        this.status = status;
        this.pushState = pushState;
    }

    /**
     * Each accessor only reads or writes its field, with no validation. The fields are public as
     * well, so direct writes bypass the setters entirely.
     */
    public Long getTid() {
        return tid;
    }
    public void setTid(Long tid) {
        this.tid = tid;
    }
    public long getModelTypeId() {
        return modelTypeId;
    }
    public void setModelTypeId(long modelTypeId) {
        this.modelTypeId = modelTypeId;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getIpAddress() {
        return ipAddress;
    }
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    public String getModelTypeName() {
        return modelTypeName;
    }
    public void setModelTypeName(String modelTypeName) {
        this.modelTypeName = modelTypeName;
    }
    public String getProductKey() {
        return productKey;
    }
    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public String getRoomName() {
        return roomName;
    }
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
    public long getRoomId() {
        return roomId;
    }
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
    public String getModelName() {
        return modelName;
    }
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
    public String getIotId() {
        return iotId;
    }
    public void setIotId(String iotId) {
        this.iotId = iotId;
    }
    public long getUser_id() {
        return user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getOnlineTime() {
        return onlineTime;
    }
    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public long getRoomDeviceId() {
        return roomDeviceId;
    }
    public void setRoomDeviceId(long roomDeviceId) {
        this.roomDeviceId = roomDeviceId;
    }
    public String getFirmwareVersion() {
        return firmwareVersion;
    }
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
    public int getRoomType() {
        return roomType;
    }
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getPushState() {
        return pushState;
    }
    public void setPushState(String pushState) {
        this.pushState = pushState;
    }
}
