/*
 * Applies a template line at global level rather than under an interface. It reuses the parent's
 * port validation and its check for command completed in the response.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * 
 * Global template apply
 *
 */
public class RequestApplyGlobalTemplate extends RequestApplyInterfaceTemplate {

	public RequestApplyGlobalTemplate(Request inputMessage,
			NetworkType networkType) {
		super(inputMessage, networkType);
	}

	/**
	 * The parameter shadows the field and is the one tested. USB sends the PARAM_INOBJECT text
	 * unchanged. Other links prefix /level/15/ and turn spaces into slashes, so a b c becomes
	 * /level/15/a/b/c, with no port, no slash escaping and no /CR. The text must be set for
	 * non-USB links, since replaceAll is called on it.
	 */
	@Override
	public String getRequestCommand(NetworkType mNetworkType) {
		String templateItem = (String) (mRequestMessage
				.getParam(RequestParam.PARAM_INOBJECT));
		if (mNetworkType != NetworkType.NETWORK_USB) {
			templateItem = "/level/15/"
					+ templateItem.replaceAll(" ", "/");
		}
		return templateItem;
	}
	
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_GLOBAL_TEMPLATE_APPLY;
	}
	
	@Override
	public UsbAttributes.TerminalMode getTerminalMode() {
		return UsbAttributes.TerminalMode.CONFIG;
	}
}
