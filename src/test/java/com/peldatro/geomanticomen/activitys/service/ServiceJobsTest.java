/*
 * Drives the Service tab through Robolectric, from the home screen's catalogue into a category
 * list and then a service detail, and through the search screen's key handling and results. Every
 * test starts from a fresh backend in setUp and uses the helpers below to reach its screen. Each
 * next screen is built by hand from the intent the previous one recorded. Loads that finish later
 * are awaited by polling a condition with idleUntil rather than a fixed wait.
 */
package com.peldatro.geomanticomen.activitys.service;

import static com.peldatro.geomanticomen.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldatro.geomanticomen.AppTestSupport;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.HomeActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The Service tab: catalogue → category → detail, and search (issue 6, jobs 1 and 2). Name order:
 * the app's start-up sync reaches the stand-in only once a test has started it, so a search is not
 * the JVM's first test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Runs before every test, so the asserted counts and texts are read against the same freshly
     * prepared backend each time.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    @Test
    public void catalogueOpensACategoryThenAServiceWhoseLongTextExpandsAndCollapses() {
        HomeActivity home = serviceTab();
        final ExpandableListView catalogue = (ExpandableListView) home.findViewById(R.id.elv_service_list);
        assertEquals(6, catalogue.getExpandableListAdapter().getGroupCount());
        // performItemClick takes a flat list position, so the packed group position is converted
        // first; clicking a group row expands it.
        catalogue.performItemClick(null, catalogue.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
        assertTrue(catalogue.isGroupExpanded(2));
        // Once group 2 is open, its first child follows group 2's row in the flat list; for
        // example, with groups 0 and 1 collapsed it sits at flat position 3.
        catalogue.performItemClick(null, catalogue.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        // Robolectric only records the started intent, so each next activity is built here from
        // that intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("301", next.getStringExtra("INTENT_SERVICE_DETAIL_ID"));

        ServiceContentActivity category = Robolectric.buildActivity(ServiceContentActivity.class, next).setup().get();
        assertEquals("住宅风水", text(category, R.id.tv_ahsc_title));
        final ListView services = (ListView) category.findViewById(R.id.lv_ahsc_list);
        // The list gets its adapter only after the category data arrives, so the count is read
        // after polling for it.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return services.getAdapter() != null;
            }
        });
        assertEquals(2, services.getAdapter().getCount());
        services.performItemClick(null, 0, 0);
        next = shadowOf(category).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), next.getComponent().getClassName());

        final ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, next).setup().get();
        final ImageView image = (ImageView) detail.findViewById(R.id.iv_sd_img);
        // Waits for both the price text and the loaded image, because either can arrive after
        // setup returns.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.tv_sd_offer_money).length() > 0 && image.getDrawable() != null;
            }
        });
        assertEquals("住宅风水勘察", text(detail, R.id.tv_sd_title));
        assertEquals("3800", text(detail, R.id.tv_sd_offer_money));
        assertEquals("上门罗盘勘测、户型分析、布局调整建议", text(detail, R.id.tv_sd_offer_content));
        TextView intro = (TextView) detail.findViewById(R.id.tv_sd_text);
        assertTrue(text(detail, R.id.tv_sd_text).startsWith("上门勘察住宅的方位"));
        // Lets work posted during layout run, so the text's height and the toggle's visibility
        // have settled before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.findViewById(R.id.ll_sd_openall).isShown());
        // Collapsed, the text shows exactly ten lines; with a line height of 20 it must be 200
        // high.
        assertEquals(10 * intro.getLineHeight(), intro.getHeight());

        detail.findViewById(R.id.ll_sd_openall).performClick();
        // Advances the main looper's clock by 500 ms so delayed work started by the click has
        // finished before the height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("收起全文", text(detail, R.id.tv_sd_opentext));
        // Expanded, the height covers every line of the text rather than the ten-line cap.
        assertEquals(intro.getLineCount() * intro.getLineHeight(), intro.getHeight());
        detail.findViewById(R.id.ll_sd_openall).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("展开全文", text(detail, R.id.tv_sd_opentext));
        assertEquals(10 * intro.getLineHeight(), intro.getHeight());
    }

    @Test
    public void searchFromTheTabListsTheMatchesAndOneOpensItsDetail() {
        HomeActivity home = serviceTab();
        home.findViewById(R.id.tv_service_edit).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();

        final ListView results = search(search, "择日");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter() != null;
            }
        });
        assertEquals(5, results.getAdapter().getCount());
        // Builds a fresh row for position 1 with no view to recycle, so its title and content can
        // be read directly.
        android.view.View row = results.getAdapter().getView(1, null, results);
        assertEquals("婚嫁择日：388", ((TextView) row.findViewById(R.id.tv_asc_title)).getText().toString());
        assertEquals("结合双方八字择取吉日吉时", ((TextView) row.findViewById(R.id.tv_asc_content)).getText().toString());

        // Clicks the second match; the extras asserted below must come from that row's item.
        results.performItemClick(row, 1, 1);
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1015", next.getStringExtra("INTENT_SERVICE_DETAIL_ID"));
        assertEquals("婚嫁择日", next.getStringExtra("INTENT_SERVICE_DETAIL_TITLE"));
        assertEquals("0", next.getStringExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME"));
    }

    @Test
    public void searchWithAnEmptyKeyIsRefusedAndWithoutMatchesSaysNothingWasFound() {
        // Opened without an intent, since only the search box is exercised.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView results = search(search, "  ");
        // Runs the posted work so the refusal toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());

        // The results list is the same view for every search, so the one returned by the first
        // call is reused.
        search(search, "紫微斗数");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The no-match answer is a dialog, so the test polls until the latest dialog is
                // showing this exact message.
                Dialog shown = ShadowDialog.getLatestDialog();
                TextView message = shown == null ? null : (TextView) shown.findViewById(android.R.id.message);
                return message != null && shown.isShowing()
                        && "搜索不到，请换个关键词试试！".equals(message.getText().toString());
            }
        });
        // A search with no matches never sets an adapter on the list.
        assertNull(results.getAdapter());
    }

    /**
     * Opens the home screen on the Service tab and returns only once the catalogue has at least
     * one group.
     */
    private static HomeActivity serviceTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rbtn_home_tabs_service)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ExpandableListView catalogue = (ExpandableListView) home.findViewById(R.id.elv_service_list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return catalogue.getExpandableListAdapter() != null && catalogue.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        return home;
    }

    /** Types the key and presses the keyboard's search action; answers the results list. */
    private static ListView search(SearchActivity search, String key) {
        EditText edit = (EditText) search.findViewById(R.id.et_search_edit);
        // Masks out the flag bits so only the action is compared; the field must declare the
        // search action the next call sends.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        edit.setText(key);
        // Calls the editor's action handling the same way the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (ListView) search.findViewById(R.id.lv_search_list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
