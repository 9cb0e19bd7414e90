/*
 * Inflates the order-status layout and looks up the status image and the status and description
 * text views for the order, merchant, payment, store and delivery stages.
 */
package com.zenvevik.www.zenvevik.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseFragment;

public class OrderStatusFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_status, container, false);
        initView(view);
        return view;
    }

    /**
     * Each lookup stores its view in a local variable, so the references last only until this
     * method returns. The views keep whatever content the layout itself gives them.
     */
    private void initView(View view) {
        ImageView ivOrderStatus = view.findViewById(R.id.iv_order_status);
        TextView tvOrderStatus = view.findViewById(R.id.tv_order_status);
        TextView tvOrderDesc = view.findViewById(R.id.tv_order_desc);

        TextView tvMerchantStatus = view.findViewById(R.id.tv_merchant_status);
        TextView tvMerchantDesc = view.findViewById(R.id.tv_merchant_desc);

        TextView tvPayStatus = view.findViewById(R.id.tv_pay_status);
        TextView tvPayDesc = view.findViewById(R.id.tv_pay_desc);

        TextView tvStoreStatus = view.findViewById(R.id.tv_store_status);
        TextView tvStoreDesc = view.findViewById(R.id.tv_store_desc);

        TextView tvDeliveryStatus = view.findViewById(R.id.tv_delivery_status);
        TextView tvDeliveryDesc = view.findViewById(R.id.tv_delivery_desc);

    }

}
