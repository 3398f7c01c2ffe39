/*
 * Handles USB attach and detach broadcasts only for the device that USBManager.compareUsbDevice
 * matches. On detach it clears Config.USB_STATUS, notifies USBManager, then fires the disconnected
 * callback. On attach it asks the stored activity to send a USB connect request, then fires the
 * connected callback. The callbacks and activity are static, so every instance the system creates
 * shares one listener and one activity.
 */
package com.cisco.lighting.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.manager.usb.USBManager;
import com.cisco.lighting.view.CiscoBaseActivity;

public class UsbDeviceEventReceiver extends BroadcastReceiver {

    /**
     * Set and cleared only through the static register methods. When it is null, events still
     * update state but nobody is told.
     */
    public static INetworkEventCallbacks callbacks;

    public static CiscoBaseActivity activityInstance;

    public static void registerForUsbCallbacks(INetworkEventCallbacks callbacks) {
        UsbDeviceEventReceiver.callbacks = callbacks;
    }

    public static void unregisterForUsbCallbacks() {
        callbacks = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The key "device" is the value of UsbManager.EXTRA_DEVICE.
        UsbDevice device = intent.getParcelableExtra("device");
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            if (USBManager.compareUsbDevice(device)) {
                Config.USB_STATUS = false;
                USBManager.usbDeviceDetached();
                if (callbacks != null) {
                    callbacks.onNetworkDisconnected();
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            if (USBManager.compareUsbDevice(device)) {
                // When no activity is stored, attach only fires the connected callback.
                if (activityInstance != null) {
                    activityInstance.sendUsbConnectRequest();
                }
                if (callbacks != null) {
                    callbacks.onNetworkConnected();
                }
            }
        }
    }
}
