/*
 * Renders a shop's goods in a ListView, one row per StoreGood.DataEntity, with image, name, price,
 * sales, stock and update time. getView reuses the recycled row and the ViewHolder tagged on it,
 * so child views are looked up once per inflated row. It then fills the row from the entity at
 * that position. Images load through Glide with center cropping, and TimeUtils turns the update
 * time into text.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.util.List;

/**
 * 店铺商品ListView适配器
 */

public class StoreGoodListViewAdapter extends BaseAdapter {
    private Context context;
    private List<StoreGood.DataEntity> entityList;

    public StoreGoodListViewAdapter(Context context, List<StoreGood.DataEntity> entityList) {
        this.context = context;
        this.entityList = entityList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView requests no rows from a missing list.
        return entityList == null ? 0 : entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_goods, parent, false);
        }
        // The tag is checked separately from convertView. A view inflated just above has no tag
        // yet, so its holder is built and stored before use.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_good_image);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            holder.tvSaledNum = (TextView) convertView.findViewById(R.id.tv_good_sales);
            holder.tvGoodRemark = (TextView) convertView.findViewById(R.id.tv_product_good_remark);
            holder.tvProductRepertory = (TextView) convertView.findViewById(R.id.tv_good_storage);
            holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tv_good_add_time);
            convertView.setTag(holder);
        }
        StoreGood.DataEntity entity = entityList.get(position);
        Glide.with(context).load(entity.getImage()).centerCrop().into(holder.ivProduct);
        holder.tvName.setText(entity.getName());
        holder.tvPrice.setText(entity.getM_price());
        holder.tvSaledNum.setText("销量：" + entity.getSale());
        holder.tvGoodRemark.setText("好评：0");
        holder.tvProductRepertory.setText("库存：" + entity.getStorage());
        // update_time must be a numeric string. Null or non-digit text makes Long.parseLong throw
        // NumberFormatException, and the row is not rendered.
        long updateTime = Long.parseLong(entity.getUpdate_time());
        // The value is multiplied by 1000 before it is passed to TimeUtils.getTime, so 1500000000
        // becomes 1500000000000. Doing this in a long keeps the product from overflowing.
        String time = TimeUtils.getTime(updateTime * 1000);
        holder.tvUpdateTime.setText("添加时间：" + time);

        return convertView;
    }

    static class ViewHolder {
        ImageView ivProduct, ivArrow;
        TextView tvName, tvPrice, tvSaledNum, tvGoodRemark, tvProductRepertory, tvUpdateTime;
    }
}
