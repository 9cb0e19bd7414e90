/*
 * Maps the verification code answer: a String status and a nested data object holding the code as
 * a string.
 */
package com.zenvevik.www.zenvevik.bean;

/**
 * Answer of a verification code request; data.code is the code sent by SMS.
 */
public class Registered_Validation {

    private String status;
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

    public static class DataEntity {
        /**
         * Kept as a String, so leading zeros in a code such as "0123" survive parsing.
         */
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
