/*
 * Produces the same one-character command on every network type, sent as a GET with no body.
 * Responses are ignored and getTerminalMode reports NO_TERMINAL.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * Sends a bare newline to confirm a pending copy prompt.
 */
public class RequestConfirmCopy extends AbstractRequest {

    public RequestConfirmCopy(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    /**
     * The extra flag goes straight to AbstractRequest, which decides what it means.
     */
    public RequestConfirmCopy(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
        super(inputMessage, networkType, isRequestMandatory);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_CONFORM_COPY_IMAGE_FILE;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        // The networkType argument is ignored, so USB and WiFi send the same newline.
        return "\n";
    }


    @Override
    public int getMethod() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public String getBuildBody() {
        return null;
    }


    @Override
    protected void parseWiFiResponse(String responseString) {
        /*
         * Not required
         */
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.NO_TERMINAL;
    }

}
