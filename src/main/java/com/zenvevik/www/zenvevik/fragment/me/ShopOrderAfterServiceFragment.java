/*
 * Seller after-sale fragment that inflates the after-service layout. When the order adapter
 * reports an after-sale action, it fetches that order's details and opens the refund screen with
 * them. An order list bean may be set from outside before the view is built. The network callback
 * parses the details and launches the screen only while the fragment is attached.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.ShopAllOrderListViewAdapter;
import com.zenvevik.www.zenvevik.activity.my.ShoreRefundActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.order.OrderParticulars;
import com.zenvevik.www.zenvevik.bean.order.OrderlistBean;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

/**
 *     卖家售后退款
 */
public class ShopOrderAfterServiceFragment extends BaseFragment implements View.OnClickListener, ShopAllOrderListViewAdapter.ShopDingdanListener {


    /**
     * Order list set from outside through setOrderlistBean. It may be null.
     */
    private OrderlistBean orderlistBean;

    private TokenDao tokenDao;
    private ShopAllOrderListViewAdapter adapter;


    public void setOrderlistBean(OrderlistBean orderlistBean) {
        this.orderlistBean = orderlistBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_after_service, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // Created here, so applyAfterSaleService depends on the view having been built first.
        tokenDao = new TokenDao(getContext());
        RelativeLayout shoporderafterservice_on_rl = (RelativeLayout) view.findViewById(R.id.shoporderafterservice_on_rl);
        if (orderlistBean == null) {
            shoporderafterservice_on_rl.setVisibility(View.VISIBLE);
        } else {
            shoporderafterservice_on_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void applyAfterSaleService(String position, final String tab) {
            // Only tab "3" is acted on, and any other tab value does nothing.
            if (tab.equals("3")) {
                //申请售后
                String token = tokenDao.querytoken("token");
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("token", token);
                // The position parameter is sent as the order id.
                maps.put("order_id", position);
                Log.i("tiancao", position);
                String url = OkHttpUtil.attachHttpGetParams("http://api.app.example/order/order/get-order-info", maps);
                OkHttpUtil.doGet(url, new Callback() {
                    // A failed request is ignored, so the tap has no visible effect.
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                    @Override
                    public void onResponse(Response response) throws IOException {
                        String string = response.body().string();
                        final boolean equals = string.equals("");
                        // Skips the launch when the body is empty or the fragment is no longer
                        // attached, since getActivity returns null then.
                        if (!equals && getActivity() != null) {
                            Log.i("tiancao", string);
                            OrderParticulars orderParticulars = JSON.parseObject(string, OrderParticulars.class);
                            // Sends the parsed details to ShoreRefundActivity under
                            // "orderParticulars", with the tab passed along as "tab".
                            startActivity(new Intent(getActivity(), ShoreRefundActivity.class).putExtra("orderParticulars", orderParticulars).putExtra("tab", tab));
                        }

                    }
                });
            }
    }
}
