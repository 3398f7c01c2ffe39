package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.wireless.IHttpClient;

/**
 * Sends "crypto key zeroize" from CONFIG mode. The command takes no parameters.
 */
public class RequestZeroize extends AbstractConfigRequest {


    /**
     * Constructor for use to initialise parent class members.
     *
     * @param inputMessage read the command request to prepare the output.
     * @param networkType  to identify USB or WIFI request type.
     */
    public RequestZeroize(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        return "crypto key zeroize";
    }

    @Override
    public RequestType getRequestType() {
        // Returns REQUEST_ZEROIIZE, spelled exactly as it is in RequestType.
        return RequestType.REQUEST_ZEROIIZE;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG;
    }


    @Override
    protected IHttpClient.Protocol getIdentifier() {
        return IHttpClient.Protocol.HTTP;
    }
}
