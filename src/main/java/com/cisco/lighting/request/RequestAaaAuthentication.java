/*
 * Sends the fixed command aaa authentication login default local in CONFIG terminal mode. Over
 * non-USB links the base class builds
 * /level/15/configure/-/aaa/authentication/login/default/local/CR.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * 
 * Request implementation for aaa authentication login
 *
 */
public class RequestAaaAuthentication extends AbstractConfigRequest {

	public RequestAaaAuthentication(Request inputMessage, NetworkType networkType) {
		super(inputMessage, networkType);
	}

	@Override
	protected String getBaseCommand() {
		return "aaa authentication login default local";
	}
	
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_TYPE_AAA_AUTHENTICATION;
	}
	
	/**
	 * Left empty because parseResponse has already taken any CSRF token before calling this, and
	 * no other result is checked.
	 */
	@Override
	protected void parseWiFiResponse(String responseString) {
		
	}

	@Override
	protected void parseUsbResponse(String responseString) {
		
	}

	@Override
	public UsbAttributes.TerminalMode getTerminalMode() {
		return UsbAttributes.TerminalMode.CONFIG;
	}
}
