/*
 * Drives LoginActivity, BindPhoneActivity and HomeActivity through Robolectric against
 * StandInServer. Text is typed into fields one char at a time and views are clicked, then the test
 * checks the stored UserPrefs, started intents, toasts and dialogs. Each test resets the backend
 * and clears the user table first. Every screen made through open is kept in opened so the After
 * hook can close it, and no earlier screen is left to receive a later test's answers. Waits go
 * through AppTestSupport.idleUntil, polling for the server's last SMS code for a mobile, an
 * activity finishing, or a dialog of a given type shown on a given screen.
 */
package com.peldatro.geomanticomen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.geomanticomen.AppTestSupport;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.response.SmsCodeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.backend.StandInServer;

/** The login jobs from their screens against the stand-in backend: SMS code, social sign-in, binding, expiry, updates. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Typed into the phone fields, this 11-digit mobile is shown in 3-4-4 groups separated by
     * spaces.
     */
    private static final String MOBILE = "13812345678";
    /**
     * The download link set in the update header; the update prompts must open exactly this URL.
     */
    private static final String LINK = "https://api.service.example/pages/download.html";
    /**
     * Controllers of every screen made through open; closeScreens closes them and clears the list
     * after each test and at the start of each requestCode.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private UserPrefs prefs;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Removes any token and phone a previous test stored, so the checks below only see what
        // this test's login writes.
        prefs.clearUserTable();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeScreens(opened);
    }

    @Test
    public void logsInWithPhoneAndSmsCode() {
        final LoginActivity login = open(LoginActivity.class);
        EditText phone = (EditText) login.findViewById(R.id.et_login_phone);
        // Typing appends one char at a time so the field's formatting runs after each keystroke:
        // 11 digits end up as 138 1234 5678, with two spaces added.
        type(phone, MOBILE);
        assertEquals("138 1234 5678", phone.getText().toString());

        click(login, R.id.btn_login_getvalidation_code);
        // The refresh background appears as soon as the code is requested, before the server
        // answers.
        assertTrue(login.findViewById(R.id.rl_login_refresh_bg).isShown());
        String code = waitForCode(MOBILE);
        // Once the code has arrived, the countdown label reads between 100 and 119 seconds; the
        // pattern leaves room for seconds that pass while waiting.
        assertTrue(text(login, R.id.tv_login_validation_code_number).matches("1[01][0-9] s"));

        type((EditText) login.findViewById(R.id.et_login_validation), code);
        click(login, R.id.btn_login);
        // A successful login finishes the screen. It stores a token of Bearer plus 48 hex chars,
        // stores the phone and sets the has-phone flag.
        waitUntilFinishing(login);
        assertTrue(prefs.getAccessToken().matches("Bearer [0-9a-f]{48}"));
        assertEquals(MOBILE, prefs.getPhoneNumber());
        assertTrue(prefs.hasPhoneNumber());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPhoneOrCodeToastsAndSendsNothing() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_toast_phone), ShadowToast.getTextOfLatestToast());
        type((EditText) login.findViewById(R.id.et_login_phone), MOBILE);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_toast_code), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(StandInServer.lastCodeFor(MOBILE));
    }

    @Test
    public void aSpaceTypedAfterPartOfANumberIsDroppedOnBothPhoneFields() {
        EditText[] fields = {(EditText) open(LoginActivity.class).findViewById(R.id.et_login_phone),
                (EditText) open(BindPhoneActivity.class).findViewById(R.id.et_bind_phone)};
        for (EditText phone : fields) {
            // Typing 13812 and then a space gives 138 12: the typed space is dropped, the grouping
            // space is kept, and the cursor stays at the end, index 6.
            type(phone, "13812 ");
            assertEquals("138 12", phone.getText().toString());
            assertEquals(6, phone.getSelectionStart());
        }
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndFreesTheForm() {
        final LoginActivity login = open(LoginActivity.class);
        type((EditText) login.findViewById(R.id.et_login_phone), MOBILE);
        click(login, R.id.btn_login_getvalidation_code);
        String code = waitForCode(MOBILE);
        final EditText codeEdit = (EditText) login.findViewById(R.id.et_login_validation);
        // Builds a wrong code of the same length by changing only the first digit, to 1 if it was
        // 9 and to 9 otherwise.
        type(codeEdit, code.startsWith("9") ? "1" + code.substring(1) : "9" + code.substring(1));
        click(login, R.id.btn_login);
        // The code field is locked while the login request is in flight.
        assertFalse(codeEdit.isEnabled());
        android.app.AlertDialog alert = waitForDialog(login, android.app.AlertDialog.class);
        assertEquals("验证码错误", shadowOf(alert).getMessage().toString());
        // Once the error dialog is up, the form is unlocked again, the code field is emptied, and
        // no token has been stored.
        assertTrue(codeEdit.isEnabled() && login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("", codeEdit.getText().toString());
        assertEquals("", prefs.getAccessToken());
    }

    @Test
    public void socialSignInNeedsThePlatformAppThenLogsInAndAsksForAPhone() {
        // Each row pairs a platform's package name with the id name of its sign-in button,
        // resolved through getIdentifier below.
        String[][] platforms = {{"com.tencent.mobileqq", "ll_login_qq"}, {"com.tencent.mm", "ll_login_wechat"},
                {"com.sina.weibo", "ll_login_weibo"}};
        for (String[] platform : platforms) {
            int button = RuntimeEnvironment.getApplication().getResources().getIdentifier(platform[1], "id",
                    RuntimeEnvironment.getApplication().getPackageName());
            LoginActivity login = open(LoginActivity.class);
            click(login, button);
            // With the platform app not installed, the click only shows a toast and the screen
            // stays open.
            assertEquals("没有安装该应用", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());

            PackageInfo app = new PackageInfo();
            app.packageName = platform[0];
            // Makes the package known to the shadow package manager, so the second click goes on
            // to sign in.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
            // Clears the token stored by the previous platform's pass, so the match below proves
            // that this platform's sign-in stored one.
            prefs.setAccessToken("");
            click(login, button);
            // The sign-in first asks for a runtime permission with request code 123.
            assertEquals(123, shadowOf(login).getLastRequestedPermission().requestCode);
            waitUntilFinishing(login);
            assertTrue(platform[0], prefs.getAccessToken().matches("Bearer [0-9a-f]{48}"));
            // A new social account has no bound phone, so the login ends by opening
            // BindPhoneActivity.
            assertEquals(BindPhoneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

            // The Mine tab shows the platform's picture, fetched from the profile's avatar.
            HomeActivity home = open(HomeActivity.class);
            home.findViewById(R.id.rbtn_home_tabs_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ImageView avatar = (ImageView) home.findViewById(R.id.iv_mine_avatar);
            // The avatar loads asynchronously; the loop goes on to the next platform only once the
            // image view has a drawable.
            AppTestSupport.idleUntil(() -> avatar.getDrawable() != null);
        }
    }

    @Test
    public void bindsAPhoneSoTheNextSocialSignInEndsAtOnce() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_login_wechat);
        waitUntilFinishing(login);
        // The first sign-in on this platform leads to the bind screen and leaves the has-phone
        // flag unset.
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.hasPhoneNumber());

        BindPhoneActivity bind = open(BindPhoneActivity.class);
        type((EditText) bind.findViewById(R.id.et_bind_phone), MOBILE);
        click(bind, R.id.btn_bind_getvalidation_code);
        // Waits for the code the server issued to this mobile, then types it.
        type((EditText) bind.findViewById(R.id.et_bind_validation), waitForCode(MOBILE));
        click(bind, R.id.btn_bind);
        waitUntilFinishing(bind);
        // A successful bind shows the bind-phone toast, finishes the screen, and stores the mobile
        // and the flag.
        assertEquals(bind.getString(R.string.common_bind_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(MOBILE, prefs.getPhoneNumber());
        assertTrue(prefs.hasPhoneNumber());

        // The next sign-in answers has_mobile "1": the flag is set again and no bind screen follows.
        prefs.setHavePhoneNumber("0");
        LoginActivity again = open(LoginActivity.class);
        click(again, R.id.ll_login_wechat);
        waitUntilFinishing(again);
        // The only activity started afterwards is the permission request, not BindPhoneActivity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(again).getNextStartedActivity().getAction());
        assertTrue(prefs.hasPhoneNumber());
    }

    @Test
    public void expiredSessionOffersTheLoginScreen() {
        // Logs in and then expires the server's sessions, so the bind request's token is rejected.
        AppTestSupport.logIn(MOBILE);
        StandInServer.expireSessions();
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        type((EditText) bind.findViewById(R.id.et_bind_phone), "13900001111");
        click(bind, R.id.btn_bind_getvalidation_code);
        type((EditText) bind.findViewById(R.id.et_bind_validation), waitForCode("13900001111"));
        click(bind, R.id.btn_bind);
        android.app.AlertDialog expired = waitForDialog(bind, android.app.AlertDialog.class);
        assertEquals("登陆过期", shadowOf(expired).getMessage().toString());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's OK opens LoginActivity, and the bind button is enabled again.
        assertEquals(LoginActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bind.findViewById(R.id.btn_bind).isEnabled());
    }

    @Test
    public void updatePromptsFollowTheCommonHeader() {
        // The update modes used here are 1 for an optional prompt, 0 for none and 2 for a forced
        // prompt; the last argument is the version offered.
        StandInServer.setAppVersion("1", LINK, "30.0");
        LoginActivity login = requestCode();
        android.support.v7.app.AlertDialog optional = waitForDialog(login, android.support.v7.app.AlertDialog.class);
        assertEquals(login.getString(R.string.common_option_update_msg), message(optional));
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());

        // Not higher than the version already offered, then "0": no prompt.
        assertTrue(dialogsOf(requestCode(), android.support.v7.app.AlertDialog.class).isEmpty());
        StandInServer.setAppVersion("0", LINK, "40.0");
        assertTrue(dialogsOf(requestCode(), android.support.v7.app.AlertDialog.class).isEmpty());

        // A forced update prompts even with 1.8, lower than the 30.0 offered before, and the
        // dialog cannot be cancelled.
        StandInServer.setAppVersion("2", LINK, "1.8");
        LoginActivity forced = requestCode();
        android.support.v7.app.AlertDialog dialog = waitForDialog(forced, android.support.v7.app.AlertDialog.class);
        assertEquals(login.getString(R.string.common_force_update_msg), message(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        // The forced update's OK calls System.exit. This manager allows every permission except
        // exit and turns the exit into a SecurityException, so the JVM survives; the finally block
        // puts back the previous manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            fail("the forced update's OK exits");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Before exiting, the forced update opened the download link and took the screen off the
        // EventBus.
        assertEquals(LINK, shadowOf(forced).getNextStartedActivity().getDataString());
        assertFalse(EventBus.getDefault().isRegistered(forced));
    }

    /** Leaves the screens open so far, opens a fresh login screen, asks a code and waits for the answer. */
    private LoginActivity requestCode() {
        // Closing the earlier screens first keeps their dialogs and EventBus registrations apart
        // from the new screen's.
        closeScreens();
        final Answers answers = new Answers();
        // A counter on EventBus ends the wait once the SMS code answer is posted, so the dialog
        // checks that follow see that answer already handled.
        EventBus.getDefault().register(answers);
        LoginActivity login = open(LoginActivity.class);
        type((EditText) login.findViewById(R.id.et_login_phone), MOBILE);
        click(login, R.id.btn_login_getvalidation_code);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.count > 0;
            }
        });
        EventBus.getDefault().unregister(answers);
        return login;
    }

    /**
     * Counts posted SmsCodeResponse events; EventBus finds its public onEvent method by name.
     */
    public static class Answers {
        int count;

        public void onEvent(SmsCodeResponse answer) {
            count++;
        }
    }

    /** The dialogs of this type shown on this screen (a screen left open by another test shows its own). */
    private static <T extends Dialog> List<T> dialogsOf(Activity screen, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Unwraps ContextWrapper layers, such as the theme wrapper an AlertDialog puts around
            // its activity, until it reaches this screen or a context that is not a wrapper.
            while (context instanceof ContextWrapper && context != screen) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == screen && type.isInstance(dialog)) {
                found.add(type.cast(dialog));
            }
        }
        return found;
    }

    private static <T extends Dialog> T waitForDialog(final Activity screen, final Class<T> type) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialogsOf(screen, type).isEmpty();
            }
        });
        List<T> found = dialogsOf(screen, type);
        // Several matching dialogs can be showing; the last one in the shown list is returned.
        return found.get(found.size() - 1);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> type) {
        // setup takes the activity through create, start and resume to visible in one call.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void type(EditText field, String text) {
        // Appends char by char rather than calling setText, so any text watcher sees each
        // keystroke.
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so a missing handler
        // fails the test here.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String waitForCode(final String mobile) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lastCodeFor stays null until the server has issued a code for that mobile.
                return StandInServer.lastCodeFor(mobile) != null;
            }
        });
        return StandInServer.lastCodeFor(mobile);
    }

    private static void waitUntilFinishing(final Activity activity) {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
