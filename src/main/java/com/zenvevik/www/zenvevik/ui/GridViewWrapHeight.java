/*
 * Makes a GridView measure tall enough to show every row by replacing the parent's height
 * constraint with a very large AT_MOST bound before the standard measurement runs.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度包住全部格子的 GridView, 用在列表条目或 ScrollView 里.
 */
public class GridViewWrapHeight extends GridView {

    public GridViewWrapHeight(Context context) {
        super(context);
    }

    public GridViewWrapHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWrapHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size within the 30 bits a MeasureSpec keeps for size,
        // because the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
