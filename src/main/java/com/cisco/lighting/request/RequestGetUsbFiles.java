/*
 * Lists the ".tar" files on the switch's USB flash and adds one ImageDetails per file to
 * mCurrentSwitch's image list, using "dir usbflash0:*.tar" over USB or the matching exec URL over
 * Wi-Fi. Both transports use one parser, which reads the lines between the directory header and
 * the "bytes total" line. An existing list on the switch is reused, so entries from other listing
 * requests stay in the same list.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

public class RequestGetUsbFiles extends AbstractRequest {

    /**
     *
     * @param inputMessage parameters of request
     * @param networkType type of network (WiFi or Usb).
     */
    public RequestGetUsbFiles(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    public RequestGetUsbFiles(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
        super(inputMessage, networkType, isRequestMandatory);
    }

    @Override
    public String getBuildBody() {
        return null;
    }

    @Override
    public int getMethod() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public String getRequestCommand(NetworkType type) {
        return type == NetworkType.NETWORK_USB ? "dir usbflash0:*.tar" : "/level/15/exec/-/dir/usbflash0:*.tar/CR";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_GET_USB_FILES;
    }

    /**
     * Returns the switch's current image list so that new entries are appended to it, or a fresh
     * empty list when the switch has none yet.
     */
    protected ArrayList<ImageDetails> getImageList() {
        return mCurrentSwitch.getSwitchImageList() != null ? mCurrentSwitch.getSwitchImageList() : new ArrayList<ImageDetails>();
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        String header = "Directory of usbflash0:/*.tar";
        int start_index = responseString.indexOf(header);
        int end_index = responseString.indexOf("bytes total");

        ArrayList<ImageDetails> switchImageList = getImageList();

        if (start_index != -1 && end_index != -1) {
            start_index += header.length();
            // Moves the end back to the start of the "bytes total" line, which keeps that summary
            // line out of the file rows.
            end_index = UtilityManager.getStartOfLine(responseString,end_index);

            String str = responseString.substring(start_index, end_index);
            str = str.trim();

            String[] filesList = UtilityManager.split(str, "\n");
            for (String file : filesList) {
                String[] fileParams = UtilityManager.split(file, " ");
                // The file name is the last space-separated token of a row; a row whose last token
                // doesn't end in ".tar" adds nothing.
                String imageName = fileParams[fileParams.length - 1];
                if (imageName.endsWith(".tar")) {
                    ImageDetails imageDetails = new ImageDetails();
                    // Here getRequestType returns REQUEST_TYPE_GET_USB_FILES, so entries get
                    // TYPE_USB and "usbflash0:"; an override returning another type switches them
                    // to TYPE_SDCARD and "sdflash:".
                    imageDetails.setImageType(getRequestType() == RequestType.REQUEST_TYPE_GET_USB_FILES ? ImageDetails.TYPE_USB : ImageDetails.TYPE_SDCARD);
                    imageDetails.setImageName(imageName);
                    imageDetails.setDownloadUrl(getRequestType() == RequestType.REQUEST_TYPE_GET_USB_FILES ? "usbflash0:" : "sdflash:");
                    switchImageList.add(imageDetails);
                }
            }
        }

        // Runs even when nothing was found, so a switch that had no list ends up with an empty
        // one.
        mCurrentSwitch.setSwitchImageList(switchImageList);
    }

    @Override
    protected void parseUsbResponse(String responseString) {
        parseWiFiResponse(responseString);
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }
}
