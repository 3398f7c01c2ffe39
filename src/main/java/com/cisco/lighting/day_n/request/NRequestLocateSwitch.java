/*
 * Sends a POST to the config service with a body that JSONWriter builds from the NRequestInput
 * in-out object; the reply is not read.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import org.json.JSONException;

/**
 * Request to locate a switch on the day-n controller.
 */
public class NRequestLocateSwitch extends NAbstractRequest {
    @Override
    public String getServiceUrl() {
        return "/api/v1/config/";
    }

    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public Object getInput() {
        NRequestInput request = null;
        String payload = null;

        // Any failure, such as an in-out object of another type or a JSON error, is swallowed and
        // the body stays null.
        try {

            request = (NRequestInput)(mInputContent.getInOutObject());
            payload = JSONWriter.buildLocateSwitchJSON(request);

        } catch (Exception ex) {
            // do nothing
        }
        return payload;
    }

    /**
     * Nothing is taken from the server response.
     */
    @Override
    public void parseResponse(String response) throws JSONException {
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_POST;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_LOCATE_SWITCH;
    }
}
