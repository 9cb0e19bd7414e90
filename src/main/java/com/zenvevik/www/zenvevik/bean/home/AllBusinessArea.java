/*
 * Pairs a name string with an integer count in one mutable object, filled either through the
 * two-argument constructor or through setters after the no-argument one.
 */
package com.zenvevik.www.zenvevik.bean.home;

public class AllBusinessArea {
    private String allBusinessName;
    private int businessNum;

    /**
     * Leaves the name null and the count zero until set.
     */
    public AllBusinessArea() {
    }

    public AllBusinessArea(String allBusinessName, int businessNum) {
        this.allBusinessName = allBusinessName;
        this.businessNum = businessNum;
    }

    public String getAllBusinessName() {
        return allBusinessName;
    }

    public void setAllBusinessName(String allBusinessName) {
        this.allBusinessName = allBusinessName;
    }

    public int getBusinessNum() {
        return businessNum;
    }

    public void setBusinessNum(int businessNum) {
        this.businessNum = businessNum;
    }
}
