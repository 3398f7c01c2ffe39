/*
 * Posts switch locations built by JSONWriter and, on an OK status, feeds the inherited
 * switch-location parser the body it sent rather than the server reply. getInput must therefore
 * run before parseResponse, because it fills mRequestBody.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.controller.NRequestStatus;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;
import com.cisco.lighting.day_n.manager.communication.NResponse;

import org.json.JSONException;

/**
 * Request to set the location of switches; the sent body is parsed as the response.
 */
public class NRequestPostSwitchLocation extends NRequestGetSwitchLocation {

    /**
     * Set by getInput; on a JSONException it keeps its earlier value, which is null before the
     * first successful build.
     */
    private String mRequestBody;

    @Override
    public String getServiceUrl() {

        return "/api/v1/campus/switches/location";
    }

    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public Object getInput() {

        try {

            mRequestBody = JSONWriter.buildSwitchLocationJSON((NRequestInput)mInputContent.getInOutObject());

        } catch (JSONException e) {
            // do nothing
        }

        return mRequestBody;
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_POST;
    }

    @Override
    public boolean hasResponseToParse(NResponse response){
        boolean result =false;
        if(mRequestStatus==NRequestStatus.STATUS_OK){
            result = true;
        }
        return result;
    }

    @Override
    public void parseResponse(String response) throws JSONException {
        // The response argument is ignored in favour of the sent body.
        super.parseResponse(mRequestBody);
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_SWITCH_LOCATION;
    }
}
