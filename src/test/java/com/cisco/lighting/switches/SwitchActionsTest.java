/*
 * Checks dashboard actions on a connected switch: the cable test's fault count, locate, renaming
 * and locating through the edit dialog, and notes saved in SwitchDatabase. Each result is read
 * back from sw or from the database.
 */
package com.cisco.lighting.switches;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.manager.database.SwitchDatabase;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 9: cable test, locating the switch, renaming it, setting its location and notes. */
public class SwitchActionsTest extends SwitchTestSupport {

    @Test
    public void cableTestCountsTheFaultyCables() {
        // Exactly one faulty cable is set up, so the tdr_status_dialog message must carry a count
        // of 1.
        sw.setCableFault("Gi1/0/4", 2, "Short");
        SwitchInfoActivity dashboard = connectUsb();
        dashboard.findViewById(R.id.tdr_button).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(dashboard.getString(R.string.tdr_status_dialog, 1), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void locateTurnsTheBeaconOn() throws InterruptedException {
        connectBluetooth().findViewById(R.id.finder_button).performClick();
        // Queued requests are finished before the beacon is read, so the locate request has run by
        // then.
        finishRequests();
        assertTrue(sw.isBeaconOn());
    }

    @Test
    public void renamesLocatesAndNotesTheSwitch() {
        final SwitchInfoActivity dashboard = connectUsb();
        dashboard.findViewById(R.id.edit_button).performClick();
        AlertDialog edit = dialog();
        // City b2 and floor 3 become hostname B2-3, upper-cased and joined with a hyphen. The
        // location holds the building and floor labels with B2 and 3, and is compared after trim.
        type(edit, R.id.config_city, "b2");
        type(edit, R.id.config_floor, "3");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "B2-3".equals(text(dashboard, R.id.switch_name)));
        assertEquals("B2-3", sw.getHostname());
        assertEquals(dashboard.getString(R.string.building_label) + "B2 " + dashboard.getString(R.string.floor_label) + "3",
                sw.getLocation().trim());
        assertEquals(sw.getLocation(), text(dashboard, R.id.switch_location));

        // The notes label is clicked before and after typing. The notes are only known to be saved
        // once the database returns the typed text.
        dashboard.findViewById(R.id.switch_notes_label).performClick();
        type(dashboard, R.id.switch_notes_edit, "Ceiling above desk 4");
        dashboard.findViewById(R.id.switch_notes_label).performClick();
        SwitchDatabase notes = new SwitchDatabase();
        notes.initDatabaseComponent(dashboard);
        // The switch used for the lookup carries only the base ethernet MAC parameter, with its
        // label spelled exactly as here. Each poll calls fetchNotes again until the saved text
        // appears.
        final Switch saved = new Switch();
        saved.addParam("Base ethernet MAC Address       :", sw.getMacAddress());
        waitFor(() -> {
            notes.fetchNotes(saved);
            return "Ceiling above desk 4".equals(saved.getNotes());
        });
    }
}
