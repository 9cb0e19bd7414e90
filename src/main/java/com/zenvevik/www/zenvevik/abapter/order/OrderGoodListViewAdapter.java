/*
 * Lists the products of one order, one row per product, showing the name, the quantity written as
 * "x" followed by the count, and a line total computed from quantity and unit price. getView
 * reuses the recycled view and the holder stored in its tag, then fills the three text views.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class OrderGoodListViewAdapter extends BaseAdapter {
    private Context context;
    private List<UserOrderInfo.DataEntity.ProductsEntity> listProductInfo;

    public OrderGoodListViewAdapter(Context context, List<UserOrderInfo.DataEntity.ProductsEntity> listProductInfo) {
        this.context = context;
        this.listProductInfo = listProductInfo;
    }

    @Override
    public int getCount() {
        return listProductInfo == null ? 0 : listProductInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listProductInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_details_good, parent, false);
        }
        // The holder is kept in the view's tag, so the three lookups run only when a view is bound
        // for the first time.
        OrderViewHolder holder = (OrderViewHolder) view.getTag();
        if (holder == null) {
            holder = new OrderViewHolder();
            holder.tvGoodName = (TextView) view.findViewById(R.id.tv_order_good_name);
            holder.tvGoodNum = (TextView) view.findViewById(R.id.tv_order_good_num);
            holder.tvSumMoney = (TextView) view.findViewById(R.id.tv_order_sum_money);

            view.setTag(holder);
        }
        UserOrderInfo.DataEntity.ProductsEntity productsEntity = listProductInfo.get(position);
        //商品名称
        holder.tvGoodName.setText(productsEntity.getName());
        //商品数量
        holder.tvGoodNum.setText("x" + productsEntity.getQuantity());
        try {
            //商品总价=商品数量 * 商品均价
            int goodNum = Integer.parseInt(productsEntity.getQuantity());
            double goodPrice = Double.parseDouble(productsEntity.getPrice());

            // The formatter follows the default locale, so separators vary; e.g. 1234.5 prints as
            // 1,234.5 in an English locale. At most two fraction digits are kept, so 3 × 0.1,
            // which is 0.30000000000000004 in double arithmetic, prints as 0.3.
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            df.setMaximumFractionDigits(2);
            holder.tvSumMoney.setText("￥" + df.format(goodNum * goodPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    class OrderViewHolder {
        TextView tvGoodName;
        TextView tvGoodNum;
        TextView tvSumMoney;
    }
}
