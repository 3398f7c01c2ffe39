/*
 * Lists the ".tar" files on the switch's SD flash and adds one ImageDetails per file to
 * mCurrentSwitch's image list, using "dir sdflash:*.tar" over USB or the matching exec URL over
 * Wi-Fi. Both transports share one parser, which reads the lines between the directory header and
 * the "bytes total" line. An existing list on the switch is reused, so other listing requests add
 * to the same list.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

public class RequestGetSDCardFiles extends AbstractRequest {

	/**
	 *
	 * @param inputMessage parameters of request
     * @param networkType type of network (WiFi or Usb).
	 */
	public RequestGetSDCardFiles(Request inputMessage, NetworkType networkType) {
		super(inputMessage, networkType);
	}

    public RequestGetSDCardFiles(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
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
        return type == NetworkType.NETWORK_USB ? "dir sdflash:*.tar" : "/level/15/exec/-/dir/sdflash:*.tar/CR";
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
		String header = "Directory of sdflash:/*.tar";
		int start_index = responseString.indexOf(header);
		int end_index = responseString.indexOf("bytes total");

		ArrayList<ImageDetails> switchImageList = getImageList();

		if (start_index != -1 && end_index != -1) {
			start_index += header.length();
			// Moves the end back to the start of the "bytes total" line, which leaves that summary
			// line out of the file rows.
			end_index = UtilityManager.getStartOfLine(responseString,end_index);

			String str = responseString.substring(start_index, end_index);
			str = str.trim();

			String[] filesList = UtilityManager.split(str, "\n");
			for (String file : filesList) {
				String[] fileParams = UtilityManager.split(file, " ");
				// The file name is the last space-separated token of each row; a row whose last
				// token doesn't end in ".tar" is ignored.
				String imageName = fileParams[fileParams.length - 1];
				if (imageName.endsWith(".tar")) {
					ImageDetails imageDetails = new ImageDetails();
					// Here getRequestType returns REQUEST_TYPE_GET_SDCARD_FILES, so entries get
					// TYPE_SDCARD and "sdflash:"; an override returning another type switches them
					// to TYPE_FLASH and "flash:".
					imageDetails.setImageType(getRequestType() == RequestType.REQUEST_TYPE_GET_SDCARD_FILES ? ImageDetails.TYPE_SDCARD : ImageDetails.TYPE_FLASH);
					imageDetails.setImageName(imageName);
					imageDetails.setDownloadUrl(getRequestType() == RequestType.REQUEST_TYPE_GET_SDCARD_FILES ? "sdflash:" : "flash:");
					switchImageList.add(imageDetails);
				}
			}
		}

		// Runs even when the header or the summary is missing, so a switch that had no list ends
		// up with an empty one.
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

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_GET_SDCARD_FILES;
    }
}
