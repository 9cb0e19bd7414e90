/*
 * Feeds the home page's store list. Each row shows the store picture, name, category, street,
 * distance, order count and a rating bar, plus a discount banner that depends on the store's
 * activity type. getView reuses recycled rows through a ViewHolder kept in the view's tag, then
 * writes the entity at that position into the row. The activity type picks one of two banner
 * layouts, and the activity_content text is parsed differently for each. StoreInfoUtil turns the
 * category id into display text.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.home.HomeStore;
import com.zenvevik.www.zenvevik.ui.RatingBar;
import com.zenvevik.www.zenvevik.utils.StoreInfoUtil;

import java.util.List;

/**
 * 首页列表页面店铺适配器
 */

public class StoreListViewAdapter extends BaseAdapter {
    private Context context;
    private List<HomeStore.DataEntity> dataEntities;

    public StoreListViewAdapter(Context context, List<HomeStore.DataEntity> dataEntities) {
        this.context = context;
        this.dataEntities = dataEntities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return dataEntities == null ? 0 : dataEntities.size();
    }

    @Override
    public HomeStore.DataEntity getItem(int position) {
        return dataEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_map_list, parent, false);
        }
        // A freshly inflated view has no tag, so its holder is built and stored here. Recycled
        // views skip the findViewById lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.rbRank = (RatingBar) convertView.findViewById(R.id.rb_home_map_list_item_store_rank);
            holder.ivStorePic = (ImageView) convertView.findViewById(R.id.iv_home_map_list_item_store_pic);
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_home_map_list_item_store_name);
            holder.tvStoreCategory = (TextView) convertView.findViewById(R.id.tv_home_map_list_item_store_category);
            holder.tvStoreLocation = (TextView) convertView.findViewById(R.id.tv_home_map_list_item_store_location);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_home_map_list_item_store_distance);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_home_map_list_item_order_num);
            holder.layoutDiscount = (LinearLayout) convertView.findViewById(R.id.ll_store_discount);
            holder.ivSub = (ImageView) convertView.findViewById(R.id.iv_sub);
            holder.ivDiscount = (ImageView) convertView.findViewById(R.id.iv_discount);
            holder.tvSub = (TextView) convertView.findViewById(R.id.tv_sub);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
            convertView.setTag(holder);
        }
        HomeStore.DataEntity entity = dataEntities.get(position);
        String store_pic = entity.getStore_pic();
        // 图片加载
        Glide.with(context).load(store_pic).placeholder(R.drawable.icon_missing_image).error(R.drawable.icon_load_fail).centerCrop().into(holder.ivStorePic);
        String store_name = entity.getStore_name();
        holder.tvStoreName.setText(store_name);

        holder.rbRank.setStar(5.0f);
        String activityType = entity.getActivity_type();
        // Switching on a String throws NullPointerException when activity_type is null.
        switch (activityType) {
            case "-1":
                holder.layoutDiscount.setVisibility(View.GONE);
                break;
            case "1":
                holder.layoutDiscount.setVisibility(View.VISIBLE);
                // 满减值-立减值1,满减值2-立减值2
                String content = entity.getActivity_content();
                // This case sets all four banner views because a recycled row may still show the
                // views of the other activity type.
                holder.ivDiscount.setVisibility(View.GONE);
                holder.tvDiscount.setVisibility(View.GONE);
                holder.ivSub.setVisibility(View.VISIBLE);
                holder.tvSub.setVisibility(View.VISIBLE);
                // Only the first comma-separated rule is shown. For "100-20,200-50" the first part
                // is "100-20" and the dash sits at index 3, so sub1 is "100", sub2 is "20" and the
                // text reads 满100减20. A part with no dash makes indexOf return -1, and substring
                // then throws.
                String sub = content.split(",")[0];
                int index = sub.indexOf("-");
                String sub1 = sub.substring(0, index);
                String sub2 = sub.substring(index + 1, sub.length());
                holder.tvSub.setText("满" + sub1 + "减" + sub2);
                break;
            case "2":
                holder.layoutDiscount.setVisibility(View.VISIBLE);
                String discount = entity.getActivity_content(); // 折扣
                holder.ivSub.setVisibility(View.GONE);
                holder.tvSub.setVisibility(View.GONE);
                // The rate must parse as a float, or NumberFormatException is thrown. It is shown
                // only when strictly between 0 and 10, so "8.5" reads 8.5折起, while "0" or "10"
                // hide the discount icon and text.
                if (Float.parseFloat(discount) > 0 && Float.parseFloat(discount) < 10) {
                    holder.ivDiscount.setVisibility(View.VISIBLE);
                    holder.tvDiscount.setVisibility(View.VISIBLE);
                    holder.tvDiscount.setText(discount + "折起");
                } else {
                    holder.ivDiscount.setVisibility(View.GONE);
                    holder.tvDiscount.setVisibility(View.GONE);
                }
                break;
        }

        String orderNum = entity.getOrders();
        holder.tvOrderNum.setText("已售" + orderNum + "单");
        String distance = entity.getDistence();
        holder.tvDistance.setText(distance);
        String street = entity.getStreet();
        holder.tvStoreLocation.setText(street);
        String category_id = entity.getFk_category_id();
        String storeCategory = StoreInfoUtil.getStoreCategory(category_id);
        holder.tvStoreCategory.setText(storeCategory);


        return convertView;
    }

    static class ViewHolder {
        LinearLayout layoutDiscount;
        ImageView ivStorePic, ivSub, ivDiscount;
        RatingBar rbRank;
        TextView tvStoreName, tvStoreCategory, tvStoreLocation, tvDistance,
                tvOrderNum, tvSub, tvDiscount;
    }
}
