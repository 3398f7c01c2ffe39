/*
 * Fetches switches with a GET and builds one NSwitch per JSON entry through the buildSwitch hook.
 * Each switch is tagged with the area ids taken from the in/out NRequestInput. The nested
 * "location" and "map-location" objects are flattened into its params. The list is set as the
 * target object and replaces the campus's switch list, so a campus must already be loaded.
 */
package com.cisco.lighting.day_n.request;

import android.text.TextUtils;

import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRequestGetSwitches extends NAbstractRequest {

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/switches/";
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_GET;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_SWITCH_INFO;
    }

    @Override
    public void parseResponse(String getResponse) throws JSONException {
        ArrayList<NSwitch> switches = new ArrayList<NSwitch>();

        String campusId = null;
        String blgId = null;
        String flrId = null;
        String znId = null;
        // Without an in/out object all four ids stay null but are still added to every switch.
        if (mInputContent.getInOutObject() != null) {
            NRequestInput inputEntry = (NRequestInput) mInputContent.getInOutObject();
            campusId = (String) inputEntry.getEntry("campusId");
            blgId = (String) inputEntry.getEntry("blgId");
            flrId = (String) inputEntry.getEntry("flrId");
            znId = (String) inputEntry.getEntry("znId");
        }

        JSONObject root = new JSONObject(getResponse);
        JSONArray switchJSONArray = root.getJSONArray("switches");

        if (switchJSONArray != null && switchJSONArray.length() > 0) {

            for (int i = 0; i < switchJSONArray.length(); i++) {
                JSONObject switchObj = switchJSONArray.getJSONObject(i);

                // optString gives "" when "uuid" is missing.
                String uuid = switchObj.optString("uuid");

                NSwitch s = buildSwitch(uuid);

                // The area ids are added before the JSON keys, so a JSON key with the same name is
                // passed to addParam afterward.
                s.addParam("campusId", campusId);
                s.addParam("blgId", blgId);
                s.addParam("flrId", flrId);
                s.addParam("znId", znId);

                Iterator<String> iter = switchObj.keys();
                if (iter != null && iter.hasNext()) {
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // Example: {"uuid":"u1","location":{"lat":1,"lng":2}} gives params
                        // uuid=u1, location=null, lat=1 and lng=2. A location value that is not an
                        // object throws in getJSONObject.
                        if (TextUtils.equals(key, "location")
                                || TextUtils.equals(key, "map-location")) {
                            // Flatten nested location fields into the switch params
                            JSONObject subObj = switchObj.getJSONObject(key);
                            s.addParam(key, null);
                            Iterator<String> subIter = subObj.keys();
                            if (subIter == null || !subIter.hasNext()) {
                                // An empty location object leaves only the null-valued key.
                                continue;
                            }
                            while (subIter.hasNext()) {
                                String subKey = subIter.next();
                                s.addParam(subKey, subObj.opt(subKey));
                            }
                        } else {
                            s.addParam(key, switchObj.opt(key));

                        }
                    }
                }
                switches.add(s);
            }
        }
        mInputContent.setTargetObject(switches);
        mInputContent.getCampus().setSwitches(switches);
    }

    /**
     * The hook for where each parsed entry's NSwitch comes from; here a new one each time, while
     * the location request reuses the campus's switch objects.
     */
    protected NSwitch buildSwitch(String uuid) {
        return new NSwitch();
    }

}
