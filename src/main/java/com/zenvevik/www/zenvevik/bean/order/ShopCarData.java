/*
 * Mirrors the data part of a shopping-car answer: one store's lines in a list and a float total
 * beside them. Nothing here sums the lines, so total is whatever was set and need not equal the
 * lines' totals added up.
 */
package com.zenvevik.www.zenvevik.bean.order;

import java.util.List;

/**
 * The data part of the shopping car answer: the lines of one store and their total.
 */
public class ShopCarData {

    private float total;
    /**
     * Null until set, so a caller that iterates getList must guard against null.
     */
    private List<ListEntity> list;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * One line of the car: quantity pieces of a product, costing total.
     */
    public static class ListEntity {
        /**
         * An int, while OrderInfo.productIdList holds Strings, so moving an id from here into that
         * list needs a conversion such as String.valueOf(42), giving "42".
         */
        private int pk_product_cart_id;
        private String fk_store_id;
        private int fk_product_id;
        private String name;
        private int quantity;
        private float total;

        public int getPk_product_cart_id() {
            return pk_product_cart_id;
        }

        public void setPk_product_cart_id(int pk_product_cart_id) {
            this.pk_product_cart_id = pk_product_cart_id;
        }

        public String getFk_store_id() {
            return fk_store_id;
        }

        public void setFk_store_id(String fk_store_id) {
            this.fk_store_id = fk_store_id;
        }

        public int getFk_product_id() {
            return fk_product_id;
        }

        public void setFk_product_id(int fk_product_id) {
            this.fk_product_id = fk_product_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }
    }
}
