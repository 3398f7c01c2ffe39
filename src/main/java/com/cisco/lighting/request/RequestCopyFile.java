/*
 * Copies a named flash file into the startup configuration, taking the name from
 * PARAM_CONFIG_FILE_NAME. USB gets the exec command text; other networks get a /level/15/exec/ URL
 * path. Validation rejects names containing whitespace, and nothing is parsed from the response.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestCopyFile extends AbstractConfigRequest {

    public RequestCopyFile(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }


    @Override
    protected String getBaseCommand() {
        String configFileName = (String) mRequestMessage.getParam(RequestParam.PARAM_CONFIG_FILE_NAME);
        return "copy flash:" + configFileName + " startup-config";
    }

    @Override
    protected String getCommandUrl() {
        return "/level/15/exec/-";
    }


    @Override
    public String getRequestCommand(NetworkType networkType) {
        String command;
        String configFileName = (String) mRequestMessage.getParam(RequestParam.PARAM_CONFIG_FILE_NAME);
        if (networkType == NetworkType.NETWORK_USB) {
            command = "copy flash:" + configFileName + " startup-config";
        } else {
            // For file app.cfg this yields /level/15/exec/-/copy/flash:app.cfg/startup-config,
            // with no /CR segment, unlike the backup copy.
            command = "/level/15/exec/-/copy/flash:" + configFileName + "/startup-config";
        }
        return command;
    }


    @Override
    public boolean validateInput() {
        String configFileName = (String) mRequestMessage.getParam(RequestParam.PARAM_CONFIG_FILE_NAME);
        // A name with whitespace would split into extra CLI arguments or URL segments, so it fails
        // on top of the parent's checks.
        return super.validateInput() && isSingleToken(configFileName);
    }

    /**
     * Returns false at the first character for which Character.isWhitespace is true. "a b" fails
     * and "a.txt" passes; null and the empty string both pass.
     */
    private static boolean isSingleToken(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_COPY_CONFIG_FILE;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        /*
         * Nothing to parse here
         */
    }

    @Override
    protected void parseUsbResponse(String responseString) {
        /*
         * Nothing to parse here
         */
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }


}
