// Stand-in for the label printer vendor's SDK class Printer (not served by any registry).
// The printer is a device: this stand-in "prints" each label by writing it as a PNG file into
// the folder named by the system property printer.label.dir (default: <java.io.tmpdir>/labels),
// as label_1.png, label_2.png, ... and answers ERROR_NONE.
package com.brother.ptouch.sdk;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Printer {

    public static final String LABEL_DIR_PROPERTY = "printer.label.dir";

    private PrinterInfo printerInfo = new PrinterInfo();

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public boolean setPrinterInfo(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
        return true;
    }

    /**
     * Labels go to files, so there is no connection to open or close.
     */
    public boolean startCommunication() {
        return true;
    }

    public boolean endCommunication() {
        return true;
    }

    /**
     * Writes the label into the label folder. A failure to write is reported as a communication
     * error, as a printer that cannot be reached would be.
     */
    public PrinterStatus printImage(Bitmap image) {
        PrinterStatus status = new PrinterStatus();
        File dir = new File(System.getProperty(LABEL_DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "labels").getPath()));
        dir.mkdirs();
        String[] existing = dir.list();
        File label = new File(dir, "label_" + ((existing == null ? 0 : existing.length) + 1) + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(label);
            if (!image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                status.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
            }
        } catch (IOException e) {
            status.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    status.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
                }
            }
        }
        return status;
    }
}
