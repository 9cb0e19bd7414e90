package com.zenvevik.www.zenvevik.bean;

/**
 * Plain answer of the server: status "0" means success, msg explains a failure.
 */
public class RResult {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
