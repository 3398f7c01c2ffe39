/*
 * Single access point that returns the shared controller, creating it on first use.
 */
package com.cisco.lighting.day_n.controller;

import android.content.Context;

public class NControllerFactory {

    public static INController getController(Context context) {
        return NController.getInstance(context);
    }
}
