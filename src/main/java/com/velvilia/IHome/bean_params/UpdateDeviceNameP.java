/*
 * Carries a new nickname and the iotId it applies to; the constructor takes the nickname first.
 */
package com.velvilia.IHome.bean_params;

public class UpdateDeviceNameP {
    public String nickName;
    public String iotId;

    public UpdateDeviceNameP(String nickName, String iotId) {
        this.nickName = nickName;
        this.iotId = iotId;
    }
}
