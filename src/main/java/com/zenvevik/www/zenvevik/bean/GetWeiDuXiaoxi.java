/*
 * Holds a paged list response: an int status, page_num and msg as text, and a list of nested
 * DataEntity records, each with seven String fields including title, msg and its own status.
 * Accessors store and return values as given, and toString renders the outer fields and, through
 * the list, every record. Neither class implements Serializable, unlike several sibling holders in
 * this package.
 */
package com.zenvevik.www.zenvevik.bean;

import java.util.List;

public class GetWeiDuXiaoxi {

    /**
     * The outer status is an int while each record's status is a String, so comparing the two
     * needs a conversion.
     */
    private int status;
    /**
     * Kept as text; a caller doing page arithmetic must parse it, and parsing fails on null or
     * non-numeric text.
     */
    private String page_num;
    private String msg;
    private List<DataEntity> data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the held list itself, so changes to it show up here; it is null until setData is
     * called.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public String getPage_num() {
        return page_num;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GetWeiDuXiaoxi{" +
                "status=" + status +
                ", data=" + data +
                ", page_num='" + page_num + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Static nested so records can be built alone; its msg field is separate from the outer msg.
     */
    public static class DataEntity {
        private String title;
        private String update_time;
        private String status;
        private String create_time;
        private String fk_user_id;
        private String pk_mms_id;
        private String msg;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setFk_user_id(String fk_user_id) {
            this.fk_user_id = fk_user_id;
        }

        public void setPk_mms_id(String pk_mms_id) {
            this.pk_mms_id = pk_mms_id;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFk_user_id() {
            return fk_user_id;
        }

        public String getPk_mms_id() {
            return pk_mms_id;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "title='" + title + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", status='" + status + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", fk_user_id='" + fk_user_id + '\'' +
                    ", pk_mms_id='" + pk_mms_id + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
