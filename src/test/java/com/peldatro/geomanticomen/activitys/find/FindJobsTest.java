/*
 * Drives the home screen's Find tab in Robolectric after AppTestSupport.freshBackend and checks
 * what a user sees. It covers one tab and one pager page per news category, with the selected
 * tab's title recoloured. It covers rows that load ten at a time by pulling, and a news row whose
 * detail page can be shared only after login, which earns points. It also covers a video row that
 * opens the video screen, and FindNewsAdapter clearing a recycled row's old pictures. openFindTab
 * runs before each test and fills home, tabs and pager. The helpers find a page's list, scroll it
 * and send synthetic drags, and each one idles the main looper so loads and posted UI work finish
 * before the assertions run.
 */
package com.peldatro.geomanticomen.activitys.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldatro.geomanticomen.AppTestSupport;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.HomeActivity;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.activitys.home.homeservice.VedioActivity;
import com.peldatro.geomanticomen.model.Article;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;

/** The Find tab: news categories, a category's pages, reading and sharing an item, a video item. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    /**
     * Set by openFindTab before each test; every test reaches the Find tab through these three.
     */
    private HomeActivity home;
    private ViewPager pager;
    private TabLayout tabs;

    @Before
    public void openFindTab() {
        AppTestSupport.freshBackend();
        // A finger on the screen puts it in touch mode, so the list keeps its scroll when rows change.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() runs create, start and resume, and visible() attaches the window, so views are
        // laid out with real sizes and can be clicked and scrolled.
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ((RadioButton) home.findViewById(R.id.rbtn_home_tabs_find)).performClick();
        // Runs the work posted by the Find button's click before the tab's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tabs = (TabLayout) home.findViewById(R.id.tl_find_title_tablayout);
        pager = (ViewPager) home.findViewById(R.id.vp_find_viewpager);
        // Tabs appear only after the categories arrive, so the tests wait for the first one; later
        // tests index tabs 0 to 3.
        AppTestSupport.idleUntil(() -> tabs.getTabCount() > 0);
    }

    @Test
    public void categoriesBecomeTabsOverPagesAndTheSelectedTabIsMarked() {
        // Four categories give four tabs and four pager pages, matched one to one by index.
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        String[] names = {"风水资讯", "命理知识", "视频讲堂", "大师动态"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabTitle(i).getText().toString());
        }
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
        // Tab 0 is selected at start, so its title is drawn in text_red; unselected titles use
        // text_title.
        int red = home.getResources().getColor(R.color.text_red);
        assertEquals(red, tabTitle(0).getCurrentTextColor());

        // Selecting tab 2 must move the pager to page 2 and swap the colours of the old and new
        // titles.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(red, tabTitle(2).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.text_title), tabTitle(0).getCurrentTextColor());
        // listOf waits for page 2's own rows before its first title is read.
        assertEquals("视频：八字排盘", rowTitle(listOf(2), 0));
    }

    @Test
    public void aCategoryShowsRowsReloadsOnPullDownAndPagesOnPullUp() {
        PullToRefreshListView list = listOf(0);
        ListView rows = list.getRefreshableView();
        // The adapter's count includes header views, so they are subtracted; the first page holds
        // ten data rows.
        assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        View second = rowView(rows, 1);
        assertEquals("风水小知识：卧室的布局讲究", ((TextView) second.findViewById(R.id.tv_ifnc_title)).getText().toString());
        assertTrue(((TextView) second.findViewById(R.id.tv_ifnc_msg)).getText().toString().startsWith("卧室是家居风水"));
        assertEquals("2024-06-26 07:00:00", ((TextView) second.findViewById(R.id.tv_ifnc_time)).getText().toString());
        // Picture slots up to the item's picture count are shown, and the later slots stay
        // INVISIBLE so they keep their space; a row that is not a video hides the video block
        // entirely (GONE).
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_ifnc_img2).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_ifnc_img3).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.rl_ifnc_video).getVisibility());

        // Pulling up past the end appends the next page: 10 rows become 20, and data row 10 is the
        // second page's first item.
        pull(list, false, 20);
        assertEquals("风水小知识：鱼缸的布局讲究", rowTitle(list, 10));
        // Pulling down reloads from the first page, so the count falls back to 10 and the first
        // item is at row 0 again.
        pull(list, true, 10);
        assertEquals("风水小知识：客厅的布局讲究", rowTitle(list, 0));
    }

    @Test
    public void pullingUpStopsAfterTheLastPage() {
        PullToRefreshListView list = listOf(0);
        // Pages hold ten rows, so the third pull up adds only three (20 + 3 = 23), which is the
        // last page here.
        pull(list, false, 20);
        pull(list, false, 23);
        assertEquals("风水小知识：办公桌的布局讲究", rowTitle(list, 22));

        // A further drag past the end, with no page left, keeps the loading line at the list's end
        // hidden.
        drag(list, false);
        View loadingLine = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.GONE, loadingLine.getVisibility());
        // Advances the clock half a second and idles, so a delayed load would have landed before
        // the count is checked.
        SystemClock.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter counts one view besides the data rows here, so 24 - 1 = 23 means the extra
        // drag loaded nothing.
        assertEquals(23, list.getRefreshableView().getAdapter().getCount() - 1);
    }

    @Test
    public void aNewsItemShowsItsPageAndIsSharedOnlyWhenLoggedIn() {
        ListView rows = listOf(0).getRefreshableView();
        // Under Robolectric a click only records the started intent, so the detail screen is built
        // by hand from that intent.
        rowView(rows, 0).findViewById(R.id.ll_ifnc_item_bg).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FindNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        FindNewsDetailActivity detail = Robolectric.buildActivity(FindNewsDetailActivity.class, open).setup().get();
        assertEquals("风水小知识：客厅的布局讲究",
                ((TextView) detail.findViewById(R.id.tv_find_webview_title)).getText().toString());
        assertEquals("https://api.service.example/pages/article-1.html",
                shadowOf((WebView) detail.findViewById(R.id.wv_find_webview_webview)).getLastLoadedUrl());

        // With no login, the share button starts LoginActivity instead of sharing.
        detail.findViewById(R.id.rl_find_webview_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.logIn("13800000007");
        int before = StandInServer.scoreOf("13800000007");
        detail.findViewById(R.id.rl_find_webview_share).performClick();
        // The toast does not appear within the click itself, so the test idles until one exists;
        // sharing then adds five points to this user's score on the server.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功，获得5积分", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 5, StandInServer.scoreOf("13800000007"));
    }

    @Test
    public void aVideoItemOpensTheVideoScreenWithItsUrl() {
        // On page 2 the first row is a video item: its video block shows, its picture strip is
        // gone, and a click opens VedioActivity, whose WebView loads the item's page.
        tabs.getTabAt(2).select();
        ListView rows = listOf(2).getRefreshableView();
        View first = rowView(rows, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_ifnc_video).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_ifnc_imglist_bg).getVisibility());
        first.findViewById(R.id.ll_ifnc_item_bg).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VedioActivity.class.getName(), open.getComponent().getClassName());
        VedioActivity video = Robolectric.buildActivity(VedioActivity.class, open).setup().get();
        assertEquals("https://api.service.example/pages/article-36.html",
                shadowOf((WebView) video.findViewById(R.id.wv_vedio)).getLastLoadedUrl());
    }

    @Test
    public void aRowReusedForAnItemWithoutPicturesShowsNoneOfTheLastItems() throws Exception {
        // Four items built straight from JSON: items 0 and 2 carry three picture URLs and items 1
        // and 3 none, while is_video chooses the picture strip or the video cover.
        String pictures = "[\"https://api.service.example/static/a.png\",\"https://api.service.example/static/b.png\","
                + "\"https://api.service.example/static/c.png\"]";
        List<Article> items = new ArrayList<>();
        for (String item : new String[]{"{is_video:'0',image_url:" + pictures + "}", "{is_video:'0',image_url:[]}",
                "{is_video:'1',image_url:" + pictures + "}", "{is_video:'1',image_url:[]}"}) {
            items.add(new Article(new JSONObject(item)));
        }
        FindNewsAdapter adapter = new FindNewsAdapter(home, items);
        // Binds item 0 to a new row and waits until its third picture has loaded, so there is an
        // old drawable for the rebinding to clear.
        View row = adapter.getView(0, null, null);
        ImageView third = (ImageView) row.findViewById(R.id.iv_ifnc_img3);
        AppTestSupport.idleUntil(() -> third.getDrawable() != null);
        // Rebinds the same row view to item 1, as a recycling ListView does; all three picture
        // slots must become INVISIBLE.
        adapter.getView(1, row, null);
        for (int picture : new int[]{R.id.iv_ifnc_img1, R.id.iv_ifnc_img2, R.id.iv_ifnc_img3}) {
            assertEquals(View.INVISIBLE, row.findViewById(picture).getVisibility());
        }

        // Does the same for video rows: once the cover has loaded, rebinding to a video item with
        // no pictures must leave the cover with no drawable.
        View video = adapter.getView(2, null, null);
        ImageView cover = (ImageView) video.findViewById(R.id.iv_ifnc_video);
        AppTestSupport.idleUntil(() -> cover.getDrawable() != null);
        adapter.getView(3, video, null);
        assertNull(cover.getDrawable());
    }

    /**
     * Tab titles live in each tab's custom view, so the colour checks read that TextView rather
     * than the tab's own text.
     */
    private TextView tabTitle(int i) {
        return (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_find_title);
    }

    /** The pull-to-refresh list of page i, once its first page of rows is in. */
    private PullToRefreshListView listOf(final int page) {
        // Pager fragments create their views lazily, so this waits until page i's view exists and
        // its ListView has an adapter.
        final FindTitlePagerAdapter adapter = (FindTitlePagerAdapter) pager.getAdapter();
        AppTestSupport.idleUntil(() -> {
            View view = adapter.getItem(page).getView();
            return view != null && ((PullToRefreshListView) view.findViewById(R.id.lv_ffn_newslist))
                    .getRefreshableView().getAdapter() != null;
        });
        return (PullToRefreshListView) adapter.getItem(page).getView().findViewById(R.id.lv_ffn_newslist);
    }

    /**
     * Reads the title from the adapter's data rather than from a view, so rows scrolled out of
     * sight can be checked; data row i is at adapter position i plus the header count.
     */
    private static String rowTitle(PullToRefreshListView list, int row) {
        ListView rows = list.getRefreshableView();
        return ((Article) rows.getAdapter().getItem(row + rows.getHeaderViewsCount())).getTitle();
    }

    /** The shown row view of data row i (the list first scrolled to its top). */
    private static View rowView(ListView rows, int i) {
        scroll(rows, false);
        // Only visible positions have child views, so the adapter position is shifted by the first
        // visible one; with the list at its top, data row 1 is child 1 plus the header count.
        return rows.getChildAt(i + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
    }

    /** Scrolls to the list's end (or top), drags past it and waits until it holds rowsAfter rows. */
    private static void pull(PullToRefreshListView list, boolean down, final int rowsAfter) {
        final ListView rows = list.getRefreshableView();
        drag(list, down);
        // Counts data rows without headers, so rowsAfter is the total after the load; for example,
        // 20 after one pull up from 10.
        AppTestSupport.idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() == rowsAfter);
    }

    /** A drag past the top (down) or the end, held still before lifting so the list does not fling. */
    private static void drag(PullToRefreshListView list, boolean down) {
        // The list must first rest at the edge it is dragged past: the top before a pull down, the
        // end before a pull up.
        scroll(list.getRefreshableView(), !down);
        long t = SystemClock.uptimeMillis();
        // A pull down moves the finger from y 20 to 300 and a pull up from 300 to 20, with x fixed
        // at 100.
        float from = down ? 20 : 300;
        float to = down ? 300 : 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
        // A second MOVE to the same point 950 ms later leaves no speed at lift-off, and UP comes
        // at that same time.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scroll(ListView rows, boolean toEnd) {
        // Forty steps of one full list height, each after 20 ms of idling so layout and any load
        // can keep up.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            rows.scrollListBy(toEnd ? rows.getHeight() : -rows.getHeight());
        }
        // A null first child would mean the list has no rows or no laid-out height.
        assertNotNull(rows.getChildAt(0));
    }
}
