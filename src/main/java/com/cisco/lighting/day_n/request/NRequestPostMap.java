package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.manager.communication.INHttpClient;

/**
 * NRequest object to send a map stream to the day-n controller
 *
 */
public class NRequestPostMap extends NAbstractRequest {

    /**
     * The JSON built here travels in the query string, while the body is the raw "stream" entry
     * from getInput. Any exception leaves the query string null.
     */
    @Override
    public String getQueryString() {

        String content = null;

        try {
            // Building the query content for the map request
            content = JSONWriter.buildPostMapJSON((NRequestInput)mInputContent.getInOutObject());

        } catch (Exception e) {
            // do nothing
        }
        return content;
    }

    @Override
    public Object getInput() {

        NRequestInput inputObject = (NRequestInput)mInputContent.getInOutObject();
        return inputObject.getEntry("stream");
    }

    @Override
    public String getServiceUrl() {
        return "/api/v1/campus/map";
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_POST_IS;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_MAP;
    }

}
