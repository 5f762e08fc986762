package com.peldatro.geomanticomen.common;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 天干地支工具。
 */
public class GanzhiUtils {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

    /**
     * The ganzhi year label for the given date; callers pass (lunar year + 1, "0", "0").
     * Month and day roll over as in a lenient calendar, so month "0" and day "0" fall in the
     * December before the year and (1991, "0", "0") gives 庚午年.
     */
    public static String formatYear(String year, String month, String day) {
        Calendar calendar = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1,
                Integer.parseInt(day));
        return Lunar.fromDate(calendar.getTime()).getYearInGanZhi() + "年";
    }

    /**
     * The lunar label of a solar date (1-based month): ganzhi year, lunar month and lunar day,
     * for example "甲辰年正月初一"; a leap month reads "闰四月".
     */
    public static String getGanzhiDate(String year, String month, String day) {
        Lunar lunar = Solar.fromYmd(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)).getLunar();
        return lunar.getYearInGanZhi() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * Index 0-9 of the heavenly stem in the ganzhi text.
     */
    public static int getStemIndex(String ganzhi) {
        return indexIn(STEMS, ganzhi);
    }

    /**
     * Index 0-11 of the earthly branch in the ganzhi text.
     */
    public static int getBranchIndex(String ganzhi) {
        return indexIn(BRANCHES, ganzhi);
    }

    /**
     * Index in names of the first character of ganzhi found there, or 0.
     */
    private static int indexIn(String names, String ganzhi) {
        for (int i = 0; i < ganzhi.length(); i++) {
            int index = names.indexOf(ganzhi.charAt(i));
            if (index >= 0) {
                return index;
            }
        }
        return 0;
    }

    /**
     * The heavenly stem for index, taken modulo 10.
     */
    public static String getStemName(int index) {
        return String.valueOf(STEMS.charAt(((index % 10) + 10) % 10));
    }

    /**
     * The earthly branch for index, taken modulo 12.
     */
    public static String getBranchName(int index) {
        return String.valueOf(BRANCHES.charAt(((index % 12) + 12) % 12));
    }
}
