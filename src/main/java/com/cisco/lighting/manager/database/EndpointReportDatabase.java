/*
 * Keeps a per-switch snapshot of endpoint reports in one table. saveCurrentStateOfEndpoints first
 * deletes every row for the given switch mac address, then inserts one row per valid lighting
 * endpoint, with list-valued fields flattened into "$"-joined text. getEndpointReports filters on
 * the same switch column and casts the result to the list of EndPoint objects that onQueryResult
 * builds. onQueryResult splits the joined text back into lists and fills each EndPoint through
 * addParam under fixed keys. PROJECTION, getColumnTypes and the INDEX_ constants are matched by
 * position, so a new column must be appended to all three at the same position.
 */
package com.cisco.lighting.manager.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.cisco.lighting.controller.model.EndPoint;

import java.util.ArrayList;
import java.util.Collections;

/*
 * Class holds the endpoint report data
 */
public class EndpointReportDatabase extends AbstractDatabaseComponent {

    /** Column to hold the CoAP enabled information */
    public static final String COLUMN_COAP_ENABLED = "endpoint_coap_enabled";

    private static final String TABLE_NAME = "endpoint_report";
    /**
     * Key column that ties rows to a switch: saveCurrentStateOfEndpoints writes the switch mac
     * address into it, and both its delete and getEndpointReports filter on it with a bound "?"
     * argument.
     */
    private static final String COLUMN_MAC_ADDR = "switch_ip";
    private static final String COLUMN_ENDPOINT_ERRORS = "endpoints_errors";
    private static final String COLUMN_ENDPOINT_IP_ADDRESS = "endpoint_ip_address";
    private static final String COLUMN_ENDPOINT_MAC_ADDRESS = "endpoint_mac_address";
    private static final String COLUMN_ENDPOINT_NAME = "endpoint_name";
    private static final String COLUMN_ENDPOINT_PORTID = "endpoint_portid";
    private static final String COLUMN_ENDPOINT_POWER = "endpoint_power";
    private static final String COLUMN_ENDPOINT_POWER_STATE = "endpoint_power_state";
    private static final String COLUMN_ENDPOINT_PROFILE_NAME = "endpoint_profile_name";
    private static final String COLUMN_ENDPOINT_PROFILE_TYPE = "endpoint_profile_type";
    private static final String COLUMN_ENDPOINT_STATUS = "endpoint_status";
    /** Column name to hold the hardware revision info of endpoint */
    public static final String COLUMN_HW_REVISION = "endpoint_hw_revision";
    /** Column name to hold the firmware revision info of endpoint */
    public static final String COLUMN_FM_REVISION = "endpoint_fm_revision";
    /** Column name to hold the software revision info of endpoint */
    public static final String COLUMN_SW_REVISION = "endpoint_sw_revision";
    /** Column name to hold the location information of endpoint */
    public static final String COLUMN_LOCATION = "endpoint_location";
    /** Column name to hold the endpoint type information */
    public static final String COLUMN_ENDPOINT_TYPE = "endpoint_device_type";

    /** Column name to hold the endpoint tdr result information */
    public static final String COLUMN_TDR_RESULT = "endpoint_tdr_result";

    /** Column name to hold the endpoint power class information */
    public static final String COLUMN_POWER_CLASS = "endpoint_power_class";

    /* Indexes to read the endpoint values */
    private static final int INDEX_ENDPOINT_ERRORS = 11;
    /**
     * Each index is a position in PROJECTION, for example PROJECTION[2] is the IP address column.
     * Position 0 (_ID) and position 1 (the switch column) are never read back into an EndPoint.
     */
    private static final int INDEX_ENDPOINT_IP_ADDRESS = 2;
    private static final int INDEX_ENDPOINT_MAC_ADDRESS = 3;
    private static final int INDEX_ENDPOINT_NAME = 4;
    private static final int INDEX_ENDPOINT_PORTID = 5;
    private static final int INDEX_ENDPOINT_POWER = 6;
    private static final int INDEX_ENDPOINT_POWER_STATE = 7;
    private static final int INDEX_ENDPOINT_PROFILE_NAME = 8;
    private static final int INDEX_ENDPOINT_PROFILE_TYPE = 9;
    private static final int INDEX_ENDPOINT_STATUS = 10;
    private static final int INDEX_HW_REVISION = 12;
    private static final int INDEX_FM_REVISION = 13;
    private static final int INDEX_SW_REVISION = 14;
    private static final int INDEX_LOCATION = 15;
    private static final int INDEX_ENDPOINT_TYPE = 16;
    private static final int INDEX_COAP_ENABLED = 17;
    private static final int INDEX_TDR_RESULT = 18;
    private static final int INDEX_POWER_CLASS = 19;

    /* Projection for the access */
    private static final String[] PROJECTION = { BaseColumns._ID, COLUMN_MAC_ADDR, COLUMN_ENDPOINT_IP_ADDRESS,
            COLUMN_ENDPOINT_MAC_ADDRESS, COLUMN_ENDPOINT_NAME, COLUMN_ENDPOINT_PORTID, COLUMN_ENDPOINT_POWER,
            COLUMN_ENDPOINT_POWER_STATE, COLUMN_ENDPOINT_PROFILE_NAME, COLUMN_ENDPOINT_PROFILE_TYPE,
            COLUMN_ENDPOINT_STATUS, COLUMN_ENDPOINT_ERRORS, COLUMN_HW_REVISION, COLUMN_FM_REVISION,
            COLUMN_SW_REVISION, COLUMN_LOCATION, COLUMN_ENDPOINT_TYPE, COLUMN_COAP_ENABLED, COLUMN_TDR_RESULT,
            COLUMN_POWER_CLASS };

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String[] getColumnNames() {
        return PROJECTION;
    }

    @Override
    protected String[] getColumnTypes() {
        // There is one type per PROJECTION entry, 20 in all, in the same order. Position 6 (power)
        // and position 17 (CoAP flag) are INTEGER, and every other column except the key is TEXT.
        String[] data = { "INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "INTEGER",
                "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "INTEGER", "TEXT",
                "TEXT" };
        return data;
    }

    @Override
    protected Object onQueryResult(int query, Cursor cursor) {

        // With a null cursor or no rows, the method returns an empty list, not null.
        ArrayList<EndPoint> endpoints = new ArrayList<EndPoint>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    EndPoint report = new EndPoint();
                    /* Adding code to display the errors */
                    String errorString = cursor.getString(INDEX_ENDPOINT_ERRORS);

                    /** adding endpoint error messages */
                    ArrayList<String> errorMsgList = new ArrayList<String>();
                    // A null or empty error column still adds an empty list, so "param_error_list"
                    // is present on every returned endpoint.
                    if (!TextUtils.isEmpty(errorString)) {

                        // split takes a regex, so "$" must be escaped. For example, "e1$e2" gives
                        // ["e1","e2"], and trailing empty pieces are dropped.
                        String[] errorArray = errorString.split("\\$");

                        Collections.addAll(errorMsgList, errorArray);

                    }
                    report.addParam("param_error_list", errorMsgList);

                    /** adding all endpoints parameters */
                    report.addParam("IP address", cursor.getString(INDEX_ENDPOINT_IP_ADDRESS));
                    report.addParam("MAC_Address", cursor.getString(INDEX_ENDPOINT_MAC_ADDRESS));
                    report.addParam("Device_Name", cursor.getString(INDEX_ENDPOINT_NAME));
                    report.addParam("Port_Id", cursor.getString(INDEX_ENDPOINT_PORTID));
                    report.addParam("power_alloc", cursor.getString(INDEX_ENDPOINT_POWER));
                    // Power state and status are read with getInt, unlike the other fields, which
                    // are read with getString.
                    report.addParam("power_state", cursor.getInt(INDEX_ENDPOINT_POWER_STATE));
                    report.addParam("Profile Name", cursor.getString(INDEX_ENDPOINT_PROFILE_NAME));
                    report.addParam("ProfileType", cursor.getString(INDEX_ENDPOINT_PROFILE_TYPE));
                    report.addParam("Status", cursor.getInt(INDEX_ENDPOINT_STATUS));
                    report.addParam("H/W revision:", cursor.getString(INDEX_HW_REVISION));
                    report.addParam("F/W revision:", cursor.getString(INDEX_FM_REVISION));
                    report.addParam("S/W revision:", cursor.getString(INDEX_SW_REVISION));
                    report.addParam("Location -", cursor.getString(INDEX_LOCATION));
                    report.addParam("Device type:", cursor.getString(INDEX_ENDPOINT_TYPE));
                    report.addParam("Power Class:", cursor.getString(INDEX_POWER_CLASS));
                    // The CoAP flag is stored as 1 or 0, and only a stored 1 becomes true. A NULL
                    // column reads as 0 and gives false.
                    report.addParam("Endpoints - Total", cursor.getInt(INDEX_COAP_ENABLED) == 1);

                    /** adding TDR error messages */
                    report.setTDRError(getErrorList(cursor.getString(INDEX_TDR_RESULT)));

                    endpoints.add(report);
                } while (cursor.moveToNext());
            }

            // close the cursor
            cursor.close();
        }
        return endpoints;
    }

    /**
     * Saves the current state of the valid lighting endpoints for the switch with the given mac address.
     */
    protected void saveCurrentStateOfEndpoints(String switchMacAddress, ArrayList<EndPoint> endpoints) {
        // Returns before the delete, so with a missing switch address or an empty endpoint list
        // the switch's earlier rows are kept unchanged.
        if (TextUtils.isEmpty(switchMacAddress) || endpoints == null || endpoints.isEmpty())
            return;

        String whereClause = COLUMN_MAC_ADDR + "=?";

        String[] whereArgs = { switchMacAddress };

        // first delete all the endpoint report entries for Switch with the
        // given mac address.
        delete(whereClause, whereArgs);
        for (EndPoint endpoint : endpoints) {
            // Endpoints that fail the validity check get no row. Because the delete already ran,
            // they drop out of the stored report.
            if (EndPoint.isValidLightningDevice(endpoint)) {
                ContentValues values = new ContentValues();
                // we need to save the switch mac id as well
                values.put(COLUMN_MAC_ADDR, switchMacAddress);

                // The error list is flattened with getAllErrors so that onQueryResult can split it
                // back on "$".
                values.put(COLUMN_ENDPOINT_ERRORS, getAllErrors(endpoint.getErrorList()));

                // saved the endpoint details

                values.put(COLUMN_ENDPOINT_IP_ADDRESS, endpoint.getIPAddress());
                values.put(COLUMN_ENDPOINT_MAC_ADDRESS, endpoint.getMacAddress());
                values.put(COLUMN_ENDPOINT_NAME, endpoint.getDeviceName());
                values.put(COLUMN_ENDPOINT_PORTID, endpoint.getPortId());
                values.put(COLUMN_ENDPOINT_POWER, endpoint.getPower());
                values.put(COLUMN_ENDPOINT_POWER_STATE, endpoint.getPowerState());
                values.put(COLUMN_ENDPOINT_PROFILE_NAME, endpoint.getProfileName());
                values.put(COLUMN_ENDPOINT_PROFILE_TYPE, endpoint.getProfileType());
                values.put(COLUMN_ENDPOINT_STATUS, endpoint.getConnectedStatus());

                values.put(COLUMN_HW_REVISION, endpoint.getHardwareRevision());
                values.put(COLUMN_FM_REVISION, endpoint.getFirmwareRevision());
                values.put(COLUMN_SW_REVISION, endpoint.getSoftwareRevision());
                values.put(COLUMN_LOCATION, endpoint.getLocation());
                values.put(COLUMN_ENDPOINT_TYPE, endpoint.getEndpointType());
                // The boolean is written as 1 or 0 to match the INTEGER column type and the == 1
                // test used when reading.
                values.put(COLUMN_COAP_ENABLED, endpoint.isCOAPEnabled() ? 1 : 0);
                values.put(COLUMN_TDR_RESULT, getAllErrors(endpoint.getTDRError()));
                values.put(COLUMN_POWER_CLASS, endpoint.getPowerClass());
                // make an entry
                insert(values);
            }
        }
    }

    /**
     * getting all the errors joined by "$"
     */
    private String getAllErrors(ArrayList<String> errorList) {
        StringBuilder errors = new StringBuilder();
        // Appends "$" after every element, including the last. For example, ["a","b"] builds
        // "a$b$".
        if (errorList != null && !errorList.isEmpty()) {
            for (int i = 0; i < errorList.size(); i++) {
                errors.append(errorList.get(i));
                errors.append("$");
            }
        }
        // A null or empty list leaves the builder empty, so the method returns "" and the deletion
        // is skipped.
        if (!TextUtils.isEmpty(errors.toString())) {
            // remove the last "$" as we have added one after the last
            // error as well
            errors.deleteCharAt(errors.lastIndexOf("$"));
        }
        return errors.toString();
    }

    /**
     * Split the error string at "$" and store in ArrayList
     */
    private ArrayList<String> getErrorList(String error) {
        ArrayList<String> errorList = new ArrayList<String>();
        // A null or empty string yields an empty list, never null. "x$y" yields two entries.
        if (!TextUtils.isEmpty(error)) {
            String[] individualError = error.split("\\$");
            Collections.addAll(errorList, individualError);
        }
        return errorList;
    }

    /**
     * Get endpoint report for given switch mac address.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<EndPoint> getEndpointReports(String switchMacAddress) {
        String[] whereArgs = { switchMacAddress };

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        selection = COLUMN_MAC_ADDR + "=?";

        selectionArgs = whereArgs;
        // onQueryResult ignores its query type, so the 0 passed here picks no special branch. The
        // unchecked cast relies on onQueryResult always returning an ArrayList of EndPoint.
        return (ArrayList<EndPoint>) querry(selection, selectionArgs, null, null, sortOrder, 0);
    }

    @Override
    protected String alterTable() {
        return "";
    }
}
