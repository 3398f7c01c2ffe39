package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.NetworkType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 
 * Handles the base configuration request which sends post message to IOS.
 *
 */
public abstract class AbstractConfigRequest extends AbstractRequest {

	/**
	 * @param inputMessage
	 *            - request message
	 * @param networkType
	 *            - Network type
	 */
	public AbstractConfigRequest(Request inputMessage, NetworkType networkType) {
		super(inputMessage, networkType);
	}

	/**
	 * @param inputMessage
	 *            - request message
	 * @param networkType
	 *            - Network type
	 * @param isRequestMandatory
	 *            - isMandatory
	 */
	public AbstractConfigRequest(Request inputMessage, NetworkType networkType,
			boolean isRequestMandatory) {
		super(inputMessage, networkType, isRequestMandatory);
	}

	/**
	 * Returns hidden command
	 * 
	 * @return - command as string
	 */
	protected String getHiddenCommand() {
		// By default the hidden command equals the base command, so a subclass only has to supply
		// getBaseCommand.
		return getBaseCommand();
	}

	/**
	 * Over USB the base command is sent as typed. Otherwise it becomes a URL path with spaces
	 * turned into slashes: "aaa authentication login default local" gives
	 * "/level/15/configure/-/aaa/authentication/login/default/local/CR".
	 */
	@Override
	public String getRequestCommand(NetworkType connectionType) {
		String command;
		if (connectionType == NetworkType.NETWORK_USB)
			command = getBaseCommand();
		else
			command = "/level/15/configure/-/"
					+ getBaseCommand().replaceAll("[ ]", "/")
					+ (isCRRequired() ? "/CR" : "");
		return command;
	}

	/**
	 * Override this method to enable / suppress 'CR'
	 * 
	 * @return - TRUE/FALSE
	 */
	protected boolean isCRRequired() {
		return true;
	}

	/**
	 * Returns complete command
	 * 
	 * @return - command as string
	 */
	protected String getCommand() {
		// Subclasses override this to supply a full command. encode leaves a null value unchanged.
		return null;
	}

	/**
	 * Returns command url
	 * 
	 * @return - command url as string
	 */
	protected String getCommandUrl() {
		return "/level/15/configure/-";
	}

	/**
	 * Builds a form-encoded POST body. Every value except the fixed CMD=CR pair goes through
	 * encode, so spaces and slashes inside commands are escaped.
	 */
	@Override
	public String getBuildBody() {
		StringBuilder builder = new StringBuilder()
				.append("command=")
				.append(encode(getCommand())).append("&")
				.append("command_url=")
				.append(encode(getCommandUrl())).append("&")
				.append("hidden_command=")
				.append(encode(getHiddenCommand())).append("&")
				.append("CMD=CR&")
				.append("csrf_token=")
				.append(encode(mRequestMessage.getCsrfToken()));
		return builder.toString();

	}

	/**
	 * Encode the given param to url encoded value
	 * 
	 * @param param
	 *            - param to be encoded
	 * @return - url encoded value of param
	 */
	protected String encode(String param) {
		// Null and empty values are returned as they are. If UTF-8 were unsupported, the raw value
		// would be returned.
		if (!TextUtils.isEmpty(param)) {
			try {
				param = URLEncoder.encode(param, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return param;
	}

	/**
	 * A missing or empty token selects 1000, so a fresh Request always fetches a token first.
	 */
	@Override
	public int getMethod() {
		// 1000: fetch a csrf token first, 1001: send the request
		if (TextUtils.isEmpty(mRequestMessage.getCsrfToken())) {
			return RequestConstant.REQUEST_GET;
		} else {
			return RequestConstant.REQUEST_POST;
		}
	}

	/**
	 * Override this method which returns base command - show version /
	 * property-activate Can handle multi-line commands
	 * 
	 * @return - command as string
	 */
	protected abstract String getBaseCommand();

}
