/*
 * Holds an int status, a msg and a list of address records, each nested DataEntity carrying
 * seventeen String fields such as province, city, district, street, addressee and their ids.
 * Gson's SerializedName ties the JSON key default to the field defaultX, since default is a
 * reserved word in Java and can't name a field. Neither class overrides toString, so logging them
 * shows only the class name and hash code.
 */
package com.zenvevik.www.zenvevik.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, along with its record type, so the whole object including its list can go through
 * Java serialization.
 */
public class MyDiZhi implements Serializable {

    private int status;
    private String msg;
    private List<DataEntity> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, not a copy; it stays null until setData runs.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataEntity implements Serializable {
        /**
         * Ids such as province_id, city_id and district_id are stored apart from the matching
         * names, and nothing here keeps an id and its name in step.
         */
        private String pk_user_address_id;
        private String province_id;
        private String ftel;
        private String create_time;
        private String province;
        private String area_code;
        private String street;
        private String district_id;
        private String fk_user_id;
        private String district;
        private String addressee;
        private String city;
        private String city_id;
        /**
         * With Gson, the key default in the input fills defaultX and output writes it back under
         * default; renaming the Java field keeps that mapping, but without the annotation Gson
         * would look for a key named defaultX instead.
         */
        @SerializedName("default")
        private String defaultX;
        private String update_time;
        private String telephone;
        private String mobile;

        public void setPk_user_address_id(String pk_user_address_id) {
            this.pk_user_address_id = pk_user_address_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public void setFtel(String ftel) {
            this.ftel = ftel;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setDistrict_id(String district_id) {
            this.district_id = district_id;
        }

        public void setFk_user_id(String fk_user_id) {
            this.fk_user_id = fk_user_id;
        }

        public void setAddressee(String addressee) {
            this.addressee = addressee;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        /**
         * Stores whatever text the source supplied; no check limits it to particular flag values.
         */
        public void setDefaultX(String defaultX) {
            this.defaultX = defaultX;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        /**
         * telephone, mobile and ftel are three independent strings; nothing here picks one over
         * the others or fills one from another.
         */
        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPk_user_address_id() {
            return pk_user_address_id;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getFtel() {
            return ftel;
        }

        public String getArea_code() {
            return area_code;
        }

        public String getStreet() {
            return street;
        }

        public String getDistrict_id() {
            return district_id;
        }

        public String getFk_user_id() {
            return fk_user_id;
        }

        public String getAddressee() {
            return addressee;
        }

        public String getCity() {
            return city;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getDefaultX() {
            return defaultX;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getProvince() {
            return province;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDistrict() {
            return district;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getMobile() {
            return mobile;
        }


    }
}
