/*
 * Starts a cable-diagnostics TDR test on one switch port, taken from the request's port id
 * parameter. For USB it sends the exec-mode CLI line. For other networks it sends a level-15 exec
 * URL path with the slashes in the port id escaped. Both builders store the port id in the portId
 * field, and neither response parser reads the response.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestTestTDRResults extends AbstractConfigRequest {

    public RequestTestTDRResults(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        portId = (String) mRequestMessage.getParam(RequestParam.PARAM_PORT_ID);
        return "test cable-diagnostics tdr interface " + portId;
    }

    @Override
    protected String getCommandUrl() {
        return "/level/15/exec/-";
    }

    @Override
    public String getRequestCommand(NetworkType type) {
        // The port id is read again here so that portId is set even when getBaseCommand has not
        // run.
        portId = (String) mRequestMessage.getParam(RequestParam.PARAM_PORT_ID);
        String requestCommand;
        if (type == NetworkType.NETWORK_USB) {
            StringBuilder requestCommandBuilder = new StringBuilder("test cable-diagnostics tdr interface ");
            requestCommandBuilder.append(portId);
            requestCommand = requestCommandBuilder.toString();
        } else {
            // Example: the port "Gi1/0/5" yields ".../tdr/interface/Gi1%5c/0%5c/5".
            StringBuilder requestCommandBuilder = new StringBuilder("/level/15/exec/-/test/cable-diagnostics/tdr/interface/");
            // Slashes in the port id are escaped for the URL path
            requestCommandBuilder.append(portId.replace("/", "%5c/"));
            requestCommand = requestCommandBuilder.toString();
        }
        return requestCommand;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_TEST_TDR;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

    }

    @Override
    protected void parseUsbResponse(String responseString) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        // ENABLE mode is used because the test runs from privileged exec, not configuration mode.
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
