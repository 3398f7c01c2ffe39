/*
 * Builds the request that runs "no led status" in exec mode. Over USB the plain command is sent in
 * ENABLE terminal mode. Otherwise it goes as a level-15 exec URL, and no reply is parsed here.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestLEDStatusOFF extends AbstractConfigRequest {
    public RequestLEDStatusOFF(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
        super(inputMessage, networkType, isRequestMandatory);

    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        // The exec prefix plus the command words as path segments ("no", "led", "status"), closed
        // by a CR segment.
        String command = "/level/15/exec/-/no/led/status/CR";

        if (networkType == NetworkType.NETWORK_USB) {
            command = "no led status";
        }
        return command;
    }

    @Override
    protected String getCommandUrl() {
        return "/level/15/exec/-";
    }

    @Override
    protected String getBaseCommand() {
        return "no led status";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_LED_STATUS_OFF;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
