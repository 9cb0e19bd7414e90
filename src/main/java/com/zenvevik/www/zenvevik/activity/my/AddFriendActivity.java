/*
 * Shows either pending friend requests or pending close-friend requests, passed in through the
 * launching intent, and sends an accept request when a row's accept action fires. The "tab" extra
 * decides which list, adapter mode and listener are wired up. Each accept tap gets its own
 * callback, which records the tapped row before handing the reply to onTaskFinished. A reply with
 * action id 21 or 22 and status "0" removes that row from the matching list and refreshes the
 * adapter.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.AddFriendAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.Getfriend;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;

public class AddFriendActivity extends BaseActivity implements AddFriendAdapter.OnAcceptFriendListener, ClientCallBack, AddFriendAdapter.OnAcceptCloseFriendListener {
    private Getfriend getfriend;
    private Getfriend mCloseFriend;
    private ListView mList;
    private AddFriendAdapter mAdapter;
    /**
     * Row whose accept reply is being handled, so that row is removed.
     */
    private Getfriend.DataEntity acceptEntry;
    private TextView mTab;//头部的tab标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        initUi();
        Intent intent = getIntent();
        getfriend = (Getfriend) intent.getSerializableExtra("getfriend");
        mCloseFriend = (Getfriend) intent.getSerializableExtra("mCloseFriend");
        // Tab "1" selects the plain friend list, and any other value selects the close-friend
        // list. If the chosen list extra is null, no adapter is set and the list stays empty.
        if (intent.getStringExtra("tab").equals("1")) {
            if (getfriend != null) {
                mTab.setText("新的好友");
                mAdapter = new AddFriendAdapter(AddFriendActivity.this, getfriend, "friend");
                mList.setAdapter(mAdapter);
                mAdapter.setOnAcceptFriendListener(this);
            }
        } else {
            if (mCloseFriend != null) {
                mTab.setText("亲密好友");
                mAdapter = new AddFriendAdapter(AddFriendActivity.this, mCloseFriend, "closeFriend");
                mList.setAdapter(mAdapter);
                mAdapter.setOnAcceptCloseFriendListener(this);
            }
        }
    }

    @Override
    protected void initUi() {
        mList = (ListView) findViewById(R.id.addfriend_lv);
        RelativeLayout mReturn = (RelativeLayout) findViewById(R.id.addfriend_rl99);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTab = (TextView) findViewById(R.id.addfriend_tab_text);
    }

    @Override
    public void onAcceptFriend(int position) {
        // The position must index the same Getfriend data the adapter was built from, so the row
        // looked up here is the row that was tapped.
        Getfriend.DataEntity entry = getfriend.getData().get(position);
        ClientMyAPI mClientMyAPI = new ClientMyAPI(replyFor(entry));
        mClientMyAPI.acceptFriendApply(getApp().getMtoken(), entry.getPk_user_id());
    }

    @Override
    public void onAcceptCloseFriend(int position) {
        Getfriend.DataEntity entry = mCloseFriend.getData().get(position);
        ClientMyAPI mClientMyAPI = new ClientMyAPI(replyFor(entry));
        mClientMyAPI.acceptCloseFriendApply(getApp().getMtoken(), entry.getPk_user_id());
    }

    /** Hands the reply to one accept tap on with the row that was tapped. */
    private ClientCallBack replyFor(final Getfriend.DataEntity entry) {
        return new ClientCallBack() {
            @Override
            public void onTaskFinished(ClientResult clientResult) {
                // acceptEntry is set only when this reply arrives, just before the dispatch runs
                // on the same call. So when several taps are in flight, each reply still removes
                // its own row rather than the most recently tapped one.
                acceptEntry = entry;
                AddFriendActivity.this.onTaskFinished(clientResult);
            }
        };
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Replies with null data are ignored, so the row stays in the list.
        if (clientResult.data != null) {
            // Any action id other than 21 or 22 has no effect.
            switch (clientResult.actionId) {
                case 21:
                    dealAcceptCloseResult(clientResult.data);
                    break;
                case 22:
                    dealAcceptResult(clientResult.data);
                    break;
            }
        }
    }

    // 接受亲密好友请求申请
    private void dealAcceptCloseResult(String data) {
        // Only status "0" counts as success. TextUtils.equals returns false when status is
        // missing, so the row is kept. remove(Object) drops the first element equal to
        // acceptEntry.
        if (TextUtils.equals(JSON.parseObject(data).getString("status"), "0")) {
            mCloseFriend.getData().remove(acceptEntry);
            mAdapter.notifyDataSetChanged();
        }
    }

    // 接受好友好友申请
    private void dealAcceptResult(String data) {
        // Same rule as the close-friend case, but the row is removed from the plain friend list.
        if (TextUtils.equals(JSON.parseObject(data).getString("status"), "0")) {
            getfriend.getData().remove(acceptEntry);
            mAdapter.notifyDataSetChanged();
        }
    }
}
