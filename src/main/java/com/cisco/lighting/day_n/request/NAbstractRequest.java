/*
 * Base for every REST request: subclasses give the HTTP method, request type and service path and
 * parse their own responses into the shared NContent, while this class builds the URL and a
 * default JSON query. getUrl reads mCurrentUser and getQueryString reads mInputContent, so
 * setCurrentUser and setInputContent must be called before either. hasResponseToParse decides
 * whether parseResponse has anything to read.
 */
package com.cisco.lighting.day_n.request;

import android.content.Context;
import android.text.TextUtils;

import com.cisco.lighting.day_n.controller.NRequestStatus;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NUser;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;
import com.cisco.lighting.day_n.manager.communication.NResponse;
import com.cisco.lighting.day_n.utils.NUrl;

import org.json.JSONException;

/**
 * 请求基类
 */
public abstract class NAbstractRequest implements INRequestConstants {

    protected NRequestStatus mRequestStatus;

    /**
     * Shared with the caller: holds the request input as its in/out object, and subclasses write
     * their parsed results back into it.
     */
    protected NContent mInputContent;

    /**
     * Source of the server address and scope index that getUrl puts into the URL.
     */
    protected NUser mCurrentUser;

    protected Context mContext;

    /**
     * Request body; null here, and overridden by requests that send one.
     */
    public Object getInput() {
        return null;
    }

    public abstract int getRequestMethod();

    public abstract NRequest getRequestType();

    public abstract String getServiceUrl();

    /**
     * Null when the in/out object is missing, is not an NRequestInput, or JSON building throws;
     * otherwise the buildGenericJSON output.
     */
    public String getQueryString() {
        String queryString = null;
        if (mInputContent.getInOutObject() != null) {
            if (mInputContent.getInOutObject() instanceof NRequestInput) {
                NRequestInput requestInput = (NRequestInput) mInputContent.getInOutObject();
                try {
                    queryString = JSONWriter.buildGenericJSON(requestInput);
                } catch (JSONException e) {
                }
            } else {
                Object input = mInputContent.getInOutObject();
            }
        }
        return queryString;
    }

    /**
     * An OK status with an empty body still gives false.
     */
    public boolean hasResponseToParse(NResponse response) {
        return (mRequestStatus == NRequestStatus.STATUS_OK) && (response != null) &&
                (!TextUtils.isEmpty(response.getResponseString()));
    }

    public void parseResponse(String getResponse) throws JSONException {

    }

    public Object saveResponse(NCampus model) {
        return null;
    }

    public NUrl getUrl() {
        return new NUrl(INHttpClient.PROTOCOL_IDENTIFIER, mCurrentUser.getServerIpAddress(),
                mCurrentUser.getScopeIndex(), getServiceUrl());
    }

    public NRequestStatus getRequestStatus() {
        return mRequestStatus;
    }

    public void setRequestStatus(NRequestStatus requestStatus) {
        this.mRequestStatus = requestStatus;
    }

    public NContent getInputContent() {
        return mInputContent;
    }

    public void setInputContent(NContent inputContent) {
        this.mInputContent = inputContent;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setCurrentUser(NUser currentUser) {
        this.mCurrentUser = currentUser;
    }

}
