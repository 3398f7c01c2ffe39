/*
 * Sends the fixed configuration command "ip ssh time-out 120". It reads no request parameters and
 * does not parse the response.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestSshTimeout extends AbstractConfigRequest {

    public RequestSshTimeout(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        // The timeout is fixed at 120 seconds; changing it means editing this string.
        return "ip ssh time-out 120";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_SSH_TIMEOUT;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

    }

    @Override
    protected void parseUsbResponse(String responseString) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        // Runs in CONFIG mode because this is a global configuration command.
        return UsbAttributes.TerminalMode.CONFIG;
    }
}
