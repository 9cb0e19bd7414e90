/*
 * Searches stores as the user types and lists the matches, opening the chosen store's details page
 * on tap. Each change of the trimmed, non-empty text sends a request through ClientHomeAPI, and
 * the reply comes back through onTaskFinished to dealSearchResult, which refills the shared store
 * list in place. Clearing the text empties the list without a request.
 */
package com.zenvevik.www.zenvevik.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.home.SearchStoreAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.home.ClientHomeAPI;
import com.zenvevik.www.zenvevik.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchStoreActivity extends BaseActivity implements View.OnClickListener, ClientCallBack, TextWatcher, SearchStoreAdapter.OnItemClickListener {

    private EditText etSearch;
    private TextView tvNoResultTips;

    private SearchStoreAdapter adapter;
    /**
     * Handed to the adapter in initUi and only cleared and refilled after that, so the adapter
     * always shows this same list object.
     */
    private List<HomeStore.DataEntity> storeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store);

        initUi();
    }

    @Override
    protected void initUi() {
        etSearch = (EditText) findViewById(R.id.et_search_store);
        // Focus goes to the search box when the screen opens, so the user can type at once.
        etSearch.requestFocus();
        etSearch.addTextChangedListener(this);

        RecyclerView rcSearchStoreList = (RecyclerView) findViewById(R.id.rv_search_store);
        rcSearchStoreList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        rcSearchStoreList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        storeList = new ArrayList<>();
        adapter = new SearchStoreAdapter(this, storeList);
        adapter.setOnItemClickListener(this);

        rcSearchStoreList.setAdapter(adapter);

        TextView tvBack = (TextView) findViewById(R.id.tv_cancel_search);
        tvBack.setOnClickListener(this);

        tvNoResultTips = (TextView) findViewById(R.id.tv_no_result_tips);
    }

    /**
     * Sends one request per text change; there is no delay, and no check that an earlier reply
     * does not arrive after a later one.
     */
    private void searchByContent(String content) {
        MyApplication app = (MyApplication) getApplication();
        ClientHomeAPI clientHomeAPI = new ClientHomeAPI(this);

        clientHomeAPI.searchByContent(app, content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_search:
                // The keyboard is hidden right after finish() is called, using the search box's
                // window token, which still exists at that point.
                finish();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // A reply with no body shows the no-result tip but leaves the current list as it was.
        if (clientResult.data != null) {
            switch (clientResult.actionId) {
                case 2004:
                    dealSearchResult(clientResult.data);
                    break;
                default:
                    break;
            }
        } else {
            tvNoResultTips.setVisibility(View.VISIBLE);
        }
    }

    private void dealSearchResult(String data) {
        HomeStore homeStore = JSON.parseObject(data, HomeStore.class);
        // Status 0 with a data list replaces the results; status 0 with no list, or any other
        // status, empties the list and shows the no-result tip.
        if (homeStore.getStatus() == 0) {
            List<HomeStore.DataEntity> storeList = homeStore.getData();
            if (storeList != null) {
                tvNoResultTips.setVisibility(View.GONE);

                this.storeList.clear();
                this.storeList.addAll(storeList);
                adapter.notifyDataSetChanged();
            } else {
                this.storeList.clear();
                adapter.notifyDataSetChanged();
                tvNoResultTips.setVisibility(View.VISIBLE);
            }
        } else {
            this.storeList.clear();
            adapter.notifyDataSetChanged();
            tvNoResultTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString().trim();
        // Whitespace-only input is trimmed to empty, so typing only spaces clears the results
        // instead of searching.
        if (!TextUtils.isEmpty(content)) {
            searchByContent(content);
        } else {
            storeList.clear();
            adapter.notifyDataSetChanged();

            // The tip is hidden, not shown, because an empty query is not a search with no
            // matches.
            tvNoResultTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter, which shows this same list, so it indexes the
        // tapped store.
        HomeStore.DataEntity entity = storeList.get(position);
        if (entity != null) {
            //点击条目之后，软键盘隐藏，跳转到具体的店铺页面
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

            Intent intent = new Intent(this, StoreDetailsActivity.class);
            intent.putExtra("storeInfo", entity);

            startActivity(intent);
        }
    }
}
