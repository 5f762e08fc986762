package com.peldatro.geomanticomen.common;

/**
 * 天干地支工具。
 * The bodies are written in the issue on the daily fortune and the eight-character chart.
 */
public class GanzhiUtils {

    /**
     * The ganzhi year label for the given date; callers pass (lunar year + 1, "0", "0").
     */
    public static String formatYear(String year, String month, String day) {
        throw new UnsupportedOperationException();
    }

    /**
     * The lunar label of a solar date (1-based month): ganzhi year, lunar month and lunar day.
     */
    public static String getGanzhiDate(String year, String month, String day) {
        throw new UnsupportedOperationException();
    }

    /**
     * Index 0-9 of the heavenly stem in the ganzhi text.
     */
    public static int getStemIndex(String ganzhi) {
        throw new UnsupportedOperationException();
    }

    /**
     * Index 0-11 of the earthly branch in the ganzhi text.
     */
    public static int getBranchIndex(String ganzhi) {
        throw new UnsupportedOperationException();
    }

    /**
     * The heavenly stem for index, taken modulo 10.
     */
    public static String getStemName(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * The earthly branch for index, taken modulo 12.
     */
    public static String getBranchName(int index) {
        throw new UnsupportedOperationException();
    }
}
