/*
 * Turns connectivity broadcasts into two callbacks: registerNetworkReceiver subscribes to the
 * connectivity action and stores the listener, onReceive asks UtilityManager whether Wi-Fi is
 * usable and picks the callback, and unregisterNetworkReceiver unsubscribes and drops the
 * listener.
 */
package com.cisco.lighting.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cisco.lighting.manager.UtilityManager;

/**
 * Listens for connectivity changes. A connected Wi-Fi network reaches the callbacks as connected,
 * anything else as disconnected.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private INetworkEventCallbacks callbacks;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Ignored when no listener is stored, as after unregistering or after a register with a
        // null context.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && callbacks != null) {
            if (UtilityManager.isWiFiNetworkAvailable(context)) {
                callbacks.onNetworkConnected();
            } else {
                callbacks.onNetworkDisconnected();
            }
        }
    }

    public void registerNetworkReceiver(Context context, INetworkEventCallbacks callbacks) {
        if (context != null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
            this.callbacks = callbacks;
        }
    }

    public void unregisterNetworkReceiver(Context context) {
        // Unregistering twice throws IllegalArgumentException and a null context throws
        // NullPointerException; both are swallowed so the listener is still cleared.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {

        } catch (NullPointerException e) {

        }
        callbacks = null;
    }
}
