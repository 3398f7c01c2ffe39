/*
 * Builds the switch command that installs a software image archive from flash, taking the file
 * name from the request's PARAM_IMAGE_FILE_NAME parameter. Over USB the command is a plain CLI
 * line. On any other network it becomes a level-15 exec URL path ending in "/CR". The request runs
 * in ENABLE terminal mode and leaves both response hooks empty.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestArchiveTarImage extends AbstractConfigRequest {

    public RequestArchiveTarImage(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        // A missing parameter casts to null, and string concatenation then yields "flash:null"
        // rather than throwing.
        String imageFileName = (String) mRequestMessage.getParam(RequestParam.PARAM_IMAGE_FILE_NAME);
        String command = "archive download-sw /safe /force-reload /overwrite flash:"
                + imageFileName;
        return command;
    }

    @Override
    protected String getCommandUrl() {
        // This prefix matches the start of the non-USB path built by getRequestCommand.
        return "/level/15/exec/-";
    }

    @Override
    public String getRequestCommand(NetworkType type) {
        String imageFileName = (String) mRequestMessage.getParam(RequestParam.PARAM_IMAGE_FILE_NAME);
        // Example: for "img.tar", USB gives "archive download-sw /safe /force-reload /overwrite
        // flash:img.tar". Any other type gives
        // "/level/15/exec/-/archive/download-sw/%5c/safe/%5c/force-reload/%5c/overwrite/flash:img.tar/CR".
        String command = "";
        // Only NETWORK_USB gets the CLI form; every other value, including null, takes the URL
        // form.
        if (type == NetworkType.NETWORK_USB) {
            command = "archive download-sw /safe /force-reload /overwrite flash:"
                    + imageFileName;
        } else {
            // "%5c" is the URL-encoded backslash used by the HTTP exec interface
            command = "/level/15/exec/-/archive/download-sw/%5c/safe/%5c/force-reload/%5c/overwrite/flash:"
                    + imageFileName
                    + "/CR";
        }
        return command;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_UPDATE_IMAGE;
    }

    @Override
    protected void parseWiFiResponse(String responseObject) {

    }

    @Override
    protected void parseUsbResponse(String responseObject) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
