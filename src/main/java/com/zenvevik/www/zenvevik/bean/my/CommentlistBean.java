/*
 * Holds a response envelope of an int status, a message and a list of comment records, each of
 * which can nest the commenting user's nickname, head image and mobile number. All three levels
 * are plain mutable beans with matching getters and setters and no further logic. Each level
 * implements Serializable, so a whole envelope can go through Java serialization, records and user
 * details included, as long as the stored List is itself serializable.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * None of the three levels overrides toString, so printing an instance gives only Object's default
 * class name, an @ and a hex hash code, not the field values.
 */
public class CommentlistBean implements Serializable {

    /**
     * status : 200
     * data : []
     * msg : ok
     */

    private int status;
    /**
     * status, being a primitive int, reads 0 before setStatus runs, whereas msg and this list stay
     * null until set; check data for null before iterating.
     */
    private String msg;
    private List<DataEntity> data;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list are
     * visible through getData and the reverse.
     */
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


    /**
     * One comment record. Every field except user_info is a String, ids, scores, flags and
     * timestamps included, so numeric comparison or date handling needs the caller to parse the
     * text first; unset fields read null.
     */
    public static class DataEntity implements Serializable{
        /**
         * fk_order_id : 65
         * pk_comment_id : 1
         * score1 : 6
         * score2 : 6
         * fk_user_id : 1
         * images :
         * status : 1
         * is_anonymous : 0
         * fk_store_id : 1
         * reply_content : String
         * content : String
         * parent_uid : 0
         * parent_id : 0
         */

        private String fk_order_id;
        private String created_at;
        private String pk_comment_id;
        private String score1;
        private String score2;
        private String fk_user_id;
        private String images;
        private String status;
        private String is_anonymous;
        /**
         * The only non-String field. Because DataEntity is Serializable, this nested type must be
         * Serializable too or writing a record would throw NotSerializableException;
         * UserInfoEntity meets that.
         */
        private UserInfoEntity user_info;
        private String updated_at;
        private String fk_store_id;
        private String reply_content;
        private String content;
        private String parent_uid;
        private String parent_id;

        public void setUser_info(UserInfoEntity user_info) {
            this.user_info = user_info;
        }

        public void setParent_uid(String parent_uid) {
            this.parent_uid = parent_uid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setFk_order_id(String fk_order_id) {
            this.fk_order_id = fk_order_id;
        }

        public void setScore2(String score2) {
            this.score2 = score2;
        }

        public void setFk_user_id(String fk_user_id) {
            this.fk_user_id = fk_user_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setPk_comment_id(String pk_comment_id) {
            this.pk_comment_id = pk_comment_id;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setIs_anonymous(String is_anonymous) {
            this.is_anonymous = is_anonymous;
        }

        public void setScore1(String score1) {
            this.score1 = score1;
        }

        public void setFk_store_id(String fk_store_id) {
            this.fk_store_id = fk_store_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public UserInfoEntity getUser_info() {
            return user_info;
        }

        public String getParent_uid() {
            return parent_uid;
        }

        public String getStatus() {
            return status;
        }

        public String getFk_order_id() {
            return fk_order_id;
        }

        public String getScore2() {
            return score2;
        }

        public String getFk_user_id() {
            return fk_user_id;
        }

        public String getContent() {
            return content;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getPk_comment_id() {
            return pk_comment_id;
        }

        public String getReply_content() {
            return reply_content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getImages() {
            return images;
        }

        public String getIs_anonymous() {
            return is_anonymous;
        }

        public String getScore1() {
            return score1;
        }

        public String getFk_store_id() {
            return fk_store_id;
        }

        public String getParent_id() {
            return parent_id;
        }

        /**
         * User details nested in a comment. It is a distinct type from the identically shaped
         * UserInfoEntity in ProdeuctCommentBean, so an instance of one cannot be assigned where
         * the other is expected.
         */
        public static class UserInfoEntity implements Serializable{

            private String nick_name;
            private String head_img;
            private String mobile;

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getHead_img() {
                return head_img;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
