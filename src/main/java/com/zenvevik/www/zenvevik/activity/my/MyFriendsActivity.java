/*
 * Shows the signed-in user's friends in a ListView with a letter index bar and a header holding
 * add-friend, new-friend and close-friend entries. onResume asks ClientMyAPI for the list, and the
 * reply comes back through onTaskFinished to dealFriendResult, which parses it, fills in names and
 * first letters, sorts it and refreshes the adapter. Two count badges in the header are first set
 * from the launching Intent in onCreate and later updated by InfoReceiver broadcasts, which post
 * to the static mHandler. The badge views and both Getfriend objects are static so that handler
 * can reach them, and onDestroy clears the views only if they belong to the instance being
 * destroyed.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.FriendListViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.Friend;
import com.zenvevik.www.zenvevik.bean.my.Getfriend;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.ui.QuickIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFriendsActivity extends BaseActivity implements QuickIndexBar.OnLetterTouchListener,
        View.OnClickListener, AdapterView.OnItemClickListener, ClientCallBack {

    private ListView lvFriends;
    private FriendListViewAdapter mAdapter;
    /**
     * Backing list of mAdapter, which holds this same object, so it is cleared and refilled in
     * place, never reassigned; friend index i appears at ListView row i + 1 because the header
     * takes row 0.
     */
    private List<Friend> mFriendList;
    private QuickIndexBar qibFriends;
    /**
     * mFriend_iv/mFriend_tv badge the count in getfriend, and mFriend_iv1/mFriend_tv1 badge the
     * count in mgetqinmiFriend; all four are set in getHeadView.
     */
    private static ImageView mFriend_iv;
    private static TextView mFriend_tv;
    private static ImageView mFriend_iv1;
    private static TextView mFriend_tv1;
    private RelativeLayout layoutNoFriend;
    /**
     * Latest lists, taken from the Intent or from broadcasts, that are handed to AddFriendActivity
     * when the matching header row is tapped.
     */
    private static Getfriend getfriend;
    private static Getfriend mgetqinmiFriend;
    public static final String FRIEND = "friend";

    // 接收 InfoReceiver 转发的好友数据，更新头部的数量角标
    public static Handler mHandler = new Handler() {
        // msg.obj is the two-entry list built by InfoReceiver, with close-friend data at index 0
        // and getfriend data at index 1, and msg.what picks the badge: 1 refreshes the
        // close-friend badge and hides the other, 2 does the reverse, and any other value hides
        // both; badges whose views are null, such as after onDestroy, are skipped.
        public void handleMessage(Message msg) {
            ArrayList<Getfriend> lists = (ArrayList<Getfriend>) msg.obj;
            if (lists != null) {
                if (mFriend_tv1 != null && mFriend_iv1 != null) {
                    if (msg.what == 1) {
                        Getfriend getfriendss = lists.get(0);
                        if (getfriendss != null) {
                            mgetqinmiFriend = getfriendss;
                        }
                        List<Getfriend.DataEntity> data = getfriendss != null ? getfriendss.getData() : null;
                        int size = data != null ? data.size() : 0;
                        // An empty or missing list leaves this badge as it was instead of hiding
                        // it; for example, what 1 with three entries at index 0 sets mFriend_tv1
                        // to "3" and shows it.
                        if (size != 0) {
                            mFriend_tv1.setText(String.valueOf(size));
                            mFriend_iv1.setVisibility(View.VISIBLE);
                            mFriend_tv1.setVisibility(View.VISIBLE);
                        }

                    } else {
                        mFriend_iv1.setVisibility(View.INVISIBLE);
                        mFriend_tv1.setVisibility(View.INVISIBLE);
                    }


                }

                if (mFriend_tv != null && mFriend_iv != null) {
                    if (msg.what == 2) {
                        Getfriend getfriendqq = lists.get(1);
                        if (getfriendqq != null) {
                            getfriend = getfriendqq;
                        }
                        List<Getfriend.DataEntity> data = getfriendqq != null ? getfriendqq.getData() : null;
                        int size = data != null ? data.size() : 0;
                        if (size != 0) {
                            mFriend_tv.setText(String.valueOf(size));
                            mFriend_iv.setVisibility(View.VISIBLE);
                            mFriend_tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mFriend_iv.setVisibility(View.INVISIBLE);
                        mFriend_tv.setVisibility(View.INVISIBLE);
                    }

                }

            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);

        initUi();
        // Both badges start hidden and are shown below only when the Intent carries the matching
        // list.
        mFriend_iv.setVisibility(View.INVISIBLE);
        mFriend_tv.setVisibility(View.INVISIBLE);

        mFriend_iv1.setVisibility(View.INVISIBLE);
        mFriend_tv1.setVisibility(View.INVISIBLE);


        Intent intent = getIntent();
        getfriend = (Getfriend) intent.getSerializableExtra("getfriend");
        mgetqinmiFriend = (Getfriend) intent.getSerializableExtra("mgetqinmiFriend");
        // Unlike the handler, a non-null but empty data list still shows the badge here, with the
        // text "0".
        if (getfriend != null) {
            List<Getfriend.DataEntity> data = getfriend.getData();
            if (data != null) {
                int size = data.size();
                mFriend_tv.setText(String.valueOf(size));
                mFriend_iv.setVisibility(View.VISIBLE);
                mFriend_tv.setVisibility(View.VISIBLE);
            } else {
                mFriend_iv.setVisibility(View.INVISIBLE);
                mFriend_tv.setVisibility(View.INVISIBLE);
            }

        }
        if (mgetqinmiFriend != null) {
            List<Getfriend.DataEntity> data = mgetqinmiFriend.getData();
            if (data != null) {
                int size = data.size();
                mFriend_tv1.setText(String.valueOf(size));
                mFriend_iv1.setVisibility(View.VISIBLE);
                mFriend_tv1.setVisibility(View.VISIBLE);
            } else {
                mFriend_iv1.setVisibility(View.INVISIBLE);
                mFriend_tv1.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched on first display and again after
        // returning from screens opened here.
        loadMyFriends();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views outlive this activity; the context check stops an older instance's
        // onDestroy from clearing views that a newer instance's getHeadView has already stored.
        if (mFriend_tv != null && mFriend_tv.getContext() == this) {
            mFriend_iv = null;
            mFriend_tv = null;
            mFriend_iv1 = null;
            mFriend_tv1 = null;
        }
    }

    private void loadMyFriends() {
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        // The reply is delivered to onTaskFinished with actionId 16.
        clientMyAPI.getMyFriends(getApp().getMtoken());
    }

    @Override
    protected void initUi() {
        initTitle("我的好友");
        lvFriends = (ListView) findViewById(R.id.lv_friends);
        lvFriends.setVerticalScrollBarEnabled(false);
        // The header occupies row 0, which is why onItemClick and onLetterTouch shift friend
        // indexes by one.
        lvFriends.addHeaderView(getHeadView());
        mFriendList = new ArrayList<>();
        mAdapter = new FriendListViewAdapter(this, mFriendList);
        lvFriends.setAdapter(mAdapter);
        lvFriends.setOnItemClickListener(this);

        qibFriends = (QuickIndexBar) findViewById(R.id.qib_friends);
        qibFriends.setLetterTouchListener(this);
        layoutNoFriend = (RelativeLayout) findViewById(R.id.rl_no_friend);
    }

    /**
     * Inflates the header without a parent, routes its three click targets to onClick and stores
     * the four badge views in the static fields used by mHandler and onDestroy.
     */
    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.head_friend_list, null);
        ImageView ivAddFriend = (ImageView) view.findViewById(R.id.iv_add_friend);
        ivAddFriend.setOnClickListener(this);
        RelativeLayout layoutNewFriend = (RelativeLayout) view.findViewById(R.id.ll_new_friend);
        layoutNewFriend.setOnClickListener(this);
        RelativeLayout qimi_friend = (RelativeLayout) view.findViewById(R.id.ll_qinmi_friend);
        qimi_friend.setOnClickListener(this);
        mFriend_iv = (ImageView) view.findViewById(R.id.friend_iv);
        mFriend_tv = (TextView) view.findViewById(R.id.friend_tv);

        mFriend_iv1 = (ImageView) view.findViewById(R.id.friend_iv1);
        mFriend_tv1 = (TextView) view.findViewById(R.id.friend_tv1);
        return view;
    }

    @Override
    public void onLetterTouch(String letter) {
        // "↑" scrolls to the header; any other letter scrolls to the first friend with that first
        // letter, which is the start of its group because the list is sorted. For example, a first
        // "B" friend at index 3 selects row 4; no match leaves the scroll position unchanged.
        if (!TextUtils.equals("↑", letter)) {
            for (int i = 0; i < mFriendList.size(); i++) {
                if (TextUtils.equals(mFriendList.get(i).getFirstLetter(), letter)) {
                    lvFriends.setSelection(i + 1);
                    return;
                }
            }

        } else {
            lvFriends.setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_friend:
                startActivity(new Intent(this, SearchUserActivity.class));
                break;

            case R.id.ll_new_friend:
                // Opening a section clears its badge first; if there is no list with data, the tap
                // only hides the badge and no screen opens.
                mFriend_iv.setVisibility(View.INVISIBLE);
                mFriend_tv.setVisibility(View.INVISIBLE);
                if (getfriend != null) {
                    List<Getfriend.DataEntity> data = getfriend.getData();
                    if (data != null) {
                        startActivityForResult(new Intent(MyFriendsActivity.this, AddFriendActivity.class).putExtra("getfriend", getfriend).putExtra("tab", "1"), 1);

                    }
                }
                break;
            case R.id.ll_qinmi_friend:  // 亲密好友
                mFriend_iv1.setVisibility(View.INVISIBLE);
                mFriend_tv1.setVisibility(View.INVISIBLE);
                if (mgetqinmiFriend != null) {
                    List<Getfriend.DataEntity> data = mgetqinmiFriend.getData();
                    if (data != null) {
                        startActivityForResult(new Intent(MyFriendsActivity.this, AddFriendActivity.class).putExtra("mCloseFriend", mgetqinmiFriend).putExtra("tab", "2"), 2);
                    }
                }

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so only later rows map to a friend, at position - 1.
        if (position > 0) {
            Intent intent = new Intent(this, FriendDetailsActivity.class);
            Friend friend = mFriendList.get(position - 1);
            intent.putExtra(FRIEND, friend);
            startActivity(intent);
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // A null reply shows the empty-state layout whatever the request; with data, only actionId
        // 16, the friend list, is handled.
        if (clientResult.data != null) {
            switch (clientResult.actionId) {
                case 16:
                    dealFriendResult(clientResult.data);
                    break;
            }
        } else {
            layoutNoFriend.setVisibility(View.VISIBLE);
        }
    }

    private void dealFriendResult(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String status = jsonObject.getString("status");
        // Status "0" means success. A successful but empty list leaves the previous contents and
        // the empty-state visibility as they were.
        if (TextUtils.equals("0", status)) {
            String data = jsonObject.getString("data");
            List<Friend> friendList = JSON.parseArray(data, Friend.class);
            setFriendFirstLetter(friendList);
            if (friendList != null && friendList.size() > 0) {
                mFriendList.clear();
                mFriendList.addAll(friendList);
                // Sorting uses Friend's natural order; onLetterTouch relies on friends with the
                // same first letter ending up next to each other.
                Collections.sort(mFriendList);
                mAdapter.notifyDataSetChanged();
                // 设置隐藏没有列表提示界面
                layoutNoFriend.setVisibility(View.GONE);
            }
        } else {
            layoutNoFriend.setVisibility(View.VISIBLE);
        }
    }

    private String[] getLetters() {

        List<String> letters = new ArrayList<>();
        for (int i = 0; i < mFriendList.size(); i++) {
            String sortStr = mFriendList.get(i).getFirstLetter();
            for (int j = 0; j < mFriendList.size(); j++) {
                String firstLetter = mFriendList.get(j).getFirstLetter();
                if (!TextUtils.isEmpty(firstLetter) && firstLetter.equalsIgnoreCase(sortStr)) {
                    letters.add(firstLetter);
                    break;
                }
            }
        }
        letters.add("#");
        String[] letterArrays = new String[letters.size()];
        letters.toArray(letterArrays);
        return letterArrays;
    }

    /**
     * A blank nickname is replaced with "问兔用户" plus the friend's hid before setPinYin and
     * setFirstLetter run, so those calls see the replacement name.
     */
    private void setFriendFirstLetter(List<Friend> friendList) {
        if (friendList != null) {
            for (int i = 0; i < friendList.size(); i++) {
                Friend friend = friendList.get(i);
                String nickName = friend.getNick_name();
                if (TextUtils.isEmpty(nickName)) {
                    friend.setNick_name("问兔用户" + friend.getHid());
                }
                friend.setPinYin();
                friend.setFirstLetter();
            }
        }
    }

    /**
     * Static so it can be registered without a MyFriendsActivity instance; it reaches the screen
     * only through the static mHandler.
     */
    public static class InfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Getfriend> arr = new ArrayList<>();
            String tab = intent.getStringExtra("tab");
            Getfriend qinmifriend = (Getfriend) intent.getSerializableExtra("qinmifriend");
            // Fixed positions 0 and 1 match what handleMessage reads with lists.get(0) and
            // lists.get(1); either entry may be null if the extra is absent.
            arr.add(0, qinmifriend);
            Getfriend putonfriend = (Getfriend) intent.getSerializableExtra("putonfriend");
            arr.add(1, putonfriend);
            Message mag = new Message();
            // The "tab" extra becomes msg.what, so it must be a numeric string; a missing or
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            int iss = Integer.parseInt(tab);
            mag.what = iss;
            mag.obj = arr;
            mHandler.sendMessage(mag);
        }


    }
}
