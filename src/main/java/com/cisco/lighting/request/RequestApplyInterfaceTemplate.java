package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * Apply required template for the given port
 *
 */
public class RequestApplyInterfaceTemplate extends AbstractConfigRequest {
	/**
	 * Set in getRequestCommand and reused by parseWiFiResponse as the error text, so the command
	 * must be built before the response is parsed.
	 */
	private String templateItem;

	/**
	 * Returns current instance of RequestApplyInterfaceTemplate. It contains
	 * all the necessary details about the request.
	 * 
	 * @param inputMessage
	 *            - request message
	 * @param networkType
	 *            - Network type
	 */
	public RequestApplyInterfaceTemplate(Request inputMessage,
			NetworkType networkType) {
		super(inputMessage, networkType);
	}

	@Override
	protected String getBaseCommand() {
		return (String) (mRequestMessage.getParam(RequestParam.PARAM_INOBJECT));
	}

	@Override
	protected String getCommandUrl() {
		// Slashes in the port are backslash-escaped so the port stays one path segment: "Gi1/0/1"
		// gives "Gi1\/0\/1".
		portId = (String) (mRequestMessage
				.getParam(RequestParam.PARAM_PORT_ID));
		return "/level/15/interface/" + portId.replace("/", "\\/") + "/-";
	}

	@Override
	public boolean validateInput() {
		// Also caches portId. A missing or empty port fails validation.
		portId = (String) mRequestMessage.getParam(RequestParam.PARAM_PORT_ID);
		return !(TextUtils.isEmpty(portId));
	}

	@Override
	public String getRequestCommand(NetworkType mNetworkType) {
		templateItem = (String) (mRequestMessage
				.getParam(RequestParam.PARAM_INOBJECT));
		portId = (String) (mRequestMessage
				.getParam(RequestParam.PARAM_PORT_ID));
		String requestCommand;
		if (mNetworkType == NetworkType.NETWORK_USB) {
			requestCommand = templateItem;
		} else {
			// Here the backslash is percent-encoded because the text becomes a URL path: "Gi1/0/1"
			// gives "Gi1%5c/0%5c/1".
			String escapedPortId = portId.replace("/", "%5c/");
			// Tabs and line breaks become spaces, and the spaces then become path separators. Port
			// Fa1 with "power inline\nno shutdown" gives
			// "/level/15/interface/Fa1/-/power/inline/no/shutdown/CR".
			templateItem = templateItem.replaceAll("[\\t\\n\\r]", " ");
			// Slashes in the text are escaped as in the port id, so they do not split words.
			templateItem = templateItem.replace("/", "%5c/");
			requestCommand = "/level/15/interface/" + escapedPortId + "/-/"
					+ templateItem.replaceAll(" ", "/") + "/CR";
		}
		return requestCommand;
	}
	
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_INTERFACE_TEMPLATE_APPLY;
	}
	
	@Override
	protected void parseWiFiResponse(String responseString) {
		// Check for response -> Command Completed
		super.parseUsbResponse(responseString);
		// Success is recognised only by the lowercase text "command completed". Any other response
		// marks a parsing error and records the template as the error string.
		if (!responseString.contains("command completed")) {
			mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
			mRequestMessage.addParam(RequestParam.PARAM_ERROR_STRING,
					templateItem);
		}
	}
	
	@Override
	protected void parseUsbResponse(String responseString) {

	}

	@Override
	public UsbAttributes.TerminalMode getTerminalMode() {
		return UsbAttributes.TerminalMode.CONFIG_INTERFACE;
	}
}
