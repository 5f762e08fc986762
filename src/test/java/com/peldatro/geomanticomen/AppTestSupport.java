package com.peldatro.geomanticomen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldatro.geomanticomen.data.store.UserPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.StandInServer;

/**
 * Shared by the screen tests: the stand-in backend in a fresh state, a logged-in user as the app
 * stores one, and a bounded wait for the app's AsyncTask results on the main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in backend (once per JVM) and puts it back to its data file's state. */
    public static void freshBackend() {
        StandInServer.start();
        StandInServer.reset();
    }

    /** Logs the mobile in on the backend and stores its token the way LoginActivity does. */
    public static void logIn(String mobile) {
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAccessToken("Bearer " + StandInServer.loginAs(mobile));
        prefs.setPhoneNumber(mobile);
        prefs.setHavePhoneNumber("1");
    }

    /**
     * Closes the screens a test opened and forgets them: a screen left registered on the EventBus
     * would get the next test's answers.
     */
    public static void closeScreens(List<ActivityController<?>> opened) {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Idles the main looper until the condition holds, for at most 15 seconds. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
