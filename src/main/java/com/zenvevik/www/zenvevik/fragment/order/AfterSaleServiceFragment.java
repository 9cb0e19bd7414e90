/*
 * Shows a paged, pull-to-refresh list of the user's orders, fetched with
 * ClientOrderAPI.getUserOrders using the filter argument "3", and opens OrderDetailsActivity for a
 * tapped row. onCreateView builds the views and adapter. onResume, onRefresh and onLoad set the
 * shared page counter and then call getSaleServiceOrder. Each reply goes to onTaskFinished, which
 * checks the JSON status and passes successful replies to updateOrderList. The page field ties
 * these steps together: requests read it, failed replies roll it back, and updateOrderList uses it
 * to decide between replacing and appending rows.
 */
package com.zenvevik.www.zenvevik.fragment.order;

import android.content.Intent;
import android.os.Bundle;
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
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.ui.ListViewLoadMore;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ListViewLoadMore.OnLoadMoreListener, ClientCallBack, AdapterView.OnItemClickListener {

    private static final String TAG = "AfterSaleServiceFragment";
    private ListViewLoadMore lvSaleService;
    /**
     * Page number of the latest request, starting at 1. onLoad raises it before fetching and a
     * failed reply lowers it again, but only while it is above 1, so it never drops below 1.
     */
    private int page = 1;
    /**
     * Number of rows asked for in each request. It is sent unchanged on every call.
     */
    private int pageSize = 10;
    private SwipeRefreshLayout refreshLayout;

    private AllOrderListViewAdapter adapter;
    /**
     * Backing list shared with the adapter. It is changed in place, so the adapter has to be
     * notified after every change.
     */
    private List<UserOrderInfo.DataEntity> listOrderEntity;

    /**
     * This refetches on every resume, not just the first show. It resets the page to 1, so the
     * reply replaces the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getSaleServiceOrder();
    }

    public void getSaleServiceOrder() {
        Log.d(TAG, "getSaleServiceOrder: ");
        // A new ClientOrderAPI is built for each request. Its result is handed to this fragment
        // only if the page has not changed since the request.
        final int requestPage = page;
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(new ClientCallBack() {
            @Override
            public void onTaskFinished(ClientResult clientResult) {
                // Example: onLoad sets page to 3 and sends a request. If a refresh resets page to
                // 1 before that reply arrives, 3 != 1 and the late page-3 rows are discarded.
                if (requestPage == page) {
                    AfterSaleServiceFragment.this.onTaskFinished(clientResult);
                }
            }
        });
        // page and pageSize are read at this moment, so the request matches requestPage. The token
        // comes from the application object.
        clientOrderAPI.getUserOrders(getApp().getMtoken(), "3", page, pageSize, "2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_after_sale, container, false);
        initView(view);
        return view;
    }

    /**
     * This must finish before any reply arrives, because onTaskFinished uses lvSaleService,
     * refreshLayout and adapter. onCreateView runs before onResume, which sends the first request.
     */
    private void initView(View view) {
        RelativeLayout layoutNoData = view.findViewById(R.id.rl_no_data);
        refreshLayout = view.findViewById(R.id.srl_remark_list1);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);

        lvSaleService = view.findViewById(R.id.lv_all_order_list);
        // While the adapter has no rows, the list is hidden and rl_no_data is shown instead.
        lvSaleService.setEmptyView(layoutNoData);
        lvSaleService.setLoadMoreListener(this);
        lvSaleService.setOnItemClickListener(this);

        listOrderEntity = new ArrayList<>();
        adapter = new AllOrderListViewAdapter(getActivity(), listOrderEntity);
        lvSaleService.setAdapter(adapter);
    }


    @Override
    public void onRefresh() {
        page = 1;
        getSaleServiceOrder();
    }

    @Override
    public void onLoad() {
        // Example: with pages 1 and 2 shown, reaching the end sets page to 3 and requests the
        // third block of 10 rows.
        page++;
        getSaleServiceOrder();
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Both loading indicators stop before the status is checked, so a failed reply still ends
        // the spinner.
        lvSaleService.loadComplete();
        refreshLayout.setRefreshing(false);
        if (clientResult.data != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(clientResult.data);
                String status = jsonObject.getString("status");
                // Only status "0" counts as success. Any other status, like a null body, rolls
                // page back so that the next onLoad asks for the same page again.
                if (TextUtils.equals(status, "0")) {
                    switch (clientResult.actionId) {
                        // Only replies with actionId 1023 change the list. Successful replies with
                        // any other id have no effect.
                        case 1023:
                            updateOrderList(clientResult.data);
                            break;
                    }

                } else if (page > 1) {
                    page--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (page > 1) {
            page--;
        }
    }


    private void updateOrderList(String data) {
        if (data != null) {
            // The reply is parsed a second time, now into UserOrderInfo. An exception here reaches
            // the catch in onTaskFinished and is only printed.
            UserOrderInfo userOrderInfo = JSON.parseObject(data, UserOrderInfo.class);
            List<UserOrderInfo.DataEntity> orderEntityList = userOrderInfo.getData();
            // Replies for a page other than the current one are dropped in getSaleServiceOrder,
            // so page here is the page that was requested.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listOrderEntity != null) {
            UserOrderInfo.DataEntity entity = listOrderEntity.get(position);
            if (entity != null) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // The tapped entity is passed to OrderDetailsActivity under the key order_info.
                intent.putExtra("order_info", entity);
                startActivity(intent);
            }
        }
    }
}
