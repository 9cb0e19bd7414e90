/*
 * Shows a paged, pull-to-refresh list of the user's orders, fetched with
 * ClientOrderAPI.getUserOrders using the filter argument "4". Tapping a row opens
 * OrderDetailsActivity, and the adapter's remark callback opens SubmitCommentActivity. onResume,
 * onRefresh and onLoad set the shared page counter and call getAllOrder. Replies pass through
 * onTaskFinished, which checks the JSON status and gives successful replies to updateOrderList.
 * The page field decides whether a reply replaces the rows or is appended to them.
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
import com.zenvevik.www.zenvevik.activity.order.SubmitCommentActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.ui.ListViewLoadMore;

import java.util.ArrayList;
import java.util.List;

public class AllOrderFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ListViewLoadMore.OnLoadMoreListener, ClientCallBack, AllOrderListViewAdapter.OnRemarkOrderListener {

    private static final String TAG = "AllOrderFragment";
    private ListViewLoadMore lvAllOrder;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page of the latest request, starting at 1. onLoad raises it, and a failed reply lowers it
     * only while it is above 1.
     */
    private int page = 1;
    private int pageSize = 10;

    private AllOrderListViewAdapter adapter;
    /**
     * Rows shown by the adapter. The same list object is cleared or extended in place, and the
     * adapter is then notified.
     */
    private List<UserOrderInfo.DataEntity> listOrderEntity;

    /**
     * The list is reloaded from the first page on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getAllOrder();
    }

    public void getAllOrder() {
        Log.d(TAG, "getAllOrder: ");
        // The result is handed to this fragment only if the page has not changed since the
        // request.
        final int requestPage = page;
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(new ClientCallBack() {
            @Override
            public void onTaskFinished(ClientResult clientResult) {
                // Example: a page-2 request is in flight when a pull-to-refresh sets page to 1.
                // The late page-2 reply fails this check and is dropped, so it cannot add rows to
                // the fresh first page.
                if (requestPage == page) {
                    AllOrderFragment.this.onTaskFinished(clientResult);
                }
            }
        });
        // The only differences from the after-sale list are this "4" argument and the layout.
        // Paging and reply handling are the same.
        clientOrderAPI.getUserOrders(getApp().getMtoken(), "4", page, pageSize, "2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order, container, false);
        initUi(view);
        return view;
    }

    /**
     * onTaskFinished uses lvAllOrder, refreshLayout and adapter, so this has to run before the
     * first reply. onCreateView comes before onResume, which sends the first request.
     */
    private void initUi(View view) {
        RelativeLayout layoutNoData = view.findViewById(R.id.rl_no_data);
        refreshLayout = view.findViewById(R.id.srl_remark_list1);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);

        lvAllOrder = view.findViewById(R.id.lv_all_order_list);
        lvAllOrder.setEmptyView(layoutNoData);
        lvAllOrder.setOnItemClickListener(this);
        lvAllOrder.setLoadMoreListener(this);

        listOrderEntity = new ArrayList<>();
        adapter = new AllOrderListViewAdapter(getActivity(), listOrderEntity);
        lvAllOrder.setAdapter(adapter);
        // The adapter calls remarkOrder with a row position, which indexes into listOrderEntity.
        adapter.setOnRemarkOrderListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (listOrderEntity != null) {
            UserOrderInfo.DataEntity entity = listOrderEntity.get(position);
            if (entity != null) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("order_info", entity);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getAllOrder();
    }

    @Override
    public void onLoad() {
        // Example: after pages 1 and 2 have loaded, this sets page to 3. If that request fails,
        // onTaskFinished sets it back to 2, so the next scroll asks for page 3 again.
        page++;
        getAllOrder();
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        Log.d(TAG, "onTaskFinished: "+clientResult.data);
        lvAllOrder.loadComplete();
        // Both indicators are stopped before the reply is checked, so they end even when the
        // status is not "0".
        refreshLayout.setRefreshing(false);
        if (clientResult.data != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(clientResult.data);
                String status = jsonObject.getString("status");
                // Success is only status "0". Any other status, or a null body, undoes the
                // increment made by onLoad. On page 1 there is nothing to undo.
                if (TextUtils.equals(status, "0")) {
                    switch (clientResult.actionId) {
                        // Only actionId 1023 updates the list. Other successful actions are
                        // ignored.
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
            // The reply is parsed again into UserOrderInfo. Any exception here is caught in
            // onTaskFinished and only printed.
            UserOrderInfo userOrderInfo = JSON.parseObject(data, UserOrderInfo.class);
            List<UserOrderInfo.DataEntity> orderEntityList = userOrderInfo.getData();
            // A page-1 reply, from a resume or a refresh, replaces every row. Any later page is
            // appended below the existing rows.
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
    public void remarkOrder(int position) {
        if (listOrderEntity != null) {
            UserOrderInfo.DataEntity dataEntity = listOrderEntity.get(position);
            if (dataEntity != null) {
                Intent intent = new Intent(getActivity(), SubmitCommentActivity.class);
                // The row's entity is sent to SubmitCommentActivity under the key order_info, the
                // same key used for the details screen.
                intent.putExtra("order_info", dataEntity);
                startActivity(intent);
            }
        }

    }

}
