// Stand-in for the EZVIZ demo's utility: a camera's channel by index.
package com.videogo.ui.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class EZUtils {
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int index) {
        List<EZCameraInfo> list = deviceInfo == null ? null : deviceInfo.getCameraInfoList();
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }
}
