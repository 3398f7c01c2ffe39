/*
 * Prints a list of bitmaps on a networked label printer on a separate thread and reports the start
 * and the end to a PrinterListener. The constructor reads the SDK printer's settings, fills them
 * with fixed values for the PT_E550W model at the given IP address, and hands them back before any
 * printing. Callers set the bitmaps with setFiles and then call start. run opens communication,
 * prints the images in order until one fails, closes communication and passes the last status to
 * the listener. Both listener calls happen on this thread.
 */
package com.cisco.lighting.manager.printer;

import android.graphics.Bitmap;

import com.brother.ptouch.sdk.LabelInfo;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;
import com.cisco.lighting.config.Config;

import java.util.ArrayList;

/**
 * @description PrinterDataProcess class handles image printing process.
 */
public class PrinterDataProcess extends Thread {
    private static final String TAG = "PrinterDataProcess";
    private ArrayList<Bitmap> mImageFiles;
    private PrinterInfo mPrinterInfo;
    /**
     * The SDK printer object used only by this thread; loadPreferences replaces its settings
     * before run uses it.
     */
    private com.brother.ptouch.sdk.Printer mPrinter = new com.brother.ptouch.sdk.Printer();
    private PrinterListener printerListener;

    PrinterDataProcess(PrinterListener printerListener, String printerIp) {
        this.printerListener = printerListener;
        mPrinterInfo = mPrinter.getPrinterInfo();
        loadPreferences(printerIp);
    }

    /**
     * Returns true for nine label printer models. loadPreferences checks its fixed model here, so
     * the label tape settings below apply.
     */
    private static boolean isLabelPrinter(PrinterInfo.Model model) {
        switch (model) {
            case QL_710W:
            case QL_720NW:
            case PT_E550W:
            case PT_P750W:
            case PT_D800W:
            case PT_E800W:
            case PT_E850TKW:
            case PT_P900W:
            case PT_P950NW:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void run() {
        printerListener.onPrintStarted();
        // Starts as a fresh status, so with no files or an empty list the listener receives this
        // status with nothing printed.
        PrinterStatus printResult = new PrinterStatus();
        Config.debug(TAG, "startCommunication ");
        mPrinter.startCommunication();
        if (mImageFiles != null) {
            Config.debug(TAG, "doPrint ");
            int len = mImageFiles.size();

            for (int i = 0; i < len; i++) {
                Bitmap image = mImageFiles.get(i);
                printResult = mPrinter.printImage(image);

                // Stops at the first failed image, so later labels are not printed and the failing
                // status is the one reported.
                if (printResult.errorCode != PrinterInfo.ErrorCode.ERROR_NONE) {
                    break;
                }
            }
            Config.debug(TAG, "endCommunication");
        }
        // Communication is closed whether or not any image was printed, before the listener is
        // told.
        mPrinter.endCommunication();
        Config.debug(TAG, "Printing done");
        printerListener.onPrintCompleted(printResult);
    }

    public void setFiles(ArrayList<Bitmap> imageFiles) {
        mImageFiles = imageFiles;
    }

    private void loadPreferences(String printerIp) {
        if (mPrinterInfo != null) {

            // The model, port, address and cutting options are fixed here rather than read from
            // the printer found on the network.
            mPrinterInfo.printerModel = PrinterInfo.Model.PT_E550W;

            mPrinterInfo.port = PrinterInfo.Port.NET;
            mPrinterInfo.ipAddress = printerIp;

            mPrinterInfo.orientation = PrinterInfo.Orientation.LANDSCAPE;

            mPrinterInfo.isAutoCut = true;
            //   cuts the tape at the end of printed data.
            mPrinterInfo.isCutAtEnd = true;
            if (isLabelPrinter(mPrinterInfo.printerModel)) {
                mPrinterInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;

                switch (mPrinterInfo.printerModel) {
                    case PT_E550W:
                    case PT_P750W:
                    case PT_D800W:
                    case PT_E800W:
                    case PT_E850TKW:
                    case PT_P900W:
                    case PT_P950NW:
                        // The tape is chosen by storing the ordinal of LabelInfo.PT.W12, not the
                        // enum value itself.
                        mPrinterInfo.labelNameIndex = LabelInfo.PT.W12.ordinal();
                        mPrinterInfo.isAutoCut = true;
                        //   cuts the tape at the end of printed data.
                        mPrinterInfo.isCutAtEnd = true;

                        break;
                    default:
                        break;
                }
            }

            // None of these settings take effect until the info is handed back to the SDK printer.
            // A null info leaves the SDK's own settings unchanged.
            mPrinter.setPrinterInfo(mPrinterInfo);
        }
    }

    /**
     * Both callbacks run on the printing thread, so any UI work in a listener has to be posted to
     * the main thread.
     */
    public interface PrinterListener {
        void onPrintStarted();

        void onPrintCompleted(PrinterStatus printerStatus);
    }

}
