/*
 * Collects the fields of a plain product before publishing: text fields as typed plus a list of
 * picture urls. Unlike LimitProduct it has no time or rule fields and no toString of its own.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.util.List;

/**
 * A plain product to publish; imageList holds the urls of its uploaded pictures.
 */
public class Product {

    private String name;
    private String description;
    private String price;
    private String storage;
    private String categoryId;
    /**
     * Null until setImageList is called, so getImageList().add would throw before then.
     */
    private List<String> imageList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
