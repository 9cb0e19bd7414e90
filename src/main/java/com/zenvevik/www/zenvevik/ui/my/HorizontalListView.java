/*
 * Lays out adapter items in one horizontal row and scrolls them by drag and fling. Each layout
 * pass moves every child to the recycle list and sums all item widths, measuring only positions
 * whose width is not cached, to find the rightmost offset. It then clamps the requested offset and
 * adds only the items that overlap the visible width. Drags and flings change mNextX and request a
 * layout, and while the Scroller runs each layout posts another one. Taps and long presses map the
 * touched child back to its adapter position through mFirstPosition.
 */
package com.zenvevik.www.zenvevik.ui.my;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 横向列表: 条目从左到右排开, 手指拖动或快速滑动左右滚动, 点击条目回调 OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Drives fling animation; onLayout reads its current X while it is still running.
     */
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /** 已经测量过的条目宽度, 数据变化时清空 */
    private final SparseIntArray mWidths = new SparseIntArray();
    /**
     * Holds views taken off screen or measured only for size; obtainView reuses the newest one
     * whose recorded type matches.
     */
    private final List<View> mRecycled = new ArrayList<>();
    /** 每个由 adapter 创建的 View 对应的条目类型 */
    private final Map<View, Integer> mViewTypes = new WeakHashMap<>();
    /**
     * Scratch rectangle reused by childIndexAt so a hit test allocates nothing.
     */
    private final Rect mRect = new Rect();
    /**
     * Offset used at the last layout; mNextX is the requested offset, clamped into 0..mMaxX and
     * copied here in onLayout.
     */
    private int mCurrentX;
    private int mNextX;
    /**
     * Largest scroll offset; Integer.MAX_VALUE means unknown until the next layout sums the
     * widths.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * Adapter position of child 0; child index i maps to position mFirstPosition + i because
     * visible items are added in consecutive order.
     */
    private int mFirstPosition;
    private boolean mDataChanged;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only flags the change and keeps the scroll offset; cached widths and mMaxX are
            // cleared at the next onLayout.
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Unlike onChanged, invalidation drops the scroll position, cached widths and children
            // entirely.
            reset();
            requestLayout();
        }
    };

    private final Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its changes stop triggering layouts of this
        // view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reset();
        requestLayout();
    }

    /**
     * Stops any fling, returns to offset 0 and forgets widths and recycled views; it detaches
     * children without requesting layout, so callers request it afterwards.
     */
    private void reset() {
        mScroller.forceFinished(true);
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mFirstPosition = 0;
        mWidths.clear();
        mRecycled.clear();
        removeAllViewsInLayout();
    }

    /**
     * No selection is tracked; both selection methods do nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an EXACTLY height the superclass result stands; otherwise item 0 decides, e.g. a
        // 100 px item with 8 px top and bottom padding gives 116, capped by the AT_MOST size.
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // 高度不固定时取第一个条目的高度
            View child = obtainView(0);
            measureItem(child, heightMeasureSpec);
            // The measured view goes to the recycle list so the next layout can reuse it.
            mRecycled.add(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    /**
     * Scans the recycle list from the end, dropping views whose type is unknown or negative and
     * taking the first view of the position's type; a negative position type never gets a convert
     * view. The returned view's type is recorded for later matching.
     */
    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View convert = null;
        for (int i = mRecycled.size() - 1; i >= 0; i--) {
            Integer t = mViewTypes.get(mRecycled.get(i));
            if (t == null || t < 0) {
                mRecycled.remove(i);
            } else if (convert == null && type >= 0 && t == type) {
                convert = mRecycled.remove(i);
            }
        }
        View child = mAdapter.getView(position, convert, this);
        mViewTypes.put(child, type);
        return child;
    }

    /**
     * Width is exact when the layout width is positive, otherwise unconstrained so the item
     * reports its natural width. Height is the positive layout height, unconstrained under an
     * unconstrained parent, or else the parent height minus vertical padding: EXACTLY for
     * MATCH_PARENT under an EXACTLY parent, AT_MOST otherwise.
     */
    private void measureItem(View child, int parentHeightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            child.setLayoutParams(lp);
        }
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(parentHeightSpec) == MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            int available = Math.max(0, MeasureSpec.getSize(parentHeightSpec) - getPaddingTop() - getPaddingBottom());
            heightSpec = MeasureSpec.makeMeasureSpec(available,
                    lp.height == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(parentHeightSpec) == MeasureSpec.EXACTLY
                            ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 回收当前所有子 View, 按新的滚动位置重新排
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        // Clearing the widths forces every item to be remeasured below after an adapter change.
        if (mDataChanged) {
            mDataChanged = false;
            mWidths.clear();
            mMaxX = Integer.MAX_VALUE;
        }
        // While a fling runs, its current position replaces the requested offset.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        int count = mAdapter.getCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);

        // 先找出所有条目的总宽度(只测量还不知道宽度的条目), 以确定能滚到的最右位置
        int total = 0;
        for (int pos = 0; pos < count; pos++) {
            int w = mWidths.get(pos, -1);
            if (w < 0) {
                View child = obtainView(pos);
                measureItem(child, heightSpec);
                w = child.getMeasuredWidth();
                mWidths.put(pos, w);
                mRecycled.add(child);
            }
            total += w;
        }
        // Example: widths 200, 300 and 400 in a 500 px content area give total 900 and mMaxX 400;
        // when the content area is wider than the total, mMaxX is 0.
        mMaxX = Math.max(0, total - width);
        // An out-of-range offset is clamped and any fling is stopped so it cannot keep pushing
        // past the edge.
        if (mNextX < 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        } else if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        mCurrentX = mNextX;

        int x = getPaddingLeft() - mCurrentX;
        mFirstPosition = 0;
        boolean firstFound = false;
        for (int pos = 0; pos < count; pos++) {
            int w = mWidths.get(pos);
            // An item is added if any part overlaps the content area. Example: padding 0,
            // mCurrentX 250, widths 200/300/400, width 500: item 0 spans -250..-50 and is skipped,
            // items 1 and 2 are added, mFirstPosition becomes 1.
            if (x + w > getPaddingLeft() && x < getPaddingLeft() + width) {
                if (!firstFound) {
                    mFirstPosition = pos;
                    firstFound = true;
                }
                View child = obtainView(pos);
                measureItem(child, heightSpec);
                // Passing true for preventRequestLayout keeps the add from triggering another
                // layout while this one runs.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                int childTop = getPaddingTop();
                child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            } else if (firstFound) {
                break;
            }
            x += w;
        }
        // Schedules the next layout so the fling keeps advancing frame by frame.
        if (!mScroller.isFinished()) {
            post(mRequestLayout);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first and the gesture detector always sees it too, so a drag that
        // starts on a clickable child still scrolls.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down stops a fling; returning true marks the down as handled so the rest of
            // the gesture keeps arriving.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getParent() != null) {
                // Keeps parent views from intercepting the drag once it has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is positive when the finger moves left, which raises the offset and
            // reveals items to the right.
            mNextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated so a leftward fling raises the offset; the fling is bounded to
            // 0..mMaxX.
            mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = childIndexAt(e);
            if (index >= 0) {
                int position = mFirstPosition + index;
                performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = childIndexAt(e);
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (index >= 0 && listener != null) {
                int position = mFirstPosition + index;
                listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position,
                        mAdapter.getItemId(position));
            }
        }
    }

    /**
     * Returns the index of the first child whose hit rectangle contains the touch point, or -1 if
     * none does.
     */
    private int childIndexAt(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(mRect);
            if (mRect.contains((int) e.getX(), (int) e.getY())) {
                return i;
            }
        }
        return -1;
    }
}
