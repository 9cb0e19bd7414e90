/*
 * Runs the personal page: it binds the header, wallet, friend and bill views, wires their clicks
 * to other screens or to MyWalletController requests, and keeps friend data current by polling
 * three friend endpoints every ten seconds while a user token is known. Network callbacks,
 * controller results from onModeChange and tag events from onChanges all become Messages on
 * mHandler, which picks a view update by msg.what. The two friend-application responses are held
 * in getfriend and mgetqinmiFriend, which feed the badge count, the friend-list screen and an
 * in-package ordered broadcast. Order matters: onCreateView binds the views, onActivityCreated
 * reads the token and cached data from MyApplication, and onResume starts the polling that
 * onDestroy stops.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.MyBalanceActivity;
import com.zenvevik.www.zenvevik.activity.MyBank_Carrd;
import com.zenvevik.www.zenvevik.activity.SetUserInfo;
import com.zenvevik.www.zenvevik.activity.WedViewActivity;
import com.zenvevik.www.zenvevik.activity.WithdrawalsActivity;
import com.zenvevik.www.zenvevik.activity.my.ApplyFriendActivity;
import com.zenvevik.www.zenvevik.activity.my.MyBillActivity;
import com.zenvevik.www.zenvevik.activity.my.MyFriendsActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.Bank_card;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.bean.my.Getfriend;
import com.zenvevik.www.zenvevik.bean.my.MyIntimacyfriend;
import com.zenvevik.www.zenvevik.controller.MyWalletController;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.protocol.RedPageChangesListener;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.zenvevik.www.zenvevik.utils.glideutils.GlideImgManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的碎片
 */
public class CustomFragment extends BaseFragment implements IModelChangedListener, RedPageChangesListener {
    private static final String TAG="CustomFragment";
    private RelativeLayout mDaifukuan_rl, mDaishouhuo_rl, mShare_rl, mAdd2_rl, mAdd3_rl, mAdd1_rl,mDindan_rl;
    private ImageView mTouxiang_iv;
    private RelativeLayout layoutBill;
    private ImageView mBill_iv_tishi;
    private MyWalletController mController;
    /**
     * Single place where async results touch views. OkHttp callbacks run off the UI thread, so
     * every callback in this class posts here instead of updating views directly. msg.obj is cast
     * according to msg.what, so each sender must pair a code with the matching object type or the
     * cast throws.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Receives the Bank_card object forwarded through onModeChange from the
                // controller.
                case 6://添加银行卡
                    tianjiaui((Bank_card) msg.obj);
                    break;
                // Receives the Mymani object forwarded through onModeChange; the balance screen
                // only opens when its status is 0.
                case 58:
                    mymami((Mymani) msg.obj);
                    break;
                // obj must be a String URL; the avatar falls back to the placeholder drawable when
                // it is missing or fails to load.
                case 93:
                    String userloo = (String) msg.obj;
                    GlideImgManager.load(getContext(), userloo, R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,
                            mTouxiang_iv, 0);
                    break;
                // Result of the close-friend application poll in getqinmifriend, posted every ten
                // seconds.
                case 89:
                    Getfriend qinmifriend = (Getfriend) msg.obj;
                    // Stored before the status check, so a response with a non-zero status still
                    // replaces the previous one and is then left out of updateFriendBadge's count.
                    mgetqinmiFriend = qinmifriend;
                    if (qinmifriend.getStatus() == 0) {
                        List<Getfriend.DataEntity> data = qinmifriend.getData();
                        if (data != null) {
                            // Recomputes the badge from both stored lists, not just this one, so
                            // the two polls can arrive in either order.
                            updateFriendBadge();
                            // Hands the full response to any receiver of this action; tab "1"
                            // marks it as the close-friend list so the receiver can tell it apart
                            // from the tab "2" payload below.
                            Intent intent = new Intent();
                            intent.putExtra("tab", "1");
                            intent.putExtra("qinmifriend", qinmifriend);
                            intent.setAction("com.zenvevik.myreceiver.PASSVALUE");
                            if (getActivity() != null) {
                                // Restricting the broadcast to this app's package keeps the friend
                                // data inside the app; the null check skips sending when the
                                // fragment is detached.
                                intent.setPackage(getActivity().getPackageName());
                                getActivity().sendOrderedBroadcast(intent, null);
                            }

                        } else {
                            updateFriendBadge();

                        }
                    }
                    break;

                // Result of the ordinary friend application poll in getfriend; handled like case
                // 89 but stored in getfriend and broadcast with tab "2" under the "putonfriend"
                // key.
                case 90:
                    Getfriend putonfriend = (Getfriend) msg.obj;
                    getfriend = putonfriend;
                    if (putonfriend.getStatus() == 0) {

                        List<Getfriend.DataEntity> data = putonfriend.getData();

                        if (data != null) {
                            updateFriendBadge();

                            Intent intent = new Intent();
                            intent.putExtra("tab", "2");
                            intent.putExtra("putonfriend", putonfriend);
                            intent.setAction("com.zenvevik.myreceiver.PASSVALUE");
                            if (getActivity() != null) {
                                intent.setPackage(getActivity().getPackageName());
                                getActivity().sendOrderedBroadcast(intent, null);
                            }


                        } else {
                            updateFriendBadge();
                        }

                    }
                    break;
                // Receives the balance String posted by getmani.
                case 92:
                    String obj = (String) msg.obj;
                    break;
                // Result of the close-friend list poll. Up to three avatar slots exist; each slot
                // has a front image (mIntimacy1..3) and an overlay (mIntimacy11..33) shown while
                // the slot is empty.
                case 91:
                    MyIntimacyfriend myIntimacyfriend = (MyIntimacyfriend) msg.obj;
                    if (myIntimacyfriend != null) {

                        List<MyIntimacyfriend.DataEntity> data = myIntimacyfriend.getData();

                        if (data != null) {
                            int size = data.size();
                            // Clears slots beyond the list size first. Example: size 1 fails the
                            // first test only, so slots 2 and 3 get their overlays shown and their
                            // images reset by loading a blank URL with no placeholder.
                            if (size < 3) {
                                mIntimacy33.setVisibility(View.VISIBLE);
                                GlideImgManager.load(application.getApplicationContext(), " ", 0, 0, mIntimacy3, 0);
                            }
                            if (size < 2) {
                                mIntimacy22.setVisibility(View.VISIBLE);
                                GlideImgManager.load(application.getApplicationContext(), " ", 0, 0, mIntimacy2, 0);
                            }
                            if (size < 1) {
                                mIntimacy11.setVisibility(View.VISIBLE);
                                GlideImgManager.load(application.getApplicationContext(), " ", 0, 0, mIntimacy1, 0);
                            }
                            // Fills slots from the front; entries past the third match no case and
                            // are ignored, so a list of five shows only the first three avatars.
                            for (int i = 0; i < size; i++) {
                                switch (i) {
                                    case 0:
                                        MyIntimacyfriend.DataEntity dataEntity1 = data.get(0);
                                        String head_img1 = dataEntity1.getHead_img();
                                        mIntimacy11.setVisibility(View.INVISIBLE);
                                        // Loads with the application context rather than the
                                        // fragment's, so this path only needs the application
                                        // field set in onActivityCreated.
                                        GlideImgManager.load(application.getApplicationContext(), head_img1, R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,
                                                mIntimacy1, 0);
                                        break;
                                    case 1:
                                        MyIntimacyfriend.DataEntity dataEntity2 = data.get(1);
                                        String head_img2 = dataEntity2.getHead_img();
                                        mIntimacy22.setVisibility(View.INVISIBLE);
                                        GlideImgManager.load(application.getApplicationContext(), head_img2, R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,
                                                mIntimacy2, 0);
                                        break;

                                    case 2:
                                        MyIntimacyfriend.DataEntity dataEntity3 = data.get(2);
                                        String head_img3 = dataEntity3.getHead_img();
                                        mIntimacy33.setVisibility(View.INVISIBLE);
                                        GlideImgManager.load(application.getApplicationContext(), head_img3, R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,
                                                mIntimacy3, 0);
                                        break;
                                }
                            }

                        } else {

                            // A null data list means no close friends, so all three slots are
                            // reset to their empty look.
                            mIntimacy11.setVisibility(View.VISIBLE);
                            mIntimacy22.setVisibility(View.VISIBLE);
                            mIntimacy33.setVisibility(View.VISIBLE);
                            GlideImgManager.load(application.getApplicationContext(), " ", 0, 0, mIntimacy1, 0);
                            GlideImgManager.load(application.getApplicationContext(), " ", 0, 0, mIntimacy2, 0);
                            GlideImgManager.load(application.getApplicationContext(), " ", 0, 0, mIntimacy3, 0);

                        }
                    }
                    break;


                // Code 2 arrives through onChanges and shows the bill red dot until the bill row
                // is tapped.
                case 2:
                    mBill_iv_tishi.setVisibility(View.VISIBLE);
                    Log.i("xiaoming","接受到了");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Opens the balance screen with the token and the server-reported balance; any non-zero status
     * is ignored without feedback.
     */
    private void mymami(Mymani obj) {
        if (obj.getStatus() == 0) {
            Intent intent = new Intent(getActivity(), MyBalanceActivity.class);
            intent.putExtra("token", querytoken);
            intent.putExtra("mani", obj.getData().getBalance());
            startActivity(intent);
        }
    }

    /**
     * Always shows the server message, then opens the bank card screen with tab "1", the token and
     * the whole Bank_card response, whatever its status.
     */
    private void tianjiaui(Bank_card obj) {

        ToastUtil.showToast(getActivity(), obj.getMsg());
        Intent intent = new Intent(getActivity(), MyBank_Carrd.class);
        intent.putExtra("tab", "1");
        intent.putExtra("token", querytoken);
        intent.putExtra("bank_card", obj);
        startActivity(intent);
    }

    /**
     * Badge value is the sum of both friend-application lists that have status 0 and a non-null
     * list. Example: 2 ordinary and 1 close-friend applications give "3". A valid but empty list
     * still turns show on, so the badge can read "0"; when neither list qualifies, both badge
     * views are hidden.
     */
    private void updateFriendBadge() {
        int size = 0;
        boolean show = false;
        if (getfriend != null && getfriend.getStatus() == 0 && getfriend.getData() != null) {
            size += getfriend.getData().size();
            show = true;
        }
        if (mgetqinmiFriend != null && mgetqinmiFriend.getStatus() == 0 && mgetqinmiFriend.getData() != null) {
            size += mgetqinmiFriend.getData().size();
            show = true;
        }
        mFriend_tishi_tv.setText(String.valueOf(size));
        mFriend_tishi_iv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mFriend_tishi_tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private TextView mMani;
    private ImageView mIntimacy1, mIntimacy2, mIntimacy3;
    private TextView mFriend_tishi_tv;
    private ImageView mFriend_tishi_iv;
    private TextView mDaohang;
    private TimerTask tokenTask2;
    private Timer tokenTimer2;
    /**
     * Poll period in milliseconds used by startCheckGetFriend.
     */
    private static final long TOKEN_FRINME_TIME3 = 10000;
    private TokenDao tokenDao;
    private String head_img;
    private String querytoken;
    /**
     * Latest ordinary friend-application response; seeded from MyApplication, then replaced by
     * each case 90 message.
     */
    private Getfriend getfriend;
    /**
     * Latest close-friend application response; seeded from MyApplication, then replaced by each
     * case 89 message.
     */
    private Getfriend mgetqinmiFriend;
    private MyApplication application;
    private MyIntimacyfriend intimacyfriend;
    /**
     * Kept so the receiver is registered once and can be unregistered in onDestroy.
     */
    private UserLoGo mReceiver;
    /**
     * Overlays drawn over the close-friend avatar slots while a slot has no friend.
     */
    private ImageView mIntimacy11, mIntimacy22, mIntimacy33;


    /**
     * Only inflates and binds views; data and listeners are set up in onActivityCreated, once the
     * hosting activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");

        View view = inflater.inflate(R.layout.fragment_custom, container, false);
        initUi(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated: ");
        // The controller reports back through onModeChange, so the listener must be set before any
        // click sends it a request.
        mController = new MyWalletController(getContext());
        mController.setListener(this);

        application = ((MyApplication) getActivity().getApplication());
        tokenDao = new TokenDao(getContext());
        // Click listeners and the stored avatar are only set up when a token exists; without one
        // the rows stay inert.
        querytoken = tokenDao.querytoken("token");

        if (querytoken != null) {
            initEvent();
        }
        intimacyfriend = application.getmIntimacyfriend();
        // The guide link is highlighted while the application's guide flag is set; tapping it
        // clears the flag and greys the text.
        if (application.ismFriendGuide()) {
            mDaohang.setTextColor(getResources().getColor(R.color.lanshe));
        } else {
            mDaohang.setTextColor(getResources().getColor(R.color.shenhui));
        }

        // Fills avatar slots from the close-friend list cached in MyApplication, so avatars show
        // before the first poll returns. Empty slots are not reset here; the first case 91 message
        // does that.
        if (intimacyfriend != null) {


            List<MyIntimacyfriend.DataEntity> data = intimacyfriend.getData();

            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    if (i == 0) {
                        MyIntimacyfriend.DataEntity dataEntity1 = data.get(0);
                        String head_img1 = dataEntity1.getHead_img();
                        mIntimacy11.setVisibility(View.INVISIBLE);
                        GlideImgManager.load(getContext(), head_img1, R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,
                                mIntimacy1, 0);
                    }
                    if (i == 1) {
                        MyIntimacyfriend.DataEntity dataEntity2 = data.get(1);
                        String head_img2 = dataEntity2.getHead_img();
                        mIntimacy22.setVisibility(View.INVISIBLE);
                        GlideImgManager.load(getContext(), head_img2, R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,
                                mIntimacy2, 0);
                    }
                    if (i == 2) {
                        MyIntimacyfriend.DataEntity dataEntity3 = data.get(2);
                        String head_img3 = dataEntity3.getHead_img();
                        mIntimacy33.setVisibility(View.INVISIBLE);
                        GlideImgManager.load(getContext(), head_img3, R.drawable.icon_avatar_placeholder, R.drawable.icon_avatar_placeholder,
                                mIntimacy3, 0);
                    }

                }


            }
        }


        // Each of the following blocks sets the badge text from its own list alone, so when both
        // are present the close-friend count is what shows until the first poll calls
        // updateFriendBadge with the combined count.
        getfriend = application.getmGetfriend();

        mgetqinmiFriend = application.getMgetqinmiFriend();
        if (getfriend != null) {
            if (getfriend.getStatus() == 0) {


                List<Getfriend.DataEntity> data = getfriend.getData();

                if (data != null) {
                    int size = data.size();
                    mFriend_tishi_tv.setText(String.valueOf(size));
                    mFriend_tishi_iv.setVisibility(View.VISIBLE);
                    mFriend_tishi_tv.setVisibility(View.VISIBLE);


                }

            }
        }

        if (mgetqinmiFriend != null) {
            if (mgetqinmiFriend.getStatus() == 0) {


                List<Getfriend.DataEntity> data = mgetqinmiFriend.getData();

                if (data != null) {
                    int size = data.size();
                    mFriend_tishi_tv.setText(String.valueOf(size));
                    mFriend_tishi_iv.setVisibility(View.VISIBLE);
                    mFriend_tishi_tv.setVisibility(View.VISIBLE);


                }

            }
        }
        // The null check prevents registering a second receiver if onActivityCreated runs again on
        // the same instance.
        if (mReceiver == null) {
            mReceiver = new UserLoGo();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zenvevik.custtomfragemt.GETUSERLOGO"); //只有持有相同的action的接受者才能接收此广播
            getActivity().registerReceiver(mReceiver, intentFilter);
        }

    }

    /**
     * Loads the avatar URL stored with the token, then attaches all click handlers. Handlers that
     * need the token read it from TokenDao again on each click rather than using querytoken.
     */
    private void initEvent() {
        head_img = tokenDao.querytoken("head_img");
        GlideImgManager.load(getActivity(), head_img, R.drawable.icon_avatar_placeholder,
                R.drawable.icon_avatar_placeholder, mTouxiang_iv, 0);


        /**
         * 我的订单
         */
        mDindan_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opcode 57 asks the controller for data; any result comes back through
                // onModeChange.
                mController.sendAsyncMessage(57,tokenDao.querytoken("token"));
            }
        });
        /**
         * 提款
         */
        mDaifukuan_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WithdrawalsActivity.class);

                intent.putExtra("token", tokenDao.querytoken("token"));
                // Request code 2 is matched in onActivityResult when the withdrawal screen
                // returns.
                startActivityForResult(intent, 2);
            }
        });
        /**
         * 充值
         */
        mDaishouhuo_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opcode 5 goes to the controller; its reply is dispatched by msg.what in
                // mHandler.
                mController.sendAsyncMessage(5,tokenDao.querytoken("token"));

            }
        });
        /**
         * 头像
         */
        mTouxiang_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 lets onActivityResult load the new avatar URL the user-info
                // screen returns.
                startActivityForResult(new Intent(getActivity(), SetUserInfo.class), 1);


            }
        });
        /**
         * 第一个
         */
        mAdd1_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this row hides the friend badge on tap; the next poll shows it again if
                // applications remain.
                mFriend_tishi_iv.setVisibility(View.INVISIBLE);
                mFriend_tishi_tv.setVisibility(View.INVISIBLE);

                // While the add-friend flag is set, the apply screen opens; otherwise the friend
                // list opens, but only once at least one friend-application response has been
                // loaded, so early taps do nothing.
                if (application.ismAddFriend()) {
                    Intent intent = new Intent(getActivity(), ApplyFriendActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                } else {
                    if (getfriend != null || mgetqinmiFriend != null) {
                        Intent intent = new Intent(getActivity(), MyFriendsActivity.class);
                        intent.putExtra("getfriend", getfriend);
                        intent.putExtra("mgetqinmiFriend", mgetqinmiFriend);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                    }
                }
            }
        });
        // Same routing as the first row, without hiding the badge.
        mAdd2_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.ismAddFriend()) {
                    Intent intent = new Intent(getActivity(), ApplyFriendActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                } else {
                    if (getfriend != null || mgetqinmiFriend != null) {
                        Intent intent = new Intent(getActivity(), MyFriendsActivity.class);
                        intent.putExtra("getfriend", getfriend);
                        intent.putExtra("mgetqinmiFriend", mgetqinmiFriend);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                    }
                }
            }
        });
        /**
         * 第三个小人
         */
        mAdd3_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.ismAddFriend()) {
                    Intent intent = new Intent(getActivity(), ApplyFriendActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                } else {
                    if (getfriend != null || mgetqinmiFriend != null) {
                        Intent intent = new Intent(getActivity(), MyFriendsActivity.class);
                        intent.putExtra("getfriend", getfriend);
                        intent.putExtra("mgetqinmiFriend", mgetqinmiFriend);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                    }
                }
            }
        });
        /**
         * 共享
         */
        mShare_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches show the same not-yet-open dialog.
                if (application.isMinventFriend()) {
                    logoutclick6();
                } else {
                    logoutclick6();
                }
            }
        });
        /**
         * 导航
         */
        mDaohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag in MyApplication keeps the link grey when the page is rebuilt,
                // since onActivityCreated reads the same flag.
                application.setmFriendGuide(false);
                mDaohang.setTextColor(getResources().getColor(R.color.shenhui));
                Intent intent = new Intent(getActivity(), WedViewActivity.class);
                intent.putExtra("url", "http://www.app.example/app/join_friend.html");
                startActivity(intent);

            }
        });

        layoutBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the bill red dot that case 2 shows, then opens the bill screen.
                mBill_iv_tishi.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getActivity(),MyBillActivity.class));
            }
        });
    }


    /**
     * Checks requestCode and resultCode separately, so a result that matches request code 1 and
     * result code 1 loads the avatar twice. Any returned intent is expected to carry extras, since
     * getExtras() is dereferenced directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 comes from the avatar tap; the user-info screen returns the new image
            // URL under "user_image_url".
            case 1:
                if (data != null) {
                    String user_image_url = data.getExtras().getString("user_image_url");
                    GlideImgManager.load(getActivity(), user_image_url, R.drawable.icon_avatar_placeholder,
                            R.drawable.icon_avatar_placeholder, mTouxiang_iv, 0);
                }
                break;
            case 2:
                if (data != null) {
                    String money = data.getExtras().getString("money");
                }
                break;
            default:
                break;

        }
        // Result code 1 loads the avatar from any returning screen that supplies "user_image_url",
        // not only the one started with request code 1.
        switch (resultCode) {
            case 1:
                if (data != null) {
                    String user_image_url = data.getExtras().getString("user_image_url");
                    GlideImgManager.load(getActivity(), user_image_url, R.drawable.icon_avatar_placeholder,
                            R.drawable.icon_avatar_placeholder, mTouxiang_iv, 0);
                }
                break;
            default:
                break;

        }


    }


    /**
     * Must run before onActivityCreated, which reads these views. Note that mAdd3_rl is bound from
     * the id named tianjia_iv.
     */
    private void initUi(View view) {

        mDindan_rl = (RelativeLayout) view.findViewById(R.id.myfragment_dingdan_rl);
        mDaifukuan_rl = (RelativeLayout) view.findViewById(R.id.myfragment_daifukuan_rl);
        mDaishouhuo_rl = (RelativeLayout) view.findViewById(R.id.myfragment_daishouhuo_rl);
        mShare_rl = (RelativeLayout) view.findViewById(R.id.myfragment_share_rl);
        mAdd2_rl = (RelativeLayout) view.findViewById(R.id.myfragment_add2_rl);
        mAdd1_rl = (RelativeLayout) view.findViewById(R.id.myfragment_add1_rl);
        mAdd3_rl = (RelativeLayout) view.findViewById(R.id.myfragment_tianjia_iv);
        mTouxiang_iv = (ImageView) view.findViewById(R.id.iv_myCode_avatar);
        mMani = (TextView) view.findViewById(R.id.my_mani);
        mFriend_tishi_tv = (TextView) view.findViewById(R.id.friend_tishi_tv);
        mFriend_tishi_iv = (ImageView) view.findViewById(R.id.friend_tishi_iv);
        mIntimacy1 = (ImageView) view.findViewById(R.id.intimacy_imag1);
        mIntimacy2 = (ImageView) view.findViewById(R.id.intimacy_imag2);
        mIntimacy3 = (ImageView) view.findViewById(R.id.intimacy_imag3);
        mIntimacy11 = (ImageView) view.findViewById(R.id.intimacy_imag11);
        mIntimacy22 = (ImageView) view.findViewById(R.id.intimacy_imag22);
        mIntimacy33 = (ImageView) view.findViewById(R.id.intimacy_imag33);
        mDaohang = (TextView) view.findViewById(R.id.customfragment_daoh_iv);
        layoutBill= (RelativeLayout) view.findViewById(R.id.rl_bill);
        mBill_iv_tishi= (ImageView) view.findViewById(R.id.iv_bill_tishi);

    }

    /**
     * Stops polling before unregistering, so no timer run starts after the receiver is gone; the
     * activity must still be attached here for unregisterReceiver.
     */
    @Override
    public void onDestroy() {
        stopCheck();
        if (mReceiver!=null){
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Polling is not stopped here, so it keeps running while the fragment is paused, until
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Updates the avatar when any component broadcasts the avatar action with an "imageurl" extra;
     * it runs on the main thread, so it sets the view directly without mHandler.
     */
    private class UserLoGo extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String imageurl = intent.getStringExtra("imageurl");
            GlideImgManager.load(getActivity(), imageurl, R.drawable.icon_avatar_placeholder,
                    R.drawable.icon_avatar_placeholder, mTouxiang_iv, 0);
        }
    }


    /**
     * Controller callback. A null args array means no network and only shows a toast; otherwise
     * only args[0] is forwarded, and opCode becomes msg.what, so the controller's result codes
     * must match the cases in mHandler.
     */
    @Override
    public void onModeChange(int opCode, Object... args) {
        if (args == null) {//无网络提示
            ToastUtil.showToast(getActivity(), "亲,你没有开网络呢");
            return;
        }
        android.os.Message mag = new android.os.Message();
        mag.what = opCode;
        mag.obj = args[0];
        mHandler.sendMessage(mag);

    }
    /**
     * 资金共享
     */
    private void logoutclick6() {
        // The dialog has only a title and a message and no buttons, so the user dismisses it with
        // back or by touching outside.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());  //先得到构造器
        builder.setTitle("提示"); //设置标题
        builder.setMessage("该功能暂未开放!"); //设置内容

        final AlertDialog dialog = builder.create();
        dialog.show(); //显示对话框
    }

    /**
     * Polling starts on every resume; startCheckGetFriend's null checks stop a second resume from
     * scheduling a second timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        startCheckGetFriend();
    }

    private void startCheckGetFriend() {
        // A TimerTask can be scheduled only once, so the task and timer are created together and
        // both reset to null in stopCheck, letting the next resume build fresh ones.
        if (tokenTask2 == null) {
            tokenTask2 = new TimerTask() {
                @Override
                public void run() {
                    getqinmifriend();
                    getfriend();
                    intimacyfriend();
                }


            };
        }
        // Delay 0 runs the first poll at once, then every TOKEN_FRINME_TIME3 ms on the Timer's own
        // thread; the three requests are themselves asynchronous and report back through mHandler.
        if (tokenTimer2 == null) {
            tokenTimer2 = new Timer();
            tokenTimer2.schedule(tokenTask2, 0, TOKEN_FRINME_TIME3);
        }


    }

    /**
     * Cancelling the timer stops future runs; the task is also cancelled and both fields cleared
     * so startCheckGetFriend recreates them.
     */
    private void stopCheck() {
        if (tokenTimer2 != null) {
            tokenTimer2.cancel();
            tokenTimer2 = null;
        }
        if (tokenTask2 != null) {
            tokenTask2.cancel();
            tokenTask2 = null;
        }
    }

    //余额
    private void getmani() {
        // Sends the balance String to mHandler as code 92 only when the body is non-empty and the
        // status is 0; network failures are dropped.
        if (querytoken != null) {
            final String url = OkHttpUtil.attachHttpGetParam("http://api.app.example/user/user/user-balance", "token", querytoken);
            OkHttpUtil.doGet(url, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String string = response.body().string();
                    if (!string.equals("")) {
                        Mymani mymani = com.alibaba.fastjson.JSON.parseObject(string, Mymani.class);
                        if (mymani != null) {
                            if (mymani.getStatus() == 0) {
                                String balance = mymani.getData().getBalance();
                                Message mag = new Message();
                                mag.what = 92;
                                mag.obj = balance;
                                mHandler.sendMessage(mag);
                            }
                        }
                    }
                }
            });


        }
    }

    /**
     * 亲密好友
     */
    private void getqinmifriend() {
        // Skipped without a token. Failures are ignored, so the badge keeps its last state until a
        // later poll succeeds.
        if (querytoken != null) {
            final String url = OkHttpUtil.attachHttpGetParam("http://api.app.example/user/user/get-close-friend-application", "token", querytoken);
            OkHttpUtil.doGet(url, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body is read here on the OkHttp thread; parsing also happens here and
                    // only the parsed object crosses to the UI thread as code 89.
                    String string = response.body().string();
                    if (!string.equals("")) {
                        Getfriend getqinmifriend = JSON.parseObject(string, Getfriend.class);
                        Message mag = new Message();
                        mag.what = 89;
                        mag.obj = getqinmifriend;
                        mHandler.sendMessage(mag);
                    }
                }
            });


        }
    }

    /**
     * 添加好友
     */
    private void getfriend() {
        // Same flow as getqinmifriend for ordinary friend applications, posted as code 90.
        if (querytoken != null) {
            final String url = OkHttpUtil.attachHttpGetParam("http://api.app.example/user/user/get-friend-application", "token", querytoken);
            OkHttpUtil.doGet(url, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String string = response.body().string();
                    if (!string.equals("")) {
                        Getfriend getfriend = JSON.parseObject(string, Getfriend.class);
                        Message mag = new Message();
                        mag.what = 90;
                        mag.obj = getfriend;
                        mHandler.sendMessage(mag);
                    }
                }
            });


        }
    }

    /**
     * 亲密好友
     */
    private void intimacyfriend() {
        // Fetches the close-friend list; an empty body posts nothing, leaving the avatar slots as
        // they were.
        if (querytoken != null) {
            final String url = OkHttpUtil.attachHttpGetParam("http://api.app.example/user/user/get-close-friend", "token", querytoken);
            OkHttpUtil.doGet(url, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String string = response.body().string();
                    if (!string.equals("")) {
                        MyIntimacyfriend myIntimacyfriend = JSON.parseObject(string, MyIntimacyfriend.class);
                        Message mag = new Message();
                        mag.what =91;
                        mag.obj = myIntimacyfriend;
                        mHandler.sendMessage(mag);
                    }
                }
            });


        }
    }


    /**
     * Red-dot callback: tag becomes msg.what and str the message object, so tag 2 shows the bill
     * dot, while a tag matching a case that expects another type would fail its cast.
     */
    @Override
    public void onChanges(String str, int tag) {
        Log.i("xiaoming","接受到了");
        Message mags = new Message();
        mags.what =tag ;
        mags.obj = str;
        mHandler.sendMessage(mags);
    }
}
