/*
 * Runs show device classifier attached detail and copies each table row into the existing EndPoint
 * with the same port id in the current switch's list. Column boundaries come from
 * UtilityManager.getIndexes, applied to the header line and the EndPoint.mParams names. Each
 * column value is stored under the param name at its position. Rows for ports not in the list are
 * skipped and no endpoints are created.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

public class RequestGetEndPointDetails extends AbstractRequest {

    public RequestGetEndPointDetails(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    public RequestGetEndPointDetails(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
        super(inputMessage, networkType, isRequestMandatory);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SHOW_DEVICE_CLASSIFIER_ATTACHED_DETAILS;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        return (networkType == NetworkType.NETWORK_USB)
                ? "show device classifier attached detail"
                : "/level/15/exec/-/show/device/classifier/attached/detail/CR";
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

        if (responseString.contains("Device classifier is not supported or disabled")) {
            // The status changes only when the request's message type is TYPE_GET_ENDPOINT_LIST;
            // in every case parsing stops here.
            if (null != mRequestMessage && ((MessageType) mRequestMessage.getParam(RequestParam.PARAM_MESSAGE_TYPE)) == MessageType.TYPE_GET_ENDPOINT_LIST)
                mMessageStatus = MessageStatus.STATUS_COMMAND_NOT_FOUND;
            return;
        }

        ArrayList<EndPoint> endpointList = mCurrentSwitch.getEndpointList();

        /*
         * The output is a fixed-width table: a header line starting with MAC_Address,
         * a separator line, then one row per attached device. Column offsets are
         * taken from the header.
         */

        int index = responseString.indexOf("MAC_Address");
        if (index != -1) {
            // Cutting the text at the header makes tokens[0] the header row.
            String[] tokens = responseString.substring(index).split("\n");

            // indexes[i] is the start column of EndPoint.mParams[i]. Indexes 1 and 2 are read
            // below, so mParams needs at least three names.
            int[] indexes = UtilityManager.getIndexes(tokens[0], EndPoint.mParams);

            // Starts at 2 to skip the header and separator lines, and stops at the first line
            // beginning with ===.
            for (int j = 2; j < tokens.length; j++) {
                String target = tokens[j].trim();
                if (target.startsWith("===")) {
                    break;
                }

                int portIndex = 1;
                // Column 1 holds the port id, cut between the starts of columns 1 and 2. Math.min
                // clamps both ends, so with starts 17 and 30 a 25-character row gives characters
                // 17 to 25 instead of throwing.
                String portId = target.substring(Math.min(indexes[portIndex], target.length()), Math.min(indexes[2], target.length())).trim();


                EndPoint endpoint = new EndPoint();
                // Probe endpoint holding only Port_Id, located through indexOf and therefore
                // through EndPoint.equals.
                endpoint.addParam("Port_Id", portId);

                // Reuses index, since the header offset is no longer needed.
                index = endpointList.indexOf(endpoint);
                if (index != -1) {

                    EndPoint existingEndpoint = endpointList.get(index);

                    String out;
                    for (int i = 0; i < indexes.length; i++) {
                        // The last column runs to the end of the row; every other column ends
                        // where the next one starts, clamped to the row length.
                        if (i == indexes.length - 1) {
                            out = target.substring(Math.min(indexes[i], target.length())).trim();
                        } else {
                            out = target.substring(Math.min(indexes[i], target.length()), Math.min(indexes[i + 1], target.length())).trim();
                        }

                        existingEndpoint.addParam(EndPoint.mParams[i], out);
                    }

                    // Stores the same object back; its params were already updated in place.
                    endpointList.set(index, existingEndpoint);

                }


            }
        }
    }


    @Override
    protected void parseUsbResponse(String responseString) {
        // Runs the parent's USB handling first, then the shared table parser.
        super.parseUsbResponse(responseString);
        parseWiFiResponse(responseString);
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }


}
