/*
 * Holds the reply for a list of orders: an int status and message beside a list of DataEntity,
 * each carrying one order's fields, its buyer in UserInfoEntity and its items as ProductsEntity.
 * The types only store what their setters are given, keeping values as strings with no parsing or
 * checks. Unlike the single-order type in this package, an entry has no store details, and its
 * buyer also carries true_name and true_mobile. toString walks the whole tree, so printing the
 * outer object prints every order, buyer and item.
 */
package com.zenvevik.www.zenvevik.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * 订单集合
 */
public class OrderlistBean implements Serializable{

    /**
     * Outer int status of the reply; it is independent of each entry's string status and
     * order_status.
     */
    private int status;
    private String msg;
    /**
     * Stored and returned by reference; null if never set, while an empty list means a reply with
     * no orders.
     */
    private List<DataEntity> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Output nests through the children: List.toString calls each DataEntity's toString, which
     * prints its user_info and products in turn, giving for example OrderlistBean{status=1,
     * data=[DataEntity{user_info=UserInfoEntity{...}, ...}], msg='ok'}; a null data prints as
     * null.
     */
    @Override
    public String toString() {
        return "OrderlistBean{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Same order fields as the DataEntity in OrderParticulars except store_info; the two classes
     * are separate, so a field added to one does not appear in the other.
     */
    public static class DataEntity implements Serializable{

        /**
         * Null unless set, in which case toString prints user_info=null rather than failing.
         */
        private UserInfoEntity user_info;
        /**
         * express_fee, item_money and payment are text, so a screen that totals them must parse
         * each entry and handle null.
         */
        private String express_fee;
        private String pk_order_id;
        private String item_money;
        private String remark;
        private String fk_user_id;
        private String order_no;
        private String pay_account;
        private String pay_type;
        private String openid;
        private String accept_time;
        private String fk_user_address_id;
        /**
         * A string flag whose allowed values are not defined here.
         */
        private String is_comment;
        private String payment;
        /**
         * status and order_status are separate strings with no rule here keeping them consistent.
         */
        private String status;
        private String merchant_order_no;
        private String finish_time;
        private String fk_buyer_id;
        private String pay_time;
        private String order_status;
        private String order_souce;
        private String cancel_time;
        private String deliver_type;
        /**
         * The time fields are unparsed strings; sorting entries by create_time compares text,
         * which only matches time order if every value shares one fixed-width format.
         */
        private String update_time;
        private String create_time;
        private String deliver_time;
        /**
         * Declared last but printed mid-way in toString, after fk_user_address_id; field order and
         * output order are unrelated.
         */
        private List<ProductsEntity> products;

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

        /**
         * Keeps the caller's list itself, so later changes to that list show up here.
         */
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
         * Quotes each string field but not user_info and products, which print through their own
         * toString; a null string field appears as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "user_info=" + user_info +
                    ", express_fee='" + express_fee + '\'' +
                    ", pk_order_id='" + pk_order_id + '\'' +
                    ", item_money='" + item_money + '\'' +
                    ", remark='" + remark + '\'' +
                    ", fk_user_id='" + fk_user_id + '\'' +
                    ", order_no='" + order_no + '\'' +
                    ", pay_account='" + pay_account + '\'' +
                    ", pay_type='" + pay_type + '\'' +
                    ", openid='" + openid + '\'' +
                    ", accept_time='" + accept_time + '\'' +
                    ", fk_user_address_id='" + fk_user_address_id + '\'' +
                    ", products=" + products +
                    ", is_comment='" + is_comment + '\'' +
                    ", payment='" + payment + '\'' +
                    ", status='" + status + '\'' +
                    ", merchant_order_no='" + merchant_order_no + '\'' +
                    ", finish_time='" + finish_time + '\'' +
                    ", fk_buyer_id='" + fk_buyer_id + '\'' +
                    ", pay_time='" + pay_time + '\'' +
                    ", order_status='" + order_status + '\'' +
                    ", order_souce='" + order_souce + '\'' +
                    ", cancel_time='" + cancel_time + '\'' +
                    ", deliver_type='" + deliver_type + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", deliver_time='" + deliver_time + '\'' +
                    '}';
        }

        /**
         * Buyer data for one list entry, adding true_name and true_mobile to nick_name, head_img
         * and mobile.
         */
        public static class UserInfoEntity implements Serializable{

            private String nick_name;
            private String head_img;
            private String mobile;
            private String true_name;
            private String true_mobile;

            public String getTrue_name() {
                return true_name;
            }

            public void setTrue_name(String true_name) {
                this.true_name = true_name;
            }

            public String getTrue_mobile() {
                return true_mobile;
            }

            public void setTrue_mobile(String true_mobile) {
                this.true_mobile = true_mobile;
            }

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

            /**
             * Prints only nick_name, head_img and mobile; true_name and true_mobile do not appear,
             * so a log line cannot show them.
             */
            @Override
            public String toString() {
                return "UserInfoEntity{" +
                        "nick_name='" + nick_name + '\'' +
                        ", head_img='" + head_img + '\'' +
                        ", mobile='" + mobile + '\'' +
                        '}';
            }
        }

        /**
         * One item in an order, with quantity kept as a string, so totals need parsing and a null
         * quantity is possible.
         */
        public static class ProductsEntity implements Serializable{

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

            /**
             * Appears inside the products list of DataEntity.toString, for example
             * ProductsEntity{name='x', quantity='2'}.
             */
            @Override
            public String toString() {
                return "ProductsEntity{" +
                        "name='" + name + '\'' +
                        ", quantity='" + quantity + '\'' +
                        '}';
            }
        }
    }
}
