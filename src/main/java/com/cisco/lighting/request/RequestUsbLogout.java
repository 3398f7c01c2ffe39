/*
 * Ends a USB terminal session by sending "logout". For any other network type it produces no
 * command and no body.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestUsbLogout extends AbstractRequest {

    public RequestUsbLogout(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    public int getMethod() {
        // Declares the GET method constant. No body goes with it, since getBuildBody returns null.
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        if (networkType == NetworkType.NETWORK_USB) {
            return "logout";
        } else {
            // There is no Wi-Fi form of this command, so null is returned.
            return null;
        }
    }

    @Override
    public RequestType getRequestType() {
        // Reports the REQUEST_LOGIN type rather than a type of its own.
        return RequestType.REQUEST_LOGIN;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

    }


    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    public String getBuildBody() {

        return null;
    }
}
