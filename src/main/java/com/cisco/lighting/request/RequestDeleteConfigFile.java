/*
 * Deletes a named flash file, taking the name from PARAM_CONFIG_FILE_NAME. USB gets the exec
 * command text; other networks get a /level/15/exec/ URL path. Validation rejects names containing
 * whitespace, and responses are not parsed.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestDeleteConfigFile extends AbstractConfigRequest {


    public RequestDeleteConfigFile(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }


    @Override
    protected String getBaseCommand() {
        String configFileName = (String) mRequestMessage.getParam(RequestParam.PARAM_CONFIG_FILE_NAME);
        // The file name is appended as given, so it must already be a flash-relative name such as
        // old.cfg.
        return "delete flash:" + configFileName;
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
            command = "delete flash:" + configFileName;
        } else {
            // For old.cfg this gives /level/15/exec/-/delete/flash:old.cfg, with no /CR segment.
            command = "/level/15/exec/-/delete/flash:" + configFileName;
        }
        return command;
    }


    @Override
    public boolean validateInput() {
        String configFileName = (String) mRequestMessage.getParam(RequestParam.PARAM_CONFIG_FILE_NAME);
        // A name with whitespace would become extra CLI arguments or URL segments, so it fails on
        // top of the parent's checks.
        return super.validateInput() && isSingleToken(configFileName);
    }

    /**
     * Same rule as in RequestCopyFile: false at the first Character.isWhitespace character, true
     * otherwise. Null and the empty string pass.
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
        return RequestType.REQUEST_TYPE_DELETE_CONFIG_FILE;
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
