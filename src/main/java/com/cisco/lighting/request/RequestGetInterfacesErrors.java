package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

/**
 * Class represents the request which gets the list of interfaces with errors
 */
public class RequestGetInterfacesErrors extends AbstractRequest {

	public RequestGetInterfacesErrors(Request message, NetworkType networkType) {
		super(message, networkType);
	}

	public RequestGetInterfacesErrors(Request message, NetworkType networkType, boolean isRequestMandatory) {
		super(message, networkType, isRequestMandatory);
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getBuildBody()
	 */
	@Override
	public String getBuildBody() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getMethod()
	 */
	@Override
	public int getMethod() {
		return RequestConstant.REQUEST_GET;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getRequestCommand(NetworkType)
	 */
	@Override
	public String getRequestCommand(NetworkType networkType) {
		return (networkType == NetworkType.NETWORK_USB)?"show interfaces counters errors":"/level/15/exec/-/show/interfaces/counters/errors/CR";
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getRequestType()
	 */
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_SHOW_INTERFACES_ERRORS;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#parseWiFiResponse(java.lang.String)
	 */
	@Override
	protected void parseWiFiResponse(String responseString) {
		int end = responseString.indexOf("</DL>");
        // The Wi-Fi response ends at the "</DL>" tag.
        parseResponse(responseString, end);
	}

	/**
	 * Util method to fetch errors per interface
	 * @param responseString
	 * @param endIndex
	 */
	private void parseResponse(String responseString, int endIndex) {
		ArrayList<EndPoint> endpointsList = mCurrentSwitch
				.getEndpointList();
        String portString = "Port";

		// count the "Port" header occurrences to know how many tables there are
		String temp = responseString;
		temp = temp.replaceAll(portString, "");
		int diff = responseString.length() - temp.length();
		// Every "Port" occurrence counts. Two headers remove 8 characters, and 8 / 4 gives 2
		// tables.
		String[] targets = new String[diff / portString.length()];
		int index = 0;
		for (int j = 0; j < targets.length; j++) {

			String target;
			// The last table runs from its "Port" header to endIndex. Every other table spans from
			// one "Port" header to the next.
			if (j == targets.length - 1) {
				index = responseString.indexOf(portString, index);
				target = responseString.substring(index, endIndex)
						.trim();
			} else {
				index = responseString.indexOf(portString, index);
				int next = responseString.indexOf(portString, index
                        + portString.length());
				target = responseString.substring(index, next).trim();
				// Carried forward so the next iteration searches from the header after this one.
				index = next;
			}
			fetchErrors(endpointsList, target);
		}

	}

	/**
	 * Util method to fetch the errors in specific interface
	 * @param endpointList
	 * @param target
	 */
	private void fetchErrors(ArrayList<EndPoint> endpointList, String target) {

		String[] tempTokens = UtilityManager.split(target, "\n");

		// The header line gives the column names; names[k] labels the counter errors[k] in every
		// row.
		String[] names = UtilityManager.split(tempTokens[0], " ");

		for (int i = 1; i < tempTokens.length; i++) {
			String[] errors = UtilityManager.split(tempTokens[i], " ");
			EndPoint endPoint = new EndPoint();
			endPoint.addParam("Port_Id", errors[0]);
			// The probe holds only Port_Id, so this lookup depends on EndPoint equality matching
			// on that field.
			int orignalIndex = endpointList.indexOf(endPoint);
			if (orignalIndex != -1) {
				EndPoint endPoint2 = endpointList.get(orignalIndex);
				// status 1: connected
				if (endPoint2.getConnectedStatus() != 1) {
					ArrayList<String> errorList = endPoint2.getErrorList();
					for (int k = 1; k < errors.length; k++) {
						// Any counter other than "0" adds its column name once, so the same error
						// in a later table is not duplicated.
						if (!TextUtils.equals(errors[k], "0") && !errorList.contains(names[k]))
							errorList.add(names[k]);
					}
				}
			}
		}

	}

	@Override
	protected void parseUsbResponse(String responseString) {
		super.parseUsbResponse(responseString);
		// USB output ends at the last line break of the trimmed text, dropping the final line.
		int end = responseString.trim().lastIndexOf("\n");
		parseResponse(responseString, end);
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getTerminalMode()
	 */
	@Override
	public UsbAttributes.TerminalMode getTerminalMode() {
		return UsbAttributes.TerminalMode.ENABLE;
	}

}
