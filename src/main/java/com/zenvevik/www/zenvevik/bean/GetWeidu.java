/*
 * Holds the unread count answer: an int status and a data object whose mms_num string carries the
 * count, so a reader must parse it before comparing it as a number.
 */
package com.zenvevik.www.zenvevik.bean;

/**
 * Count of unread messages: data.mms_num.
 */
public class GetWeidu {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * A String, so a missing field reads as null rather than 0.
         */
        private String mms_num;

        public String getMms_num() {
            return mms_num;
        }

        public void setMms_num(String mms_num) {
            this.mms_num = mms_num;
        }
    }
}
