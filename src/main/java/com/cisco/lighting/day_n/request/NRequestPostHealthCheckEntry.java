package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import org.json.JSONException;

/**
 * NRequestPostHealthCheckEntry is the implementation for Setting Task .
 * Based on user input a HealthCheck entry is added for a particular Campus,Building,Floor,Zone.
 *
 */
public class NRequestPostHealthCheckEntry extends NAbstractRequest {

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/configuration/healthcheck/";
    }

    @Override
    public String getQueryString() {
        return null;
    }

    // Prepare the body for the health check request
    @Override
    public Object getInput() {
        // Throws ClassCastException if the input is not an NRequestInput; that is outside the try.
        NRequestInput request = (NRequestInput)mInputContent.getInOutObject();
        String bodyJson = null;
        try {
            bodyJson = JSONWriter.buildPostHealthCheckJSON(request);
        } catch (JSONException e) {
            // do nothing
        }
        return bodyJson;
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_POST;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_HEALTHCHECK;
    }

}
