/*
 * Holds an int status, a msg and a list of nested DataEntity records that each pair a
 * categroy_name with an int category_id and carry a boolean isChose flag. The flag lives in the
 * record like the other fields but is left out of the record's toString.
 */
package com.zenvevik.www.zenvevik.bean;

import java.io.Serializable;
import java.util.List;

public class Getliemu implements Serializable {
    private int status;
    private List<DataEntity> data;
    private String msg;

    @Override
    public String toString() {
        return "Getliemu{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataEntity implements Serializable {
        private String categroy_name;
        private int category_id;

        /**
         * isChose starts false for every new record and changes only through setChose.
         */
        public boolean isChose() {
            return isChose;
        }

        public void setChose(boolean chose) {
            isChose = chose;
        }

        private boolean isChose;

        /**
         * Prints only the name and id, so two records differing only in isChose log identically.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "categroy_name='" + categroy_name + '\'' +
                    ", category_id=" + category_id +
                    '}';
        }

        public void setCategroy_name(String categroy_name) {
            this.categroy_name = categroy_name;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public String getCategroy_name() {
            return categroy_name;
        }

        public int getCategory_id() {
            return category_id;
        }
    }
}
