// Stand-in for the phone's Bluetooth PAN service (the system side behind android.bluetooth.
// BluetoothPan): the app connects the switch's PAN link through BluetoothPan.connect/disconnect
// (by reflection) and waits for BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED. A bonded switch
// in range (StandInLinks.bluetooth) connects: connecting, then connected, each state broadcast as
// the Bluetooth stack does (also BluetoothPan.ACTION_CONNECTION_STATE_CHANGED); disconnect goes
// the other way. States are kept per device address.
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothPan;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.IBluetoothPan;
import android.bluetooth.IBluetoothPanCallback;
import android.content.AttributionSource;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothPan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StandInPanService extends IBluetoothPan.Stub {

    private final Map<String, Integer> states = new HashMap<>();
    private final Map<String, BluetoothDevice> devices = new HashMap<>();
    private BluetoothPan pan;

    /** The profile object the app is handed; its calls come here. */
    void bind(BluetoothPan pan) {
        this.pan = pan;
        pan.onServiceConnected(this);
    }

    @Override
    public boolean connect(BluetoothDevice device, AttributionSource source) {
        if (device == null || !StandInLinks.bluetoothInRange().contains(device)
                || device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        int state = state(device);
        if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING) {
            return false;
        }
        // Both states are set and broadcast in turn inside this call, so connect returns with the
        // link already reported connected; the platform's PAN service reports these changes later,
        // asynchronously.
        change(device, BluetoothProfile.STATE_CONNECTING);
        change(device, BluetoothProfile.STATE_CONNECTED);
        return true;
    }

    @Override
    public boolean disconnect(BluetoothDevice device, AttributionSource source) {
        if (device == null || state(device) == BluetoothProfile.STATE_DISCONNECTED) {
            return false;
        }
        change(device, BluetoothProfile.STATE_DISCONNECTING);
        change(device, BluetoothProfile.STATE_DISCONNECTED);
        return true;
    }

    @Override
    public synchronized int getConnectionState(BluetoothDevice device, AttributionSource source) {
        return device == null ? BluetoothProfile.STATE_DISCONNECTED : state(device);
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices(AttributionSource source) {
        return getDevicesMatchingConnectionStates(new int[]{BluetoothProfile.STATE_CONNECTED}, source);
    }

    @Override
    public synchronized List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] wanted, AttributionSource source) {
        List<BluetoothDevice> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : states.entrySet()) {
            for (int s : wanted) {
                if (e.getValue() == s) {
                    list.add(devices.get(e.getKey()));
                }
            }
        }
        return list;
    }

    @Override
    public boolean isTetheringOn(AttributionSource source) {
        return false;
    }

    /**
     * The request is dropped and isTetheringOn always answers false; the platform service turns
     * tethering on or off as asked.
     */
    @Override
    public void setBluetoothTethering(IBluetoothPanCallback callback, int id, boolean value, AttributionSource source) {
        // the phone does not share its connection with the switch
    }

    @Override
    public boolean setConnectionPolicy(BluetoothDevice device, int policy, AttributionSource source) {
        // The policy is neither stored nor used; any non-null device gets true.
        return device != null;
    }

    private synchronized int state(BluetoothDevice device) {
        Integer s = states.get(device.getAddress());
        return s == null ? BluetoothProfile.STATE_DISCONNECTED : s;
    }

    private void change(BluetoothDevice device, int state) {
        int previous;
        synchronized (this) {
            previous = state(device);
            states.put(device.getAddress(), state);
            devices.put(device.getAddress(), device);
        }
        if (pan != null) {
            ((ShadowBluetoothPan) Shadow.extract(pan)).addDevice(device, state);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setProfileConnectionState(BluetoothProfile.PAN, state);
        Context app = RuntimeEnvironment.getApplication();
        Intent profile = new Intent(BluetoothPan.ACTION_CONNECTION_STATE_CHANGED);
        profile.putExtra(BluetoothProfile.EXTRA_STATE, state);
        profile.putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previous);
        profile.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        profile.putExtra(BluetoothPan.EXTRA_LOCAL_ROLE, BluetoothPan.LOCAL_PANU_ROLE);
        app.sendBroadcast(profile);
        Intent link = new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        link.putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, state);
        link.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, previous);
        link.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        app.sendBroadcast(link);
    }
}
