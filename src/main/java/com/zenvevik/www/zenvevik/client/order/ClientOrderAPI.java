/*
 * Wraps the shop server's cart, order, payment and comment requests behind one client object. Each
 * request method first stores its action code in the inherited actionId. It then builds a string
 * parameter map and either appends it to the URL for OkHttpUtil.doGet, with this object as
 * callback, or hands it to the inherited doPost. Replies reach the ClientCallBack given at
 * construction, tagged with that code. The only reply this class reads itself is the one for a
 * submitted order, whose payment amount is kept in a static field for getmMoney.
 */
package com.zenvevik.www.zenvevik.client.order;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.bean.my.LimitProduct;
import com.zenvevik.www.zenvevik.bean.order.OrderInfo;
import com.zenvevik.www.zenvevik.bean.order.OrderStoreRemark;
import com.zenvevik.www.zenvevik.client.ClientAPI;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ClientOrderAPI extends ClientAPI {

    /**
     * Action codes written to actionId before each request, so a receiver can tell replies apart
     * by them, as ShopCommentFragment does by checking 1035. The numbers have gaps, and payOrder
     * can also emit ACTION_GET_PAY_RESULT, so one code can come from two methods.
     */
    public static final int ACTION_GET_USER_SHOP_CAR = 1001;
    public static final int ACTION_ADD_PRODUCT_TO_SHOP_CAR = 1002;
    public static final int ACTION_DELETE_PRODUCT_FROM_SHOP_CAR = 1003;
    public static final int ACTION_ADJUST_SHOP_CAR_NUM = 1004;
    public static final int ACTION_CLEAR_USER_SHOP_CAR = 1005;
    public static final int ACTION_GET_USER_ADDRESS = 1006;
    public static final int ACTION_SUBMIT_ORDER = 1010;
    public static final int ACTION_PRODUCT_PRAISE = 1014;
    public static final int ACTION_CANCEL_PRODUCT_PRAISE = 1015;
    public static final int ACTION_GET_SCAN_STORE_INFO = 1016;
    public static final int ACTION_GET_PAY_RESULT = 1020;
    public static final int ACTION_PUBLISH_LIMIT_PRODUCT = 1021;
    public static final int ACTION_GET_STORE_LIMIT_PRODUCTS = 1022;
    public static final int ACTION_GET_USER_ORDERS = 1023;
    public static final int ACTION_GET_PAY_TYPE = 1024;
    public static final int ACTION_PAY_ORDER_BY_WX = 1025;
    public static final int ACTION_PAY_ORDER_BY_ALI = 1026;
    public static final int ACTION_DELETE_PRODUCT = 1030;
    public static final int ACTION_AFFIRM_RECEIVE = 1031;
    public static final int ACTION_CANCEL_ORDER = 1032;
    public static final int ACTION_GET_SHOP_ORDERS = 1033;
    public static final int ACTION_ADD_ORDER_STORE_REMARK = 1034;
    public static final int ACTION_GET_SHOP_COMMENT = 1035;
    public static final int ACTION_GET_PRODUCT_COMMENT = 1036;

    //支付方式: 1 支付宝, 2 微信, 3 零钱
    private static final int PAY_TYPE_ALI = 1;
    /**
     * Only the ALI and WX types have constants; any other payType, such as 3 for balance, falls to
     * the default branch of payOrder.
     */
    private static final int PAY_TYPE_WX = 2;

    //最近一次提交订单返回的应付金额
    private static String mMoney;

    /**
     * Every reply of this instance, whichever method issued the request, goes to this callback.
     */
    public ClientOrderAPI(ClientCallBack callBack) {
        super(callBack);
    }

    /**
     * 获取用户在某店铺的购物车
     */
    public void getUserShopCar(MyApplication app, int pageSize, String storeId) {
        // Only a page size is sent, no page number; the token is read from the application object
        // at call time.
        actionId = ACTION_GET_USER_SHOP_CAR;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("store_id", storeId);
        params.put("pagesize", "" + pageSize);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/order/order/get-user-cart", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 商品加入购物车
     */
    public void addProductToShopCar(MyApplication app, String productId, String quantity) {
        actionId = ACTION_ADD_PRODUCT_TO_SHOP_CAR;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("product_id", productId);
        params.put("quantity", quantity);
        doPost("https://api.shop.example/order/order/add-cart", params);
    }

    /**
     * 从购物车删除商品
     */
    public void deleteProductFromShopCar(MyApplication app, String cartId) {
        actionId = ACTION_DELETE_PRODUCT_FROM_SHOP_CAR;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("cart_id", cartId);
        doPost("https://api.shop.example/order/order/delete-cart", params);
    }

    /**
     * 调整购物车商品数量
     *
     * @param method "1" 加一, "2" 减一
     */
    public void adjustShopCarNum(MyApplication app, String cartId, String method) {
        actionId = ACTION_ADJUST_SHOP_CAR_NUM;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("cart_id", cartId);
        params.put("method", method);
        doPost("https://api.shop.example/order/order/update-cart-num", params);
    }

    /**
     * 清空购物车
     */
    public void clearUserShopCar(MyApplication app) {
        actionId = ACTION_CLEAR_USER_SHOP_CAR;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        doPost("https://api.shop.example/order/order/clear-cart", params);
    }

    /**
     * 获取用户收货地址
     */
    public void getUserAddress(MyApplication app) {
        actionId = ACTION_GET_USER_ADDRESS;
        // Single-parameter helper: only the token goes into the query string.
        String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/user/user/get-my-address", "token", app.getMtoken());
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 提交订单,订单以JSON提交
     */
    public void submitOrder(OrderInfo orderInfo) {
        // Setting ACTION_SUBMIT_ORDER here is what makes onData capture the payment amount from
        // the reply.
        actionId = ACTION_SUBMIT_ORDER;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", orderInfo.getToken());
        // The whole order travels as one form field holding whatever OrderInfo.toString produces,
        // and the token comes from the order object rather than from the application.
        params.put("order", orderInfo.toString());
        doPost("https://api.shop.example/order/order/add-order", params);
    }

    /**
     * 商品点赞
     */
    public void productPraise(String token, String productId) {
        actionId = ACTION_PRODUCT_PRAISE;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("product_id", productId);
        doPost("https://api.shop.example/store/store/add-product-praise", params);
    }

    /**
     * 取消商品点赞
     */
    public void cancelProductPraise(String token, String productId) {
        actionId = ACTION_CANCEL_PRODUCT_PRAISE;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("product_id", productId);
        doPost("https://api.shop.example/store/store/cancel-product-praise", params);
    }

    /**
     * 扫码付款时获取店铺信息
     */
    public void getScanStoreInfo(String storeId) {
        actionId = ACTION_GET_SCAN_STORE_INFO;
        // Only the store id is sent, without a token.
        String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/store/store/scan-store-info", "store_id", storeId);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 查询订单的支付结果
     */
    public void getPayResult(String orderNo) {
        actionId = ACTION_GET_PAY_RESULT;
        String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/order/order/get-pay-result", "order_no", orderNo);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 发布限时抢购商品,商品以JSON提交
     */
    public void publishLimitProduct(String token, LimitProduct limitProduct) {
        actionId = ACTION_PUBLISH_LIMIT_PRODUCT;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // Like submitOrder, the product is sent as the text its toString produces.
        params.put("product", limitProduct.toString());
        doPost("https://api.shop.example/store/store/add-limit-product", params);
    }

    /**
     * 获取店铺的限时抢购商品
     */
    public void getStoreLimitProducts(String token, String storeId, int page, int pageSize) {
        actionId = ACTION_GET_STORE_LIMIT_PRODUCTS;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", storeId);
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/store/store/get-limit-product", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 获取订单列表
     *
     * @param condition 1 待付款, 2 待收货, 3 售后, 4 全部
     * @param userType  1 商家, 2 用户
     */
    public void getUserOrders(String token, String condition, int page, int pageSize, String userType) {
        actionId = ACTION_GET_USER_ORDERS;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("condition", condition);
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("user_type", userType);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/order/order/get-user-orders", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 获取订单的应付金额
     */
    public void getPayType(String token, String orderId) {
        actionId = ACTION_GET_PAY_TYPE;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("order_id", orderId);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/order/order/get-pay-type", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 支付订单。微信返回预支付参数,支付宝返回订单串,零钱支付直接返回支付结果(与查询支付结果同一回调)
     */
    public void payOrder(String token, int payType, String orderId) {
        // The payment type picks the code that tags the reply: 2 gives 1025, 1 gives 1026, and any
        // other value, e.g. 3, gives 1020, so the reply is handled like a getPayResult query.
        switch (payType) {
            case PAY_TYPE_WX:
                actionId = ACTION_PAY_ORDER_BY_WX;
                break;
            case PAY_TYPE_ALI:
                actionId = ACTION_PAY_ORDER_BY_ALI;
                break;
            default:
                actionId = ACTION_GET_PAY_RESULT;
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("pay_type", "" + payType);
        params.put("order_id", orderId);
        // Every pay type posts to the same endpoint with the numeric type unchanged as pay_type;
        // only the tag differs.
        doPost("https://api.shop.example/order/order/pay-order", params);
    }

    /**
     * 删除商品
     */
    public void deleteProduct(String token, String productId) {
        actionId = ACTION_DELETE_PRODUCT;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("product_id", productId);
        doPost("https://api.shop.example/store/store/delete-product", params);
    }

    /**
     * 确认收货
     */
    public void affirmReceive(String token, String orderNo) {
        actionId = ACTION_AFFIRM_RECEIVE;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // Receipt and cancellation identify the order by its order number, whereas getPayType and
        // payOrder send the order id.
        params.put("order_no", orderNo);
        doPost("https://api.shop.example/order/order/affirm-receive", params);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String token, String orderNo) {
        actionId = ACTION_CANCEL_ORDER;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("order_no", orderNo);
        doPost("https://api.shop.example/order/order/cancel-order", params);
    }

    /**
     * 获取商家某天的订单
     *
     * @param time 当天零点的时间戳(秒)
     */
    public void getShopOrders(String token, String condition, int page, int pageSize, String userType, String time) {
        actionId = ACTION_GET_SHOP_ORDERS;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("condition", condition);
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("user_type", userType);
        params.put("time", time);
        // Same endpoint as getUserOrders, plus the time field. The different action code lets a
        // caller route the two lists separately.
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/order/order/get-user-orders", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 提交订单评论: 店铺评论和各商品评论以JSON提交
     */
    public void addOrderStoreRemark(String token, String orderNo, OrderStoreRemark storeRemark,
                                    HashMap<Integer, OrderStoreRemark> goodRemarks) {
        actionId = ACTION_ADD_ORDER_STORE_REMARK;
        // Copying into a TreeMap orders the product comments by ascending key, whatever the
        // HashMap iteration order. Keys {2, 0, 1} give the list in order 0, 1, 2. A null map
        // throws from the TreeMap constructor before anything is sent.
        List<OrderStoreRemark> goodList = new ArrayList<>(new TreeMap<>(goodRemarks).values());
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("order_no", orderNo);
        // Both parts are serialized with fastjson, so the product list becomes a JSON array, "[]"
        // for an empty map.
        params.put("store_comment", JSON.toJSONString(storeRemark));
        params.put("product_comment", JSON.toJSONString(goodList));
        doPost("https://api.shop.example/order/order/add-order-comment", params);
    }

    /**
     * 获取店铺评论
     *
     * @param type 评论类型 comment_type
     */
    public void getShopComment(String token, String storeId, int page, int pageSize, String type) {
        actionId = ACTION_GET_SHOP_COMMENT;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", storeId);
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("comment_type", type);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/order/order/get-order-comment", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * 获取商品评论
     */
    public void getProductComment(String token, String storeId, String productId) {
        actionId = ACTION_GET_PRODUCT_COMMENT;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", storeId);
        params.put("product_id", productId);
        String url = OkHttpUtil.attachHttpGetParams("https://api.shop.example/store/store/get-product-comment", params);
        OkHttpUtil.doGet(url, this);
    }

    /**
     * @return 最近一次提交订单时服务器返回的应付金额,没有时为 null
     */
    public String getmMoney() {
        // The field is static, so the amount is shared by all instances: a screen can read it from
        // a different ClientOrderAPI than the one that submitted the order.
        return mMoney;
    }

    @Override
    protected void onData(String data) {
        // Only the submit-order reply is inspected; every other action leaves mMoney as it was.
        if (actionId == ACTION_SUBMIT_ORDER) {
            // Cleared first, so a reply without a payment field or one that fails to parse leaves
            // null instead of the previous order's amount.
            mMoney = null;
            try {
                // Example: {"payment":"25.00"} stores "25.00"; a numeric payment is returned as
                // its text by getString.
                String payment = JSON.parseObject(data).getString("payment");
                if (payment != null) {
                    mMoney = payment;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
