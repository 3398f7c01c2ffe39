/*
 * Sends "reload" as an exec command, either plainly over USB or as a level-15 exec URL. Both
 * transports pass the reply through one shared check. It flags STATUS_CHANGE when the switch
 * reports an unsaved configuration change.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestReload extends AbstractConfigRequest {

    public RequestReload(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        return "reload";
    }

    @Override
    protected String getCommandUrl() {
        return "/level/15/exec/-";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_RELOAD;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        parseResponse(responseString);
    }

    @Override
    protected void parseUsbResponse(String responseString) {
        parseResponse(responseString);
    }

    /**
     * Shared by both parsers, so USB and WiFi replies are judged by the same text.
     */
    private void parseResponse(String responseString) {
        // Only this exact sentence changes the status; any other reply leaves the current status
        // as it is.
        if (responseString.contains("System configuration has been modified.")) {
            mMessageStatus = MessageStatus.STATUS_CHANGE;
        }
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        // The exec prefix, then "reload", then a CR segment.
        String command = "/level/15/exec/-/reload/CR";
        if (networkType == NetworkType.NETWORK_USB) {
            command = "reload";
        }
        return command;
    }

}
