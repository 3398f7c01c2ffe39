/*
 * Saves the running configuration with "write memory". Over USB it is sent as a CLI line;
 * otherwise it is a level-15 exec URL path ending in "/CR". A Wi-Fi response without "[OK]" marks
 * the request as failed.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestWrMemory extends AbstractConfigRequest {


    public RequestWrMemory(Request inputMessage, NetworkType networkType,boolean isRequestMandatory ) {
        // The mandatory flag is passed unchanged to the parent constructor.
        super(inputMessage, networkType,isRequestMandatory);

    }

    @Override
    protected String getBaseCommand() {
        return "write memory";
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        String requestCommand = "/level/15/exec/-/write/memory/CR";
        if (networkType == NetworkType.NETWORK_USB) {
            requestCommand = "write memory";
        }
        return requestCommand;
    }

    @Override
    protected String getCommandUrl() {
        // Uses the same exec prefix that getRequestCommand uses for the Wi-Fi path.
        return "/level/15/exec/-";
    }

    @Override
    public RequestType getRequestType() {
        return null;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        // Only failure is recorded here; when "[OK]" is present the status is left as it was.
        if (!responseString.contains("[OK]")) {
            mMessageStatus = MessageStatus.STATUS_ERROR;
        }
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
