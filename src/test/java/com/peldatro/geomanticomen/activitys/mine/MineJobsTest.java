package com.peldatro.geomanticomen.activitys.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldatro.geomanticomen.AppTestSupport;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.BindPhoneActivity;
import com.peldatro.geomanticomen.activitys.HomeActivity;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.activitys.home.ContactActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.manager.EngineHolder;
import com.peldatro.geomanticomen.request.CommodityListRequest;
import com.peldatro.geomanticomen.request.LogoutRequest;
import com.peldatro.geomanticomen.request.UserInfoRequest;
import com.peldatro.geomanticomen.response.CommodityListResponse;
import com.peldatro.geomanticomen.response.PlainResponse;
import com.peldatro.geomanticomen.response.UserProfileResponse;

import cn.com.gardevex.tinkersframework.net.ApiRequest;
import cn.com.gardevex.tinkersframework.net.ApiResult;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.StandInServer;

/** The Mine tab's jobs from their screens against the stand-in backend (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private static final String MOBILE = "13812345678";
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Context app;
    private UserPrefs prefs;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        app = RuntimeEnvironment.getApplication();
        prefs = UserPrefs.getInstance(app);
        prefs.clearUserTable();
        AppTestSupport.logIn(MOBILE);
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeScreens(opened);
    }

    @Test
    public void profileShowsCountsAndPointsAndStoresTheUser() throws Exception {
        StandInServer.setScore(MOBILE, 350);
        api("/api/editUserInfo", "key", "name", "value", "张三");
        api("/api/editUserInfo", "key", "sex", "value", "男");
        api("/api/editUserInfo", "key", "birthday", "value", "1990-05-12 00:30:00");
        api("/api/editUserInfo", "key", "lunar_birthday", "value", "庚午年四月十八子时");
        book(3);
        StandInServer.setAppointmentStatus((String) StandInServer.appointmentsOf(MOBILE).get(0).get("id"), "1");

        final View mine = openMineTab();
        AppTestSupport.idleUntil(() -> text(mine, R.id.tv_mine_myintegral_count).equals("350"));
        assertEquals("张三", text(mine, R.id.tv_mine_name));
        assertEquals("等级：2", text(mine, R.id.tv_mine_level));
        assertEquals("2/3", text(mine, R.id.tv_mine_myappointment_count));
        assertEquals("张三", prefs.getUserName());
        assertEquals("男", prefs.getSex());
        // A birth in the first hour is hour 00, not 24 (the kk slip).
        assertEquals("1990年05月12日00时", prefs.getBirthday());
        assertEquals("1990-05-12 00:30:00", prefs.getBirthdayTime());
        assertEquals("庚午年四月十八子时", prefs.getLunarBirthday());

        Activity home = (Activity) mine.getContext();
        int[] rows = {R.id.rl_mine_myintegral, R.id.rl_mine_mall, R.id.btn_mine_setting};
        Class<?>[] screens = {MyIntegralActivity.class, MallActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(mine.findViewById(rows[i]).performClick());
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(mine.findViewById(R.id.ll_mine_avatar_bg).performClick());
        assertEquals(EditUserActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A user who never uploaded an avatar may come without the key. */
    @Test
    public void profileWithoutAnAvatarStillParses() throws Exception {
        UserProfileResponse profile = new UserProfileResponse("{\"error_code\":\"0000\",\"response_param\":"
                + "{\"event_total\":\"0\",\"user\":{\"user_id\":\"10001\",\"name\":\"张三\"}}}");
        assertEquals("张三", profile.getName());
        assertEquals("", profile.getAvatar());
    }

    @Test
    public void editsNameAndSexAndABlankNameSendsNothing() throws Exception {
        EditUserActivity edit = open(EditUserActivity.class, null);
        EditModifyNameActivity name = openForResult(edit, R.id.rl_edituser_name_bg, EditModifyNameActivity.class);
        ((EditText) name.findViewById(R.id.et_amem_edit)).setText("李四");
        returnResult(edit, name, R.id.tv_amem_ok);
        assertEquals("李四", text(edit.getWindow().getDecorView(), R.id.tv_edituser_name));
        assertEquals("李四", prefs.getUserName());
        assertEquals("李四", profile().getString("name"));

        EditModifySexActivity sex = openForResult(edit, R.id.rl_edituser_sex_bg, EditModifySexActivity.class);
        assertTrue(sex.findViewById(R.id.rl_amemn_female_bg).performClick());
        assertEquals(View.VISIBLE, sex.findViewById(R.id.iv_amemn_female_get).getVisibility());
        returnResult(edit, sex, R.id.tv_amemn_ok);
        assertEquals("女", text(edit.getWindow().getDecorView(), R.id.tv_edituser_sex));
        assertEquals("女", prefs.getSex());
        assertEquals("女", profile().getString("sex"));

        name = openForResult(edit, R.id.rl_edituser_name_bg, EditModifyNameActivity.class);
        ((EditText) name.findViewById(R.id.et_amem_edit)).setText("  ");
        assertTrue(name.findViewById(R.id.tv_amem_ok).performClick());
        assertTrue(name.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(name).getResultCode());
        assertEquals("李四", profile().getString("name"));
    }

    @Test
    public void cameraPictureIsUploadedThroughQiniuAndBecomesTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditUserActivity edit = open(EditUserActivity.class, null);
        assertTrue(edit.findViewById(R.id.rl_edituser_avatar_bg).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.peldatro.geomanticomen.fileprovider", output.getAuthority());

        // The camera app writes its picture, full size, where EXTRA_OUTPUT says.
        File photo = new File(app.getExternalFilesDir("pic"), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap picture = Bitmap.createBitmap(4032, 3024, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF8FBC8F);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("file://" + photo.getAbsolutePath(), prefs.getAvatarUrl());

        AppTestSupport.idleUntil(() -> prefs.getAvatarUrl().startsWith("https://"));
        assertEquals("https://api.service.example/files/" + photo.getName(), prefs.getAvatarUrl());
        byte[] uploaded = StandInServer.uploadedFile(photo.getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded);
        BitmapFactory.Options scaled = new BitmapFactory.Options();
        scaled.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, scaled);
        assertEquals(1008, scaled.outWidth);
        assertEquals(prefs.getAvatarUrl(), profile().getString("avatar"));

        // The album answers with a picture the media store knows by its path.
        final File picked = new File(app.getFilesDir(), "album.jpg");
        Files.copy(photo.toPath(), picked.toPath());
        final String[] pickedPath = {picked.getAbsolutePath()};
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{pickedPath[0]});
                return cursor;
            }

            // Nothing else is asked of the media store here.
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        assertTrue(edit.findViewById(R.id.rl_edituser_avatar_bg).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        final String local = prefs.getAvatarUrl();
        assertTrue(local, local.startsWith("file://") && !local.endsWith(photo.getName()));
        AppTestSupport.idleUntil(() -> prefs.getAvatarUrl().startsWith("https://"));
        assertEquals(prefs.getAvatarUrl(), profile().getString("avatar"));
        assertNotNull(StandInServer.uploadedFile(Uri.parse(local).getLastPathSegment()));

        // A picture the media store has no path for leaves the avatar as it was.
        pickedPath[0] = null;
        assertTrue(edit.findViewById(R.id.rl_edituser_avatar_bg).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        album = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals(profile().getString("avatar"), prefs.getAvatarUrl());

        // Back with no picture taken.
        assertTrue(edit.findViewById(R.id.rl_edituser_avatar_bg).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(edit.getString(R.string.common_open_camera_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAppointmentsShowEachStatusAndPageOn() throws Exception {
        book(12);
        List<Map<String, Object>> booked = StandInServer.appointmentsOf(MOBILE);
        StandInServer.setAppointmentStatus((String) booked.get(1).get("id"), "1");
        StandInServer.setAppointmentStatus((String) booked.get(2).get("id"), "2");
        View mine = openMineTab();
        AppTestSupport.idleUntil(() -> text(mine, R.id.tv_mine_myappointment_count).equals("10/12"));
        assertTrue(mine.findViewById(R.id.rl_mine_myappointment).performClick());
        Intent started = shadowOf((Activity) mine.getContext()).getNextStartedActivity();
        assertEquals("12", started.getStringExtra("INTENT_MINE_APPOINTMENT_COUNT"));

        MyAppointmentActivity list = open(MyAppointmentActivity.class, started);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lprv_mma_list)).getRefreshableView();
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(10, rows.getAdapter().getCount() - 2);
        View arranging = rowView(rows, 0);
        assertEquals("档期安排中 请耐心等待", text(arranging, R.id.tv_imma_status));
        assertEquals("北京市朝阳区1号", text(arranging, R.id.tv_imma_address));
        assertEquals("预约成功，服务时间为:", text(rowView(rows, 1), R.id.tv_imma_status));
        assertEquals("2024年06月01日 10-12点", text(rowView(rows, 1), R.id.tv_imma_time));
        assertEquals("预约已取消", text(rowView(rows, 2), R.id.tv_imma_time));

        scrollToEndTwice(rows);
        assertEquals(12, rows.getAdapter().getCount() - 2);
        assertEquals("共有12项预约", text(list.getWindow().getDecorView(), R.id.tv_mma_all_count));
    }

    @Test
    public void myAppointmentsOpenedWithoutATotalCountTheRowsLoaded() {
        book(14);
        MyAppointmentActivity list = open(MyAppointmentActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lprv_mma_list)).getRefreshableView();
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null);
        assertEquals("共有10项预约", text(list.getWindow().getDecorView(), R.id.tv_mma_all_count));
        showLastRow(rows);
        AppTestSupport.idleUntil(() -> rows.getAdapter().getCount() - 2 == 14);
        assertEquals("共有14项预约", text(list.getWindow().getDecorView(), R.id.tv_mma_all_count));
    }

    @Test
    public void settingsShowAndClearTheCacheAndSignOut() throws Exception {
        for (File old : app.getCacheDir().listFiles()) {
            deleteTree(old);
        }
        Files.write(new File(app.getCacheDir(), "page.bin").toPath(), new byte[1536]);
        File images = new File(app.getCacheDir(), "images");
        assertTrue(images.mkdir());
        Files.write(new File(images, "a.jpg").toPath(), new byte[512]);
        SettingActivity settings = open(SettingActivity.class, null);
        View screen = settings.getWindow().getDecorView();
        assertEquals("2.00KB", text(screen, R.id.tv_setting_clean));
        assertTrue(settings.findViewById(R.id.rl_setting_clean).performClick());
        assertEquals("0.0B", text(screen, R.id.tv_setting_clean));
        assertEquals(0, app.getCacheDir().listFiles().length);

        assertTrue(settings.findViewById(R.id.rl_setting_contact).performClick());
        assertEquals(ContactActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        assertTrue(settings.findViewById(R.id.btn_setting_outlogin).performClick());
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isLoggedIn());
        assertEquals("", prefs.getPhoneNumber());
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutRequestEndsTheSessionOnTheServer() throws Exception {
        assertTrue(send(new LogoutRequest(), PlainResponse.class) instanceof PlainResponse);
        assertTrue(send(new UserInfoRequest(), UserProfileResponse.class) instanceof ApiResult);
    }

    @Test
    public void pushWhileLoggedInNotifiesAndMarksAppointmentsButNotWhileLoggedOut() {
        View mine = openMineTab();
        HomeActivity home = (HomeActivity) mine.getContext();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        prefs.setAccessToken("");
        app.sendBroadcast(push("您的预约已安排"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(10086));
        assertEquals(View.GONE, mine.findViewById(R.id.iv_mine_myappointment_red).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_home_point).getVisibility());

        AppTestSupport.logIn(MOBILE);
        app.sendBroadcast(push("您的预约已安排"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(10086);
        assertEquals("您的预约已安排", shadowOf(shown).getContentText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_mine_myappointment_red).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_home_point).getVisibility());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MyAppointmentActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(mine.findViewById(R.id.rl_mine_myappointment).performClick());
        assertEquals(View.GONE, mine.findViewById(R.id.iv_mine_myappointment_red).getVisibility());
    }

    @Test
    public void pointsHistoryListsCreditsAndDebitsPagedWithItsRules() throws Exception {
        StandInServer.setScore(MOBILE, 1000);
        api("/api/checkin");
        for (int i = 0; i < 11; i++) {
            api("/api/share");
        }
        api("/api/commodityExchange", "id", "2");
        MyIntegralActivity points = open(MyIntegralActivity.class, null);
        ListView rows = ((PullToRefreshListView) points.findViewById(R.id.lv_integral_list)).getRefreshableView();
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(10, rows.getAdapter().getCount() - 1);
        assertEquals("兑换五帝钱挂件", text(rowView(rows, 0), R.id.tv_imi_name));
        assertEquals("-300分", text(rowView(rows, 0), R.id.tv_imi_content));
        assertEquals("+5分", text(rowView(rows, 1), R.id.tv_imi_content));
        scrollToEndTwice(rows);
        assertEquals(13, rows.getAdapter().getCount() - 1);
        assertEquals("每日签到", text(rowView(rows, 12), R.id.tv_imi_name));
        assertEquals("+10分", text(rowView(rows, 12), R.id.tv_imi_content));

        View rules = points.findViewById(R.id.rl_integral_rule_bg);
        assertTrue(points.findViewById(R.id.btn_integral_rule).performClick());
        assertEquals(View.VISIBLE, rules.getVisibility());
        assertTrue(points.findViewById(R.id.btn_integral_rule_cencal).performClick());
        assertEquals(View.GONE, rules.getVisibility());
    }

    @Test
    public void mallPagesOpensADetailAndExchangesWhenThePointsReach() {
        StandInServer.setScore(MOBILE, 1500);
        MallActivity mall = open(MallActivity.class, null);
        ListView rows = ((PullToRefreshListView) mall.findViewById(R.id.lv_mall_list)).getRefreshableView();
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(10, rows.getAdapter().getCount() - 1);
        assertEquals("1200 积分", text(rowView(rows, 0), R.id.tv_item_mall_ingeral));
        scrollToEndTwice(rows);
        assertEquals(13, rows.getAdapter().getCount() - 1);

        exchange(rowView(rows, 1).findViewById(R.id.tv_item_mall_change), "兑换成功，扣除300积分，剩余1200积分");

        rows.performItemClick(rowView(rows, 0), 1, 1);
        Intent detail = shadowOf(mall).getNextStartedActivity();
        opened.remove(0).pause().stop().destroy();
        MallInfoActivity info = open(MallInfoActivity.class, detail);
        View screen = info.getWindow().getDecorView();
        assertEquals("开光貔貅摆件", text(screen, R.id.tv_mall_info_content_title));
        assertEquals("1200 积分", text(screen, R.id.tv_mall_info_ingeral));
        assertEquals("黑曜石貔貅摆件，寓意招财纳福。", text(screen, R.id.tv_mall_info_description));
        exchange(info.findViewById(R.id.btn_mall_info_change), "兑换成功，扣除1200积分，剩余0积分");
        exchange(info.findViewById(R.id.btn_mall_info_change), "积分不足");
        assertEquals(0, StandInServer.scoreOf(MOBILE));
    }

    @Test
    public void mallPageHoldsTheCountAsked() throws Exception {
        CommodityListRequest page = new CommodityListRequest();
        page.setCount("3");
        assertEquals(3, ((CommodityListResponse) send(page, CommodityListResponse.class)).getCommodities().size());
    }

    @Test
    public void exchangeAsksToLogInThenToBindAPhone() {
        MallActivity mall = open(MallActivity.class, null);
        ListView rows = ((PullToRefreshListView) mall.findViewById(R.id.lv_mall_list)).getRefreshableView();
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null);
        prefs.setHavePhoneNumber("0");
        assertTrue(rowView(rows, 0).findViewById(R.id.tv_item_mall_change).performClick());
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        prefs.clearUserTable();
        assertTrue(rowView(rows, 0).findViewById(R.id.tv_item_mall_change).performClick());
        assertEquals(LoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());

        rows.performItemClick(rowView(rows, 0), 1, 1);
        MallInfoActivity info = open(MallInfoActivity.class, shadowOf(mall).getNextStartedActivity());
        assertTrue(info.findViewById(R.id.btn_mall_info_change).performClick());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.logIn(MOBILE);
        prefs.setHavePhoneNumber("0");
        assertTrue(info.findViewById(R.id.btn_mall_info_change).performClick());
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---------------------------------------------------------------- helpers

    /** Clicks an exchange button, confirms, and waits for the app's toast. */
    private static void exchange(View button, String expected) {
        ShadowToast.reset();
        assertTrue(button.performClick());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    public static class Answers {
        final List<Object> got = new ArrayList<>();
        Class<?> type;
        String apiId;

        public void onEvent(Object answer) {
            if (type.isInstance(answer) || answer instanceof ApiResult && apiId.equals(((ApiResult) answer).getApiId())) {
                got.add(answer);
            }
        }
    }

    /** Sends the request through the app's engine; returns its answer of this type or its ApiResult. */
    private static Object send(ApiRequest request, Class<?> type) throws Exception {
        Answers answers = new Answers();
        answers.type = type;
        answers.apiId = request.getApiId();
        EventBus.getDefault().register(answers);
        try {
            EngineHolder.getInstance().getEngine().request(request);
            AppTestSupport.idleUntil(() -> !answers.got.isEmpty());
            return answers.got.get(0);
        } finally {
            EventBus.getDefault().unregister(answers);
        }
    }

    private static Intent push(String alert) {
        return new Intent("sampleapp.push.recieve").putExtra("com.avos.avoscloud.Data", "{\"alert\":\"" + alert + "\"}");
    }

    /** Opens the home screen on the Mine tab; returns the tab's view. */
    private View openMineTab() {
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.rbtn_home_tabs_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.common_mine_tab));
        assertTrue(mine instanceof MineFragment && mine.isVisible());
        return mine.getView();
    }

    /** Books count appointments for MOBILE as the booking screen does (newest first on the server). */
    private void book(int count) {
        try {
            for (int i = count; i >= 1; i--) {
                api("/api/appointment", "service_id", "1001", "start_time", "2024-06-01 10:00:00",
                        "end_time", "2024-06-01 12:00:00", "place", "北京市朝阳区" + i + "号");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JSONObject profile() throws Exception {
        return api("/api/userInfo").getJSONObject("user");
    }

    /** POSTs a JSON body to the stand-in backend as the logged-in user; returns response_param. */
    private JSONObject api(String path, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.service.example" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", prefs.getAccessToken());
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(answer);
        }
        JSONObject envelope = JSON.parseObject(answer.toString("UTF-8"));
        assertEquals(envelope.toJSONString(), "0000", envelope.getString("error_code"));
        Object param = envelope.get("response_param");
        return param instanceof JSONObject ? (JSONObject) param : new JSONObject();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Clicks the row that starts the screen for a result and opens that screen. */
    private <T extends Activity> T openForResult(Activity from, int row, Class<T> type) {
        assertTrue(from.findViewById(row).performClick());
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Clicks OK on a child screen, waits for it to finish and hands its result back. */
    private void returnResult(Activity parent, final Activity child, int ok) {
        assertTrue(child.findViewById(ok).performClick());
        AppTestSupport.idleUntil(child::isFinishing);
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Scrolls the list to its last row, as a user's swipe does. */
    private static void showLastRow(ListView rows) {
        rows.setSelection(rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Scrolls to the last row, back to the top and down again before any answer can arrive, then
     * waits until every page asked for has arrived.
     */
    private static void scrollToEndTwice(ListView rows) {
        int last = rows.getAdapter().getCount() - 1;
        for (int position : new int[]{last, 0, last}) {
            rows.setSelection(position);
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        }
        // The app's requests run one after another, so this task ends after the last of them.
        final boolean[] answered = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                answered[0] = true;
            }
        }.execute();
        AppTestSupport.idleUntil(() -> answered[0]);
    }

    /** The view for data row i (the list's first row is the pull header). */
    private static View rowView(ListView rows, int i) {
        return rows.getAdapter().getView(i + 1, null, rows);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
