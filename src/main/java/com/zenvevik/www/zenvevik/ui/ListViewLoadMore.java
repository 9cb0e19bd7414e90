/*
 * Turns a ListView into an endless list by registering itself as its own scroll listener. When the
 * footer row, the last position, becomes visible during a scroll or when scrolling stops, it shows
 * a spinner and calls OnLoadMoreListener.onLoad. The isLoading flag blocks further calls until the
 * caller invokes loadComplete, which hides the spinner again. A scroll listener set from outside
 * is stored and receives every event after the internal check.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的 ListView: 滑到底部时显示底部的"加载更多"并回调 onLoad,
 * 数据回来后调用 loadComplete 收起底部.
 */
public class ListViewLoadMore extends ListView implements AbsListView.OnScrollListener {

    private LinearLayout footer;
    private LinearLayout footerContent;
    private boolean isLoading;
    /**
     * Holds the latest scroll state so onScroll can tell an actual scroll from a layout pass.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnLoadMoreListener mLoadMoreListener;
    private OnScrollListener mUserScrollListener;

    public ListViewLoadMore(Context context) {
        super(context);
        init(context);
    }

    public ListViewLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footer = createFooter(context);
        // Only the inner row is hidden; the outer footer stays in the list, so it always holds the
        // last position that checkLoadMore compares against.
        footerContent = (LinearLayout) footer.getChildAt(0);
        footerContent.setVisibility(View.GONE);
        // The footer is added as not selectable, so it cannot be clicked or selected as an item.
        addFooterView(footer, null, false);
        // Calls super so the override below does not store this view as the outside listener.
        super.setOnScrollListener(this);
    }

    /**
     * 底部视图: 外层常驻, 里层(转圈 + "加载更多")加载时才显示.
     */
    private static LinearLayout createFooter(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout outer = new LinearLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        content.setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progressBar);
        TextView text = new TextView(context);
        text.setText("加载更多");
        text.setTextColor(0xff999999);
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        outer.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return outer;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void loadComplete() {
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Checks again when scrolling settles, so a list resting at the bottom still triggers a
        // load.
        if (scrollState == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 手指拖动或惯性滑动中到达底部; 布局时(未在滑动)不触发, 免得第一页刚显示就去加载下一页
        if (mScrollState != SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void checkLoadMore() {
        // Skips while a load is pending, when there is no listener, or when there are no rows;
        // with an empty adapter the footer would otherwise be the last visible item straight away.
        if (isLoading || mLoadMoreListener == null || getAdapter() == null || getAdapter().isEmpty()) {
            return;
        }
        // getCount includes the footer, so this holds once the footer row is on screen; with 20
        // data rows and no headers the footer is position 20 and getCount() - 1 is 20.
        if (getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            footerContent.setVisibility(View.VISIBLE);
            mLoadMoreListener.onLoad();
        }
    }

    public interface OnLoadMoreListener {
        void onLoad();
    }
}
