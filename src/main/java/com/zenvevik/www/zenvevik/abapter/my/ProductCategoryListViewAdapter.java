/*
 * Lists product categories in two modes chosen by setFromChoseCategoryActivity. In choose mode,
 * each row is one category with a selection icon, and the row at chosePosition shows the selected
 * icon. Otherwise a leading "全部" (all) row comes first and every category shifts down by one. Set
 * the mode before the list is bound, because getCount, getItem and getView all read it. Each row's
 * count text is the fixed "共0件商品" (0 products) string.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.ProductCategory;

import java.util.List;

/**
 * PACKAGE_NAME:com.zenvevik.www.zenvevik.abapter.my
 */
public class ProductCategoryListViewAdapter extends BaseAdapter {
    private Context context;
    private List<ProductCategory.DataEntity> categoryList;
    private boolean isFromChoseCategoryActivity;
    /**
     * -1 means nothing is chosen; the value is only compared in choose mode, where positions equal
     * category indexes.
     */
    private int chosePosition = -1;

    public ProductCategoryListViewAdapter(Context context, List<ProductCategory.DataEntity> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        // Outside choose mode the count adds one for the all row: 3 categories give 4 rows, and a
        // null list gives 1.
        return isFromChoseCategoryActivity?(categoryList == null ? 0 : categoryList.size()) : 1+(categoryList == null ? 0 : categoryList.size());
    }

    @Override
    public Object getItem(int position) {
        if (isFromChoseCategoryActivity) {
            return categoryList.get(position);
        }
        // Row 0 is the "全部" row and has no category.
        return position == 0 ? null : categoryList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_product_category, viewGroup, false);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvCategory = (TextView) view.findViewById(R.id.tv_category_name);
            holder.tvNum = (TextView) view.findViewById(R.id.tv_product_num);
            holder.ivChoseStatus = (ImageView) view.findViewById(R.id.iv_chose_status);
            view.setTag(holder);
        }

        if (isFromChoseCategoryActivity) {
            ProductCategory.DataEntity dataEntity = categoryList.get(position);
            holder.tvCategory.setText(dataEntity.getCategory_name());
            holder.ivChoseStatus.setVisibility(View.VISIBLE);
            // Every row first gets the unselected icon and only chosePosition swaps in the
            // selected one, so a recycled row does not keep an old selection.
            Glide.with(context).load(R.drawable.icon_pay_circle).into(holder.ivChoseStatus);
            if (position == chosePosition){
                Glide.with(context).load(R.drawable.icon_pay_selected).into(holder.ivChoseStatus);
            }
        } else {
            holder.ivChoseStatus.setVisibility(View.GONE);
            if (position == 0){
                holder.tvCategory.setText("全部");
            }else {
                // Rows after the first map to index position - 1, so row 1 shows category 0.
                ProductCategory.DataEntity dataEntity = categoryList.get(position - 1);
                holder.tvCategory.setText(dataEntity.getCategory_name());
            }
        }
        holder.tvNum.setText("共0件商品");
        return view;
    }

    private static class ViewHolder {
        TextView tvCategory;
        TextView tvNum;
        ImageView ivChoseStatus;
    }

    public void setFromChoseCategoryActivity(boolean fromChoseCategoryActivity) {
        isFromChoseCategoryActivity = fromChoseCategoryActivity;
    }

    /**
     * Notifies the list at once so the new selection is drawn.
     */
    public void setChosePosition(int chosePosition) {
        this.chosePosition = chosePosition;
        notifyDataSetChanged();
    }

    public int getChosePosition() {
        return chosePosition;
    }

}
