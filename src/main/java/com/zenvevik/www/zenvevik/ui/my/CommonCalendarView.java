/*
 * Renders a month calendar from views built once in code and updated in place: a header with
 * previous and next arrows, a row of weekday labels starting on Sunday, and a grid of 42 cells.
 * refresh lays out mYear and mMonth. It greys out and disables days outside the min and max dates,
 * marks today with a filled circle, lets the controller decorate cells that have data and sets
 * click handlers. init must be called after setMinDate and setMaxDate, since it clamps the
 * starting month to them and draws for the first time; before init the grid stays empty.
 * changeMonth will not move to a month with no selectable day.
 */
package com.zenvevik.www.zenvevik.ui.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历: 顶部左右翻月, 下面是星期行和 6 x 7 的日期格. 只能在 setMinDate / setMaxDate 之间选日期,
 * 点中某天回调 DatePickerController.onDayOfMonthSelected(年, 月(1-12), 日); 数据源里有这天的数据时
 * 另外回调 onDayOfMonthAndDataSelected. 数据源的键是 "yyyy-MM-dd".
 */
public class CommonCalendarView extends LinearLayout {

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_MAIN = 0xff23b7c1;

    /**
     * Supplies the year cap, the data source and the callbacks; stays null until init.
     */
    private DatePickerController mController;
    /**
     * Bounds for selectable days: the minimum is compared from the start of its day and the
     * maximum at its exact time, and null means no bound.
     */
    private Date mMinDate;
    private Date mMaxDate;
    /** 当前显示的年月, 月份 0-11 */
    private int mYear;
    private int mMonth;

    private TextView tvTitle;
    private TextView tvPrev;
    private TextView tvNext;
    /**
     * Six rows of seven cells fit any month: a 31-day month that starts on Saturday needs 6 + 31 =
     * 37 cells.
     */
    private final TextView[] dayCells = new TextView[42];

    public CommonCalendarView(Context context) {
        this(context, null);
    }

    public CommonCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        buildViews(context);
        // Shows the current month by default; init replaces it.
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH);
    }

    public void setMinDate(Date minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        mMaxDate = maxDate;
    }

    public void init(DatePickerController controller) {
        mController = controller;
        Calendar cal = Calendar.getInstance();
        // Starts on today moved into the allowed range, so a min date in a later month opens the
        // calendar on that month.
        if (mMinDate != null && cal.getTime().before(mMinDate)) {
            cal.setTime(mMinDate);
        }
        if (mMaxDate != null && cal.getTime().after(mMaxDate)) {
            cal.setTime(mMaxDate);
        }
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        refresh();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void buildViews(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        tvPrev = headerText(context, "<");
        tvTitle = headerText(context, "");
        tvNext = headerText(context, ">");
        header.addView(tvPrev, new LayoutParams(dp(48), dp(44)));
        header.addView(tvTitle, new LayoutParams(0, dp(44), 1));
        header.addView(tvNext, new LayoutParams(dp(48), dp(44)));
        addView(header);
        tvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        LinearLayout weekRow = new LinearLayout(context);
        for (String week : WEEKS) {
            TextView tv = new TextView(context);
            tv.setText(week);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xff999999);
            weekRow.addView(tv, new LayoutParams(0, dp(32), 1));
        }
        addView(weekRow);

        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                line.addView(cell, new LayoutParams(0, dp(40), 1));
                dayCells[row * 7 + col] = cell;
            }
            addView(line);
        }
    }

    private TextView headerText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(0xff333333);
        return tv;
    }

    private void changeMonth(int delta) {
        Calendar cal = Calendar.getInstance();
        // clear zeroes the time fields, and starting from day 1 makes the add move exactly one
        // calendar month.
        cal.clear();
        cal.set(mYear, mMonth, 1);
        cal.add(Calendar.MONTH, delta);
        // The move is dropped when the target month has no selectable day, so the arrows stop at
        // the ends of the range.
        if (!monthInRange(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH))) {
            return;
        }
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        refresh();
    }

    /** 该月是否有可选的日子 */
    private boolean monthInRange(int year, int month) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        Calendar last = (Calendar) first.clone();
        // last holds midnight of the month's final day and is used for the min-date check.
        last.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
        // A positive year cap from the controller blocks every later year; zero or less means no
        // cap. It sets only an upper limit.
        if (mController != null && mController.getMaxYear() > 0 && year > mController.getMaxYear()) {
            return false;
        }
        // A month qualifies if its last day is not before the min date's day and its first day is
        // not after the max date; a min date on the 15th rejects the month before and keeps its
        // own month.
        return !(mMinDate != null && last.getTime().before(startOfDay(mMinDate)))
                && !(mMaxDate != null && first.getTime().after(mMaxDate));
    }

    private static Date startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Truncating to midnight lets a min date that carries a time of day still allow that day
        // itself.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private boolean dayInRange(Calendar day) {
        // day holds midnight, so it is never after a max date on the same day, and the max date's
        // own day stays selectable.
        return !(mMinDate != null && day.getTime().before(startOfDay(mMinDate)))
                && !(mMaxDate != null && day.getTime().after(mMaxDate));
    }

    private void refresh() {
        // mMonth is 0-based, so the title adds one.
        tvTitle.setText(String.format(Locale.getDefault(), "%d年%d月", mYear, mMonth + 1));
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(mYear, mMonth, 1);
        // Number of blank cells before day 1 because the grid starts on Sunday: a month that
        // begins on Wednesday gives 4 - 1 = 3.
        int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        Map<String, List> dataSource = mController == null ? null : mController.getDataSource();

        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            // Maps the cell index to a day of the month: with offset 3, day 1 lands at index 3 and
            // indices 0 to 2 get values below 1.
            int day = i - offset + 1;
            // Handlers and backgrounds are cleared on every pass because the same cells are reused
            // across months.
            cell.setOnClickListener(null);
            cell.setBackgroundDrawable(null);
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setClickable(false);
                continue;
            }
            // cal stays in mMonth, so setting the day gives midnight of this date for dayInRange.
            cal.set(Calendar.DAY_OF_MONTH, day);
            cell.setText(String.valueOf(day));
            boolean isToday = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == mMonth
                    && today.get(Calendar.DAY_OF_MONTH) == day;
            // Days out of range get grey text, no click handler and no today circle.
            if (!dayInRange(cal)) {
                cell.setTextColor(0xffcccccc);
                cell.setClickable(false);
                continue;
            }
            // Today is highlighted only when it can be selected.
            cell.setTextColor(isToday ? Color.WHITE : 0xff333333);
            if (isToday) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(COLOR_MAIN);
                cell.setBackgroundDrawable(circle);
            }
            // Final copies let the click handler keep this cell's date after mMonth changes; the
            // month becomes 1-12 here.
            final int year = mYear;
            final int month = mMonth + 1;
            final int dayOfMonth = day;
            // The key is zero-padded with a fixed locale so the digits stay ASCII; month 3 and day
            // 7 become 03 and 07.
            final List data = dataSource == null ? null
                    : dataSource.get(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
            // The controller decorates cells with data on every refresh, using the same 1-12
            // month.
            if (data != null && mController != null) {
                mController.showOtherFields(data, cell, year, month, dayOfMonth);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mController == null) {
                        return;
                    }
                    // Every selectable day reports the plain selection; days with data then also
                    // report their list.
                    mController.onDayOfMonthSelected(year, month, dayOfMonth);
                    if (data != null) {
                        mController.onDayOfMonthAndDataSelected(year, month, dayOfMonth, data);
                    }
                }
            });
        }
    }

    /**
     * 月历的回调. 月份都是 1-12.
     */
    public interface DatePickerController {
        /**
         * A positive value is the last year the arrows can reach; zero or less turns the cap off.
         */
        int getMaxYear();

        void onDayOfMonthSelected(int year, int month, int day);

        void onDayOfMonthAndDataSelected(int year, int month, int day, List obj);

        /**
         * Called during refresh for each selectable day that has data, with that day's cell as the
         * view.
         */
        void showOtherFields(Object obj, View view, int gridItemYear, int gridItemMonth, int gridItemDay);

        /**
         * Read once per refresh; a null map means no day has data.
         */
        Map<String, List> getDataSource();
    }
}
