package com.zenvevik.www.zenvevik.bean.my;

/**
 * One step of a price reduction: spending price takes sub off.
 */
public class PriceSub {

    private String price;
    private String sub;

    public PriceSub() {
    }

    public PriceSub(String price, String sub) {
        this.price = price;
        this.sub = sub;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }
}
