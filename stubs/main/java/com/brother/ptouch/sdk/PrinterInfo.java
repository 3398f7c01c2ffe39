// Stand-in for the label printer vendor's SDK class PrinterInfo (not served by any registry):
// the print settings of one printer, with only the enums, values and fields this app uses.
package com.brother.ptouch.sdk;

public class PrinterInfo {

    public enum Model {
        QL_710W, QL_720NW, PT_E550W, PT_P750W, PT_D800W, PT_E800W, PT_E850TKW, PT_P900W, PT_P950NW
    }

    public enum ErrorCode {
        ERROR_NONE, ERROR_CONNECT_SOCKET_FAILED, ERROR_PAPER_EMPTY, ERROR_PAPER_JAM, ERROR_NO_CASSETTE,
        ERROR_COVER_OPEN, ERROR_COMMUNICATION_ERROR
    }

    public enum Orientation {
        LANDSCAPE
    }

    public enum PaperSize {
        CUSTOM
    }

    public enum Port {
        NET
    }

    public Model printerModel;
    public Port port;
    public String ipAddress;
    public Orientation orientation;
    public PaperSize paperSize;
    public int labelNameIndex;
    public boolean isAutoCut;
    public boolean isCutAtEnd;
}
