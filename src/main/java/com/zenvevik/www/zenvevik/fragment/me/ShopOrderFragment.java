/*
 * Shows a shop's orders for one chosen day in a paged list with pull-to-refresh and load-more, and
 * opens an order's details screen from a row click or from the adapter's after-sale action.
 * onResume, refresh, a date pick and load-more each set page and chosenDay, then call getAllOrder,
 * which sends the request through ClientOrderAPI with this fragment as the callback. The reply
 * arrives in onTaskFinished, which replaces or extends mData1 through updateOrderList. Detail
 * lookups go separately through OkHttpUtil and start ShoreRefundActivity with the parsed
 * OrderParticulars.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenvevik.www.zenvevik.ui.my.TimePopupWindows;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.zenvevik.www.zenvevik.utils.TimeUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShopOrderFragment extends BaseFragment implements ShopAllOrderListViewAdapter.ShopDingdanListener, SwipeRefreshLayout.OnRefreshListener, ClientCallBack, ListViewLoadMore.OnLoadMoreListener {
    private TimePopupWindows timePopupWindows;
    private TextView order_text1;
    /**
     * Handed to TimePopupWindows when it is built; its onClick body is empty, and picked dates
     * come back through the time-change listener registered in initView.
     */
    private static View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
        }

    };
    private ListViewLoadMore crder_lv;
    private SwipeRefreshLayout mSwipeRefreshLayout_order_all;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<OrderlistBean.DataEntity> mData1;
    /**
     * 1-based page number sent with every request; it is reset to 1 before each fresh fetch and
     * raised by one in onLoad.
     */
    private int page = 1;
    private int pageSize = 10;
    private ShopAllOrderListViewAdapter adapter;
    private SimpleDateFormat formatter;
    // 获取当前系统时间
    private Date curDate;
    /**
     * Today's date as yyyy-MM-dd, recomputed on every getAllOrder call; the date listener compares
     * the picked day with it to decide whether to show the today label.
     */
    private String todayStr;
    // 选中的日期, 为空时是今天
    private String chosenDay;
    private ClientOrderAPI clientOrderAPI;
    private TokenDao tokenDao;

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        // Reloads from the first page each time the fragment becomes visible, while chosenDay is
        // kept, so coming back from the details screen shows a fresh list for the same day.
        getAllOrder();
    }

    //获取所有的订单
    private void getAllOrder() {
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        curDate = new Date(System.currentTimeMillis());
        todayStr = formatter.format(curDate);
        // Uses the picked day if there is one, else today; the value from TimeUtils.getTimeStamp
        // is divided by 1000 before it is sent, and the other fixed arguments pass through
        // unchanged.
        long yyyyMMdd = TimeUtils.getTimeStamp(chosenDay != null ? chosenDay : todayStr, "yyyy-MM-dd");
        clientOrderAPI = new ClientOrderAPI(this);
        tokenDao = new TokenDao(getContext());
        clientOrderAPI.getShopOrders(tokenDao.querytoken("token"), "4", page, pageSize, "1", String.valueOf(yyyyMMdd / 1000));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before initView because initView registers the date listener on it and the date
        // label's click shows it.
        timePopupWindows = new TimePopupWindows(getActivity(), itemsOnClick);
        View view = inflater.inflate(R.layout.fragment_store_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tokenDao = new TokenDao(getContext());
        order_text1 = (TextView) view.findViewById(R.id.fragmen_store_order_tv1);
        TextView order_text2 = (TextView) view.findViewById(R.id.fragmen_store_order_tv2);
        order_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the date picker at the bottom centre of the activity view with id
                // shop_order_time_id, so that view must exist in the host activity's layout.
                timePopupWindows.showAtLocation((View) getActivity().findViewById(R.id.shop_order_time_id), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });


        mSwipeRefreshLayout_order_all = (SwipeRefreshLayout) view.findViewById(R.id.fragmen_shop_order_all_sr);
        mSwipeRefreshLayout_order_all.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipeRefreshLayout_order_all.setOnRefreshListener(this);
        crder_lv = (ListViewLoadMore) view.findViewById(R.id.fragmen_store_order_lv);
        RelativeLayout shoorderfragment_rl_on = (RelativeLayout) view.findViewById(R.id.shoorderfragment_rl_on);
        // The list shows this layout whenever the adapter has no rows, for example after a status
        // "1" reply clears the list.
        crder_lv.setEmptyView(shoorderfragment_rl_on);
        mData1 = new ArrayList<OrderlistBean.DataEntity>();
        adapter = new ShopAllOrderListViewAdapter(getActivity(), mData1);
        adapter.setOrderStatus(1);
        adapter.setOnApplyingAfterSaleServiceListener(this);
        crder_lv.setAdapter(adapter);
        crder_lv.setLoadMoreListener(this);
        timePopupWindows.setmOnTimenChanglinstenet(new TimePopupWindows.onTimenChangListenet() {
            @Override
            public void onListenet(String time) {
                // todayStr is set by the last getAllOrder call, which onResume makes before any
                // pick can happen, so it is not null here.
                if (todayStr.equals(time)) {
                    order_text1.setText("今天");
                } else {
                    order_text1.setText(time);
                }
                // Stores the pick and restarts at page 1, so the next reply replaces the rows
                // instead of appending them to another day's list.
                chosenDay = time;
                page = 1;
                getAllOrder();
            }
        });
        crder_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pk_order_id = mData1.get(position).getPk_order_id();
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
                        // An empty body, or a fragment no longer attached to an activity, opens no
                        // screen; a failed request is ignored in onFailure.
                        if (!string.equals("") && getActivity() != null) {
                            OrderParticulars orderParticulars = JSON.parseObject(string, OrderParticulars.class);
                            // Passes tab "1", the same value applyAfterSaleService accepts below;
                            // the pending fragment passes "2" instead.
                            startActivity(new Intent(getActivity(), ShoreRefundActivity.class).putExtra("orderParticulars", orderParticulars).putExtra("tab", "1"));
                        }
                    }
                });
            }
        });


    }


    @Override
    public void applyAfterSaleService(String position, final String tab) {
        // The adapter calls back with a tab value and only "1" starts a lookup here; the position
        // argument is sent as the order id and the tab is passed on unchanged.
        if (tab.equals("1")) {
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

                        OrderParticulars orderParticulars = JSON.parseObject(string, OrderParticulars.class);
                        startActivity(new Intent(getActivity(), ShoreRefundActivity.class).putExtra("orderParticulars", orderParticulars).putExtra("tab", tab));

                    }
                }
            });
        }

    }


    @Override
    public void onRefresh() {
        page = 1;
        // Clearing the picked day makes getAllOrder fall back to today, and the label is reset to
        // match.
        chosenDay = null;
        getAllOrder();
        order_text1.setText("今天"); //刷新订单列表置为当前时间
    }


    @Override
    public void onTaskFinished(ClientResult result) {
        // Both the load-more footer and the refresh spinner stop first, whatever the reply holds,
        // so neither keeps spinning on a null or unparseable result.
        crder_lv.loadComplete();
        mSwipeRefreshLayout_order_all.setRefreshing(false);
        if (result.data != null) {
            try {
                JSONObject msg = JSON.parseObject(result.data);
                // Status "0" with the action id in the case label feeds the rows to
                // updateOrderList; status "1" empties the list so the empty view appears; any
                // other status leaves the rows as they are.
                if (TextUtils.equals(msg.getString("status"), "0")) {
                    switch (result.actionId) {
                        case 1033://所有订单
                            updateOrderList(result.data);
                            break;
                        default:
                            break;
                    }
                } else if (TextUtils.equals(msg.getString("status"), "1")) {
                    mData1.clear();
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A reply that is not valid JSON is only printed, and the list stays unchanged.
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
            // Page 1 replaces the rows and later pages append; with pageSize 10, loading page 3
            // after full pages 1 and 2 adds its rows after the first 20.
            if (page == 1) {
                mData1.clear();
                mData1.addAll(orderEntityList);
            } else {
                mData1.addAll(orderEntityList);
            }
            adapter.notifyDataSetChanged();
        } else {
            Log.i("devlog", "没有数据");
        }
    }

    @Override
    public void onLoad() {
        // The page is raised before fetching, so the reply appends in updateOrderList because page
        // is no longer 1.
        page = page + 1;
        getAllOrder();
    }
}
