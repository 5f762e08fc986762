/*
 * Runs the fortune screens in Robolectric after AppTestSupport.freshBackend, with the stored
 * user's fields cleared. It covers the daily fortune in EveryDayActivity, the eight-character
 * chart in EightRankActivity and the birthday rows of EditUserActivity, each filled through the
 * shared picker dialog. It also covers lunar-calendar cases and the parsing of a chart answer that
 * lacks its optional parts. Every screen is built through open, which records its controller so
 * closeScreens can shut it after the test. pick, turn and confirm drive the latest dialog, and the
 * await helpers idle the main looper until a view reaches the expected state.
 */
package com.peldatro.geomanticomen.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldatro.geomanticomen.AppTestSupport;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.HomeActivity;
import com.peldatro.geomanticomen.activitys.home.eightrank.EightRankActivity;
import com.peldatro.geomanticomen.activitys.mine.EditUserActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.response.BaziAnalysis;
import com.peldatro.geomanticomen.response.DailyFortuneResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * Issue 5 against the stand-in backend: the daily fortune, the eight-character chart and editing
 * the birthday, each from its screen through the date picker; then the calendar rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FortuneJobsTest {
    /**
     * Account logged in by the tests that edit the user's birthday.
     */
    private static final String MOBILE = "13800000005";
    /**
     * Controllers of every screen built by open, in order, handed to AppTestSupport.closeScreens
     * after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private UserPrefs prefs;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Wiping the stored user fields keeps a birthday from an earlier test from satisfying a
        // check here.
        prefs.clearUserTable();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeScreens(opened);
    }

    @Test
    public void dailyFortuneFromAPickedLunarBirthdayThenAtOnceOnTheNextVisit() {
        Activity day = fromHome(R.id.ll_home_everyday_bg);
        assertTrue(day instanceof EveryDayActivity);
        // With the stored fields cleared, the screen shows its prompt bar; tapping it opens the
        // picker.
        assertEquals(View.VISIBLE, day.findViewById(R.id.ll_everyday_toast_bg).getVisibility());
        day.findViewById(R.id.ll_everyday_toast_bg).performClick();
        Answers answers = new Answers();
        // Answers is registered on EventBus so the DailyFortuneResponse posted for the picked
        // birthday can be read; it is unregistered once the fortune is shown.
        EventBus.getDefault().register(answers);
        // Lunar 1990, sixth month, tenth day, 8 o'clock: shown as 庚午年六月初十辰时 and stored in solar
        // form as 1990年7月31日8时.
        pick(true, "1990年", "六月", "初十", "8时");
        awaitVisible(day, R.id.ll_everyday_show);
        EventBus.getDefault().unregister(answers);
        // The shishen value is only checked to be one of the ten listed names, with the value
        // itself as the failure message.
        assertTrue(answers.fortune.getShishen(), Arrays.asList("比肩", "劫财", "食神", "伤官", "偏财", "正财", "七杀", "正官",
                "偏印", "正印").contains(answers.fortune.getShishen()));
        assertEquals("庚午年六月初十辰时", text(day, R.id.tv_everyday_birth));
        assertTrue(text(day, R.id.tv_everyday_today).startsWith("今天是"));
        for (int id : new int[]{R.id.tv_everyday_aiqingyun, R.id.tv_everyday_shiyeyun, R.id.tv_everyday_caiyun,
                R.id.tv_everyday_wangyunyanse, R.id.tv_everyday_wangyunjixiangwu}) {
            assertFalse(text(day, id).isEmpty());
        }
        assertEquals("1990年7月31日8时", prefs.getBirthday());

        // The second visit shows the fortune without the picker, taking the stored birthday, which
        // now appears in solar form, and the same values as before.
        Activity again = open(new Intent(day, EveryDayActivity.class));
        awaitVisible(again, R.id.ll_everyday_show);
        assertEquals("1990年7月31日8时", text(again, R.id.tv_everyday_birth));
        assertEquals(text(day, R.id.tv_everyday_aiqingyun), text(again, R.id.tv_everyday_aiqingyun));
        assertEquals(text(day, R.id.tv_everyday_wangyunyanse), text(again, R.id.tv_everyday_wangyunyanse));
    }

    @Test
    public void chartOpensOnNowThenFollowsAPickedLunarTimeAndTheGenderAndOpensTheSuggestions() {
        final Activity rank = fromHome(R.id.ll_home_eight_bg);
        assertTrue(rank instanceof EightRankActivity);
        // The chart opens on the current moment, so only the year prefix of the solar row is
        // checked.
        assertTrue(text(rank, R.id.tv_eight_rank_gregorian).startsWith(Calendar.getInstance().get(Calendar.YEAR) + "年"));
        awaitVisible(rank, R.id.ll_eight_rank_mingpan_bg);

        rank.findViewById(R.id.rl_eight_rank_lunar_calendar_bg).performClick();
        // Lunar 1990, fourth month, ninth day, 8 o'clock maps to solar 1990-05-03 08:00, which is
        // also stored in dash-and-colon form.
        pick(true, "1990年", "四月", "初九", "8时");
        assertEquals("庚午年四月初九辰时", text(rank, R.id.tv_eight_rank_lunar));
        assertEquals("1990年5月3日8时", text(rank, R.id.tv_eight_rank_gregorian));
        assertEquals("1990-05-03 08:00:00", prefs.getBirthDateTime());
        final TabLayout tabs = (TabLayout) rank.findViewById(R.id.tl_eight_dayun);
        // The luck-period tabs are rebuilt after the chart answer arrives, so the test waits until
        // the first tab names 辛巳 before reading the chart.
        awaitTab(tabs, "辛巳");
        // row joins four cells left to right, so each string is one chart row of four characters.
        assertEquals("庚庚戊丙", row(rank, R.id.tv_eight_2_1, R.id.tv_eight_2_2, R.id.tv_eight_2_3, R.id.tv_eight_2_4));
        assertEquals("午辰辰辰", row(rank, R.id.tv_eight_3_1, R.id.tv_eight_3_2, R.id.tv_eight_3_3, R.id.tv_eight_3_4));
        assertEquals("马", text(rank, R.id.tv_eight_rank_shengxiao));
        assertEquals("乙酉", text(rank, R.id.tv_eight_rank_minggong));
        assertEquals("辛未", text(rank, R.id.tv_eight_rank_taiyuan));
        assertEquals("清明 1990-04-05 09:12", text(rank, R.id.tv_eight_jieqi1));
        // Eight luck periods give eight tabs and eight dots, and the first period starts in 1991.
        assertEquals(8, tabs.getTabCount());
        assertEquals("1991", text(tabs.getTabAt(0).getCustomView(), R.id.tv_universiade_year));
        assertEquals(8, ((ViewGroup) rank.findViewById(R.id.ll_eight_dotpoint)).getChildCount());
        assertEquals("1991", text(rank, R.id.tv_universiade_year0));
        assertEquals("辛未", text(rank, R.id.tv_universiade_lunar0));
        assertEquals("庚辰", text(rank, R.id.tv_universiade_lunar9));

        // Switching to female labels the chart 坤造 and reloads the periods, which now start with 己卯
        // in 1999.
        rank.findViewById(R.id.rb_eight_rank_female).performClick();
        assertEquals("坤造", text(rank, R.id.tv_eight_mingpan_kunzao));
        awaitTab(tabs, "己卯");
        assertEquals("1999", text(tabs.getTabAt(0).getCustomView(), R.id.tv_universiade_year));

        // Each section reveals its own content and suggestion button; assertSuggestionOpens checks
        // that the button passes non-empty text to the next screen.
        rank.findViewById(R.id.ll_eight_xingge).performClick();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rl_eight_meiriyunshi_bg).getVisibility());
        assertTrue(text(rank, R.id.tv_eight_meiriyunshi_content1).startsWith("日主戊土"));
        assertSuggestionOpens(rank, R.id.btn_eight_teacher_suggest1);
        rank.findViewById(R.id.ll_eight_yunshi).performClick();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.tv_eight_meiriyunshi_content5).getVisibility());
        assertFalse(text(rank, R.id.tv_eight_meiriyunshi_content5).isEmpty());
        ((RadioButton) rank.findViewById(R.id.rbtn_eight_shiye)).performClick();
        assertSuggestionOpens(rank, R.id.btn_eight_teacher_suggest2);
    }

    @Test
    public void editedBirthdayIsSavedShownInBothRowsAndKeptByTheServer() {
        AppTestSupport.logIn(MOBILE);
        Activity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class));
        edit.findViewById(R.id.rl_edituser_birthday_bg).performClick();
        // Solar 1990-05-03 at 8 o'clock gives the same lunar day as the chart test, and a
        // run-month flag of 0 because the fourth month here is not a leap month.
        pick(false, "1990年", "5月", "3日", "8时");
        awaitText(edit, R.id.tv_edituser_birthday, "1990年5月3日8时");
        assertEquals("庚午年四月初九辰时", text(edit, R.id.tv_edituser_lunar_birthday));
        assertEquals("1990年5月3日8时", prefs.getBirthday());
        assertEquals("1990-05-03 08:00:00", prefs.getBirthdayTime());
        assertEquals("庚午年四月初九辰时", prefs.getLunarBirthday());
        assertEquals("0", prefs.getBirthdayRunMonth());

        // Emptying the stored lunar birthday means only opening the Mine tab can refill it.
        prefs.setLunarBirthday("");
        HomeActivity home = open(new Intent(edit, HomeActivity.class));
        home.findViewById(R.id.rbtn_home_tabs_mine).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "庚午年四月初九辰时".equals(prefs.getLunarBirthday());
            }
        });
        // The zero-padded form differs from the edited 1990年5月3日8时, so the stored birthday was
        // rewritten after the Mine tab opened.
        assertEquals("1990年05月03日08时", prefs.getBirthday());
    }

    /** A chart answer whose luck periods lack their names and gods, and whose self-test lacks sections. */
    @Test
    public void chartAnswerWithoutItsOptionalPartsStillParses() throws Exception {
        // A minimal answer: each of the eight list keys holds two entries, dayun has only qiyun,
        // and ziceneirong has only a shiye suggestion.
        StringBuilder chart = new StringBuilder("{\"error_code\":\"0000\",\"response_param\":{");
        for (String key : new String[]{"shishen", "tiangan", "dizhi", "canggan", "changsheng", "nayin", "shishen1", "yinli"}) {
            chart.append('"').append(key).append("\":[\"甲\",\"乙\"],");
        }
        BaziAnalysis analysis = new BaziAnalysis(chart.append("\"rizhuwangshuai\":{},\"dayun\":{\"qiyun\":\"1991\"},")
                .append("\"ziceneirong\":{\"shiye\":{\"suggest\":\"宜守\"}}}}").toString());
        // The missing parts parse to empty lists and an empty string instead of failing.
        assertTrue(analysis.getDayunList().isEmpty());
        assertTrue(analysis.getShiShenList().isEmpty());
        assertEquals("宜守", analysis.getSuggestion());
        assertEquals("", analysis.getEmotionalAnalysis());
    }

    // ---------------------------------------------------------------- calendar rules

    @Test
    public void lunarWheelsListALeapMonthOnlyInItsYearAndAPickedLeapMonthIsStoredAsOne() {
        AppTestSupport.logIn(MOBILE);
        Activity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class));
        edit.findViewById(R.id.rl_edituser_lunar_birthday_bg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The lunar row opens the picker already set to the lunar calendar.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_picker_lunar)).isChecked());
        NumberPicker months = (NumberPicker) dialog.findViewById(R.id.np_picker_month);
        // Lunar 2024 has twelve months and no leap month, while lunar 2023 has thirteen, with 闰二月
        // after 二月, so the month wheel is rebuilt per year.
        turn(dialog, R.id.np_picker_year, "2024年");
        assertEquals(12, months.getDisplayedValues().length);
        assertFalse(Arrays.toString(months.getDisplayedValues()).contains("闰"));
        turn(dialog, R.id.np_picker_year, "2023年");
        assertEquals(Arrays.asList("正月", "二月", "闰二月", "三月"), Arrays.asList(months.getDisplayedValues()).subList(0, 4));
        assertEquals(13, months.getDisplayedValues().length);
        // Leap second month, tenth day, 23 o'clock gives solar 2023-03-31 23 o'clock and a
        // run-month flag of 1.
        turn(dialog, R.id.np_picker_month, "闰二月");
        turn(dialog, R.id.np_picker_day, "初十");
        turn(dialog, R.id.np_picker_hour, "23时");
        confirm(dialog);
        awaitText(edit, R.id.tv_edituser_lunar_birthday, "癸卯年闰二月初十子时");
        assertEquals("2023年3月31日23时", text(edit, R.id.tv_edituser_birthday));
        assertEquals("1", prefs.getBirthdayRunMonth());
    }

    @Test
    public void hoursTwentyThreeAndZeroAreZiAndTheLunarYearTurnsAtTheLunarNewYear() {
        AppTestSupport.logIn(MOBILE);
        Activity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class));
        edit.findViewById(R.id.rl_edituser_birthday_bg).performClick();
        // 23 o'clock on 2024-02-09 is 子时 of the last day of 癸卯, while 0 o'clock on the 10th is 子时
        // of the first day of 甲辰; the lunar year turns at the lunar new year, not on January 1.
        pick(false, "2024年", "2月", "9日", "23时");
        awaitText(edit, R.id.tv_edituser_lunar_birthday, "癸卯年腊月三十子时");
        edit.findViewById(R.id.rl_edituser_birthday_bg).performClick();
        pick(false, "2024年", "2月", "10日", "0时");
        awaitText(edit, R.id.tv_edituser_lunar_birthday, "甲辰年正月初一子时");
        edit.findViewById(R.id.rl_edituser_lunar_birthday_bg).performClick();
        // In the other direction, lunar 2023 腊月三十 at 1 o'clock is solar 2024-02-09 at 1 o'clock,
        // and 1 o'clock is 丑时.
        pick(true, "2023年", "腊月", "三十", "1时");
        awaitText(edit, R.id.tv_edituser_birthday, "2024年2月9日1时");
        assertEquals("癸卯年腊月三十丑时", text(edit, R.id.tv_edituser_lunar_birthday));
    }

    // ---------------------------------------------------------------- helpers

    public static class Answers {
        DailyFortuneResponse fortune;

        public void onEvent(DailyFortuneResponse answer) {
            fortune = answer;
        }
    }

    /** Opens the home screen and taps the cell; returns the screen it starts. */
    private Activity fromHome(int cell) {
        // A click only records the started intent, so the next screen is built from that intent by
        // open.
        HomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(cell).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            // The activity class comes from the intent's component name; an unknown name fails the
            // test as an AssertionError.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Chooses the open picker's calendar, turns its wheels to these labels and confirms. */
    private static void pick(boolean lunar, String year, String month, String day, String hour) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(lunar ? R.id.rb_picker_lunar : R.id.rb_picker_solar)).performClick();
        turn(dialog, R.id.np_picker_year, year);
        turn(dialog, R.id.np_picker_month, month);
        turn(dialog, R.id.np_picker_day, day);
        turn(dialog, R.id.np_picker_hour, hour);
        confirm(dialog);
    }

    /** Turns a wheel to the label as a user's swipe does, with the change reported to the picker. */
    private static void turn(Dialog dialog, int wheelId, String label) {
        NumberPicker wheel = (NumberPicker) dialog.findViewById(wheelId);
        int old = wheel.getValue();
        // A label missing from the wheel fails with the label as the message; the label's position
        // among the displayed values is used as the wheel value.
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(label);
        assertTrue(label, index >= 0);
        wheel.setValue(index);
        // setValue does not call the listener, so the change is reported by hand with the old and
        // new values, as a swipe would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK lets the dialog's handling and the screen updates run before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSuggestionOpens(Activity rank, int button) {
        assertEquals(View.VISIBLE, rank.findViewById(button).getVisibility());
        rank.findViewById(button).performClick();
        Intent next = shadowOf(rank).getNextStartedActivity();
        // The suggestion travels in the INTENT_EVERYDAY_SUGGEST_INFO extra, must be non-empty, and
        // must appear unchanged on the screen it opens.
        String suggestion = next.getStringExtra("INTENT_EVERYDAY_SUGGEST_INFO");
        assertFalse(suggestion.isEmpty());
        assertEquals(suggestion, text(open(next), R.id.tv_teacher_suggest_text));
    }

    private static void awaitVisible(final Activity activity, final int id) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void awaitText(final Activity activity, final int id, final String expected) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** Waits until the first luck-period tab names this period. */
    private static void awaitTab(final TabLayout tabs, final String period) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tabs and their custom views may not exist yet, so both are checked before the
                // first tab's name is read.
                return tabs.getTabCount() > 0 && tabs.getTabAt(0).getCustomView() != null
                        && period.equals(text(tabs.getTabAt(0).getCustomView(), R.id.tv_universiade_lunar));
            }
        });
    }

    private static String row(Activity activity, int... ids) {
        StringBuilder row = new StringBuilder();
        for (int id : ids) {
            row.append(text(activity, id));
        }
        return row.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a TextView inside any view, such as a tab's custom view, rather than a whole screen.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
