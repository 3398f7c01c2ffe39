/*
 * Checks the switch dashboard: its location, the endpoint row for each port, refreshing by hand
 * and by timer, and the link icon beside the switch name. Changes are made on sw, then the screen
 * is read back. radio and the USB unplug idle the main looper so that receivers update the icon
 * before it is read. row looks a port up in the adapter by its id and builds a fresh view of it.
 * linkIcon reads which drawable resource the icon came from.
 */
package com.cisco.lighting.switches;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.device.StandInLinks;
import standin.device.StandInSwitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The switch dashboard: its endpoint list, refreshed by hand and on its timer, and its link (Bluetooth radio, USB cable). */
public class DashboardTest extends SwitchTestSupport {

    @Test
    public void listsEndpointsAndRefreshes() {
        sw.configure("snmp-server location Lab 2");
        final SwitchInfoActivity dashboard = connectBluetooth();
        assertEquals("Lab 2", text(dashboard, R.id.switch_location));
        View row = row(dashboard, "Gi1/0/6");
        assertEquals("Lighting Fixture", text(row, R.id.vendor));
        assertEquals("127.0.1.16", text(row, R.id.ip));
        assertEquals(dashboard.getString(R.string.coap_enable), text(row, R.id.coap));
        assertEquals(dashboard.getString(R.string.watt_caption, "11.8"), text(row, R.id.power));
        assertEquals("1.0.2", text(row, R.id.fw_revision));
        assertEquals(dashboard.getString(R.string.coap_disable), text(row(dashboard, "Gi1/0/4"), R.id.coap));

        // The device is detached and then refresh is pressed. Gi1/0/6 ending up with
        // vendor_not_connected shows that refresh reads the switch again.
        sw.detachDevice("Gi1/0/6");
        dashboard.findViewById(R.id.refresh_button).performClick();
        waitFor(() -> dashboard.getString(R.string.vendor_not_connected).equals(text(row(dashboard, "Gi1/0/6"), R.id.vendor)));

        // A port change starts the timer; 30 s later the list refreshes itself.
        sw.attachDevice("Gi1/0/7", new StandInSwitch.Device("02a0.1100.0177", "127.0.1.77", "LED-Light", "Lighting Fixture"));
        // The new device on Gi1/0/7 was attached without a refresh, so only the timed refresh can
        // show it. Waiting for the toggle to read off makes sure the port change has been applied
        // before time is moved on.
        row(dashboard, "Gi1/0/1").findViewById(R.id.light_on_off).performClick();
        waitFor(() -> !((ToggleButton) row(dashboard, "Gi1/0/1").findViewById(R.id.light_on_off)).isChecked());
        later(30000);
        waitFor(() -> "127.0.1.77".equals(text(row(dashboard, "Gi1/0/7"), R.id.ip)));
    }

    @Test
    public void linkIconFollowsTheBluetoothRadio() {
        SwitchInfoActivity dashboard = connectBluetooth();
        assertEquals(R.drawable.icon_bluetooth_blue, linkIcon(dashboard));
        radio(BluetoothAdapter.STATE_OFF);
        assertEquals(R.drawable.icon_nobluetooth_blue, linkIcon(dashboard));
        radio(BluetoothAdapter.STATE_ON);
        assertEquals(R.drawable.icon_bluetooth_blue, linkIcon(dashboard));
    }

    @Test
    public void usbCableComesBackConnected() {
        SwitchInfoActivity dashboard = connectUsb();
        // Idling after the unplug lets the detach be handled before the icon is read.
        StandInLinks.usbUnplug();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.icon_nousb_blue, linkIcon(dashboard));
        StandInLinks.usb(sw);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.icon_usb_blue, linkIcon(dashboard));
        // After the cable comes back, locate must reach the switch, which shows that commands go
        // over the restored link.
        dashboard.findViewById(R.id.finder_button).performClick();
        waitFor(() -> sw.isBeaconOn());
    }

    /**
     * Sends the same broadcast the Bluetooth adapter sends on a state change, then idles so that
     * the dashboard's receiver has run before this returns.
     */
    private static void radio(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    private static int linkIcon(SwitchInfoActivity dashboard) {
        // Index 0 of getCompoundDrawables is the left drawable. getCreatedFromResId gives the
        // R.drawable id it was loaded from, so the tests can compare it with R.drawable constants.
        return shadowOf(((TextView) dashboard.findViewById(R.id.switch_name)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Finds a row by port id rather than by position, because row order is not relied on. The view
     * is built with a null convertView. If no row matches, an AssertionError naming the port is
     * thrown.
     */
    static View row(SwitchInfoActivity dashboard, String port) {
        ListAdapter rows = rows(dashboard, R.id.list_lights);
        for (int i = 0; i < rows.getCount(); i++) {
            if (port.equals(((EndPoint) rows.getItem(i)).getPortId())) {
                return rows.getView(i, null, (ListView) dashboard.findViewById(R.id.list_lights));
            }
        }
        throw new AssertionError("no row for " + port);
    }
}
