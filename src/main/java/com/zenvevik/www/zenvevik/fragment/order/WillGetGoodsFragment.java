/*
 * Lists the user's orders that await receipt and lets the user confirm receipt or cancel an order
 * from each row. Every list fetch goes through getWillReceiveOrder, which pages with page and
 * pageSize; onResume and onRefresh restart at page 1 and onLoad moves to the next page. Confirming
 * receipt takes three steps: a dialog, then the pay-password window, then onModeChange, which
 * posts the outcome to mHandler, and mHandler sends the request. curClickPosition is the row index
 * shared by these steps and by the result handlers. Every server reply comes back to
 * onTaskFinished and is routed by actionId.
 */
package com.zenvevik.www.zenvevik.fragment.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.AllOrderListViewAdapter;
import com.zenvevik.www.zenvevik.activity.order.OrderDetailsActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.protocol.DeletePayKeyboart;
import com.zenvevik.www.zenvevik.protocol.OnPasswordIntendedCG;
import com.zenvevik.www.zenvevik.ui.ListViewLoadMore;
import com.zenvevik.www.zenvevik.ui.my.PaypasswdPopupWindows;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收货订单列表
 */

public class WillGetGoodsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AllOrderListViewAdapter.OnApplyingAfterSaleServiceListener, ListViewLoadMore.OnLoadMoreListener,ClientCallBack, AdapterView.OnItemClickListener, AllOrderListViewAdapter.OnAffirmReceiveListener, AllOrderListViewAdapter.OnCancelOrderListener,OnPasswordIntendedCG{
    private static final String TAG = "WillGetGoodsFragment";
    private SwipeRefreshLayout refreshLayout;
    /**
     * The current page number. updateOrderList reads it to choose between replacing the list (page
     * 1) and appending to it.
     */
    private int page = 1;
    private int pageSize = 10;
    private ListViewLoadMore lvWillReceive;
    private PaypasswdPopupWindows mWindow;
    private List<UserOrderInfo.DataEntity> listOrderEntity;
    private AllOrderListViewAdapter adapter;
    /**
     * The index of the row whose confirm or cancel is in progress, or -1 before any is chosen.
     * mHandler and the two result handlers read it after the request returns.
     */
    private int curClickPosition =-1;
    private TokenDao tokenDao;
    /**
     * A static field, so every instance of this fragment shares one listener. affirmReceive
     * notifies it with the chosen row position.
     */
    private static DeletePayKeyboart mListenet;
    public static void setOnAddressChangedListener(DeletePayKeyboart listener) {
        mListenet = listener;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 makes each return to the screen replace the list with a fresh first
        // page, not append to it.
        page = 1;
        getWillReceiveOrder();
    }

    public void getWillReceiveOrder() {
        Log.d(TAG, "getWillReceiveOrder: ");
        // The result is handed to this fragment only if the page has not changed since the
        // request.
        final int requestPage = page;
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(new ClientCallBack() {
            @Override
            public void onTaskFinished(ClientResult clientResult) {
                // For example, onLoad sends page 2, and the user pulls to refresh before the reply
                // arrives. page is now 1, so the page-2 reply is dropped. Only list fetches pass
                // through this filter. Confirm and cancel requests hand the fragment to
                // ClientOrderAPI directly.
                if (requestPage == page) {
                    WillGetGoodsFragment.this.onTaskFinished(clientResult);
                }
            }
        });
        clientOrderAPI.getUserOrders(getApp().getMtoken(),"2",page,pageSize,"2");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_will_get_goods, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The password window is built with the session token and the mobile number stored in
        // TokenDao. The static setter below then registers this fragment to receive the window's
        // result through onModeChange.
        tokenDao = new TokenDao(getContext());
        String mobiles = tokenDao.querytoken("mobile");
        mWindow = new PaypasswdPopupWindows(getActivity(),getApp().getMtoken(),mobiles);
        PaypasswdPopupWindows.setOnAddressChangedListener(this);

        RelativeLayout layoutNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        // 初始化下拉刷新
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_remark_list1);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);

        lvWillReceive = (ListViewLoadMore) view.findViewById(R.id.lv_all_order_list);
        // The no-data layout is shown whenever the adapter has no rows.
        lvWillReceive.setEmptyView(layoutNoData);
        lvWillReceive.setLoadMoreListener(this);
        lvWillReceive.setOnItemClickListener(this);

        // The adapter holds this same list object. Later updates change it in place and then call
        // notifyDataSetChanged.
        listOrderEntity = new ArrayList<>();
        adapter = new AllOrderListViewAdapter(getActivity(),listOrderEntity);
        lvWillReceive.setAdapter(adapter);
        adapter.setOnAffirmReceiveListener(this);
        adapter.setOnCancelOrderListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getWillReceiveOrder();
    }

    @Override
    public void onLoad() {
        // The page is raised before the fetch, so the reply is appended by updateOrderList.
        page ++;
        getWillReceiveOrder();
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        Log.d(TAG, "onTaskFinished: "+clientResult.data);
        // The progress dialog, the load-more footer and the refresh spinner are cleared before
        // data is checked. This happens for every reply, including null data and confirm or cancel
        // replies.
        dismissProgress();
        lvWillReceive.loadComplete();
        refreshLayout.setRefreshing(false);
        if (clientResult.data != null)  try {
            switch (clientResult.actionId) {
                case 1023://获取用户所有订单
                    updateOrderList(clientResult.data);
                    break;
                case 1031://确认收货
                   dealAffirmReceiveResult(clientResult.data);
                    break;
                case 1032://取消订单
                    dealCancelOrderResult(clientResult.data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealCancelOrderResult(String data) {
        if (data != null) {
            JSONObject jsonObject = JSON.parseObject(data);
            String status = jsonObject.getString("status");
            // On status "0", the current page is fetched again and the row is also removed locally
            // at once. Any other status shows the server-busy tip and leaves the list unchanged.
            if (TextUtils.equals(status,"0")) {
                getWillReceiveOrder();
                tips("提示：","取消订单成功~");
                // This guards against the initial -1 and against a position past the end of the
                // list.
                if (curClickPosition >=0 && curClickPosition<listOrderEntity.size()) {
                    listOrderEntity.remove(curClickPosition);
                    adapter.notifyDataSetChanged();
                }
            } else {
                tips("提示：","服务器繁忙~");
            }
        }
    }

    private void dealAffirmReceiveResult(String data) {
        if (data != null) {
            JSONObject jsonObject1 = JSON.parseObject(data);
            String status = jsonObject1.getString("status");
            // Same order as the cancel handler: refetch, show the tip, then remove the confirmed
            // row locally if its index is still in range.
            if (TextUtils.equals(status,"0")) {
                getWillReceiveOrder();
                tips("提示：","收货成功~~");
                if (curClickPosition>=0 && curClickPosition < listOrderEntity.size()) {
                    listOrderEntity.remove(curClickPosition);
                    adapter.notifyDataSetChanged();
                }
            }else {
                tips("提示：","服务器繁忙~");
            }
        }
    }

    private void updateOrderList(String data) {
        if (data != null) {
            JSONObject jsonObject = JSON.parseObject(data);
            String status = jsonObject.getString("status");
            // A status other than "0" leaves the list as it is.
            if (TextUtils.equals(status,"0")) {
                UserOrderInfo userOrderInfo = JSON.parseObject(data, UserOrderInfo.class);
                List<UserOrderInfo.DataEntity> orderEntityList = userOrderInfo.getData();
                // For example, ten rows are shown and page 2 brings ten more, so the list grows to
                // twenty. A page-1 reply replaces all rows.
                if (page == 1) {
                    listOrderEntity.clear();
                    listOrderEntity.addAll(orderEntityList);
                } else {
                    listOrderEntity.addAll(orderEntityList);
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listOrderEntity != null) {
            // The row position is used directly as the list index.
            UserOrderInfo.DataEntity dataEntity = listOrderEntity.get(position);
            if (dataEntity != null) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("order_info", dataEntity);
                startActivity(intent);
            }
        }

    }

    @Override
    public void affirmReceive(final int position) {
        // The position is saved only when the user taps OK. The password window then decides
        // whether the request is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示:");
        builder.setMessage("为了保障你的消费权益,请确保收到货或到店消费后再确定消费, 示例服务热线: 400-000-0000");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The window is anchored to a view in the host activity's layout and appears at
                // the bottom centre.
                mWindow.showAtLocation((View) getActivity().findViewById(R.id.payWillgetro_popuwindow),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                curClickPosition = position;
                // The row position is passed to the shared static listener as a string.
                mListenet.deletemiam(String.valueOf(position));
            }
        });
        builder.show();
    }

    @Override
    public void cancelOrder(final int position) {
        // The position is saved before the dialog opens, so it changes even if the user then
        // dismisses the dialog.
        curClickPosition = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示:");
        builder.setMessage("取消订单后,您所支付的金额会退到(我的钱包)中,请在<我的钱包>中查看金额.");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listOrderEntity != null) {
                    UserOrderInfo.DataEntity dataEntity = listOrderEntity.get(position);
                    if (dataEntity != null) {
                        String order_no = dataEntity.getOrder_no();
                        // An empty order number sends no request and shows no progress dialog.
                        if (!TextUtils.isEmpty(order_no)) {
                            showProgress("取消订单中...");
                            ClientOrderAPI clientOrderAPI = new ClientOrderAPI(WillGetGoodsFragment.this);
                            clientOrderAPI.cancelOrder(getApp().getMtoken(),order_no);
                        }
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public void applyAfterSaleService(int position) {

    }

    @Override
    public void onModeChange(int action, String values) {
        //处理信息交互(跨Fragment)
        Message mag=new Message();
        mag.what=action;
        mag.obj=values;
        mHandler.sendMessage(mag);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only this action code is handled. Other codes are ignored.
                case 0X61:
                    String obj = (String) msg.obj;
                    Log.i("tiancao", obj+"传过来的数据");
                    // "0" 表示支付密码校验通过
                    if (obj.equals("0")){
                        if (listOrderEntity != null) {
                            // This reads the row index that affirmReceive saved when the user
                            // confirmed.
                            UserOrderInfo.DataEntity dataEntity = listOrderEntity.get(curClickPosition);
                            if (dataEntity != null) {
                                String order_no = dataEntity.getOrder_no();
                                if (!TextUtils.isEmpty(order_no)) {
                                    showProgress("确认收货中...");
                                    ClientOrderAPI clientOrderAPI = new ClientOrderAPI(WillGetGoodsFragment.this);
                                    clientOrderAPI.affirmReceive(getApp().getMtoken(), order_no);
                                }
                            }
                        }
                    }else{
                        // Any value other than "0" sends no request and shows the wrong-password
                        // dialog.
                        logoutclick1s1();
                    }

                    break;

            }
        }
    };

    private void logoutclick1s1() {
        // Builds a plain alert with one OK button that only closes it.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("您输入的密码错误!");
        builder.setPositiveButton("确定", null);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

}
