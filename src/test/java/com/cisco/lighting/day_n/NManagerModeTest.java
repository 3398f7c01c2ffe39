/*
 * Drives manager mode from the mode chooser and checks two things. On first entry the path runs
 * tour, then project creation, then server login, and later entries go straight to login. On a
 * logged-in dashboard, the About panel's tour button and the exit menu item are checked. The
 * running server, the fresh controller and the Wi-Fi state all come from NServerTestBase.
 */
package com.cisco.lighting.day_n;

import android.content.DialogInterface;
import android.content.Intent;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.view.NCreateProjectActivity;
import com.cisco.lighting.day_n.view.NDashboardActivity;
import com.cisco.lighting.day_n.view.NServerLoginActivity;
import com.cisco.lighting.day_n.view.NTourActivity;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.view.ModeActivity;
import com.cisco.lighting.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import static com.cisco.lighting.SwitchTestSupport.clickDialog;
import static com.cisco.lighting.SwitchTestSupport.opened;
import static com.cisco.lighting.SwitchTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class NManagerModeTest extends NServerTestBase {

    /**
     * Builds and fully starts a new ModeActivity on each call and clicks its manager button, so
     * the screen this starts can then be fetched with opened().
     */
    private static void pickManagerMode() {
        Robolectric.buildActivity(ModeActivity.class).setup().get().findViewById(R.id.app_manager_mode_btn).performClick();
    }

    @Test
    public void firstEntryShowsTourThenProjectThenLogin() {
        pickManagerMode();
        NTourActivity tour = opened(NTourActivity.class);
        tour.findViewById(R.id.next_button).performClick();
        NCreateProjectActivity create = opened(NCreateProjectActivity.class);

        // An empty name is refused.
        assertFalse(create.findViewById(R.id.project_create_btn_n).isEnabled());
        create.findViewById(R.id.project_create_btn_n).performClick();
        // Drains responses before checking, so any request the click sent has had its chance to
        // start a screen; a null next activity then shows that nothing opened.
        awaitResponses();
        assertNull(shadowOf(create).getNextStartedActivity());

        create.findViewById(R.id.project_name_n).requestFocus();
        type(create, R.id.project_name_n, "Campus-1");
        create.findViewById(R.id.project_create_btn_n).performClick();
        awaitResponses();
        // The login screen is titled with the project name just entered.
        assertEquals("Campus-1", opened(NServerLoginActivity.class).getTitle().toString());

        // Later entries skip the tour and the project, also from the splash in stored manager mode.
        pickManagerMode();
        // A second entry through a new ModeActivity lands directly on the login screen, with no
        // tour or project screen in between.
        opened(NServerLoginActivity.class);
        // Manager mode must be stored by now, because the splash check below expects to be routed
        // by that stored mode.
        assertEquals(ModeActivity.MODE_DAYN, Utils.getMode(create, 0));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper clock by 4 seconds, so any delayed hand-off the splash posts
        // has run before the check.
        idleMainLooper(4, TimeUnit.SECONDS);
        opened(NServerLoginActivity.class);
    }

    @Test
    public void aboutOpensTourAndExitClosesTheApp() {
        NDashboardActivity dashboard = login();
        NHealthCheckTest.open(dashboard, R.id.left_panel_about_n);
        assertTrue(text(dashboard, R.id.about_app_version).startsWith(dashboard.getString(R.string.version)));
        dashboard.findViewById(R.id.about_tour_button).performClick();
        // Peeks instead of popping, so the intent stays queued for opened() on the next line while
        // its extras can still be read.
        Intent tourIntent = shadowOf(dashboard).peekNextStartedActivity();
        NTourActivity tour = opened(NTourActivity.class);
        // The About button marks the tour as opened from a project; with that flag, Next only
        // finishes the tour and starts nothing.
        assertTrue(tourIntent.getBooleanExtra("param_from_project", false));
        tour.findViewById(R.id.next_button).performClick();
        assertTrue(tour.isFinishing());
        assertNull(shadowOf(tour).getNextStartedActivity());

        // Exit goes through a confirmation alert, and idling lets the menu handler show it before
        // its message is read.
        shadowOf(dashboard).clickMenuItem(R.id.action_app_exit);
        idleMainLooper();
        assertEquals(dashboard.getString(R.string.app_exit_msg), latestAlertMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }
}
