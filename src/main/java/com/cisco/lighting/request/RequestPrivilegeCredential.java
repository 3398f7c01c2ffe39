/*
 * Sets the switch's enable secret from the password passed in the request, using CONFIG terminal
 * mode. Once the command has succeeded, saveResponse copies that password onto the current switch.
 * It also stores it with the switch's other credentials when the switch is marked as remembered.
 * Neither reply is parsed, so success rests on the status as it stands when saveResponse runs.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.database.PreferencesManager;

public class RequestPrivilegeCredential extends AbstractConfigRequest {
    /**
     * Filled only by getBaseCommand, so saveResponse stores it only after the command has been
     * built.
     */
    private String mPassword;

    public RequestPrivilegeCredential(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);

    }

    @Override
    protected String getBaseCommand() {
        mPassword = (String) mRequestMessage.getParam(RequestParam.PARAM_ENABLE_PASSWORD);
        return "enable secret " + mPassword;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_PRIV_CREDENTIALS;
    }

    @Override
    public Switch saveResponse() {
        // The new password is applied only on STATUS_OK; any other status leaves the switch and
        // stored credentials unchanged.
        if (mMessageStatus == MessageStatus.STATUS_OK) {

            mCurrentSwitch.setEnablePassword(mPassword);
            if (mCurrentSwitch.isRemembered()) {
                // All three credentials are written together, with the enable password replaced by
                // the new one.
                PreferencesManager.saveCredentials(mContext, mCurrentSwitch.getUserName(), mCurrentSwitch.getPassword(),
                        mCurrentSwitch.getEnablePassword());
            }
        }

        // The superclass step runs whether or not the password was applied.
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
