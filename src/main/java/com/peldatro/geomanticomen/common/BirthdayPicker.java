package com.peldatro.geomanticomen.common;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 生日选择器（公历/农历）。
 * The bodies are written in the issue on the daily fortune and the eight-character chart.
 */
public class BirthdayPicker {

    /**
     * Receives the picked date: first in the picker's calendar, then whether the month is a leap
     * month, then the date in the other calendar. Map keys are "year", "month", "day" and "hour".
     */
    public interface OnDateSetListener {
        void onDateSet(HashMap<String, String> first, boolean isLeapMonth, HashMap<String, String> second);
    }

    public BirthdayPicker(Context context, int style, boolean hasDate, int year, int month, int day, int hour,
                          boolean lunar, OnDateSetListener listener) {
        throw new UnsupportedOperationException();
    }

    public void show2(TextView target) {
        throw new UnsupportedOperationException();
    }
}
