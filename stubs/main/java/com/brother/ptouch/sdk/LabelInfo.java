// Stand-in for the label printer vendor's SDK class LabelInfo (not served by any registry):
// the tape kinds of the label printers; only the 12 mm tape is used by this app.
package com.brother.ptouch.sdk;

public class LabelInfo {

    public enum PT {
        W12
    }
}
