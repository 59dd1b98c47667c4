/*
 * Describes one sub-device: its identifiers, model and model type, network address, firmware,
 * online and push state, and names. Every field is a string except the numeric id and model type
 * id.
 */
package com.velvilia.IHome.bean.device;

public class RoomSubDevice {
    public String createTime;
    public String firmwareVersion;
    /**
     * Numeric row id, kept apart from the string iotId.
     */
    public long id;
    public String iotId;
    public String ipAddress;
    public String model;
    public String modelName;
    public int modelTypeId;
    public String modelTypeName;
    public String nickName;
    public String onlineTime;
    public String pushState;
    public String status;
}
