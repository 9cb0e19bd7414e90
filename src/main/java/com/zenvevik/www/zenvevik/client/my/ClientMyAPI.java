/*
 * Builds the account and store requests of the app and sends them through ClientAPI, which hands
 * each answer to the ClientCallBack on the main thread. Every public method first writes its
 * ACTION_ constant into the inherited actionId field and then builds the request. Reads go out as
 * GETs through OkHttpUtil.doGet with their parameters in the query string, changes go through
 * doPost as form fields, and image uploads go as a multipart body through enqueue. Each answer
 * comes back as a ClientResult whose actionId tells the callback which call it belongs to and
 * whose data is null on failure.
 */
package com.zenvevik.www.zenvevik.client.my;


import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.bean.my.Product;
import com.zenvevik.www.zenvevik.client.ClientAPI;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.HashMap;

/**
 * One instance holds one actionId at a time. The GET paths carry no tag from enqueue, and
 * ClientAPI labels their answer with whatever actionId holds when the answer arrives, so a second
 * call started before a GET answers relabels that answer; calls on one instance work best one
 * after another.
 */
public class ClientMyAPI extends ClientAPI {

    /**
     * Distinct ints used as ClientResult.actionId and as the Handler message what; callbacks tell
     * answers apart by them, so a new action needs a value not already used here.
     */
    public static final int ACTION_GET_STORE_INFO = 1;
    public static final int ACTION_GET_STORE_GOODS = 2;
    public static final int ACTION_GET_PRODUCT_CATEGORY = 3;
    public static final int ACTION_ADD_PRODUCT_CATEGORY = 4;
    public static final int ACTION_PUBLISH_PRODUCT = 5;
    public static final int ACTION_UPLOAD_PIC = 7;
    public static final int ACTION_UPLOAD_USER_INFO = 8;
    public static final int ACTION_ADD_CUSTOM_ACTIVITY = 9;
    public static final int ACTION_GET_BUSINESS_ACTIVITY = 10;
    public static final int ACTION_EDIT_BUSINESS_ACTIVITY = 11;
    public static final int ACTION_DELETE_BUSINESS_ACTIVITY = 12;
    public static final int ACTION_SEARCH_USER = 13;
    public static final int ACTION_APPLY_ADD_FRIEND = 14;
    public static final int ACTION_GET_TRANSACTION_RECORD = 15;
    public static final int ACTION_GET_MY_FRIENDS = 16;
    public static final int ACTION_APPLY_CLOSE_FRIEND = 18;
    public static final int ACTION_ACCEPT_CLOSE_FRIEND_APPLY = 21;
    public static final int ACTION_ACCEPT_FRIEND_APPLY = 22;
    public static final int ACTION_REMOVE_CLOSE_FRIEND = 23;
    public static final int ACTION_GET_STORE_VIP_AND_SALES = 24;
    public static final int ACTION_GET_PRODUCT_INFO = 25;
    public static final int ACTION_UPLOAD_STORE_REMARK_PIC = 26;
    public static final int ACTION_UPLOAD_GOOD_REMARK_PIC = 27;

    public ClientMyAPI(ClientCallBack callBack) {
        super(callBack);
    }

    /**
     * 获取我的店铺信息
     */
    public void getStoreInfo(String token) {
        // Set before the request is built; for this GET it is the field value ClientAPI reads back
        // when the answer arrives, not a tag on the request.
        actionId = ACTION_GET_STORE_INFO;
        String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/store/store/get-store-info", "token", token);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 获取店铺的商品列表
     */
    public void getStoreGoods(MyApplication app, String storeId) {
        actionId = ACTION_GET_STORE_GOODS;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        // The store comes from the caller, unlike getProductCategory, which always uses
        // app.getStoreId(), so this can list the goods of any store whose id is passed.
        params.put("store_id", storeId);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/store/store/get-store-product", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 获取我的店铺的商品分类
     */
    public void getProductCategory(MyApplication app) {
        actionId = ACTION_GET_PRODUCT_CATEGORY;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("store_id", app.getStoreId());
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/store/store/get-product-category", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 添加商品分类
     */
    public void addProductCategory(MyApplication app, String categoryName) {
        actionId = ACTION_ADD_PRODUCT_CATEGORY;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        // doPost drops entries whose value is null, so a null from app.getStoreId() means store_id
        // is left out of the form rather than sent empty.
        params.put("store_id", app.getStoreId());
        params.put("category_name", categoryName);
        doPost("https://api.shop.example/store/store/add-product-category", params);
    }

    /**
     * 发布商品,商品以JSON提交
     */
    public void publishProduct(MyApplication app, Product product) {
        actionId = ACTION_PUBLISH_PRODUCT;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("store_id", app.getStoreId());
        // The whole Product goes as one form field holding fastjson's JSON text, keyed by its
        // getter names; its fields are not sent as separate parameters.
        params.put("product", JSON.toJSONString(product));
        doPost("https://api.shop.example/store/store/add-product", params);
    }

    /**
     * 上传一张图片
     *
     * @param imgType 图片类型: 1 头像, 5 商品图片
     */
    public void uploadPic(MyApplication app, String imgType, String filePath) {
        actionId = ACTION_UPLOAD_PIC;
        // Shares upload with uploadOneRemarkPic; only the actionId set here tells the two kinds of
        // answer apart, and imgType is passed on unchanged as img_type.
        upload(app.getMtoken(), imgType, filePath);
    }

    /**
     * 上传昵称和性别
     */
    public void uploadUserInfo(String token, String nickname, String sex) {
        actionId = ACTION_UPLOAD_USER_INFO;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // The nickname goes under the key user_name; this call sends no nick_name key.
        params.put("user_name", nickname);
        params.put("sex", sex);
        doPost("https://api.shop.example/user/user/update-user-info", params);
    }

    /**
     * 添加商家活动 (type 1 满减, 2 折扣)
     */
    public void addCustomActivity(String token, String storeId, String type, String content, String startTime, String endTime) {
        actionId = ACTION_ADD_CUSTOM_ACTIVITY;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", storeId);
        params.put("type", type);
        params.put("content", content);
        // startTime and endTime are passed through as given, with no check or formatting here, and
        // a null one is dropped by doPost.
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        doPost("https://api.shop.example/store/store/add-store-activity", params);
    }

    /**
     * 获取商家活动
     */
    public void getBusinessActivity(String token, String storeId) {
        actionId = ACTION_GET_BUSINESS_ACTIVITY;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", storeId);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/store/store/get-store-activity", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 修改商家活动
     */
    public void editBusinessActivity(String token, String storeId, String activityId, String type, String content,
                                     String startTime, String endTime) {
        actionId = ACTION_EDIT_BUSINESS_ACTIVITY;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", storeId);
        // Same form as addCustomActivity plus activity_id, which picks the activity to change.
        params.put("activity_id", activityId);
        params.put("type", type);
        params.put("content", content);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        doPost("https://api.shop.example/store/store/update-store-activity", params);
    }

    /**
     * 删除商家活动
     */
    public void deleteBusinessActivity(String token, String storeId, String activityId) {
        actionId = ACTION_DELETE_BUSINESS_ACTIVITY;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", storeId);
        params.put("activity_id", activityId);
        doPost("https://api.shop.example/store/store/delete-store-activity", params);
    }

    /**
     * 搜索用户
     */
    public void searchUser(String token, String content) {
        actionId = ACTION_SEARCH_USER;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("content", content);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/user/user/search-user", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 申请成为好友
     */
    public void applyAddFriend(String token, String userId) {
        actionId = ACTION_APPLY_ADD_FRIEND;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", userId);
        doPost("https://api.shop.example/user/user/apply-friend", params);
    }

    /**
     * 申请成为亲密好友
     */
    public void applyToBeCloseFriend(String token, String userId) {
        actionId = ACTION_APPLY_CLOSE_FRIEND;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", userId);
        doPost("https://api.shop.example/user/user/apply-close-friend", params);
    }

    /**
     * 获取交易记录(账单)
     */
    public void getTransactionRecord(String token, int page, int pageSize) {
        actionId = ACTION_GET_TRANSACTION_RECORD;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // Page numbers become text through string concatenation, e.g. page 2 and pageSize 20 give
        // "2" and "20"; no range check is made, so 0 or negative values are sent as they are.
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/user/user/get-user-bill", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 获取我的好友
     */
    public void getMyFriends(String token) {
        actionId = ACTION_GET_MY_FRIENDS;
        String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/user/user/get-friend", "token", token);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 同意亲密好友申请
     */
    public void acceptCloseFriendApply(String token, String userId) {
        actionId = ACTION_ACCEPT_CLOSE_FRIEND_APPLY;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", userId);
        doPost("https://api.shop.example/user/user/accept-close-friend-application", params);
    }

    /**
     * 同意好友申请
     */
    public void acceptFriendApply(String token, String userId) {
        actionId = ACTION_ACCEPT_FRIEND_APPLY;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", userId);
        doPost("https://api.shop.example/user/user/accept-friend-application", params);
    }

    /**
     * 解除亲密好友
     */
    public void removeCloseFriend(String token, String fkUserId, String hid) {
        actionId = ACTION_REMOVE_CLOSE_FRIEND;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("fk_user_id", fkUserId);
        params.put("hid", hid);
        doPost("https://api.shop.example/user/user/remove-close-friend", params);
    }

    /**
     * 获取店铺的会员数和销量
     */
    public void getStoreBindVipAndSales(String token, String storeId) {
        actionId = ACTION_GET_STORE_VIP_AND_SALES;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", storeId);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/store/store/get-store-member-order", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 获取商品详情
     */
    public void getProductInfo(String token, String productId) {
        actionId = ACTION_GET_PRODUCT_INFO;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("product_id", productId);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/store/store/get-product-info", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 上传一张评论图片
     *
     * @param type 1 店铺评论图片, 2 商品评论图片
     */
    public void uploadOneRemarkPic(int type, String token, String path) {
        // Any type other than 1 counts as a goods remark: type 1 gives
        // ACTION_UPLOAD_STORE_REMARK_PIC (26), while type 2, or even 3, gives
        // ACTION_UPLOAD_GOOD_REMARK_PIC (27).
        actionId = type == 1 ? ACTION_UPLOAD_STORE_REMARK_PIC : ACTION_UPLOAD_GOOD_REMARK_PIC;
        // Both remark kinds upload with img_type "6", so the request itself does not tell them
        // apart; only the actionId set above does.
        upload(token, "6", path);
    }

    /**
     * 以表单上传图片文件,与 PhotoUpLoadUtil 的字段名相同
     */
    private void upload(String token, String imgType, String filePath) {
        // token and img_type go in the query string, not in the multipart body, which carries only
        // the file.
        HashMap<String, String> params = new HashMap<>();
        params.put("img_type", imgType);
        params.put("token", token);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/user/user/upload-image", params);
        File file = new File(filePath);
        // The file is attached under the form field UploadFileForm[imageFile] with its own file
        // name and a generic binary type. Its bytes are read only when OkHttp writes the body, so
        // a missing file shows up as a failed call with null data rather than as an exception
        // here.
        RequestBody body = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("UploadFileForm[imageFile]", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // Unlike the GETs, this goes through enqueue, so the request is tagged with this call's
        // actionId and its answer keeps that id even if another call changes the field meanwhile.
        enqueue(request);
    }
}
