/*
 * Covers the installer-mode project flow and the mode chooser. A project made with openProject is
 * stored and titled, listed, opened from the list and deleted after confirmation, and a blank name
 * is refused. The installer button stores MODE_DAY0, and the settings button leads back to mode
 * choice. Its static helpers are shared with ProjectSettingsTest: started() skips queued intents
 * until one matches, longPress calls the list's long-click listener directly, and storedProjects
 * reads the project table afresh.
 */
package com.cisco.lighting.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.manager.database.ProjectDatabase;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.ModeActivity;
import com.cisco.lighting.view.ProjectActivity;
import com.cisco.lighting.view.ProjectSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static com.cisco.lighting.SwitchTestSupport.clickDialog;
import static com.cisco.lighting.SwitchTestSupport.menu;
import static com.cisco.lighting.SwitchTestSupport.openProject;
import static com.cisco.lighting.SwitchTestSupport.text;
import static com.cisco.lighting.SwitchTestSupport.type;
import static com.cisco.lighting.SwitchTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Projects (create, list, open, delete) and the choice of mode. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

    /** The next started screen of the given class (other starts, such as the Bluetooth prompt, are skipped). */
    static Intent started(Activity from, Class<?> screen) {
        return started(from, screen.getName());
    }

    /** The next started intent naming the given screen class or action. */
    static Intent started(Activity from, String screenOrAction) {
        // Each pass pops an intent off the activity's started queue, so skipped intents are
        // consumed and later calls never see them; when nothing matches, the queue ends up empty.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            // A match is either the intent's action (used for the chooser) or its explicit
            // component class name; an intent without a component can match only by action.
            if (screenOrAction.equals(i.getAction())
                    || i.getComponent() != null && i.getComponent().getClassName().equals(screenOrAction)) return i;
        }
        // Null once the queue is exhausted, which lets waitFor keep polling.
        return null;
    }

    static void longPress(ListView list, int position) {
        // Calls the listener directly, with the row's position as its id, since no touch is
        // simulated; the row must already be laid out or getChildAt returns null.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        // Idles 100 ms so anything the listener posts has run before the next click.
        idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    static ArrayList<Project> storedProjects() {
        ProjectDatabase db = new ProjectDatabase();
        db.initDatabaseComponent(RuntimeEnvironment.getApplication());
        // Passing null asks for all projects; the cast relies on getEntry returning a list in that
        // case.
        return (ArrayList<Project>) db.getEntry(null);
    }

    @Test
    public void projectIsCreatedListedOpenedAndDeleted() throws Exception {
        DeviceListActivity hall = openProject("Hall A");
        // startsWith is used because the title may carry more text after the project name.
        assertTrue(hall.getTitle().toString().startsWith("Hall A"));
        assertEquals("Hall A", storedProjects().get(0).getProjectName());

        final ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        final ListView list = (ListView) projects.findViewById(R.id.project_list_view);
        // The list fills after loading, so the test waits for the single row to be laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Hall A", text(list.getChildAt(0), R.id.project_name_txt));

        shadowOf(list).performItemClick(0);
        // started() may skip other starts before it finds the project screen.
        waitFor(() -> started(projects, DeviceListActivity.class));

        longPress(list, 0);
        list.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Deletion reaches the adapter asynchronously, hence the wait before the storage check.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(storedProjects().isEmpty());
    }

    @Test
    public void blankProjectNameIsRefused() throws Exception {
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        // Create starts disabled while the name field is empty.
        assertTrue(!projects.findViewById(R.id.project_create_btn).isEnabled());
        // A name of only spaces is refused on click with an alert that asks for a project name.
        type(projects, R.id.project_name, "   ");
        projects.findViewById(R.id.project_create_btn).performClick();
        idleMainLooper();
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(projects.getString(R.string.msg_enter_project_name), message.getText().toString());
        // The short real sleep and the second idle give any delayed start a chance to appear
        // before the check that none did.
        Thread.sleep(300);
        idleMainLooper();
        assertNull(started(projects, DeviceListActivity.class));
        assertTrue(storedProjects().isEmpty());
    }

    /** Manager mode from this screen: day_n/NManagerModeTest. */
    @Test
    public void installerModeOpensProjectList() {
        Utils.setFirstUse(RuntimeEnvironment.getApplication());
        ModeActivity mode = Robolectric.buildActivity(ModeActivity.class).setup().get();
        mode.findViewById(R.id.app_installer_mode).performClick();
        assertTrue(started(mode, ProjectActivity.class) != null);
        // The installer choice is stored as MODE_DAY0.
        assertEquals(ModeActivity.MODE_DAY0, Utils.getMode(mode, 0));
    }

    @Test
    public void settingsButtonLeadsToModeChoice() throws Exception {
        DeviceListActivity hall = openProject("Hall A");
        ProjectSettingFragment settings = menu(hall, R.id.action_settings);
        // Switching to manager mode asks for confirmation; after it, mode choice opens and the
        // project screen finishes.
        settings.getView().findViewById(R.id.settings_switch_to_manager_btn).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(started(hall, ModeActivity.class) != null);
        assertTrue(hall.isFinishing());
    }
}
