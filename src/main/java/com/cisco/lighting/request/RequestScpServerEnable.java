/*
 * Enables the switch's SCP server by handing "ip scp server enable" to AbstractConfigRequest in
 * CONFIG terminal mode. Both reply parsers are empty, so this class checks neither WiFi nor USB
 * output.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestScpServerEnable extends AbstractConfigRequest {

    public RequestScpServerEnable(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        return "ip scp server enable";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_SCP_ENABLE;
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
