/*
 * Plain holder for one camera entry: an id, the device serial, the channel number and the verify
 * code, with a full constructor, an empty one and getters and setters.
 */
package com.camera.yingshi;

public class YsCamera {

    /**
     * Boxed Long, so the id may be null until it is assigned.
     */
    public Long id;
    public String serial;    //设备序列号
    public int cameraNum;    //对应第几个通道
    public String verifyCode;    //加密密码
    public YsCamera(Long id, String serial, int cameraNum, String verifyCode) {
        this.id = id;
        this.serial = serial;
        this.cameraNum = cameraNum;
        this.verifyCode = verifyCode;
    }
    public YsCamera() {
        super();
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getSerial() {
        return serial;
    }
    public void setSerial(String serial) {
        this.serial = serial;
    }
    public int getCameraNum() {
        return cameraNum;
    }
    public void setCameraNum(int cameraNum) {
        this.cameraNum = cameraNum;
    }
    public String getVerifyCode() {
        return verifyCode;
    }
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
