/*
 * Sends a child command taken wholly from the request message and ignores the reply: both parsers
 * are empty, so nothing is read into the switch. Over USB it runs with terminal mode NO_TERMINAL.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestGlobalChild extends AbstractConfigRequest {

    /**
     *
     * @param inputMessage parameters of request
     * @param networkType type of network (WiFi or Usb).
     */
    public RequestGlobalChild(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getCommandUrl() {
        // The stored command URL has each "%5c" turned back into a backslash. If the param is
        // absent, the call on the null value throws a NullPointerException.
        return ((String) mRequestMessage.getParam(RequestParam.PARAM_CHILD_COMMAND_URL)).replace("%5c","\\");
    }

    @Override
    protected String getBaseCommand() {
        return (String) mRequestMessage.getParam(RequestParam.PARAM_CHILD_HIDDEN_COMMAND);
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        // USB sends the plain child command line; Wi-Fi sends the stored URL.
        if (networkType == NetworkType.NETWORK_USB) {
            return getBaseCommand();
        }
        return (String) mRequestMessage.getParam(RequestParam.PARAM_CHILD_URL);
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

    }

    @Override
    protected void parseUsbResponse(String responseString) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.NO_TERMINAL;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_CHILD_REQUEST;
    }
}
