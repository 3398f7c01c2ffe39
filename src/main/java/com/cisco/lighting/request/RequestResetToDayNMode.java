/*
 * Puts the switch into network staging with "staging network". The command goes plainly over USB
 * or as a level-15 exec URL sent as a GET with no body. A WiFi reply lacking "command completed"
 * sets STATUS_ERROR, and this class gives no USB-specific handling.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestResetToDayNMode extends AbstractRequest {

    public RequestResetToDayNMode(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
        super(inputMessage, networkType, isRequestMandatory);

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
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_SET_DAYN_MODE;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

        // Only a missing "command completed" changes the status; a reply containing it leaves the
        // status as it was.
        if (!responseString.contains("command completed")) {
            mMessageStatus = MessageStatus.STATUS_ERROR;
        }
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        // The exec prefix, the two command words as path segments, then a CR segment.
        String command = "/level/15/exec/-/staging/network/CR";

        if (networkType == NetworkType.NETWORK_USB) {
            command = "staging network";
        }

        return command;
    }

}
