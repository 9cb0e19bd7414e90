/*
 * Holds the answer of a pay-sum request: an int status and a DataEntity whose float total is the
 * amount; total reads 0 if never set, and data is null until set.
 */
package com.zenvevik.www.zenvevik.bean.order;

/**
 * The sum to pay for an order.
 */
public class PayType {

    private int status;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private float total;

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }
    }
}
