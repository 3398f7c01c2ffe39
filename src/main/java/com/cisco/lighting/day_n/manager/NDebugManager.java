/*
 * Serves a fixed set of day-N request types from JSON text files in the app's "day_n_responses"
 * asset folder instead of the network, and passes every other type to the parent's real server
 * path. It runs inside the parent's background task after the Wi-Fi check, working on the cloned
 * content object. Get-switches and get-interfaces pick their file by the status number of the
 * selected floor, zone or switch, and store the parsed switch list on the campus. Later calls look
 * data up on the campus: endpoint power and interface requests find a switch by uuid among the
 * stored switches, and the change, add and delete health-check calls edit the health check that a
 * get-health-check call placed there. Those get calls therefore have to run first.
 */
package com.cisco.lighting.day_n.manager;

import android.text.TextUtils;

import com.cisco.lighting.day_n.config.NUtility;
import com.cisco.lighting.day_n.controller.NRequestStatus;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NEndpoint;
import com.cisco.lighting.day_n.controller.model.NFloor;
import com.cisco.lighting.day_n.controller.model.NHealthCheck;
import com.cisco.lighting.day_n.controller.model.NHealthCheckEntry;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.controller.model.NZone;
import com.cisco.lighting.day_n.request.INRequestConstants;
import com.cisco.lighting.day_n.request.NRequestInput;
import com.cisco.lighting.manager.wireless.HtmlReportUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is inherited from the NManager. It processes some server requests locally, using
 * responses placed in the assets directory, for testing purposes.
 */

public class NDebugManager extends NManager implements INRequestConstants {
    private static ArrayList<NHealthCheckEntry> healthChecks = null;

    /**
     * Only the seven types listed below are answered locally. Any other type goes to
     * NManager.processServerRequests, which builds the real requests and overwrites the status set
     * here with the result of the bulk run.
     */
    @Override
    protected void processServerRequests(NContent dayNContent) {
        // None of the local handlers set a status, so every locally answered request reports
        // STATUS_OK, even when a handler swallowed a parse failure and produced an empty or
        // unchanged result.
        dayNContent.setRequestStatus(NRequestStatus.STATUS_OK);

        //Sleep briefly before processing the request.
        try {
            // The 500 ms pause runs on the AsyncTask background thread, so it delays only the
            // result handed to onPostExecute. An interrupt is ignored and processing continues.
            Thread.sleep(500);
        } catch (Exception e) {
            //Do nothing
        }


        switch (dayNContent.getRequestType()) {
            case GET_SWITCHES:
                processGetSwitchesRequest(dayNContent);
                break;
            case GET_INTERFACES:
                processGetInterfacesRequest(dayNContent);
                break;
            case POST_ENDPOINT_POWER:
                processPostEndpointPowerRequest(dayNContent);
                break;
            case GET_HEALTHCHECK:
                processGetHealthCheck(dayNContent);
                break;
            case CHANGE_HEALTHCHECK:
                processPowerHealthCheck(dayNContent);
                break;
            case POST_HEALTHCHECK:
                processAddHealthCheck(dayNContent);
                break;
            case DELETE_HEALTHCHECK:
                processDeleteHealthCheck(dayNContent);
                break;
            default:
                super.processServerRequests(dayNContent);
        }
    }

    /**
     * Flattens each health-check object into one entry. A nested object's fields are added under
     * their own names (one level deep), string values are added as they are, and numbers, booleans
     * and arrays are dropped. For example,
     * {"healthcheckId":"7","schedule":{"start":"09:00"},"count":3} yields the params healthcheckId
     * and start only. Any exception, such as a missing "maxcount" or a missing file, leaves the
     * campus and target object unchanged.
     */
    private void processGetHealthCheck(NContent dayNContent) {
        try {
            String response = getResponseString("REQUEST_TYPE_HEALTHCHECK_INFO.txt");
            NHealthCheck healthCheck = new NHealthCheck();
            JSONObject responseJSON = new JSONObject(response);

            int maxCount = responseJSON.getInt("maxcount");
            healthCheck.setMaxHealthCheckCount(maxCount);

            //Create a list of healthchecks
            ArrayList<NHealthCheckEntry> healthCheckList = new ArrayList<NHealthCheckEntry>();

            JSONArray healthChecks = responseJSON.getJSONArray("healthchecks");

            // getJSONArray throws rather than returning null when the key is absent, so this check
            // in effect only handles an empty array, which yields an empty entry list.
            if (null != healthChecks && healthChecks.length() > 0) {
                for (int i = 0; i < healthChecks.length(); i++) {
                    NHealthCheckEntry healthCheckItem = new NHealthCheckEntry();
                    JSONObject healthCheckJSON = healthChecks.getJSONObject(i);

                    Iterator<?> keys = healthCheckJSON.keys();
                    Object valueObject;
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        valueObject = healthCheckJSON.opt(key);

                        if (valueObject instanceof JSONObject) {
                            //Add the fields of the nested JSONObject
                            JSONObject childObject = (JSONObject) valueObject;
                            Iterator<?> childObjKeys = childObject.keys();

                            while (childObjKeys.hasNext()) {
                                String objKey = (String) childObjKeys.next();
                                healthCheckItem.addParam(objKey, childObject.opt(objKey));
                            }

                            continue;
                        }
                        else if (valueObject instanceof String) {
                            healthCheckItem.addParam(key, valueObject);
                        }
                    }

                    //add to list
                    healthCheckList.add(healthCheckItem);
                }
            }
            //set healthcheck entries to nhealthcheck
            healthCheck.setHealthCheckEntries(healthCheckList);

            //set nhealthcheck to NCampus model
            dayNContent.getCampus().setHealthCheck(healthCheck);
            // The same NHealthCheck instance is stored on the campus and returned as the target,
            // so the later change, add and delete handlers, which work through the campus, edit
            // the object the caller already holds.
            dayNContent.setTargetObject(healthCheck);
        }
        catch (Exception e) {
            //Do nothing.
        }
    }

    /**
     * For each id, a probe entry holding only healthcheckId is built, and ArrayList.remove drops
     * the first stored element that equals it, so matching depends on NHealthCheckEntry.equals. An
     * id with no match leaves the list as it is, and a repeated id removes one matching entry per
     * occurrence.
     */
    private void processDeleteHealthCheck(NContent dayNContent) {
        ArrayList<NHealthCheckEntry> healthCheckEntries = dayNContent.getCampus().getHealthCheck()
                        .getHealthCheckEntries();
        NRequestInput requestInput = (NRequestInput) dayNContent.getInOutObject();
        // The "healthchecks" input entry must be a list of string ids. The cast is unchecked, so a
        // list of another element type fails only when an element is read in the loop.
        ArrayList<String> deleteIds = (ArrayList<String>) requestInput.getEntry("healthchecks");

        for (String eachId : deleteIds) {
            NHealthCheckEntry temp = new NHealthCheckEntry();
            temp.addParam("healthcheckId", eachId);
            healthCheckEntries.remove(temp);
        }

        // The list was edited in place, so this passes the same reference back to the health
        // check.
        dayNContent.getCampus().getHealthCheck().setHealthCheckEntries(healthCheckEntries);
        dayNContent.setTargetObject(dayNContent.getCampus().getHealthCheck());
    }

    /**
     * Builds a new entry from the request's location and schedule fields and appends it to the end
     * of the stored list. Its status is always on.
     */
    private void processAddHealthCheck(NContent dayNContent) {
        NRequestInput requestInput = (NRequestInput) dayNContent.getInOutObject();

        NHealthCheckEntry healthCheckEntry = new NHealthCheckEntry();
        healthCheckEntry.addParam("healthcheckName", requestInput.getEntry("healthcheckName"));
        healthCheckEntry.addParam("campusId", requestInput.getEntry("campusId"));
        healthCheckEntry.addParam("blgId", requestInput.getEntry("blgId"));
        healthCheckEntry.addParam("flrId", requestInput.getEntry("flrId"));
        healthCheckEntry.addParam("znId", requestInput.getEntry("znId"));
        // The status is stored as a string because the get-health-check parser keeps only string
        // values, so added entries hold the same kind of value as loaded ones.
        healthCheckEntry.addParam("status", String.valueOf(NHealthCheckEntry.STATUS_ON));
        healthCheckEntry.addParam("start", requestInput.getEntry("start"));

        String endTime = (String) requestInput.getEntry("end");
        // TextUtils.isEmpty is true for both null and "", so "end" is added only when a non-empty
        // end time was given.
        if(!TextUtils.isEmpty(endTime)){
            healthCheckEntry.addParam("end", requestInput.getEntry("end"));
        }
        healthCheckEntry.addParam("repeat", requestInput.getEntry("repeat"));

        ArrayList<NHealthCheckEntry> healthCheckEntries = dayNContent.getCampus().getHealthCheck()
                        .getHealthCheckEntries();
        healthCheckEntries.add(healthCheckEntry);

        dayNContent.setTargetObject(dayNContent.getCampus().getHealthCheck());
        dayNContent.getCampus().getHealthCheck().setHealthCheckEntries(healthCheckEntries);
    }

    /**
     * The healthcheckId in the input must match a stored entry through NHealthCheckEntry.equals,
     * and "status" must be a decimal string such as "1" for parseInt. The matched entry is changed
     * in place, so the list needs no reassignment.
     */
    private void processPowerHealthCheck(NContent dayNContent) {
        ArrayList<NHealthCheckEntry> healthCheckEntries = dayNContent.getCampus().getHealthCheck()
                        .getHealthCheckEntries();
        NRequestInput requestInput = (NRequestInput) dayNContent.getInOutObject();
        String healthCheckId = (String) requestInput.getEntry("healthcheckId");

        NHealthCheckEntry temp = new NHealthCheckEntry();
        temp.addParam("healthcheckId", healthCheckId);

        int index = healthCheckEntries.indexOf(temp);
        NHealthCheckEntry item = healthCheckEntries.get(index);
        int status = Integer.parseInt((String) requestInput.getEntry("status"));
        item.setStatus(status);

        dayNContent.setTargetObject(dayNContent.getCampus().getHealthCheck());
    }

    /**
     * Switching a port on restores the endpoint as it appears in the asset file for the switch's
     * current status, while switching it off only marks the stored endpoint DISABLED. The port
     * must exist both in the switch's current endpoint list and in the freshly loaded list.
     */
    private void processPostEndpointPowerRequest(NContent mInputContent) {
        NRequestInput requestInput = (NRequestInput)mInputContent.getInOutObject();
        String uuid = (String) requestInput.getEntry("uuid");
        NSwitch parentSwitch = buildSwitch(mInputContent.getCampus(), uuid);
        ArrayList<NEndpoint> endpointList = parentSwitch.getEndpoints();

        String portId = (String) requestInput.getEntry("portId");
        ArrayList <NEndpoint> actualEndpointList = getEndpoints(parentSwitch);
        NEndpoint endpointItem = new NEndpoint();
        endpointItem.addParam("portId", portId);
        // The uuid comes from the found switch, which is the same value getEndpoints stamps on
        // every endpoint, so this probe can match entries in both lists.
        endpointItem.addParam("uuid", parentSwitch.getUuid());

        int index = endpointList.indexOf(endpointItem);

        // Casting an Object to int casts to Integer and unboxes, so "power_state" must be a
        // non-null Integer.
        int powerValue = (int) requestInput.getEntry("power_state");

        if (powerValue == INRequestConstants.POWER_ON) {
            //get the endpoint with proper status from the saved endpoints
            int actualItemIndex = actualEndpointList.indexOf(endpointItem);
            NEndpoint actualEndpointItem = actualEndpointList.get(actualItemIndex);

            // The freshly parsed endpoint replaces the stored one at the same index, which brings
            // back the status from the file.
            endpointList.set(index, actualEndpointItem);
        } else {
            //Change status to 6 - OFF
            endpointList.get(index).setStatus(NEndpoint.DISABLED);
        }

        mInputContent.setTargetObject(endpointList);
    }

    /**
     * Reads the location ids from the input. A non-empty znId selects a zone, otherwise the floor
     * is used, and the status of that floor or zone picks the response file. For example, status 2
     * reads REQUEST_TYPE_SWITCH_INFO_2.txt. The NCampus lookup must find the floor or zone,
     * because getStatus is called on its result.
     */
    private void processGetSwitchesRequest(NContent mInputContent) {
        ArrayList<NSwitch> switchList = new ArrayList<NSwitch>();

        NFloor floor = null;
        NZone zone = null;
        String campusId = null;
        String buildingId = null;
        String floorId = null;
        String zoneId = null;

        // With no input object, all four ids stay null. TextUtils.isEmpty(null) is true, so the
        // floor lookup is used with null ids.
        if (null != mInputContent.getInOutObject()) {
            //Read the location ids from the request input
            NRequestInput requestInput = (NRequestInput) mInputContent.getInOutObject();

            campusId = (String) requestInput.getEntry("campusId");
            buildingId = (String) requestInput.getEntry("blgId");
            floorId = (String) requestInput.getEntry("flrId");
            zoneId = (String) requestInput.getEntry("znId");
        }

        int status;
        if (TextUtils.isEmpty(zoneId)) {
            floor = NCampus.getFloor(mInputContent.getCampus(), buildingId, floorId);
            status = floor.getStatus();
        } else {
            zone = NCampus.getZone(mInputContent.getCampus(), buildingId, floorId, zoneId);
            status = zone.getStatus();
        }

        //File names for switch response strings are eg. REQUEST_TYPE_SWITCH_INFO_1.txt
        String fileName = "REQUEST_TYPE_SWITCH_INFO_" + String.valueOf(status) + ".txt";
        String response = getResponseString(fileName);

        try {
            JSONObject switchResponse = new JSONObject(response);

            JSONArray switchesJSONArray = switchResponse.getJSONArray("switches");
            if (null != switchesJSONArray && switchesJSONArray.length() > 0) {
                for (int i = 0; i < switchesJSONArray.length(); i++) {
                    JSONObject switchJSONObject = switchesJSONArray.getJSONObject(i);
                    NSwitch switchItem = new NSwitch();

                    // Each switch gets the requested location ids before the fields read from the
                    // file.
                    switchItem.addParam("campusId", campusId);
                    switchItem.addParam("blgId", buildingId);
                    switchItem.addParam("flrId", floorId);
                    switchItem.addParam("znId", zoneId);

                    Iterator<?> keys = switchJSONObject.keys();
                    if (keys != null && keys.hasNext()) {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // location and map-location are nested objects so their fields
                            // are added as explicit params
                            if (TextUtils.equals(key, "location") || TextUtils.equals(key, "map-location")) {
                                JSONObject mapJson = switchJSONObject.getJSONObject(key);
                                // The nested key itself is recorded with a null value, and its
                                // inner fields are then added flat under their own names. An inner
                                // key that appears in both "location" and "map-location" is added
                                // twice, the later one last.
                                switchItem.addParam(key, null);
                                Iterator<?> locationKeys = mapJson.keys();
                                if (locationKeys != null && locationKeys.hasNext()) {
                                    while (locationKeys.hasNext()) {
                                        String localKey = (String) locationKeys.next();
                                        switchItem.addParam(localKey, mapJson.opt(localKey));
                                    }
                                }
                            } else {
                                switchItem.addParam(key, switchJSONObject.opt(key));
                            }
                        }
                    }

                    switchList.add(switchItem);
                }
            }
        }
        catch (Exception exception) {
            //Do nothing.
        }

        // The list, which may be empty or partial if parsing failed part way, becomes both the
        // result and the campus's switch list. buildSwitch later searches this list by uuid.
        mInputContent.setTargetObject(switchList);
        mInputContent.getCampus().setSwitches(switchList);
    }

    /**
     * If the uuid matches no stored switch, the endpoints are attached to a new, unsaved NSwitch,
     * so the campus switches are not updated.
     */
    private void processGetInterfacesRequest(NContent mInputContent) {
        NRequestInput requestInput = (NRequestInput)mInputContent.getInOutObject();
        String uuid = (String) requestInput.getEntry("uuid");
        NSwitch switchItem = buildSwitch(mInputContent.getCampus(), uuid);

        //Create a list of end points
        ArrayList<NEndpoint> endpointList = getEndpoints(switchItem);
        switchItem.setEndpoints(endpointList);

        mInputContent.setTargetObject(endpointList);
    }

    /**
     * Loads endpoints for a switch from REQUEST_TYPE_INTERFACES_INFO_<status>.txt, taking at most
     * as many entries as the switch has downlink ports. For example, with 48 interfaces in the
     * file and 24 downlink ports, only the first 24 become endpoints, and 0 ports gives an empty
     * list. If parsing fails, the entries built so far are returned.
     */
    private ArrayList<NEndpoint> getEndpoints(NSwitch switchItem) {
        int status = switchItem.getStatus();
        String uuid = switchItem.getUuid();
        String fileName = "REQUEST_TYPE_INTERFACES_INFO_" + String.valueOf(status) + ".txt";
        String response = getResponseString(fileName);

        ArrayList<NEndpoint> endpointList = new ArrayList<NEndpoint>();
        try {
            int downlinkPorts = NUtility.getDownlinkPortNumber(switchItem);
            JSONObject downlinkResponse = new JSONObject(response);
            JSONArray downlinkJSONArray = downlinkResponse.getJSONArray("interfaces");

            if (null != downlinkJSONArray && downlinkJSONArray.length() > 0) {
                for (int i = 0; i < downlinkJSONArray.length() && i < downlinkPorts; i++) {
                    NEndpoint endpointItem = new NEndpoint();
                    JSONObject endpointJSONObject = downlinkJSONArray.getJSONObject(i);

                    Iterator<?> keys = endpointJSONObject.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        endpointItem.addParam(key, endpointJSONObject.opt(key));
                    }

                    // The switch's uuid is added after the file's fields, so it is the last value
                    // given for that key and ties each endpoint to its switch for the later power
                    // lookup.
                    endpointItem.addParam("uuid", uuid);
                    endpointList.add(endpointItem);
                }
            }
        } catch (Exception exception) {
            //Do nothing.
        }

        return endpointList;
    }

    /**
     * Returns the stored switch whose equals matches a probe carrying only the uuid, so callers
     * edit the instance held by the campus. If the campus list is null or empty, or nothing
     * matches, a new empty NSwitch is returned instead.
     */
    protected NSwitch buildSwitch(NCampus campus, String uuid) {
        ArrayList<NSwitch> switchList = campus.getSwitches();
        NSwitch temp;

        if (null != switchList && !switchList.isEmpty()) {
            temp = new NSwitch();
            temp.addParam("uuid", uuid);
            int index = switchList.indexOf(temp);
            if (index != -1) {
                return switchList.get(index);
            }
        }
        return new NSwitch();
    }


    /**
     * mContext is set in doInBackground before processServerRequests runs. A missing or unreadable
     * file returns null, and each caller builds its JSONObject inside a try, so the parse fails
     * there and gives an empty or unchanged result.
     */
    private String getResponseString(String fileName) {
        String response = null;
        try {
            response = HtmlReportUtility.readFileFromAsset(mContext, "day_n_responses/" + fileName);

        } catch (IOException e) {
            //Do nothing.
        }

        return response;
    }
}
