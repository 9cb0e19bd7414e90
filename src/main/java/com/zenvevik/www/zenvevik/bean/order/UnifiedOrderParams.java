/*
 * Groups the fields of a payment order request as public strings that callers assign directly,
 * with toString printing each as name='value'.
 */
package com.zenvevik.www.zenvevik.bean.order;

public class UnifiedOrderParams {

    public String appid;
    public String mch_id;
    public String nonce_str;
    /**
     * Nothing here computes sign or converts total_fee from a number; both are taken exactly as
     * assigned, and unlike the other types in this package the class is not Serializable.
     */
    public String sign;
    public String body;
    public String out_trade_no;
    public String total_fee;
    public String spbill_create_ip;
    public String notify_url;
    public String trade_type;

    @Override
    public String toString() {
        return "UnifiedOrderParams{" +
                "appid='" + appid + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", sign='" + sign + '\'' +
                ", body='" + body + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", spbill_create_ip='" + spbill_create_ip + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", trade_type='" + trade_type + '\'' +
                '}';
    }
}
