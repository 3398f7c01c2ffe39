/*
 * Deletes a health-check entry with a DELETE whose body is built by buildDeleteHealthCheckJSON
 * from the in/out NRequestInput; no query string is sent.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import org.json.JSONException;

public class NRequestDeleteHealthCheckEntry extends NAbstractRequest {
    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public Object getInput() {
        NRequestInput requestInput = (NRequestInput) mInputContent.getInOutObject();
        String jsonString = null;
        try {
            jsonString = JSONWriter.buildDeleteHealthCheckJSON(requestInput);
        } catch (JSONException e) {
        } finally {
            // Runs whether or not the JSON was built, so the in/out object is null afterward and a
            // second getInput call passes null to the writer.
            mInputContent.setInOutObject(null);
        }

        return jsonString;
    }

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/configuration/healthcheck/";
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_DELETE;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_HEALTHCHECK_DELETE;
    }
}
