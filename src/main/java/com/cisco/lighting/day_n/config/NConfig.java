/*
 * Constants for report file naming and two switches: DEBUG_RESPONSE makes other code fake its
 * network and manager behaviour, and LOG_DEBUG gates the two logging helpers.
 */
package com.cisco.lighting.day_n.config;

import android.util.Log;

import com.cisco.lighting.config.Config;

public class NConfig {
    public static final String DATE_FILE_NAME_FORMAT = "MMM_dd_yyyy_hhmmss_a";
    public static final String REPORT_FILE_NAME = "Report_";
    public static final String REPORT_FILE_EXTN = ".html";
    public static final String PATH_REPORT_FILE = Config.PATH_REPORT_FILE;
    public static boolean DEBUG_RESPONSE = false;
    public static boolean LOG_DEBUG = true;

    public static final String TAG_APP = "DayNApp";

    /**
     * Messages all go under TAG_APP with the caller's tag as a prefix, so output reads "tag -
     * msg"; setting LOG_DEBUG to false silences them.
     */
    public static void debug(String TAG, String msg ) {
        if(LOG_DEBUG) {
            Log.d(TAG_APP, TAG+" - "+msg);
        }
    }

    public static void error(String TAG, String msg , Throwable exception) {
        if(LOG_DEBUG) {
            Log.e(TAG_APP, TAG+" - "+msg, exception);
        }
    }
}
