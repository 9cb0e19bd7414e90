/*
 * Lists reply strings from an array, one row each, in grey text with a reply label in front.
 */
package com.zenvevik.www.zenvevik.abapter.my;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 评价下面的商家回复列表, 每行一条回复.
 */
public class ShopCommentHuiFuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. A null array gives zero rows.
     */
    private String[] replies;

    public ShopCommentHuiFuAdapter(Context context, String[] replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies == null ? 0 : replies.length;
    }

    @Override
    public Object getItem(int position) {
        return replies[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    context.getResources().getDisplayMetrics());
            // 6dp of padding on the left and right and half that on the top and bottom, using
            // integer division. For example, 13px gives 6px vertically.
            tv.setPadding(padding, padding / 2, padding, padding / 2);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(0xff666666);
        }
        // The label is added on every bind, and the stored strings don't include it.
        tv.setText("商家回复：" + replies[position]);
        return tv;
    }
}
