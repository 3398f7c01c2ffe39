/*
 * Supplies "no logging console" as the base command to AbstractConfigRequest in CONFIG terminal
 * mode. Both parsers are empty, so neither the WiFi nor the USB reply is inspected here.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestNoLoggingConsole extends AbstractConfigRequest {

    public RequestNoLoggingConsole(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        return "no logging console";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_LOGGING_CONSOLE_DISABLE;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
    }

    @Override
    protected void parseUsbResponse(String responseString) {
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG;
    }

}
