/*
 * Carries a device serial and its validation code, both set by the constructor.
 */
package com.velvilia.IHome.bean_params;

public class BindYsDevice {
    public String deviceSerial;
    public String validateCode;


    public BindYsDevice(String deviceSerial, String validateCode) {
        this.deviceSerial = deviceSerial;
        this.validateCode = validateCode;
    }
}
