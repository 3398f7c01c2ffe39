/*
 * Sends the fixed configuration command "ip ssh authentication-retries 3". It reads no request
 * parameters, and both response parsers leave the response unread.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestSshAuthenticationRetries extends AbstractConfigRequest {

    public RequestSshAuthenticationRetries(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        // The retry count is fixed at 3 and no parameter can change it.
        return "ip ssh authentication-retries 3";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_SSH_AUTHENTICATION_RETRIES;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

    }

    @Override
    protected void parseUsbResponse(String responseString) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        // CONFIG mode is required because this is a global configuration command.
        return UsbAttributes.TerminalMode.CONFIG;
    }

}
