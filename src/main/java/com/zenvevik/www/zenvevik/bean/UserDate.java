/*
 * Holds one user's profile as thirty-three String fields, with a getter and setter for each and a
 * toString that prints them all in quotes. Nothing is parsed or checked: every value, including
 * ids, counts, coordinates and amounts, stays as the text it was given, and unset fields are null.
 * The class is not Serializable, unlike several sibling holders in this package.
 */
package com.zenvevik.www.zenvevik.bean;

public class UserDate {

    private String sex;
    private String friends_num;
    private String remark;
    /**
     * A count kept as text; incrementing it means parsing, adding and storing a new string, and
     * the parse throws on null or non-numeric text.
     */
    private String login_times;
    private String id_card_negative;
    private String last_time;
    private String type;
    private String city_id;
    private String nick_name;
    /**
     * balance, freeze, total_recharge and total_withdraw are separate strings; no method here
     * checks that they agree with each other.
     */
    private String balance;
    private String token;
    private String id_card_positive;
    private String head_img;
    /**
     * Coordinates are text; Double.parseDouble("30.5") gives 30.5, but it throws
     * NumberFormatException on non-numeric text and NullPointerException when the field is null.
     */
    private String longitude;
    /**
     * fk_store_id and store_id are two separate fields; nothing here copies one into the other, so
     * each reads null until its own setter runs.
     */
    private String fk_store_id;
    private String signature;
    private String total_recharge;
    private String province_id;
    /**
     * A String, unlike the int status in this package's response holders, so compare it with
     * equals rather than ==.
     */
    private String status;
    private String district_id;
    private String pay_passwd;
    private String share_binding;
    private String total_withdraw;
    private String user_name;
    private String update_time;
    private String email;
    private String freeze;
    private String true_name;
    private String pk_user_id;
    private String create_time;
    private String latitude;
    private String mobile;
    private String store_id;

    /**
     * store_id's accessors sit apart from the rest but behave the same way, storing and returning
     * the value unchanged.
     */
    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    /**
     * Setters overwrite without checks; passing null clears a field, and an empty string is kept
     * as empty rather than turned into null.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setFriends_num(String friends_num) {
        this.friends_num = friends_num;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLogin_times(String login_times) {
        this.login_times = login_times;
    }

    public void setId_card_negative(String id_card_negative) {
        this.id_card_negative = id_card_negative;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId_card_positive(String id_card_positive) {
        this.id_card_positive = id_card_positive;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setFk_store_id(String fk_store_id) {
        this.fk_store_id = fk_store_id;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTotal_recharge(String total_recharge) {
        this.total_recharge = total_recharge;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public void setPay_passwd(String pay_passwd) {
        this.pay_passwd = pay_passwd;
    }

    public void setShare_binding(String share_binding) {
        this.share_binding = share_binding;
    }

    public void setTotal_withdraw(String total_withdraw) {
        this.total_withdraw = total_withdraw;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public void setPk_user_id(String pk_user_id) {
        this.pk_user_id = pk_user_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Getters return the stored reference unchanged and apply no defaults, so a field never set
     * reads null.
     */
    public String getSex() {
        return sex;
    }

    public String getFriends_num() {
        return friends_num;
    }

    public String getRemark() {
        return remark;
    }

    public String getLogin_times() {
        return login_times;
    }

    public String getId_card_negative() {
        return id_card_negative;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getType() {
        return type;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getBalance() {
        return balance;
    }

    public String getToken() {
        return token;
    }

    public String getId_card_positive() {
        return id_card_positive;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getFk_store_id() {
        return fk_store_id;
    }

    public String getSignature() {
        return signature;
    }

    public String getTotal_recharge() {
        return total_recharge;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getStatus() {
        return status;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getPay_passwd() {
        return pay_passwd;
    }

    public String getShare_binding() {
        return share_binding;
    }

    public String getTotal_withdraw() {
        return total_withdraw;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getEmail() {
        return email;
    }

    public String getFreeze() {
        return freeze;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getPk_user_id() {
        return pk_user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Prints all thirty-three fields in declaration order with store_id last, each quoted, so an
     * unset field appears as 'null' and the output grows with every field's length.
     */
    @Override
    public String toString() {
        return "UserDate{" +
                "sex='" + sex + '\'' +
                ", friends_num='" + friends_num + '\'' +
                ", remark='" + remark + '\'' +
                ", login_times='" + login_times + '\'' +
                ", id_card_negative='" + id_card_negative + '\'' +
                ", last_time='" + last_time + '\'' +
                ", type='" + type + '\'' +
                ", city_id='" + city_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", balance='" + balance + '\'' +
                ", token='" + token + '\'' +
                ", id_card_positive='" + id_card_positive + '\'' +
                ", head_img='" + head_img + '\'' +
                ", longitude='" + longitude + '\'' +
                ", fk_store_id='" + fk_store_id + '\'' +
                ", signature='" + signature + '\'' +
                ", total_recharge='" + total_recharge + '\'' +
                ", province_id='" + province_id + '\'' +
                ", status='" + status + '\'' +
                ", district_id='" + district_id + '\'' +
                ", pay_passwd='" + pay_passwd + '\'' +
                ", share_binding='" + share_binding + '\'' +
                ", total_withdraw='" + total_withdraw + '\'' +
                ", user_name='" + user_name + '\'' +
                ", update_time='" + update_time + '\'' +
                ", email='" + email + '\'' +
                ", freeze='" + freeze + '\'' +
                ", true_name='" + true_name + '\'' +
                ", pk_user_id='" + pk_user_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", latitude='" + latitude + '\'' +
                ", mobile='" + mobile + '\'' +
                ", store_id='" + store_id + '\'' +
                '}';
    }
}
