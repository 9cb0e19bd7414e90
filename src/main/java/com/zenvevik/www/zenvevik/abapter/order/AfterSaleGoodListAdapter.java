/*
 * Binds an order's products into rows where goods are picked for after-sale service: each row
 * shows the product image, name and price, plus a spinner offering counts from 1 up to the
 * product's quantity. The spinner index chosen in each row is kept in a position-keyed map owned
 * by the adapter, so a row scrolled away and recycled comes back with the same choice. getView
 * reuses a recycled view and the holder cached in its tag before filling it.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.order.UserOrderInfo;
import com.zenvevik.www.zenvevik.ui.SmoothCheckBox;

import java.util.List;

public class AfterSaleGoodListAdapter extends BaseAdapter {
    private Context context;
    private List<UserOrderInfo.DataEntity.ProductsEntity> listGood;
    /**
     * Maps row position to the zero-based spinner index picked there; a missing key reads as 0,
     * the first entry, which stands for a count of 1.
     */
    private SparseIntArray selectedNum = new SparseIntArray();

    public AfterSaleGoodListAdapter(Context context, List<UserOrderInfo.DataEntity.ProductsEntity> listGood) {
        this.context = context;
        this.listGood = listGood;
    }

    @Override
    public int getCount() {
        return listGood == null ? 0 : listGood.size();
    }

    @Override
    public Object getItem(int position) {
        return listGood.get(position);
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
            view = LayoutInflater.from(context).inflate(R.layout.item_after_sale_good, parent, false);
        }
        // The holder is cached in the view's tag, so the findViewById lookups run only the first
        // time a given view is bound.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.smoothCheckBox = (SmoothCheckBox) view.findViewById(R.id.scb);
            holder.ivGoodPic = (ImageView) view.findViewById(R.id.iv_good_pic);
            holder.tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
            holder.tvGoodPrice = (TextView) view.findViewById(R.id.tv_good_price);
            holder.spinnerGoodNum = (Spinner) view.findViewById(R.id.spinner_good_num);

            view.setTag(holder);
        }
        UserOrderInfo.DataEntity.ProductsEntity productsEntity = listGood.get(position);
        if (productsEntity != null) {
            Glide.with(context)
                    .load(productsEntity.getImage())
                    .error(R.drawable.icon_missing_image)
                    .into(holder.ivGoodPic);
            holder.tvGoodName.setText(productsEntity.getName());
            holder.tvGoodPrice.setText(productsEntity.getPrice());

            // Quantity arrives as a string and must parse as a non-negative integer; for example
            // "3" gives the entries 1, 2 and 3, while "0" gives an empty spinner.
            int goodNum = Integer.parseInt(productsEntity.getQuantity());
            String[] mItems = new String[goodNum];
            for (int i = 0; i < mItems.length; i++) {
                mItems[i] = "    " + (i + 1) + "    ";
            }
            // With fewer than two entries there is nothing to choose, so the spinner is disabled;
            // the else branch must enable it again because a recycled view may have been disabled
            // for another product.
            if (mItems.length < 2) {
                holder.spinnerGoodNum.setEnabled(false);
            } else {
                holder.spinnerGoodNum.setEnabled(true);
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                    context, R.layout.item_spinner_text, mItems);
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner_text);
            holder.spinnerGoodNum.setAdapter(arrayAdapter);
            // Restores this row's earlier pick; the bounds check keeps a stored index from
            // pointing past the entries built for the current quantity.
            int savedNum = selectedNum.get(position, 0);
            if (savedNum < mItems.length) {
                holder.spinnerGoodNum.setSelection(savedNum);
            }
            // Copied into a final local because the callback's own position parameter, the spinner
            // entry, hides the row position.
            final int goodPosition = position;
            holder.spinnerGoodNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedNum.put(goodPosition, position);
                }


                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        return view;
    }

    private class ViewHolder {
        SmoothCheckBox smoothCheckBox;
        ImageView ivGoodPic;
        TextView tvGoodName;
        TextView tvGoodPrice;
        TextView tvGoodNum;
        Spinner spinnerGoodNum;
    }
}
