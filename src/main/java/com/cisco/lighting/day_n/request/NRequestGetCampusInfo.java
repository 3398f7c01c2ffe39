/*
 * Fetches the campus summary and turns its nested JSON into a model tree: the first campus, its
 * buildings under "data", each building's floors under "flrs", and each floor's optional "zones".
 * Every level is an object whose fields are set with addParam, and each child copies its
 * ancestors' ids (campusId, blgId, flrId) so it can be matched to its parents without a back
 * reference. The finished NCampus replaces the campus in the shared NContent. Other requests in
 * this package, such as the health-check and switch reads, later read that campus back from the
 * content.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.controller.model.NBuilding;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NFloor;
import com.cisco.lighting.day_n.controller.model.NZone;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRequestGetCampusInfo extends NAbstractRequest {

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/summary/";
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_GET;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_CAMPUS_INFO;
    }

    @Override
    public void parseResponse(String getResponse) throws JSONException {
        NCampus campus = new NCampus();

        // Text that is not a JSON object throws a JSONException to the caller, and the content
        // keeps its previous campus.
        JSONObject root = new JSONObject(getResponse);

        // campus information
        JSONArray campusArray = root.getJSONArray("campus");
        // Only element 0 is read. An empty array leaves the content's campus unchanged, because
        // setCampus runs only inside this branch.
        if (campusArray != null && campusArray.length() != 0) {
            JSONObject campusItem = (JSONObject) campusArray.get(0);
            campus.addParam("campusId", campusItem.opt("campusId"));
            campus.addParam("campusName", campusItem.opt("campusName"));
            campus.addParam("campusAddr", campusItem.opt("campusAddr"));
            // Status is read with getInt, so a missing or non-numeric value throws and ends the
            // whole parse, while the opt reads store null for missing keys.
            campus.addParam("status", campusItem.getInt("status"));
            campus.addParam("switches", campusItem.opt("switches"));

            // building information
            ArrayList<NBuilding> buildings = new ArrayList<>();
            // getJSONArray throws when "data" is missing, so every campus must carry a building
            // array, even an empty one.
            JSONArray blgArray = campusItem.getJSONArray("data");

            if (blgArray != null && blgArray.length() > 0) {
                for (int i = 0; i < blgArray.length(); i++) {
                    JSONObject blgObject = blgArray.getJSONObject(i);
                    NBuilding building = new NBuilding();
                    building.addParam("blgId", blgObject
                            .opt("blgId"));
                    building.addParam("blgName", blgObject
                            .opt("blgName"));
                    building.addParam("status", blgObject
                            .getInt("status"));
                    building.addParam("switches", blgObject
                            .opt("switches"));

                    // The parent id is copied down, so buildings, floors and zones can each be
                    // filtered by campus on their own.
                    building.addParam("campusId", campusItem
                            .opt("campusId"));

                    // floor information
                    JSONArray flrArray = blgObject.getJSONArray("flrs");

                    ArrayList<NFloor> floors = new ArrayList<>();

                    if (flrArray != null && flrArray.length() > 0) {
                        for (int j = 0; j < flrArray.length(); j++) {
                            JSONObject flrObj = flrArray.getJSONObject(j);
                            NFloor floor = new NFloor();

                            floor.addParam("flrId", flrObj
                                    .opt("flrId"));
                            floor.addParam("flrName", flrObj
                                    .opt("flrName"));
                            floor.addParam("status", flrObj
                                    .getInt("status"));
                            floor.addParam("switches", flrObj
                                    .opt("switches"));
                            // optInt stores 0 when the key is missing.
                            floor.addParam("mapavailable",
                                    flrObj
                                            .optInt("mapavailable"));

                            floor.addParam("campusId", campusItem
                                    .opt("campusId"));
                            floor.addParam("blgId", blgObject
                                    .opt("blgId"));

                            // zones information
                            if (flrObj.has("zones")) {
                                JSONArray zoneArray = flrObj.getJSONArray(
                                        "zones");
                                ArrayList<NZone> zones = new ArrayList<NZone>();
                                if (zoneArray != null && zoneArray.length() > 0) {
                                    for (int k = 0; k < zoneArray.length(); k++) {
                                        NZone zone = new NZone();
                                        JSONObject zoneObj = zoneArray
                                                .getJSONObject(k);
                                        zone.addParam("znId", zoneObj
                                                .opt("znId"));
                                        zone.addParam("znName", zoneObj
                                                .opt("znName"));
                                        // Zone status uses optInt, so a missing value becomes 0
                                        // here, while a missing status throws for campus, building
                                        // and floor.
                                        zone.addParam("status", zoneObj
                                                .optInt("status"));
                                        zone.addParam("switches", zoneObj
                                                .opt("switches"));
                                        zone.addParam("campusId",
                                                campusItem
                                                        .opt("campusId"));
                                        zone.addParam("blgId",
                                                blgObject
                                                        .opt(
                                                                "blgId"));
                                        zone.addParam("flrId", flrObj
                                                .opt("flrId"));
                                        zones.add(zone);
                                    }

                                }
                                floor.addParam("zones", zones);
                            }
                            floors.add(floor);
                        }
                    }
                    // Set even when it is empty, so every parsed building has an "flrs" list.
                    building.addParam("flrs", floors);
                    buildings.add(building);
                }
            }
            campus.addParam("data", buildings);
            // This is reached only when the campus array has at least one element.
            mInputContent.setCampus(campus);
        }
    }

}
