/*
 * Asks for LLDP neighbor details filtered to the labels in EndPoint.mParams4 and copies each field
 * into the matching switch endpoint. getRequestCommand joins those labels with "|" into one
 * include pattern and adds a final "%" alternative, sent as "%25" in the URL form. For non-USB it
 * also encodes the labels as path segments. The parsers cut out the body, from after "<PRE><HR>"
 * to "</DL>" for WiFi and between the first and last line breaks for USB. parseResponse then walks
 * it one neighbor block at a time, each block starting at "Local Intf:". A reply containing "LLDP
 * is not enabled" ends parsing and, for endpoint-list messages, sets STATUS_COMMAND_NOT_FOUND.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

import java.util.ArrayList;

/**
 * Class represents the request which gets LLDP details of specific interface
 */
public class RequestGetLLDPDetails extends AbstractRequest {
    private static final String TAG = "RequestGetLLDPDetails - ";

    public RequestGetLLDPDetails(Request message, NetworkType networkType) {
        super(message, networkType);
    }

    public RequestGetLLDPDetails(Request message, NetworkType networkType, boolean isRequestMandatory) {
        super(message, networkType, isRequestMandatory);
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
    public String getRequestCommand(NetworkType networkType) {
        String paramString = "";
        for (int i = 0; i < EndPoint.mParams4.length; i++) {
            String param = EndPoint.mParams4[i];
            if(!paramString.isEmpty()){
                paramString+="|";
            }
            if (networkType != NetworkType.NETWORK_USB) {
                // In the URL form each "/" in a label is escaped as "\/" and spaces become "/";
                // the four backslashes in the replacement produce one literal backslash.
                param = param.replaceAll("/", "\\\\/");
                param = param.replaceAll(" ", "/");
            }
            paramString += param;
        }
        String s;
        if(networkType == NetworkType.NETWORK_USB){
            paramString+= "|%";
            s = "show lldp neighbor detail | include "+paramString;
        }else {
            paramString+="|%25";
            // With labels "A b" and "C", USB gives "show lldp neighbor detail | include A b|C|%",
            // and other types give ".../detail/|/include/A/b|C|%25/CR".
            s  = "/level/15/exec/-/show/lldp/neighbor/detail/|/include/"+paramString+"/CR";
        }

        return s;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SHOW_LLDP_NEIGHBOR_DETAIL;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        String headerTag = "<PRE><HR>";
        // Without the header indexOf returns -1, so start becomes 8 and the cut begins near the
        // top instead of failing.
        int start = responseString.indexOf(headerTag)
                + headerTag.length();

        int end = responseString.indexOf("</DL>");
        String target = responseString.substring(start, end);
        parseResponse(target);

    }

    @Override
    protected void parseUsbResponse(String responseString) {
        super.parseUsbResponse(responseString);
        int start = responseString.indexOf("\n");
        // The body leaves out the first line and anything after the last line break.
        int end = responseString.trim().lastIndexOf("\n");
        String target = responseString.substring(start, end).trim();
        parseResponse(target);
    }

    private void parseResponse(String responseString) {
        if (responseString.contains("LLDP is not enabled")) {
            if (mRequestMessage != null
                    && (MessageType) mRequestMessage
                    .getParam(RequestParam.PARAM_MESSAGE_TYPE) == MessageType.TYPE_GET_ENDPOINT_LIST) {
                mMessageStatus = MessageStatus.STATUS_COMMAND_NOT_FOUND;
            }
            return;
        }
        // The added newline lets indexOf("\n") after the final label find a line end instead of
        // returning -1.
        responseString += "\n";
        int startIndex = 0;
        ArrayList<EndPoint> endpointList = mCurrentSwitch
                .getEndpointList();

        try {
            while (startIndex < responseString.length()) {
                String target;
                startIndex = responseString.indexOf("Local Intf:",
                        startIndex);
                if (startIndex == -1)
                    break;
                startIndex += "Local Intf:".length();
                // The port id is the rest of the "Local Intf:" line, trimmed; " Gi1/0/2" becomes
                // "Gi1/0/2".
                target = responseString.substring(startIndex,
                        responseString.indexOf("\n", startIndex));

                EndPoint endPoint = new EndPoint();
                endPoint.addParam("Port_Id", target.trim());
                int index = endpointList.indexOf(endPoint);
                if (index != -1) {
                    EndPoint endPoint2 = endpointList.get(index);

                    // blockEnd limits the label search to this neighbor, so a label missing here
                    // is not taken from the next neighbor's block.
                    int blockEnd = responseString.indexOf("Local Intf:", startIndex);
                    if (blockEnd == -1) {
                        blockEnd = responseString.length();
                    }
                    for (String param : EndPoint.mParams4) {
                        // This label was already consumed as the port id above.
                        if ("Local Intf:".equals(param)) {
                            continue;
                        }
                        int start1 = responseString.indexOf(param,
                                startIndex);
                        if (start1 != -1 && start1 < blockEnd) {
                            String temp = responseString.substring(
                                    start1 + param.length(),
                                    responseString.indexOf("\n",
                                            start1)).trim();

                            // Each value is keyed by the label string itself, with the rest of
                            // that line as the value.
                            endPoint2.addParam(param, temp);
                        }
                    }

                    endpointList.set(index, endPoint2);
                }
            }

        } catch (Exception e) {
            // A failure partway, e.g. getEndpointList returning null, is logged, and endpoints
            // updated before it keep their new values.
            Config.error(TAG,
                    "parseWiFiResponse ",
                    e);
        }
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

}
