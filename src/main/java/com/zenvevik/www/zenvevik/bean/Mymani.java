/*
 * Holds an int status, a msg and one nested DataEntity with four money-related String fields:
 * balance, freeze, total_recharge and total_withdraw. Both classes are Serializable plain holders
 * whose toString prints every field.
 */
package com.zenvevik.www.zenvevik.bean;

import java.io.Serializable;

public class Mymani implements Serializable {

    private int status;
    /**
     * A single object rather than a list, and null until setData runs.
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

    @Override
    public String toString() {
        return "Mymani{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Amounts are kept as text, so summing or comparing them needs parsing first, for example new
     * BigDecimal("10.50") for exact decimal work; null or non-numeric text makes that parse throw.
     */
    public static class DataEntity implements Serializable {
        private String total_withdraw;
        private String balance;
        private String total_recharge;
        private String freeze;

        public void setTotal_withdraw(String total_withdraw) {
            this.total_withdraw = total_withdraw;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setTotal_recharge(String total_recharge) {
            this.total_recharge = total_recharge;
        }

        public void setFreeze(String freeze) {
            this.freeze = freeze;
        }

        public String getTotal_withdraw() {
            return total_withdraw;
        }

        public String getBalance() {
            return balance;
        }

        public String getTotal_recharge() {
            return total_recharge;
        }

        public String getFreeze() {
            return freeze;
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "total_withdraw='" + total_withdraw + '\'' +
                    ", balance='" + balance + '\'' +
                    ", total_recharge='" + total_recharge + '\'' +
                    ", freeze='" + freeze + '\'' +
                    '}';
        }
    }
}
