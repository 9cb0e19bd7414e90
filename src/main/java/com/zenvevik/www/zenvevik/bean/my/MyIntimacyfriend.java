/*
 * Holds a response envelope of an int status, a message and a list of records that combine profile
 * text (nickname, sex, signature, head image, province, city, district) with a remark name, an
 * is_binding value, a hid, a status, creation and update times and a fk_user_id. Both levels are
 * plain mutable beans implementing Serializable and overriding toString, and the outer toString
 * prints the list through each record's toString, so one call renders the whole envelope.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;
import java.util.List;

public class MyIntimacyfriend implements Serializable{

    /**
     * status : 200
     * data : [{"nick_name":"String","sex":"String","update_time":"String","hid":"String","status":"String","head_img":"String","province":"String","create_time":"String","fk_user_id":"String","district":"String","remark_name":"String","signature":"String","city":"String","is_binding":"String"}]
     * msg : String
     */

    private int status;
    /**
     * status, a primitive int, reads 0 until set; msg and data read null, so check data before
     * iterating it.
     */
    private String msg;
    private List<DataEntity> data;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the caller's list reference, not a copy; the bean and caller then share one list.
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
     * Returns the stored list itself, which may be null or shared with whoever passed it to
     * setData.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Builds a single line with msg quoted and data unquoted. For status 200, msg ok and an empty
     * list the result is MyIntimacyfriend{status=200, data=[], msg='ok'}; a null list prints as
     * data=null instead.
     */
    @Override
    public String toString() {
        return "MyIntimacyfriend{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }


    /**
     * One record. Its status is a String and is separate from the envelope's int status, so the
     * two must not be confused when checking a result; create_time and update_time are kept as
     * text, not dates.
     */
    public static class DataEntity implements Serializable{
        /**
         * nick_name : String
         * sex : String
         * update_time : String
         * hid : String
         * status : String
         * head_img : String
         * province : String
         * create_time : String
         * fk_user_id : String
         * district : String
         * remark_name : String
         * signature : String
         * city : String
         * is_binding : String
         */

        private String nick_name;
        private String sex;
        private String update_time;
        private String hid;
        private String status;
        private String head_img;
        private String province;
        private String create_time;
        private String fk_user_id;
        private String district;
        private String remark_name;
        private String signature;
        private String city;
        private String is_binding;

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setFk_user_id(String fk_user_id) {
            this.fk_user_id = fk_user_id;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setRemark_name(String remark_name) {
            this.remark_name = remark_name;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setIs_binding(String is_binding) {
            this.is_binding = is_binding;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getSex() {
            return sex;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getHid() {
            return hid;
        }

        /**
         * Returns the record's own String status, not the envelope's int one.
         */
        public String getStatus() {
            return status;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getProvince() {
            return province;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFk_user_id() {
            return fk_user_id;
        }

        public String getDistrict() {
            return district;
        }

        public String getRemark_name() {
            return remark_name;
        }

        public String getSignature() {
            return signature;
        }

        public String getCity() {
            return city;
        }

        public String getIs_binding() {
            return is_binding;
        }

        /**
         * Prints all fourteen fields in declaration order, each in single quotes, so an unset
         * field appears as 'null' and an empty one as ''; a new field will not appear here unless
         * added by hand.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "nick_name='" + nick_name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", hid='" + hid + '\'' +
                    ", status='" + status + '\'' +
                    ", head_img='" + head_img + '\'' +
                    ", province='" + province + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", fk_user_id='" + fk_user_id + '\'' +
                    ", district='" + district + '\'' +
                    ", remark_name='" + remark_name + '\'' +
                    ", signature='" + signature + '\'' +
                    ", city='" + city + '\'' +
                    ", is_binding='" + is_binding + '\'' +
                    '}';
        }
    }
}
