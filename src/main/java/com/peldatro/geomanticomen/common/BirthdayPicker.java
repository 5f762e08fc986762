package com.peldatro.geomanticomen.common;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 生日选择器（公历/农历）。
 * The same dialog as DateTimePicker, opened in the calendar the caller names. The user may enter
 * the date in either calendar; the answer always comes first in the caller's calendar.
 */
public class BirthdayPicker {

    /**
     * Receives the picked date: first in the picker's calendar, then whether the month is a leap
     * month, then the date in the other calendar. Map keys are "year", "month", "day" and "hour".
     */
    public interface OnDateSetListener {
        void onDateSet(HashMap<String, String> first, boolean isLeapMonth, HashMap<String, String> second);
    }

    private DateTimePicker picker;

    public BirthdayPicker(Context context, int style, boolean hasDate, int year, int month, int day, int hour,
                          final boolean lunar, final OnDateSetListener listener) {
        picker = new DateTimePicker(context, style, hasDate, year, month, day, hour,
                new DateTimePicker.DateChangeListener() {
                    @Override
                    public void onDateChanged(HashMap<String, String> first, HashMap<String, String> second) {
                        HashMap<String, String> solarMap = picker.isLunar() ? second : first;
                        HashMap<String, String> lunarMap = picker.isLunar() ? first : second;
                        boolean isLeapMonth = lunarMap.get("month").startsWith("闰");
                        if (lunar) {
                            listener.onDateSet(lunarMap, isLeapMonth, solarMap);
                        } else {
                            listener.onDateSet(solarMap, isLeapMonth, lunarMap);
                        }
                    }
                });
        picker.lunar = lunar;
    }

    public void show(TextView target) {
        picker.show(target);
    }
}
