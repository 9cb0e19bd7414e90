package com.zenvevik.www.zenvevik.bean;

/**
 * Answer of an image upload: data holds save_url (the path to send back to the server) and
 * image_url (the full address to show).
 */
public class Picturebean extends ResultBean<DataBean> {
}
