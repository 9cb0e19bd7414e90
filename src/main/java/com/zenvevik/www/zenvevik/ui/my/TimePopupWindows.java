/*
 * Shows a full-screen, dimmed calendar popup and reports the day a user taps as a zero-padded
 * year-month-day string. The calendar's bounds are fixed at construction. The controller passed to
 * init handles selection: it formats the date, hands it to the listener registered with
 * setmOnTimenChanglinstenet, and dismisses the popup. The other controller callbacks do nothing or
 * return empty values, so plain day selection is the only path that reports a value.
 */
package com.zenvevik.www.zenvevik.ui.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.utils.DateUtils;
import com.zenvevik.www.zenvevik.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @说明 自定义PopupWindow的内容
 */
public class TimePopupWindows extends PopupWindow {


    private Context mContext;
    private View mMenuView;
    private CommonCalendarView calendarView;
    /**
     * This listener is called without a null check on each selection, so it must be registered
     * before the popup is shown.
     */
    private onTimenChangListenet mOnTimenChanglinstenet;

    public void setmOnTimenChanglinstenet(onTimenChangListenet mOnTimenChanglinstenet) {
        this.mOnTimenChanglinstenet = mOnTimenChanglinstenet;
    }

    public TimePopupWindows(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        //加载日期选择界面布局
        mMenuView = inflater.inflate(R.layout.shop_order_time, null);

        calendarView = (CommonCalendarView) mMenuView.findViewById(R.id.calendarView);

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());

        formatter.format(curDate);

        // These calls bound which days the calendar offers. Both strings use the same yyyy-MM-dd
        // pattern they are parsed with.
        calendarView.setMinDate(DateUtils.stringtoDate("2017-01-01", "yyyy-MM-dd"));
        calendarView.setMaxDate(DateUtils.stringtoDate("2100-01-22", "yyyy-MM-dd"));

        calendarView.init(new CommonCalendarView.DatePickerController() {
            @Override
            public int getMaxYear() {
                return 0;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // Month and day are left-padded to two digits while the year is used as given. For
                // example, year Y, month 3, day 7 gives "Y-03-07".
                String s = "%s-%s-%s";
                String format = String.format(s, year, StringUtils.leftPad(String.valueOf(month), 2, "0"),
                        StringUtils.leftPad(String.valueOf(day), 2, "0"));
                mOnTimenChanglinstenet.onListenet(format);
                dismiss();
            }

            @Override
            public void onDayOfMonthAndDataSelected(int year, int month, int day, List obj) {


            }

            @Override
            public void showOtherFields(Object obj, View view, int gridItemYear, int gridItemMonth, int gridItemDay) {

            }


            @Override
            public Map<String, List> getDataSource() {
                // No per-day data is supplied to the calendar.
                return null;
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.anim_popup_centerbar);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }


    /**
     * Receives the date string built in onDayOfMonthSelected.
     */
    public interface onTimenChangListenet {

        void onListenet(String TimeStr);
    }

}
