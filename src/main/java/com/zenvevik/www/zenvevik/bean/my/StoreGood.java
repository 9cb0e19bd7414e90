/*
 * Maps a store's product list answer: an int status and a list of DataEntity products. Each entry
 * mixes the plain product fields with the limited sale fields, so for a plain product the f_ and
 * o_ times may be absent and read as null. Only the entry is Serializable, so single products go
 * into an Intent, not the wrapper. All numbers, prices and times included, are strings that the
 * reader must parse.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * The products of a store (plain or limited sale). Times are seconds: f_ the sale period, o_ the
 * daily opening hours.
 */
public class StoreGood {

    /**
     * An int status, unlike the String status of ProductCategory.
     */
    private int status;
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * One product; m_price is the normal price, price the price asked. Travels in an Intent.
     */
    public static class DataEntity implements Serializable {
        private String pk_product_id;
        private String fk_store_id;
        private String name;
        private String description;
        private String type;
        /**
         * Both a list images and a single image are kept, and nothing here ties one to the other,
         * so read whichever the answer filled and check the other for null.
         */
        private List<String> images;
        private String image;
        /**
         * Example: m_price "30" and price "20" give 10 off the normal price; parse both first,
         * since they are text.
         */
        private String m_price;
        private String price;
        /**
         * sale, storage and like_num are counts as strings and null when absent; guard before
         * Integer.parseInt, which throws NumberFormatException on null.
         */
        private String sale;
        private String storage;
        private String like_num;
        /**
         * Seconds as text: "1500000000" times 1000 gives the milliseconds that java.util.Date
         * expects. The f_ pair is the sale period, the o_ pair the daily hours.
         */
        private String f_start_time;
        private String f_end_time;
        private String o_start_time;
        private String o_end_time;
        private String update_time;
        /**
         * Store fields carried on each product entry.
         */
        private String store_name;
        /**
         * Spelled distence as in HomeStore; the getter and setter names follow it, so renaming the
         * field changes the JSON property name.
         */
        private String distence;

        public String getPk_product_id() {
            return pk_product_id;
        }

        public void setPk_product_id(String pk_product_id) {
            this.pk_product_id = pk_product_id;
        }

        public String getFk_store_id() {
            return fk_store_id;
        }

        public void setFk_store_id(String fk_store_id) {
            this.fk_store_id = fk_store_id;
        }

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getM_price() {
            return m_price;
        }

        public void setM_price(String m_price) {
            this.m_price = m_price;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSale() {
            return sale;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getLike_num() {
            return like_num;
        }

        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public String getF_start_time() {
            return f_start_time;
        }

        public void setF_start_time(String f_start_time) {
            this.f_start_time = f_start_time;
        }

        public String getF_end_time() {
            return f_end_time;
        }

        public void setF_end_time(String f_end_time) {
            this.f_end_time = f_end_time;
        }

        public String getO_start_time() {
            return o_start_time;
        }

        public void setO_start_time(String o_start_time) {
            this.o_start_time = o_start_time;
        }

        public String getO_end_time() {
            return o_end_time;
        }

        public void setO_end_time(String o_end_time) {
            this.o_end_time = o_end_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getDistence() {
            return distence;
        }

        public void setDistence(String distence) {
            this.distence = distence;
        }
    }
}
