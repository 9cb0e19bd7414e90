/*
 * Shows limited-sale goods in swipeable rows, each with a delete button in a hidden bottom panel.
 * BaseSwipeAdapter calls generateView once to inflate a row and wire its delete click. It calls
 * fillValues each time the row is bound to a position. fillValues stores that position in the
 * delete button's tag, and the click handler reads it from there. This adapter does not change the
 * list on delete; it only reports the position to the OnDeleteListener set by its owner.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.bean.my.StoreGood;

import java.util.List;

public class LimitGoodShowListAdapter extends BaseSwipeAdapter {

    private Context context;
    private List<StoreGood.DataEntity> listGood;
    private OnDeleteListener onDeleteListener;

    public LimitGoodShowListAdapter(Context context, List<StoreGood.DataEntity> listGood) {
        this.context = context;
        this.listGood = listGood;
    }

    @Override
    public int getCount() {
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
    public int getSwipeLayoutResourceId(int position) {
        // Must match the SwipeLayout id inside item_limit_sale_details so that the base adapter
        // can find each row's swipe layout.
        return R.id.sl_swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_limit_sale_details,parent,false);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.sl_swipe);
        // Every new row starts closed, so its delete panel is hidden.
        swipeLayout.close();
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_bottom_delete);
        // The delete button reports the position this view was last filled for. Nothing happens if
        // no listener is set.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDeleteListener!=null) {
                    onDeleteListener.delete((Integer) v.getTag());
                }
            }
        });
        return view;
    }

    @Override
    public void fillValues(int position, View view) {
        StoreGood.DataEntity product = listGood.get(position);
        // Set again on every bind because a row view may be reused for another position. Without
        // it, a click would report the position the view was created for.
        view.findViewById(R.id.tv_bottom_delete).setTag(position);
        ImageView ivGoodPic = (ImageView) view.findViewById(R.id.iv_good_pic);
        // Only the first image is shown. If it contains "wtdescwt", the part before the marker is
        // the URL. A null or empty list, or an empty first entry, shows the default picture.
        Glide.clear(ivGoodPic);
        ivGoodPic.setImageResource(R.drawable.icon_missing_image);
        List<String> images = product.getImages();
        if(images!=null&&images.size()>0) {
            String img = images.get(0);
            if(!TextUtils.isEmpty(img)) {
                String split = "wtdescwt";
                if(img.contains(split)) {
                    // For "b.pngwtdescwtLabel" only "b.png" is loaded; the caption is not shown in
                    // this row.
                    String[] strings = img.split(split);
                    Glide.with(context).load(strings[0])
                            .placeholder(R.drawable.icon_missing_image)
                            .error(R.drawable.icon_missing_image)
                            .centerCrop()
                            .into(ivGoodPic);
                } else {
                    Glide.with(context).load(img)
                            .placeholder(R.drawable.icon_missing_image)
                            .error(R.drawable.icon_missing_image)
                            .centerCrop()
                            .into(ivGoodPic);
                }
            }
        }
        TextView tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
        tvGoodName.setText(product.getName());
        TextView tvLimitNum = (TextView) view.findViewById(R.id.tv_limit_num);
        // Storage is shown as the limited quantity, so 50 gives "(限量:50份)".
        tvLimitNum.setText("(限量:"+product.getStorage()+"份)");
        TextView tvGoodLimitPrice = (TextView) view.findViewById(R.id.tv_limit_price);
        tvGoodLimitPrice.setText("￥"+product.getPrice());
        TextView tvGoodPrice = (TextView) view.findViewById(R.id.tv_good_price);
        // getPrice fills the limited price field and getM_price fills the 门市价 field, each after a
        // yuan sign.
        tvGoodPrice.setText("门市价:￥"+product.getM_price());
        TextView tvStoreSaleNum = (TextView) view.findViewById(R.id.tv_sale_num);
        tvStoreSaleNum.setText("已售"+product.getSale());
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
    /**
     * Receives the list position of the row whose delete button was tapped.
     */
    public interface OnDeleteListener {
        void delete(int position);
    }

}
