package com.cisco.lighting.switches;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;

import standin.device.StandInLinks;
import standin.device.StandInSwitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The project's switch list and removing a switch, on the dashboard and on the switch list. */
public class ProjectSwitchListTest extends SwitchTestSupport {

    @Test
    public void removesSwitchesOnBothScreens() {
        StandInSwitch second = new StandInSwitch();
        second.setMacAddress("02:5A:17:00:20:80");
        StandInLinks.usb(second);
        DeviceListActivity list = disconnect(connectBluetooth());
        tapRow(list, USB, R.id.device_pair_btn);
        SwitchInfoActivity dashboard = nameNewSwitch("SW2");

        // The dashboard shows the connected switch on top and the other one in the list.
        shadowOf(dashboard).clickMenuItem(R.id.action_project);
        assertEquals("SW1", removeFirst(dashboard));
        assertEquals("SW2", text(dashboard, R.id.connected_switch_name));

        list = disconnect(dashboard);
        ((View) list.findViewById(R.id.added_switches)).performClick();
        assertEquals("SW2", removeFirst(list));
    }

    private static DeviceListActivity disconnect(Activity dashboard) {
        shadowOf(dashboard).clickMenuItem(R.id.action_disconnect);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        final DeviceListActivity list = opened(DeviceListActivity.class);
        waitFor(() -> rows(list, R.id.list_device) != null);
        return list;
    }

    /** Removes the first switch of the list on screen; returns its name once the list is empty. */
    private static String removeFirst(final Activity screen) {
        View row = waitFor(() -> rows(screen, R.id.added_switch_list_view)).getView(0, null,
                (ListView) screen.findViewById(R.id.added_switch_list_view));
        row.findViewById(R.id.delete_icon).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(screen, R.id.added_switch_list_view) == null);
        return text(row, R.id.switch_name);
    }
}
