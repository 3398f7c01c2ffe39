/*
 * Reads the health-check list with a GET. It reads the server's "maxcount" limit and flattens each
 * entry in "healthchecks" into an NHealthCheckEntry. The result is attached to the campus already
 * held in the content and is also set as the target object. Because it writes to getCampus(), the
 * campus must be loaded before this runs. The builder queues this request after each health-check
 * write to refresh the stored list.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.controller.model.NHealthCheck;
import com.cisco.lighting.day_n.controller.model.NHealthCheckEntry;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRequestGetHealthCheckEntry extends NAbstractRequest {

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/configuration/healthcheck/";
    }

    /**
     * The list takes no query. After a write, the write's input (with its "emails" list) is still
     * the in/out object and is not sent again.
     */
    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_GET;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_HEALTHCHECK_INFO;
    }

    @Override
    public void parseResponse(String getResponse) throws JSONException {
        NHealthCheck healthCheck = new NHealthCheck();

        JSONObject root = new JSONObject(getResponse);

        // getInt throws if "maxcount" is missing, so a reply without it stores nothing.
        int maxCount = root.getInt("maxcount");

        healthCheck.setMaxHealthCheckCount(maxCount);

        ArrayList<NHealthCheckEntry> healthCheckEntries = new ArrayList<NHealthCheckEntry>();

        JSONArray healthCheckArray = root.getJSONArray("healthchecks");

        // health checks
        if (healthCheckArray != null && healthCheckArray.length() > 0) {
            for (int i = 0; i < healthCheckArray.length(); i++) {
                NHealthCheckEntry entry = new NHealthCheckEntry();

                JSONObject healthCheckEntryItem = healthCheckArray.getJSONObject(i);

                // Flattening rules: string values keep their own key; the keys of a nested object
                // are lifted to the top level and its own key is dropped; the keys of each object
                // in an array are lifted the same way. Numbers, booleans and nulls are skipped.
                // Example: {"id":"a","cfg":{"ip":"x"},"n":3} gives params id=a and ip=x, and n is
                // not stored.
                Iterator<String> iter = healthCheckEntryItem.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Object value = healthCheckEntryItem.opt(key);
                    if (value instanceof JSONObject) {
                        JSONObject subObject = (JSONObject) value;
                        Iterator<String> subIter = subObject.keys();
                        while (subIter.hasNext()) {
                            String subKey = subIter.next();
                            entry.addParam(subKey, subObject.opt(subKey));
                        }
                    } else if (value instanceof String) {
                        entry.addParam(key, value);
                    } else if (value instanceof JSONArray) {
                        JSONArray subArray = (JSONArray) value;
                        for (int j = 0; j < subArray.length(); j++) {
                            // An array element that is not an object throws a JSONException and
                            // ends the parse.
                            JSONObject subObj = subArray.getJSONObject(j);
                            Iterator<String> subIter = subObj.keys();
                            while (subIter.hasNext()) {
                                String subKey = subIter.next();
                                entry.addParam(subKey, subObj.opt(subKey));
                            }
                        }
                    }
                }
                healthCheckEntries.add(entry);
            }

        }

        healthCheck.setHealthCheckEntries(healthCheckEntries);

        // Throws a NullPointerException if no campus has been set on the content yet.
        mInputContent.getCampus().setHealthCheck(healthCheck);
        mInputContent.setTargetObject(healthCheck);
    }
}
