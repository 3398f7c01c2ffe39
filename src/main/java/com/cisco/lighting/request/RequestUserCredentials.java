/*
 * Creates or updates a switch user at privilege 15 with a type-0 (plain-text) password. On success
 * it mirrors the new credentials into the current switch model. getBaseCommand reads the username,
 * falling back to the switch's stored name when the parameter is empty, and the password,
 * stripping line breaks from both. It keeps them in fields that saveResponse later copies, so the
 * command must be built before the response is saved.
 */
package com.cisco.lighting.request;

import android.text.TextUtils;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.database.PreferencesManager;

public class RequestUserCredentials extends AbstractConfigRequest {


    /**
     * Set only by getBaseCommand and null until that runs; saveResponse copies it into the switch.
     */
    private String mUsername;
    private String mPassword;

    public RequestUserCredentials(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        mUsername = (String) mRequestMessage.getParam(RequestParam.PARAM_USERNAME);
        if (TextUtils.isEmpty(mUsername)) {
            mUsername = mCurrentSwitch.getUserName();
        }
        // Stripping happens after the fallback, so a stored name is cleaned too.
        mUsername = removeLineBreaks(mUsername);
        mPassword = removeLineBreaks((String) mRequestMessage.getParam(RequestParam.PARAM_PASSWORD));
        return "username " + mUsername + " privilege 15 password 0 " + mPassword;
    }

    private static String removeLineBreaks(String value) {
        return value == null ? null : value.replaceAll("[\\r\\n]", "");
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_USER_CREDENTIALS;
    }

    @Override
    public Switch saveResponse() {
        if (mMessageStatus == MessageStatus.STATUS_OK) {
            mCurrentSwitch.setUserName(mUsername);
            mCurrentSwitch.setPassword(mPassword);
            //Update preferences
            if (mCurrentSwitch.isRemembered()) {
                // The enable password is saved again unchanged from the switch, so only the login
                // pair changes.
                PreferencesManager.saveCredentials(mContext, mUsername, mPassword,
                        mCurrentSwitch.getEnablePassword());
            }
        }
        // The parent's save runs whether or not the status is OK.
        return super.saveResponse();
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
