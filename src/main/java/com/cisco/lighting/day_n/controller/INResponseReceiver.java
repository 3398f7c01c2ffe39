/*
 * Receiver of request results; its Activity supplies the Context and the UI thread.
 */
package com.cisco.lighting.day_n.controller;

import android.app.Activity;

import com.cisco.lighting.day_n.manager.NContent;

public interface INResponseReceiver {
    void onReceiveResponse(NContent contentObj);
    Activity getActivity();
}
