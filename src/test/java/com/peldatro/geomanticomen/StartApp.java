/*
 * Starts StandInServer, builds and shows HomeActivity, and waits until the home feed list holds
 * more rows than its headers. It then walks the whole window and prints every visible non-empty
 * text. The only assertion is that some text was shown. The backend is started but not reset, so
 * the screen reflects whatever state the server already holds.
 */
package com.peldatro.geomanticomen;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.geomanticomen.activitys.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.backend.StandInServer;

/**
 * The README's start command: the stand-in backend, then the app as the host starts it (its
 * Application, then the launcher), and what the launcher's screen shows once the home feed is in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StandInServer.start();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final ListView feed = (ListView) home.findViewById(R.id.lv_home_newslist);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A ListView's adapter counts header views as rows, so more rows than headers
                // means at least one feed item has arrived.
                return feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount();
            }
        });
        StringBuilder shown = new StringBuilder();
        collectTexts(home.getWindow().getDecorView(), shown);
        System.out.println("HomeActivity opened; its screen shows:" + shown);
        assertTrue(shown.length() > 0);
    }

    /**
     * Depth-first walk of the view tree. Children of a hidden view are never shown either, so the
     * walk stops at the first view that is not shown.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
