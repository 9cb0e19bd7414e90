/*
 * Holds a response envelope of an int status, a message and a list of product comment records.
 * Each record keeps its text, reply, images, flags, ids and timestamps as Strings and nests two
 * objects: user details (nickname, head image, mobile) and product details (id and name). Every
 * level is a mutable bean implementing Serializable; the envelope, the record and the product
 * details override toString, so printing the envelope walks down through the list into each record
 * and its product info, while the user details fall back to Object's form.
 */
package com.zenvevik.www.zenvevik.bean.my;

import java.io.Serializable;
import java.util.List;

public class ProdeuctCommentBean implements Serializable {

    /**
     * status : 200
     * msg : String
     */

    private int status;
    /**
     * status, a primitive int, reads 0 until set; msg and data start null.
     */
    private String msg;
    private List<DataEntity> data;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Keeps the caller's list reference, not a copy, so edits on either side are shared.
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
     * With status 200, msg ok and data null this yields ProdeuctCommentBean{status=200, data=null,
     * msg='ok'}; a list prints as [DataEntity{...}, ...] through each record's toString.
     */
    @Override
    public String toString() {
        return "ProdeuctCommentBean{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * One comment record. user_info and product_info are the only non-String fields, and both
     * nested types are Serializable, which Java serialization requires for them to be written
     * along with the record; all other values, ids and timestamps included, stay as text and read
     * null when unset.
     */
    public static class DataEntity implements Serializable {
        /**
         * status : 1
         * fk_comment_id : 0
         * reply_content : String
         * is_anonymous : 0
         * images :
         * fk_product_id : 1
         * fk_user_id : 1
         * pk_product_comment_id : 1
         * product_info : {"pk_product_id":"1","name":"鸡翅"}
         */

        private UserInfoEntity user_info;
        private String content;
        private String updated_at;
        private String status;
        private String fk_comment_id;
        private String reply_content;
        private String created_at;
        private String is_anonymous;
        private String images;
        private String fk_product_id;
        private String fk_user_id;
        private String pk_product_comment_id;
        private ProductInfoEntity product_info;

        public void setUser_info(UserInfoEntity user_info) {
            this.user_info = user_info;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setFk_comment_id(String fk_comment_id) {
            this.fk_comment_id = fk_comment_id;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setIs_anonymous(String is_anonymous) {
            this.is_anonymous = is_anonymous;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setFk_product_id(String fk_product_id) {
            this.fk_product_id = fk_product_id;
        }

        public void setFk_user_id(String fk_user_id) {
            this.fk_user_id = fk_user_id;
        }

        public void setPk_product_comment_id(String pk_product_comment_id) {
            this.pk_product_comment_id = pk_product_comment_id;
        }

        public void setProduct_info(ProductInfoEntity product_info) {
            this.product_info = product_info;
        }

        public UserInfoEntity getUser_info() {
            return user_info;
        }

        public String getContent() {
            return content;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getStatus() {
            return status;
        }

        public String getFk_comment_id() {
            return fk_comment_id;
        }

        public String getReply_content() {
            return reply_content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getIs_anonymous() {
            return is_anonymous;
        }

        public String getImages() {
            return images;
        }

        public String getFk_product_id() {
            return fk_product_id;
        }

        public String getFk_user_id() {
            return fk_user_id;
        }

        public String getPk_product_comment_id() {
            return pk_product_comment_id;
        }

        public ProductInfoEntity getProduct_info() {
            return product_info;
        }

        /**
         * Quotes every String field but not the two nested objects, which print through their own
         * toString. ProductInfoEntity overrides it, giving for example
         * product_info=ProductInfoEntity{pk_product_id='1', name='...'}, but UserInfoEntity does
         * not, so user_info shows as its fully qualified class name, an @ and a hex hash; either
         * prints null when unset.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "user_info=" + user_info +
                    ", content='" + content + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    ", status='" + status + '\'' +
                    ", fk_comment_id='" + fk_comment_id + '\'' +
                    ", reply_content='" + reply_content + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", is_anonymous='" + is_anonymous + '\'' +
                    ", images='" + images + '\'' +
                    ", fk_product_id='" + fk_product_id + '\'' +
                    ", fk_user_id='" + fk_user_id + '\'' +
                    ", pk_product_comment_id='" + pk_product_comment_id + '\'' +
                    ", product_info=" + product_info +
                    '}';
        }

        /**
         * User details of the commenter. It has the same shape as CommentlistBean's UserInfoEntity
         * but is a separate type, so values cannot be passed between the two without copying
         * fields; all three fields read null until set.
         */
        public static class UserInfoEntity implements Serializable {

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

        /**
         * Product details nested in a record: an id kept as a String and a name, both null until
         * set.
         */
        public static class ProductInfoEntity implements Serializable {
            /**
             * pk_product_id : 1
             * name : 鸡翅
             */

            private String pk_product_id;
            private String name;

            public void setPk_product_id(String pk_product_id) {
                this.pk_product_id = pk_product_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPk_product_id() {
                return pk_product_id;
            }

            public String getName() {
                return name;
            }

            /**
             * Renders both fields in single quotes, so pk_product_id 1 with no name gives
             * ProductInfoEntity{pk_product_id='1', name='null'}.
             */
            @Override
            public String toString() {
                return "ProductInfoEntity{" +
                        "pk_product_id='" + pk_product_id + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }
    }
}
