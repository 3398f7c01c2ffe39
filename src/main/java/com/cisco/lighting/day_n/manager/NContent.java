/*
 * A mutable carrier for one request passed between callers. It holds the request type and status,
 * the user, the campus, a single in/out payload, an error message and a target object. clone
 * produces a shallow copy for reuse, and printContents writes the key fields to the debug log
 * through NConfig.
 */
package com.cisco.lighting.day_n.manager;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.controller.NRequestStatus;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NUser;

public class NContent {

    private final static String TAG = "NContent";

    private NCampus mCampus;
    /**
     * The same field serves as both input and result; it is reached through getInOutObject and
     * setInOutObject.
     */
    private Object mInputData;
    private String mErrorMessage;
    private NRequestType mRequestType;
    private NRequestStatus mRequestStatus;
    private NUser mUser;
    private Object mTargetObject;

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public NUser getUser() {
        return mUser;
    }

    public void setUser(NUser mUser) {
        this.mUser = mUser;
    }

    public NRequestStatus getRequestStatus() {
        return mRequestStatus;
    }

    public void setRequestStatus(NRequestStatus mStatus) {
        this.mRequestStatus = mStatus;
    }

    public NCampus getCampus() {
        return mCampus;
    }

    public void setCampus(NCampus mCampus) {
        this.mCampus = mCampus;
    }

    public Object getInOutObject() {
        return mInputData;
    }

    public void setInOutObject(Object mOutObject) {
        this.mInputData = mOutObject;
    }

    public NRequestType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(NRequestType mRequest) {
        this.mRequestType = mRequest;
    }

    public void setTargetObject(Object mTargetObject) {
        this.mTargetObject = mTargetObject;
    }

    public Object getTargetObject() {
        return mTargetObject;
    }

    @Override
    public NContent clone() {
        NContent content = new NContent();

        content.setCampus(this.mCampus);
        content.setUser(this.mUser);

        content.setInOutObject(this.mInputData);
        content.setRequestStatus(this.mRequestStatus);
        content.setRequestType(this.mRequestType);

        return content;
    }

    public void printContents() {

        NConfig.debug(TAG, "Processed object :: ");
        NConfig.debug(TAG, "------------------------------------------");

        NConfig.debug(TAG, "NRequestType : " + this.mRequestType);
        NConfig.debug(TAG, "NRequestStatus : " + this.mRequestStatus);
        NConfig.debug(TAG, "NUser : " + this.mUser);

        // The campus prints its own details only when one is set. The error message, payload and
        // target object are never logged here.
        if (this.mCampus != null)
            this.mCampus.printCampus();

        NConfig.debug(TAG, "------------------------------------------");
    }
}
