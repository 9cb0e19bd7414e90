/*
 * Draws 28 index symbols in equal vertical cells and maps the touch y to a cell index. Down and
 * move events report a letter only when the finger enters a new cell, and up or cancel clears the
 * highlight. touchIndex is the state shared between drawing and touch handling.
 */
package com.zenvevik.www.zenvevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条: "↑"、A-Z、"#" 自上而下均分高度, 手指按到哪个字母就回调哪个字母.
 */
public class QuickIndexBar extends View {

    private static final String[] LETTERS = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touchIndex = -1;
    private OnLetterTouchListener mListener;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetterTouchListener(OnLetterTouchListener listener) {
        mListener = listener;
    }

    private float cellHeight() {
        // Padded height divided by 28; 560 px of content gives 20 px cells.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            // Subtracting the average of the negative ascent and the positive descent moves the
            // baseline down so each glyph looks centred in its cell.
            float y = getPaddingTop() + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            paint.setColor(i == touchIndex ? 0xffff6f3d : 0xff666666);
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = cellHeight();
                // Avoids dividing by zero before the view has a height.
                if (cell > 0) {
                    // The cast truncates toward zero, so a y slightly above the top padding still
                    // maps to 0. With 20 px cells, a y 45 px below the padding gives index 2, the
                    // letter B.
                    int index = (int) ((event.getY() - getPaddingTop()) / cell);
                    // Further events in the same cell do not notify again, and positions below the
                    // last cell are ignored.
                    if (index >= 0 && index < LETTERS.length && index != touchIndex) {
                        touchIndex = index;
                        invalidate();
                        if (mListener != null) {
                            mListener.onLetterTouch(LETTERS[index]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                break;
        }
        // Always consumes the event so the bar keeps receiving moves after the down.
        return true;
    }

    public interface OnLetterTouchListener {
        void onLetterTouch(String letter);
    }
}
