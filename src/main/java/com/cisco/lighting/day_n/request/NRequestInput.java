/*
 * Holds named request parameters in a map and builds them for each day-n request type. The request
 * classes read these parameters back from the in-out object to form JSON bodies or to update local
 * model state. Each static factory creates a fresh instance and fills it with fixed keys through
 * addEntry. Callers then read values with getEntry using the same key strings.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.controller.model.NEndpoint;
import com.cisco.lighting.day_n.controller.model.NFloor;
import com.cisco.lighting.day_n.controller.model.NHealthCheckEntry;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.controller.model.NZone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Key/value input for the day-n requests, with factory methods for each request type.
 */
public class NRequestInput implements INRequestConstants, Serializable {

    /**
     * Values are stored as given, so readers depend on their types: "power_state" is a boxed
     * Integer, while "status", "start" and "end" are strings.
     */
    protected Map<String, Object> mRequestMap = new HashMap<String, Object>();

    public Object addEntry(String key, Object obj) {
        // Returns the value previously held under the key, or null if there was none; a repeated
        // key overwrites the earlier value.
        return mRequestMap.put(key, obj);
    }

    public Object getEntry(String key) {
        return mRequestMap.get(key);
    }

    public static NRequestInput createGetSwitchesRequest(Object inputObject){

        NRequestInput request = new NRequestInput();

        // A floor yields campusId, blgId and flrId, and a zone adds znId; null or any other type
        // gives an empty request.
        if (inputObject instanceof NFloor) {

            NFloor floor = (NFloor)inputObject;
            request.addEntry("campusId", floor.getCampusId());
            request.addEntry("blgId",floor.getBuildingId());
            request.addEntry("flrId",floor.getFloorId());

        } else if (inputObject instanceof NZone) {

            NZone zone = (NZone)inputObject;
            request.addEntry("campusId", zone.getCampusId());
            request.addEntry("blgId",zone.getBuildingId());
            request.addEntry("flrId",zone.getFloorId());
            request.addEntry("znId", zone.getZoneId());

        }

        return request;
    }

    public static NRequestInput createGetEndpointsRequest(NSwitch sw) {

        NRequestInput request = new NRequestInput();
        // The endpoint-listing and locate-switch requests carry the same single uuid entry.
        request.addEntry("uuid", sw.getUuid());
        return request;
    }

    public static NRequestInput createLocateSwitchRequest(NSwitch sw) {

        NRequestInput request = new NRequestInput();
        request.addEntry("uuid", sw.getUuid());
        return request;
    }

    public static NRequestInput createChangeEndpointPowerRequest(NEndpoint endpoint, int status){
        NRequestInput request = new NRequestInput();
        request.addEntry("uuid", endpoint.getUuId());
        request.addEntry("portId", endpoint.getPortId());
        // The status stays an int so the power response handler can cast it back to Integer and
        // compare it with POWER_ON.
        request.addEntry("power_state", status);
        return request;
    }

    public static NRequestInput createSetHealthCheckRequest(String name, long start, long end,
                                                            String campus, String building,
                                                            String floor, String zone, String repeat) {

        NRequestInput request = new NRequestInput();
        request.addEntry("healthcheckName", name);
        request.addEntry("campusId", campus);
        request.addEntry("blgId", building);
        request.addEntry("flrId", floor);
        request.addEntry("znId", zone);
        request.addEntry("start", String.valueOf(start));
        // A positive end becomes its decimal string, e.g. 3600 becomes "3600"; zero or a negative
        // value gives an empty string, so the "end" key is always present.
        if (end > 0)
            request.addEntry("end", String.valueOf(end));
        else
            request.addEntry("end", "");
        request.addEntry("repeat", repeat);
        return request;
    }

    public static NRequestInput createChangeHealthCheckStatusRequest(String healthCheckId, int newStatus) {
        NRequestInput request = new NRequestInput();
        request.addEntry("healthcheckId", healthCheckId);
        // Unlike power_state, the new status travels as a string, e.g. 1 becomes "1".
        request.addEntry("status", String.valueOf(newStatus));
        return request;
    }

    public static NRequestInput createDeleteHealthCheckStatusRequest(ArrayList<String> healthCheckId) {
        NRequestInput request = new NRequestInput();
        // The caller's list itself is stored, so later changes to it show up in the request.
        request.addEntry("healthchecks",healthCheckId);
        return request;

    }

    public static NRequestInput createGetReportRequest(NHealthCheckEntry healthCheckEntry) {

        NRequestInput request = new NRequestInput();
        request.addEntry("healthcheckId", healthCheckEntry.getHealthCheckId());
        return request;
    }


}
