// Stand-in for the time picker library: a dialog of number pickers for the fields its Type needs
// (year, month, day, hour, minute), starting at the current time; "确定" hands the chosen time in
// milliseconds to the OnDateSetListener. Fields the Type leaves out keep the current time's values.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    /**
     * The wheels always span ten years either side of now and always start at the current time.
     * This Builder has no setters for minimum, maximum or current milliseconds, which the
     * library's Builder offers.
     */
    private static final int YEAR_SPAN = 10;

    private String title;
    private Type type = Type.ALL;
    private OnDateSetListener callBack;
    private int themeColor = 0xFFE60012;

    private NumberPicker year, month, day, hour, minute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        year = month = day = hour = minute = null;
        // Any type other than HOURS_MINS gets year, month and day wheels, and any type other than
        // YEAR_MONTH_DAY gets hour and minute wheels. So the library's YEAR_MONTH or
        // MONTH_DAY_HOUR_MIN would show all five wheels here.
        if (type != Type.HOURS_MINS) {
            int thisYear = calendar.get(Calendar.YEAR);
            year = addWheel(wheels, thisYear - YEAR_SPAN, thisYear + YEAR_SPAN, thisYear);
            month = addWheel(wheels, 1, 12, calendar.get(Calendar.MONTH) + 1);
            day = addWheel(wheels, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar first = Calendar.getInstance();
                    first.clear();
                    first.set(year.getValue(), month.getValue() - 1, 1);
                    day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            year.setOnValueChangedListener(fixDays);
            month.setOnValueChangedListener(fixDays);
        }
        if (type != Type.YEAR_MONTH_DAY) {
            hour = addWheel(wheels, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
            minute = addWheel(wheels, 0, 59, calendar.get(Calendar.MINUTE));
        }

        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(themeColor);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);

        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (year != null) {
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            calendar.set(Calendar.YEAR, year.getValue());
                            calendar.set(Calendar.MONTH, month.getValue() - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, day.getValue());
                        }
                        if (hour != null) {
                            calendar.set(Calendar.HOUR_OF_DAY, hour.getValue());
                            calendar.set(Calendar.MINUTE, minute.getValue());
                        }
                        if (callBack != null) {
                            callBack.onDateSet(TimePickerDialog.this, calendar.getTimeInMillis());
                        }
                    }
                })
                .create();
    }

    private NumberPicker addWheel(LinearLayout wheels, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(picker, params);
        return picker;
    }

    public static class Builder {

        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            dialog.callBack = callBack;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
