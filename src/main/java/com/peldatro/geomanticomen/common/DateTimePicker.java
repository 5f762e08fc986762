/*
 * Keeps the picked moment in one Solar date and rebuilds the wheels from it. The constructor sets
 * date, show() inflates the wheels and calls fill(), and every wheel or calendar change runs
 * read() then fill(), so the month and day ranges follow the chosen year and month. fill() also
 * stores lunarMonths, which read() needs to turn a month wheel index into a lunar month number, so
 * a fill must come before any read. On OK the date reaches the listener as two maps, ordered by
 * the calendar in use.
 */
package com.peldatro.geomanticomen.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.peldatro.geomanticomen.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * 生日时间选择器（公历/农历）。
 * A dialog with year, month, day and hour wheels and a 公历/农历 switch. The picked time is kept as
 * a solar date; the lunar wheels list the months of the lunar year, a leap month as "闰四月".
 */
public class DateTimePicker {

    /**
     * Index 0 of the year wheel is 1900; fill subtracts this and read adds it, so the wheel holds
     * 201 years.
     */
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    /**
     * Receives the picked date: first in the picker's current calendar, second in the other one.
     * Map keys are "year", "month", "day" and "hour"; each value ends in a one-character unit.
     */
    public interface DateChangeListener {
        void onDateChanged(HashMap<String, String> first, HashMap<String, String> second);
    }

    private Context context;
    private DateChangeListener listener;
    /** Package-private so BirthdayPicker can open in the lunar calendar. */
    boolean lunar = false;
    /**
     * The only record of the picked time; read() replaces it and fill() shows it, so minutes and
     * seconds stay zero.
     */
    private Solar date;
    /**
     * The wheels exist only after show(), and fill() and read() need them.
     */
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    /**
     * Months of the lunar year last filled, in wheel order; a negative month number marks the leap
     * month.
     */
    private List<LunarMonth> lunarMonths;

    /**
     * With hasDate the wheels start on year, month (1-based), day and hour; otherwise on now.
     */
    public DateTimePicker(Context context, int style, boolean hasDate, int year, int month, int day, int hour,
                          DateChangeListener listener) {
        this.context = context;
        this.listener = listener;
        if (hasDate) {
            date = Solar.fromYmdHms(year, month, day, hour, 0, 0);
        } else {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH counts from 0, hence the + 1.
            date = Solar.fromYmdHms(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), 0, 0);
        }
    }

    /**
     * Opens the dialog, titled with the target's current text.
     */
    public void show(TextView target) {
        View view = View.inflate(context, R.layout.dialog_date_time_picker, null);
        yearPicker = (NumberPicker) view.findViewById(R.id.np_picker_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.np_picker_month);
        dayPicker = (NumberPicker) view.findViewById(R.id.np_picker_day);
        hourPicker = (NumberPicker) view.findViewById(R.id.np_picker_hour);
        RadioGroup calendarGroup = (RadioGroup) view.findViewById(R.id.rg_picker_calendar);
        // Checked before the radio listener is attached, so setting the opening calendar does not
        // run read() on empty wheels.
        calendarGroup.check(lunar ? R.id.rb_picker_lunar : R.id.rb_picker_solar);
        // Filling before any listener is attached sets the ranges and lunarMonths that read()
        // relies on.
        fill();

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // read() first records the wheel change, then fill() rebuilds the ranges; moving
                // 31 March to February clamps the day to 28 or 29.
                read();
                fill();
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        dayPicker.setOnValueChangedListener(changeListener);
        hourPicker.setOnValueChangedListener(changeListener);
        calendarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // read() must run while lunar still names the calendar the wheels show; flipping
                // it first would read lunar values as solar.
                read();
                lunar = checkedId == R.id.rb_picker_lunar;
                fill();
            }
        });

        CharSequence title = target.getText();
        // Cancel has no click handler, so only OK reports a date.
        new AlertDialog.Builder(context)
                .setTitle(title.length() > 0 ? title : "选择出生时间")
                .setView(view)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the wheels once more, then sends the map for the current calendar
                        // first.
                        read();
                        if (lunar) {
                            listener.onDateChanged(lunarMap(), solarMap());
                        } else {
                            listener.onDateChanged(solarMap(), lunarMap());
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    /**
     * BirthdayPicker checks this inside the listener to tell which map is solar.
     */
    public boolean isLunar() {
        return lunar;
    }

    /** Sets the wheels' ranges and values from date, in the current calendar. */
    private void fill() {
        String[] years = new String[LAST_YEAR - FIRST_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (FIRST_YEAR + i) + "年";
        }
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = i + "时";
        }
        setValues(hourPicker, hours, date.getHour());
        if (lunar) {
            Lunar lunarDate = date.getLunar();
            setValues(yearPicker, years, lunarDate.getYear() - FIRST_YEAR);
            // The list comes from the lunar year, so a year with a leap month gives 13 entries.
            lunarMonths = LunarYear.fromYear(lunarDate.getYear()).getMonthsInYear();
            String[] months = new String[lunarMonths.size()];
            int monthIndex = 0;
            for (int i = 0; i < months.length; i++) {
                int month = lunarMonths.get(i).getMonth();
                months[i] = Lunar.fromYmd(lunarDate.getYear(), month, 1).getMonthInChinese() + "月";
                // Matches the signed month number, so a leap month selects its own entry rather
                // than the ordinary month of that number; with no match the first entry stays
                // selected.
                if (month == lunarDate.getMonth()) {
                    monthIndex = i;
                }
            }
            setValues(monthPicker, months, monthIndex);
            String[] days = new String[lunarMonths.get(monthIndex).getDayCount()];
            for (int i = 0; i < days.length; i++) {
                days[i] = Lunar.fromYmd(lunarDate.getYear(), lunarDate.getMonth(), i + 1).getDayInChinese();
            }
            setValues(dayPicker, days, lunarDate.getDay() - 1);
        } else {
            setValues(yearPicker, years, date.getYear() - FIRST_YEAR);
            String[] months = new String[12];
            for (int i = 0; i < months.length; i++) {
                months[i] = (i + 1) + "月";
            }
            setValues(monthPicker, months, date.getMonth() - 1);
            // The length comes from daysOfMonth, so February 2024 gives 29 entries.
            String[] days = new String[daysOfMonth(date.getYear(), date.getMonth())];
            for (int i = 0; i < days.length; i++) {
                days[i] = (i + 1) + "日";
            }
            setValues(dayPicker, days, date.getDay() - 1);
        }
    }

    /**
     * Reads the wheels back into date. A day past the month's end becomes its last day; a leap
     * month the newly picked year lacks becomes the ordinary month of that number.
     */
    private void read() {
        // Wheel values are indexes: the year adds FIRST_YEAR and the day adds 1.
        int year = FIRST_YEAR + yearPicker.getValue();
        int day = dayPicker.getValue() + 1;
        int hour = hourPicker.getValue();
        if (lunar) {
            // lunarMonths still describes the year the month wheel was labelled for, even when the
            // year wheel just moved, so the index is looked up there.
            int month = lunarMonths.get(monthPicker.getValue()).getMonth();
            // A leap month (negative) is kept only if the picked year has a leap month of that
            // number; otherwise -4 becomes 4, the ordinary fourth month.
            if (month < 0 && LunarYear.fromYear(year).getLeapMonth() != -month) {
                month = -month;
            }
            // Day 30 in a 29-day month becomes 29.
            day = Math.min(day, LunarMonth.fromYm(year, month).getDayCount());
            date = Lunar.fromYmdHms(year, month, day, hour, 0, 0).getSolar();
        } else {
            int month = monthPicker.getValue() + 1;
            // 31 January with the month moved to February 2023 becomes 28 February.
            date = Solar.fromYmdHms(year, month, Math.min(day, daysOfMonth(year, month)), hour, 0, 0);
        }
    }

    private HashMap<String, String> solarMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("year", date.getYear() + "年");
        map.put("month", date.getMonth() + "月");
        map.put("day", date.getDay() + "日");
        map.put("hour", date.getHour() + "时");
        return map;
    }

    private HashMap<String, String> lunarMap() {
        Lunar lunarDate = date.getLunar();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("year", lunarDate.getYear() + "年");
        map.put("month", lunarDate.getMonthInChinese() + "月");
        // The day is the library's Chinese day name with no unit added; the hour is the solar
        // clock hour in both maps.
        map.put("day", lunarDate.getDayInChinese());
        map.put("hour", date.getHour() + "时");
        return map;
    }

    private static int daysOfMonth(int year, int month) {
        // GregorianCalendar months count from 0; (2024, 2) gives 29.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static void setValues(NumberPicker picker, String[] values, int index) {
        // Clearing the labels first means the old label array never has to cover the new min–max
        // range while it changes; the index is then clamped into that range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Math.min(index, values.length - 1)));
    }
}
