/*
 * Lists limited-sale goods inside a store view, showing each good's image, name, limited quantity,
 * prices and sales. The number of rows is not the list size but a separate count set through
 * setCount, so the owner can show just the first goods of the list. getView recycles row views
 * with a ViewHolder kept in the view's tag.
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

public class LimitSaleDetailsListAdapter extends BaseAdapter {

    private Context context;
    private List<StoreGood.DataEntity> listGood;

    /**
     * Starts at 0, so the list shows nothing until setCount is called.
     */
    private int count;

    public LimitSaleDetailsListAdapter(Context context, List<StoreGood.DataEntity> listGood) {
        this.context = context;
        this.listGood = listGood;
    }

    /**
     * Rows are read from listGood by position, so the count must not exceed the list size. With 10
     * goods, setCount(3) shows the first three. notifyDataSetChanged makes the list redraw with
     * the new count.
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_limit_good_show_in_store,parent,false);
        }
        // The holder kept in the tag lets a reused view skip the findViewById lookups.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder==null) {
            holder = new ViewHolder();
            holder.ivGoodPic = (ImageView) view.findViewById(R.id.iv_good_pic);
            holder.tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
            holder.tvLimitNum = (TextView) view.findViewById(R.id.tv_limit_num);
            holder.tvGoodLimitPrice = (TextView) view.findViewById(R.id.tv_limit_price);
            holder.tvGoodPrice = (TextView) view.findViewById(R.id.tv_good_price);
            holder.tvStoreSaleNum = (TextView) view.findViewById(R.id.tv_sale_num);
            view.setTag(holder);
        }
        StoreGood.DataEntity entity = listGood.get(position);
        List<String> images = entity.getImages();
        // Only the first image is shown. A "wtdescwt" suffix is stripped before loading. A missing
        // or empty image shows the default picture, not the previous one of a recycled row.
        Glide.clear(holder.ivGoodPic);
        holder.ivGoodPic.setImageResource(R.drawable.icon_missing_image);
        if(images!=null&&images.size()>0) {
            String img = images.get(0);
            if(!TextUtils.isEmpty(img)) {
                String split = "wtdescwt";
                if(img.contains(split)) {
                    String[] strings = img.split(split);
                    // With a marker, only the part before "wtdescwt" is the URL, so
                    // "c.jpgwtdescwtText" loads "c.jpg". A failed load on this path shows
                    // icon_load_fail, while a plain URL falls back to icon_missing_image.
                    Glide.with(context).load(strings[0])
                            .placeholder(R.drawable.icon_missing_image)
                            .error(R.drawable.icon_load_fail)
                            .centerCrop()
                            .into(holder.ivGoodPic);
                } else {
                    Glide.with(context).load(img)
                            .placeholder(R.drawable.icon_missing_image)
                            .error(R.drawable.icon_missing_image)
                            .centerCrop()
                            .into(holder.ivGoodPic);
                }
            }
        }
        holder.tvGoodName.setText(entity.getName());
        // A storage of 20 shows "(限量20份)", without the colon used in LimitGoodShowListAdapter.
        holder.tvLimitNum.setText("(限量"+entity.getStorage()+"份)");
        holder.tvGoodLimitPrice.setText("￥"+entity.getPrice());
        holder.tvGoodPrice.setText("门市价:￥"+entity.getM_price());
        // Sales are appended without a unit, so 7 gives "已售7".
        holder.tvStoreSaleNum.setText("已售"+entity.getSale());

        return view;
    }

    private static class ViewHolder{
        ImageView ivGoodPic;
        TextView tvGoodName;
        TextView tvLimitNum;
        TextView tvGoodLimitPrice;
        TextView tvGoodPrice;
        TextView tvStoreSaleNum;
    }
}
