/*
 * Runs the app's main screen: three fragments (home, order, my) share one container, and a tab is
 * switched by hiding every fragment except the one at curIndex, with the bottom bar recolored to
 * match. At creation it compares the installed version name with a versionCode launch extra and,
 * if that is newer, offers to download an APK; progress goes to a notification through mHandler,
 * and the installer opens only when the file's package name and signatures match this app. Once
 * the screen resumes, a Timer posts a token check to the UI thread every 10 seconds. The reply
 * reaches onTaskFinished, which either stores the token or clears it and asks the user to log in
 * again. Push changes arrive in onChanges and go through handler, which shows a popup, plays a
 * tone and reports the push type as read.
 */
package com.zenvevik.www.zenvevik.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Userinfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.home.ClientHomeAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.db.UserDao;
import com.zenvevik.www.zenvevik.fragment.HomeFragment;
import com.zenvevik.www.zenvevik.fragment.MyFragment;
import com.zenvevik.www.zenvevik.fragment.OrderFragment;
import com.zenvevik.www.zenvevik.protocol.RedPageChangesListener;
import com.zenvevik.www.zenvevik.receiver.MyReceiver;
import com.zenvevik.www.zenvevik.ui.my.ShareHongBaoPopupWindow;
import com.zenvevik.www.zenvevik.ui.my.StateRemintPopupWindow;
import com.zenvevik.www.zenvevik.utils.AppInfoUtils;
import com.zenvevik.www.zenvevik.utils.AppManager;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ClientCallBack so API replies come back through onTaskFinished, OnClickListener for
 * the first-run tip image, and RedPageChangesListener so that MyReceiver, registered in onCreate,
 * can deliver push changes to onChanges.
 */
public class HomeActivity extends BaseActivity implements ClientCallBack, View.OnClickListener, RedPageChangesListener {
    private static final String TAG = "HomeActivity";
    private ImageView ivTips;

    //首页标志
    private static final String TAG_FRAGMENT_HOME = "home";
    //订单
    private static final String TAG_FRAGMENT_ORDER = "order";
    //我的
    private static final String TAG_FRAGMENT_MY = "my";

    /**
     * Values of the STATUS extra, read by dealIntent when a later intent reaches this activity.
     */
    public static final String GO_TO_APPLYING_FRAGMENT = "applying_fragment";
    public static final String GO_TO_BUSINESS_FRAGMENT = "business_fragment";
    public static final String STATUS = "status";

    /**
     * Order must match fragmentList: the tag at index i is given to the fragment that
     * initFragments adds at index i, and it is used to find restored copies.
     */
    private static final String[] TAG_Fragments = new String[]{TAG_FRAGMENT_HOME, TAG_FRAGMENT_ORDER, TAG_FRAGMENT_MY};
    /**
     * Always this activity; used as the dialog context in tipsUserToLogin, whose click listeners
     * are anonymous classes.
     */
    private HomeActivity homeActivity;

    /*******************************************
     * 首页底部切换器
     */
    private ImageView ivHome;
    private TextView tvHome;
    private ImageView ivOrder;
    private TextView tvOrder;
    private ImageView ivMe;
    private TextView tvMe;

    /**
     * Indexes into fragmentList, which initFragments fills in this same order.
     */
    private static final int INDEX_HOME_FRAGMENT = 0;
    private static final int INDEX_ORDER_FRAGMENT = 1;
    private static final int INDEX_MY_FRAGMENT = 2;
    /**
     * Index of the tab shown now; changTabBar and onTabClicked read it, and it starts on home.
     */
    private int curIndex = 0;


    private List<Fragment> fragmentList;

    /**
     * Period between token checks, in milliseconds; the first check fires at once because the
     * Timer is scheduled with zero delay.
     */
    private static final long TOKEN_CHECK_PERIOD = 10 * 1000;

    private View mset_merchants;
    private ShareHongBaoPopupWindow mHBwindow;
    /**
     * Shared no-op click listener passed to both popup windows; being static, it holds no
     * reference to the activity.
     */
    private static View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    /**
     * 状态提醒弹窗
     */
    private StateRemintPopupWindow mState;
    /**
     * Created in initUi and released in onDestroy; onChanges plays sample id 1 on it.
     */
    private SoundPool soundPool;
    /**
     * Text that came with the latest push of tag 1, passed on to the red-package popup.
     */
    private String objs;

    /**
     * Only intents that arrive after creation go through dealIntent; the launch intent is read
     * only by checkUpdate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation from saved state, clears the restored back stack at once so that old
        // transactions are not replayed on top of the fragments initFragments adds below.
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate: 弹出所有Fragment");
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_home);

        // On API 19 and above, ORs the translucent status flag into the existing window flags so
        // the other flags are kept.
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        }
        homeActivity = this;
        /**
         * 弹窗 状态弹窗
         */
        mState = new StateRemintPopupWindow(this, itemsOnClick);
        mState.setmStateremintItemListener(this);
        //初始化UI
        initUi();
        // Needs the launch intent's extras; it can open the update dialog, whose download later
        // relies on mHandler.
        checkUpdate();

        //初始化Fragment页面
        initFragments();

        // From here on, push changes arrive at onChanges.
        MyReceiver.setOnAddressChangedListener(this);

        showPopupWindow();

        // After a 300 ms delay, mRunnable may show the stored red-package popup anchored to
        // mset_merchants, which initUi has already set.
        mHandler.postDelayed(mRunnable, 300);
    }

    /**
     * A null or unknown STATUS does nothing. For the business value it switches straight to the My
     * tab: it sets the tab bar and curIndex first so that later tab clicks agree, hides the other
     * two fragments and calls notShowUserFragment before showing, all in one commit. Requires
     * initFragments to have filled fragmentList.
     */
    private void dealIntent(Intent intent) {
        String curStatus = intent.getStringExtra(STATUS);
        if (curStatus != null) {
            switch (curStatus) {
                case GO_TO_APPLYING_FRAGMENT:
                    showApplyFragment();
                    break;
                case GO_TO_BUSINESS_FRAGMENT:
                    setMeChecked();
                    curIndex = INDEX_MY_FRAGMENT;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction tran = fragmentManager.beginTransaction();
                    tran.hide(fragmentList.get(INDEX_HOME_FRAGMENT));
                    tran.hide(fragmentList.get(INDEX_ORDER_FRAGMENT));
                    MyFragment fragment = (MyFragment) fragmentList.get(INDEX_MY_FRAGMENT);
                    fragment.notShowUserFragment();
                    tran.show(fragment);
                    tran.commit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delegates to the MyFragment instance; it must not be called before initFragments has run.
     */
    public void showApplyFragment() {
        MyFragment fragment = (MyFragment) fragmentList.get(INDEX_MY_FRAGMENT);
        fragment.showApplying();
    }

    /**
     * Removes the dots from the local version name and parses what is left as an integer, then
     * compares it with the versionCode extra. For example, "1.2.3" becomes 123; with an extra of
     * "124", 123 < 124 and the update dialog opens. Without the extra nothing happens, and a
     * non-numeric value on either side throws NumberFormatException.
     */
    private void checkUpdate() {
        String replace = AppInfoUtils.getVersionName(this).replace(".", "");
        Intent intent = getIntent();
        String versioninfo = intent.getStringExtra("versioninfo");
        String versionCode = intent.getStringExtra("versionCode");
        // The update check runs if the versionCode extra is present.
        if (versionCode != null) {
            int newcode = Integer.parseInt(versionCode);
            int localcode = Integer.parseInt(replace);
            if (localcode < newcode) {
                logoutclick(versioninfo);
            }
        }

    }

    /**
     * Set by showNotification and then used by mHandler and the download failure path, so
     * showNotification has to run before any progress message.
     */
    private Notification notifi;
    private NotificationManager noManager;

    /**
     * Posts a bare notification with a custom RemoteViews layout under id 100; the same id is used
     * later to update and to cancel it.
     */
    private void showNotification() {
        noManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notifi = new Notification();
        notifi.icon = R.drawable.logo_01;
        notifi.contentView = new RemoteViews(this.getPackageName(), R.layout.view_notify_item);
        noManager.notify(100, notifi);
    }

    /**
     * Shows content as the update message. The positive button posts the notification and starts
     * the download; the negative button only dismisses the dialog.
     */
    private void logoutclick(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新");
        builder.setMessage(content);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posted before the download starts so that notifi and noManager are set by the
                // time progress messages arrive.
                showNotification();
                // These callbacks are treated as off the main thread: the failure toast goes
                // through runOnUiThread and progress goes through mHandler.
                OkHttpUtil.download(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Removes the progress notification posted under id 100.
                        noManager.cancel(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(HomeActivity.this, "下载失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // Streams the body in 2 KB chunks to app-zenvevik.apk at the external
                        // storage root, replacing any earlier file. total is the reported body
                        // length and may be zero or negative; sum counts bytes written and temp
                        // holds the last percent sent.
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        String SDPath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath();
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            File file = new File(SDPath, "app-zenvevik.apk");
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            int temp = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Whole percent of bytes written against the reported body length,
                                // or 0 when no length is reported.
                                // For example, 512000 of 2048000 bytes gives (0.25 * 100) = 25.
                                int progress = total > 0 ? (int) (((float) sum * 1.0f / (float) total) * 100) : 0;
                                // 下载中
                                Log.i("tiancao",
                                        "progress=" + progress + "下载到多少了");
                                // Sends a percent only when it changed and is a multiple of 10, 4
                                // or 7, which limits notification updates. From 1 to 10 that sends
                                // 4, 7, 8 and 10. 100 is a multiple of 10, so it is always sent
                                // when reached and cancels the notification in mHandler.
                                if (temp != progress) {
                                    if (progress % 10 == 0 || (progress % 4) == 0 || (progress % 7) == 0) {
                                        temp = progress;
                                        mHandler.sendEmptyMessage(progress);
                                    }

                                }

                            }
                            // With no usable length, progress stays 0 and nothing is sent during
                            // the loop, so 100 is sent here to end the notification.
                            fos.flush();
                            if (total <= 0) {
                                mHandler.sendEmptyMessage(100);
                            }
                            // 下载完成
                            Log.i("tiancao", "文件下载成功");
                            // A file that cannot be read, carries no signatures, has another
                            // package name or is signed differently is deleted, and no installer
                            // is opened.
                            if (!isSignedLikeThisApp(file)) {
                                Log.w(TAG, "downloaded apk signature does not match");
                                file.delete();
                                return;
                            }
                            // Hands the file to the system package installer as an APK; NEW_TASK
                            // is set on this intent.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Each stream is closed in its own try, so a failed close of one does
                            // not skip the other; close errors are ignored.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                });
                // Shown as soon as the request starts, before any bytes arrive.
                ToastUtil.showToast(HomeActivity.this, "正在下载...");
            }
        });

        // A null listener, so Cancel only dismisses the dialog.
        builder.setNegativeButton("取消", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures or declares another
     * package name. Otherwise it compares the archive's signature array with the installed
     * package's using Arrays.equals, so the count and order must match as well as each entry. A
     * missing installed package also gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Created in a field initializer, so it is bound to the main looper. msg.what is a percent:
     * below 100 it updates the label and bar and posts again under id 100; 100 or more sets the
     * done label and cancels the notification.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 100) {
                notifi.contentView.setTextViewText(R.id.tongzhi_tv, msg.what
                        + "%");
                notifi.contentView.setProgressBar(R.id.pb_progressbar, 100,
                        msg.what, false);
                noManager.notify(100, notifi);
            } else {
                notifi.contentView.setTextViewText(R.id.tongzhi_tv, "下载完成");
                notifi.contentView.setProgressBar(R.id.pb_progressbar, 100,
                        msg.what, false);
                noManager.cancel(100);
            }
        }
    };

    /**
     * The null checks in startCheckTokenPeriod keep repeated resumes from adding timers. Checking
     * stops only in onDestroy or when dealCheckResult sees status 2.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCheckTokenPeriod();
    }

    /**
     * Creates fresh instances each time. For each tag, a fragment restored by the framework is
     * removed before the new one is added, so each tag has one fragment. All are added hidden and
     * only home is shown, in a single commit.
     */
    private void initFragments() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new OrderFragment());
        fragmentList.add(new MyFragment());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            Fragment restored = fragmentManager.findFragmentByTag(TAG_Fragments[i]);
            if (restored != null) fragmentTransaction.remove(restored);
            fragmentTransaction.add(R.id.fl_home_fragment_container, fragment, TAG_Fragments[i]);
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.show(fragmentList.get(INDEX_HOME_FRAGMENT));
        fragmentTransaction.commit();
    }

    /**
     * The id returned by load is not kept; onChanges plays sample id 1. The pool allows 10 streams
     * on the ring stream.
     */
    @Override
    protected void initUi() {
        soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
        soundPool.load(this, R.raw.tone, 1);
        mHBwindow = new ShareHongBaoPopupWindow(this, itemsOnClick);
        mset_merchants = findViewById(R.id.set_merchants);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        ivOrder = (ImageView) findViewById(R.id.iv_order);
        ivMe = (ImageView) findViewById(R.id.iv_me);
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvMe = (TextView) findViewById(R.id.tv_me);
        // Colors the bar for curIndex, which is still home at this point.
        changTabBar();
        //提示ImageView
        ivTips = (ImageView) findViewById(R.id.iv_tips);
        //如果首次运行app则显示提示ImageView否则隐藏
        boolean aBoolean = SharePreferenceUtils.getBoolean(this, "firstCome");
        if (aBoolean) {
            ivTips.setVisibility(View.VISIBLE);
            ivTips.setOnClickListener(this);
        } else {
            ivTips.setVisibility(View.GONE);
        }
    }

    /**
     * Starts at 1 and goes up after each tip tap. dealTips reads it before the increment: the
     * first tap changes the image, the second hides it, and later taps match no case.
     */
    private int clickCount = 1;//点击次数

    /**
     * 检查token是否有效
     */
    private void checkToken() {
        // The reply comes back through onTaskFinished, where action 2005 is passed to
        // dealCheckResult.
        MyApplication myApp = (MyApplication) getApplication();
        ClientHomeAPI clientAPI = new ClientHomeAPI(this);
        clientAPI.checkToken(myApp);
    }

    /**
     * 提示用户重新登录
     */
    private void tipsUserToLogin() {
        // Re-login clears the first-login flag, opens LoginActivity and finishes this screen.
        // Change-password deletes the stored token and asks for a code, whose reply (action 2006)
        // reaches serYzm. The dialog is not shown if the activity is already finishing.
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(homeActivity);

        dialog.setTitle("您的账号已在其他设备登录，请重新登录！");
        dialog.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface mydialog, int which) {
                ((MyApplication) getApplication()).setTheFirstTimeLogin(false);
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.setNegativeButton("修改密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface mydialog, int which) {
                new TokenDao(HomeActivity.this).deleteToken();
                ClientHomeAPI clientHomeAPI = new ClientHomeAPI(HomeActivity.this);
                clientHomeAPI.getYzm(HomeActivity.this);
            }
        });
        android.support.v7.app.AlertDialog mydialog = dialog.create();
        if (!isFinishing())
            mydialog.show();
    }

    /**
     * Both are nulled after cancelling, because a cancelled Timer or an already scheduled
     * TimerTask cannot be scheduled again; fresh ones are made on the next start.
     */
    private TimerTask tokenTask;
    private Timer tokenTimer;

    /**
     * The Timer runs on its own thread, so each tick moves to the UI thread before touching the
     * activity. A second call while a timer exists does nothing.
     */
    private void startCheckTokenPeriod() {
        if (tokenTask == null) {
            tokenTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkToken();
                            getBillInfo();
                        }
                    });
                }
            };
        }
        if (tokenTimer == null) {
            tokenTimer = new Timer();
            tokenTimer.schedule(tokenTask, 0, TOKEN_CHECK_PERIOD);
        }
    }

    private void getBillInfo() {
    }

    /**
     * Safe to call again after the timer and task have been cleared, because of the null checks;
     * it leaves both null so that startCheckTokenPeriod can rebuild them.
     */
    private void stopCheckToken() {
        if (tokenTimer != null) {
            tokenTimer.cancel();
            tokenTimer = null;
        }
        if (tokenTask != null) {
            tokenTask.cancel();
            tokenTask = null;
        }
    }

    /*******************
     * 请求回调方法
     **********************/
    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Routes each reply by its action id; ids other than 2005 and 2006 are ignored.
        switch (clientResult.actionId) {
            case 2005:
                dealCheckResult(clientResult.data);
                break;
            case 2006:
                serYzm(clientResult.data);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the last saved user's username with spaces removed. The reply must contain a data
     * object, and its code is passed with the username to RetrieveActivity on tab "2". A null
     * reply or a missing data object opens nothing.
     */
    private void serYzm(String data) {
        if (data != null) {
            UserDao userdao = new UserDao(HomeActivity.this);
            Userinfo querylastSaveUser = userdao.querylastSaveUser();
            String replace = querylastSaveUser.getUsername().replace(" ", "");

            JSONObject json = JSON.parseObject(data);
            JSONObject data1 = json == null ? null : json.getJSONObject("data");
            if (data1 == null) {
                return;
            }
            String code = data1.getString("code");
            startActivity(new Intent(this, RetrieveActivity.class).putExtra("tab", "2").putExtra("code1", code).putExtra("user1", replace));

        }
    }

    /**
     * Text that is not valid JSON is caught and leaves status null, so nothing changes. Status "0"
     * marks the token valid and reloads it from TokenDao. Status "2" deletes the token and stops
     * the timer before prompting, so no further checks run behind the dialog. Any other status is
     * ignored.
     */
    private void dealCheckResult(String data) {
        if (data != null) {
            JSONObject json = null;
            try {
                json = JSON.parseObject(data);
            } catch (RuntimeException e) {
            }
            String status = json == null ? null : json.getString("status");
            Log.d("status", "dealCheckResult: " + status);
            MyApplication myApp = (MyApplication) getApplication();
            TokenDao tokendao = new TokenDao(this);
            if ("0".equals(status)) {
                myApp.setTokenCheckStatus(true);
                myApp.setMtoken(tokendao.querytoken("token"));
            } else if ("2".equals(status)) {
                tokendao.deleteToken();
                stopCheckToken();
                myApp.setMtoken(null);
                myApp.setTokenCheckStatus(false);
                tipsUserToLogin();
            }
        }
    }

    /**
     * Stops the token timer, releases the sound pool, removes this activity from AppManager and
     * hands it to the LeakCanary RefWatcher, which watches this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        stopCheckToken();
        soundPool.release();
        AppManager.getAppManager().finishActivity(this);
        RefWatcher refWatcher = MyApplication.getRefWatcher(this);
        refWatcher.watch(this);
    }

    /**
     * Only the tip image is handled; it is wired as this listener only on first run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tips:
                dealTips();
                clickCount++;
                break;
        }
    }

    private void dealTips() {
        switch (clickCount) {
            case 1:
                ivTips.setImageResource(R.drawable.me_tips);
                break;
            case 2:
                ivTips.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    /**
     * 两秒内连按两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press more than 2000 ms after the last hint shows the hint again and resets the time;
        // a press within 2000 ms finishes. For example, a hint at 5000 and a press at 6500 give
        // 1500, which finishes. The back key is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                HomeActivity.this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页面切换
     *
     * @param view 点击的view
     */
    public void onTabClicked(View view) {

        // Any other view id leaves curIndex as it was, so the current tab is shown again. Every
        // fragment is shown or hidden in one transaction, and then the bar is recolored.
        switch (view.getId()) {
            case R.id.rl_tab_home:
                curIndex = 0;
                break;
            case R.id.rl_tab_order:
                curIndex = 1;
                break;
            case R.id.rl_tab_me:
                curIndex = 2;
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        for (int i = 0; i < fragmentList.size(); i++) {
            if (curIndex == i) {
                fragmentTransaction.show(fragmentList.get(i));
            } else {
                fragmentTransaction.hide(fragmentList.get(i));
            }
        }

        fragmentTransaction.commit();
        changTabBar();
    }

    /**
     * Does nothing for an index outside 0 to 2.
     */
    private void changTabBar() {
        switch (curIndex) {
            case INDEX_HOME_FRAGMENT:
                setHomeChecked();
                break;
            case INDEX_ORDER_FRAGMENT:
                setOrderChecked();
                break;
            case INDEX_MY_FRAGMENT:
                setMeChecked();
                break;
        }
    }

    /**
     * Each set...Checked method sets all three tabs, so the previously selected tab always goes
     * back to gray.
     */
    private void setMeChecked() {
        ivMe.setImageResource(R.drawable.icon_tabbar_me_selected);
        tvMe.setTextColor(Color.parseColor("#23b7c1"));
        ivHome.setImageResource(R.drawable.icon_tabbar_home);
        tvHome.setTextColor(Color.GRAY);
        ivOrder.setImageResource(R.drawable.icon_tabbar_order);
        tvOrder.setTextColor(Color.GRAY);
    }

    private void setOrderChecked() {
        ivOrder.setImageResource(R.drawable.icon_tabbar_order_selected);
        tvOrder.setTextColor(Color.parseColor("#23b7c1"));
        ivHome.setImageResource(R.drawable.icon_tabbar_home);
        tvHome.setTextColor(Color.GRAY);
        ivMe.setImageResource(R.drawable.icon_tabbar_me);
        tvMe.setTextColor(Color.GRAY);
    }

    private void setHomeChecked() {
        ivHome.setImageResource(R.drawable.icon_tabbar_home_selected);
        tvHome.setTextColor(Color.parseColor("#23b7c1"));
        ivOrder.setImageResource(R.drawable.icon_tabbar_order);
        tvOrder.setTextColor(Color.GRAY);
        ivMe.setImageResource(R.drawable.icon_tabbar_me);
        tvMe.setTextColor(Color.GRAY);
    }

    /**
     * Receives the tags sent by onChanges. Tag 1 shows the red-package popup with the received
     * text; tags 2 to 6 show the status popup with a fixed message and report the same number as
     * read. Any other tag is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    objs = (String) msg.obj;
                    mHBwindow.setmRedPackageshu(objs);
                    mHBwindow.showAtLocation(mset_merchants, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;

                case 2:
                    if (mState != null) {
                        mState.setmStateText("您有一笔新的订单已支付");
                        mState.showAtLocation(mset_merchants, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    redyidu("2");
                    break;
                case 3:
                    if (mState != null) {
                        mState.setmStateText("您有一个活动快过期了");
                        mState.showAtLocation(mset_merchants, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    redyidu("3");
                    break;
                case 4:
                    if (mState != null) {
                        mState.setmStateText("您有一个订单交易成功");
                        mState.showAtLocation(mset_merchants, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    redyidu("4");
                    break;
                case 5:
                    if (mState != null) {
                        mState.setmStateText("用户已取消订单");
                        mState.showAtLocation(mset_merchants, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    redyidu("5");
                    break;
                case 6:
                    if (mState != null) {
                        mState.setmStateText("您有一条新的评论");
                        mState.showAtLocation(mset_merchants, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    redyidu("6");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hands the UI work to handler on the main thread. The tone plays for every tag, including
     * tags handler ignores, at full volume on both channels with no loop and normal rate.
     */
    @Override
    public void onChanges(String sp, int tag) {

        Message mag = new Message();
        mag.what = tag;
        mag.obj = sp;
        handler.sendMessage(mag);


        soundPool.play(1, 1, 1, 0, 0, 1);
    }

    public void showPopupWindow() {
    }

    /**
     * 通知服务器该类型的推送已读
     */
    private void redyidu(String type) {
        // Sends the stored user id and the push type as query parameters of a GET request; the
        // response and any failure are ignored.
        TokenDao tokendao = new TokenDao(this);

        String pk_user_id = tokendao.querytoken("pk_user_id");
        HashMap<String, String> masp = new HashMap<>();

        masp.put("user_id", pk_user_id);
        masp.put("type", type);
        String url = OkHttpUtil.attachHttpGetParams("http://app.shop.example/jpush/jpush/do-read", masp);
        OkHttpUtil.doGet(url, new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {


            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 有未读红包时弹出红包窗口
     */
    private Runnable mRunnable = new Runnable() {

        // Reads the stored "redpackage" value; null or "0" shows nothing. Otherwise it builds a
        // new popup, separate from the mHBwindow field, and anchors it at the bottom center of
        // mset_merchants.
        @Override
        public void run() {
            TokenDao tokendao = new TokenDao(HomeActivity.this);
            String querytoken = tokendao.jpushQuerytoken("redpackage");
            if (querytoken != null) {
                if (!querytoken.equals("0")) {
                    ShareHongBaoPopupWindow mHBwindow = new ShareHongBaoPopupWindow(HomeActivity.this, itemsOnClick);
                    mHBwindow.setmRedPackageshu(querytoken);
                    mHBwindow.showAtLocation(mset_merchants, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }
    };
}
