/*
 * Drives the snapshot screens through the UI under Robolectric and checks the results both on
 * screen and in SwitchReportDatabase. There are two ways in. One connects over USB and presses the
 * dashboard's snapshots button. The other stores a snapshot for a project with storeSnapshot and
 * then opens that project. Capture, storage and saving finish later than the click that starts
 * them, so each check polls with waitFor on the list, the database or the started intent.
 */
package com.cisco.lighting.project;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.manager.database.SwitchReportDatabase;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.SnapshotDetailFragment;
import com.cisco.lighting.view.SnapshotFragment;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.cisco.lighting.project.ProjectSettingsTest.mailedReport;
import static com.cisco.lighting.project.ProjectSettingsTest.storeSnapshot;
import static com.cisco.lighting.project.ProjectTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Snapshots: capture of the connected switch; list, open, notes and e-mail of the selected ones. */
public class SnapshotTest extends SwitchTestSupport {

    /**
     * Builds its own database component on the application and reads the notes of the first report
     * stored for the MAC. get(0) assumes at least one report already exists for that MAC.
     */
    static String storedNotes(String mac) {
        SwitchReportDatabase db = new SwitchReportDatabase();
        db.initDatabaseComponent(RuntimeEnvironment.getApplication());
        return db.getSwitchReportDetails(mac).get(0).getNotes();
    }

    @Test
    public void capturedSnapshotIsListed() {
        SwitchInfoActivity dashboard = connectUsb();
        dashboard.findViewById(R.id.snapshots_button).performClick();
        // Returns null until the main panel holds a SnapshotFragment whose list has exactly one
        // row, so a fragment that is still loading counts as not ready yet.
        ListView list = waitFor(() -> {
            Fragment shown = dashboard.getFragmentManager().findFragmentById(R.id.landscape_main_panel);
            ListView rows = shown instanceof SnapshotFragment ? (ListView) shown.getView().findViewById(R.id.listview) : null;
            return rows != null && rows.getChildCount() == 1 ? rows : null;
        });
        assertEquals("SW1", text(list.getChildAt(0), R.id.snapshot_switch_name));
    }

    @Test
    public void snapshotKeepsEachErrorOfAPort() {
        // Two different counters on the same port. The later size check of 2 proves the snapshot
        // keeps each error of a port, not one per port.
        sw.setErrorCounter("Gi1/0/1", "FCS-Err", 5);
        sw.setErrorCounter("Gi1/0/1", "Align-Err", 3);
        SwitchInfoActivity dashboard = connectUsb();
        dashboard.findViewById(R.id.snapshots_button).performClick();
        SwitchReportDatabase db = new SwitchReportDatabase();
        db.initDatabaseComponent(RuntimeEnvironment.getApplication());
        // Polls the stored reports rather than the screen: an empty list means the capture is not
        // saved yet.
        List<EndPoint> ports = waitFor(() -> {
            ArrayList<SwitchReport> reports = db.getSwitchReportDetails(sw.getMacAddress());
            return reports.isEmpty() ? null : reports.get(0).getEndpointList();
        });
        // findFirst().get() throws if the stored report has no Gi1/0/1 endpoint, which fails the
        // test at this point.
        EndPoint port = ports.stream().filter(e -> "Gi1/0/1".equals(e.getPortId())).findFirst().get();
        assertEquals(2, port.getErrorList().size());
    }

    @Test
    public void snapshotIsListedOpenedNotedAndMailed() throws Exception {
        // The e-mail step at the end runs with external-storage write permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storeSnapshot("Hall A");
        DeviceListActivity hall = openProject("Hall A");
        SnapshotFragment snapshots = menu(hall, R.id.action_screenshots);
        ListView list = (ListView) snapshots.getView().findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("SW-1", text(list.getChildAt(0), R.id.snapshot_switch_name));

        // idleMainLooper runs the pending fragment transaction, so findFragmentById then returns
        // the detail fragment rather than the list.
        shadowOf(list).performItemClick(0);
        idleMainLooper();
        SnapshotDetailFragment detail = (SnapshotDetailFragment) hall.getFragmentManager().findFragmentById(R.id.landscape_main_panel);
        assertNotNull(((TextView) detail.getView().findViewById(R.id.snapshot_email_button)).getTypeface());
        ListView rows = (ListView) detail.getView().findViewById(R.id.snapshot_details_list_view);
        waitFor(() -> rows.getChildCount() > 0);
        View header = rows.getChildAt(0);
        // The notes label is clicked before and after typing. The notes are only known to be
        // stored once storedNotes returns the typed text.
        header.findViewById(R.id.switch_notes_label).performClick();
        ((EditText) header.findViewById(R.id.snapshot_details_notes_edit)).setText("Ceiling row 3");
        header.findViewById(R.id.switch_notes_label).performClick();
        waitFor(() -> "Ceiling row 3".equals(storedNotes("00:11:22:33:44:55")));

        // Popping the back stack shows the snapshot list again. The list reference taken earlier
        // is reused, and row 0's checkbox is ticked to select that snapshot for mailing.
        hall.getFragmentManager().popBackStack();
        idleMainLooper();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.snapshot_select)).setChecked(true);
        snapshots.getView().findViewById(R.id.email_report).performClick();
        // Waits until a chooser intent has been started, then takes its HTML body. That body must
        // hold both the switch name and the notes saved above, which proves the notes reach the
        // mailed report.
        String html = mailedReport(waitFor(() -> started(hall, Intent.ACTION_CHOOSER)));
        assertTrue(html.contains("SW-1") && html.contains("Ceiling row 3"));
    }
}
