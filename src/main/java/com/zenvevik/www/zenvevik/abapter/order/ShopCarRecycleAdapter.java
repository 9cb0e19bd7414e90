/*
 * Shows shopping-cart lines in a RecyclerView, each with a name, a quantity, a total, and plus and
 * minus buttons. The adapter never changes a quantity itself. The buttons only pass the bound
 * position to OnGoodAddClickListener or OnGoodSubClickListener. New numbers appear only after
 * whoever owns productList updates it and the rows are bound again.
 */
package com.zenvevik.www.zenvevik.abapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.order.ShopCarData;

import java.util.List;

public class ShopCarRecycleAdapter extends RecyclerView.Adapter<ShopCarRecycleAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied, so changes made by the caller show up on the next bind.
     */
    private List<ShopCarData.ListEntity> productList;
    private OnGoodAddClickListener onGoodAddClickListener;
    private OnGoodSubClickListener onGoodSubClickListener;

    public ShopCarRecycleAdapter(Context context, List<ShopCarData.ListEntity> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pop_car, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // quantity and total are converted with String.valueOf, which makes sure setText gets text
        // and is never read as a string resource id.
        ShopCarData.ListEntity listEntity = productList.get(position);
        holder.tvName.setText(listEntity.getName());
        holder.tvNum.setText(String.valueOf(listEntity.getQuantity()));
        holder.tvTotal.setText(String.valueOf(listEntity.getTotal()));
        // The click handlers capture the position from this bind. If items are inserted or removed
        // without the rows being rebound, a click reports the old index.
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, tapping plus or minus does nothing.
                if (onGoodAddClickListener != null) onGoodAddClickListener.onGoodAddClick(position);
            }
        });
        holder.ivSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoodSubClickListener != null) onGoodSubClickListener.onGoodSubClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty cart instead of throwing.
        return productList == null ? 0 : productList.size();
    }

    /**
     * Looks up the five child views once per created holder, so onBindViewHolder only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvNum;
        TextView tvTotal;
        ImageView ivAdd;
        ImageView ivSub;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = ((TextView) itemView.findViewById(R.id.tv_pop_good_name));
            tvNum = ((TextView) itemView.findViewById(R.id.tv_pop_good_num));
            tvTotal = ((TextView) itemView.findViewById(R.id.tv_pop_good_total));
            ivAdd = ((ImageView) itemView.findViewById(R.id.iv_pop_good_add));
            ivSub = ((ImageView) itemView.findViewById(R.id.iv_pop_good_sub));
        }
    }

    public interface OnGoodAddClickListener {
        void onGoodAddClick(int i);
    }

    /**
     * Can be set or replaced at any time because the click handler reads the field when the click
     * happens.
     */
    public void setOnGoodAddClickListener(OnGoodAddClickListener onGoodAddClickListener) {
        this.onGoodAddClickListener = onGoodAddClickListener;
    }

    public interface OnGoodSubClickListener {
        void onGoodSubClick(int i);
    }

    public void setOnGoodSubClickListener(OnGoodSubClickListener onGoodSubClickListener) {
        this.onGoodSubClickListener = onGoodSubClickListener;
    }
}
