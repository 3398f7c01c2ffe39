/*
 * Connects over Bluetooth, checks that the PAN profile on the default adapter is connected,
 * disconnects through the menu and its confirm dialog, and then checks that PAN reads disconnected
 * once the switch list is open.
 */
package com.cisco.lighting.switches;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Disconnecting the switch ends its Bluetooth link and goes back to the switch list. */
public class DisconnectTest extends SwitchTestSupport {

    @Test
    public void disconnectEndsTheLink() {
        SwitchInfoActivity dashboard = connectBluetooth();
        BluetoothAdapter radio = BluetoothAdapter.getDefaultAdapter();
        // Checking the connected state first makes sure the later disconnected reading reflects
        // the disconnect and not a link that never came up.
        assertEquals(BluetoothProfile.STATE_CONNECTED, radio.getProfileConnectionState(BluetoothProfile.PAN));
        shadowOf(dashboard).clickMenuItem(R.id.action_disconnect);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The switch list opening is taken as the disconnect having finished before the PAN state
        // is read again.
        opened(DeviceListActivity.class);
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, radio.getProfileConnectionState(BluetoothProfile.PAN));
    }
}
