/*
 * Tests health checks, reports and the report e-mail list on the dashboard. Tests log in and
 * switch panels with open, which clicks a left-panel radio button and waits. Rows are read through
 * row, which makes the ListView build its children. Deletes are confirmed with confirm. Creating a
 * check goes through NSettingsActivity when no e-mail list is stored; with a list stored, the form
 * posts the check itself. Assertions compare the UI with the server's recorded checks, statuses,
 * e-mail lists and report HTML.
 */
package com.cisco.lighting.day_n;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.view.NDashboardActivity;
import com.cisco.lighting.day_n.view.NReportDetailsActivity;
import com.cisco.lighting.day_n.view.NSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static com.cisco.lighting.SwitchTestSupport.clickDialog;
import static com.cisco.lighting.SwitchTestSupport.opened;
import static com.cisco.lighting.SwitchTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NHealthCheckTest extends NServerTestBase {

    static void open(NDashboardActivity dashboard, int menuId) {
        ((RadioButton) dashboard.findViewById(menuId)).performClick();
        // Waits so the panel's server data is shown before the caller reads it.
        awaitResponses();
    }

    static View row(ListView list, int position) {
        // populateItems builds the list's child rows, so getChildAt returns a view rather than
        // null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    static void confirm() {
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Waits for the server reply to the confirmed action before asserting.
        awaitResponses();
    }

    /** Opens the form and fills it: a start from the pickers, no end, Mondays. */
    private static void fillForm(NDashboardActivity dashboard, String name) {
        shadowOf(dashboard).clickMenuItem(R.id.action_add_new);
        type(dashboard, R.id.create_health_check_name, name);
        dashboard.findViewById(R.id.start_calendar).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the picker's result reaches the form before the next control is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.start_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(22, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) dashboard.findViewById(R.id.no_end_date)).setChecked(true);
        ((CheckBox) dashboard.findViewById(R.id.health_check_repeat).findViewWithTag("2")).setChecked(true);
        dashboard.findViewById(R.id.save_health_check_btn).performClick();
        // Waits for the save request, or for the settings screen to open, before the caller goes
        // on.
        awaitResponses();
    }

    @Test
    public void healthChecksAddEnableDisableDelete() {
        NDashboardActivity dashboard = login();
        open(dashboard, R.id.left_panel_health_check_n);
        ListView list = (ListView) dashboard.findViewById(R.id.health_check_records);
        // One check exists before any are added.
        assertEquals(1, list.getAdapter().getCount());
        // A plain resume keeps the list shown; only the return from settings reads it again.
        Object shown = list.getAdapter();
        // Pauses and resumes the dashboard without visiting settings.
        dashboardController.pause().resume();
        awaitResponses();
        // The same adapter object shows the list was not reloaded.
        assertSame(shown, list.getAdapter());

        // No e-mail list is stored yet: the settings screen takes one, then posts the check.
        fillForm(dashboard, "Night check");
        // The save opened the settings screen, so the dashboard is paused as it would be.
        dashboardController.pause();
        NSettingsActivity settings = opened(NSettingsActivity.class);
        type(settings, R.id.settings_email_edit_n, "ops@example.com");
        settings.findViewById(R.id.settings_email_add_btn_n).performClick();
        awaitResponses();
        // Adding the address finishes the settings screen. The check is posted to the server with
        // that one address.
        assertTrue(settings.isFinishing());
        String night = server.getHealthCheckId("Night check");
        assertEquals(Collections.singletonList("ops@example.com"), server.getHealthCheckEmails(night));
        dashboardController.resume();
        awaitResponses();
        // Resuming after settings reloads the list, now with two checks.
        assertEquals(2, list.getAdapter().getCount());

        // With the list stored the form posts the check itself, and the list refreshes.
        fillForm(dashboard, "Day check");
        // The stored list is reused, so the second check gets the same address without the
        // settings screen.
        assertEquals(Collections.singletonList("ops@example.com"),
                server.getHealthCheckEmails(server.getHealthCheckId("Day check")));
        assertEquals(3, list.getAdapter().getCount());
        // The new check is the last row, at index 2.
        assertEquals("Day check", text(row(list, 2), R.id.hc_entry_name));

        String weekly = server.getHealthCheckId("Weekly check");
        row(list, 0).findViewById(R.id.hc_entry_enable_btn).performClick();
        awaitResponses();
        // The enable button toggles the server status to "0", then back to "1".
        assertEquals("0", server.getHealthCheckStatus(weekly));
        row(list, 0).findViewById(R.id.hc_entry_enable_btn).performClick();
        awaitResponses();
        assertEquals("1", server.getHealthCheckStatus(weekly));

        // A long press on the row comes before its delete button is tapped.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        row(list, 0).findViewById(R.id.hc_entry_delete_btn).performClick();
        confirm();
        // A null status means the server no longer has the check.
        assertNull(server.getHealthCheckStatus(weekly));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void reportOpensAndIsMailedAsAttachment() throws Exception {
        NDashboardActivity dashboard = login();
        open(dashboard, R.id.left_panel_report_n);
        ListView list = (ListView) dashboard.findViewById(R.id.report_health_list_n);
        // Tapping the first report row opens its details screen.
        list.performItemClick(row(list, 0), 0, 0);
        awaitResponses();
        NReportDetailsActivity report = opened(NReportDetailsActivity.class);

        report.findViewById(R.id.report_details_send_report).performClick();
        awaitResponses();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        // Sending starts a chooser. The mail intent sits inside it as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"facilities@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        String html = new String(Files.readAllBytes(new File(attachment.getPath()).toPath()), StandardCharsets.UTF_8);
        // The attached file holds exactly the report HTML the server returns for the check.
        assertEquals(server.getReportHtml(server.getHealthCheckId("Weekly check")), html);
    }

    @Test
    public void reportEmailListAddAndDelete() {
        NDashboardActivity dashboard = login();
        open(dashboard, R.id.left_panel_settings_n);
        ListView list = (ListView) dashboard.findViewById(R.id.settings_email_list_n);
        // No addresses are stored at the start.
        assertEquals(0, list.getAdapter().getCount());

        type(dashboard, R.id.settings_email_edit_n, "not an address");
        dashboard.findViewById(R.id.settings_email_add_btn_n).performClick();
        // The invalid address gets the email_error alert; the test reads it straight after the
        // tap, with no await.
        assertEquals(dashboard.getString(R.string.email_error), latestAlertMessage());

        // Adds two valid addresses, waiting after each.
        for (String email : Arrays.asList("a@example.com", "b@example.com")) {
            type(dashboard, R.id.settings_email_edit_n, email);
            dashboard.findViewById(R.id.settings_email_add_btn_n).performClick();
            awaitResponses();
        }
        assertEquals(2, list.getAdapter().getCount());

        // A long press on row 0 comes before its delete icon is tapped.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        // The deleted address is read from the row, since the list order is not assumed.
        String deleted = text(row(list, 0), R.id.new_email_address);
        row(list, 0).findViewById(R.id.email_delete_icon).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());

        // The list is kept: the settings screen shows it again.
        open(dashboard, R.id.left_panel_home_n);
        open(dashboard, R.id.left_panel_settings_n);
        list = (ListView) dashboard.findViewById(R.id.settings_email_list_n);
        assertEquals(1, list.getAdapter().getCount());
        // The address kept is whichever of the two was not deleted.
        String kept = deleted.equals("a@example.com") ? "b@example.com" : "a@example.com";
        assertEquals(kept, text(row(list, 0), R.id.new_email_address));
    }
}
