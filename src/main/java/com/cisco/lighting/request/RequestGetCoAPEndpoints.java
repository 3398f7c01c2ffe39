/*
 * Runs show coap endpoints and flags each endpoint of the current switch whose IP address appears
 * in the output. The parser takes the lines between the first --- and the Endpoints - Total
 * footer. It keeps the last space-separated token of each line as an IP, then sets the Endpoints -
 * Total param to true on matching EndPoint objects. Both network paths parse the same way, and
 * output lacking either marker changes nothing.
 */
package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

public class RequestGetCoAPEndpoints extends AbstractRequest {

    public RequestGetCoAPEndpoints(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    public RequestGetCoAPEndpoints(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
        super(inputMessage, networkType, isRequestMandatory);
    }


    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SHOW_COAP_ENDPOINTS;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        return (networkType == NetworkType.NETWORK_USB)
                ? "show coap endpoints"
                : "/level/15/exec/-/show/coap/endpoints/CR";
    }

    @Override
    public int getMethod() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public String getBuildBody() {
        return null;
    }


    @Override
    protected void parseWiFiResponse(String responseString) {
        parseCoapResponse(responseString);
    }

    private void parseCoapResponse(String responseString) {
        String beginString = "---";
        String endString = "Endpoints - Total";

        // Both markers must be present. endIndex is searched from the start of the text, not from
        // after the separator.
        int startIndex = responseString.indexOf(beginString);
        int endIndex = responseString.indexOf(endString);

        if (startIndex != -1 && endIndex != -1) {
            // Moves past the rest of the separator line, so the slice begins at its newline.
            startIndex = responseString.indexOf("\n", startIndex);
            String tokenString = responseString.substring(startIndex, endIndex);
            if (!TextUtils.isEmpty(tokenString.trim())) {
                ArrayList<String> ipList = new ArrayList<>();
                String[] tokens = UtilityManager.split(tokenString, "\n");
                for (String line : tokens) {
                    String[] subTokens = UtilityManager.split(line, " ");
                    // Only the last token is kept, so the IP must be the final column; an empty
                    // token is dropped by the length check.
                    String ip = subTokens[subTokens.length - 1].trim();
                    if (ip.length() > 0)
                        ipList.add(ip);
                }
                ArrayList<EndPoint> endPoints = mCurrentSwitch.getEndpointList();
                for (EndPoint endPoint : endPoints) {
                    // Matching is exact string equality through ArrayList.contains. Endpoints not
                    // listed are left untouched rather than set to false.
                    if (ipList.contains(endPoint.getIPAddress())) {
                        endPoint.addParam("Endpoints - Total", true); // endpoint is listed as a CoAP endpoint
                    }
                }
            }
        }
    }

    @Override
    protected void parseUsbResponse(String responseString) {
        parseCoapResponse(responseString);
    }


    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }


}
