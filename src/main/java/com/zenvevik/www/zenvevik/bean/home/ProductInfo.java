/*
 * Wraps the limited sale product details in a single data object. Unlike the list answers it has
 * no status field, so a failed or empty answer shows only as a null data. DataEntity is
 * Serializable so the details can travel on their own.
 */
package com.zenvevik.www.zenvevik.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Details of a limited sale product. Times are seconds: f_ the sale period, o_ the daily hours;
 * rules is a comma list of rule numbers 1 to 5; images are "url" or "url" + "wtdescwt" + text.
 */
public class ProductInfo {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements Serializable {
        /**
         * Example: "1,3" means rules 1 and 3 apply; split on the comma to get the numbers.
         */
        private String rules;
        /**
         * Split each entry at "wtdescwt": "a.jpg" is just a url, while "a.jpg" + "wtdescwt" +
         * "red" is the url a.jpg with the text red.
         */
        private List<String> images;
        /**
         * Seconds as strings, unlike the milliseconds of LimitProduct; multiply by 1000 when
         * converting one to the other.
         */
        private String f_start_time;
        private String f_end_time;
        private String o_start_time;
        private String o_end_time;

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getF_start_time() {
            return f_start_time;
        }

        public void setF_start_time(String f_start_time) {
            this.f_start_time = f_start_time;
        }

        public String getF_end_time() {
            return f_end_time;
        }

        public void setF_end_time(String f_end_time) {
            this.f_end_time = f_end_time;
        }

        public String getO_start_time() {
            return o_start_time;
        }

        public void setO_start_time(String o_start_time) {
            this.o_start_time = o_start_time;
        }

        public String getO_end_time() {
            return o_end_time;
        }

        public void setO_end_time(String o_end_time) {
            this.o_end_time = o_end_time;
        }
    }
}
