/*
 * Draws a round check box: unchecked is a white circle with a light grey ring, and checked is a
 * solid accent circle with a white tick. The view is its own click listener, so each click goes
 * through setChecked, the same public setter callers use. setChecked redraws and notifies only
 * when the state actually changes.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框: 点击切换选中状态并通知监听器.
 */
public class SmoothCheckBox extends View implements View.OnClickListener {

    private static final int COLOR_CHECKED = 0xffff6f3d;
    private static final int COLOR_BORDER = 0xffdfdfdf;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private boolean isChecked;
    private OnCheckedChangeListener mListener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calling setOnClickListener from outside replaces this listener, and taps no longer
        // toggle the box.
        setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the same state again is ignored, so listeners are not called twice; calls from
        // code notify listeners just as clicks do.
        if (isChecked != checked) {
            isChecked = checked;
            invalidate();
            if (mListener != null) {
                mListener.onCheckedChanged(this, isChecked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        setChecked(!isChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Stroke is one twelfth of the side: a 22 dp box at density 2 is 44 px, so the stroke is
        // about 3.67 px and the radius 22 - 1.83 = 20.17.
        float stroke = size / 12f;
        // Pulling the radius in by half the stroke puts the ring's outer edge on the view's
        // bounds.
        float radius = size / 2f - stroke / 2f;
        if (isChecked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_CHECKED);
            // The checked circle has no ring, so half the stroke is added back to reach the same
            // outer edge as the unchecked ring.
            canvas.drawCircle(cx, cy, radius + stroke / 2f, paint);
            // 对勾
            float left = cx - size / 2f;
            float top = cy - size / 2f;
            tickPath.reset();
            // Tick points are fractions of the square: it starts 27 percent across and halfway
            // down, dips to 43 / 66 percent and rises to 73 / 36 percent.
            tickPath.moveTo(left + size * 0.27f, top + size * 0.50f);
            tickPath.lineTo(left + size * 0.43f, top + size * 0.66f);
            tickPath.lineTo(left + size * 0.73f, top + size * 0.36f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke * 1.2f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0xffffffff);
            canvas.drawPath(tickPath, paint);
        } else {
            // The white fill under the ring hides whatever lies behind the box.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(COLOR_BORDER);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
