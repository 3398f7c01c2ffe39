// Stand-in for the phone's Bluetooth radio as the app uses it to find and join the switch
// (android.bluetooth.BluetoothAdapter, extending Robolectric's ShadowBluetoothAdapter, which
// neither reports a discovery nor serves the PAN profile): startDiscovery reports every switch
// made reachable with StandInLinks.bluetooth (ACTION_FOUND) and then ACTION_DISCOVERY_FINISHED;
// getProfileProxy(PAN) hands out the stand-in PAN profile (StandInPanService), which stays bound
// when the app closes its proxy. Tests that use the Bluetooth link name it in their configuration:
//   @Config(shadows = {StandInBluetoothAdapter.class})  (or in robolectric.properties)
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.List;

@Implements(BluetoothAdapter.class)
public class StandInBluetoothAdapter extends ShadowBluetoothAdapter {

    @Implementation
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        if (!started) {
            return false;
        }
        final Context app = RuntimeEnvironment.getApplication();
        final List<BluetoothDevice> found = StandInLinks.bluetoothInRange();
        new Handler(Looper.getMainLooper()).post(() -> {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            for (BluetoothDevice device : found) {
                Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                intent.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
                intent.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -52);
                app.sendBroadcast(intent);
            }
            cancelDiscovery();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        });
        return true;
    }

    @Implementation
    protected boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
        BluetoothProfile pan = StandInLinks.bluetoothPan();
        if (profile == BluetoothProfile.PAN && pan != null) {
            listener.onServiceConnected(profile, pan);
            return true;
        }
        return super.getProfileProxy(context, listener, profile);
    }

    @Implementation
    protected void closeProfileProxy(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.PAN && proxy != null && proxy == StandInLinks.bluetoothPan()) {
            return;
        }
        super.closeProfileProxy(profile, proxy);
    }

    @Resetter
    public static void reset() {
        ShadowBluetoothAdapter.reset();
        StandInLinks.resetBluetooth();
    }
}
