// Stand-in for the EZVIZ SDK's probe result: the error (null on success) and the probed camera.
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {
    private final BaseException baseException;
    private final EZProbeDeviceInfo info;

    public EZProbeDeviceInfoResult(BaseException baseException, EZProbeDeviceInfo info) {
        this.baseException = baseException;
        this.info = info;
    }

    public BaseException getBaseException() {
        return baseException;
    }

    public EZProbeDeviceInfo getEZProbeDeviceInfo() {
        return info;
    }
}
