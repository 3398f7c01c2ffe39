/*
 * Exercises the installer-mode project settings and the report screen against the app's own
 * databases. Helpers read stored recipients from ProjectDatabase, add an address through the
 * settings form and store a one-switch snapshot linked to a project. Another helper unpacks the
 * mail intent inside a chooser to read the attached HTML report. Tests cover recipients, the
 * default-user switch and baud rate surviving a screen change, and sending the report both with
 * and without a stored recipient.
 */
package com.cisco.lighting.project;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.manager.database.ProjectDatabase;
import com.cisco.lighting.manager.database.SwitchReportDatabase;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.GenerateReportFragment;
import com.cisco.lighting.view.ProjectSettingActivity;
import com.cisco.lighting.view.ProjectSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.cisco.lighting.SwitchTestSupport.clickDialog;
import static com.cisco.lighting.SwitchTestSupport.menu;
import static com.cisco.lighting.SwitchTestSupport.openProject;
import static com.cisco.lighting.SwitchTestSupport.text;
import static com.cisco.lighting.SwitchTestSupport.waitFor;
import static com.cisco.lighting.project.ProjectTest.longPress;
import static com.cisco.lighting.project.ProjectTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Project settings (report recipients, default credentials, USB baud rate) and the project report. */
@RunWith(RobolectricTestRunner.class)
public class ProjectSettingsTest {

    @After
    public void resetBaudRate() {
        // The selected baud rate is held statically, so it is reset after each test to keep a rate
        // chosen here from carrying into the next test.
        UsbAttributes.setSelectedBaudRate(-1);
    }

    static String[] storedRecipients(String project) {
        // A new database helper on each call reads straight from storage, so the result reflects
        // what the screens saved rather than what they show.
        ProjectDatabase db = new ProjectDatabase();
        db.initDatabaseComponent(RuntimeEnvironment.getApplication());
        return ((Project) db.getEntry(project)).getEmailIds();
    }

    static void add(View screen, String address) {
        ((EditText) screen.findViewById(R.id.project_settings_email_edit)).setText(address);
        screen.findViewById(R.id.project_email_add_button).performClick();
        // Idles so that work the add button posts, such as an alert or a list refresh, has run
        // before the caller checks.
        idleMainLooper();
    }

    /** A snapshot of switch SW-1 with one connected light, stored as the switch screens store it, in the project's switch list. */
    static void storeSnapshot(String project) {
        Context context = RuntimeEnvironment.getApplication();
        Switch sw = new Switch();
        sw.addParam(Switch.SWITCH_MAC_ADDR, "00:11:22:33:44:55");
        sw.addParam(Switch.SWITCH_NAME, "SW-1");
        sw.addParam(Switch.MODEL, "CDB-8P");
        sw.addParam(Switch.AVAILABLE_POWER, "240");
        sw.addParam(Switch.USED_POWER, "20");
        EndPoint light = new EndPoint();
        light.addParam("Status", 6);
        light.addParam("Port_Id", "Gi1/0/1");
        light.addParam("Device_Name", "Light-1");
        ArrayList<EndPoint> lights = new ArrayList<>();
        lights.add(light);
        sw.setEndpointList(lights);
        SwitchReportDatabase reports = new SwitchReportDatabase();
        reports.initDatabaseComponent(context);
        // Saved after the endpoint list is set, so the light is part of the stored switch state.
        reports.saveCurrentStateOfSwitch(sw);
        Project p = new Project();
        p.setProjectName(project);
        // The same MAC links the two records: the snapshot is saved for this switch and the
        // project's switch list names it, which is how the report reaches SW-1.
        p.setSwitchMacAddress(new String[]{"00:11:22:33:44:55"});
        ProjectDatabase projects = new ProjectDatabase();
        projects.initDatabaseComponent(context);
        // Stores the project's switch MAC list before openProject is called.
        projects.updateSwitchMACAddr(p);
    }

    /** The attachment of the mail chooser's intent: the HTML report file. */
    static String mailedReport(Intent chooser, String... recipients) throws Exception {
        // The chooser carries the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(recipients, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The attachment URI's path is read as a local file, so the report file must still exist
        // when the test reads it.
        File report = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        return new String(Files.readAllBytes(report.toPath()), "UTF-8");
    }

    @Test
    public void recipientsAreAddedAndRemovedAndInvalidOnesRefused() throws Exception {
        DeviceListActivity hall = openProject("Hall A");
        ProjectSettingFragment settings = menu(hall, R.id.action_settings);
        View screen = settings.getView();
        ListView list = (ListView) screen.findViewById(R.id.project_emails_list_view);

        add(screen, "not an address");
        // The refusal appears as an alert's message, not as an error on the field.
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(hall.getString(R.string.email_error), message.getText().toString());
        // Nothing is stored for a refused address.
        assertEquals(0, storedRecipients("Hall A").length);

        add(screen, "ops@example.com");
        assertArrayEquals(new String[]{"ops@example.com"}, storedRecipients("Hall A"));
        assertEquals(1, list.getAdapter().getCount());

        // The long press comes first so that the row's delete icon can be clicked.
        longPress(list, 0);
        list.getChildAt(0).findViewById(R.id.email_delete_icon).performClick();
        // Deletion is confirmed through an alert, and then both storage and the list are empty.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, storedRecipients("Hall A").length);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void defaultCredentialsAndBaudRateAreKept() throws Exception {
        DeviceListActivity hall = openProject("Hall A");
        ProjectSettingFragment settings = menu(hall, R.id.action_settings);
        android.widget.Switch defaultUser = (android.widget.Switch) settings.getView().findViewById(R.id.switchDefaultUser);
        // Default-user starts on; one click turns it off and saves the preference at once.
        assertTrue(defaultUser.isChecked());
        defaultUser.performClick();
        assertFalse(PreferencesManager.getIsDefaultUser(hall));

        ((Spinner) settings.getView().findViewById(R.id.baud_rate_spinner)).setSelection(6);
        // The spinner's selection handler runs through posted work, so the looper is idled briefly
        // first. Only the first four bytes are compared: 00 C2 01 00 read low byte first is
        // 0x0001C200, which is 115200.
        idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // 115200 in the USB line coding the console connection sends
        assertArrayEquals(new byte[]{0x00, (byte) 0xC2, 0x01, 0x00},
                java.util.Arrays.copyOf(UsbAttributes.getBaudBytes(), 4));

        // Switching to About and back builds the settings screen again, so the values below come
        // from storage and not from the old views.
        menu(hall, R.id.action_about);
        settings = menu(hall, R.id.action_settings);
        assertEquals(6, ((Spinner) settings.getView().findViewById(R.id.baud_rate_spinner)).getSelectedItemPosition());
        assertFalse(((android.widget.Switch) settings.getView().findViewById(R.id.switchDefaultUser)).isChecked());
    }

    @Test
    public void reportWithoutRecipientIsSentFromSettings() throws Exception {
        // Write permission is granted before the report is built, because the report is saved as a
        // file that the mail intent attaches.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The snapshot is stored before the project is opened, so the report has a switch to show.
        storeSnapshot("Hall A");
        DeviceListActivity hall = openProject("Hall A");
        GenerateReportFragment report = menu(hall, R.id.action_generate_report);
        View email = report.getView().findViewById(R.id.report_email_button);
        // Waiting for the email button to appear also waits for the report to be built, so the
        // count read next is final.
        waitFor(() -> email.getVisibility() == View.VISIBLE);
        assertNotNull(((TextView) email).getTypeface());
        // A count of 1 matches the snapshot, which holds one switch with one light.
        assertEquals("1", text(report.getView(), R.id.total_count));

        email.performClick();
        // With no stored recipient, the email button opens project settings instead of mailing.
        Intent next = started(hall, ProjectSettingActivity.class);
        ProjectSettingActivity settings = Robolectric.buildActivity(ProjectSettingActivity.class, next).setup().get();
        add(settings.getWindow().getDecorView(), "ops@example.com");
        // Next, pressed after an address is added, builds the mail and starts the chooser from the
        // settings screen.
        settings.findViewById(R.id.project_settings_next).performClick();
        // started() returns null until the chooser intent appears, so waitFor keeps polling it.
        String html = mailedReport(waitFor(() -> started(settings, Intent.ACTION_CHOOSER)), "ops@example.com");
        assertTrue(html.contains("Hall A Report") && html.contains("SW-1") && html.contains("Light-1"));
        // notes left out (box unticked): no trace of their block
        assertFalse(html.contains("Notes") || html.contains("\nNA\n"));

        // with a stored recipient the report is sent straight away
        email.performClick();
        // This time the chooser starts from the project screen itself, without passing through
        // settings.
        assertTrue(mailedReport(waitFor(() -> started(hall, Intent.ACTION_CHOOSER)), "ops@example.com").contains("SW-1"));
    }
}
