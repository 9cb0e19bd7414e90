/*
 * Holds the reply for one order's details as plain values: an int status and a message beside a
 * DataEntity that carries the order's own fields, the buyer in UserInfoEntity, the store in
 * StoreInfoEntity and the line items as a list of ProductsEntity. Every type here only stores and
 * returns what its setters are given, with no parsing, checks or defaults, so money, times,
 * coordinates and flags all stay as strings for the caller to interpret. Each nested type
 * implements Serializable, so a whole DataEntity graph can go through Java serialization as long
 * as the list assigned to products is itself serializable.
 */
package com.zenvevik.www.zenvevik.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情实体
 */
public class OrderParticulars implements Serializable {

    /**
     * Top-level status as an int, separate from the string status and order_status inside
     * DataEntity; nothing here links the two or gives meaning to any value.
     */
    private int status;
    /**
     * Null until setData is called, and getData hands back that same object, so readers must check
     * for null before reaching any nested field.
     */
    private DataEntity data;
    private String msg;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static nested, so it can be built without an OrderParticulars instance and then attached
     * with setData. No serialVersionUID is declared, so the JVM derives one from the class shape,
     * and adding or removing a field makes earlier serialized instances fail to read back.
     */
    public static class DataEntity implements Serializable {

        /**
         * Stays null unless setUser_info is called; getUser_info returns that same reference.
         */
        private UserInfoEntity user_info;

        /**
         * Filled only through setStore_info; the list entries in OrderlistBean have no such field,
         * so this is the only order type here that carries store details.
         */
        private StoreInfoEntity store_info;
        /**
         * Amounts such as express_fee, item_money and payment are kept as text with no arithmetic
         * or format check, so a caller summing them must parse each one and handle null or
         * non-numeric values.
         */
        private String express_fee;
        private String pk_order_id;
        private String item_money;
        private String remark;
        private String fk_user_id;
        /**
         * order_no and merchant_order_no are independent strings; nothing here keeps them in step
         * or derives one from the other.
         */
        private String order_no;
        //商家订单号
        private String merchant_order_no;
        private String pay_account;
        private String pay_type;
        private String openid;
        private String accept_time;
        private String fk_user_address_id;
        /**
         * Stored by reference: setProducts keeps the caller's list itself, so adding or removing
         * items through either side changes what this entity holds.
         */
        private List<ProductsEntity> products;
        /**
         * A string flag rather than a boolean; its accepted values are decided by whoever fills
         * it.
         */
        private String is_comment;
        private String payment;
        /**
         * status and order_status are two distinct string fields with no rule here tying them
         * together, and neither is related to the outer int status.
         */
        private String status;
        /**
         * All time fields (accept, pay, finish, cancel, deliver, create, update) are raw strings
         * with no parsing or ordering check, so a finish time earlier than a pay time is kept as
         * given.
         */
        private String finish_time;
        private String fk_buyer_id;
        private String pay_time;
        private String order_status;
        private String order_souce;
        private String cancel_time;
        private String deliver_type;
        private String update_time;
        private String create_time;
        private String deliver_time;

        public void setUser_info(UserInfoEntity user_info) {
            this.user_info = user_info;
        }

        public void setExpress_fee(String express_fee) {
            this.express_fee = express_fee;
        }

        public void setPk_order_id(String pk_order_id) {
            this.pk_order_id = pk_order_id;
        }

        public void setItem_money(String item_money) {
            this.item_money = item_money;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setFk_user_id(String fk_user_id) {
            this.fk_user_id = fk_user_id;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setStore_info(StoreInfoEntity store_info) {
            this.store_info = store_info;
        }

        public void setPay_account(String pay_account) {
            this.pay_account = pay_account;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setAccept_time(String accept_time) {
            this.accept_time = accept_time;
        }

        public void setFk_user_address_id(String fk_user_address_id) {
            this.fk_user_address_id = fk_user_address_id;
        }

        public void setProducts(List<ProductsEntity> products) {
            this.products = products;
        }

        public void setIs_comment(String is_comment) {
            this.is_comment = is_comment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setMerchant_order_no(String merchant_order_no) {
            this.merchant_order_no = merchant_order_no;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        public void setFk_buyer_id(String fk_buyer_id) {
            this.fk_buyer_id = fk_buyer_id;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public void setOrder_souce(String order_souce) {
            this.order_souce = order_souce;
        }

        public void setCancel_time(String cancel_time) {
            this.cancel_time = cancel_time;
        }

        public void setDeliver_type(String deliver_type) {
            this.deliver_type = deliver_type;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDeliver_time(String deliver_time) {
            this.deliver_time = deliver_time;
        }

        public UserInfoEntity getUser_info() {
            return user_info;
        }

        public String getExpress_fee() {
            return express_fee;
        }

        public String getPk_order_id() {
            return pk_order_id;
        }

        public String getItem_money() {
            return item_money;
        }

        public String getRemark() {
            return remark;
        }

        public String getFk_user_id() {
            return fk_user_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public StoreInfoEntity getStore_info() {
            return store_info;
        }

        public String getPay_account() {
            return pay_account;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getOpenid() {
            return openid;
        }

        public String getAccept_time() {
            return accept_time;
        }

        public String getFk_user_address_id() {
            return fk_user_address_id;
        }

        /**
         * Returns the held list, not a copy; it is null if setProducts was never called, and may
         * also be empty.
         */
        public List<ProductsEntity> getProducts() {
            return products;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public String getPayment() {
            return payment;
        }

        public String getStatus() {
            return status;
        }

        public String getMerchant_order_no() {
            return merchant_order_no;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public String getFk_buyer_id() {
            return fk_buyer_id;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_souce() {
            return order_souce;
        }

        public String getCancel_time() {
            return cancel_time;
        }

        public String getDeliver_type() {
            return deliver_type;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDeliver_time() {
            return deliver_time;
        }

        /**
         * Holds nick_name, head_img and mobile only; the buyer type in OrderlistBean also carries
         * true_name and true_mobile, and the two classes are separate.
         */
        public static class UserInfoEntity implements Serializable {
            private String nick_name;
            private String head_img;
            private String mobile;

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getHead_img() {
                return head_img;
            }

            public String getMobile() {
                return mobile;
            }
        }

        /**
         * longitude and latitude are kept as strings, so anything that plots or measures distance
         * must parse them and cope with null or malformed text first.
         */
        public static class StoreInfoEntity implements Serializable {
            private String store_tel;
            private String store_pic;
            private String street;
            private String longitude;
            private String latitude;
            private String store_logo;
            private String store_name;

            public void setStore_tel(String store_tel) {
                this.store_tel = store_tel;
            }

            public void setStore_pic(String store_pic) {
                this.store_pic = store_pic;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setStore_logo(String store_logo) {
                this.store_logo = store_logo;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }

            public String getStore_tel() {
                return store_tel;
            }

            public String getStore_pic() {
                return store_pic;
            }

            public String getStreet() {
                return street;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getStore_logo() {
                return store_logo;
            }

            public String getStore_name() {
                return store_name;
            }
        }

        /**
         * One line item: quantity is a string, so a total count needs each entry parsed, and a
         * null quantity is possible because no setter checks its input.
         */
        public static class ProductsEntity implements Serializable {

            private String name;
            private String quantity;

            public void setName(String name) {
                this.name = name;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getName() {
                return name;
            }

            public String getQuantity() {
                return quantity;
            }
        }
    }
}
