/*
 * Draws a 90-degree arc, centred in the padded area, that rotates while spinning is on. Each
 * onDraw moves the start angle forward by the elapsed uptime and schedules the next frame, so the
 * animation runs only through repeated draws. spin resets the clock so time spent stopped is not
 * counted, and stopSpinning clears the angle and stops drawing.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈等待控件: spin 开始转动, stopSpinning 停下并清空.
 */
public class ProgressWheel extends View {

    /** 每秒转过的角度 */
    private static final float DEGREES_PER_SECOND = 270f;
    /**
     * Sweep of the arc in degrees.
     */
    private static final float BAR_LENGTH = 90f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private boolean isSpinning;
    private float progress;
    private long lastTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setColor(0xffff6f3d);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void spin() {
        lastTime = SystemClock.uptimeMillis();
        isSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        isSpinning = false;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isSpinning) {
            return;
        }
        float stroke = barPaint.getStrokeWidth();
        // Subtracts the stroke width so the stroke, which is centred on the oval's edge, stays
        // inside the content box.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left, top, left + size, top + size);

        long now = SystemClock.uptimeMillis();
        // Scaling by elapsed time keeps the rate the same at any frame rate: 16 ms gives 16 × 270
        // / 1000 = 4.32 degrees. The modulo keeps the angle below 360.
        progress = (progress + (now - lastTime) * DEGREES_PER_SECOND / 1000f) % 360f;
        lastTime = now;
        // Subtracting 90 starts angle zero at the top instead of the 3 o'clock position Canvas
        // uses.
        canvas.drawArc(circleBounds, progress - 90, BAR_LENGTH, false, barPaint);
        // Requests the next frame; once isSpinning is false, onDraw returns before reaching this,
        // which ends the loop.
        postInvalidateOnAnimation();
    }
}
