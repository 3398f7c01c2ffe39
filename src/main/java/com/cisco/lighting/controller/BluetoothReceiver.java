/*
 * Turns Bluetooth adapter broadcasts into connected and disconnected callbacks: STATE_ON maps to
 * connected and STATE_OFF to disconnected. Intermediate turning-on and turning-off states are
 * ignored. registerReceiver must run first to subscribe and store the callbacks.
 * unregisterReceiver detaches the receiver and drops them.
 */
package com.cisco.lighting.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BluetoothReceiver extends BroadcastReceiver {

    private INetworkEventCallbacks callbacks;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra reads as ERROR, which matches no case and is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    if (callbacks != null) {
                        callbacks.onNetworkDisconnected();
                    }
                    break;
                case BluetoothAdapter.STATE_ON:
                    if (callbacks != null) {
                        callbacks.onNetworkConnected();
                    }
                    break;
            }
        }
    }

    public void registerReceiver(Context context, INetworkEventCallbacks callbacks) {
        // With a null context nothing is registered and the callbacks are not stored.
        if (context != null) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(this, filter);
            this.callbacks = callbacks;
        }
    }

    public void unregisterReceiver(Context context) {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, and
        // a null context throws NullPointerException. Both are swallowed so the call can be
        // repeated, and callbacks are cleared either way.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {

        } catch (NullPointerException e) {

        }
        callbacks = null;
    }
}
