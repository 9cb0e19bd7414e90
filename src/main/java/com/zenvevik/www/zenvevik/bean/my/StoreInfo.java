/*
 * Holds the answer about the user's store as a status string plus one DataEntity, in a shape Java
 * serialization can carry whole. Both the outer class and DataEntity implement Serializable, and
 * that pairing is needed: writing a StoreInfo whose data is set also writes its DataEntity, and a
 * non-serializable one would make the write throw NotSerializableException. Every field is a plain
 * String or the nested entity, reached only through the getters and setters.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;

/**
 * The user's own store. Status "0" means the user has one; travels in an Intent to the store
 * info screen.
 */
public class StoreInfo implements Serializable {

    /**
     * A String, so the "0" test has to be a string comparison such as "0".equals(status), which
     * also gives false rather than throwing when status is null.
     */
    private String status;
    /**
     * Null until a setter or a parser fills it, so readers of getData need a null check before
     * reading any store field.
     */
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * store_check is the review state of the store, store_park "1" when it has parking.
     */
    public static class DataEntity implements Serializable {
        /**
         * Identifiers, flags and the phone number all stay Strings; store_park and store_wifi hold
         * codes, so compare them as strings, e.g. "1".equals(store_park).
         */
        private String pk_store_id;
        private String store_name;
        private String store_pic;
        private String store_check;
        private String manager;
        private String store_desc;
        private String street;
        private String category_name;
        private String store_wifi;
        private String store_park;
        private String store_tel;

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

        public String getStore_pic() {
            return store_pic;
        }

        public void setStore_pic(String store_pic) {
            this.store_pic = store_pic;
        }

        public String getStore_check() {
            return store_check;
        }

        public void setStore_check(String store_check) {
            this.store_check = store_check;
        }

        public String getManager() {
            return manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public String getStore_desc() {
            return store_desc;
        }

        public void setStore_desc(String store_desc) {
            this.store_desc = store_desc;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getStore_wifi() {
            return store_wifi;
        }

        public void setStore_wifi(String store_wifi) {
            this.store_wifi = store_wifi;
        }

        public String getStore_park() {
            return store_park;
        }

        public void setStore_park(String store_park) {
            this.store_park = store_park;
        }

        public String getStore_tel() {
            return store_tel;
        }

        public void setStore_tel(String store_tel) {
            this.store_tel = store_tel;
        }
    }
}
