/*
 * Shows a store's product comments in a pull-to-refresh, load-more list and lets the seller reply
 * to a comment or open its images. onResume, onRefresh and onLoad set the shared page counter and
 * call getShopCommenOrder, whose result comes back through onTaskFinished and is merged into mData
 * by updateCommentList. The adapter calls back into getListentData with a comment id, a list
 * position, an image string and a tab code. For tab 1 it opens the reply bar, sends the reply with
 * a direct GET and then updates that row through mHandler. Touching the list hides the reply bar
 * and the keyboard.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.ProductCommentAdapter;
import com.zenvevik.www.zenvevik.activity.LookOverImagesActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.my.ProdeuctCommentBean;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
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
 * 卖家商品评价
 */
public class ShopCommodityCommentFragment extends BaseFragment implements ClientCallBack, SwipeRefreshLayout.OnRefreshListener, ListViewLoadMore.OnLoadMoreListener, AdapterView.OnItemClickListener, ProductCommentAdapter.ProductCommentListener {

    private ClientOrderAPI clientOrderAPI;
    private SwipeRefreshLayout refreshLayout;
    private ListViewLoadMore lvSpComment;
    /**
     * Page number of the next comment request, starting at 1. Page 1 replaces the list and higher
     * pages append to it, and onTaskFinished steps it back by one when a later page fails.
     */
    private int page = 1;
    /**
     * Number of comments asked for per request, passed along with page to the comment API.
     */
    private int pageSize = 10;
    /**
     * Backing list handed to the adapter when it is created. It is only cleared and appended in
     * place, never reassigned, and every change is followed by notifyDataSetChanged.
     */
    private List<ProdeuctCommentBean.DataEntity> mData;
    private ProductCommentAdapter adapter;
    private TokenDao tokenDao;
    /**
     * Reply input bar. Any touch on the list or a sent reply hides it, and getListentData shows it
     * for tab 1.
     */
    private LinearLayout shuru;
    /**
     * Keyboard manager cached in onCreateView. getListentData uses it to toggle the soft keyboard
     * when the reply bar opens.
     */
    private InputMethodManager imm;
    private EditText et;

    @Override
    public void onResume() {
        super.onResume();
        // Resets to the first page on every resume, so the reload replaces the list rather than
        // appending to the rows shown before.
        page = 1;
        getShopCommenOrder();
    }

    private void getShopCommenOrder() {
        // Builds a new ClientOrderAPI with this fragment as callback for each request, and the
        // answer arrives in onTaskFinished. The call sends the token, the store id, the current
        // page, the page size of 10 and the literal "2".
        clientOrderAPI = new ClientOrderAPI(this);
        clientOrderAPI.getShopComment(getApp().getMtoken(), getApp().getStoreId(), page, pageSize, "2");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_comment, container, false);
        imm = (InputMethodManager) getActivity().getSystemService(getActivity()
                .INPUT_METHOD_SERVICE);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        shuru = (LinearLayout) view.findViewById(R.id.comment_view_lll);
        RelativeLayout layoutNoData = (RelativeLayout) view.findViewById(R.id.commodity_comment_ruetur);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragmen_commodity_comment_sr);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
        lvSpComment = (ListViewLoadMore) view.findViewById(R.id.fragmen_commodity_comment_list);
        // The no-data layout takes the list's place whenever the adapter is empty, for example
        // after a first page with no comments.
        lvSpComment.setEmptyView(layoutNoData);
        lvSpComment.setOnItemClickListener(this);
        lvSpComment.setLoadMoreListener(this);
        // The list and adapter are set up empty here, and the first load in onResume fills them.
        mData = new ArrayList<ProdeuctCommentBean.DataEntity>();
        adapter = new ProductCommentAdapter(getContext(), mData);
        adapter.setmProductCommentListener(this);
        lvSpComment.setAdapter(adapter);
        /**
         * 点击其他的地方，评论框消失
         */
        lvSpComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Down, move and up each hide the reply bar and ask the keyboard to close.
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        shuru.setVisibility(View.GONE);

                        // getCurrentFocus returns null when no view has focus, and the resulting
                        // exception is caught so the touch still goes through.
                        try {
                            ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        shuru.setVisibility(View.GONE);

                        try {
                            ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        shuru.setVisibility(View.GONE);

                        try {
                            ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                }
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 1, so updateCommentList clears the old rows.
        page = 1;
        getShopCommenOrder();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Stops both the load-more footer and the refresh spinner first, whatever the action id or
        // outcome, so neither stays stuck after an error.
        lvSpComment.loadComplete();
        refreshLayout.setRefreshing(false);
        if (clientResult.data != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(clientResult.data);
                String status = jsonObject.getString("status");
                // Only a status of "0" counts as success. A missing status gives null and fails
                // the check.
                boolean equals = TextUtils.equals(status, "0");
                if (equals) {
                    // Only action id 1035 is handled, and any other successful result is ignored.
                    switch (clientResult.actionId) {

                        case 1035:
                            updateCommentList(clientResult.data);

                            break;

                    }
                } else if (clientResult.actionId == 1035 && page > 1) {
                    // Rolls back a failed later page so the next onLoad asks for it again. For
                    // example, if page 3 fails, page drops back to 2, and the next scroll raises
                    // it to 3 once more.
                    page--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null body counts as a failure too, with the same rollback of a later page.
            if (clientResult.actionId == 1035 && page > 1) {
                page--;
            }
            Log.i("tiancao", "没有数据");
        }
    }

    private void updateCommentList(String data) {
        if (data != null) {
            // Parses the whole response again, this time into ProdeuctCommentBean, whose data list
            // holds the rows of this page.
            ProdeuctCommentBean prodeuctCommentBean = JSON.parseObject(data, ProdeuctCommentBean.class);
            List<ProdeuctCommentBean.DataEntity> dataEntities = prodeuctCommentBean.getData();
            // Page 1 replaces the rows, as after a refresh or resume, and any later page is
            // appended. With a page size of 10, the third page adds rows 21 to 30.
            if (page == 1) {
                mData.clear();
                mData.addAll(dataEntities);
            } else {
                mData.addAll(dataEntities);
            }
            adapter.notifyDataSetChanged();
        } else {
            Log.i("tiancao", "没有数据");
        }
    }

    /**
     * Brings the row refresh back from the network callback thread to the thread whose looper this
     * handler was bound to when the fragment was created. Message 1 only re-renders the list,
     * because the row was already changed in place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProdeuctCommentBean.DataEntity obj = (ProdeuctCommentBean.DataEntity) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void getListentData(final String id, final int positions, String images, int tab) {
        // Tab 1 means reply to the comment at positions, and tab 2 opens its images when the image
        // string is not empty. Any other tab does nothing.
        if (tab == 1) {
            // Scrolls the row into view, shows the reply bar and toggles the keyboard on. The
            // input is then cleared so text from an earlier reply does not carry over.
            lvSpComment.smoothScrollToPosition(positions);
            shuru.setVisibility(View.VISIBLE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            et = (EditText) shuru.findViewById(R.id.edit_shangping_comment_info);
            et.setText(null);
            // Each call sets a new click listener in place of the earlier one, so the send button
            // acts on the comment id and position of the latest tap.
            shuru.findViewById(R.id.tv_product_comment_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String s = et.getText().toString();
                    // Empty input only shows a prompt toast and sends nothing.
                    if (!TextUtils.isEmpty(s)) {
                        HashMap<String, String> masp = new HashMap<String, String>();
                        masp.put("token", getApp().getMtoken());
                        masp.put("comment_id", id);
                        masp.put("reply_content", s);
                        // Sends the reply as a GET with the token, comment id and reply text as
                        // query parameters.
                        String url = OkHttpUtil.attachHttpGetParams("http://api.app.example/store/store/reply-product-comment", masp);
                        OkHttpUtil.doGet(url, new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                ToastUtil.showToast(v.getContext(), "评论失败");
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // An empty body is ignored, and any parse error is caught and
                                // printed.
                                String string = response.body().string();
                                boolean equals = string.equals("");
                                try {
                                    if (!equals) {
                                        JSONObject jsonObject = JSON.parseObject(string);
                                        String status = jsonObject.getString("status");
                                        boolean equals1 = TextUtils.equals(status, "0");
                                        if (equals1) {
                                            // On success the reply is written into the row at
                                            // positions. An empty reply_content becomes the new
                                            // text; otherwise the new text is appended after the
                                            // existing reply, joined by the separator string used
                                            // here, so existing "A" plus reply "B" gives A,
                                            // separator, B.
                                            final ProdeuctCommentBean.DataEntity dataEntity = mData.get(positions);
                                            String created_at = dataEntity.getReply_content();
                                            if (created_at.equals("")) {
                                                String huifu = created_at+s;
                                                dataEntity.setReply_content(huifu);
                                            }else {
                                                String huifu = created_at+"wtoo"+s;
                                                dataEntity.setReply_content(huifu);
                                            }
                                            Message meg = new Message();
                                            meg.what = 1;
                                            meg.obj = dataEntity;
                                            mHandler.sendMessage(meg);

                                        } else if (TextUtils.equals(status, "1")) {
                                            ToastUtil.showToast(getActivity(), "评论失败");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Hides the bar and closes the keyboard as soon as the request starts,
                        // without waiting for its answer.
                        shuru.setVisibility(View.GONE);

                        try {
                            ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "请输入内容");
                    }

                }
            });

        } else if (tab == 2 && !images.equals("")) {
            // Passes the image string unchanged under the "images" extra.
            startActivity(new Intent(getActivity(), LookOverImagesActivity.class).putExtra("images", images));
        }

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Advances to the next page. onTaskFinished appends its rows, or steps page back if the
        // request fails.
        page++;
        getShopCommenOrder();
    }
}
