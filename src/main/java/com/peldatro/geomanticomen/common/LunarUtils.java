package com.peldatro.geomanticomen.common;

/**
 * 农历工具：时辰、闰月和日期时间文本。
 * The bodies are written in the issue on the daily fortune and the eight-character chart.
 */
public class LunarUtils {

    /**
     * The earthly-branch name of the double hour holding hour24 (0-23), without "时".
     */
    public static String getHourZhi(int hour24) {
        throw new UnsupportedOperationException();
    }

    /**
     * Drops the last (unit) character of each part and returns "y-m-d h:00:00".
     */
    public static String buildDateTime(String year, String month, String day, String hour) {
        throw new UnsupportedOperationException();
    }

    /**
     * The leap month (1-12) of the lunar year, or -1 when the year has none.
     */
    public static int getLeapMonth(int lunarYear) {
        throw new UnsupportedOperationException();
    }
}
