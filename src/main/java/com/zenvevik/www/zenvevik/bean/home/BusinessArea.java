package com.zenvevik.www.zenvevik.bean.home;

/**
 * A business area shown as a map marker. businessId is its index in the map's area lists,
 * businessNum its number of stores.
 */
public class BusinessArea {

    private int businessId;
    private String businessName;
    private String businessNum;
    private double latitude;
    private double longitude;

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessNum() {
        return businessNum;
    }

    public void setBusinessNum(String businessNum) {
        this.businessNum = businessNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
