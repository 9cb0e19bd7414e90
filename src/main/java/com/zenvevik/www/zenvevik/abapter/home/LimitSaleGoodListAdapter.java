/*
 * Lists limited-sale goods together with their store's name and distance. The row count follows
 * the list size. getView recycles rows through a ViewHolder kept in the view's tag and rebinds
 * every field on each call, so a reused row shows only the current good.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;

import java.util.List;

public class LimitSaleGoodListAdapter extends BaseAdapter {

    private Context context;
    private List<StoreGood.DataEntity> listGood;

    public LimitSaleGoodListAdapter(Context context, List<StoreGood.DataEntity> listGood) {
        this.context = context;
        this.listGood = listGood;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a crash.
        return listGood==null?0:listGood.size();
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
        if(convertView!=null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_limit_sale,parent,false);
        }
        // A newly inflated view has no tag yet, so its holder is built once and stored there.
        // Later reuses find it in the tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder==null) {
            holder = new ViewHolder();
            holder.ivGoodPic = (ImageView) view.findViewById(R.id.iv_good_pic);
            holder.tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
            holder.tvLimitNum = (TextView) view.findViewById(R.id.tv_limit_num);
            holder.tvGoodLimitPrice = (TextView) view.findViewById(R.id.tv_limit_price);
            holder.tvGoodPrice = (TextView) view.findViewById(R.id.tv_good_price);
            holder.tvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
            holder.tvStoreDistance = (TextView) view.findViewById(R.id.tv_store_distance);
            holder.tvStoreSaleNum = (TextView) view.findViewById(R.id.tv_sale_num);
            view.setTag(holder);
        }
        StoreGood.DataEntity dataEntity = listGood.get(position);
        List<String> images = dataEntity.getImages();
        // The first image entry is loaded as-is, with no "wtdescwt" splitting. A null or empty
        // list, or an empty entry, shows the default picture.
        Glide.clear(holder.ivGoodPic);
        holder.ivGoodPic.setImageResource(R.drawable.icon_missing_image);
        if(images!=null&&images.size()>0) {
            String img = images.get(0);
            if(!TextUtils.isEmpty(img)) {
                Glide.with(context).load(img)
                        .placeholder(R.drawable.icon_missing_image)
                        .error(R.drawable.icon_missing_image)
                        .centerCrop()
                        .into(holder.ivGoodPic);
            }
        }
        holder.tvGoodName.setText(dataEntity.getName());
        // Store name and distance are shown as the entity returns them, with no formatting here.
        holder.tvStoreName.setText(dataEntity.getStore_name());
        // A storage of 30 shows "(限量30份)".
        holder.tvLimitNum.setText("(限量"+dataEntity.getStorage()+"份)");
        holder.tvStoreDistance.setText(dataEntity.getDistence());
        holder.tvStoreSaleNum.setText("已售"+dataEntity.getSale());
        // The store price gets "门市价:￥" and the limited price gets only "￥". An m_price of 99 and a
        // price of 59 give "门市价:￥99" and "￥59".
        holder.tvGoodPrice.setText("门市价:￥"+dataEntity.getM_price());
        holder.tvGoodLimitPrice.setText("￥"+dataEntity.getPrice());

        return view;
    }
    private static class ViewHolder{
        ImageView ivGoodPic;
        TextView tvGoodName;
        TextView tvLimitNum;
        TextView tvGoodLimitPrice;
        TextView tvGoodPrice;
        TextView tvStoreName;
        TextView tvStoreDistance;
        TextView tvStoreSaleNum;
    }
}
