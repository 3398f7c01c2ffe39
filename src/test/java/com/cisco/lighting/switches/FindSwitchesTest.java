/*
 * With one USB switch and one Bluetooth switch linked, the project's switch list must hold exactly
 * two rows.
 */
package com.cisco.lighting.switches;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.DeviceListActivity;

import org.junit.Test;

import standin.device.StandInLinks;

import static org.junit.Assert.assertEquals;

/** The switch list finds a USB and a Bluetooth switch. */
public class FindSwitchesTest extends SwitchTestSupport {

    @Test
    public void listsUsbAndBluetoothSwitches() {
        StandInLinks.usb(sw);
        StandInLinks.bluetooth(BT_NAME);
        DeviceListActivity list = openProject();
        ListAdapter rows = rows(list, R.id.list_device);
        assertEquals(2, rows.getCount());
        ListView view = (ListView) list.findViewById(R.id.list_device);
        // The check is by position: row 0 is the USB switch, shown by its device name, and row 1
        // is the Bluetooth one, which offers the connect button.
        assertEquals("8P-0001", text(rows.getView(0, null, view), R.id.device_name));
        assertEquals(list.getString(R.string.connect), text(rows.getView(1, null, view), R.id.device_pair_btn));
    }
}
