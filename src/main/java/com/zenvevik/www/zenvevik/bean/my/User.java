/*
 * Carries the users a search returns: a status string and a list of DataEntity entries. Only the
 * nested DataEntity implements Serializable, so a single found user can go into an Intent while
 * the User wrapper itself cannot be serialized.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * Users found by a search.
 */
public class User {

    private String status;
    /**
     * Null until filled, so code that loops over getData must check for null first.
     */
    private List<DataEntity> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * sex "1" is a man, "2" a woman. Travels in an Intent.
     */
    public static class DataEntity implements Serializable {
        private String head_img;
        private String nick_name;
        private String pk_user_id;
        private String district;
        private String signature;
        /**
         * Held as a String code, so test it with string equality, e.g. "2".equals(sex) for a
         * woman; any other value, or null, matches neither code.
         */
        private String sex;

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPk_user_id() {
            return pk_user_id;
        }

        public void setPk_user_id(String pk_user_id) {
            this.pk_user_id = pk_user_id;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
