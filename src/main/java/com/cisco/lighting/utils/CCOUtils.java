/*
 * Maps a switch model string to an MDF id and that MDF id to a software type id, so callers pass
 * the result of getMDFId into getSoftwareTypeId.
 */
package com.cisco.lighting.utils;

public class CCOUtils {

    public static final String CCO_CLIENT_ID = "azkzYXN4enltNW5wNnJ3d256cTM1ZWdj";
    public static final String CCO_SECRET_ID = "ZTlHcjhRRVZ3SFdRSEIzbUVQQUNRVEQ4";


    /**
     * Matches exact, case-sensitive model strings; any other model returns null, and a null model
     * throws NullPointerException because Java switches on String reject null.
     */
    public static String getMDFId(String model) {
        switch (model) {
            case "WS-C3560CX-12PD-S":
                return "286278443";
            case "WS-C3560CX-12PC-S":
                return "286278409";
            case "WS-C3560CX-8XPD-S":
                return "286278465";
            case "WS-C3560CX-8PT-S":
                return "286278454";
            case "WS-C3560CX-8PC-S":
                return "286278385";
        }
        return null;
    }

    /**
     * All five known MDF ids give the same software type id; any other id returns null.
     */
    public static String getSoftwareTypeId(String mdfId) {
        switch (mdfId) {
            case "286278443":
                return "280805680";
            case "286278409":
                return "280805680";
            case "286278465":
                return "280805680";
            case "286278454":
                return "280805680";
            case "286278385":
                return "280805680";
        }
        return null;
    }
}
