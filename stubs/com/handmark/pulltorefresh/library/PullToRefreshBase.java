// Stand-in for the pull-to-refresh library: a vertical layout with a header above a refreshable
// view. Pulling down while that view is at its top shows the header; letting go past the header's
// height (or calling setRefreshing) starts a refresh, which onRefreshComplete ends.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist in this stub. The library also offers pulling from the end, from both
     * ends, and manual-only refreshing.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START
    }

    /**
     * The library's states also include OVERSCROLLING and MANUAL_REFRESHING, which this stub never
     * reports.
     */
    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean showViewWhileRefreshing = true;
    private OnPullEventListener<T> onPullEventListener;
    private OnRefreshListener<T> onRefreshListener;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is a plain line of text, where the library shows a loading layout with an
        // arrow and a progress indicator.
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first row at the top, so a pull may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Starts a refresh as a pull would, calling the refresh listener. */
    public void setRefreshing() {
        if (!isRefreshing()) {
            // A refresh started here reports REFRESHING to the pull listener, whereas the library
            // reports a separate MANUAL_REFRESHING state.
            setState(State.REFRESHING);
        }
    }

    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = Math.max(0, (int) ((event.getY() - downY) / 2));
                setHeaderHeight(distance);
                setState(distance > headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                return true;
        }
        return true;
    }

    private void setState(State newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        switch (newState) {
            case RESET:
                header.setVisibility(GONE);
                break;
            case PULL_TO_REFRESH:
                header.setText("下拉刷新");
                header.setVisibility(VISIBLE);
                break;
            case RELEASE_TO_REFRESH:
                header.setText("松开刷新");
                header.setVisibility(VISIBLE);
                break;
            case REFRESHING:
                header.setText("正在刷新...");
                setHeaderHeight(headerHeight);
                header.setVisibility(showViewWhileRefreshing ? VISIBLE : GONE);
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, Mode.PULL_FROM_START);
        }
        if (newState == State.REFRESHING && onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }
}
