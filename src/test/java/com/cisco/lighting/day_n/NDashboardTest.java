/*
 * Tests the dashboard's drill-down, one level per tile row: building, floor, zone, switch and
 * interfaces. It also covers the refresh action, the periodic poll, port power toggling and switch
 * locate. A test logs in, taps tiles row by row, and calls awaitResponses after taps whose results
 * come from the server. tile and openSwitch are package-visible and reused by other day_n tests.
 * runPollTimer reaches the home fragment's TimerTask by reflection and runs it once.
 */
package com.cisco.lighting.day_n;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.view.NDashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

import static com.cisco.lighting.SwitchTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NDashboardTest extends NServerTestBase {

    /**
     * The switch id and full port name the server uses for the first switch's port 1.
     */
    private static final String SW1 = "sw-0001";
    private static final String PORT1 = "GigabitEthernet1/0/1";

    /** The tile at index in a topology row (each tile sits in a frame). */
    static View tile(Activity activity, int rowId, int index) {
        // Each row child is a frame. The tile is that frame's first child.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(rowId)).getChildAt(index)).getChildAt(0);
    }

    static int tileCount(Activity activity, int rowId) {
        return ((ViewGroup) activity.findViewById(rowId)).getChildCount();
    }

    /** Building A, Floor 1, East Wing, then its switch: the switch's interface tiles are shown. */
    static void openSwitch(Activity dashboard) {
        tile(dashboard, R.id.building_topology, 0).performClick();
        tile(dashboard, R.id.floor_topology, 0).performClick();
        tile(dashboard, R.id.zone_topology, 0).performClick();
        // Only the zone and switch taps are followed by awaitResponses; their tiles need server
        // replies.
        awaitResponses();
        tile(dashboard, R.id.switch_topology, 0).performClick();
        awaitResponses();
    }

    @Test
    public void dashboardDrillsDownToInterfacesAndRefreshes() {
        NDashboardActivity dashboard = login();
        // Two buildings are shown. The first is named "Building A" and its count label reads "2".
        assertEquals(2, tileCount(dashboard, R.id.building_topology));
        assertEquals("Building A", text(tile(dashboard, R.id.building_topology, 0), R.id.building_tile_name));
        assertEquals("2", text(tile(dashboard, R.id.building_topology, 0), R.id.building_tile_count));

        tile(dashboard, R.id.building_topology, 0).performClick();
        assertEquals(2, tileCount(dashboard, R.id.floor_topology));
        tile(dashboard, R.id.floor_topology, 0).performClick();
        assertEquals(2, tileCount(dashboard, R.id.zone_topology));
        tile(dashboard, R.id.zone_topology, 0).performClick();
        awaitResponses();
        assertEquals(1, tileCount(dashboard, R.id.switch_topology));
        View sw = tile(dashboard, R.id.switch_topology, 0);
        assertEquals("lighting-sw-a1", text(sw, R.id.switch_tile_name));

        // A long press opens the switch details dialog. It is dismissed so later dialog lookups
        // see newer dialogs.
        sw.performLongClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("LS-3000-8P", ((TextView) details.findViewById(R.id.switch_name)).getText().toString());
        details.dismiss();

        sw.performClick();
        awaitResponses();
        // Eight downlink ports (the model's number), of ten interfaces.
        assertEquals(8, tileCount(dashboard, R.id.interface_topology));
        // The action bar title lists the whole drill-down path, separated by " / ".
        assertEquals("Building A / Floor 1 / East Wing / lighting-sw-a1",
                dashboard.getActionBar().getTitle().toString());

        tile(dashboard, R.id.interface_topology, 0).performLongClick();
        // A long press on an interface tile shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The refresh action rebuilds the drill-down down to the interfaces.
        View before = tile(dashboard, R.id.interface_topology, 0);
        shadowOf(dashboard).clickMenuItem(R.id.action_refresh_n);
        awaitResponses();
        assertEquals(8, tileCount(dashboard, R.id.interface_topology));
        // A different tile object shows the interface row was rebuilt, not kept.
        assertNotSame(before, tile(dashboard, R.id.interface_topology, 0));

        // The 60 s poll reloads the interfaces.
        before = tile(dashboard, R.id.interface_topology, 0);
        runPollTimer(dashboard);
        // The tile object differs after the poll, so the interfaces were reloaded.
        assertNotSame(before, tile(dashboard, R.id.interface_topology, 0));
    }

    @Test
    public void endpointPowerOffAndOn() {
        NDashboardActivity dashboard = login();
        openSwitch(dashboard);
        // Port tiles are found by their shown number, not by position.
        View port = interfaceTile(dashboard, "1");
        assertTrue(((ToggleButton) port.findViewById(R.id.interface_on_off)).isChecked());

        port.findViewById(R.id.interface_on_off).performClick();
        awaitResponses();
        // The toggle reaches the server: port 1 of sw-0001 is off.
        assertFalse(server.isPortPoweredOn(SW1, PORT1));
        // The tile is looked up again, since the row may have been rebuilt after the reply.
        assertFalse(((ToggleButton) interfaceTile(dashboard, "1").findViewById(R.id.interface_on_off)).isChecked());

        // After a power change the poll goes on reloading the interfaces from the server.
        View before = tile(dashboard, R.id.interface_topology, 0);
        // The poll rebuilds the tiles, and the off state read from the server stays shown.
        runPollTimer(dashboard);
        assertNotSame(before, tile(dashboard, R.id.interface_topology, 0));
        assertFalse(((ToggleButton) interfaceTile(dashboard, "1").findViewById(R.id.interface_on_off)).isChecked());

        interfaceTile(dashboard, "1").findViewById(R.id.interface_on_off).performClick();
        awaitResponses();
        // Toggling again turns the port back on, on the server and on the tile.
        assertTrue(server.isPortPoweredOn(SW1, PORT1));
        assertTrue(((ToggleButton) interfaceTile(dashboard, "1").findViewById(R.id.interface_on_off)).isChecked());
    }

    @Test
    public void flashMeLocatesTheSwitch() {
        NDashboardActivity dashboard = login();
        tile(dashboard, R.id.building_topology, 0).performClick();
        // Floor index 1 of Building A holds switch lighting-sw-a2, id sw-0002.
        tile(dashboard, R.id.floor_topology, 1).performClick();
        awaitResponses();
        View sw = tile(dashboard, R.id.switch_topology, 0);
        assertEquals("lighting-sw-a2", text(sw, R.id.switch_tile_name));
        sw.findViewById(R.id.switch_flash_me).performClick();
        awaitResponses();
        // One flash-me tap sends one locate request for that switch.
        assertEquals(1, server.getLocateCount("sw-0002"));
    }

    private static View interfaceTile(Activity dashboard, String portNumber) {
        // Scans the interface row in order and returns the first tile whose port label matches. It
        // throws AssertionError if none matches.
        for (int i = 0; i < tileCount(dashboard, R.id.interface_topology); i++) {
            View tile = tile(dashboard, R.id.interface_topology, i);
            if (text(tile, R.id.interface_port_number).equals(portNumber)) {
                return tile;
            }
        }
        throw new AssertionError("no tile for port " + portNumber);
    }

    /** Fires the home screen's poll timer once, as its period would. */
    private static void runPollTimer(NDashboardActivity dashboard) {
        ((TimerTask) ReflectionHelpers.getField(dashboard.getFragment(), "mTimerTask")).run();
        // Waits for the replies to any requests the task made before callers compare tiles.
        awaitResponses();
    }
}
