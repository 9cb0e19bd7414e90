/*
 * Lists the user's orders that await payment and opens the pay screen or the details screen for a
 * row. Every fetch goes through getWillPayOrder. onResume and onRefresh restart at page 1, onLoad
 * moves to the next page, and a reply is dropped if the page has changed since the request.
 * onTaskFinished checks the server status before any parsing. On a failed status it clears the
 * list only if the last trigger was a pull to refresh. updateOrderList then replaces or appends
 * rows depending on the page.
 */
package com.zenvevik.www.zenvevik.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.zenvevik.www.zenvevik.activity.order.PayOrderActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.ui.ListViewLoadMore;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单列表界面
 */

public class WillPayOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
,ClientCallBack,ListViewLoadMore.OnLoadMoreListener,AllOrderListViewAdapter.OnAffirmPayListener,AdapterView.OnItemClickListener{
    private static final String TAG = "WillPayOrderFragment";
    private SwipeRefreshLayout refreshLayout;
    private ListViewLoadMore lvWillPay;
    private List<UserOrderInfo.DataEntity> listOrderEntity;
    private AllOrderListViewAdapter adapter;
    private int page = 1;
    private int pageSize = 10;
    /**
     * onRefresh sets this to true and onLoad sets it to false. onResume leaves whatever value the
     * last refresh or load set. It is read only when the server status is not "0".
     */
    private boolean isPullToRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_will_pay_order, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        RelativeLayout layoutNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        // 初始化下拉刷新
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_remark_list1);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);

        lvWillPay = (ListViewLoadMore) view.findViewById(R.id.lv_all_order_list);
        lvWillPay.setEmptyView(layoutNoData);
        lvWillPay.setLoadMoreListener(this);
        lvWillPay.setOnItemClickListener(this);

        listOrderEntity = new ArrayList<>();
        adapter = new AllOrderListViewAdapter(getActivity(),listOrderEntity);
        // The adapter holds this same list object. Updates change it in place and then call
        // notifyDataSetChanged.
        adapter.setOnAffirmPayListener(this);
        lvWillPay.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume from page 1, which replaces the list.
        page = 1;
        getWillPayOrder();
    }

    public void getWillPayOrder() {
        Log.d(TAG, "getWillPayOrder: ");
        // The result is handed to this fragment only if the page has not changed since the
        // request.
        final int requestPage = page;
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(new ClientCallBack() {
            @Override
            public void onTaskFinished(ClientResult clientResult) {
                // For example, onLoad requests page 2, and a pull to refresh sets page back to 1
                // before the reply arrives. The page-2 reply is then dropped.
                if (requestPage == page) {
                    WillPayOrderFragment.this.onTaskFinished(clientResult);
                }
            }
        });
        clientOrderAPI.getUserOrders(getApp().getMtoken(),"1",page,pageSize,"2");
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        Log.d(TAG, "onTaskFinished: "+clientResult.data);
        // The footer and the refresh spinner are stopped before data is checked, so they also stop
        // on a null reply or a failed one.
        lvWillPay.loadComplete();
        refreshLayout.setRefreshing(false);
        if (clientResult.data != null)  {
            try {
                JSONObject jsonObject = JSON.parseObject(clientResult.data);
                String status = jsonObject.getString("status");
                if (!TextUtils.equals(status,"0")) {
                    // After a pull to refresh, a failed status empties the list, which shows the
                    // no-data layout. After a load more, the rows already shown are kept.
                    if(isPullToRefresh)
                    {
                        listOrderEntity.clear();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                // Only the order-list action is routed. Any other action id is ignored once the
                // status check passes.
                switch (clientResult.actionId) {
                    case 1023://获取用户所有订单
                        updateOrderList(clientResult.data);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateOrderList(String data) {
        if (data != null) {
            // The status was already checked in onTaskFinished, so the reply is mapped straight to
            // UserOrderInfo.
            UserOrderInfo userOrderInfo = JSON.parseObject(data, UserOrderInfo.class);
            List<UserOrderInfo.DataEntity> orderEntityList = userOrderInfo.getData();
            // A page-1 reply replaces the rows. For example, a page-2 reply with ten orders grows
            // a ten-row list to twenty.
            if (page == 1) {
                listOrderEntity.clear();
                listOrderEntity.addAll(orderEntityList);
            } else {
                listOrderEntity.addAll(orderEntityList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        isPullToRefresh = true;
        page = 1;
        getWillPayOrder();
    }

    @Override
    public void onLoad() {
        isPullToRefresh = false;
        // The page is raised before the fetch, so the reply is appended.
        page ++;
        getWillPayOrder();
    }

    @Override
    public void affirmPay(int position) {
        if (listOrderEntity!= null) {
            UserOrderInfo.DataEntity dataEntity = listOrderEntity.get(position);
            if (dataEntity != null) {
                // The pay screen receives the store name and picture, the payment and the order id
                // as separate extras, not the whole entry.
                Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                intent.putExtra("store_name",dataEntity.getStore_info().getStore_name());
                intent.putExtra("store_pic",dataEntity.getStore_info().getStore_pic());
                intent.putExtra("payment",dataEntity.getPayment());
                intent.putExtra("order_id",dataEntity.getPk_order_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listOrderEntity != null) {
            UserOrderInfo.DataEntity dataEntity = listOrderEntity.get(position);
            if (dataEntity != null) {
                // The whole entry is passed as the "order_info" extra for the details screen.
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("order_info", dataEntity);
                startActivity(intent);
            }
        }

    }
}
