/*
 * Sends a health-check status change as a POST whose body is the base class's generic JSON for the
 * in/out NRequestInput; getQueryString returns null, so nothing goes into the query.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.manager.communication.INHttpClient;

public class NRequestChangeHealthCheckEntryStatus extends NAbstractRequest {
    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/configuration/healthcheck/";
    }

    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public Object getInput() {
        // The base query builder is reused here to produce the body.
        return super.getQueryString();
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_POST;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_HEALTHCHECK_CHANGE_STATUS;
    }
}
