package com.zenvevik.www.zenvevik.bean;

/**
 * Generic upload answer: status "0" means success, data holds the payload of type T.
 */
public class ResultBean<T> {

    private String status;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
