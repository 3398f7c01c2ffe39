/*
 * Sends the fixed command aaa authorization exec default local in CONFIG terminal mode. Over
 * non-USB links the base class builds
 * /level/15/configure/-/aaa/authorization/exec/default/local/CR.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * 
 * Request implementation for aaa authorization exec
 *
 */
public class RequestAaaAuthorization extends AbstractConfigRequest {

	public RequestAaaAuthorization(Request inputMessage, NetworkType networkType) {
		super(inputMessage, networkType);
	}

	@Override
	protected String getBaseCommand() {
		return "aaa authorization exec default local";
	}
	
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_TYPE_AAA_AUTHORIZATION;
	}
	
	/**
	 * Left empty because any CSRF token is extracted in parseResponse before this runs, and
	 * nothing else is read.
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
