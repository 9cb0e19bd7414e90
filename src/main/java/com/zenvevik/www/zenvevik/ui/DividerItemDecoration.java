/*
 * Draws one divider after each RecyclerView item and reserves space for it. getItemOffsets adds
 * the divider size below each item in vertical mode, or to its right otherwise. onDraw paints the
 * divider into that gap for every attached child. Both take the size from dividerSize, so the
 * painted line and the reserved gap always match.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的分割线, 取主题里的 listDivider; 竖直列表画在条目下方, 水平列表画在条目右侧.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // A theme without listDivider yields null, which is replaced by a light gray
        // ColorDrawable.
        mDivider = a.getDrawable(0);
        a.recycle();
        if (mDivider == null) {
            mDivider = new ColorDrawable(0xffe5e5e5);
        }
        mOrientation = orientation;
    }

    private int dividerSize(boolean vertical) {
        // A ColorDrawable reports -1 as its intrinsic size, so any non-positive size falls back to
        // 1 pixel.
        int size = vertical ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than LinearLayoutManager.VERTICAL is drawn as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // The divider spans the parent's width inside its padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int size = dividerSize(true);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the item's bottom margin and follows its translationY, so
            // it moves with the item during animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + size);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int size = dividerSize(false);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider is placed past the item's right margin and follows its translationX,
            // spanning the parent's height inside its padding.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            mDivider.setBounds(left, top, left + size, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item, including the last, gets the bottom gap.
            outRect.set(0, 0, 0, dividerSize(true));
        } else {
            outRect.set(0, 0, dividerSize(false), 0);
        }
    }
}
