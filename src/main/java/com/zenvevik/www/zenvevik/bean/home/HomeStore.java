/*
 * Holds the nearby store answer as an int status and a list of DataEntity stores, each a flat set
 * of string fields. Only DataEntity is Serializable, so single stores can go into an Intent or
 * onto a marker, while the outer HomeStore cannot go into an Intent as it is. Every numeric value,
 * coordinates and distance included, arrives as a string that the reader must parse.
 */
package com.zenvevik.www.zenvevik.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Stores around a position (or found by a search).
 */
public class HomeStore {

    /**
     * An int, unlike the String status of the message and category answers.
     */
    private int status;
    /**
     * Null when the answer carried no data field; check before iterating.
     */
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
     * One store. latitude and longitude are decimal strings, distence the distance from the asked
     * position; activity_type and activity_content describe its current activity. Travels in an
     * Intent and as a map marker object.
     */
    public static class DataEntity implements Serializable {
        /**
         * Decimal degrees as text, for example "39.9"; Double.parseDouble gives the value for a
         * map position and throws on null or empty, so check first.
         */
        private String latitude;
        private String longitude;
        private String street;
        /**
         * The spelling distence is part of the getter and setter names, so renaming the field
         * changes the property name that JSON mapping uses.
         */
        private String distence;
        /**
         * pk_store_id is the store's own id and fk_category_id points at its category.
         */
        private String pk_store_id;
        private String store_name;
        private String store_desc;
        private String store_pic;
        private String fk_category_id;
        private String store_tel;
        private String store_wifi;
        private String store_check;
        private String orders;
        private String activity_type;
        private String activity_content;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getDistence() {
            return distence;
        }

        public void setDistence(String distence) {
            this.distence = distence;
        }

        public String getPk_store_id() {
            return pk_store_id;
        }

        public void setPk_store_id(String pk_store_id) {
            this.pk_store_id = pk_store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_desc() {
            return store_desc;
        }

        public void setStore_desc(String store_desc) {
            this.store_desc = store_desc;
        }

        public String getStore_pic() {
            return store_pic;
        }

        public void setStore_pic(String store_pic) {
            this.store_pic = store_pic;
        }

        public String getFk_category_id() {
            return fk_category_id;
        }

        public void setFk_category_id(String fk_category_id) {
            this.fk_category_id = fk_category_id;
        }

        public String getStore_tel() {
            return store_tel;
        }

        public void setStore_tel(String store_tel) {
            this.store_tel = store_tel;
        }

        public String getStore_wifi() {
            return store_wifi;
        }

        public void setStore_wifi(String store_wifi) {
            this.store_wifi = store_wifi;
        }

        public String getStore_check() {
            return store_check;
        }

        public void setStore_check(String store_check) {
            this.store_check = store_check;
        }

        public String getOrders() {
            return orders;
        }

        public void setOrders(String orders) {
            this.orders = orders;
        }

        public String getActivity_type() {
            return activity_type;
        }

        public void setActivity_type(String activity_type) {
            this.activity_type = activity_type;
        }

        public String getActivity_content() {
            return activity_content;
        }

        public void setActivity_content(String activity_content) {
            this.activity_content = activity_content;
        }
    }
}
