/*
 * Shows a store's comments in a paged list that refreshes by swipe and grows on scroll. page
 * drives every request: onResume and onRefresh reset it to 1, and onLoad increments it.
 * onTaskFinished then replaces or extends mData, the list the adapter also reads, or rolls page
 * back on failure. The adapter reports taps through getListentData, which opens the reply bar or
 * the image viewer. A reply is sent with a direct OkHttp GET; on success it edits the entry in
 * mData and posts MSG_REPLY_OK, so mHandler redraws the list.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.ShopCommentAdapter;
import com.zenvevik.www.zenvevik.activity.LookOverImagesActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.my.CommentlistBean;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.ui.ListViewLoadMore;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.ToastUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卖家店铺评价 (getShopComment type "1"). ShopCommentChapingFragment shows the bad ones the same
 * way. A reply is appended to reply_content with the "wtoo" joiner the adapter splits on.
 */
public class ShopCommentFragment extends BaseFragment implements ClientCallBack, SwipeRefreshLayout.OnRefreshListener,
        ListViewLoadMore.OnLoadMoreListener, ShopCommentAdapter.ShopCommentListener {

    /**
     * Status values the adapter passes to getListentData: 1 for the reply button, 2 for the
     * images. MSG_REPLY_OK shares the value 1 but is only a Handler message code.
     */
    private static final int HUIFU = 1;
    private static final int IMAGESE = 2;
    private static final int MSG_REPLY_OK = 1;

    private SwipeRefreshLayout refreshLayout;
    private ListViewLoadMore lvComment;
    private LinearLayout layoutReply;
    private EditText etReply;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<CommentlistBean.DataEntity> mData = new ArrayList<>();
    private ShopCommentAdapter adapter;

    /**
     * A no-argument Handler binds to the Looper of the thread creating the fragment. The reply
     * callback posts here so that notifyDataSetChanged runs on that thread rather than inside the
     * network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPLY_OK:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * getShopComment 的 type
     */
    protected String getCommentType() {
        // Subclasses override this together with getCommentStatus, so the request and the display
        // agree.
        return "1";
    }

    protected int getCommentStatus() {
        return ShopCommentAdapter.CommentStatus.STATUS_SHOP;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from the first page, and the page-1 reply clears the
        // old rows.
        page = 1;
        getShopComment();
    }

    private void getShopComment() {
        // A fresh client per request, with this fragment as callback, so every reply lands in
        // onTaskFinished.
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        clientOrderAPI.getShopComment(getApp().getMtoken(), getApp().getStoreId(), page, pageSize, getCommentType());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_comment, container, false);
        layoutReply = (LinearLayout) view.findViewById(R.id.ll_shop_comment_reply);
        etReply = (EditText) view.findViewById(R.id.et_shop_comment_reply);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_shop_comment);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
        lvComment = (ListViewLoadMore) view.findViewById(R.id.lv_shop_comment);
        lvComment.setEmptyView(view.findViewById(R.id.rl_shop_comment_no_data));
        lvComment.setLoadMoreListener(this);
        adapter = new ShopCommentAdapter(getContext(), mData);
        adapter.setCommentStatus(getCommentStatus());
        adapter.setmShopCommentListener(this);
        lvComment.setAdapter(adapter);
        return view;
    }

    @Override
    public void onRefresh() {
        page = 1;
        getShopComment();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Incremented before the request, and onTaskFinished takes it back if the page fails. A
        // failed load of page 3 returns page to 2, so the next scroll asks for 3 again.
        page++;
        getShopComment();
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Skips results that arrive before onCreateView has assigned the views.
        if (lvComment == null) {
            return;
        }
        // Both loading indicators stop on every result, whatever its action code or outcome.
        lvComment.loadComplete();
        refreshLayout.setRefreshing(false);
        // 1035 is ClientOrderAPI.ACTION_GET_SHOP_COMMENT; only that reply, and only with data, is
        // parsed.
        if (clientResult.data != null && clientResult.actionId == 1035) {
            try {
                CommentlistBean commentlistBean = JSON.parseObject(clientResult.data, CommentlistBean.class);
                if (commentlistBean != null && commentlistBean.getStatus() == 0) {
                    // Page 1 replaces the list so a refresh does not duplicate rows; later pages
                    // append.
                    if (page == 1) {
                        mData.clear();
                    }
                    if (commentlistBean.getData() != null) {
                        mData.addAll(commentlistBean.getData());
                    }
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Missing data is a failure too, but only for the comment request.
            if (clientResult.actionId == 1035 && page > 1) {
                page--;
            }
            Log.i("tiancao", "没有数据");
        }
    }

    @Override
    public void getListentData(final String paotId, final int position, String images, int status) {
        // For a reply, the bar opens with an empty, focused field. A new click listener replaces
        // the previous one each time, so Send uses the comment id and position of the latest tap.
        if (status == HUIFU) {
            layoutReply.setVisibility(View.VISIBLE);
            etReply.setText(null);
            etReply.requestFocus();
            layoutReply.findViewById(R.id.tv_shop_comment_reply_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = etReply.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(getActivity(), "请输入内容");
                        return;
                    }
                    reply(paotId, position, content);
                    layoutReply.setVisibility(View.GONE);
                    hideKeyboard();
                }
            });
        } else if (status == IMAGESE && !TextUtils.isEmpty(images)) {
            startActivity(new Intent(getActivity(), LookOverImagesActivity.class).putExtra("images", images));
        }
    }

    /**
     * 回复店铺评价
     */
    private void reply(String commentId, final int position, final String content) {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("token", getApp().getMtoken());
        maps.put("comment_id", commentId);
        maps.put("reply_content", content);
        // The reply is sent as a GET with the text in the query string, outside ClientOrderAPI, so
        // it never reaches onTaskFinished.
        String url = OkHttpUtil.attachHttpGetParams("http://api.app.example/store/store/reply-comment", maps);
        OkHttpUtil.doGet(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtil.showToast(getActivity(), "回复失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = JSON.parseObject(string);
                    // status is compared as text, so a numeric 0 in the reply matches as well.
                    if (jsonObject != null && TextUtils.equals(jsonObject.getString("status"), "0")) {
                        CommentlistBean.DataEntity dataEntity = mData.get(position);
                        String old = dataEntity.getReply_content();
                        // The new text is joined to any earlier reply: old "Thanks" and new
                        // "Sorry" become "ThankswtooSorry", and with no earlier reply the result
                        // is just "Sorry".
                        dataEntity.setReply_content(TextUtils.isEmpty(old) ? content : old + "wtoo" + content);
                        mHandler.sendEmptyMessage(MSG_REPLY_OK);
                    } else {
                        ToastUtil.showToast(getActivity(), "回复失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Failures are swallowed, e.g. when the fragment no longer has an activity.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
