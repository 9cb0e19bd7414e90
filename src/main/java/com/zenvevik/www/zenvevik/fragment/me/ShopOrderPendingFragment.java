/*
 * Lists orders fetched with ClientOrderAPI.getUserOrders in a paged list with pull-to-refresh and
 * load-more, and opens an order's details screen from a row click or from the adapter's after-sale
 * action. onResume and onRefresh reset page to 1 and call getAllOrder, while onLoad raises page
 * first. The request goes through ClientOrderAPI with this fragment as the callback, and
 * onTaskFinished passes a successful reply to updateOrderList, which replaces or extends
 * listOrderEntity. Unlike the day-based shop list, no date is sent.
 */
package com.zenvevik.www.zenvevik.fragment.me;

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
import com.zenvevik.www.zenvevik.abapter.order.ShopAllOrderListViewAdapter;
import com.zenvevik.www.zenvevik.activity.my.ShoreRefundActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.order.OrderParticulars;
import com.zenvevik.www.zenvevik.bean.order.OrderlistBean;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.order.ClientOrderAPI;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.ui.ListViewLoadMore;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderPendingFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ShopAllOrderListViewAdapter.ShopDingdanListener, ClientCallBack, ListViewLoadMore.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout layoutNoData;//无数据时显示
    private ListViewLoadMore lvAllOrder;//列表显示

    private List<OrderlistBean.DataEntity> listOrderEntity;//列表显示的实体类
    private ShopAllOrderListViewAdapter adapter;

    private int page = 1;//默认第一页
    private int pageSize = 10;//默认每页显示10条数据
    /**
     * Assigned only in getAllOrder, which onResume calls, so the row and after-sale handlers rely
     * on onResume having run before any click.
     */
    private TokenDao tokenDao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_pending, container, false);
        initView(view);
        return view;
    }


    //获取所有的订单
    private void getAllOrder() {
        ClientOrderAPI clientOrderAPI = new ClientOrderAPI(this);
        tokenDao = new TokenDao(getContext());
        // Sends the token, the fixed arguments "2" and "1", and the current page and page size;
        // the reply comes back in onTaskFinished.
        clientOrderAPI.getUserOrders(tokenDao.querytoken("token"), "2", page, pageSize, "1");
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragmen_shop_order_pending_sr);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);

        layoutNoData = (RelativeLayout) view.findViewById(R.id.shoporder_pending_weiyou_rl);
        lvAllOrder = (ListViewLoadMore) view.findViewById(R.id.fragmen_shop_order_pending_list);
        lvAllOrder.setEmptyView(layoutNoData);
        lvAllOrder.setOnItemClickListener(this);


        listOrderEntity = new ArrayList<OrderlistBean.DataEntity>();
        adapter =new ShopAllOrderListViewAdapter(getActivity(), listOrderEntity);
        // Sets 2 where the shop list sets 1; the tab string this fragment accepts and forwards is
        // likewise "2".
        adapter.setOrderStatus(2);
        adapter.setOnApplyingAfterSaleServiceListener(this);
        lvAllOrder.setAdapter(adapter);
        lvAllOrder.setLoadMoreListener(this);
        lvAllOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into listOrderEntity, the list the adapter shows.
                String pk_order_id = listOrderEntity.get(position).getPk_order_id();

                String token = tokenDao.querytoken("token");
                HashMap<String, String> maps = new HashMap<>();
                maps.put("token", token);
                maps.put("order_id", pk_order_id);
                maps.put("user_type", "1");
                String url = OkHttpUtil.attachHttpGetParams("http://api.orders.example/order/order/get-order-info", maps);
                OkHttpUtil.doGet(url, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String string = response.body().string();
                        // Nothing opens when the body is empty or the fragment has left its
                        // activity; request failures are ignored.
                        if (!string.equals("") && getActivity() != null) {
                            OrderParticulars orderParticulars = JSON.parseObject(string, OrderParticulars.class);
                            startActivity(new Intent(getActivity(), ShoreRefundActivity.class).putExtra("orderParticulars", orderParticulars).putExtra("tab", "2"));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Always reloads from page 1 when shown, so coming back from the details screen refreshes
        // the list.
        page = 1;
        getAllOrder();
    }

    @Override
    public void onRefresh() {
        // Only the page is reset, since there is no date filter to clear.
        page = 1;
        getAllOrder();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void applyAfterSaleService(String position, final String tab) {
        // Only tab "2" is handled; the position argument is sent as the order id, and the tab is
        // passed on unchanged.
        if (tab.equals("2")) {
            String token = tokenDao.querytoken("token");
            HashMap<String, String> maps = new HashMap<>();
            maps.put("token", token);
            maps.put("order_id", position);
            maps.put("user_type", "1");
            String url = OkHttpUtil.attachHttpGetParams("http://api.orders.example/order/order/get-order-info", maps);
            OkHttpUtil.doGet(url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String string = response.body().string();
                    if (!string.equals("") && getActivity() != null) {
                        Log.i("devlog", string);
                        OrderParticulars orderParticulars = JSON.parseObject(string, OrderParticulars.class);
                        startActivity(new Intent(getActivity(), ShoreRefundActivity.class).putExtra("orderParticulars", orderParticulars).putExtra("tab", tab));

                    }
                }
            });
        }
    }

    @Override
    public void onTaskFinished(ClientResult result) {
        // Both loading indicators end before the reply is examined, so they stop even when it is
        // null or fails to parse.
        lvAllOrder.loadComplete();
        refreshLayout.setRefreshing(false);
        if (result.data != null) {
            try {
                JSONObject msg = JSON.parseObject(result.data);
                // Only status "0" with the action id in the case label updates the rows; any other
                // status leaves them as they are, so unlike the shop list a non-zero status never
                // empties this list.
                if (TextUtils.equals(msg.getString("status"), "0")) {
                    switch (result.actionId) {
                        case 1023://所有订单
                            updateOrderList(result.data);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Unparseable replies are only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新订单列表
     */
    private void updateOrderList(String object) {
        if (object != null) {
            OrderlistBean orderlistBean = JSON.parseObject(object, OrderlistBean.class);
            List<OrderlistBean.DataEntity> orderEntityList = orderlistBean.getData();

            // Page 1 replaces the rows and later pages append; after onLoad moves from page 1 to
            // 2, the reply's rows are added after the first page's.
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
    public void onLoad() {
        // The reply for the raised page appends because page is no longer 1.
        page = page + 1;
        getAllOrder();
    }
}
