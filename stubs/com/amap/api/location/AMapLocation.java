// Stand-in for the AMap location SDK (a device, not available here): one location fix as delivered
// by AMapLocationClient.
package com.amap.api.location;

/**
 * A location fix. Error code 0 means success; any other code comes with readable error info.
 */
public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(double latitude, double longitude, String city, int errorCode, String errorInfo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
