/*
 * Renders switch reports into a color A4 PDF whose pages are sized from the screen's pixel
 * dimensions and DPI. It saves the PDF in the report folder after removing earlier PDFs and
 * returns its Uri. Each switch starts a page with its bold centred name and a progress graph, then
 * one row per endpoint drawn from a single reused list-item view. Rows that pass the page bottom
 * start a new page. Page numbers come from the static pageNum, which each new page increments and
 * savePdfFile resets to 1. The context must be an Activity, because inflate casts it.
 */
package com.cisco.lighting.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.widgets.CustomProgressBar;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("InflateParams")
public class PDFUtility {
    /**
     * Fixed pixel size the progress graph is measured to before drawing.
     */
    private static final int PROGRESS_WIDTH = 150;
    private static final int PROGRESS_HEIGHT = 150;
    private static final String TAG = "PDFUtility";

    private static final String FILE_NAME = "report_";
    private static final String FILE_EXTN = ".pdf";
    private static final String DATE_FORMAT = "MM_dd_yyyy_hhmmss_a";


    /**
     * Next page number; shared across calls and reset only in savePdfFile.
     */
    private static int pageNum = 1;

    private static final String PDF_RESOLUTION_ID = "lightning_fiat_resolution";


    /**
     * Creates a page of the given width and height, numbered with the current pageNum, then
     * advances the counter.
     */
    private static PdfDocument.Page createAndStartNewPage(PdfDocument document, int height, int width) {
        final PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, pageNum++).create();
        return document.startPage(pageInfo);
    }

    /**
     * Writes the document to report_<timestamp>.pdf in the report folder, creating the folder when
     * needed, and returns null on an IOException. The finally block resets pageNum, closes the
     * document (so it cannot be written again) and closes the stream.
     */
    private static File savePdfFile(PdfDocument document, int positiveCount) {
        File file = null;
        FileOutputStream fileOutputStream = null;
        try {
            file = new File(Config.PATH_REPORT_FILE);
            if (!file.exists()) {
                file.mkdirs();
            }
            final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            final Calendar calender = Calendar.getInstance();
            calender.setTimeInMillis(System.currentTimeMillis());
            final String dateTime = dateFormat.format(calender.getTime());
            final String fileName = FILE_NAME + dateTime + FILE_EXTN;
            file = new File(file, fileName);
            fileOutputStream = new FileOutputStream(file);
            document.writeTo(fileOutputStream);
            fileOutputStream.flush();
            Config.debug(TAG, "File saved " + fileName);
            Config.debug(TAG, "File size " + file.length());
        } catch (IOException e) {
            Config.error(TAG, "Error while saving file.", e);
            file = null;
        } finally {
            pageNum = 1;
            document.close();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Config.error(TAG, "Error while closing file.", e);
                }
            }
        }
        return file;
    }

    /**
     * One holder is shared by all endpoint rows: its views are refilled, measured and drawn once
     * per endpoint.
     */
    private static class ViewHolder {
        View parent;
        TextView endpointNameView;
        TextView endpointStatusView;
        TextView endpointMacAddrView;
        TextView endpointModelView;
        TextView endpointPowerView;
    }

    /**
     * Inflates without a parent; the cast fails with ClassCastException for a context that is not
     * an Activity.
     */
    private static ViewHolder inflate(Context context) {
        final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ViewHolder holder = new ViewHolder();
        holder.parent = inflater.inflate(R.layout.layout_report_list_item, null, false);
        holder.endpointNameView = (TextView) holder.parent.findViewById(R.id.lightTitleTV);
        holder.endpointStatusView = (TextView) holder.parent.findViewById(R.id.lightStatusTV);
        holder.endpointMacAddrView = (TextView) holder.parent.findViewById(R.id.macaddressTV);
        holder.endpointModelView = (TextView) holder.parent.findViewById(R.id.makemodelTV);
        holder.endpointPowerView = (TextView) holder.parent.findViewById(R.id.powerTV);
        return holder;
    }

    /**
     * Deletes every file in the report folder whose name contains ".pdf", not only files named by
     * this class; any exception is logged.
     */
    public static void deleteOtherPdfFiles() {
        try {
            final File reportFileFolder = new File(Config.PATH_REPORT_FILE);
            if (reportFileFolder.exists() && reportFileFolder.isDirectory()) {
                final File[] listFiles = reportFileFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().contains(FILE_EXTN);
                    }
                });
                for (int i = 0; i < listFiles.length; i++) {
                    listFiles[i].delete();
                }
            }
        } catch (Exception e) {
            Config.error(TAG, "Exception while delete ", e);
        }
    }


    public static Uri generatePDFReport(Context context, ArrayList<SwitchReport> switchReportList) {
        long startTime = System.currentTimeMillis();
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Resolution is taken from the display's x and y DPI with no margins, so drawn views keep
        // their on-screen pixel sizes.
        final PrintAttributes printAttrs = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution(PDF_RESOLUTION_ID, Context.PRINT_SERVICE,
                        (int) displayMetrics.xdpi, (int) displayMetrics.ydpi))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        final PdfDocument document = new PrintedPdfDocument(context, printAttrs);
        PdfDocument.Page page = createAndStartNewPage(document, displayMetrics.heightPixels,
                displayMetrics.widthPixels);
        Canvas canvas = page.getCanvas();
        // Inflated once for the whole report and reused for each row.
        ViewHolder holder = inflate(context);
        for (int i = 0; i < switchReportList.size(); i++) {
            // Height already used on the current page, which decides when an endpoint row must
            // move to a new page.
            int translationY = 0;
            final SwitchReport switchReport = switchReportList.get(i);
            // SwitchName
            TextView switchNameView = new TextView(context);
            switchNameView.setText(switchReport.getSwitchName());
            switchNameView.setGravity(Gravity.CENTER);
            switchNameView.setTypeface(null, Typeface.BOLD);
            // Exact canvas width with unspecified height lets the name wrap and take the height it
            // needs.
            switchNameView.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY), MeasureSpec
                    .makeMeasureSpec(canvas.getHeight(), MeasureSpec.UNSPECIFIED));
            switchNameView.layout(0, 0, switchNameView.getMeasuredWidth(), switchNameView
                    .getMeasuredHeight());
            switchNameView.draw(canvas);

            // After layout, getHeight equals the measured height, so this is the space the name
            // used.
            translationY = switchNameView.getHeight();

            ArrayList<EndPoint> reportList = switchReport.getEndpointList();
            CustomProgressBar graphView = new CustomProgressBar(context);
            // Progressbar
            if (graphView != null) {
                // Progress is set from the total endpoint count and the failure count of this
                // switch.
                graphView.setProgress(reportList.size(), switchReport.getEndpointFailureCount());
                graphView.measureLayout(MeasureSpec.makeMeasureSpec(PROGRESS_WIDTH, MeasureSpec.EXACTLY), MeasureSpec
                        .makeMeasureSpec(PROGRESS_HEIGHT, MeasureSpec.EXACTLY));
                graphView.iLayout(0, 0, graphView.getMeasuredLayoutWidth(), graphView.getMeasuredLayoutHeight());
                // Centres the graph horizontally: with a 1080 px canvas and a 150 px graph the
                // offset is 540 - 75 = 465.
                int measuredWidth = canvas.getWidth() / 2 - (graphView.getWidth() / 2);
                // Moves the origin below the name before drawing the graph; the second translate
                // undoes the horizontal shift and moves down by the graph height, leaving the
                // origin at the left edge just under the graph.
                canvas.translate(measuredWidth, switchNameView.getHeight());
                graphView.drawLayout(canvas);
                translationY += graphView.getLayoutHeight();
                canvas.translate(-measuredWidth, graphView.getLayoutHeight());
            }

            // Clip bounds are read once per switch from its first page and used as the page-height
            // limit for all its rows.
            Rect clipBounds = new Rect();
            canvas.getClipBounds(clipBounds);
            // Endpoint item.
            for (EndPoint endPoint : reportList) {
                holder.endpointNameView.setText(endPoint.getPortId() + " : " + endPoint.getDeviceName());
                if (endPoint.getConnectedStatus() == Node.Status.DISABLED) {
                    holder.endpointStatusView.setText(R.string.endpoint_status_ko);
                    holder.endpointStatusView.setTextColor(context.getResources().getColor(R.color.light_red_bg));
                } else {
                    holder.endpointStatusView.setText(R.string.endpoint_status_ok);
                    holder.endpointStatusView.setTextColor(context.getResources().getColor(R.color.light_green_bg));
                }
                holder.endpointMacAddrView.setText(Utils.formatMacAddress(endPoint.getMacAddress()));
                holder.endpointModelView.setText(endPoint.getProfileName());
                holder.endpointPowerView.setText(endPoint.getPower());

                holder.parent.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(canvas.getHeight(), MeasureSpec.UNSPECIFIED));
                holder.parent.layout(0, 0, holder.parent.getMeasuredWidth(), holder.parent
                        .getMeasuredHeight());
                // The row height is added before the check, so the break happens for the row that
                // would cross the bottom. For example, with a bottom of 1920, 60 px for the name,
                // 150 px for the graph and 200 px rows, 8 rows reach 1810 and the 9th reaches
                // 2010, so the 9th row starts a new page. A page shorter than one row never
                // breaks.
                translationY += holder.parent.getHeight();
                if (clipBounds.bottom < translationY && (clipBounds.bottom >= holder.parent.getHeight())) {
                    document.finishPage(page);
                    page = createAndStartNewPage(document, displayMetrics.heightPixels,
                            displayMetrics.widthPixels);
                    canvas = page.getCanvas();
                    translationY = 0;
                }
                holder.parent.draw(canvas);
                // Moves the origin below the row just drawn so the next row stacks under it.
                canvas.translate(0, holder.parent.getHeight());
                canvas.save();
            }
            // Each switch except the last ends its page here so the next switch starts on a fresh
            // page; the last page is finished after the loop.
            if (i < switchReportList.size() - 1) {
                document.finishPage(page);
                page = createAndStartNewPage(document, displayMetrics.heightPixels, displayMetrics.widthPixels);
                canvas = page.getCanvas();
            }
        }
        document.finishPage(page);

        // Earlier PDFs are removed before the new one is written, so only the latest report stays
        // in the folder.
        deleteOtherPdfFiles();

        File file = savePdfFile(document, switchReportList.size());
        // A null Uri means saving failed, so the caller has no file to attach.
        Uri fileUri = file != null ? Uri.fromFile(file) : null;

        Config.debug(TAG, "Time taken " + String.valueOf(System.currentTimeMillis() - startTime));

        return fileUri;
    }

}
