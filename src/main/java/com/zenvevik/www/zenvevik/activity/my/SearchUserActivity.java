/*
 * Searches users by the text typed into a box and lists the matches. Every edit stores the trimmed
 * text in searchContent; if that text is not empty, it is shown in a tappable row and a search is
 * sent, and tapping the row sends the same search again. The reply arrives in onTaskFinished as
 * action 13. dealSearchResult then swaps the contents of userList, which the adapter displays.
 * Tapping a result opens FriendDetailsActivity with that user.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.SearchUserResultRecycleAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.User;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ClientCallBack, SearchUserResultRecycleAdapter.OnItemClickListener {

    /**
     * 用户信息标识
     */
    public static final String USER = "user";

    /**
     * 搜索框布局
     */
    private LinearLayout layoutSearch;

    /**
     * 显示输入内容的文本
     */
    private TextView tvSearchContent;

    /**
     * 展示搜索结果的recycleView
     */
    private RecyclerView rvSearchResultList;

    /**
     * 搜索结果
     */
    private SearchUserResultRecycleAdapter adapter;

    /**
     * 用户的列表
     */
    private List<User.DataEntity> userList = new ArrayList<>();

    /**
     * 获取输入的內容
     */
    private String searchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_user);

        initUi();
    }

    @Override
    protected void initUi() {
        EditText editText = (EditText) this.findViewById(R.id.et_search_friend);
        editText.addTextChangedListener(this);

        TextView cancel = (TextView) this.findViewById(R.id.tv_cancel_search);
        cancel.setOnClickListener(this);

        layoutSearch = (LinearLayout) this.findViewById(R.id.ll_search_friend);
        layoutSearch.setOnClickListener(this);

        tvSearchContent = (TextView) this.findViewById(R.id.tv_search_content);

        rvSearchResultList = (RecyclerView) this.findViewById(R.id.rv_search_result);
        // Results stay hidden until dealSearchResult receives a reply with status "0".
        rvSearchResultList.setVisibility(View.GONE);
        rvSearchResultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSearchResultList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        adapter = new SearchUserResultRecycleAdapter(this, userList);
        rvSearchResultList.setAdapter(adapter);
        // Item clicks come back to onItemClick with the tapped position.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tv_cancel_search: {
                finish();
                break;
            }

            case R.id.ll_search_friend: {
                //搜索
                searchUser();
                break;
            }
        }
    }

    /**
     * 搜索用户
     */
    private void searchUser() {
        ClientMyAPI clientMyAPI = new ClientMyAPI(this);
        // The token comes from getApp(), and the reply is delivered to onTaskFinished because this
        // activity is the ClientCallBack passed to the constructor.
        clientMyAPI.searchUser(getApp().getMtoken(), searchContent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes input of only spaces count as empty. For example, "  ab " searches for
        // "ab", while "   " hides both the search row and the result list.
        searchContent = s.toString().trim();
        if (!TextUtils.isEmpty(searchContent)) {
            layoutSearch.setVisibility(View.VISIBLE);
            tvSearchContent.setText(searchContent);
            // A request goes out on every change that leaves non-empty text, so typing "abc" one
            // key at a time issues three searches: "a", "ab" and "abc".
            searchUser();
        } else {
            layoutSearch.setVisibility(View.GONE);
            rvSearchResultList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Replies with no data are dropped before the action id is checked, and only action 13 is
        // handled.
        if (null == clientResult.data) {
            return;
        }
        switch (clientResult.actionId) {
            case 13: {
                dealSearchResult(clientResult.data);
                break;
            }
        }
    }

    /**
     * 处理搜索的结果
     *
     * @param data
     */
    private void dealSearchResult(String data) {
        User user = JSON.parseObject(data, User.class);
        // TextUtils.equals accepts a null status and treats it as not "0", which hides the list.
        if (TextUtils.equals("0", user.getStatus())) {
            rvSearchResultList.setVisibility(View.VISIBLE);
            // The list is cleared and refilled rather than replaced, because the adapter was built
            // with this same instance.
            this.userList.clear();
            this.userList.addAll(user.getData());
            adapter.notifyDataSetChanged();
        } else {
            rvSearchResultList.setVisibility(View.GONE);
        }

    }

    /**
     * 跳转的搜索信息
     *
     * @param user
     */
    private void jumpToFriendDetails(User.DataEntity user) {
        Intent intent = new Intent(this, FriendDetailsActivity.class);
        // putExtra accepts this object, so User.DataEntity must be Parcelable or Serializable for
        // this to compile.
        intent.putExtra(USER, user);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int poi) {
        // poi indexes userList directly. It matches the adapter's rows because userList is changed
        // only in dealSearchResult, which then calls notifyDataSetChanged.
        jumpToFriendDetails(userList.get(poi));
    }
}
