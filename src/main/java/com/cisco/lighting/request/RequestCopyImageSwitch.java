/*
 * Copies an image file into switch flash from the details in an ImageDetails object passed as
 * PARAM_INOBJECT. One format string becomes CLI text over USB or a URL path elsewhere, and it is
 * sent with GET and no body. Both network paths inspect the response only for the CLI's
 * invalid-input marker.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestCopyImageSwitch extends AbstractRequest {


    public RequestCopyImageSwitch(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    public RequestCopyImageSwitch(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
        super(inputMessage, networkType, isRequestMandatory);
    }


    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_COPY_IMAGE_FILE;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        final ImageDetails imageDetails = (ImageDetails) mRequestMessage.getParam(RequestParam.PARAM_INOBJECT);
        String command;
        if (networkType == NetworkType.NETWORK_USB) {
            // The placeholders take URL, name, name. The source is the URL directly followed by
            // the name, and the name is reused as the flash file name: URL U and name N give copy
            // UN flash:N.
            command = "copy %s%s flash:%s";
        } else {
            command = "/level/15/exec/-/copy/%s%s/flash:%s/CR";
        }
        return String.format(command, imageDetails.getDownloadUrl(), imageDetails.getImageName(), imageDetails.getImageName());
    }

    @Override
    public int getMethod() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public String getBuildBody() {
        return null;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        // Only this marker sets STATUS_COMMAND_NOT_FOUND; any other output leaves mMessageStatus
        // as it was.
        if (responseString.contains("% Invalid input detected")) {
            mMessageStatus = MessageStatus.STATUS_COMMAND_NOT_FOUND;
        }
    }

    @Override
    protected void parseUsbResponse(String responseString) {
        // USB output gets the same check, and the parent's USB handling is not called here.
        parseWiFiResponse(responseString);
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
