/*
 * Reads the switch's DHCP binding table and stores each known endpoint's IP address in that
 * endpoint's params under "IP address". Both parsers find the table by its "IP address" header and
 * hand a start and end window to parseResponse. The WiFi window ends at the next "<", and the USB
 * window ends at the last newline. parseResponse removes dots from both the table and each
 * endpoint's MAC_Address so that they compare as plain characters, then takes the first field of
 * the matching line as the IP.
 */
package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * Class represents the request which gets the mapping of IP address to MAC address
 */
public class RequestGetIPBinding extends AbstractRequest {
    private static final String TAG = "RequestGetIPBinding - ";

	public RequestGetIPBinding(Request message, NetworkType networkType) {
		super(message, networkType);
	}

	public RequestGetIPBinding(Request message, NetworkType networkType, boolean isRequestMandatory) {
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
		return (networkType == NetworkType.NETWORK_USB)?"show ip dhcp binding":"/level/15/exec/-/show/ip/dhcp/binding/CR";
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getRequestType()
	 */
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_SHOW_IP_DHCP_BINDING;
	}

	@Override
	protected void parseWiFiResponse(String responseString) {
		int start = responseString.indexOf("IP address");
		// Searching from start finds the first tag after the table; when the header is absent
		// start is -1, and indexOf then searches from the beginning.
		int end = responseString.indexOf("<", start);
        parseResponse(responseString, start, end);
	}

	@Override
	protected void parseUsbResponse(String responseString) {
		// The base class's USB handling runs before this table parse.
		super.parseUsbResponse(responseString);
        int start = responseString.indexOf("IP address");
		int end = responseString.lastIndexOf("\n");
        parseResponse(responseString, start, end);
	}

	private void parseResponse(String responseString, int start, int end) {
		// Any exception, for example from substring when the header was not found and start is -1,
		// is logged, and endpoints not yet reached keep their earlier params.
		try {
			String target = responseString.substring(start, end).trim();
			String dummyTarget = target.replaceAll("[.]", "");
			for (EndPoint endPoint : mCurrentSwitch.getEndpointList()) {
				String macAddress = (String) endPoint.getParam("MAC_Address");

				if (!TextUtils.isEmpty(macAddress)) {
					String dummyMacAddress = macAddress.replaceAll("[.]", "");

					int startMacIndex = dummyTarget.indexOf(dummyMacAddress);
					// The slice begins with the "IP address" header, so a real row never matches
					// at position 0; the > 0 test relies on that.
					if (startMacIndex > 0) {
						// Stripping keeps the line breaks, so the match is on the same line of the
						// original table; the IP is that line's text up to its first space.
						String line = target.split("\n")[dummyTarget.substring(0, startMacIndex).split("\n", -1).length - 1].trim();
						String ipAddress = line.substring(0, line.indexOf(" ")).trim();
						endPoint.addParam("IP address", ipAddress);
					}
				}
			}

		} catch (Exception e) {
			Config.error(TAG, "parseWiFiResponse ", e);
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
