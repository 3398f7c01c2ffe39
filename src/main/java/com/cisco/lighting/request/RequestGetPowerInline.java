/*
 * Sends "show power inline police" (USB) or its exec URL (Wi-Fi) and reads two parts of the reply
 * into the current switch. The power totals become the "Available:", "Used:" and "Remaining:"
 * params, and each endpoint gets its power state and allocation from the interface table. USB
 * replies run the base USB handling and then the same parser as Wi-Fi. Endpoints must already be
 * in mCurrentSwitch's endpoint list, since none are created here.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

/**
 * Request to fetch Power Inline
 */
public class RequestGetPowerInline extends AbstractRequest {

	/**
	 *
	 * @param inputMessage parameters of request
     * @param networkType type of network (WiFi or Usb).
	 */
	public RequestGetPowerInline(Request inputMessage, NetworkType networkType) {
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
	public String getRequestCommand(NetworkType networkType) {
        return networkType == NetworkType.NETWORK_USB ? "show power inline police" : "/level/15/exec/-/show/power/inline/police/CR";
    }

	@Override
	protected void parseWiFiResponse(String responseString) {

        try {
            // Two layouts of totals are handled: labelled "Available:" values, or, when that label
            // is absent, a table between "Module" and "Interface" whose last row holds the three
            // numbers as tokens 1 to 3.
            int start_index = responseString.indexOf("Available:");

            if (start_index == -1) {
                start_index = responseString.indexOf("Module");
                int end_index = responseString.indexOf("Interface");

                String str = responseString.substring(start_index, end_index);

                String[] powerDetailsStrings = UtilityManager.split(str, "\n");

                String[] powerAvailableUsedRemaining = UtilityManager.split(powerDetailsStrings[powerDetailsStrings.length - 1], " ");

                mCurrentSwitch.addParam("Available:", powerAvailableUsedRemaining[1]);
                mCurrentSwitch.addParam("Used:", powerAvailableUsedRemaining[2]);
                mCurrentSwitch.addParam("Remaining:", powerAvailableUsedRemaining[3]);
            } else {
                // Each labelled value runs from just after its label to the nearer of the next
                // space or line break and is then trimmed, so "Available:370.0(w)  Used:..."
                // yields "370.0(w)".
                start_index = responseString.indexOf("Available:") + "Available:".length();
                int end_index = Math.min(responseString.indexOf(" ", start_index), responseString.indexOf("\n", start_index));
                String str = responseString.substring(start_index, end_index);
                str = str.trim();
                mCurrentSwitch.addParam("Available:", str);

                start_index = responseString.indexOf("Used:") + "Used:".length();
                end_index = Math.min(responseString.indexOf(" ", start_index), responseString.indexOf("\n", start_index));
                str = responseString.substring(start_index, end_index);
                str = str.trim();
                mCurrentSwitch.addParam("Used:", str);

                start_index = responseString.indexOf("Remaining:") + "Remaining:".length();
                end_index = Math.min(responseString.indexOf(" ", start_index), responseString.indexOf("\n", start_index));
                str = responseString.substring(start_index, end_index);
                str = str.trim();
                mCurrentSwitch.addParam("Remaining:", str);
            }
        } catch (Exception e){
            // A failure while reading the totals is printed and passed over, so the interface
            // table below is still parsed.
            e.printStackTrace();
        }


        // Parse Interfaces
        int start_index = responseString.indexOf("Interface");
        int end_index = responseString.indexOf("Total");

        // The interface table is the text from "Interface" up to "Total". This part sits outside
        // the try, so an exception here reaches the caller.
        String str = responseString.substring(start_index, end_index);
        str = str.trim();

        ArrayList<EndPoint> endpointList = mCurrentSwitch.getEndpointList();
        for (EndPoint endPoint : endpointList) {

            String port_id = (String) endPoint.getParam("Port_Id");

            // A row is found by the first occurrence of the endpoint's "Port_Id" in the table and
            // runs to the next line break; it is used only when both are found.
            start_index = str.indexOf(port_id);
            end_index = str.indexOf("\n", start_index);

            if (start_index != -1 && end_index != -1) {
                String subStr = str.substring(start_index, end_index);

                // Of the row's space-separated tokens, position 2 gives the state, mapped through
                // Node.getPowerState, and position 6 gives the allocation.
                String[] inlineParams = UtilityManager.split(subStr, " ");

                endPoint.addParam("power_state", Node.getPowerState(inlineParams[2]));
                endPoint.addParam("power_alloc", inlineParams[6]);

            }
        }
	}

	@Override
	protected void parseUsbResponse(String responseString) {
		super.parseUsbResponse(responseString);
		parseWiFiResponse(responseString);
	}

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SHOW_POWER_INLINE_POLICE;
    }
}
