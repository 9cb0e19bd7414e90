/*
 * Carries the message list answer: a String status plus a list of entries, each a title, a body
 * and a time. Both levels implement Serializable so the whole object can go into an Intent extra;
 * any field type added must be serializable too.
 */
package com.zenvevik.www.zenvevik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's messages. Status "0" means there are unread ones, "1" none. Travels in an Intent.
 */
public class Getyidu implements Serializable {

    /**
     * A String here, unlike the int status of other answers, so compare it with "0" or "1" through
     * equals.
     */
    private String status;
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
     * One message; update_time is in seconds.
     */
    public static class DataEntity implements Serializable {
        private String title;
        private String msg;
        /**
         * Seconds as a decimal string; multiply by 1000 before handing it to millisecond APIs such
         * as java.util.Date.
         */
        private String update_time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
