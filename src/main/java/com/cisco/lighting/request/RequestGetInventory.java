/*
 * Reads the switch's inventory output and stores the first line containing "PID", from "PID" to
 * the end of that line and trimmed, as the switch uid via setmUid. WiFi and USB responses share
 * parseResponse; USB first runs the base class's USB handling. If "PID" or a following newline is
 * missing, substring throws, and the message status becomes a parsing error instead.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * Class represents the request which gets the serial by trimming Inventory data
 */
public class RequestGetInventory extends AbstractRequest {

	public RequestGetInventory(Request message, NetworkType networkType) {
		super(message, networkType);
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
		return (networkType == NetworkType.NETWORK_USB)?"show inventory":"/level/15/exec/-/sh/inventory/CR";
	}

	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_TYPE_GET_INVENTORY;
	}

	@Override
	protected void parseWiFiResponse(String responseString) {
		parseResponse(responseString);
	}

	@Override
	protected void parseUsbResponse(String responseString) {
		super.parseUsbResponse(responseString);
		parseResponse(responseString);
	}

	private void parseResponse(String responseString) {
		try {
			int start = responseString.indexOf("PID");
			int end = responseString.indexOf("\n", start);

			// For a line "PID: AB-123 , VID: V01" the whole trimmed text from "PID" onward is
			// stored, not just the value after the label.
			String tempUId = responseString.substring(start, end).trim();
			mCurrentSwitch.setmUid(tempUId);

		} catch (Exception e) {
			mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
		}
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getTerminalMode()
	 */
	@Override
	public UsbAttributes.TerminalMode getTerminalMode() {
		return UsbAttributes.TerminalMode.ENABLE;
	}

}
