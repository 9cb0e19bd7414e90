/*
 * Holds one page of orders as a list of DataEntity, each with its store in StoreInfoEntity and its
 * products in a list of ProductsEntity. The wrapper itself is not Serializable and has no status
 * field; the order and both nested types implement Serializable, so one order can be written out
 * whole, store and products included. All values are Strings, so times, money and counts need
 * parsing before any arithmetic.
 */
package com.zenvevik.www.zenvevik.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * One page of orders, of the user or of the user's store.
 */
public class UserOrderInfo {

    /**
     * Null until set, so a null check is needed before iterating it or reading its size.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * One order. create_time is in seconds; order_status, is_comment and pay_type are codes.
     * Travels in an Intent.
     */
    public static class DataEntity implements Serializable {
        private String pk_order_id;
        private String order_no;
        /**
         * Seconds since the epoch as text; Calendar and Date take milliseconds, so convert with
         * Long.parseLong(create_time) * 1000L, e.g. "1500000000" gives 1500000000000. A null or
         * non-numeric value makes parseLong throw NumberFormatException.
         */
        private String create_time;
        /**
         * Held as text, so parse it before comparing or adding; compared as strings, "9.5" comes
         * after "10.0".
         */
        private String payment;
        /**
         * Like is_comment and pay_type, a code kept as a String, so compare it with equals against
         * a string literal; == would test identity.
         */
        private String order_status;
        private String is_comment;
        private String pay_type;
        private StoreInfoEntity store_info;
        /**
         * This list is written along with the order, so it has to be a serializable List such as
         * ArrayList; each element is a ProductsEntity, which implements Serializable for the same
         * reason.
         */
        private List<ProductsEntity> products;

        public String getPk_order_id() {
            return pk_order_id;
        }

        public void setPk_order_id(String pk_order_id) {
            this.pk_order_id = pk_order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public void setIs_comment(String is_comment) {
            this.is_comment = is_comment;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public StoreInfoEntity getStore_info() {
            return store_info;
        }

        public void setStore_info(StoreInfoEntity store_info) {
            this.store_info = store_info;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsEntity> products) {
            this.products = products;
        }

        public static class StoreInfoEntity implements Serializable {
            private String store_name;
            private String store_pic;
            private String street;
            /**
             * Coordinates as text; Double.parseDouble turns them into numbers, and it throws
             * NumberFormatException on "" and NullPointerException on null.
             */
            private String latitude;
            private String longitude;
            private String store_tel;

            public String getStore_name() {
                return store_name;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }

            public String getStore_pic() {
                return store_pic;
            }

            public void setStore_pic(String store_pic) {
                this.store_pic = store_pic;
            }

            public String getStreet() {
                return street;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public String getStore_tel() {
                return store_tel;
            }

            public void setStore_tel(String store_tel) {
                this.store_tel = store_tel;
            }
        }

        public static class ProductsEntity implements Serializable {
            private String pk_product_id;
            private String name;
            private String image;
            /**
             * Both price and quantity are text, so any arithmetic needs parsing first: price "2.5"
             * with quantity "3" gives 7.5 only once both are parsed as numbers.
             */
            private String price;
            private String quantity;

            public String getPk_product_id() {
                return pk_product_id;
            }

            public void setPk_product_id(String pk_product_id) {
                this.pk_product_id = pk_product_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }
        }
    }
}
