/*
 * Describes one sub-device by iotId, device name, state, model, type and address. It is
 * Serializable, so the whole object can be written with Java serialization.
 */
package com.velvilia.IHome.bean.device;

import java.io.Serializable;

public class UnbindSubDevice implements Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -4191708453745511002L;

    public String iotId;
    public String deviceName;
    public String state;
    public String modelName;
    public String nickName;
    public String model;
    public String ipAddress;
    public long modelTypeId;
    public String modelTypeName;
}
