/*
 * Process-wide Application that holds session state shared by screens: the login token, the store
 * id, the current location and its address parts, user info, and several friend-related objects
 * and flags, all reached through getters and setters. The token and store id are cached in fields
 * and also written to SharePreferenceUtils. When the field is empty, their getters fall back first
 * to preferences and then to a TokenDao lookup. attachBaseContext installs MultiDex before
 * onCreate runs. onCreate then stores the application context in a static field read by
 * getContext, and sets up crash handling, LeakCanary, JPush, Umeng sharing and map navigation.
 */
package com.zenvevik.www.zenvevik;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.navi.AMapNavi;
import com.zenvevik.www.zenvevik.bean.RResult;
import com.zenvevik.www.zenvevik.bean.my.Getfriend;
import com.zenvevik.www.zenvevik.bean.my.MyIntimacyfriend;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.CrashHandler;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * 全局上下文对象
 */

public class MyApplication extends MultiDexApplication {

    public int mStatus = 1;

    private String mVersionCode;

    public String getmVersionCode() {
        return mVersionCode;
    }

    public void setmVersionCode(String mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    private MyIntimacyfriend mIntimacyfriend;

    public MyIntimacyfriend getmIntimacyfriend() {
        return mIntimacyfriend;
    }

    public void setmIntimacyfriend(MyIntimacyfriend mIntimacyfriend) {
        this.mIntimacyfriend = mIntimacyfriend;
    }

    private Getfriend mgetqinmiFriend;

    public Getfriend getMgetqinmiFriend() {
        return mgetqinmiFriend;
    }
    private boolean mFriendGuide;

    public boolean ismFriendGuide() {
        return mFriendGuide;
    }

    public void setmFriendGuide(boolean mFriendGuide) {
        this.mFriendGuide = mFriendGuide;
    }

    public void setMgetqinmiFriend(Getfriend mgetqinmiFriend) {
        this.mgetqinmiFriend = mgetqinmiFriend;
    }

    private Getfriend mGetfriend;

    public Getfriend getmGetfriend() {
        return mGetfriend;
    }

    public void setmGetfriend(Getfriend mGetfriend) {
        this.mGetfriend = mGetfriend;
    }

    private String mMani;

    public String getmMani() {
        return mMani;
    }

    public void setmMani(String mMani) {
        this.mMani = mMani;
    }

    private String street;
    private boolean minventFriend=false;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public boolean isMinventFriend() {
        return minventFriend;
    }

    public void setMinventFriend(boolean minventFriend) {
        this.minventFriend = minventFriend;
    }

    private boolean mAddFriend;

    public boolean ismAddFriend() {
        return mAddFriend;
    }

    public void setmAddFriend(boolean mAddFriend) {
        this.mAddFriend = mAddFriend;
    }


    private boolean theFirstTimeLogin;

    public boolean isTheFirstTimeLogin() {
        return theFirstTimeLogin;
    }

    public void setTheFirstTimeLogin(boolean theFirstTimeLogin) {
        this.theFirstTimeLogin = theFirstTimeLogin;
    }

    /**
     * Casts the context's application context to MyApplication, so callers may pass any Context of
     * this app. It returns null in the LeakCanary analyzer process, because intiLeakCanary returns
     * there before assigning refWatcher.
     */
    public static RefWatcher getRefWatcher(Context context){
        MyApplication application= (MyApplication) context.getApplicationContext();
        return  application.refWatcher;

    }
    private RefWatcher refWatcher;
    private String mtoken;

    private boolean tokenCheckStatus;
    /**
     * Static copy of the application context, set at the start of onCreate. It is null before
     * that, and the token and store id methods below read it.
     */
    private static Context mApplicationContext;





    public static Context getContext() {

        return mApplicationContext;
   }

   public boolean isTokenCheckStatus() {
       return tokenCheckStatus;
   }

   public void setTokenCheckStatus(boolean tokenCheckStatus) {
       this.tokenCheckStatus = tokenCheckStatus;
   }

    /**
     * Lookup order is the cached field, then the "token" preference, then the TokenDao row keyed
     * "token". Only null triggers the fallback: an empty string is kept as a valid token, and a
     * null result is retried on every call. The log prints "***" rather than the token value.
     */
    public String getMtoken() {
        if(mtoken==null){
            mtoken= SharePreferenceUtils.getString(mApplicationContext,"token");
            if(mtoken==null){
              mtoken=new TokenDao(this).querytoken("token");
            }
        }
        Log.d("getToken=", mtoken ==null?"null":"***");

        return mtoken;
    }

    /**
     * Updates the cache and the "token" preference but not TokenDao. Because getMtoken reads
     * preferences before TokenDao, the value set here wins on later lookups.
     */
    public void setMtoken(String mtoken) {
        this.mtoken = mtoken;
        SharePreferenceUtils.putString(MyApplication.this.mApplicationContext,"token",mtoken);
        Log.d("token", "setMtoken: "+(mtoken==null?"null":"***"));
    }
    private double latitude,longitude;
    private String address,province,city,district;
    private  RResult mUserinfo;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public RResult getmUserinfo() {
        return mUserinfo;
    }

    public void setmUserinfo(RResult mUserinfo) {
        this.mUserinfo = mUserinfo;
    }

    /**
     * Registers WeChat and QQ Zone credentials with PlatformConfig at construction, so they are in
     * place before UMShareAPI.get runs in onCreate.
     */
    public MyApplication() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
    }

    @Override
    public void onCreate() {
        super.onCreate();
       // Must come first in onCreate, because the preference reads and writes in getMtoken,
       // setMtoken, getStoreId and setStoreId pass this static context.
       mApplicationContext = getApplicationContext();

        CrashHandler handler=CrashHandler.getInstance();
        handler.init(getApplicationContext());
        intiLeakCanary();//内存泄露检测
        // JPush debug output follows BuildConfig.DEBUG, which is false in this build, so it is
        // off. setDebugMode is called before JPushInterface.init.
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(this);
        UMShareAPI.get(this);
        AMapNavi.setApiKey(this,"YOUR_AMAP_API_KEY");

    }

    /**
     * Skips installation inside LeakCanary's own heap-analysis process. In that process refWatcher
     * stays null.
     */
    private void intiLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        refWatcher= LeakCanary.install(this);
    }
    private void intiRealm() {
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(config);
    }

    private String storeId;

    /**
     * Unlike getMtoken, this uses TextUtils.isEmpty, so both null and "" fall through. Lookup
     * order is field, then the "storeId" preference, then the TokenDao row "store_id". Note that
     * the preference key and the TokenDao key are spelled differently. If every source is empty,
     * the result stays empty and the lookup repeats on the next call.
     */
    public String getStoreId() {
        if (TextUtils.isEmpty(storeId))
            storeId = SharePreferenceUtils.getString(mApplicationContext, "storeId");
        if (TextUtils.isEmpty(storeId)) {
            TokenDao tokenDao = new TokenDao(getApplicationContext());
            storeId = tokenDao.querytoken("store_id");
        }
        return storeId;
    }

    /**
     * Writes through to the "storeId" preference, so a later empty-field lookup in getStoreId
     * finds this value before consulting TokenDao.
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
        SharePreferenceUtils.putString(MyApplication.this.mApplicationContext, "storeId", storeId);
    }

    /**
     * MultiDex is installed here, before onCreate, so classes from secondary dex files can load
     * when onCreate touches the SDKs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }
}
