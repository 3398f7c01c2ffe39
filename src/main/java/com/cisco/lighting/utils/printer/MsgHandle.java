package com.cisco.lighting.utils.printer;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler that MsgDialog posts its messages to, on the main thread. The cancel message (10004)
 * needs no work here: the dialog button that sends it already dismisses the dialog.
 */
public class MsgHandle extends Handler {

    public MsgHandle() {
        super(Looper.getMainLooper());
    }
}
