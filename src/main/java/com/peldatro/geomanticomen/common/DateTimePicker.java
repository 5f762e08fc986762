package com.peldatro.geomanticomen.common;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 生日时间选择器（公历/农历）。
 * The bodies are written in the issue on the daily fortune and the eight-character chart.
 */
public class DateTimePicker {

    /**
     * Receives the picked date: first in the picker's current calendar, second in the other one.
     * Map keys are "year", "month", "day" and "hour"; each value ends in a one-character unit.
     */
    public interface DateChangeListener {
        void onDateChanged(HashMap<String, String> first, HashMap<String, String> second);
    }

    public DateTimePicker(Context context, int style, boolean hasDate, int year, int month, int day, int hour,
                          DateChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    public void show(TextView target) {
        throw new UnsupportedOperationException();
    }

    public boolean isLunar() {
        throw new UnsupportedOperationException();
    }
}
