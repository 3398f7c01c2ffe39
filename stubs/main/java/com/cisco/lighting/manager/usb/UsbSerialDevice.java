// Stand-in for the USB-serial driver library's UsbSerialDevice (not served by any registry):
// wraps the console cable's USB device and its open connection. Opening claims the cable's
// first interface; USBManager itself then finds the bulk endpoints and sets the line up.
package com.cisco.lighting.manager.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public class UsbSerialDevice {

    private final UsbDevice device;
    private final UsbDeviceConnection connection;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /**
     * Returns null when there is no device or no open connection to it.
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null) {
            return null;
        }
        return new UsbSerialDevice(device, connection);
    }

    /**
     * True when the device has an interface and the connection could claim it.
     */
    public boolean open() {
        return device.getInterfaceCount() > 0 && connection.claimInterface(device.getInterface(0), true);
    }
}
