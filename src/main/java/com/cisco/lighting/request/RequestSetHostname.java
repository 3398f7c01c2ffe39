/*
 * Sets the switch hostname from the request's PARAM_HOSTNAME, sending it as a configuration
 * command in CONFIG terminal mode. validateInput only accepts names made of letters, digits,
 * underscores and hyphens. Replies are not parsed.
 */
package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestSetHostname extends AbstractConfigRequest {

    public RequestSetHostname(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        String hostname = (String) mRequestMessage.getParam(RequestParam.PARAM_HOSTNAME);
        // The value is appended unchecked here; validateInput holds the rule for what it may
        // contain.
        return "hostname " + hostname;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SET_HOSTNAME;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
    }

    @Override
    protected void parseUsbResponse(String responseString) {
    }

    @Override
    public boolean validateInput() {
        String hostname = (String) mRequestMessage.getParam(RequestParam.PARAM_HOSTNAME);
        // TextUtils.isEmpty rejects null or "", so at least one character is required even though
        // the pattern alone would also accept an empty string. "floor-2_sw" passes; "floor 2"
        // fails because of the space.
        return !TextUtils.isEmpty(hostname) && hostname.matches("^[A-Za-z0-9_-]*$");
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG;
    }
}
