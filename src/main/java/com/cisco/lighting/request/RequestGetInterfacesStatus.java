/*
 * Rebuilds the switch's endpoint list from the interface status table. The port count is the last
 * number in the switch model string, and exactly that many data rows are read. Rows are the lines
 * between the first "Port " header and the end marker, with blank lines and header lines dropped.
 * Each row becomes an endpoint with Port_Id plus status, VLAN, duplex, speed and type stored under
 * EndPoint.mParam1 keys 1 to 5. If the switch already has endpoints, one whose keepCache() is true
 * is reused after clearContents(status); otherwise a new EndPoint is made, and the resulting list
 * replaces the old one.
 */
package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

/**
 * Class represents the request which gets the status list of all interfaces with name
 */
public class RequestGetInterfacesStatus extends AbstractRequest {

	public RequestGetInterfacesStatus(Request message, NetworkType networkType) {
		super(message, networkType);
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
		return (networkType == NetworkType.NETWORK_USB)?
				"show interfaces status" : "/level/15/exec/-/show/interfaces/status/CR";
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getRequestType()
	 */
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_SHOW_INTERFACES_STATUS;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#parseWiFiResponse(java.lang.String)
	 */
	@Override
	protected void parseWiFiResponse(String responseString) {
		String tempPortString = "Port ";
		int start = responseString.indexOf(tempPortString);
		// The search for "</DL>" begins at the header, so a tag earlier in the page is not taken
		// as the end.
		int end = responseString.indexOf("</DL>", start);
        parseResponse(responseString, start, end, tempPortString);
	}

	@Override
	protected void parseUsbResponse(String responseString) {
		super.parseUsbResponse(responseString);
        String tempPortString = "Port ";
        int start = responseString.indexOf(tempPortString);
		int end = responseString.lastIndexOf("\n");
        parseResponse(responseString, start, end, tempPortString);
	}

	private void parseResponse(String responseString, int start, int end, String tempPortString) {
		ArrayList<EndPoint> endpointList = new ArrayList<EndPoint>();

		boolean firstTime = false;
		ArrayList<EndPoint> originalList = mCurrentSwitch
				.getEndpointList();
		if (originalList == null || originalList.isEmpty()) {
			firstTime = true;
		}

		String tempModel = mCurrentSwitch.getSwitchModel();
		// Each run of non-digits becomes "-", so a model "AB-1234-24" turns into "-1234-24", its
		// last token is "24", and 24 rows are read.
		tempModel = tempModel.replaceAll("[^0-9]+", "-");
		String[] tempModelTokens = UtilityManager.split(tempModel, "-");
		tempModel = tempModelTokens[tempModelTokens.length - 1];
		int maxPortNo = Integer.parseInt(tempModel);

		String target = responseString.substring(start, end).trim();

		String[] tempTokens1 = target.split("\n");

		ArrayList<String> tempTokens = new ArrayList<String>();
		for (String string : tempTokens1) {
			string = string.trim();
			// Lines starting with "Port " are headers, so a repeated header in the output is
			// dropped along with blank lines.
			if (!TextUtils.isEmpty(string) && !string.startsWith(tempPortString))
				tempTokens.add(string);

		}
		String[] tempTokens2 = new String[tempTokens.size()];
		tempTokens1 = tempTokens.toArray(tempTokens2);

		mCurrentSwitch.addParam("Ports", tempModel);

		// Rows are consumed strictly in order up to maxPortNo; rows after that count are ignored,
		// and fewer rows than the count makes the array access throw.
		for (int j = 0; j < maxPortNo; j++) {
			String target2 = tempTokens1[j];
			// parsing the string
			int k = 0;
			String[] eachToken = UtilityManager.split(target2, " ");
			String port_Id = eachToken[k++];
			// A 7-token row is taken to carry a one-word Name after the port, which is skipped.
			// For example, "Gi1/0/1 lamp connected 1 a-full a-100 10/100BaseTX" yields status
			// "connected"; with 6 tokens the status follows the port directly.
			if (eachToken.length == 7) {
				k++;
			}
			int status = Node.getStatus(eachToken[k++]);
			String vlan = eachToken[k++];
			String duplex = eachToken[k++];
			String speed = eachToken[k++];
			String type = eachToken[k++];

			EndPoint actualEndpoint;
			if (!firstTime) {
				EndPoint tempEndPoint = new EndPoint();
				tempEndPoint.addParam("Port_Id", port_Id);

				int index = originalList.indexOf(tempEndPoint);
				// On a later run, each parsed port must already be in the old list, because an
				// index of -1 makes get throw.
				EndPoint tempEndPoint1 = originalList.get(index);
				if (tempEndPoint1.keepCache()) {
					actualEndpoint = originalList.get(index);
					// A kept endpoint is reset with the new status before its fields are written
					// again below.
					actualEndpoint.clearContents(status);
				} else
					actualEndpoint = new EndPoint();
			} else {
				actualEndpoint = new EndPoint();
			}
			actualEndpoint.addParam("Port_Id", port_Id);
			actualEndpoint.addParam(EndPoint.mParam1[1], status);
			actualEndpoint.addParam(EndPoint.mParam1[2], vlan);
			actualEndpoint.addParam(EndPoint.mParam1[3], duplex);
			actualEndpoint.addParam(EndPoint.mParam1[4], speed);
			actualEndpoint.addParam(EndPoint.mParam1[5], type);

			endpointList.add(actualEndpoint);
		}

		// Endpoints not kept through keepCache start fresh, so their earlier params do not carry
		// over into the new list.
		mCurrentSwitch.setEndpointList(endpointList);
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getTerminalMode()
	 */
	@Override
	public UsbAttributes.TerminalMode getTerminalMode() {
		return UsbAttributes.TerminalMode.ENABLE;
	}

}
