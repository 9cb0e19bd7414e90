/*
 * Gathers what an order needs before it is sent and renders itself as JSON. toString hands the
 * object to fastjson's JSON.toJSONString, which reads the getters, so the keys are the Java
 * property names such as addressId, totalMoney and productIdList, not snake_case. fastjson leaves
 * null fields out by default, so an unset remark is absent rather than written as null.
 */
package com.zenvevik.www.zenvevik.bean.order;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * An order to submit: the chosen address, the delivery type, the store and the ids of the car
 * lines it takes.
 */
public class OrderInfo {

    private String addressId;
    private String deliverType;
    private String remark;
    private String token;
    /**
     * A primitive float, so an unset total is written as 0 rather than left out.
     */
    private float totalMoney;
    private String storeId;
    private List<String> productIdList;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(String deliverType) {
        this.deliverType = deliverType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<String> getProductIdList() {
        return productIdList;
    }

    public void setProductIdList(List<String> productIdList) {
        this.productIdList = productIdList;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
