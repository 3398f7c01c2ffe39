/*
 * Runs a cable TDR report for one port and attaches the parsed result to the matching endpoint of
 * mCurrentSwitch. getRequestCommand reads the port id from the request message into portId, and
 * parseTDRResponse later uses that field, so the command must be built before a reply is parsed.
 * Both transports find the table starting at "Interface" after "TDR test last run" and pass it to
 * the same column parser. A reply without that marker changes nothing.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.TDRResult;
import com.cisco.lighting.controller.model.TDRResultItem;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

/**
 * Request to fetch TDR results
 */
public class RequestGetTDRResults extends AbstractRequest {

    /**
     *
     * @param inputMessage parameters of request
     * @param networkType type of network (WiFi or Usb).
     */
    public RequestGetTDRResults(Request inputMessage, NetworkType networkType) {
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
    public String getRequestCommand(NetworkType type) {
        portId = (String) mRequestMessage.getParam(RequestParam.PARAM_PORT_ID);
        StringBuilder requestCommandBuilder;
        if (type == NetworkType.NETWORK_USB) {
            requestCommandBuilder = new StringBuilder("show cable-diagnostics tdr interface ");
            requestCommandBuilder.append(portId);
        } else {
            requestCommandBuilder = new StringBuilder("/level/15/exec/-/show/cable-diagnostics/tdr/interface/");
            // In the Wi-Fi URL each slash of the port id is prefixed with "%5c", so "Gi1/0/1"
            // becomes "Gi1%5c/0%5c/1".
            requestCommandBuilder.append(portId.replace("/","%5c/"));
        }
        return requestCommandBuilder.toString();
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

        int start_index = responseString.indexOf("TDR test last run");

        if (start_index != -1) {
            start_index = responseString.indexOf("Interface", start_index);
            // The Wi-Fi table ends at "</DL>", while the USB variant below keeps everything after
            // "Interface".
            int end_index = responseString.indexOf("</DL>", start_index);

            String str = responseString.substring(start_index, end_index);

            parseTDRResponse(str);
        }
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    protected void parseUsbResponse(String responseString) {

        super.parseUsbResponse(responseString);

        int start_index = responseString.indexOf("TDR test last run");

        if (start_index != -1) {
            start_index = responseString.indexOf("Interface", start_index);

            String str = responseString.substring(start_index);

            parseTDRResponse(str);
        }
    }

    private void parseTDRResponse(String tdrParamStrings) {

        ArrayList<EndPoint> endpointList = mCurrentSwitch.getEndpointList();

        String str = tdrParamStrings;

        String[] tdrStrings = str.split("\n");

        // Column boundaries come from the header line, one offset per name in
        // TDRResultItem.PARAMS. Each value is the text from its column's offset to the next
        // column's offset, and the last column runs to the end of the line.
        int[] indexes = UtilityManager.getIndexes(tdrStrings[0], TDRResultItem.PARAMS);

        TDRResult tdrResult = new TDRResult();
        String speed = null;

        ArrayList<TDRResultItem> tdrResultItems = new ArrayList<>();

        // Data starts at index 2, so the line right after the header is not parsed. A line shorter
        // than the last column's offset is skipped.
        for (int i = 2; i < tdrStrings.length; i++) {

            TDRResultItem tdrResultItem = new TDRResultItem();

            String line_str = tdrStrings[i];

            if (line_str.length() < indexes[indexes.length - 1])
                continue;

            for (int j = 0; j < TDRResultItem.PARAMS.length; j++) {

                String valueStr;
                if (j == TDRResultItem.PARAMS.length - 1) {
                    valueStr = line_str.substring(indexes[j]).trim();
                } else
                    valueStr = line_str.substring(indexes[j], indexes[j + 1]).trim();

                // Column 0 is dropped. Column 1 is kept as a single speed, which each row with a
                // non-empty value overwrites, so the last such row wins. The other columns go on
                // the item.
                if (j != 0) {
                    if (j == 1) {
                        if (!valueStr.isEmpty())
                            speed = valueStr;
                    } else
                        tdrResultItem.addParam(TDRResultItem.PARAMS[j], valueStr);
                }
            }

            // One item is added per kept row, even when all of its values are empty.
            tdrResultItems.add(tdrResultItem);
        }

        // The result carries the port id from the request, the last non-empty speed and every
        // item.
        tdrResult.setPortId(portId);
        tdrResult.setSpeed(speed);
        tdrResult.setResultItems(tdrResultItems);

        EndPoint endPoint = new EndPoint();
        endPoint.addParam("Port_Id", portId);
        // A probe EndPoint holding only "Port_Id" is looked up with indexOf, which compares
        // through EndPoint.equals; when no endpoint matches, the parsed result is dropped.
        int index = endpointList.indexOf(endPoint);
        if (index != -1) {
            EndPoint endPointToUpdate = endpointList.get(index);
            endPointToUpdate.setTDRResult(tdrResult);
        }
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_GET_TDR;
    }
}
