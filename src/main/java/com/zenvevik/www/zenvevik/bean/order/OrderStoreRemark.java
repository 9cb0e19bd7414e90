/*
 * Collects one review being written for a store order: int store and delivery scores, anonymous
 * and praise flags, text, and three lists of image paths (uncompressed, compressed, and those on
 * the server after upload). getImgPathsInServerAsString flattens the server paths into one
 * comma-separated string, and toString prints every field.
 */
package com.zenvevik.www.zenvevik.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能描述: 实体类
 * 订单评论
 */
public class OrderStoreRemark implements Serializable {
    private String productId;
    //星级评分
    private int storeScore;
    /**
     * Scores are plain ints and the setters accept any value, so a range such as one to five has
     * to be enforced by the caller.
     */
    private int deliveryScore;
    /**
     * With isAnonymous and setAnonymous, JavaBeans introspection sees a property named anonymous;
     * isPraise and setPraise likewise give praise.
     */
    private boolean isAnonymous;
    //评论的内容
    private String content;
    //没有经过压缩的图片
    private ArrayList<String> imgPaths;
    //经过压缩的图片
    private ArrayList<String> compressPaths;
    //上传到服务器上的图片集合
    private ArrayList<String> imgPathsInServer;

    @Override
    public String toString() {
        return "OrderStoreRemark{" +
                "storeScore=" + storeScore +
                ", deliveryScore=" + deliveryScore +
                ", isAnonymous=" + isAnonymous +
                ", content='" + content + '\'' +
                ", imgPaths=" + imgPaths +
                ", compressPaths=" + compressPaths +
                ", imgPathsInServer=" + imgPathsInServer +
                ", isPraise=" + isPraise +
                ", productId='" + productId + '\'' +
                '}';
    }

    //是否点赞
    private boolean isPraise;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public ArrayList<String> getCompressPaths() {
        return compressPaths;
    }

    public void setCompressPaths(ArrayList<String> compressPaths) {
        this.compressPaths = compressPaths;
    }

    public ArrayList<String> getImgPathsInServer() {
        return imgPathsInServer;
    }

    public void setImgPathsInServer(ArrayList<String> imgPathsInServer) {
        this.imgPathsInServer = imgPathsInServer;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public int getStoreScore() {
        return storeScore;
    }

    public void setStoreScore(int storeScore) {
        this.storeScore = storeScore;
    }

    public int getDeliveryScore() {
        return deliveryScore;
    }

    public void setDeliveryScore(int deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getImgPaths() {
        return imgPaths;
    }

    // 以逗号连接的服务器图片路径
    public String getImgPathsInServerAsString() {
        // Example: ["a.jpg", "b.jpg"] builds "a.jpg,b.jpg," and the trailing comma is then
        // removed, giving "a.jpg,b.jpg"; a null or empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (imgPathsInServer != null) {
            for (int i = 0; i < imgPathsInServer.size(); i++) {
                // A null entry is appended as the text null, and commas inside a path are not
                // escaped, so such a path reads back as two.
                sb.append(imgPathsInServer.get(i)).append(",");
            }
            // The check matters for an empty list, where deleteCharAt(-1) would throw
            // StringIndexOutOfBoundsException; a list holding one empty string builds "," and so
            // returns "".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    public void setImgPaths(ArrayList<String> imgPaths) {
        this.imgPaths = imgPaths;
    }
}
