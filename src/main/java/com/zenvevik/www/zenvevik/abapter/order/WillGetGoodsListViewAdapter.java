/*
 * Shows ten placeholder rows of the goods-pending layout. getView inflates or reuses each row and
 * caches its child views in a ViewHolder tag, but sets no text, images or click handlers. The row
 * count and items do not depend on any data. setImageClickListener only stores a listener.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;

public class WillGetGoodsListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by setImageClickListener; nothing else in this adapter reads it.
     */
    private ImageClickListener clickListener;

    public WillGetGoodsListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always ten rows, whatever data exists elsewhere.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, because the adapter holds no item
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Reuse the recycled row, otherwise inflate item_will_get_goods without attaching it to
        // the parent.
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_will_get_goods, parent, false);//android布局转换成View对象
        }
        // The child views are looked up only for a row that has no holder tag yet, so reused rows
        // skip findViewById.
        viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.ivShopIcon = (ImageView) view.findViewById(R.id.iv_will_get_goods_shop_icon);
            viewHolder.tvOrderDetails = (TextView) view.findViewById(R.id.tv_will_get_goods_order_details);
            viewHolder.tvShopName = (TextView) view.findViewById(R.id.tv_will_get_goods_shop_name);
            viewHolder.tvShopAddress = (TextView) view.findViewById(R.id.tv_will_get_goods_shop_address);
            viewHolder.tvMoney = (TextView) view.findViewById(R.id.tv_will_get_goods_money);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_will_get_goods_date);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_will_get_goods_time);
            viewHolder.tvReturn = (TextView) view.findViewById(R.id.tv_will_get_goods_return);
            viewHolder.tvAffirm = (TextView) view.findViewById(R.id.tv_will_get_goods_affirm);
            view.setTag(viewHolder);
        }
        // The row comes back exactly as inflated or recycled, because no field of the holder is
        // written here.
        return view;
    }

    static class ViewHolder {
        //商铺图标
        ImageView ivShopIcon;
        // 查看订单详情
        TextView tvOrderDetails;
        // 商铺名称
        TextView tvShopName;
        // 商铺地址
        TextView tvShopAddress;
        // 钱
        TextView tvMoney;
        // 购买时间
        TextView tvDate;
        // 购买时旬
        TextView tvTime;
        // 退货
        TextView tvReturn;
        // 确定读取商品
        TextView tvAffirm;
    }

    /**
     * Replaces any previously stored listener; passing null clears it.
     */
    public void setImageClickListener(ImageClickListener listener) {
        clickListener = listener;
    }

    public interface ImageClickListener {
        void imageClick(View view);
    }
}
