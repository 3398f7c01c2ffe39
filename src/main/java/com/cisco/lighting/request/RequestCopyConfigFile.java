/*
 * Produces the backup copy in two shapes: the plain exec command over USB, or a single
 * /level/15/exec/ URL path otherwise. Neither response is parsed.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * Copies the running config to a backup file in flash.
 */
public class RequestCopyConfigFile extends AbstractConfigRequest {

    public RequestCopyConfigFile(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }


    @Override
    protected String getBaseCommand() {
        // getBaseCommand and getCommandUrl give the parent the command text and URL prefix, while
        // getRequestCommand builds the full forms itself. The file name must be kept in step
        // across all three.
        return "copy running-config flash:/config_backup.txt";
    }

    @Override
    protected String getCommandUrl() {
        return "/level/15/exec/-";
    }


    @Override
    public String getRequestCommand(NetworkType networkType) {
        String command;
        if (networkType == NetworkType.NETWORK_USB) {
            command = "copy running-config flash:/config_backup.txt";
        } else {
            // The URL form writes each space as a path separator and replaces the slash after
            // flash: with %5c. It ends with a /CR segment.
            command = "/level/15/exec/-/copy/running-config/flash:%5cconfig_backup.txt/CR";
        }
        return command;
    }


    @Override
    public RequestType getRequestType() {
        return null;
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
        // ENABLE mode, because the copy is an exec command rather than a configuration line.
        return UsbAttributes.TerminalMode.ENABLE;
    }


}
