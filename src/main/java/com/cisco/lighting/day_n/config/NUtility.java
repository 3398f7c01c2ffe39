/*
 * Static helpers for parsing a port count from a switch model, splitting and joining tokens,
 * converting lists, checking Wi-Fi connectivity, and saving an HTML report to disk as a file Uri.
 */
package com.cisco.lighting.day_n.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.utils.NUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NUtility {

    /**
     * Takes the last number in the model string as the port count. Each run of non-digits becomes
     * "-", so "X9300-24P" becomes "-9300-24-", which splits into 9300 and 24 and yields 24. A
     * model with no digits gives an empty array, and index -1 throws.
     */
    public static int getDownlinkPortNumber(NSwitch swObj) {
        String tempModel = swObj.getModel().replaceAll("[^0-9]+", "-");
        String[] tempModelTokens = NUtility.split(tempModel, "-");
        int maxPortNo = Integer.parseInt(tempModelTokens[tempModelTokens.length-1]);
        return maxPortNo;
    }

    /**
     * Unlike String.split alone, tokens are trimmed and empty ones are dropped, so leading or
     * doubled separators never produce "" entries.
     */
    public static String[] split(String inString, String regularExpression) {
        ArrayList<String> outList = new ArrayList<>();
        String[] tokens = inString.trim().split(regularExpression);
        for(String token : tokens) {
            token = token.trim();
            if(!TextUtils.isEmpty(token)) {
                outList.add(token);
            }
        }
        String[] outArray = new String[outList.size()];
        outList.toArray(outArray);
        return outArray;
    }

    /**
     * Check whether Wifi network is available
     * @return true if available, else false
     */
    public static boolean isWiFiNetworkAvailable(Context context) {
        // With DEBUG_RESPONSE on, connectivity is reported without asking the system.
        if(NConfig.DEBUG_RESPONSE) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected());
    }

    /**
     * Joins with commas and no trailing separator, e.g. {1, 2, 3} gives "1,2,3"; an empty array
     * gives "".
     */
    public static String toString(int[] switchNumbers) {
        StringBuilder builder = new StringBuilder();
        for(int i = 0 ; i < switchNumbers.length; i++) {
            builder.append(switchNumbers[i]);
            if(i != switchNumbers.length-1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Returns null, not an empty array, when the list is null or empty.
     */
    public static String[] toArray(ArrayList<String> inStringList) {
        String[] outArray = null;
        if(inStringList != null && !inStringList.isEmpty()) {
            String[] temp = new String[0];
            outArray = inStringList.toArray(temp);
        }
        return outArray;
    }

    /**
     * Writes the report under PATH_REPORT_FILE, creating the directory if it is missing. Returns a
     * file Uri, or null on any IOException; the stream is closed in either case.
     */
    public static Uri getHtmlReportUri(String finalHtmlReport, String connectedProject) {
        FileOutputStream fos = null;
        try {
            File destDir = new File(NConfig.PATH_REPORT_FILE);
            if(!destDir.exists()) {
                destDir.mkdirs();
            }
            String dateStr = NUtils.getDate(System.currentTimeMillis(), NConfig.DATE_FILE_NAME_FORMAT);
            // The name is "<project>_Report_<timestamp>.html", with the timestamp formatted by
            // DATE_FILE_NAME_FORMAT.
            String filePath = connectedProject + "_"+ NConfig.REPORT_FILE_NAME + dateStr + NConfig.REPORT_FILE_EXTN;
            // The project name can hold any characters, so backslash, slash, colon, asterisk,
            // question mark, quote, angle brackets, pipe and control characters become "_".
            filePath = filePath.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
            File file = new File(destDir, filePath);
            fos = new FileOutputStream(file);
            fos.write(finalHtmlReport.getBytes());
            fos.flush();
            return Uri.fromFile(file);
        } catch (IOException e) {
            NConfig.error("", "Exception while saving file", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    NConfig.error("", "Error while closing file.", e);
                }
            }
        }
        return null;
    }
}
