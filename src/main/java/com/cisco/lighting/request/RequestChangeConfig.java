/*
 * Answers a switch prompt with "y". The command is that single letter, sent with the GET method
 * and no body, in ENABLE terminal mode. RequestBuilder creates it with a null Request for
 * TYPE_CHNAGE_CONFIG.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestChangeConfig extends AbstractRequest {

    public RequestChangeConfig(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    public String getBuildBody() {
        return null;
    }

    @Override
    public int getMethod() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        // The same text is returned for every network type, so the parameter is ignored.
        return "y";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_CHANGE_CONFIG;
    }

    @Override
    protected void parseWiFiResponse(String responseObject) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
