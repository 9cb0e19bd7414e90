// Stand-in for the AMap location SDK, which is not served: one location result with its address and error code.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix from Android's LocationManager plus the address fields Geocoder gave for it. Fields
 * Geocoder did not fill stay empty. Error code 0 means success.
 */
public class AMapLocation extends Location {
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    void setStreet(String street) {
        this.street = street;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
