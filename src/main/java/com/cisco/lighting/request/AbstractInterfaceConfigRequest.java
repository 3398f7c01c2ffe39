package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;

/**
 * Handles the interface based configuration request which sends post message to
 * IOS.
 *
 */
public abstract class AbstractInterfaceConfigRequest extends
		AbstractConfigRequest {

	/**
	 * @param inputMessage
	 *            - request message
	 * @param networkType
	 *            - Network type
	 */
	public AbstractInterfaceConfigRequest(Request inputMessage,
			NetworkType networkType) {
		super(inputMessage, networkType);
	}

	/**
	 * @param inputMessage
	 *            - request message
	 * @param networkType
	 *            - Network type
	 * @param isMandatoryRequest
	 *            - isMandatory
	 */
	public AbstractInterfaceConfigRequest(Request inputMessage,
			NetworkType networkType, boolean isMandatoryRequest) {
		super(inputMessage, networkType, isMandatoryRequest);
	}

	/**
	 * Targets interface mode instead of global configure mode: port "Fa1" gives
	 * "/level/15/interface/Fa1/-". The port text is inserted as is.
	 */
	@Override
	protected String getCommandUrl() {
		return "/level/15/interface/" + getInterfacePortNumber() + "/-";
	}

	/**
	 * Return interface port number 'Fa1'
	 * 
	 * @return port number
	 */
	protected abstract String getInterfacePortNumber();
}
