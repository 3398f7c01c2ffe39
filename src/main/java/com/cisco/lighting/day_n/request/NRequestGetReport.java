/*
 * Fetches the campus report with a GET. It uses the base URL and query building, and passes the
 * whole response body, unparsed, to the content as its target object.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import org.json.JSONException;

public class NRequestGetReport extends NAbstractRequest {

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/report/";
    }

    @Override
    public void parseResponse(String getResponse) throws JSONException {
        // Get report, just set it to TargetObject without any specialised parsing
        mInputContent.setTargetObject(getResponse);
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_GET;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_GET_REPORT;
    }

}
