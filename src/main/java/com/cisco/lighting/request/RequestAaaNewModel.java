/*
 * Sends the fixed command aaa new-model in CONFIG terminal mode, with USB sending the text as is.
 * The response body is not inspected beyond the CSRF token the base class extracts.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * 
 * Request implementation for aaa new-model
 *
 */
public class RequestAaaNewModel extends AbstractConfigRequest {

	public RequestAaaNewModel(Request inputMessage, NetworkType networkType) {
		super(inputMessage, networkType);
	}

	@Override
	protected String getBaseCommand() {
		return "aaa new-model";
	}
	
	/**
	 * Turning off the CR suffix makes the non-USB path /level/15/configure/-/aaa/new-model, with
	 * no trailing /CR.
	 */
	@Override
	protected boolean isCRRequired() {
		return false;
	}
	
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_TYPE_AAA_NEW_MODEL;
	}
	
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
