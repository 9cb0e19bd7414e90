package com.zenvevik.www.zenvevik.bean;

/**
 * The last saved login, read from the local database.
 */
public class Userinfo {

    private String username;
    private String password;

    public Userinfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
