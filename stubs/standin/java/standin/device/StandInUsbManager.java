// Stand-in for the USB permission dialog (android.hardware.usb.UsbManager.requestPermission,
// which Robolectric's ShadowUsbManager leaves unanswered): the answer comes at once through the
// app's PendingIntent, granted when the device's permission is granted (StandInLinks.usb grants
// it, as a user who ticks "use by default"). Everything else is Robolectric's ShadowUsbManager.
// Name it in @Config(shadows = ...) with StandInUsbConnection and StandInUsbRequest.
package standin.device;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class StandInUsbManager extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        Intent answer = new Intent();
        answer.putExtra(UsbManager.EXTRA_DEVICE, device);
        answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, hasPermission(device));
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, answer);
        } catch (PendingIntent.CanceledException e) {
            // the app no longer waits
        }
    }

    @Resetter
    public static void reset() {
        ShadowUsbManager.reset();
        StandInLinks.resetUsb();
    }
}
