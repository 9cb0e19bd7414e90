/*
 * Builds the pop-up shown above a store marker on an AMap map. The map calls getInfoWindow with
 * the tapped marker, and each call inflates a fresh map_info_window view. setViewContent then
 * fills that view from the HomeStore.DataEntity attached to the marker as its object. Because
 * getInfoWindow returns the whole window, getInfoContents returns null. No view is reused, so
 * visibility changes made for one store never carry over to the next.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.ui.RatingBar;
import com.zenvevik.www.zenvevik.utils.StoreInfoUtil;

public class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {

    /**
     * Used both for inflation and for Glide image loading, and held for as long as the adapter
     * lives.
     */
    private Context context;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_info_window,null);
        setViewContent(marker,view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void setViewContent(Marker marker, View view) {
        // The marker's object must be a HomeStore.DataEntity or the cast fails. A marker with no
        // object leaves the inflated layout unfilled, exactly as the XML defines it.
        HomeStore.DataEntity storeInfo = (HomeStore.DataEntity) marker.getObject();
        if(storeInfo!=null) {
            RatingBar rbRank = (RatingBar) view.findViewById(R.id.rb_home_map_list_item_store_rank);
            // The star rating is fixed at five rather than taken from the store data.
            rbRank.setStar(5);
            ImageView ivStorePic = (ImageView) view.findViewById(R.id.iv_home_map_list_item_store_pic);
            Glide.with(context).load(storeInfo.getStore_pic())
                    .error(R.drawable.icon_load_fail)
                    .placeholder(R.drawable.icon_missing_image)
                    .into(ivStorePic);
            TextView tvStoreName = (TextView) view.findViewById(R.id.tv_home_map_list_item_store_name);
            tvStoreName.setText(storeInfo.getStore_name());
            TextView tvStoreCategory = (TextView) view.findViewById(R.id.tv_home_map_list_item_store_category);
            // StoreInfoUtil turns the category id into display text.
            String storeCategory = StoreInfoUtil.getStoreCategory(storeInfo.getFk_category_id());
            tvStoreCategory.setText(storeCategory);
            TextView tvStoreLocation = (TextView) view.findViewById(R.id.tv_home_map_list_item_store_location);
            tvStoreLocation.setText(storeInfo.getStreet());
            TextView tvDistance = (TextView) view.findViewById(R.id.tv_home_map_list_item_store_distance);
            tvDistance.setText(storeInfo.getDistence());
            TextView tvOrderNum = (TextView) view.findViewById(R.id.tv_home_map_list_item_order_num);
            // Wraps the order count in fixed text, so 12 orders shows "已售12单".
            tvOrderNum.setText("已售"+storeInfo.getOrders()+"单");
            LinearLayout layoutDiscount = (LinearLayout) view.findViewById(R.id.ll_store_discount);
            ImageView ivSub = (ImageView) view.findViewById(R.id.iv_sub);
            ImageView ivDiscount = (ImageView) view.findViewById(R.id.iv_discount);
            TextView tvSub = (TextView) view.findViewById(R.id.tv_sub);
            TextView tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
            String activityType = storeInfo.getActivity_type();
            // activity_type picks which promotion row is shown. Any value other than "-1", "1" or
            // "2" leaves the discount row as the layout defines it.
            switch (activityType) {
                case "-1":
                    layoutDiscount.setVisibility(View.GONE);
                    break;
                case "1":
                    String content = storeInfo.getActivity_content();
                    ivDiscount.setVisibility(View.GONE);
                    tvDiscount.setVisibility(View.GONE);
                    ivSub.setVisibility(View.VISIBLE);
                    tvSub.setVisibility(View.VISIBLE);
                    // Only the first rule of a comma-separated list is shown. For content
                    // "100-20,200-50" the first part is "100-20" and the dash is at index 3. That
                    // gives price "100", sub "20" and the text "满100减20".
                    String firstPart = content.split(",")[0];
                    int index = firstPart.indexOf("-");
                    String price = firstPart.substring(0, index);
                    String sub = firstPart.substring(index + 1, firstPart.length());
                    tvSub.setText("满" + price + "减" + sub);
                    break;
                case "2":
                    String discount = storeInfo.getActivity_content();
                    ivSub.setVisibility(View.GONE);
                    tvSub.setVisibility(View.GONE);
                    // The value is shown only when it is strictly between 0 and 10, so "8.5" gives
                    // "8.5折起". A value of "0" or "10" hides both discount views.
                    if (Float.parseFloat(discount) > 0 && Float.parseFloat(discount) < 10) {
                        ivDiscount.setVisibility(View.VISIBLE);
                        tvDiscount.setVisibility(View.VISIBLE);
                        tvDiscount.setText(discount + "折起");
                    } else {
                        ivDiscount.setVisibility(View.GONE);
                        tvDiscount.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }
}
