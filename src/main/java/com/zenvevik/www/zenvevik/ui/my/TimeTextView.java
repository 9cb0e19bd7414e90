/*
 * Shows a day, hour, minute and second countdown and ticks it down through the view's own
 * postDelayed queue. setTimes loads the four fields and redraws, run starts the ticker loop, and
 * each tick decrements through computeTime, redraws and reposts until all fields reach zero.
 * Detaching from the window removes the pending tick and stops the loop.
 */
package com.zenvevik.www.zenvevik.ui.my;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字: setTimes 给出 {天, 时, 分, 秒}, run 之后每秒减一秒并刷新显示, 到 0 停止.
 */
public class TimeTextView extends TextView {

    /**
     * Borrows reset seconds and minutes to 59 and hours to 23, so values set above those are
     * counted down, not normalised.
     */
    private long mDay, mHour, mMin, mSecond;
    private boolean isRun;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that is still queued after the countdown has stopped.
            if (!isRun) {
                return;
            }
            computeTime();
            showTime();
            if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
                isRun = false;
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs at least four elements in day, hour, minute, second order; it only redraws and does
     * not start the countdown.
     */
    public void setTimes(long[] times) {
        mDay = times[0];
        mHour = times[1];
        mMin = times[2];
        mSecond = times[3];
        showTime();
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * 开始倒计时
     */
    public void run() {
        isRun = true;
        // Removing first keeps repeated run calls from stacking several tickers that would count
        // faster than once a second.
        removeCallbacks(ticker);
        showTime();
        postDelayed(ticker, 1000);
    }

    /**
     * 减一秒, 依次向分、时、天借位
     */
    private void computeTime() {
        // Example: 1 day 0:00:00 becomes 0 days 23:59:59; from 0 days 0:00:00 the day goes
        // negative and every field is pinned to zero.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                    if (mDay < 0) {
                        mDay = 0;
                        mHour = 0;
                        mMin = 0;
                        mSecond = 0;
                    }
                }
            }
        }
    }

    private void showTime() {
        setText(mDay + "天" + mHour + "小时" + mMin + "分" + mSecond + "秒");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick and clears isRun, so another run call is needed to restart.
        removeCallbacks(ticker);
        isRun = false;
    }
}
