/*
 * Removes a local user with a no username line that repeats the privilege level and password,
 * taken from PARAM_USERNAME and PARAM_PASSWORD. Over USB the text runs in CONFIG terminal mode;
 * elsewhere the same words become segments of a /level/15/configure/ URL path. Validation limits
 * the user name to one whitespace-free token and the password to one line.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestDeleteUser extends AbstractConfigRequest {


    public RequestDeleteUser(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        String mUsername = (String) mRequestMessage.getParam(RequestParam.PARAM_USERNAME);
        String mPassword = (String) mRequestMessage.getParam(RequestParam.PARAM_PASSWORD);
        // User ops with password pw gives no username ops privilege 15 password 0 pw.
        return "no username " + mUsername + " privilege 15 password 0 " + mPassword;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        String mUsername = (String) mRequestMessage.getParam(RequestParam.PARAM_USERNAME);
        String mPassword = (String) mRequestMessage.getParam(RequestParam.PARAM_PASSWORD);
        String command;
        if (networkType == NetworkType.NETWORK_USB) {
            command = "no username " + mUsername + " privilege 15 password 0 " + mPassword;
        } else {
            String baseUrl = "/level/15/configure/-/no/username/%s/privilege/15/password/0/%s";
            // The values are inserted as given, so the same example yields
            // /level/15/configure/-/no/username/ops/privilege/15/password/0/pw.
            command = String.format(baseUrl, mUsername, mPassword);
        }
        return command;
    }


    @Override
    public boolean validateInput() {
        String mUsername = (String) mRequestMessage.getParam(RequestParam.PARAM_USERNAME);
        String mPassword = (String) mRequestMessage.getParam(RequestParam.PARAM_PASSWORD);
        // The user name must be a single token. The password may contain spaces but no CR or LF,
        // because a line break would end the CLI command early.
        return super.validateInput() && isSingleToken(mUsername) && isSingleLine(mPassword);
    }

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

    /**
     * True for null or for any text without \n or \r; spaces and tabs are allowed.
     */
    private static boolean isSingleLine(String value) {
        return value == null || (value.indexOf('\n') < 0 && value.indexOf('\r') < 0);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_DELETE_USER;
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
        return UsbAttributes.TerminalMode.CONFIG;
    }


}
