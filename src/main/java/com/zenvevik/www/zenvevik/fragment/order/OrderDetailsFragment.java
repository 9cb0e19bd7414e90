/*
 * Inflates the order-details layout and attaches an OrderGoodListViewAdapter to the goods list. It
 * then looks up the store, fee, delivery and order-info views, each into a local variable of
 * initView.
 */
package com.zenvevik.www.zenvevik.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.order.OrderGoodListViewAdapter;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.ui.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        initView(view);
        return view;
    }

    /**
     * The adapter is built over a new list that starts empty, so the goods list shows no rows when
     * the fragment appears. The store, fee, delivery and order-info views are only looked up here.
     * Nothing in this method writes text or images into them.
     */
    private void initView(View view) {
        // ListViewForScrollView is the list type declared in the layout for lv_order_good_list,
        // and the adapter is attached to it here.
        ListViewForScrollView lvGoodLList = view.findViewById(R.id.lv_order_good_list);
        List<UserOrderInfo.DataEntity.ProductsEntity> listGoods = new ArrayList<>();
        OrderGoodListViewAdapter adapter = new OrderGoodListViewAdapter(getActivity(), listGoods);
        lvGoodLList.setAdapter(adapter);


        ImageView ivOrderStorePic = view.findViewById(R.id.iv_order_store_pic);
        TextView tvOrderStoreName = view.findViewById(R.id.tv_order_store_name);
        TextView tvMealFee = view.findViewById(R.id.tv_meal_fee);
        TextView tvDeliveryFee = view.findViewById(R.id.tv_delivery_fee);
        TextView tvOrderSum = view.findViewById(R.id.tv_order_sum);
        TextView tvOrderFavorable = view.findViewById(R.id.tv_order_favorable);
        TextView tvReallyPay = view.findViewById(R.id.tv_really_pay);

        TextView tvDeliveryTime = view.findViewById(R.id.tv_delivery_time);
        TextView tvDeliveryObject = view.findViewById(R.id.tv_delivery_object);
        TextView tvDeliveryAddress = view.findViewById(R.id.tv_delivery_address);
        TextView tvDeliveryService = view.findViewById(R.id.tv_delivery_service);

        TextView tvOrderId = view.findViewById(R.id.tv_order_id);
        TextView tvOrderTime = view.findViewById(R.id.tv_order_time);
        TextView tvPayWay = view.findViewById(R.id.tv_pay_way);
    }

}
