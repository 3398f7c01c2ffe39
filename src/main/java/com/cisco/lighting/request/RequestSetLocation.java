/*
 * Builds the command that sets the switch's SNMP location from the request's location parameter.
 * It comes in two forms: a CLI line "snmp-server location <text>" for USB, and a level-15
 * configure URL path for other networks. Both builders strip carriage returns and line feeds from
 * the text first. validateInput rejects a missing or empty location.
 */
package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestSetLocation extends AbstractConfigRequest {

    public RequestSetLocation(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        // Line breaks are removed so the location cannot split the single command line into two.
        String mLocation = removeLineBreaks((String) mRequestMessage.getParam(RequestParam.PARAM_LOCATION));
        return "snmp-server location " + mLocation;
    }

    private static String removeLineBreaks(String value) {
        return value == null ? null : value.replaceAll("[\\r\\n]", "");
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        String setLocationCommand;
        String mLocation = removeLineBreaks((String) mRequestMessage.getParam(RequestParam.PARAM_LOCATION));
        if (networkType == NetworkType.NETWORK_USB) {
            setLocationCommand = "snmp-server location " + mLocation;
        } else {
            // Each word of the location becomes a URL-encoded path segment
            String[] mLocationSplit = mLocation.split(" ");
            StringBuilder locationCommandUrl = new StringBuilder();
            // Each space-separated word becomes its own encoded segment, so "Bldg 4 Lab#2" gives
            // "/Bldg/4/Lab%232". Two spaces in a row give an empty segment, so "a  b" gives
            // "/a//b".
            for (String mLocation1 : mLocationSplit) {
                locationCommandUrl.append("/");
                try {
                    locationCommandUrl.append(URLEncoder.encode(mLocation1, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // The slash for this word is already appended, so a failed encoding leaves an
                    // empty segment and the command is still built.
                    Config.error("LIGHTNING_CONFIG", "Exception in encoding", e);
                }
            }
            // Example: "Bldg 4" produces "/level/15/configure/-/snmp-server/location/Bldg/4".
            setLocationCommand = "/level/15/configure/-/snmp-server/location" + locationCommandUrl.toString();
        }
        return setLocationCommand;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

    }

    @Override
    protected void parseUsbResponse(String responseString) {

    }

    @Override
    public boolean validateInput() {
        // Only null or empty text is rejected here; the command builders strip line breaks later.
        String mLocation = (String) mRequestMessage.getParam(RequestParam.PARAM_LOCATION);
        return !TextUtils.isEmpty(mLocation);
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SET_LOCATION;
    }
}
