// Stand-in for the label printer vendor's SDK class PrinterStatus (not served by any registry):
// the outcome of a print job. A fresh status reports no error.
package com.brother.ptouch.sdk;

public class PrinterStatus {

    public PrinterInfo.ErrorCode errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
}
