/*
 * Maps a store's current activity answer: a String status and one DataEntity rather than a list.
 * The entry is Serializable so it can be passed between screens on its own; the outer wrapper is
 * not.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;

/**
 * The current activity of a store: one entry, not a list.
 */
public class BusinessActivity {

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

    /**
     * type "1" is a price reduction whose content reads "price-sub,price-sub", "2" a discount;
     * start_time and end_time read "yyyy-MM-dd HH:mm".
     */
    public static class DataEntity implements Serializable {
        private String type;
        private String pk_store_activity_id;
        /**
         * Example for type "1": "100-10,200-30" means spending 100 takes 10 off and spending 200
         * takes 30 off, each step matching the two fields of PriceSub.
         */
        private String content;
        /**
         * Unlike the second counts of other beans, these are text dates; SimpleDateFormat with
         * "yyyy-MM-dd HH:mm" parses them and throws ParseException on any other shape.
         */
        private String start_time;
        private String end_time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPk_store_activity_id() {
            return pk_store_activity_id;
        }

        public void setPk_store_activity_id(String pk_store_activity_id) {
            this.pk_store_activity_id = pk_store_activity_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
