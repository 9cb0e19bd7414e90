package com.zenvevik.www.zenvevik.bean;

/**
 * Answer of a recharge request. Here status is an int, 0 meaning success.
 */
public class Recharge {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
