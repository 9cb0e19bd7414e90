/*
 * Holds a response with a nested ResultEntity, a reason text and an int error_code; ResultEntity
 * groups seven String fields such as idcard, realname, mobile and bankcard alongside message and
 * res. The payload is a single object rather than a list, and toString nests the result's own text
 * inside the outer one.
 */
package com.zenvevik.www.zenvevik.bean;

import java.io.Serializable;

public class MyBank_hm_yanzheng implements Serializable {

    /**
     * Null until setResult is called, so callers must check it before reading any of its fields;
     * toString then prints result=null.
     */
    private ResultEntity result;
    private String reason;
    /**
     * A primitive int, so an unset code reads as 0 and can't be told apart from a code explicitly
     * set to 0.
     */
    private int error_code;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public int getError_code() {
        return error_code;
    }

    @Override
    public String toString() {
        return "MyBank_hm_yanzheng{" +
                "result=" + result +
                ", reason='" + reason + '\'' +
                ", error_code=" + error_code +
                '}';
    }

    /**
     * Serializable so that writing the outer object, which holds it in result, doesn't fail; res
     * and message are plain strings with no fixed set of values here.
     */
    public static class ResultEntity implements Serializable {
        private String message;
        private String res;
        private String idcard;
        private String realname;
        private String jobid;
        private String mobile;
        private String bankcard;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setRes(String res) {
            this.res = res;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setJobid(String jobid) {
            this.jobid = jobid;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setBankcard(String bankcard) {
            this.bankcard = bankcard;
        }

        public String getMessage() {
            return message;
        }

        public String getRes() {
            return res;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getRealname() {
            return realname;
        }

        public String getJobid() {
            return jobid;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBankcard() {
            return bankcard;
        }

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "message='" + message + '\'' +
                    ", res='" + res + '\'' +
                    ", idcard='" + idcard + '\'' +
                    ", realname='" + realname + '\'' +
                    ", jobid='" + jobid + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", bankcard='" + bankcard + '\'' +
                    '}';
        }
    }
}
