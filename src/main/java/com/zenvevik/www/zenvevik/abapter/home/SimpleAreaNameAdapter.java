/*
 * Lists area names from a String array as single-line, centred text rows built in code.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 商圈选择弹窗的列表, 每行一个商圈名.
 */
public class SimpleAreaNameAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. A null array gives zero rows, while getItem and getView index it
     * directly.
     */
    private String[] areaNames;

    public SimpleAreaNameAdapter(Context context, String[] areaNames) {
        this.context = context;
        this.areaNames = areaNames;
    }

    @Override
    public int getCount() {
        return areaNames == null ? 0 : areaNames.length;
    }

    @Override
    public Object getItem(int position) {
        return areaNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever creates TextViews, so a recycled view can be cast back to one.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // 12dp converted to pixels and used as padding on all four sides.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(0xff333333);
            tv.setSingleLine(true);
        }
        // The text is set on every call, so a recycled row never keeps the previous name.
        tv.setText(areaNames[position]);
        return tv;
    }
}
