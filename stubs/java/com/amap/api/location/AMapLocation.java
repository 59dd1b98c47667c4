// Stand-in for AMap's AMapLocation: one fix (read from location.json) or an error.
package com.amap.api.location;

/**
 * Unlike AMap's AMapLocation, this stub does not extend android.location.Location.
 */
public class AMapLocation {
    int errorCode;
    String errorInfo = "success";
    private String province;
    private String city;
    private String district;
    private String street;
    private double latitude;
    private double longitude;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
