/*
 * Lists cart entries on the order confirmation screen. It uses the same row layout and view-holder
 * lookup as the order product list, and fills in the name, the quantity and that entry's total in
 * yuan.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.order.ShopCarData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 确认订单页的商品清单: 商品名、"x数量" 和这一项的小计.
 */
public class OrderAffirmLvAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. A null list gives zero rows.
     */
    private List<ShopCarData.ListEntity> list;
    /**
     * "0.##" drops trailing zeros and keeps at most two decimals. For example, 12.5 is shown as
     * "12.5", 12.0 as "12" and 3.456 as "3.46".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.##");

    public OrderAffirmLvAdapter(Context context, List<ShopCarData.ListEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without attaching, so the ListView adds the row and the XML layout
            // parameters are kept.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_details_good, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_order_good_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_order_good_num);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_order_sum_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopCarData.ListEntity entity = list.get(position);
        holder.tvName.setText(entity.getName());
        holder.tvNum.setText("x" + entity.getQuantity());
        // This is the entry's total, not a unit price.
        holder.tvMoney.setText("￥" + moneyFormat.format(entity.getTotal()));
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvNum;
        TextView tvMoney;
    }
}
