/*
 * Fetches the running configuration with "sh run" and writes the relevant part of the reply to a
 * text file. The file is named from the request's PARAM_CONFIG_FILE_NAME and placed under
 * Config.PATH_SWITCH_CONFIG_FILE. USB replies go through the base USB handling and then the same
 * extraction as WiFi replies, so both transports produce the file. Write errors are logged only
 * and do not change the request status.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RequestSaveConfiguration extends AbstractRequest {
    private static final String TAG = "RequestSaveConfiguration - ";

    public RequestSaveConfiguration(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    public String getBuildBody() {
        return null;
    }

    @Override
    public int getMethod() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SAVE_CONFIG;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        // The saved text runs from "Building configuration" up to, but not including, the
        // following "</DL>". Console output has no "</DL>"; there the text ends before its last
        // line, the prompt.
        int start = responseString.indexOf("Building configuration");
        // The search starts at the "Building configuration" match, so an earlier "</DL>" in the
        // page is skipped.
        int end = responseString.indexOf("</DL>", start);
        if (end < 0) {
            end = responseString.lastIndexOf("\n");
        }
        String fileContents = responseString.substring(start, end).trim();
        // Only the &#34; entity is decoded back to a double quote.
        fileContents = fileContents.replace("&#34;", "\"");
        // The file name comes from the request; ".txt" is added below, so "core1" is saved as
        // "core1.txt".
        String configFileName = (String) mRequestMessage.getParam(RequestParam.PARAM_CONFIG_FILE_NAME);
        File parent = new File(Config.PATH_SWITCH_CONFIG_FILE);
        if (!parent.exists()) {
            // Creates any missing directories on the path so the file can be opened.
            parent.mkdirs();
        }

        File confFile = new File(parent, configFileName + ".txt");

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(confFile);
            // getBytes uses the platform default charset.
            fout.write(fileContents.getBytes());
            fout.flush();
        } catch (Exception e) {
            Config.error(TAG, "Exception ", e);
        } finally {
            // The stream is closed in finally, so it is released even after a failed write; a
            // close failure is also only logged.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    Config.error(TAG, "Exception ", e);
                }
            }
        }
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        String command = "/level/15/exec/-/sh/run/CR";
        if (networkType == NetworkType.NETWORK_USB) {
            command = "sh run";
        }
        return command;
    }

    @Override
    protected void parseUsbResponse(String responseString) {
        // The base USB handling runs first, then the same extraction writes the file from the
        // console text.
        super.parseUsbResponse(responseString);
        parseWiFiResponse(responseString);
    }
}
