/*
 * A request subclass whose getters all return null, or 0 for the method type. Its parseResponse
 * leaves both the message status and the shared CCOContent unchanged. Only the network type and
 * the mandatory flag, set through the superclass constructors, carry any value.
 */
package com.cisco.lighting.request.cco;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.request.RequestType;

import java.util.Map;

public class RequestCCODownloadImage extends AbstractCCORequest {

    /**
     * Constructor for mandatory request
     * @param networkType
     */
    public RequestCCODownloadImage(NetworkType networkType) {
        // Delegates to the superclass, which marks the request as mandatory.
        super(networkType);
    }

    /**
     * Constructor for optional request
     * @param networkType
     */
    public RequestCCODownloadImage(NetworkType networkType,
            boolean isRequestMandatory) {
        super(networkType, isRequestMandatory);
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public IHttpClient.Protocol getProtocol() {
        return null;
    }

    @Override
    public String getRequestCommand() {
        return null;
    }

    @Override
    public int getMethodType() {
        return 0;
    }

    @Override
    public RequestType getRequestType() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Object getBody() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    /**
     * No fields are read or written here, so a reply has no effect on the status or on the output
     * model.
     */
    @Override
    public void parseResponse(Response<Object> responseStream) {
    }

}
