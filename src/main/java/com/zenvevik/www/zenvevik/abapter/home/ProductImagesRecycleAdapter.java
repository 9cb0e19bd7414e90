/*
 * Builds fixed-width product cards for a RecyclerView in code: a 100dp square image, a one-line
 * name and a price. onCreateViewHolder creates the views and passes them straight to
 * ProductHolder, so onBindViewHolder fills them without any lookups. A tap is reported to the
 * optional OnItemClickListener with the item's adapter position at the moment of the tap.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;

import java.util.List;

/**
 * 店铺详情里横向排开的商品: 图片、名称、价格, 点击回调商品在列表中的位置.
 */
public class ProductImagesRecycleAdapter extends RecyclerView.Adapter<ProductImagesRecycleAdapter.ProductHolder> {

    private Context context;
    /**
     * Held by reference. If it is null, getItemCount reports zero and no bind happens.
     */
    private List<StoreGood.DataEntity> products;
    /**
     * Optional. When it is not set, taps on a card do nothing.
     */
    private OnItemClickListener mListener;

    public ProductImagesRecycleAdapter(Context context, List<StoreGood.DataEntity> products) {
        this.context = context;
        this.products = products;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(dp(5), dp(5), dp(5), dp(5));
        // The card is 110dp wide: the 100dp image plus 5dp of padding on each side. Its height
        // wraps the image and the two text lines.
        item.setLayoutParams(new RecyclerView.LayoutParams(dp(110), ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView ivImage = new ImageView(context);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(ivImage, new LinearLayout.LayoutParams(dp(100), dp(100)));
        TextView tvName = new TextView(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvName.setTextColor(0xff333333);
        tvName.setSingleLine(true);
        tvName.setPadding(0, dp(4), 0, 0);
        item.addView(tvName);
        TextView tvPrice = new TextView(context);
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvPrice.setTextColor(0xffff6f3d);
        item.addView(tvPrice);
        return new ProductHolder(item, ivImage, tvName, tvPrice);
    }

    @Override
    public void onBindViewHolder(final ProductHolder holder, int position) {
        StoreGood.DataEntity product = products.get(position);
        // The placeholder shows while the image loads, and the error drawable replaces it if the
        // load fails.
        Glide.with(context).load(product.getImage())
                .placeholder(R.drawable.icon_missing_image)
                .error(R.drawable.icon_load_fail)
                .centerCrop()
                .into(holder.ivImage);
        holder.tvName.setText(product.getName());
        // The price string is shown as it comes, after a yuan sign, with no number formatting.
        holder.tvPrice.setText("￥" + product.getM_price());
        // Each bind sets a new listener, which replaces the one from the item this card showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at tap time, not taken from the bind, so it stays
                    // correct after items above are inserted or removed. It can be NO_POSITION
                    // (-1) while a layout is pending, and that value is passed on unchanged.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Converts dp to pixels. For example, at density 2.0, dp(110) gives 220.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Keeps the three child views so that binding never searches the view tree.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView tvPrice;

        ProductHolder(View itemView, ImageView ivImage, TextView tvName, TextView tvPrice) {
            super(itemView);
            this.ivImage = ivImage;
            this.tvName = tvName;
            this.tvPrice = tvPrice;
        }
    }

    /**
     * Receives the adapter position of the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
