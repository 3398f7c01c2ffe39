/*
 * Reuses RequestGetSwitchConfig's request but reports itself as REQUEST_LOGIN and runs in ENABLE
 * terminal mode. Its WiFi parser is empty, so a WiFi reply is not parsed by this class.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestLogin extends RequestGetSwitchConfig {
    private static final String TAG = "RequestLogin";

    public RequestLogin(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_LOGIN;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
    }

    @Override
    protected void parseUsbResponse(String responseString) {
        // USB replies get the parent's USB handling first; the following call to the empty WiFi
        // parser adds nothing.
        super.parseUsbResponse(responseString);
        parseWiFiResponse(responseString);
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
