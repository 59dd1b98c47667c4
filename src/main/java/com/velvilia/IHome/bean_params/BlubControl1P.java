/*
 * Targets one device by iotId and model with a single state_1 value and a long user id. Unlike
 * BlubControl.FirstBlub, the state comes before the user id in the constructor.
 */
package com.velvilia.IHome.bean_params;

public class BlubControl1P {
    public String iotId;
    public String model;
    public String state_1;
    public long userId;

    public BlubControl1P(String iotId, String model, String state_1, long userId) {
        this.iotId = iotId;
        this.model = model;
        this.state_1 = state_1;
        this.userId = userId;
    }
}
