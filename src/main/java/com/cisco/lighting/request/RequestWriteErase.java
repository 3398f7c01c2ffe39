/*
 * Erases the switch's saved configuration with "write erase", run in privileged exec mode. Over
 * USB it is a plain CLI line; on other networks it is a level-15 exec URL path ending in "/CR". No
 * response is parsed, so the outcome is not checked here.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * <p> Sends the write erase command. </p>
 */
public class RequestWriteErase extends AbstractConfigRequest {

    public RequestWriteErase(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getCommandUrl() {
        // Returns the level-15 exec path, the same prefix getRequestCommand uses for the non-USB
        // form.
        return "/level/15/exec/-";
    }
    @Override
    protected String getBaseCommand() {
        return "write erase";
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {


        String writeEraseCmd;
        if(networkType == NetworkType.NETWORK_USB){
            writeEraseCmd="write erase";
        }else {
            // Apart from the USB case, every network type takes this URL form.
            writeEraseCmd="/level/15/exec/-/write/erase/CR";
        }


        return writeEraseCmd;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_WRITE_ERASE;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
      //need not to parse response
    }

    @Override
    protected void parseUsbResponse(String responseString) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        // ENABLE mode is required because write erase is an exec command, not a configuration one.
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
