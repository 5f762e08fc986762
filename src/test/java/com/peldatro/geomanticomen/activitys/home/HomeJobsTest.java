/*
 * Robolectric tests that drive HomeActivity and the screens it starts. They check the feed and
 * banner contents, the intents each tap starts, the points that sharing and check-in add on the
 * backend, the check-in loading dialog, the contact-us calls and the home-service pages. The
 * screens deque works as the activity stack. home() pushes a HomeActivity and waits for its feed.
 * open() pauses and stops the top screen before pushing the started one. back() destroys the top
 * and restarts the one below. next() takes each started intent off the activity's shadow queue, so
 * each intent can be read only once.
 */
package com.peldatro.geomanticomen.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.geomanticomen.AppTestSupport;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.HomeActivity;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.activitys.home.homeservice.HomeServiceContentActivity;
import com.peldatro.geomanticomen.activitys.home.homeservice.MassterIntroduceActivity;
import com.peldatro.geomanticomen.activitys.home.homeservice.VedioActivity;
import com.peldatro.geomanticomen.activitys.mine.MallActivity;
import com.peldatro.geomanticomen.activitys.service.ServiceDetailActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.model.Page;
import com.peldatro.geomanticomen.response.HomeResponse;
import com.tinkers.convenientbanner.ConvenientBanner;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.concurrent.Callable;

import standin.backend.StandInServer;

/**
 * The Home tab's jobs (issue 4) against the stand-in backend: the feed and its banner, the article,
 * video and master pages with sharing, the daily check-in, contact us and the home services.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Account used by the logged-in tests; StandInServer.scoreOf reads that account's points by
     * this number.
     */
    private static final String MOBILE = "13800000004";
    /** The screens started, the one on top last. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /**
     * Runs before every test: the backend is reset and the stored user is cleared, so each test
     * starts logged out unless it calls AppTestSupport.logIn.
     */
    @Before
    public void backend() {
        AppTestSupport.freshBackend();
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserTable();
    }

    @Test
    public void homeFeedShowsTheTurningBannerAndTheArticleGroups() {
        HomeActivity home = home();
        ListView feed = (ListView) home.findViewById(R.id.lv_home_newslist);
        // The adapter count includes one row ahead of the groups (home() waits on
        // getHeaderViewsCount the same way), so there are four group rows and the first group sits
        // at position 1.
        assertEquals(1 + 4, feed.getAdapter().getCount());
        View row = feed.getAdapter().getView(1, null, feed);
        assertEquals("风水资讯", text(row, R.id.tv_ihnc_title));
        GridView grid = (GridView) row.findViewById(R.id.gv_ihnc_situation);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("风水小知识：客厅的布局讲究", text(cell, R.id.tv_home_ihn_title));
        // An ordinary article hides the play icon; the next line checks that a cell in the video
        // group shows it.
        assertEquals(View.GONE, cell.findViewById(R.id.iv_home_ihn_vedio).getVisibility());
        assertEquals(View.VISIBLE, videoCell(home).findViewById(R.id.iv_home_ihn_vedio).getVisibility());

        // Pictures load asynchronously, so the test idles until the ImageView holds a
        // BitmapDrawable.
        awaitPicture((ImageView) cell.findViewById(R.id.iv_home_ihn_img));

        ConvenientBanner<?> banner = (ConvenientBanner<?>) home.findViewById(R.id.cb_home_banner);
        assertTrue(banner.isTurning());
        ViewPager pager = pager(home);
        awaitPicture((ImageView) pager.getChildAt(0));
        int first = pager.getCurrentItem();
        // Exactly one automatic turn must fall within the 3.1 seconds of idle time; more or fewer
        // turns move the current item by some other amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(first + 1, pager.getCurrentItem());
        // Child 0 of the banner is the ViewPager (see pager()) and child 1 is the dot row, with
        // one dot for each of the three banner pages.
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(3, dots.getChildCount());
    }

    @Test
    public void bannerPagesOpenTheMallOrTheirWebPage() throws Exception {
        HomeActivity home = home();
        clickBannerPage(home, 0);
        assertEquals(MallActivity.class.getName(), next(home).getComponent().getClassName());
        clickBannerPage(home, 1);
        Intent web = next(home);
        assertEquals(HomeWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen receives the whole banner entry as a serialized Page under
        // INTENT_HOME_SLIDE_INFO.
        assertEquals("本月运势抢先看", ((Page) web.getSerializableExtra("INTENT_HOME_SLIDE_INFO")).getTitle());

        // A page without a picture is left out of the banner and moves no other page's click.
        EventBus.getDefault().post(new HomeResponse("{\"response_param\":{\"banner\":["
                + "{\"title\":\"无图\",\"image_url\":[],\"content_url\":\"https://api.service.example/pages/article-2.html\"},"
                + "{\"title\":\"商城\",\"image_url\":[\"https://api.service.example/static/banner-mall.png\"],"
                + "\"page_code\":\"app.zhangsan.page.creditmall\"}]}}"));
        // After the post, index 0 must reach the second JSON entry, the mall page, because the
        // picture-less first entry is not counted.
        clickBannerPage(home, 0);
        assertEquals(MallActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void articlePageLoadsItsUrlAndSharingCreditsTheSharer() {
        AppTestSupport.logIn(MOBILE);
        HomeActivity home = home();
        ListView feed = (ListView) home.findViewById(R.id.lv_home_newslist);
        GridView grid = (GridView) feed.getAdapter().getView(1, null, feed).findViewById(R.id.gv_ihnc_situation);
        // The click goes to the cell's image view rather than to the cell; the cell at index 1 is
        // the group's second article.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_home_ihn_img).performClick();
        Activity article = open(next(home));
        assertTrue(article instanceof HomeWebViewActivity);
        assertEquals("风水小知识：卧室的布局讲究", text(article, R.id.tv_webview_title));
        assertEquals("https://api.service.example/pages/article-2.html", loadedUrl(article, R.id.wv_webview_webview));

        // The user is logged in, so sharing is credited at once instead of leading to the login
        // flow tested further down.
        article.findViewById(R.id.rl_webview_share).performClick();
        awaitToast("分享成功，获得5积分");
        // The toast alone does not prove the credit, so the backend's own score for MOBILE is read
        // as well.
        assertEquals(5, StandInServer.scoreOf(MOBILE));
    }

    @Test
    public void videoPageLoadsTheMonthlyFortuneOrAVideoArticleAndBackLeaves() {
        HomeActivity home = home();
        // Cell 5 opens VedioActivity for the monthly fortune page, with no feed article involved.
        home.findViewById(R.id.ll_home_cell5).performClick();
        Intent fortune = next(home);
        assertEquals(VedioActivity.class.getName(), fortune.getComponent().getClassName());
        videoCell(home).findViewById(R.id.iv_home_ihn_img).performClick();
        Intent video = next(home);
        assertEquals(VedioActivity.class.getName(), video.getComponent().getClassName());
        // A video article passes its page URL under the INTENT_HOME_SERVICE_ID key, not an id.
        assertEquals("https://api.service.example/pages/article-36.html", video.getStringExtra("INTENT_HOME_SERVICE_ID"));

        Activity page = open(fortune);
        assertEquals("https://api.service.example/pages/monthly-fortune.html", loadedUrl(page, R.id.wv_vedio));
        // A back key pressed on the page must finish the screen rather than being kept by the
        // WebView.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void masterIntroductionLoadsItsPageAndSharingCreditsTheSharer() {
        AppTestSupport.logIn(MOBILE);
        HomeActivity home = home();
        // Cell 8 leads to the master introduction screen.
        home.findViewById(R.id.ll_home_cell8).performClick();
        Activity master = open(next(home));
        assertTrue(master instanceof MassterIntroduceActivity);
        assertEquals("https://api.service.example/pages/master.html", loadedUrl(master, R.id.wv_masster_view));

        master.findViewById(R.id.rl_masster_share).performClick();
        awaitToast("分享成功，获得5积分");
        assertEquals(5, StandInServer.scoreOf(MOBILE));
    }

    @Test
    public void checkInOnceADayOpensTheCheckInPageThenToasts() {
        AppTestSupport.logIn(MOBILE);
        HomeActivity home = home();
        // While logged in, the first tap sends a check-in request; the screen starts only after
        // the answer, so await() polls for the intent.
        home.findViewById(R.id.btn_home_register).performClick();
        assertTrue(open(await(home)) instanceof RegisterActivity);
        // back() resumes home so its button can be tapped again; the score read right after is the
        // check-in credit of 10.
        back();
        assertEquals(10, StandInServer.scoreOf(MOBILE));

        home.findViewById(R.id.btn_home_register).performClick();
        awaitToast("今天已经签到过了，明天再来吧");
        // null from next() means the second tap started no screen at all.
        assertNull(next(home));
        assertEquals(10, StandInServer.scoreOf(MOBILE));
    }

    @Test
    public void checkInLoadingTappedAwayComesBackOnTheNextScreenAndCloses() {
        AppTestSupport.logIn(MOBILE);
        // Three visits, each on a new HomeActivity. Visit 0 checks in and opens the check-in page;
        // visits 1 and 2 get the already-checked-in toast.
        for (int visit = 0; visit < 3; visit++) {
            final HomeActivity home = home();
            final int toasts = ShadowToast.shownToastCount();
            home.findViewById(R.id.btn_home_register).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog must belong to this visit's home, not to one destroyed on an
            // earlier visit.
            assertSame(home, ((ContextWrapper) loading.getContext()).getBaseContext());
            if (visit < 2) {
                // On the first two visits the dialog background is tapped while the request is
                // still out; the third visit leaves the dialog alone.
                loading.findViewById(R.id.progress_dialog_bg).performClick();
            }
            // The condition ends on either outcome: a new toast (already checked in) or a started
            // intent (first check-in).
            AppTestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts || next(home) != null);
            // Whether tapped away or not, the dialog must be closed once the answer has arrived.
            assertFalse(loading.isShowing());
            // Each home is destroyed before the next visit, so a later dialog cannot attach to it.
            screens.pop().pause().stop().destroy();
        }
    }

    @Test
    public void homeClosedWhileTheAppIsInTheBackgroundLeavesTheEventBus() {
        HomeActivity home = home();
        // The feed fragment is found by the tag the home tab string gives it, so the test can
        // check its EventBus registration after destruction.
        Fragment feed = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.common_home_tab));
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        // Making the launcher the top task puts the app in the background as ActivityManager
        // reports it.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        // Destroying home in this state must still unregister both the activity and its feed
        // fragment.
        screens.pop().pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(home));
        assertFalse(EventBus.getDefault().isRegistered(feed));
    }

    @Test
    public void checkInAndShareWhenLoggedOutLeadToLogin() {
        HomeActivity home = home();
        // Logged out, check-in goes straight to the login screen without a request.
        home.findViewById(R.id.btn_home_register).performClick();
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());

        clickBannerPage(home, 1);
        Activity article = open(next(home));
        article.findViewById(R.id.rl_webview_share).performClick();
        // The expired-login alert appears only after the share request's answer, so the test idles
        // for it.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登陆过期", shadowOf(expired).getMessage().toString());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler start the login screen from the article page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(article).getComponent().getClassName());
    }

    @Test
    public void contactUsCallsTheNumbersAndOpensTheBigPictures() {
        HomeActivity home = home();
        home.findViewById(R.id.btn_home_contact).performClick();
        Activity contact = open(next(home));
        assertTrue(contact instanceof ContactActivity);

        // Without the call permission, OK asks for it; the call goes out once it is granted.
        contact.findViewById(R.id.tv_contact_all_phone).performClick();
        // The call dialog is confirmed before CALL_PHONE is granted, so confirming asks for the
        // permission instead of calling.
        confirmCall();
        // Robolectric records the permission request as a started intent with this action; reading
        // it here also clears it from the queue before the call intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(contact).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is made on the application first, then the result is delivered as the system
        // would, which lets the activity place the call.
        contact.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next(contact);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        WebView web = (WebView) contact.findViewById(R.id.wv_contact_view);
        assertEquals("http://api.contact-service.example/api/contact_us", shadowOf(web).getLastLoadedUrl());
        // tel: links in the contact page are intercepted (true means the WebView does not load
        // them) and go through the same call dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:010-6000-0001"));
        confirmCall();
        // The permission is already granted by now, so OK places this call directly.
        assertEquals("tel:010-6000-0001", next(contact).getDataString());

        contact.findViewById(R.id.iv_contact_tanling).performClick();
        Activity big = open(next(contact));
        assertTrue(big instanceof CodeBigImgActivity);
        ImageView picture = (ImageView) big.findViewById(R.id.iv_bigimage_code);
        // getCreatedFromResId shows which drawable resource the big-picture screen was given.
        assertEquals(R.drawable.contact_tanling, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeServicesLeadFromAClassToItsCategoriesServicesAndAServiceDetail() {
        HomeActivity home = home();
        // Cell 2 opens a service class page whose fixed item slots are filled from the backend's
        // answer.
        home.findViewById(R.id.ll_home_cell2).performClick();
        Activity classes = open(next(home));
        assertEquals("命理服务", text(classes, R.id.tv_hs_title));
        awaitVisible(classes, R.id.rl_hs_item1);
        assertEquals("八字详批", text(classes, R.id.tv_hs_item1_title));
        assertEquals("合婚配对", text(classes, R.id.tv_hs_item3_title));
        // Slots one to three are filled for this class, and the fourth slot stays GONE.
        assertEquals(View.GONE, classes.findViewById(R.id.rl_hs_item4).getVisibility());

        // The back step returns to home so cell 1 can be tapped on the same home instance.
        back();
        home.findViewById(R.id.ll_home_cell1).performClick();
        Activity fengshui = open(next(home));
        awaitVisible(fengshui, R.id.lv_hs_list);
        ListView categories = (ListView) fengshui.findViewById(R.id.lv_hs_list);
        assertEquals(7, categories.getAdapter().getCount());
        // The categories list has no header, so the clicked row's position and the adapter index
        // are both 0.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        Activity services = open(next(fengshui));
        assertTrue(services instanceof HomeServiceContentActivity);
        assertEquals("住宅风水", text(services, R.id.tv_hc_title));
        awaitVisible(services, R.id.rl_hc_item2);
        services.findViewById(R.id.rl_hc_item1).performClick();
        final Activity detail = open(next(services));
        assertTrue(detail instanceof ServiceDetailActivity);
        // The open-all toggle becomes visible only once the detail has loaded, so waiting on it
        // also waits for the texts below.
        awaitVisible(detail, R.id.ll_sd_openall);
        assertEquals("住宅风水勘察", text(detail, R.id.tv_sd_title));
        assertEquals("3800", text(detail, R.id.tv_sd_offer_money));
        assertEquals("上门罗盘勘测、户型分析、布局调整建议", text(detail, R.id.tv_sd_offer_content));
        assertTrue(text(detail, R.id.tv_sd_text).startsWith("上门勘察住宅的方位"));
        awaitPicture((ImageView) detail.findViewById(R.id.iv_sd_img));
        detail.findViewById(R.id.ll_sd_openall).performClick();
        // Each tap flips the toggle label between the expanded and collapsed texts.
        assertEquals("收起全文", text(detail, R.id.tv_sd_opentext));
        detail.findViewById(R.id.ll_sd_openall).performClick();
        assertEquals("展开全文", text(detail, R.id.tv_sd_opentext));
    }

    // ---------------------------------------------------------------- helpers

    private HomeActivity home() {
        // setup() runs create, start and resume; visible() attaches the window so views get laid
        // out and can be clicked.
        screens.push(Robolectric.buildActivity(HomeActivity.class).setup().visible());
        HomeActivity home = (HomeActivity) screens.peek().get();
        final ListView feed = (ListView) home.findViewById(R.id.lv_home_newslist);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The feed has data once it holds more rows than headers, which means the first
                // home answer has arrived.
                return feed.getAdapter().getCount() > feed.getHeaderViewsCount();
            }
        });
        return home;
    }

    /** The first cell of the video group (视频讲堂, the third group). */
    private static View videoCell(Activity home) {
        ListView feed = (ListView) home.findViewById(R.id.lv_home_newslist);
        // Position 3 is the third group: position 0 is the header row and positions 1 to 4 are the
        // groups.
        GridView grid = (GridView) feed.getAdapter().getView(3, null, feed).findViewById(R.id.gv_ihnc_situation);
        return grid.getAdapter().getView(0, null, grid);
    }

    private static ViewPager pager(Activity home) {
        // The banner's first child is its ViewPager.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.cb_home_banner)).getChildAt(0);
    }

    /** Turns the banner to the page showing item k and taps it. */
    private static void clickBannerPage(Activity home, int k) {
        ViewPager pager = pager(home);
        int count = 3;
        // The pager may sit at a large position, so the target stays inside the current run of
        // three. For example, current 302 and k = 1 give 302 - 2 + 1 = 301.
        int target = pager.getCurrentItem() - pager.getCurrentItem() % count + k;
        // Jumping without smooth scrolling, then idling, makes the pager lay out its pages at the
        // new scroll position.
        pager.setCurrentItem(target, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The ViewPager keeps neighbouring pages laid out off screen, so the page on screen is
            // the child whose left edge equals the scroll offset, not a fixed child index.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("no banner page on screen");
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent from the activity's queue as it returns it, and returns
        // null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent await(final Activity activity) {
        // The one-element array carries the intent out of the anonymous callable, whose captured
        // locals must be final.
        final Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = next(activity);
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Starts the intent's screen as the system does: the screen on top pauses and stops first. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            // The class to build is taken from the intent's component, so the intent must name an
            // explicit activity class.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The current top screen is paused and stopped before the new one is set up, as it
            // would be when one activity covers another.
            screens.peek().pause().stop();
            screens.push(Robolectric.buildActivity(type, intent).setup().visible());
            return screens.peek().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves the screen on top, as back does: the one below comes back. */
    private void back() {
        // The top screen is destroyed and the one below is restarted and resumed, in the order the
        // system uses.
        screens.pop().pause().stop().destroy();
        screens.peek().restart().resume();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Activity activity, int id) {
        // ShadowWebView records the last URL passed to loadUrl; the WebView does not actually
        // fetch it.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /**
     * Used where a view stays hidden until the backend's answer has filled the screen.
     */
    private static void awaitVisible(final Activity activity, final int id) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Only the latest toast's text is compared, so the wait ends once that text is the newest
     * toast.
     */
    private static void awaitToast(final String text) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the image loader to put the picture the stand-in serves into the view. */
    private static void awaitPicture(final ImageView view) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    /** The call dialog: its message names the number; OK places the call. */
    private static void confirmCall() {
        // The call dialog must be showing; it is the support-library AlertDialog, so its positive
        // button is reached through that class.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click queued, either the permission request or the call
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
