/*
 * Holds a response envelope of an int status, a message and a list of user profile records giving
 * nickname, sex, signature, head image and province, city and district names with their ids. Both
 * levels are plain mutable beans that implement Serializable and override toString. The outer
 * toString prints the list, which in turn prints each record through its own toString, so one call
 * renders the whole envelope.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;
import java.util.List;

public class Getfriend implements Serializable {

    /**
     * status : 200
     * data : [{"city_id":"String","nick_name":"String","sex":"String","province_id":"String","pk_user_id":"String","province":"String","district_id":"String","head_img":"String","district":"String","signature":"String","city":"String"}]
     * msg : String
     */

    private int status;
    /**
     * status, a primitive int, reads 0 until set, while msg and data read null.
     */
    private String msg;
    private List<DataEntity> data;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Keeps the given list reference rather than a copy, so the bean and the caller share one list
     * and changes on either side show on the other.
     */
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
     * Returns the same list the setter stored, or null when none was set, so edits made through it
     * change the bean's contents.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Joins the fields into one line with msg quoted and data not. With status 200, msg ok and
     * data null the result is Getfriend{status=200, data=null, msg='ok'}; a non-empty list prints
     * as [DataEntity{...}, DataEntity{...}].
     */
    @Override
    public String toString() {
        return "Getfriend{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }


    /**
     * One user profile record. Every field is a String, ids included, and each reads null until
     * its setter runs.
     */
    public static class DataEntity implements Serializable {
        /**
         * city_id : String
         * nick_name : String
         * sex : String
         * province_id : String
         * pk_user_id : String
         * province : String
         * district_id : String
         * head_img : String
         * district : String
         * signature : String
         * city : String
         */

        private String city_id;
        private String nick_name;
        private String sex;
        private String province_id;
        private String pk_user_id;
        private String province;
        private String district_id;
        private String head_img;
        private String district;
        private String signature;
        private String city;

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public void setPk_user_id(String pk_user_id) {
            this.pk_user_id = pk_user_id;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setDistrict_id(String district_id) {
            this.district_id = district_id;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getSex() {
            return sex;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getPk_user_id() {
            return pk_user_id;
        }

        public String getProvince() {
            return province;
        }

        public String getDistrict_id() {
            return district_id;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getDistrict() {
            return district;
        }

        public String getSignature() {
            return signature;
        }

        public String getCity() {
            return city;
        }

        /**
         * Lists all eleven fields in declaration order, each in single quotes, so an unset field
         * shows as 'null' while an empty string shows as ''.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "city_id='" + city_id + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", province_id='" + province_id + '\'' +
                    ", pk_user_id='" + pk_user_id + '\'' +
                    ", province='" + province + '\'' +
                    ", district_id='" + district_id + '\'' +
                    ", head_img='" + head_img + '\'' +
                    ", district='" + district + '\'' +
                    ", signature='" + signature + '\'' +
                    ", city='" + city + '\'' +
                    '}';
        }
    }
}
