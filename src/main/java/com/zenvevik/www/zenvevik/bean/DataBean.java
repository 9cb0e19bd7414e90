/*
 * Stores an image_url and a save_url string with plain getters and setters; toString prints both
 * in quotes, showing 'null' for either one never set.
 */
package com.zenvevik.www.zenvevik.bean;

public class DataBean {
    private String image_url;

    private String save_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSave_url() {
        return save_url;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "image_url='" + image_url + '\'' +
                ", save_url='" + save_url + '\'' +
                '}';
    }

    public void setSave_url(String save_url) {
        this.save_url = save_url;
    }

}
