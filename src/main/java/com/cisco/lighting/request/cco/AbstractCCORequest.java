package com.cisco.lighting.request.cco;

import android.content.Context;

import com.cisco.lighting.controller.model.CCOContent;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.RequestType;

import java.util.Map;

/**
 * Abstract class for all CCO requests
 */
public abstract class AbstractCCORequest implements RequestConstant {
    /** Flag to indicate whether request is mandatory or not */
    protected boolean isRequestMandatory;

    /** Status of the request */
    protected MessageStatus mMessageStatus;

    /**
     * Tells the network type of the request
     */
    protected NetworkType mNetworkType;

    /** Android Context */
    protected Context mContext;

    protected MessageType messageType;

    /**
     * Null until setInput is called. Subclasses dereference it in getRequestCommand, getBody and
     * parseResponse, so setInput must be called before any of them.
     */
    protected CCOContent ccoContent;

    /**
     * Constructor
     * @param networkType Tells the network type of the request
     */
    public AbstractCCORequest(NetworkType networkType) {
        mNetworkType = networkType;
        // By default all request should be mandatory
        isRequestMandatory = true;
    }

    /**
     * Constructor
     * @param networkType Tells the network type of the request
     * @param isRequestMandatory Tells whether it is mandatory request or not
     */
    public AbstractCCORequest(NetworkType networkType,
            boolean isRequestMandatory) {
        mNetworkType = networkType;
        this.isRequestMandatory = isRequestMandatory;
    }

    /**
     * Configure input for this request.
     * @param ccoContent input object required for the given request
     */
    public void setInput(CCOContent ccoContent) {
        this.ccoContent = ccoContent;
    }

    /**
     * After configuring input for this request there should be a way to check
     * whether its valid or not.
     * @return true if input is valid
     */
    public boolean validateInput() {
        // Default validation passed
        return true;
    }

    /**
     * Subclasses return a bare host such as "api.cisco.com"; the scheme comes separately from
     * getProtocol.
     */
    public abstract String getBaseUrl();

    public abstract IHttpClient.Protocol getProtocol();

    /**
     * Gives the request command
     */
    public abstract String getRequestCommand();

    /**
     * Gives the HTTP request method type
     */
    public abstract int getMethodType();

    /**
     * @return Request type
     */
    public abstract RequestType getRequestType();

    /**
     * HTTP Headers
     */
    public abstract Map<String, String> getHeaders();

    /**
     * HTTP Body
     */
    public abstract Object getBody();

    /**
     * Gives the content type
     * @return header Content-Type for HTTP header
     */
    public abstract String getContentType();

    /**
     * Parse the API response with respect to each CCO request
     * @param responseStream
     */
    public abstract void parseResponse(Response<Object> responseStream);

    /**
     * Null until the caller sets it. Parsers in this package only ever set failure values, never
     * STATUS_OK.
     */
    public MessageStatus getMessageStatus() {
        return mMessageStatus;
    }

    public void setMessageStatus(MessageStatus mMessageStatus) {
        this.mMessageStatus = mMessageStatus;
    }

    /**
     * Only RequestCCOLogin reads this, when saving remembered credentials; it stays null unless
     * set.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Checks whether we need to parse response or not?
     * @param responseStream
     */
    public boolean hasResponseToParse(Response<Object> responseStream) {
        // False while the status is still null or any failure value, so a response is parsed only
        // after the caller marks the request STATUS_OK.
        return (responseStream != null)
                && getMessageStatus() == MessageStatus.STATUS_OK;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
