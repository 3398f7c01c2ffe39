package com.cisco.lighting.request;

import android.content.Context;
import android.text.TextUtils;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.manager.wireless.Url;

/**
 * Abstract class which provides base implementation for all the requests
 * (including transport.)
 *
 */
public abstract class AbstractRequest implements RequestConstant {
	/**
	 * This default keeps mRequestMessage non-null when a constructor receives null.
	 */
	protected Request mRequestMessage = new Request();
	protected String portId;
	protected IHttpClient.Protocol mIdentifier = IHttpClient.PROTOCOL_IDENTIFIER;

	protected MessageStatus mMessageStatus;
	protected Switch mCurrentSwitch;
	protected Context mContext; // Required to check the login status.
	protected boolean isRequestMandatory;
	protected NetworkType mNetworkType;

	/**
	 * Returns current instance of AbstractRequest. It contains all the
	 * necessary details about the request.
	 * 
	 * @param inputMessage
	 *            - request message
	 * @param networkType
	 *            - Network type
	 */
	public AbstractRequest(Request inputMessage, NetworkType networkType) {
		// A null message keeps the empty Request from the field initializer, so getParam can still
		// be called on it.
		if (inputMessage != null) {
			mRequestMessage = inputMessage;
		}
		mNetworkType = networkType;
		// This constructor always marks the request as mandatory.
		isRequestMandatory = true;
	}

	/**
	 * Returns current instance of AbstractRequest. It contains all the
	 * necessary details about the request.
	 * 
	 * @param inputMessage
	 *            - request message
	 * @param networkType
	 *            - Network type
	 * @param isRequestMandatory
	 *            - mandatory or not
	 */
	public AbstractRequest(Request inputMessage, NetworkType networkType,
			boolean isRequestMandatory) {
		if (inputMessage != null) {
			mRequestMessage = inputMessage;
		}
		mNetworkType = networkType;
		this.isRequestMandatory = isRequestMandatory;
	}

	/**
	 * Return base end point. Eg: 192.168.2.3
	 * 
	 * @return - base endpoint without scope.
	 */
	public String getBaseEndPoint() {
		// setInputSwitch must be called first, because mCurrentSwitch starts as null.
		return mCurrentSwitch.getEndPoint();
	}

	/**
	 * Returns the scope id for current switch
	 * 
	 * @return - scope id
	 */
	public int getBaseEndPointScopeId() {
		return mCurrentSwitch.getEndpointScopeId();
	}

	/**
	 * Returns the current message status.
	 * 
	 * Refer {@link MessageStatus}
	 * 
	 * @return current message status.
	 */
	public MessageStatus getMessageStatus() {
		return mMessageStatus;
	}

	/**
	 * Set the current MessageStatus.
	 * 
	 * Refer {@link MessageStatus}
	 * 
	 * @param status
	 *            - Message status
	 */
	public void setMessageStatus(MessageStatus status) {
		this.mMessageStatus = status;
	}

	/**
	 * Returns true if validation succeeds; will return false otherwise.
	 * 
	 * Validation can be skipped and default TRUE can be returned via overriding
	 * this method.
	 * 
	 * @return - previously said
	 */
	public boolean validateInput() {
		return true;
	}

	/**
	 * Returns the IOS class specific request.
	 * 
	 * Refer: {@link Request}
	 * 
	 * @return Request - this is class specific
	 */
	public Request getRequestMessage() {
		return mRequestMessage;
	}

	/**
	 * Returns the Url that contains the complete information about a request.
	 * It is the responsibility of this method to return Url, including basic
	 * setup
	 * 
	 * @return - Url
	 */
	public Url getServiceUrl() {
		// Only Wi-Fi and Bluetooth build a Url. USB and any other type return null, so callers
		// must handle null.
		Url serviceUrl = null;
		switch (mNetworkType) {
		case NETWORK_WIFI:
		case NETWORK_BLUETOOTH:
			serviceUrl = new Url(getIdentifier(), getBaseEndPoint(),
					getBaseEndPointScopeId(), getRequestCommand(mNetworkType));
			break;

		default:
			break;
		}
		return serviceUrl;
	}

	/**
	 * Returns the Url identifier {@link IHttpClient.Protocol}
	 * 
	 * @return identifier
	 */
	protected IHttpClient.Protocol getIdentifier() {
		return mIdentifier;
	}

	/**
	 * Set the identifier for current request.
	 * 
	 * @param identifierValue
	 *            - identifier
	 */
	public void setIdentifier(IHttpClient.Protocol identifierValue) {
		mIdentifier = identifierValue;
	}

	/**
	 * Returns the current request type for ios.
	 * 
	 * Refer {@link RequestType}
	 * 
	 * @return - current request type
	 */
	public abstract RequestType getRequestType();

	/**
	 * Returns the body that used for building POST message
	 * 
	 * @return - body message
	 */
	public abstract String getBuildBody();

	/**
	 * Returns the request command for the given network type.
	 * 
	 * @param networkType
	 *            - Network type
	 * @return - command as string
	 */
	public abstract String getRequestCommand(NetworkType networkType);

	/**
	 * Method that used for parsing purpose.
	 * 
	 * @param responseStream
	 *            - response
	 * @return - true - if response can be parsed and further required operation
	 *         should be processed.
	 */
	public boolean hasResponseToParse(Response<String> responseStream) {
		// Returns true only when the status is STATUS_OK and the response text is non-empty. A
		// null stream gives false.
		boolean isResponse = false;
		if (responseStream != null
				&& (getMessageStatus() == MessageStatus.STATUS_OK && !TextUtils
						.isEmpty(responseStream.getResponse()))) {
			isResponse = true;
		}
		return isResponse;
	}

	/**
	 * Method that used for parsing purpose.
	 * 
	 * @param responseStream
	 *            - response
	 */
	public void parseResponse(Response<String> responseStream) {

		// Wi-Fi and Bluetooth responses are scanned for a CSRF token and then passed to
		// parseWiFiResponse, even when empty. USB responses skip token extraction.
		switch (mNetworkType) {
		case NETWORK_WIFI:
		case NETWORK_BLUETOOTH:
			if (!TextUtils.isEmpty(responseStream.getResponse())) {
				final String VALUE_IDENTIFIER = "VALUE=\"";
				final String ENDTAG_IDENTIFIER = "\">";
				final String TOKEN_IDENTIFIER = "csrf_token";

				String response = responseStream.getResponse();
				// The token is the text between the first VALUE=" after "csrf_token" and the next
				// ">: name="csrf_token" VALUE="abc"> yields abc. Matching is case-sensitive.
				int tokenIndex = response.indexOf(TOKEN_IDENTIFIER);
				if (tokenIndex >= 0) {
					int startIndex = response
							.indexOf(VALUE_IDENTIFIER, tokenIndex);
					int endIndex = startIndex < 0 ? -1 : response.indexOf(
							ENDTAG_IDENTIFIER, startIndex);
					// The start is moved past VALUE=" only after endIndex is found, so the search
					// for "> begins at the VALUE marker itself.
					if (endIndex >= 0) {
						startIndex += VALUE_IDENTIFIER.length();
						String token = response.substring(startIndex, endIndex);
						responseStream.setCsrfToken(token);
					}
				}
			}
			parseWiFiResponse(responseStream.getResponse());
			break;
		case NETWORK_USB:
			parseUsbResponse(responseStream.getResponse());
			break;

		default:
			break;
		}
	}

	protected abstract void parseWiFiResponse(String responseString);

	/**
	 * Does nothing by default. Requests that read USB output override it.
	 */
	protected void parseUsbResponse(String responseString) {

	}

	/**
	 * Returns the switch information to persist on database.
	 * 
	 * @return - switch instance
	 */
	public Switch saveResponse() {
		return mCurrentSwitch;
	}

	/**
	 * To set the context before processing requests
	 * 
	 * @param context
	 *            - Application context
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns the HTTP method type.
	 * 
	 * @return - method type
	 */
	public abstract int getMethod();

	/**
	 * To set the switch information. Switch information is built by comparing
	 * the old switch with current request.
	 * 
	 * @param inSwitch
	 *            - Switch instance
	 */
	public void setInputSwitch(Switch inSwitch) {
		mCurrentSwitch = inSwitch;
	}

	/**
	 * Returns the port information for current request.
	 * 
	 * @return - port id
	 */
	public String getPortId() {
		return portId;
	}

	/**
	 * Returns request dependency
	 * 
	 * @return - TRUE if request is dependent, FALSE otherwise
	 */
	public boolean isRequestMandatory() {
		return isRequestMandatory;
	}

	/**
	 * Designed to process delay request -> waits for the request's delay
	 * 
	 * @return - true: if delay request found false: otherwise
	 */
	public boolean processDelayRequest() {
		// Sleeps on the calling thread for getDelay() milliseconds, but only when this request
		// implements RequestDelay. An interrupt ends the wait early and the thread's interrupt
		// flag is set again.
		boolean isDelayInvoked = false;
		if (this instanceof RequestDelay) {
			isDelayInvoked = true;
			RequestDelay delayRequest = (RequestDelay) this;
			int delay = delayRequest.getDelay();
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return isDelayInvoked;
	}

	public abstract UsbAttributes.TerminalMode getTerminalMode();

	/**
	 * Returns {@link NetworkType}
	 * 
	 * @return - network type
	 */
	public NetworkType getNetworkType() {
		return mNetworkType;
	}
}
