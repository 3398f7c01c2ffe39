// Stand-in for the USB connection to the switch's console cable (android.hardware.usb.
// UsbDeviceConnection, replacing Robolectric's ShadowUsbDeviceConnection, whose bulkTransfer
// moves data the other way): bulkTransfer on the cable's IN endpoint reads what the switch's
// console printed (waiting up to the timeout, -1 when nothing came), on the OUT endpoint it
// types; the line coding requests of the USB-serial chip are kept (9600 8N1 until set).
// Tests that use the USB link name the stand-in shadows in their configuration:
//   @Config(shadows = {StandInUsbConnection.class, StandInUsbRequest.class, StandInUsbManager.class})
// (or all stand-in shadows in robolectric.properties) and attach a switch with StandInLinks.usb.
package standin.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class StandInUsbConnection {

    private static final int GET_LINE_CODING = 0x21;
    private static final int SET_LINE_CODING = 0x20;

    @RealObject
    private UsbDeviceConnection real;
    private StandInConsole console;
    private boolean closed;
    private final byte[] lineCoding = {(byte) 0x80, 0x25, 0x00, 0x00, 0x00, 0x00, 0x08};

    /** The console of the switch on this cable; null once closed or when the cable is gone. */
    StandInConsole console() {
        StandInConsole plugged = closed ? null
                : StandInLinks.usbConsole(ReflectionHelpers.<UsbDevice>getField(real, "mDevice"));
        if (console == null && plugged != null) {
            console = plugged;
            console.clearOutput();
        }
        return plugged == console ? plugged : null;
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return console() != null;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return console() != null;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length,
                                  int timeout) {
        if (console() == null) {
            return -1;
        }
        if (request == GET_LINE_CODING && (requestType & UsbConstants.USB_DIR_IN) != 0 && buffer != null) {
            int n = Math.min(length, lineCoding.length);
            System.arraycopy(lineCoding, 0, buffer, 0, n);
            return n;
        }
        if (request == SET_LINE_CODING && (requestType & UsbConstants.USB_DIR_IN) == 0 && buffer != null) {
            System.arraycopy(buffer, 0, lineCoding, 0, Math.min(length, lineCoding.length));
        }
        return Math.max(length, 0);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        StandInConsole c = console();
        if (c == null || endpoint == null || buffer == null) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            return c.read(buffer, offset, length, timeout);
        }
        c.type(buffer, offset, length);
        return length;
    }

    /** Types bytes queued on the OUT endpoint (StandInUsbRequest). */
    boolean write(byte[] data, int length) {
        StandInConsole c = console();
        if (c == null) {
            return false;
        }
        c.type(data, 0, length);
        return true;
    }

    @Implementation
    protected void close() {
        closed = true;
    }
}
