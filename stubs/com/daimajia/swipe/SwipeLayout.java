// Stand-in for the swipe layout library: a layout whose last child (the surface) slides left under
// a horizontal drag to reveal the first child (the bottom view, kept at the right edge behind it).
// A tap that is not a drag closes an open layout, or clicks the row when it sits in a list.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int width = right - left;
            bottomView.layout(width - bottomView.getMeasuredWidth(), 0, width, bottom - top);
        }
        showBottom();
    }

    public boolean isOpen() {
        View surface = getSurfaceView();
        return surface != null && surface.getTranslationX() != 0;
    }

    /**
     * This opens only to the left, by the bottom view's width. The library can also open toward
     * other edges, chosen by its drag edge.
     */
    public void open() {
        View bottomView = getBottomView();
        if (bottomView != null) {
            slideTo(-bottomView.getWidth(), true);
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        slideTo(0, smooth);
    }

    private void slideTo(float translation, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.animate().cancel();
        if (smooth) {
            surface.animate().translationX(translation).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    showBottom();
                }
            });
            View bottomView = getBottomView();
            if (bottomView != null) {
                bottomView.setVisibility(VISIBLE);
            }
        } else {
            surface.setTranslationX(translation);
            showBottom();
        }
    }

    private void showBottom() {
        View bottomView = getBottomView();
        if (bottomView != null) {
            bottomView.setVisibility(isOpen() ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
            if (isOpen()) {
                close();
            } else {
                clickRow();
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    private void track(MotionEvent event) {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null || bottomView == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    surface.animate().cancel();
                    float translation = Math.max(-bottomView.getWidth(), Math.min(0, startTranslation + dx));
                    surface.setTranslationX(translation);
                    bottomView.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // This stub settles a released drag by position alone: with a 200 px bottom
                    // view, a release at -120 opens and one at -80 closes. The library also weighs
                    // the fling velocity.
                    if (surface.getTranslationX() < -bottomView.getWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                }
                break;
        }
    }

    private void clickRow() {
        performClick();
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
