/*
 * Builds the request that runs "led status 0 1" in exec mode. Over USB the plain command is sent
 * in ENABLE terminal mode. Otherwise it goes as a level-15 exec URL, and the reply is not checked.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestLEDStatus extends AbstractConfigRequest {
    public RequestLEDStatus(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
        super(inputMessage, networkType, isRequestMandatory);
    }

    @Override
    protected String getCommandUrl() {
        return "/level/15/exec/-";
    }

    @Override
    protected String getBaseCommand() {
        return "led status 0 1";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_LED_STATUS_ON;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        // The URL is the exec prefix from getCommandUrl, then the base command with each space
        // turned into a slash, then a final CR segment.
        String command = "/level/15/exec/-/led/status/0/1/CR";
        if (networkType == NetworkType.NETWORK_USB) {
            command = "led status 0 1";
        }
        return command;
    }
}
