package com.zenvevik.www.zenvevik.bean;

/**
 * Answer of the identity card check; error_code 200 means the card number is valid.
 */
public class MyBank_sfz_yanzheng {

    private int error_code;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
