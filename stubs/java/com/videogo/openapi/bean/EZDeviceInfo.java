// Stand-in for the EZVIZ SDK's camera bean (Parcelable, passed between screens). Status 1 online, 2 offline.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {
    private final String deviceSerial, deviceName, deviceCover;
    private final int status, cameraNum, isEncrypt;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, int status, String deviceCover, int cameraNum,
                        List<EZCameraInfo> cameraInfoList, int isEncrypt) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.status = status;
        this.deviceCover = deviceCover;
        this.cameraNum = cameraNum;
        this.cameraInfoList = cameraInfoList;
        this.isEncrypt = isEncrypt;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    public String getDeviceCover() {
        return deviceCover;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(status);
        dest.writeString(deviceCover);
        dest.writeInt(cameraNum);
        dest.writeTypedList(cameraInfoList);
        dest.writeInt(isEncrypt);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            String serial = in.readString(), name = in.readString();
            int status = in.readInt();
            String cover = in.readString();
            int num = in.readInt();
            List<EZCameraInfo> list = new ArrayList<>();
            in.readTypedList(list, EZCameraInfo.CREATOR);
            return new EZDeviceInfo(serial, name, status, cover, num, list, in.readInt());
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
