/*
 * Builds the request that runs "led beacon 0 0 2" in exec mode. Over USB the plain command is sent
 * in ENABLE terminal mode. Otherwise it goes as a level-15 exec URL, and the WiFi reply is
 * ignored.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestLocateSwitch extends AbstractConfigRequest {

    public RequestLocateSwitch(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getCommandUrl() {
        return "/level/15/exec/-";
    }

    @Override
    protected String getBaseCommand() {
        return "led beacon 0 0 2";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_TEST_LOCATE;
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
        // Each word of "led beacon 0 0 2" becomes one path segment after the exec prefix, and a CR
        // segment ends the URL.
        String command = "/level/15/exec/-/led/beacon/0/0/2/CR";
        if (networkType == NetworkType.NETWORK_USB) {
            command = "led beacon 0 0 2";
        }
        return command;
    }

}
