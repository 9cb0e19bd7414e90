/*
 * Maps the store category answer: a String status and a list of categories, each a display name
 * and its id. Both levels are Serializable, so the whole list can be put into an Intent extra.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * The product categories of the user's store.
 */
public class ProductCategory implements Serializable {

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

    public static class DataEntity implements Serializable {
        /**
         * The shown name and the id travel together, so take both from the same entry.
         */
        private String category_name;
        private String pk_store_category_id;

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getPk_store_category_id() {
            return pk_store_category_id;
        }

        public void setPk_store_category_id(String pk_store_category_id) {
            this.pk_store_category_id = pk_store_category_id;
        }
    }
}
