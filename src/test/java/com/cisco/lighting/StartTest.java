/*
 * Drives the app from its launch screen through Robolectric. The splash screen picks the next
 * screen from stored state: the tour on a first start, the project screen once a project exists,
 * and the server login once mode 102 is set. Finishing the tour creates Project-1. A second test
 * opens the help and about screens from a project's menu and checks that a tour opened from about
 * adds no project.
 */
package com.cisco.lighting;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.day_n.view.NServerLoginActivity;
import com.cisco.lighting.manager.database.ProjectDatabase;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.view.AboutFragment;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.HelpFragment;
import com.cisco.lighting.view.ProjectActivity;
import com.cisco.lighting.view.SplashActivity;
import com.cisco.lighting.view.TourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.cisco.lighting.SwitchTestSupport.menu;
import static com.cisco.lighting.SwitchTestSupport.openProject;
import static com.cisco.lighting.SwitchTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The start from the launcher, and the help and about screens of an open project. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The splash passes and names the screen it opens. */
    static Intent afterSplash() {
        // Building with setup() creates, starts and resumes the splash screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the paused main looper's clock on by 4 seconds, so a delayed start of the next
        // screen falls due.
        idleMainLooper(4, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTourWhoseNextButtonCreatesFirstProject() {
        Intent next = afterSplash();
        assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());

        TourActivity tour = Robolectric.buildActivity(TourActivity.class, next).setup().get();
        tour.findViewById(R.id.next_button).performClick();
        assertEquals(ProjectActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        // A fresh database object opened on the tour's context reads what the tour just stored.
        ProjectDatabase db = new ProjectDatabase();
        db.initDatabaseComponent(tour);
        assertEquals("Project-1", ((Project) db.getEntry("Project-1")).getProjectName());

        // Project-1 now exists, so the same splash screen leads to the project list instead of the
        // tour.
        assertEquals(ProjectActivity.class.getName(), afterSplash().getComponent().getClassName());
        Utils.setMode(RuntimeEnvironment.getApplication(), 102);
        assertEquals(NServerLoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void helpAndAboutOpenFromTheProjectMenu() {
        DeviceListActivity list = openProject("Hall A");
        assertTrue(list.getTitle().toString().startsWith("Hall A"));

        HelpFragment help = menu(list, R.id.action_help);
        RecyclerView topics = (RecyclerView) help.getView().findViewById(R.id.recycler_help_option);
        // Seven help topics are listed, and position 6 is the last one.
        assertEquals(7, topics.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls findViewHolderForAdapterPosition returns null.
        topics.measure(0, 0);
        topics.layout(0, 0, 480, 1600);
        topics.findViewHolderForAdapterPosition(6).itemView.performClick();
        View faq = help.getView().findViewById(R.id.faq_container);
        assertTrue(text(faq, R.id.app_help).contains("manager mode"));
        // The home button closes the FAQ panel, leaving its container gone.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.GONE, faq.getVisibility());

        AboutFragment about = menu(list, R.id.action_about);
        assertTrue(text(about.getView(), R.id.about_app_version).endsWith("1.0"));

        // The tour opened from about adds no project when it is finished.
        ProjectDatabase db = new ProjectDatabase();
        db.initDatabaseComponent(list);
        // getEntry(null) returns the list of all projects. Its size is kept to compare after the
        // tour.
        int projects = ((List<?>) db.getEntry(null)).size();
        about.getView().findViewById(R.id.about_tour_button).performClick();
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        tour.findViewById(R.id.next_button).performClick();
        // The tour closes itself here instead of starting the project screen as it did on first
        // start.
        assertTrue(tour.isFinishing());
        assertEquals(projects, ((List<?>) db.getEntry(null)).size());
    }
}
