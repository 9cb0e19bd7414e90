/*
 * Holds five public String fields with matching getters and setters, and a toString that prints
 * each one in quotes.
 */
package com.zenvevik.www.zenvevik.bean;

public class Ruzhuinfo {
    /**
     * The fields are public, so any code can read or write them directly without the setters; each
     * starts as null.
     */
    public String shorp_jieshao;
    public String leimu;
    public String wifi;
    public String tinche;
    public String caiduan;

    public String getShorp_jieshao() {
        return shorp_jieshao;
    }

    public void setShorp_jieshao(String shorp_jieshao) {
        this.shorp_jieshao = shorp_jieshao;
    }

    public String getLeimu() {
        return leimu;
    }

    public void setLeimu(String leimu) {
        this.leimu = leimu;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getTinche() {
        return tinche;
    }

    public void setTinche(String tinche) {
        this.tinche = tinche;
    }

    public String getCaiduan() {
        return caiduan;
    }

    public void setCaiduan(String caiduan) {
        this.caiduan = caiduan;
    }

    @Override
    public String toString() {
        return "Ruzhuinfo{" +
                "shorp_jieshao='" + shorp_jieshao + '\'' +
                ", leimu='" + leimu + '\'' +
                ", wifi='" + wifi + '\'' +
                ", tinche='" + tinche + '\'' +
                ", caiduan='" + caiduan + '\'' +
                '}';
    }
}
