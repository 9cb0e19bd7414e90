/*
 * Draws five star shapes in cells of equal width. Each star is first painted grey and then painted
 * again in the fill color, clipped to the share of the star that starCount covers, which shows
 * fractional stars. setStar clamps and shows a value without notifying. Touch input works only
 * when a listener is set and the view is enabled; it turns the x position into a whole star count
 * and reports each change.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条. setStar 显示分数(可带小数); 设置了监听器后可以触摸打分, 每次变化回调 onRatingChange.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = 0xffffb400;
    private static final int COLOR_EMPTY = 0xffe0e0e0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float starCount;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public void setStar(float star) {
        // Clamped to 0..5, so 7 shows five stars and -1 shows none.
        starCount = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int star = (int) (16 * density);
        int gap = (int) (4 * density);
        // Preferred width is five 16 dp stars plus four 4 dp gaps: at density 2 that is 160 + 32 =
        // 192 px, plus padding.
        int w = star * STAR_COUNT + gap * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        int h = star + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    /** 每颗星占的宽度(含间隔) */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A star takes at most 80 percent of its cell, leaving the rest as spacing, and is never
        // taller than the content height.
        float size = Math.min(cell * 0.8f, h);
        if (size <= 0) {
            return;
        }
        float cy = getPaddingTop() + h / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, size / 2f);
            paint.setColor(COLOR_EMPTY);
            canvas.drawPath(starPath, paint);
            // Share of star i to fill: with starCount 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float fill = Math.max(0, Math.min(1, starCount - i));
            if (fill > 0) {
                canvas.save();
                // The clip covers the left part of the star's bounding square, so a partial star
                // fills from its left edge.
                canvas.clipRect(cx - size / 2f, cy - size / 2f, cx - size / 2f + size * fill, cy + size / 2f);
                paint.setColor(COLOR_FILL);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        // Ten points 36 degrees apart, starting straight up at minus 90 degrees and alternating
        // between full radius and 40 percent of it, give a five-pointed star.
        float inner = outer * 0.4f;
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 没有监听器时只做展示, 不拦截触摸(列表条目里的评分条)
        if (mListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cell = cellWidth();
                if (cell <= 0) {
                    return true;
                }
                // Rounds up to the cell under the finger: x 10 px into 50 px cells gives 1, and x
                // 60 gives 2. The clamp keeps at least one star and at most five.
                int star = (int) Math.ceil((event.getX() - getPaddingLeft()) / cell);
                star = Math.max(1, Math.min(STAR_COUNT, star));
                // The comparison is against the float value, so a fractional rating from setStar
                // is replaced by the first touch.
                if (star != starCount) {
                    starCount = star;
                    invalidate();
                    mListener.onRatingChange(starCount);
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the finger drags
                    // across the stars.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
        }
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }
}
