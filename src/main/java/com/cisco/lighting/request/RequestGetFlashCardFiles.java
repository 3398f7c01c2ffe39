package com.cisco.lighting.request;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;

import java.util.ArrayList;

/**
 * Class represents the request which gets the list of file in flash card
 */
public class RequestGetFlashCardFiles extends AbstractRequest {

	public RequestGetFlashCardFiles(Request inputMessage,
			NetworkType networkType) {
		super(inputMessage, networkType);
	}

	public RequestGetFlashCardFiles(Request inputMessage,
			NetworkType networkType, boolean isRequestMandatory) {
		super(inputMessage, networkType, isRequestMandatory);
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getBuildBody()
	 */
	@Override
	public String getBuildBody() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getMethod()
	 */
	@Override
	public int getMethod() {
		return RequestConstant.REQUEST_GET;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getRequestCommand(NetworkType)
	 */
	@Override
	public String getRequestCommand(NetworkType networkType) {
		// USB sends the command as typed at the switch prompt; every other network type sends the
		// same dir command as path segments ending in /CR.
		if (networkType == NetworkType.NETWORK_USB)
			return "dir *.tar";
		else
			return "/level/15/exec/-/dir/*.tar/CR";
	}

	/**
	 * Returns the image list already present in the Switch object,
	 * or a new empty list if there is none yet
	 * @return  list of tar files present in flash card
	 */
	protected ArrayList<ImageDetails> getImageList() {
		// The switch's existing list is reused when there is one, so a second parse adds to the
		// earlier entries rather than replacing them.
		return (mCurrentSwitch.getSwitchImageList()!=null)?mCurrentSwitch.getSwitchImageList():new ArrayList<ImageDetails>();
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#parseWiFiResponse(java.lang.String)
	 */
	@Override
	protected void parseWiFiResponse(String responseString) {
		String firstToken = "Directory of flash:/*.tar";

		int indexOfFirstToken = responseString.indexOf(firstToken);
		int endIndex = responseString.indexOf("bytes total");

		ArrayList<ImageDetails> switchImageList = getImageList();

		// If either marker is missing, nothing is parsed, but the list, possibly new and empty, is
		// still stored on the switch below.
		if (indexOfFirstToken != -1 && endIndex != -1) {
			indexOfFirstToken += firstToken.length();
			endIndex = UtilityManager.getStartOfLine(responseString, endIndex);

			String target = responseString.substring(indexOfFirstToken,
					endIndex).trim();
			String[] fileNames = UtilityManager.split(target, "\n");
			for (String string : fileNames) {
				String[] tempString = UtilityManager.split(string, " ");
				// The file name is the line's last token, so a line ending in "... image.tar"
				// yields "image.tar"; a line whose last token lacks the .tar suffix adds nothing.
				String imageName = tempString[tempString.length - 1];
				if (imageName.endsWith(".tar")) {
					ImageDetails imageDetails = new ImageDetails();
					// image type: 106 for flash files, 104 otherwise
					imageDetails.setImageType(getRequestType()==RequestType.REQUEST_TYPE_GET_FLASH_FILES?ImageDetails.TYPE_FLASH:ImageDetails.TYPE_SDCARD);
					imageDetails.setImageName(imageName);
					// In this class getRequestType returns REQUEST_TYPE_GET_FLASH_FILES, so
					// entries get the flash type and the "flash:" prefix; the other branch applies
					// only where getRequestType is overridden.
					imageDetails.setDownloadUrl(getRequestType()==RequestType.REQUEST_TYPE_GET_FLASH_FILES?"flash:":"sdflash:");
					switchImageList.add(imageDetails);
				}
			}

		}
		Config.debug("RequestGetFlashCardFiles", "List size " + switchImageList.size());
		mCurrentSwitch.setSwitchImageList(switchImageList);
	}

	@Override
	protected void parseUsbResponse(String responseString) {
		// USB output is parsed with the same header and "bytes total" markers as WiFi output, and
		// super.parseUsbResponse is not called here.
		parseWiFiResponse(responseString);
	}

	@Override
	public UsbAttributes.TerminalMode getTerminalMode() {
		return UsbAttributes.TerminalMode.ENABLE;
	}

	/* (non-Javadoc)
	 * @see com.cisco.lighting.request.AbstractRequest#getRequestType()
	 */
	@Override
	public RequestType getRequestType() {
		return RequestType.REQUEST_TYPE_GET_FLASH_FILES;
	}

}
