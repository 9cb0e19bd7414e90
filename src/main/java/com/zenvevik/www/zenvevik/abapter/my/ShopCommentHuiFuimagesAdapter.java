/*
 * Shows images from a String array as 70dp square thumbnails that Glide loads into ImageViews
 * built in code.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvevik.www.zenvevik.R;

/**
 * 评价里的图片, 放在横向列表中一张张排开.
 */
public class ShopCommentHuiFuimagesAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. A null array gives zero items.
     */
    private String[] images;

    public ShopCommentHuiFuimagesAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            int size = dp(70);
            int gap = dp(6);
            // The view is 76dp wide, the 70dp image plus a 6dp gap. The right padding fills the
            // gap, which leaves the image area 70dp square and separates it from the next
            // thumbnail.
            iv.setLayoutParams(new ViewGroup.LayoutParams(size + gap, size));
            iv.setPadding(0, 0, gap, 0);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A new request on the same ImageView replaces the one left from the view's earlier use.
        // The placeholder shows while loading, and the error drawable appears if the load fails.
        Glide.with(context).load(images[position])
                .placeholder(R.drawable.icon_missing_image)
                .error(R.drawable.icon_load_fail)
                .centerCrop()
                .into(iv);
        return iv;
    }

    /**
     * Converts dp to pixels for the current screen density.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
