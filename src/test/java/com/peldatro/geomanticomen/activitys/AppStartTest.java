/*
 * Checks the launcher with Robolectric. It confirms the application class and that HomeActivity
 * opens on tab 0. Clicking the service radio button moves the FragmentTabHost to a visible
 * ServiceFragment. Clicking the mine button starts LoginActivity instead of switching tabs. A
 * single back press only shows the press-twice toast.
 */
package com.peldatro.geomanticomen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.peldatro.geomanticomen.GeomanticOmenApplication;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.service.ServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensWithItsTabsAndTheMineTabAsksToLogIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GeomanticOmenApplication);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
        assertEquals(0, tabHost.getCurrentTab());

        ((RadioButton) home.findViewById(R.id.rbtn_home_tabs_service)).performClick();
        // The tab change commits a fragment transaction, and that commit runs on the main looper,
        // so the looper is idled before the tab and fragment are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabHost.getCurrentTab());
        Fragment shown = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.common_service_tab));
        assertTrue(shown instanceof ServiceFragment && shown.isVisible());

        ((RadioButton) home.findViewById(R.id.rbtn_home_tabs_mine)).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The tab host stays on the service tab because the mine tab opened the login screen
        // rather than switching.
        assertEquals(1, tabHost.getCurrentTab());

        // A single back press only shows the hint toast; the activity must not start finishing.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.common_press_2_times_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
    }
}
