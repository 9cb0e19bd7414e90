/*
 * Sends the home-screen, store and account HTTP requests and routes their replies back to one
 * ClientCallBack. Each public request method first records its action code in actionId, then
 * builds query parameters and starts an asynchronous GET through OkHttpUtil, passing this object
 * as the OkHttp callback. When OkHttp reports back, onFailure or onResponse wraps the current
 * actionId and the body text in a ClientResult. It then posts that result to mHandler, which calls
 * onTaskFinished on the thread that created this object. Because actionId is one shared field that
 * is read only when a reply arrives, each instance should have only one request in flight so that
 * the tag matches the request.
 */
package com.zenvevik.www.zenvevik.client.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.bean.Userinfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.db.UserDao;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

public class ClientHomeAPI implements Callback {

    private static final String TAG = "ClientHomeAPI";
    /**
     * The action codes 2001 to 2016 are distinct values; each one tags a ClientResult and is also
     * used as the Message what value, so a receiver switches on them to tell responses apart.
     */
    public static final int ACTION_GET_NEAR_STORE = 2001;
    public static final int ACTION_UPDATE_NEAR_STORE=2002;
    public static final int ACTION_UPDATE_USER_POSITION = 2003;
    public static final int ACTION_SEARCH_BY_CONTENT = 2004;
    public static final int ACTION_CHECK_TOKEN = 2005;
    public static final int ACTION_GET_YANZ = 2006;
    public static final int ACTION_GET_BUSINESS_NUM = 2007;
    public static final int ACTION_GET_NEAR_STORE_BY_LATLNG=2008;
    /**
     * The four store-by-location methods that use these codes send identical query parameters, so
     * these codes are the only thing that separates their results.
     */
    public static final int ACTION_GET_JIN_CHENG_STORE_BY_LATLNG = 2009;
    public static final int ACTION_GET_LAI_YOU_LAI_STORE_BY_LATLNG = 2010;
    public static final int ACTION_GET_TAI_ZI_STORE_BY_LATLNG = 2011;
    public static final int ACTION_GET_XING_GUANG_HUI_STORE_BY_LATLNG = 2012;
    public static final int ACTION_GET_HOME_LIMIT_PRODUCT = 2013;
    public static final int ACTION_GET_HOME_STORE_BY_SALE = 2014;
    public static final int ACTION_GET_HOME_STORE_BY_DISCOUNT = 2015;
    public static final int ACTION_GET_STORE_INFO = 2016;

    /**
     * Receives every result; handleMessage dereferences it without a null check, so it must be
     * non-null.
     */
    private ClientCallBack callBack;
    /**
     * Each request method sets this before sending, and it is read only when a reply or failure
     * arrives. If a second request starts on this instance before the first completes, it
     * overwrites the value, and both results then carry the later code.
     */
    private int actionId;

    public ClientHomeAPI(ClientCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Sends token and store_id as query parameters; the outcome arrives later through onResponse
     * or onFailure, not as a return value.
     */
    public void getStoreInfo(String token,String store_id){
        actionId = ACTION_GET_STORE_INFO;


        HashMap<String,String> params = new HashMap<>();
        params.put("token", token);
        params.put("store_id", store_id);
        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/other-store-info", params);
        OkHttpUtil.doGet(url, this);


    }

    public void getBusinessNum(String token){
        actionId = ACTION_GET_BUSINESS_NUM;


        // Uses the single-parameter helper because only the token goes into the query string.
        String url = OkHttpUtil.attachHttpGetParam("http://api.storefront.example/store/store/get-business-num", "token", token);
        OkHttpUtil.doGet(url, this);


    }

    /**
     * 获取验证码
     */
    public void getYzm(Context app) {
        actionId = ACTION_GET_YANZ;
        // Reads the most recently saved user; if there is none, no request is sent and no result
        // is ever delivered for this action.
        UserDao userDao = new UserDao(app);
        Userinfo userinfo = userDao.querylastSaveUser();
        if (userinfo != null) {
            // Spaces are removed from the stored username before it is sent as the mobile
            // parameter, e.g. "123 456 789" becomes "123456789".
            String mobile = userinfo.getUsername().replace(" ", "");
            String url = OkHttpUtil.attachHttpGetParam("http://api.storefront.example/user/user/find-passwd-code", "mobile", mobile);
            OkHttpUtil.doGet(url, this);
        }

    }

    /**
     * 检查本地的token
     */
    public void checkToken(Context context) {
        actionId = ACTION_CHECK_TOKEN;
        String token = null;
        // Shared preferences are checked first; the TokenDao lookup below runs only when that
        // lookup returns null.
        token = SharePreferenceUtils.getString(context, "token");
        if (token == null) {
            TokenDao tokenDao = new TokenDao(context);
            token = tokenDao.querytoken("token");
        }
        // If neither source yields a token, only a log line is written and the callback is never
        // invoked.
        if (token != null) {
            String url = OkHttpUtil.attachHttpGetParam("http://api.storefront.example/user/user/check-login", "token", token);
            OkHttpUtil.doGet(url, this);
        } else {
            Log.d("ClientApi:checktokeen", "there is no token in db!");
        }
    }

    public void getJinChengStoreByLatlng(MyApplication app, int page, int pageSize, LatLng mylatlng) {
        actionId = ACTION_GET_JIN_CHENG_STORE_BY_LATLNG;
        // The four store-by-location methods use radius 10, while getHomeNearStoreByLatlng uses
        // 20. Numbers become strings by concatenation, e.g. page 2 gives "2" and latitude 30.5
        // gives "30.5".
        int radius = 10;

        HashMap<String, String> params = new HashMap<>();
        // The token is read from the application object here, whereas the sale, limit and discount
        // listings take it as an argument.
        params.put("token", app.getMtoken());
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("radius", "" + radius);
        params.put("latitude", "" + mylatlng.latitude);
        params.put("longitude", "" + mylatlng.longitude);


        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/get-index-store", params);

        OkHttpUtil.doGet(url, this);
    }

    public void getLaiYouLaiStoreByLatlng(MyApplication app, int page, int pageSize, LatLng mylatlng) {
        actionId = ACTION_GET_LAI_YOU_LAI_STORE_BY_LATLNG;
        int radius = 10;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("radius", "" + radius);
        params.put("latitude", "" + mylatlng.latitude);
        params.put("longitude", "" + mylatlng.longitude);


        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/get-index-store", params);

        OkHttpUtil.doGet(url, this);
    }

    public void getTaiZiStoreByLatlng(MyApplication app, int page, int pageSize, LatLng mylatlng) {
        actionId = ACTION_GET_TAI_ZI_STORE_BY_LATLNG;
        int radius = 10;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("radius", "" + radius);
        params.put("latitude", "" + mylatlng.latitude);
        params.put("longitude", "" + mylatlng.longitude);


        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/get-index-store", params);

        OkHttpUtil.doGet(url, this);
    }


    public void getXingGuangHuiStoreByLatlng(MyApplication app, int page, int pageSize, LatLng mylatlng) {
        actionId = ACTION_GET_XING_GUANG_HUI_STORE_BY_LATLNG;
        int radius = 10;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", app.getMtoken());
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("radius", "" + radius);
        params.put("latitude", "" + mylatlng.latitude);
        params.put("longitude", "" + mylatlng.longitude);


        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/get-index-store", params);

        OkHttpUtil.doGet(url, this);
    }

    public void getStoreBySale(String token, int page, int pageSize, LatLng mylatlng) {
        // actionId must be set before delegating, because getHomeNearStoreByLatlng does not set
        // it. The three wrappers differ only in this code and in the order_by value.
        actionId = ACTION_GET_HOME_STORE_BY_SALE;
        String order_by = "sale";
        getHomeNearStoreByLatlng(token, page, pageSize, mylatlng, order_by);


    }

    public void getProductByLimit(String token, int page, int pageSize, LatLng mylatlng) {
        actionId = ACTION_GET_HOME_LIMIT_PRODUCT;
        String order_by = "limited";
        getHomeNearStoreByLatlng(token, page, pageSize, mylatlng, order_by);


    }

    public void getStoreByDiscount(String token, int page, int pageSize, LatLng mylatlng) {
        actionId = ACTION_GET_HOME_STORE_BY_DISCOUNT;
        String order_by = "activity";
        getHomeNearStoreByLatlng(token, page, pageSize, mylatlng, order_by);


    }

    /**
     * 获得首页附近商家
     */
    public void getHomeNearStoreByLatlng(String token, int page, int pageSize, LatLng mylatlng, String order_by) {

        // This method leaves actionId untouched, so calling it directly tags the result with
        // whatever action was last started on this instance. It uses a wider radius than the four
        // store-by-location methods.
        int radius = 20;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("radius", "" + radius);
        params.put("latitude", "" + mylatlng.latitude);
        params.put("longitude", "" + mylatlng.longitude);
        // order_by is passed through unchanged; the wrappers above send "sale", "limited" or
        // "activity".
        params.put("order_by", order_by);

        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/get-index-store", params);
        Log.d(TAG, "getHomeNearStoreByLatlng: " + order_by);
        OkHttpUtil.doGet(url, this);


    }

    /******************************
     * 获得首页附近商家
     *****************/
    public void getHomeNearStore(MyApplication app, int page, int pageSize) {
        actionId = ACTION_GET_NEAR_STORE;


        String token = app.getMtoken();
        double latitude = app.getLatitude();
        double longitude = app.getLongitude();

        HashMap<String, String> params = new HashMap<>();
        // Only the token and paging values are sent; unlike the location variants, no radius,
        // coordinates or order_by are added.
        params.put("token", app.getMtoken());
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);

        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/get-index-store", params);
        OkHttpUtil.doGet(url, this);

    }

    /*****************
     * 更新首页附近商家列表
     *********/
    public void updateHomeNearStore(String token, double latitude, double longitude, int page, int pageSize) {
        // Uses the same endpoint as the home listing, but the coordinates come from the caller and
        // no radius or order_by is sent.
        actionId = ACTION_UPDATE_NEAR_STORE;


        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);

        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/get-index-store", params);
        OkHttpUtil.doGet(url, this);


    }

    /*************
     * 更新用户位置
     ***********/
    public void updateUserPosition(MyApplication app, double latitude, double longitude) {
        actionId = ACTION_UPDATE_USER_POSITION;


        HashMap<String, String> params = new HashMap<>();
        String token = app.getMtoken();
        params.put("token", token);
        params.put("longitude", "" + longitude);
        params.put("latitude", "" + latitude);


        // The position update is sent as a GET, with the coordinates in the query string.
        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/user/user/update-user-position", params);
        OkHttpUtil.doGet(url, this);


    }

    /*************
     * 关键词查询
     ***********/
    public void searchByContent(MyApplication app, String content) {
        actionId = ACTION_SEARCH_BY_CONTENT;
        String token = app.getMtoken();

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // Only the token and store_name are sent, so no paging, radius or location narrows the
        // search.
        params.put("store_name", content);


        String url = OkHttpUtil.attachHttpGetParams("http://api.storefront.example/store/store/get-index-store", params);
        OkHttpUtil.doGet(url, this);


    }


    /**
     * The field initializer runs at construction, and the no-argument Handler binds to the
     * constructing thread's Looper. Messages are therefore delivered, and onTaskFinished runs, on
     * that thread; constructing on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The cast holds because both OkHttp callbacks below place a ClientResult in msg.obj.
            ClientResult result = (ClientResult) msg.obj;
            callBack.onTaskFinished(result);
        }
    };


    @Override
    public void onFailure(Request request, IOException e) {
        Log.d("clientApi", "net request onFailure: ");
        // 失败时也回调, data 为 null
        ClientResult result = new ClientResult();
        // A failure result carries the action code but leaves data null, the same as a non-success
        // HTTP reply, so a receiver cannot tell the two apart from the result alone.
        result.actionId = actionId;
        // Posting through the handler moves delivery from OkHttp's callback onto the handler's
        // thread.
        mHandler.sendMessage(mHandler.obtainMessage(result.actionId, result));
    }

    @Override
    public void onResponse(Response response) throws IOException {

        ClientResult result = new ClientResult();
        result.actionId = actionId;
        if (response.isSuccessful()) {

            // string() reads the whole body into memory and closes it, and the text is passed on
            // unparsed for the receiver to interpret.
            result.data = response.body().string();
        } else {

            result.data = null;
            // The unread body is closed explicitly so that the underlying connection is released.
            response.body().close();
            Log.d("ClientHomeAPi:", "Unexpected code " + response.code());

        }

        // The action code goes both into the Message what field and into the result, so a receiver
        // can use either one.
        Message message = mHandler.obtainMessage(result.actionId, result);
        mHandler.sendMessage(message);
    }
}
