/*
 * Carries only a device serial, without the validation code that BindYsDevice also holds.
 */
package com.velvilia.IHome.bean_params;

public class UnbindYsDevice {
    public String deviceSerial;

    public UnbindYsDevice(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
