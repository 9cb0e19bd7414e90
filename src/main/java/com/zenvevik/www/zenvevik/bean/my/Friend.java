package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;
import java.util.Locale;

/**
 * One of the user's friends. status "3" is a pending close friend request, "4" a close friend;
 * hid is the id of the friendship. The list is sorted and grouped by firstLetter, with "#" (a name
 * not starting with a latin letter) last.
 */
public class Friend implements Serializable, Comparable<Friend> {

    private String status;
    private String nick_name;
    private String head_img;
    private String hid;
    private String district;
    private String signature;
    private String sex;
    private String fk_user_id;
    private String pk_user_id;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFk_user_id() {
        return fk_user_id;
    }

    public void setFk_user_id(String fk_user_id) {
        this.fk_user_id = fk_user_id;
    }

    public String getPk_user_id() {
        return pk_user_id;
    }

    public void setPk_user_id(String pk_user_id) {
        this.pk_user_id = pk_user_id;
    }

    /**
     * Sort key of the name. No pinyin table is bundled, so the upper-cased nick name stands for it.
     */
    private String pinYin;
    private String firstLetter;

    public void setPinYin() {
        pinYin = nick_name == null ? "" : nick_name.toUpperCase(Locale.ROOT);
    }

    /**
     * The first character of pinYin when it is a letter A-Z, "#" otherwise. Call setPinYin first.
     */
    public void setFirstLetter() {
        char first = pinYin == null || pinYin.isEmpty() ? '#' : pinYin.charAt(0);
        firstLetter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public int compareTo(Friend another) {
        if (firstLetter.equals(another.firstLetter)) {
            return pinYin.compareTo(another.pinYin);
        }
        if ("#".equals(firstLetter)) {
            return 1;
        }
        if ("#".equals(another.firstLetter)) {
            return -1;
        }
        return firstLetter.compareTo(another.firstLetter);
    }
}
