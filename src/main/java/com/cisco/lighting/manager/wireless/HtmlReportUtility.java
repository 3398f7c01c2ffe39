/*
 * Builds an HTML report of switches and their endpoints by filling placeholder tags in text
 * templates read from the app's assets, then writes the result to the report directory and returns
 * a file Uri. generateHtmlReport renders each endpoint with one of three endpoint templates chosen
 * by connection status, fills one switch template per SwitchReport, and nests the switch blocks by
 * swapping each new block into the previous block's %switch_details tag. It then fills the main
 * template with project totals. Before saving, it deletes every file in the report directory whose
 * name contains ".html". The static fields connectedProject and switchName are set during
 * generation and read by saveHtmlReportFile to build the file name, so they only hold values from
 * the most recent generateHtmlReport call.
 */
package com.cisco.lighting.manager.wireless;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.ReportHolder;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.controller.model.TEndPoint;
import com.cisco.lighting.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HtmlReportUtility {

    /**
     * Template files live under this folder in the assets tree, and each file name below is
     * appended to it before being passed to readFileFromAsset.
     */
    private static final String BASE_ASSET_PATH = "html_report_blocks" + File.separator;
    private static final String FILE_MAIN = "main_html.txt";
    private static final String FILE_SWITCH_DETAILS = "switch_details.txt";
    private static final String FILE_SWITCH_ENDPOINT_DETAIL = "switch_endpoint_detail.txt";
    private static final String FILE_SWITCH_ENDPOINT_DETAIL_WARNING =
            "switch_endpoint_detail_warning.txt";
    private static final String FILE_SWITCH_ENDPOINT_DETAIL_ERROR =
            "switch_endpoint_detail_error.txt";
    private static final String FILE_GREEN_STRIP = "green_strip.txt";
    private static final String FILE_RED_STRIP = "red_strip.txt";
    private static final String FILE_YELLOW_STRIP = "yellow_strip.txt";

    private static final String FILE_NAME = "Report_";
    private static final String FILE_EXTN = ".html";
    /**
     * Placeholder tags are substituted with String.replace, so every occurrence of a tag in a
     * template is filled, not just the first.
     */
    private static final String TAG_SUMMARY_HEADER = "%summary_header";
    private static final String TAG_REPORT_NAME = "%report_name";
    private static final String TAG_REPORT_TIMESTAMP = "%report_time";

    private static final String TAG_TOTAL_SWITCHES = "%total_switches";
    private static final String TAG_TOTAL_CONNECTED_SWITCHES = "%total_connected_switches";
    private static final String TAG_TOTAL_ERROR_SWITCHES = "%total_error_switches";
    private static final String TAG_TOTAL_WARNING_SWITCHES = "%total_warning_switches";


    private static final String TAG_SWITCH_DETAILS = "%switch_details";
    private static final String TAG_SWITCH_SUMMARY_COLOR_STRIP = "%switch_summary_color_strip";
    private static final String TAG_SWITCH_NAME = "%switch_name";
    private static final String TAG_SWITCH_LOCATION = "%switch_location";
    private static final String TAG_SWITCH_TIMESTAMP = "%switch_timestamp";
    private static final String TAG_SWITCH_VERSION = "%switch_version";
    private static final String TAG_SWITCH_MAC_ADDRESS = "%switch_mac_address";
    private static final String TAG_SWITCH_NOTES = "%switch_notes";
    /**
     * HTML comment markers that enclose the notes section of the switch template; that whole span
     * is cut out when notes are not requested.
     */
    private static final String TAG_SWITCH_NOTES_START = "<!--notes_start-->";
    private static final String TAG_SWITCH_NOTES_END = "<!--notes_end-->";

    private static final String TAG_SWITCH_USED_AVAILABLE_POWER = "%switch_used_available_power";
    private static final String TAG_SWITCH_TEMPERATURE = "%switch_temperature";
    private static final String TAG_DEEP_SLEEP_POWER_SAVED =
            "%switch_deep_sleep_power_saved";
    private static final String TAG_SWITCH_CONNECTED_COUNT = "%switch_connected_count";
    private static final String TAG_SWITCH_ERROR_COUNT = "%switch_error_count";
    private static final String TAG_SWITCH_WARNING_COUNT = "%switch_warning_count";

    private static final String TAG_SWITCH_MODEL = "%switch_model";
    private static final String TAG_EP_LIST = "%ep_list";

    private static final String TAG_EP_NAME = "%ep_name";
    private static final String TAG_EP_PORT_NUMBER = "%ep_port_number";
    private static final String TAG_EP_POWER = "%ep_power";
    private static final String TAG_EP_POWER_CLASS = "%epc";
    private static final String TAG_EP_TYPE = "%ep_type";
    private static final String TAG_EP_MAC_ADDRESS = "%ep_mac_address";
    private static final String TAG_EP_IP_ADDRESS = "%ep_ip_address";
    private static final String TAG_EP_COAP = "%ep_coap";
    private static final String TAG_EP_FW = "%ep_fw";
    private static final String TAG_EP_HW = "%ep_hw";
    private static final String TAG_EP_LOCATION = "%ep_location";
    private static final String TAG_EP_WARNING_MSG = "%ep_warning_msg";
    private static final String TAG_EP_ERROR_MSG = "%ep_error_msg";

    /**
     * Set on each generateHtmlReport call; switchName ends up holding the last switch's name,
     * which names the file of a non-project report.
     */
    private static String connectedProject;
    private static String switchName;

    /**
     * Returns null when there are no snapshots, when a template asset cannot be read, or when
     * saving fails. The %total_* tags receive endpoint sums rather than switch counts: with two
     * switches of 3 and 2 endpoints, %total_switches becomes 5.
     */
    public static Uri generateHtmlReport(Context context,
                                         String projectName,
                                         ReportHolder reportHolder) {

        ArrayList<SwitchReport> switchReports = reportHolder.getSnapshots();
        Uri uri = null;

        if (switchReports == null || switchReports.isEmpty()) return null;

        connectedProject = projectName;

        try {
            // Loaded lazily on the first switch and reused for every later one; each switch works
            // on a String copy, so the template's placeholders stay intact.
            StringBuilder switchHtmlFormat = null;

            // These start empty; each create*ReportView method loads its template into its builder
            // on first use, and later endpoints on any switch reuse that text.
            StringBuilder epHtmlNormalFormat = new StringBuilder();
            StringBuilder epHtmlWarningFormat = new StringBuilder();
            StringBuilder epHtmlErrorFormat = new StringBuilder();
            StringBuilder completeSwitchListString = new StringBuilder();


            // Running totals across all switches, written into the main template after the loop.
            int totalReportCount = 0;
            int errorReportCount = 0;
            int warningReportCount = 0;
            int connectedReportCount = 0;

            String epString;
            for (SwitchReport report : switchReports) {

                switchName = report.getSwitchName();
                List<EndPoint> epList = report.getEndpointList();
                StringBuilder completeEpListString = new StringBuilder();
                if (epList != null && !epList.isEmpty()) {
                    // Only CONNECTED and WARNING get their own template; every other status,
                    // including TDR_ERROR, falls into the error template.
                    for (EndPoint ep : report.getEndpointList()) {
                        // 5: warning, 6: connected, anything else: error
                        switch (ep.getConnectedStatus()) {
                            case Node.Status.WARNING:
                                epString = createEndpointWarningReportView(context, epHtmlWarningFormat, ep);
                                break;

                            case Node.Status.CONNECTED:
                                epString = createEndpointNormalReportView(context, epHtmlNormalFormat, ep);
                                break;


                            default:
                                epString = createEndpointErrorReportView(context, epHtmlErrorFormat, ep);
                        }
                        completeEpListString.append(epString);
                    }
                }

                if (switchHtmlFormat == null) {
                    switchHtmlFormat = new StringBuilder(readFileFromAsset(context, BASE_ASSET_PATH + FILE_SWITCH_DETAILS));

                }

                String switchTemp = switchHtmlFormat.toString();
                // This uses String.replace directly rather than the local helper, so a switch with
                // no endpoints gets an empty list instead of "NA".
                switchTemp = switchTemp.replace(TAG_EP_LIST, completeEpListString);
                switchTemp = replaceEncoded(switchTemp, TAG_SWITCH_NAME, report.getSwitchName());
                switchTemp = replaceEncoded(switchTemp, TAG_SWITCH_LOCATION,
                        report.getSwitchLocation());
                // Dates render as e.g. month abbreviation, day, year, then 12-hour time with
                // AM/PM, separated by " | ".
                switchTemp = replace(switchTemp, TAG_SWITCH_TIMESTAMP,
                        Utils.getDate(report.getReportTime(), "MMM dd, yyyy | hh:mm a"));
                switchTemp = replaceEncoded(switchTemp, TAG_SWITCH_VERSION,
                        report.getSwitchSoftwareVersion());
                switchTemp = replaceEncoded(switchTemp, TAG_SWITCH_MAC_ADDRESS,
                        report.getSwitchMacAddress());
                switchTemp = replaceEncoded(switchTemp, TAG_SWITCH_MODEL,
                        report.getSwitchModel());
                // This value is never empty (it always contains "/"), so it is never turned into
                // "NA".
                switchTemp = replace(switchTemp, TAG_SWITCH_USED_AVAILABLE_POWER,
                        report.getUsedPower() + "/" + report.getAvailablePower());
                switchTemp = replace(switchTemp, TAG_SWITCH_TEMPERATURE,
                        Utils.getSwitchTemperature((report), context));

                // When notes are on, a null or empty note shows as "NA" through replace().
                if (reportHolder.isAddNotes()) {
                    switchTemp = replaceEncoded(switchTemp, TAG_SWITCH_NOTES,
                            report.getNotes());
                } else {
                    // Strip the whole notes block from the template
                    int startIndex = switchTemp.indexOf(TAG_SWITCH_NOTES_START);
                    int endIndex = switchTemp.indexOf(TAG_SWITCH_NOTES_END) + TAG_SWITCH_NOTES_END.length();
                    String notesPart = switchTemp.substring(startIndex, endIndex);
                    // This removes every occurrence of the marked text, including both markers; a
                    // single space, as replace() turns "" into "NA".
                    switchTemp = replace(switchTemp, notesPart, " ");
                }

                // Refreshes the per-switch counts before the three getters below are read.
                report.updateEndpointCounts();
                int localWarningCount = report.getWarningEndpointCount();
                int localErrorCount = report.getErrorEndpointCount();
                int localConnectedCount = report.getConnectedEndpointCount();

                switchTemp = replace(switchTemp, TAG_SWITCH_CONNECTED_COUNT,
                        localConnectedCount + "");
                switchTemp = replace(switchTemp, TAG_SWITCH_WARNING_COUNT,
                        localWarningCount + "");
                switchTemp = replace(switchTemp, TAG_SWITCH_ERROR_COUNT,
                        localErrorCount + "");

                // The overall total comes from getTotalEndpointCount, not from adding the three
                // counts, so it also covers any endpoints outside those three groups.
                totalReportCount += report.getTotalEndpointCount();
                connectedReportCount += localConnectedCount;

                warningReportCount += localWarningCount;
                errorReportCount += localErrorCount;

                String stripColor;
                // Green when nothing warns or fails, including a switch with no endpoints. Red
                // when only errors exist, for example 0 warnings, 2 errors, 0 connected. Anything
                // mixed is yellow, for example 0 warnings, 1 error, 3 connected.
                if (localWarningCount == 0 && localErrorCount == 0) {
                    stripColor = FILE_GREEN_STRIP;
                } else if (localWarningCount == 0 && localConnectedCount == 0) {
                    stripColor = FILE_RED_STRIP;
                } else {
                    stripColor = FILE_YELLOW_STRIP;
                }

                // The strip asset is read again for every switch; it is not cached the way the
                // other templates are.
                switchTemp = replace(switchTemp, TAG_SWITCH_SUMMARY_COLOR_STRIP, readFileFromAsset(context,
                        BASE_ASSET_PATH + stripColor));

                // Each switch block carries a %switch_details placeholder for the next one
                if (completeSwitchListString.length() == 0) {
                    completeSwitchListString.append(switchTemp);
                } else {
                    // The first %switch_details in the accumulated text is the tag left by the
                    // previous switch block. Example: switch A is appended whole; B replaces A's
                    // tag and brings its own; C replaces B's. A template without the tag gives
                    // index -1, and StringBuilder.replace then throws.
                    int index = completeSwitchListString.indexOf(TAG_SWITCH_DETAILS);
                    int end = TAG_SWITCH_DETAILS.length() + index;
                    if (TextUtils.isEmpty(switchTemp)) {
                        switchTemp = "";
                    }
                    completeSwitchListString.replace(index, end, switchTemp);
                }
            }

            // The main template also holds a %switch_details tag, which is where the chained
            // switch blocks are inserted.
            String finalHtmlReport = readFileFromAsset(context, BASE_ASSET_PATH + FILE_MAIN);
            Config.debug("HtmmlUtility", " Report data " + completeSwitchListString);
            // String.replace does not rescan the text it inserts, so the leftover %switch_details
            // from the last switch block survives this step and is blanked by the next line.
            finalHtmlReport = replace(finalHtmlReport, TAG_SWITCH_DETAILS, (CharSequence) (TextUtils.isEmpty(completeSwitchListString) ? "" : completeSwitchListString));
            finalHtmlReport = replace(finalHtmlReport, TAG_SWITCH_DETAILS, " ");
            // Project name parts are HTML-encoded; a null projectName is concatenated as the text
            // "null".
            finalHtmlReport = replaceEncoded(finalHtmlReport, TAG_SUMMARY_HEADER, projectName + " : Project Summary");
            finalHtmlReport = replaceEncoded(finalHtmlReport, TAG_REPORT_NAME, projectName + " Report");
            finalHtmlReport = replace(finalHtmlReport, TAG_REPORT_TIMESTAMP,
                    Utils.getDate(System.currentTimeMillis(), "MMM dd, yyyy | hh:mm a"));
            finalHtmlReport = replace(finalHtmlReport, TAG_TOTAL_SWITCHES,
                    totalReportCount + "");
            finalHtmlReport = replace(finalHtmlReport, TAG_TOTAL_CONNECTED_SWITCHES,
                    connectedReportCount + "");
            finalHtmlReport = replace(finalHtmlReport, TAG_TOTAL_ERROR_SWITCHES,
                    errorReportCount + "");
            finalHtmlReport = replace(finalHtmlReport, TAG_TOTAL_WARNING_SWITCHES,
                    warningReportCount + "");

            // Old reports are removed before the new file is written, so that file is the only
            // .html left in the directory.
            deleteOtherHtmlFiles();

            // Logs the entire report text at error level.
            Log.e("HTML Report Stirng", finalHtmlReport);

            // Returns null when saving fails, in which case uri stays null.
            File f = saveHtmlReportFile(finalHtmlReport, reportHolder.isProjectReport());

            if (f != null)
                uri = Uri.fromFile(f);

        } catch (IOException e) {
            Config.error("", "Error while creating html report", e);
        }
        return uri;
    }

    /**
     * Null or empty replacement text becomes "NA", so an empty field never leaves a blank or a raw
     * tag in the HTML; for example, a null port number renders as NA.
     */
    private static String replace(String source, String tag, CharSequence destination) {
        if (destination == null || TextUtils.isEmpty(destination))
            return source.replace(tag, "NA");
        return source.replace(tag, destination);
    }

    /**
     * Escapes HTML special characters before substitution; a null value is passed through
     * unchanged so replace() can turn it into "NA".
     */
    private static String replaceEncoded(String source, String tag, CharSequence destination) {
        return replace(source, tag,
                destination == null ? null : TextUtils.htmlEncode(destination.toString()));
    }

    /**
     * Fills the connected-endpoint template with name, port, power, class, type, MAC, IP, CoAP
     * state, firmware, hardware and location, and returns the filled copy; the cached template in
     * epNormal is left unchanged.
     */
    private static String createEndpointNormalReportView(Context context,
                                                         StringBuilder epNormal,
                                                         EndPoint endPoint) throws IOException {
        if (epNormal.length() == 0) {
            epNormal.append(readFileFromAsset(context,
                    BASE_ASSET_PATH + FILE_SWITCH_ENDPOINT_DETAIL));
        }

        String temp = epNormal.toString();

        temp = replaceEncoded(temp, TAG_EP_NAME, getDeviceName(context, endPoint));
        temp = replaceEncoded(temp, TAG_EP_PORT_NUMBER, endPoint.getPortNumber());
        // Power is formatted through the watt_caption string resource, which receives the value as
        // text; this result is inserted without HTML encoding.
        String power = context.getResources().getString(R.string.watt_caption, String.valueOf(endPoint.getPower()));
        temp = replace(temp, TAG_EP_POWER, power);
        temp = replaceEncoded(temp, TAG_EP_POWER_CLASS, endPoint.getPowerClass());
        temp = replaceEncoded(temp, TAG_EP_TYPE, endPoint.getEndpointType());
        temp = replaceEncoded(temp, TAG_EP_MAC_ADDRESS, Utils.formatMacAddress(endPoint.getMacAddress()));
        temp = replaceEncoded(temp, TAG_EP_IP_ADDRESS, endPoint.getIPAddress());
        // The CoAP cell shows one of two fixed resource strings, never "NA".
        temp = replace(temp, TAG_EP_COAP, endPoint.isCOAPEnabled() ?
                context.getResources().getString(R.string.coap_enable) :
                context.getResources().getString(R.string.coap_disable));
        temp = replaceEncoded(temp, TAG_EP_FW, endPoint.getFirmwareRevision());
        temp = replaceEncoded(temp, TAG_EP_HW, endPoint.getHardwareRevision());
        temp = replaceEncoded(temp, TAG_EP_LOCATION, endPoint.getLocation());
        return temp;

    }

    /**
     * The error template gets only name, port and an error message, with no power, address or
     * version fields.
     */
    private static String createEndpointErrorReportView(Context context,
                                                        StringBuilder epError,
                                                        EndPoint endPoint) throws IOException {
        if (epError.length() == 0) {
            epError.append(readFileFromAsset(context, BASE_ASSET_PATH + FILE_SWITCH_ENDPOINT_DETAIL_ERROR));
        }

        String temp = epError.toString();

        temp = replaceEncoded(temp, TAG_EP_NAME, getDeviceName(context, endPoint));
        temp = replaceEncoded(temp, TAG_EP_PORT_NUMBER, endPoint.getPortNumber());

        // Status 0 reports the TDR cable diagnostic instead of the generic error
        if (endPoint.getConnectedStatus() == Node.Status.TDR_ERROR)
            temp = replace(temp, TAG_EP_ERROR_MSG, Utils.getTDRError(endPoint));

        else
            temp = replace(temp, TAG_EP_ERROR_MSG, Utils.getErrorString(context, endPoint));
        return temp;
    }


    /**
     * Resolves the displayed name. An empty reported name is replaced with a resource chosen by
     * Utils.getVendorName from the status and the unknown flag. A non-empty name on a PoE
     * interface is replaced with the vendor_poe string. Otherwise the reported name is kept.
     */
    private static String getDeviceName(Context context, EndPoint endPoint){
        String vendor = endPoint.getDeviceName();
        boolean isUnknown = Utils.isEndpointUnknown(endPoint);
        if (TextUtils.isEmpty(vendor)) {
            int resId = Utils.getVendorName(endPoint.getConnectedStatus(), isUnknown);
            vendor = context.getResources().getString(resId);
        }
        else if (endPoint.getInterfaceType() == TEndPoint.ENDPOINT_TYPE_POE)
            vendor = context.getResources().getString(R.string.vendor_poe);
        return vendor;
    }
    /**
     * Fills the same fields as the connected view plus a warning message, using its own template
     * cached in epWarning.
     */
    private static String createEndpointWarningReportView(Context context,
                                                          StringBuilder epWarning,
                                                          EndPoint endPoint) throws IOException {
        if (epWarning.length() == 0) {
            epWarning.append(readFileFromAsset(context, BASE_ASSET_PATH + FILE_SWITCH_ENDPOINT_DETAIL_WARNING));
        }

        String temp = epWarning.toString();

        temp = replaceEncoded(temp, TAG_EP_NAME, getDeviceName(context, endPoint));
        temp = replaceEncoded(temp, TAG_EP_PORT_NUMBER, endPoint.getPortNumber());
        String power = context.getResources().getString(R.string.watt_caption, String.valueOf(endPoint.getPower()));
        temp = replace(temp, TAG_EP_POWER, power);
        temp = replaceEncoded(temp, TAG_EP_POWER_CLASS, endPoint.getPowerClass());
        temp = replaceEncoded(temp, TAG_EP_TYPE, endPoint.getEndpointType());
        temp = replaceEncoded(temp, TAG_EP_MAC_ADDRESS, Utils.formatMacAddress((endPoint.getMacAddress()
        )));
        temp = replaceEncoded(temp, TAG_EP_IP_ADDRESS, endPoint.getIPAddress());
        temp = replace(temp, TAG_EP_COAP, endPoint.isCOAPEnabled() ?
                context.getResources().getString(R.string.coap_enable) :
                context.getResources().getString(R.string.coap_disable));
        temp = replaceEncoded(temp, TAG_EP_FW, endPoint.getFirmwareRevision());
        temp = replaceEncoded(temp, TAG_EP_HW, endPoint.getHardwareRevision());
        temp = replaceEncoded(temp, TAG_EP_LOCATION, endPoint.getLocation());
        // The warning message comes from the same helper as the error text, with every "#" turned
        // into ":"; it is not HTML-encoded.
        temp = replace(temp, TAG_EP_WARNING_MSG,
                Utils.getErrorString(context, endPoint).replace("#", ":"));
        return temp;
    }

    /**
     * The whole asset is read to its end, then decoded with the platform default charset.
     */
    public static String readFileFromAsset(Context context, String path) throws IOException {
        InputStream is = context.getAssets().open(path);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks into memory until read returns -1, so the whole asset is held
        // as one byte array.
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        is.close();
        return new String(out.toByteArray());
    }

    /**
     * Creates the report directory if needed, builds a time-stamped name, and writes the HTML. It
     * returns the file, or null on an IOException. The stream is closed in finally whether or not
     * the write succeeded.
     */
    private static File saveHtmlReportFile(String finalHtmlReport, boolean isProjectReport) {

        FileOutputStream fos = null;
        File f = null;

        try {

            File htmlDirPath = new File(Config.PATH_REPORT_FILE);

            if (!htmlDirPath.exists()) {
                htmlDirPath.mkdirs();
            }

            // The underscore-separated timestamp keeps names distinct across saves and avoids the
            // "|" and ":" used in the display format.
            String date = Utils.getDate(System.currentTimeMillis(), "MMM_dd_yyyy_hhmmss_a");
            String modifiedFileName;
            // Project reports use the fixed word "Report" in the name; otherwise the static
            // switchName, the last switch processed, names the file.
            if (isProjectReport)
                modifiedFileName = connectedProject + "_" + "Report" + "_" + date + FILE_EXTN;
            else
                modifiedFileName = connectedProject + "_" + switchName + "_" + date + FILE_EXTN;
            // Replaces backslash, slash, colon, asterisk, question mark, double quote, angle
            // brackets, pipe and control characters with "_". For example, project "Lab/2" and
            // switch "A:1" give a name starting "Lab_2_A_1_".
            modifiedFileName = modifiedFileName.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");

            f = new File(htmlDirPath, modifiedFileName);
            fos = new FileOutputStream(f);
            // getBytes() encodes with the platform default charset, matching how readFileFromAsset
            // decodes the templates.
            fos.write(finalHtmlReport.getBytes());
            fos.flush();

        } catch (IOException e) {
            Config.error("", "Exception while saving file", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Config.error("", "Error while closing file.", e);
                }
            }
        }

        return f;
    }

    /**
     * Removes earlier reports before a new one is saved; every exception is logged and swallowed,
     * so generation continues even if deletion fails.
     */
    private static void deleteOtherHtmlFiles() {
        try {
            File reportDirPath = new File(Config.PATH_REPORT_FILE);

            if (reportDirPath.exists()) {
                reportDirPath.mkdirs();
            }

            // Without a directory there is nothing to delete, so the method returns quietly.
            if (!reportDirPath.exists() || !reportDirPath.isDirectory())
                return;

            final File[] arrFiles = reportDirPath.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Matches any name containing ".html" anywhere, not only at the end, so a name
                    // like "a.html.bak" is deleted too.
                    return (pathname.getName().contains(FILE_EXTN));
                }
            });

            for (File f : arrFiles)
                f.delete();
        } catch (Exception e) {
            // If listFiles returns null, the resulting exception also ends up here.
            Config.error("", "Exception while delete ", e);
        }
    }
}
