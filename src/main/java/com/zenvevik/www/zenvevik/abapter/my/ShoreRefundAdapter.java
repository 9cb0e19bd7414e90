/*
 * Lists the products of an order by inflating a shared row layout for each product. It fills the
 * name and a quantity such as "x2", and writes no amount into the money field.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.order.OrderParticulars;

import java.util.List;

/**
 * 订单详情/处理退款页的商品清单: 商品名和 "x数量".
 */
public class ShoreRefundAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. A null list gives zero rows.
     */
    private List<OrderParticulars.DataEntity.ProductsEntity> products;

    public ShoreRefundAdapter(Context context, List<OrderParticulars.DataEntity.ProductsEntity> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with parent but without attaching keeps the layout parameters from the XML
            // root and lets the ListView add the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_details_good, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_order_good_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_order_good_num);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_order_sum_money);
            // The tag keeps the looked-up views, so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderParticulars.DataEntity.ProductsEntity product = products.get(position);
        holder.tvName.setText(product.getName());
        // For example, a quantity of 3 is shown as "x3".
        holder.tvNum.setText("x" + product.getQuantity());
        // Written on every bind, so a recycled row keeps no amount from an earlier use.
        holder.tvMoney.setText("");
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvNum;
        TextView tvMoney;
    }
}
