/*
 * Carries a device name and an integer operType, both set by the constructor.
 */
package com.velvilia.IHome.bean_params;

public class UnbindGateway {
    public String deviceName;
    public int operType;

    public UnbindGateway(String deviceName, int operType) {
        this.deviceName = deviceName;
        this.operType = operType;
    }
}
