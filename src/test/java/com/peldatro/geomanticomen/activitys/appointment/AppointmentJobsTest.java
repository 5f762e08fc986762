/*
 * Books appointments, and calls the studio, from AppointmentActivity by chaining Robolectric
 * activities by hand. Each screen's next started intent builds the following activity, and results
 * are passed back up with receiveResult. Helpers open the service detail, pick a service through
 * TypeActivity and ContentActivity, pick hours in the date dialog, pick a place through
 * AddressActivity, and submit. The bookings StandInServer stored for the mobile are then checked.
 * Tests run in name order. Each test resets the backend and empties the stored service groups, so
 * only HomeActivity's start-up sync can fill them again.
 */
package com.peldatro.geomanticomen.activitys.appointment;

import static com.peldatro.geomanticomen.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peldatro.geomanticomen.AppTestSupport;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.BindPhoneActivity;
import com.peldatro.geomanticomen.activitys.HomeActivity;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.activitys.service.ServiceDetailActivity;
import com.peldatro.geomanticomen.data.store.AppDataStore;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.model.ServiceClass;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.StandInServer;

/**
 * Booking an appointment and calling the studio (issue 6, jobs 3 and 4). Name order: the app's
 * start-up sync reaches the stand-in only once a test has started it, so the booking that needs
 * the synced service groups is not the JVM's first test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {
    /**
     * The mobile every booking is made under; appointmentsOf looks the bookings up by it.
     */
    private static final String MOBILE = "13900001111";

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        // Robolectric keeps the app's singletons between tests: start from an empty store as a new
        // process does, so only the start-up sync can fill it.
        AppDataStore.getInstance(RuntimeEnvironment.getApplication()).setServiceGroups(new ArrayList<ServiceClass>());
    }

    @Test
    public void bookingFromTheDetailSendsTheServiceMorningHoursAndStudioThenCloses() {
        // logIn also sets the has-phone flag to 1, so submit is not sent on to BindPhoneActivity.
        AppTestSupport.logIn(MOBILE);
        AppointmentActivity form = fromDetail();
        // The service line joins the detail's class and title with a slash, and the price shows
        // the amount from the detail's answer.
        assertEquals("住宅风水 / 住宅风水勘察", text(form, R.id.tv_appointment_content));
        assertEquals("¥ 3800", text(form, R.id.tv_appointment_content_money));

        // This service's start picker spans 9 to 12, the morning range; 10 to 11 is booked.
        String day = pickTime(form, 9, 12, 10, 11);
        assertTrue(text(form, R.id.tv_appointment_time_start).startsWith("从："));
        assertTrue(text(form, R.id.tv_appointment_time_end).endsWith(" 11:00"));
        pickPlace(form, R.id.ll_address_beijing, null);
        assertEquals("北京工作室", text(form, R.id.tv_appointment_address));
        assertEquals("北京市朝阳区", text(form, R.id.tv_appointment_address_info));

        submit(form, "您已预约「住宅风水勘察」，我们会尽快为您安排档期");
        // The first stored booking: start and end are the picked day plus the hours at :00:00, the
        // place is the studio's name, and the status is 0.
        Map<String, Object> booked = StandInServer.appointmentsOf(MOBILE).get(0);
        assertEquals("1009", booked.get("service_id"));
        assertEquals(day + " 10:00:00", booked.get("start"));
        assertEquals(day + " 11:00:00", booked.get("end"));
        assertEquals("北京工作室", booked.get("place"));
        assertEquals("0", booked.get("status"));
    }

    @Test
    public void bookingFromTheHomeShortcutPicksTheServiceAfternoonHoursAndOnesOwnAddress() {
        AppTestSupport.logIn(MOBILE);
        // The home shortcut's type screen lists the synced groups, so the sync must finish before
        // it is opened.
        HomeActivity home = syncedHome();
        home.findViewById(R.id.tv_home_tabs_appointment).performClick();
        AppointmentActivity form = Robolectric.buildActivity(AppointmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        pickService(form);
        // The service picked here has the afternoon range, 12 to 17; 14 to 16 is booked.
        String day = pickTime(form, 12, 17, 14, 16);
        // For one's own address, the text typed on SetAddressActivity becomes both the shown
        // address info and the booked place.
        pickPlace(form, R.id.rl_address_myaddress, "天津市南开区白堤路8号");
        assertEquals("我的地址", text(form, R.id.tv_appointment_address));
        assertEquals("天津市南开区白堤路8号", text(form, R.id.tv_appointment_address_info));

        submit(form, "您已预约「八字合婚」，我们会尽快为您安排档期");
        Map<String, Object> booked = StandInServer.appointmentsOf(MOBILE).get(0);
        assertEquals("1004", booked.get("service_id"));
        assertEquals(day + " 14:00:00", booked.get("start"));
        assertEquals(day + " 16:00:00", booked.get("end"));
        assertEquals("天津市南开区白堤路8号", booked.get("place"));
    }

    @Test
    public void fromTheDetailAMorningServiceEndsByNoonAndAServicePickedInsteadIsTheOneBooked() {
        AppTestSupport.logIn(MOBILE);
        syncedHome();
        AppointmentActivity form = fromDetail();
        // The morning service's end picker stops at 12, so a start and end of 12 are both within
        // range.
        pickTime(form, 9, 12, 12, 12);
        // Picking another service replaces the detail's one. Its afternoon range applies when the
        // time is picked again, and its id 1004 is the one booked.
        pickService(form);
        pickTime(form, 12, 17, 14, 16);
        // The online place needs no typed address.
        pickPlace(form, R.id.ll_address_online, null);
        submit(form, "您已预约「八字合婚」，我们会尽快为您安排档期");
        assertEquals("1004", StandInServer.appointmentsOf(MOBILE).get(0).get("service_id"));
    }

    /** The home screen once the start-up sync has stored the service groups the type screen lists. */
    private static HomeActivity syncedHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // setUp emptied the store, so any stored group means the start-up sync has
                // answered.
                return !AppDataStore.getInstance(RuntimeEnvironment.getApplication()).getServiceGroups().isEmpty();
            }
        });
        return home;
    }

    /** Picks 合婚配对 / 八字合婚 through the type and content screens and hands the result back. */
    private static void pickService(AppointmentActivity form) {
        form.findViewById(R.id.rl_appointment_content_bg).performClick();
        ShadowActivity.IntentForResult toType = shadowOf(form).getNextStartedActivityForResult();
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class, toType.intent).setup().get();
        assertEquals("服务内容", text(type, R.id.tv_stype_title));
        ExpandableListView groups = (ExpandableListView) type.findViewById(R.id.lv_stype_list);
        // The sync yields six groups. The child at group 0, index 2 is clicked through its flat
        // list position, because performItemClick takes flat positions.
        assertEquals(6, groups.getExpandableListAdapter().getGroupCount());
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
        ShadowActivity.IntentForResult toContent = shadowOf(type).getNextStartedActivityForResult();
        final ContentActivity content = Robolectric.buildActivity(ContentActivity.class, toContent.intent).setup().get();
        assertEquals("合婚配对", text(content, R.id.tv_content_title));
        final ListView items = (ListView) content.findViewById(R.id.lv_content_list);
        // The content list loads asynchronously, so the test waits for its adapter before clicking
        // row 0.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items.getAdapter() != null;
            }
        });
        items.performItemClick(null, 0, 0);
        assertTrue(content.isFinishing());
        // Hands the results back up the chain by hand, content to type and then type to form,
        // since nothing delivers them between separately built activities.
        shadowOf(type).receiveResult(toContent.intent, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
        assertTrue(type.isFinishing());
        shadowOf(form).receiveResult(toType.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        assertEquals("合婚配对 / 八字合婚", text(form, R.id.tv_appointment_content));
        assertEquals("¥ 588", text(form, R.id.tv_appointment_content_money));
        assertEquals("双方命盘对比、婚配吉凶、相处建议", text(form, R.id.tv_appointment_content_info));
    }

    @Test
    public void callingTheStudioAsksFirstThenForThePhonePermissionAndDialsOnceGranted() {
        AppTestSupport.logIn(MOBILE);
        // Built without intent extras, so no service is chosen; calling the studio does not need
        // one.
        AppointmentActivity form = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        form.findViewById(R.id.tv_appointment_phone).performClick();
        AlertDialog ask = latestAlert();
        assertEquals("确定拨打电话：400-000-0000", message(ask));
        // The neutral button is the one that goes on to call, and here it first triggers the
        // CALL_PHONE request.
        press(ask, DialogInterface.BUTTON_NEUTRAL);
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(form).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants the permission to the shadow application, then delivers the result callback by
        // hand; the next started activity is the call.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void missingServiceTimeOrPlaceIsToldOneAtATime() {
        AppTestSupport.logIn(MOBILE);
        AppointmentActivity empty = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        empty.findViewById(R.id.rl_appointment_time_bg).performClick();
        // Without a service, both opening the time picker and submitting stop at the same toast.
        assertEquals("请先选择服务内容", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.btn_appointment_appointment).performClick();
        assertEquals("请先选择服务内容", ShadowToast.getTextOfLatestToast());

        AppointmentActivity form = fromDetail();
        // With the detail's service, submit reports the missing time first, and after a time is
        // picked, the missing place; nothing reaches the server.
        form.findViewById(R.id.btn_appointment_appointment).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        pickTime(form, 9, 12, 9, 12);
        form.findViewById(R.id.btn_appointment_appointment).performClick();
        assertEquals("请选择预约地点", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.appointmentsOf(MOBILE).isEmpty());
    }

    @Test
    public void loggedOutGoesToLoginAndWithoutABoundPhoneToBindPhone() {
        // With no user stored, both the home shortcut and the detail's button open LoginActivity.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserTable();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_home_tabs_appointment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ServiceDetailActivity detail = detail();
        detail.findViewById(R.id.btn_sd_appointment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.logIn(MOBILE);
        // Logged in but with the has-phone flag at 0, submit opens BindPhoneActivity instead of
        // booking.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).setHavePhoneNumber("0");
        AppointmentActivity form = fromDetail();
        pickTime(form, 9, 12, 9, 10);
        pickPlace(form, R.id.ll_address_online, null);
        // For the online place, the address info line is hidden.
        assertFalse(form.findViewById(R.id.tv_appointment_address_info).isShown());
        form.findViewById(R.id.btn_appointment_appointment).performClick();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StandInServer.appointmentsOf(MOBILE).isEmpty());
    }

    /** The detail of 住宅风水勘察 as its category list opens it, once its answer is shown. */
    private static ServiceDetailActivity detail() {
        // Service id 1009 is the id the bookings made from the detail record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class)
                .putExtra("INTENT_SERVICE_DETAIL_ID", "1009")
                .putExtra("INTENT_SERVICE_DETAIL_TITLE", "住宅风水勘察")
                .putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", "住宅风水")
                .putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", "上门罗盘勘测、户型分析、布局调整建议")
                .putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", "0");
        final ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The price label is filled only once the detail request has answered.
                return text(detail, R.id.tv_sd_offer_money).length() > 0;
            }
        });
        return detail;
    }

    /** The booking form opened from the detail's button. */
    private static AppointmentActivity fromDetail() {
        ServiceDetailActivity detail = detail();
        detail.findViewById(R.id.btn_sd_appointment).performClick();
        // Builds the form from the detail's started intent, so the form receives the detail's
        // extras.
        return Robolectric.buildActivity(AppointmentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Opens the date and hour dialog, checks its hour range, picks the hours; answers the day sent. */
    private static String pickTime(AppointmentActivity form, int min, int max, int start, int end) {
        form.findViewById(R.id.rl_appointment_time_bg).performClick();
        AlertDialog dialog = latestAlert();
        NumberPicker startPicker = (NumberPicker) dialog.findViewById(R.id.time_picke_start);
        NumberPicker endPicker = (NumberPicker) dialog.findViewById(R.id.time_picker_end);
        DatePicker date = (DatePicker) dialog.findViewById(R.id.date_picker);
        assertEquals(min, startPicker.getMinValue());
        assertEquals(max, startPicker.getMaxValue());
        startPicker.setValue(start);
        // setValue does not fire the change listener, so the change is delivered by hand; the end
        // picker's range is set from the new start.
        shadowOf(startPicker).getOnValueChangeListener().onValueChange(startPicker, min, start);
        // The end picker tops out at the same maximum as the start picker.
        assertEquals(max, endPicker.getMaxValue());
        endPicker.setValue(end);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // DatePicker months count from 0, so 1 is added. The day is formatted as yyyy-MM-dd, the
        // form the stored start and end begin with.
        return String.format("%d-%02d-%02d", date.getYear(), date.getMonth() + 1, date.getDayOfMonth());
    }

    /** Opens AddressActivity, taps the place (typing the address for one's own) and hands its result back. */
    private static void pickPlace(AppointmentActivity form, int place, String typed) {
        form.findViewById(R.id.rl_appointment_address_bg).performClick();
        ShadowActivity.IntentForResult toAddress = shadowOf(form).getNextStartedActivityForResult();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, toAddress.intent).setup().get();
        // Tapping a place finishes AddressActivity. For one's own address it first opens
        // SetAddressActivity, whose result is passed back before the finish is checked.
        address.findViewById(place).performClick();
        if (typed != null) {
            ShadowActivity.IntentForResult toSet = shadowOf(address).getNextStartedActivityForResult();
            SetAddressActivity set = Robolectric.buildActivity(SetAddressActivity.class, toSet.intent).setup().get();
            ((EditText) set.findViewById(R.id.et_setaddress_edit)).setText(typed);
            set.findViewById(R.id.tv_setaddress_ok).performClick();
            shadowOf(address).receiveResult(toSet.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        }
        assertTrue(address.isFinishing());
        // Passes AddressActivity's result to the form the way the result of a
        // startActivityForResult call would arrive.
        shadowOf(form).receiveResult(toAddress.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    /** Taps 预约, confirms, waits for the server's alert and closes it, which closes the form. */
    private static void submit(AppointmentActivity form, final String alert) {
        form.findViewById(R.id.btn_appointment_appointment).performClick();
        AlertDialog confirm = latestAlert();
        assertEquals("确定提交预约吗？", message(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Polls the latest dialog until it is a showing alert with the expected text, which
        // appears only after the server answers the booking.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown instanceof AlertDialog && shown.isShowing() && alert.equals(message((AlertDialog) shown));
            }
        });
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Closing the server's alert finishes the form.
        assertTrue(form.isFinishing());
    }

    /** Taps a dialog button; the dialog hands the tap to its listener through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // Null when the dialog has no message view.
        return message == null ? null : message.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
