/*
 * Carries one response made of an int status, a msg text and a list of card records, each record a
 * nested DataEntity of eleven String fields such as card_no, bank and mobile. Both classes are
 * plain holders: setters store the given value, getters hand it back unchanged, and toString joins
 * every field into one line. Nothing is checked or derived, so any value, null included, passes
 * straight through.
 */
package com.zenvevik.www.zenvevik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets a whole instance, list included, go through Java serialization; that only
 * works because the record type is Serializable as well.
 */
public class Bank_card implements Serializable {
    /**
     * A primitive int, so it reads 0 when never set, while the other two fields read null.
     */
    private int status;
    private List<DataEntity> data;
    private String msg;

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
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object's data.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Concatenation prints null as the word null; for example status 1, an empty list and no msg
     * give Bank_card{status=1, data=[], msg='null'}, the list part coming from the list's own
     * toString and each record's toString.
     */
    @Override
    public String toString() {
        return "Bank_card{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Static nested, so a record can be built without an outer Bank_card; writing the outer object
     * fails with NotSerializableException if records stop being Serializable.
     */
    public static class DataEntity implements Serializable {
        /**
         * Times and ids are all Strings here, so callers needing numbers or dates must parse them.
         */
        private String update_time;
        private String card_type;
        private String true_name;
        private String create_time;
        private String id_card_no;
        private String fk_user_id;
        private String bank;
        private String pk_user_bank_card_id;
        private String card_no;
        private String bank_img;
        private String mobile;

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public void setTrue_name(String true_name) {
            this.true_name = true_name;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setId_card_no(String id_card_no) {
            this.id_card_no = id_card_no;
        }

        public void setFk_user_id(String fk_user_id) {
            this.fk_user_id = fk_user_id;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public void setPk_user_bank_card_id(String pk_user_bank_card_id) {
            this.pk_user_bank_card_id = pk_user_bank_card_id;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public void setBank_img(String bank_img) {
            this.bank_img = bank_img;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getCard_type() {
            return card_type;
        }

        public String getTrue_name() {
            return true_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getId_card_no() {
            return id_card_no;
        }

        public String getFk_user_id() {
            return fk_user_id;
        }

        public String getBank() {
            return bank;
        }

        public String getPk_user_bank_card_id() {
            return pk_user_bank_card_id;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getBank_img() {
            return bank_img;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Each value is wrapped in single quotes, so an unset field shows as 'null' and stays
         * distinct from an empty one shown as ''.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "update_time='" + update_time + '\'' +
                    ", card_type='" + card_type + '\'' +
                    ", true_name='" + true_name + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", id_card_no='" + id_card_no + '\'' +
                    ", fk_user_id='" + fk_user_id + '\'' +
                    ", bank='" + bank + '\'' +
                    ", pk_user_bank_card_id='" + pk_user_bank_card_id + '\'' +
                    ", card_no='" + card_no + '\'' +
                    ", bank_img='" + bank_img + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }
}
