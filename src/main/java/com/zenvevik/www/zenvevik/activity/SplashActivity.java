/*
 * Shows a splash image that fades in while background GETs cache the stored token's balance,
 * friend applications, close-friend applications and close friends into the MyApplication object,
 * and a version request fills the versioninfo and versionCode fields. After 2000 ms a Timer calls
 * skipActivity, which reads the "isfirst" preference (default true) and opens the guide screen on
 * a first run. Otherwise it opens the login screen when TokenDao holds no token, or checks the
 * token with the server and opens the home screen on status "0". The version fields are written by
 * one network callback and read by the check-login callback, so they reach the home screen only if
 * the version response arrived first.
 */
package com.zenvevik.www.zenvevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.bean.my.Getfriend;
import com.zenvevik.www.zenvevik.bean.my.MyIntimacyfriend;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.IntentUtils;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class SplashActivity extends Activity {

    //ImageView
    private ImageView mSplac_vl;
    /**
     * Preferences file "zenvevik", opened in onCreate before the timer is scheduled; only
     * skipActivity reads it, for the "isfirst" flag.
     */
    private SharedPreferences sp;
    /**
     * Token looked up in skipActivity; null means no login is stored and routes to the login
     * screen.
     */
    private String querytoken;
    /**
     * Value of "u" from the version response; stays null if that request fails, cannot be parsed
     * or has not finished.
     */
    private String versioninfo;
    /**
     * Value of "v" with its dots removed, for example "2.1.0" becomes "210"; null under the same
     * conditions as versioninfo.
     */
    private String versionCode;
    /**
     * Kept so onDestroy can cancel the pending jump.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must be assigned before the timer fires, because skipActivity reads sp on the timer
        // thread.
        sp = getSharedPreferences("zenvevik", Context.MODE_PRIVATE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before initAnim, which animates the view bound here.
        initUi();
        // Each of these four fetches reads the token on its own and does nothing when none is
        // stored; they run independently and may finish in any order.
        getmani();
        getfriend();
        getqinmifriend();
        intimacyfriend();
        //闪屏渐现动画
        initAnim();
        //Timer延时跳转页面
        mTimer = new Timer();
        // Runs skipActivity on the Timer's thread after 2000 ms, the same length as the fade-in.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                skipActivity();
            }
        }, 2000);
        // Version check; failures are ignored and leave versioninfo and versionCode unchanged.
        OkHttpUtil.doGet("http://api.shop.example/user/user/get-version", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                JSONObject jobj = null;
                // A body that is not JSON is swallowed here and leaves jobj null, so nothing below
                // runs.
                try {
                    jobj = JSON.parseObject(data);
                } catch (RuntimeException e) {
                }
                // Only a response carrying "v" updates the fields; "u" is copied even if it is
                // absent (null).
                if (jobj != null && jobj.getString("v") != null) {
                    versioninfo = jobj.getString("u");
                    String re = jobj.getString("v");
                    MyApplication applition = (MyApplication) getApplication();
                    // The dotted form goes to the application, and only the dot-free form is kept
                    // in versionCode.
                    applition.setmVersionCode(re);// 将获取到的，存入到application中
                    versionCode = re.replace(".", "") ;
                }
            }
        });

    }

    protected void initUi() {
        mSplac_vl = (ImageView) findViewById(R.id.iv_splash);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops skipActivity from running if the activity is destroyed within the 2000
        // ms delay.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    //闪屏渐现动画
    private void initAnim() {
        // Fades from 10% to full opacity over 2000 ms; fillAfter keeps the image fully opaque once
        // the animation ends.
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(2000);
        alpha.setFillAfter(true);
        mSplac_vl.startAnimation(alpha);
    }

    /**
     * Called from the TimerTask, so it runs off the main thread; it picks exactly one of three
     * routes: guide, login, or a server check of the stored token.
     */
    private void skipActivity() {
        //先判断是否是第一次登陆
        boolean isFirst = sp.getBoolean("isfirst", true);
        //第一次，跳转引导页
        if (isFirst) {
            // A first run turns on the first-login and guide flags held by the application object
            // before the guide screen opens.
            MyApplication application = (MyApplication) getApplication();
            application.setTheFirstTimeLogin(true);
            application.setmAddFriend(true);
            application.setMinventFriend(true);
            application.setmFriendGuide(true);
            // Recorded as true here and false in the other branch, so the preference always
            // reflects the current launch.
            SharePreferenceUtils.putBoolean(this, "firstCome", true);
            startActivity(new Intent(this, GuideActivity.class));
            this.finish();
        } else {
            SharePreferenceUtils.putBoolean(this, "firstCome", false);
            //不是第一次登陆,查询数据库看 token 是否存在
            TokenDao tokenDao = new TokenDao(this);
            querytoken = tokenDao.querytoken("token");
            if (querytoken == null) {
                // No stored token: hands LoginActivity and a 3 * 1000 = 3000 ms delay to
                // IntentUtils, then applies the enter animation and closes this screen.
                IntentUtils.startActivityAndFinishAndDelay(SplashActivity.this, LoginActivity.class, 3 * 1000l);
                overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                this.finish();

            } else {
                // The stored token is sent as the "token" query parameter.
                String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/user/user/check-login", "token", querytoken);
                OkHttpUtil.doGet(url, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Any network failure sends the user to login with the "nde" extra
                        // carrying a message about turning on the network.
                        startActivity(new Intent(SplashActivity.this,LoginActivity.class).putExtra("nde","亲,你还没有开网络!开一下网络呗"));
                        finish();
                    }
                    @Override
                    public void onResponse(Response response) throws IOException {
                        String string = response.body().string();
                        JSONObject jsonObject = null;
                        try {
                            // A body that cannot be parsed leaves jsonObject null, which makes
                            // status null and takes the login branch.
                            jsonObject = JSON.parseObject(string);
                        } catch (RuntimeException e) {
                        }
                        String status = jsonObject == null ? null : jsonObject.getString("status");
                        // Only status "0" counts as a valid login; the version extras are null if
                        // the version request has not completed yet.
                        if ("0".equals(status)) {
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class)
                                    .putExtra("versioninfo", versioninfo).putExtra("versionCode", versionCode));
                            finish();
                        } else {
                            // Any other status, including a missing one, goes to login and shows a
                            // message saying the account logged in on another device.
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            ToastUtil.showToast(SplashActivity.this, "你账号在其他设备登录过,需要你从新登录一下");
                            overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                            finish();
                        }

                    }
                });

            }

        }
    }

    /**
     * 获取用户余额
     */
    private void getmani() {
        // Skips the request when no token is stored.
        TokenDao tokenDao = new TokenDao(this);
        String token = tokenDao.querytoken("token");
        if (token != null) {
            String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/user/user/user-balance", "token",
                    token );
            OkHttpUtil.doGet(url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    String result = response.body().string();
                    // An empty body is ignored, which leaves the cached balance untouched.
                    if (!"".equals(result)) {
                        Mymani mymani = null;
                        try {
                            mymani = JSON.parseObject(result, Mymani.class);
                        } catch (RuntimeException e) {
                        }
                        // The balance is stored only for status 0 with a data object, both in the
                        // application and in the TokenDao "balance" entry.
                        if (mymani != null && mymani.getStatus() == 0 && mymani.getData() != null) {
                            String balance = mymani.getData().getBalance();
                            MyApplication application = (MyApplication) getApplication();
                            application.setmMani(balance);
                            TokenDao tokenDao = new TokenDao(getApplicationContext());
                            tokenDao.update("balance", mymani.getData().getBalance());
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取亲密好友申请
     */
    private void getqinmifriend() {
        // Skips the request when no token is stored.
        TokenDao tokenDao = new TokenDao(this);
        final String token = tokenDao.querytoken("token");
        if (token != null) {
            String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/user/user/get-close-friend-application", "token",
                    token );
            OkHttpUtil.doGet(url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    String result = response.body().string();
                    if (!"".equals(result)) {
                        // The whole response is stored in the application without checking its
                        // status; an empty body is skipped.
                        Getfriend getqinmifriend = JSON.parseObject(result, Getfriend.class);
                        MyApplication application = (MyApplication) getApplication();
                        application.setMgetqinmiFriend(getqinmifriend);
                    }
                }
            });
        }
    }

    /**
     * 获取好友申请
     */
    private void getfriend() {
        TokenDao tokenDao = new TokenDao(this);
        String token = tokenDao.querytoken("token");
        if (token != null) {
            String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/user/user/get-friend-application", "token",
                    token );
            OkHttpUtil.doGet(url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    String result = response.body().string();
                    if (!"".equals(result)) {
                        // The whole response is cached in the application whatever its status; an
                        // empty body is skipped.
                        Getfriend getfriend = JSON.parseObject(result, Getfriend.class);
                        MyApplication application = (MyApplication) getApplication();
                        application.setmGetfriend(getfriend);
                    }
                }
            });
        }
    }


    /**
     * 获取亲密好友
     */
    private void intimacyfriend() {
        TokenDao tokenDao = new TokenDao(this);
        String token = tokenDao.querytoken("token");
        if (token != null) {
            String url = OkHttpUtil.attachHttpGetParam("https://api.shop.example/user/user/get-close-friend", "token",
                    token );
            OkHttpUtil.doGet(url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String result = response.body().string();
                    if (!"".equals(result)) {
                        // The parsed close-friend list replaces the application's copy whatever
                        // its status; an empty body is skipped.
                        MyIntimacyfriend myIntimacyfriend = JSON.parseObject(result, MyIntimacyfriend.class);
                        MyApplication application = (MyApplication) getApplication();
                        application.setmIntimacyfriend(myIntimacyfriend);

                    }
                }
            });
        }
    }


}
