// Stand-in for a USB request on the console cable (android.hardware.usb.UsbRequest, replacing
// Robolectric's ShadowUsbRequest, whose queue reads instead of writing): the app writes each
// command with UsbRequest.queue on the cable's OUT endpoint; the bytes are typed on the switch's
// console (StandInUsbConnection / StandInConsole). Name it in @Config(shadows = ...) with
// StandInUsbConnection and StandInUsbManager.
package standin.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

@Implements(UsbRequest.class)
public class StandInUsbRequest {

    @RealObject
    private UsbRequest real;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpoint;

    @Implementation
    protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        this.endpoint = endpoint;
        ReflectionHelpers.setField(real, "mEndpoint", endpoint);
        return connection != null && endpoint != null;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        if (connection == null || endpoint == null || buffer == null
                || endpoint.getDirection() != UsbConstants.USB_DIR_OUT) {
            return false;
        }
        int n = Math.min(length, buffer.remaining());
        byte[] data = new byte[n];
        buffer.duplicate().get(data);
        StandInUsbConnection cable = Shadow.extract(connection);
        if (!cable.write(data, n)) {
            return false;
        }
        buffer.position(buffer.position() + n);
        return true;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer) {
        return queue(buffer, buffer.remaining());
    }

    @Implementation
    protected void close() {
        connection = null;
    }
}
