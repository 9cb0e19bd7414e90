/*
 * Draws a pill-shaped track colored by the checked state, with a white round knob at the right end
 * when on and at the left end when off. Lifting a finger toggles the state, redraws, notifies the
 * listener and then performs a click. There is no sliding animation or drag tracking.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关: 点击切换开/关, 切换后通知监听器. setChecked 只改状态不通知.
 */
public class SlideSwitchView extends View {

    private static final int COLOR_ON = 0xffff6f3d;
    private static final int COLOR_OFF = 0xffcccccc;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    // 开: 用户中心, MyFragment 先显示的一面
    private boolean isChecked = true;
    private OnSwitchChangedListener mListener;

    public SlideSwitchView(Context context) {
        this(context, null);
    }

    public SlideSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnChangeListener(OnSwitchChangedListener listener) {
        mListener = listener;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Preferred size is 52 by 30 dp, used unless the parent sets an exact or a smaller size.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height rounds both ends of the track into semicircles.
        float radius = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 圆形滑块: 开在右边, 关在左边
        float inset = h / 12f;
        // The knob centre sits one radius in from the chosen end, and the inset of h / 12 leaves a
        // ring of track color: h 60 gives a knob radius of 30 - 5 = 25.
        float cx = isChecked ? left + w - radius : left + radius;
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled switch neither consumes nor reacts to touches.
            return false;
        }
        // Every ACTION_UP toggles, even when the finger slid off the view before lifting.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isChecked = !isChecked;
            invalidate();
            if (mListener != null) {
                mListener.onSwitchChange(this, isChecked);
            }
            // Runs any click listener and accessibility click handling after the state and the
            // change listener are updated.
            performClick();
        }
        // Returning true for the down event is what lets the view receive the later up.
        return true;
    }

    public interface OnSwitchChangedListener {
        void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
    }
}
