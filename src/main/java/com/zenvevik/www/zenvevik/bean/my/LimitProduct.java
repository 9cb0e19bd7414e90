/*
 * Gathers the fields of a limited sale product before it is published, and toString serializes the
 * whole object with fastjson's JSON.toJSONString. That serializer goes through the getters, so
 * each getter here becomes a JSON key, and the four times are written as numbers, not strings.
 */
package com.zenvevik.www.zenvevik.bean.my;

import com.alibaba.fastjson.JSON;

/**
 * A limited sale product to publish. Times are milliseconds; rules is a comma list of rule
 * numbers; images a comma list of urls, each maybe followed by "wtdescwt" and its description.
 */
public class LimitProduct {

    private String storeId;
    private String name;
    /**
     * Prices and stock stay strings as typed; nothing here checks that they are numbers.
     */
    private String price;
    private String limitPrice;
    private String storage;
    private String desc;
    private String type;
    private String rules;
    /**
     * Example: "a.jpg,b.jpgwtdescwtred" is two images, the second described as red; because
     * entries are split on commas, a description must not contain one.
     */
    private String images;
    /**
     * Milliseconds; divide by 1000 to match the second values of ProductInfo and StoreGood. A time
     * left unset stays 0 and is sent as 0.
     */
    private long startTime;
    private long endTime;
    private long openTime;
    private long closeTime;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(String limitPrice) {
        this.limitPrice = limitPrice;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    @Override
    public String toString() {
        // By fastjson's default settings a null String field is left out of the output, while
        // unset long times still appear as 0.
        return JSON.toJSONString(this);
    }
}
