/*
 * Draws a copy of the current section's header over the top of the list after the normal children
 * are drawn. dispatchDraw walks back from the first visible adapter position to the nearest item
 * of a pinned type. It gets a measured and laid-out view for that item from obtainPinnedView,
 * which caches the last one, and slides it up when the next header row reaches it. setAdapter and
 * handleDataChanged reset the cache so stale content is not drawn.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带吸顶分组头的 ListView: 适配器实现 PinnedSectionListAdapter 指明哪种条目是分组头,
 * 当前分组的头固定画在列表顶部, 下一个分组头到来时把它顶上去. 上拉加载更多同 ListViewLoadMore.
 */
public class PinnedSectionListView extends ListViewLoadMore {

    private PinnedSectionListAdapter mPinnedAdapter;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedViewType = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adapters that do not implement the interface turn pinning off; dispatchDraw returns
        // early while this is null.
        mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        pinnedView = null;
        pinnedPosition = -1;
        pinnedViewType = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        // Takes adapter positions, not counting list header views; out-of-range values count as
        // not pinned, which bounds the backward search and the look-ahead loop, including footer
        // positions.
        return position >= 0 && position < mPinnedAdapter.getCount()
                && mPinnedAdapter.isItemViewTypePinned(mPinnedAdapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        // Converts the list position to an adapter position by removing header views; a negative
        // result means a header view is at the top, so nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= mPinnedAdapter.getCount()) {
            return;
        }
        // 第一个可见条目本身是分组头且完整露出时, 不用另画
        if (isPinned(first) && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        // Scans up to the header of the section that holds the first visible item; with headers at
        // 0 and 5 and first = 7, section becomes 5.
        int section = first;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        View view = obtainPinnedView(section);
        // offset is the y at which the pinned view is drawn, starting at the top padding.
        int offset = getPaddingTop();
        // 下一个分组头顶到吸顶头的底部时, 吸顶头跟着上移
        for (int i = 1; i < getChildCount(); i++) {
            // Only the first header below the top row matters. If its top lies within the pinned
            // view's height, the pinned view is pushed up by the overlap: with height 40, padding
            // 0 and the next header at top 25, offset becomes -15.
            if (isPinned(first + i)) {
                int top = getChildAt(i).getTop();
                if (top < offset + view.getHeight()) {
                    offset = top - view.getHeight();
                }
                break;
            }
        }
        int save = canvas.save();
        // Clips to the padded area so the pushed-up part is not drawn over the top padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
        canvas.translate(getPaddingLeft(), offset);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    private View obtainPinnedView(int position) {
        int viewType = mPinnedAdapter.getItemViewType(position);
        // Reuses the cached view only when the same position and view type were built last time;
        // handleDataChanged clears the position to force a rebuild.
        if (pinnedView != null && pinnedPosition == position && pinnedViewType == viewType) {
            return pinnedView;
        }
        // A cached view of the same type is handed to the adapter as convertView.
        View convert = pinnedViewType == viewType ? pinnedView : null;
        View view = mPinnedAdapter.getView(position, convert, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed layout height is used exactly; otherwise the view is measured UNSPECIFIED and
        // takes its natural height.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        // The view is never attached to the list, so it is laid out here to give it a size before
        // it is drawn.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
        pinnedViewType = viewType;
        return view;
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // 数据变了, 吸顶头的内容要重新取
        pinnedPosition = -1;
    }

    /**
     * 分组列表的适配器: 返回 true 的条目类型作为分组头吸顶.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
