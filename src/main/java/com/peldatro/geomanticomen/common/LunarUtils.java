package com.peldatro.geomanticomen.common;

import com.nlf.calendar.LunarYear;

import java.util.Locale;

/**
 * 农历工具：时辰、闰月和日期时间文本。
 */
public class LunarUtils {

    private static final String HOUR_BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

    /**
     * The earthly-branch name of the double hour holding hour24 (0-23), without "时":
     * 23 and 0 are 子, 1 and 2 are 丑, and so on to 21 and 22, which are 亥.
     */
    public static String getHourZhi(int hour24) {
        return String.valueOf(HOUR_BRANCHES.charAt(((hour24 + 1) / 2) % 12));
    }

    /**
     * Drops the last (unit) character of each part and returns "y-m-d h:00:00", zero-padded to
     * "yyyy-MM-dd HH:mm:ss": "1990年", "5月", "3日", "8时" give "1990-05-03 08:00:00".
     */
    public static String buildDateTime(String year, String month, String day, String hour) {
        return String.format(Locale.US, "%s-%02d-%02d %02d:00:00", year.substring(0, year.length() - 1),
                Integer.parseInt(month.substring(0, month.length() - 1)),
                Integer.parseInt(day.substring(0, day.length() - 1)),
                Integer.parseInt(hour.substring(0, hour.length() - 1)));
    }

    /**
     * The leap month (1-12) of the lunar year, or -1 when the year has none.
     */
    public static int getLeapMonth(int lunarYear) {
        int leapMonth = LunarYear.fromYear(lunarYear).getLeapMonth();
        return leapMonth > 0 ? leapMonth : -1;
    }
}
