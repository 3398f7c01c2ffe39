/*
 * Reads "show version" output, over USB or as its exec URL over Wi-Fi, into mCurrentSwitch as
 * software version, uptime, name, base MAC address, model number and serial number params. Each
 * transport trims its reply to the body and hands it to the shared parseResponse, where any
 * exception sets mMessageStatus to an error status. saveResponse checks that status and stores the
 * switch in the local database only when it is STATUS_OK.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.manager.database.SwitchDatabase;

public class RequestGetSwitchConfig extends AbstractRequest {
	private String TAG = "RequestGetSwitchConfig - ";

	public RequestGetSwitchConfig(Request inputMessage, NetworkType networkType) {
		super(inputMessage, networkType);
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
	public String getRequestCommand(NetworkType networkType) {
        return networkType == NetworkType.NETWORK_USB ? "show version" : "/level/15/exec/-/show/version/CR";
	}


	@Override
    protected void parseWiFiResponse(String responseString) {
		// The Wi-Fi body lies between "<PRE><HR>" and "</DL>".
		int start_index = responseString.indexOf("<PRE><HR>") + "<PRE><HR>".length();

		int end_index = responseString.indexOf("</DL>");

		String str = responseString.substring(start_index, end_index);

		parseResponse(str);
	}

    @Override
    protected void parseUsbResponse(String responseString) {
        super.parseUsbResponse(responseString);

		// The USB body drops the first line and everything after the last line break of the
		// trimmed reply, and is trimmed again before parsing.
		int start_index = responseString.indexOf("\n");

		int end_index = responseString.trim().lastIndexOf("\n");

        String str = responseString.substring(start_index , end_index);

        parseResponse(str.trim());
    }

    /**
     * Fields are read in a fixed order from one body; if one read throws, params already added
     * stay and the later fields are not read.
     */
    private void parseResponse(String str) {

        try {

            String keyword_version = "Version ";
            int start_index = str.indexOf(keyword_version) + keyword_version.length();

            int end_index = str.indexOf("\n", start_index);

            String sw_version = str.substring(start_index, end_index);

            // The version is the rest of the "Version " line, cut at the first space or comma,
            // whichever comes first; "Version 1.2(3)X, RELEASE" gives "1.2(3)X".
            end_index = sw_version.indexOf(" ");
            int comma_index = sw_version.indexOf(",");

            if (end_index != -1 && comma_index != -1)
                end_index = Math.min(end_index, comma_index);
            else if (end_index == -1)
                end_index = comma_index;

            sw_version = sw_version.substring(0, end_index);

            mCurrentSwitch.addParam("SW Version", sw_version);

            /**
             * Parse uptime here
             */
            start_index = str.indexOf("uptime is");
            if (start_index != -1) {
                end_index = str.indexOf("\n", start_index);
                String sw_uptime = str.substring(start_index + "uptime is".length(), end_index).trim();

                mCurrentSwitch.addParam("uptime is", sw_uptime);
            }

            /**
             * Get the switch name here
             */

            end_index = start_index;

            // The name is the text from the start of the "uptime is" line up to that phrase, so
            // "sw1 uptime is 2 weeks" gives name "sw1" and uptime "2 weeks". Without "uptime is",
            // both uptime and name are skipped.
            if (end_index != -1) {
                start_index = UtilityManager.getStartOfLine(str,end_index);
                String sw_name = str.substring(start_index, end_index).trim();

                mCurrentSwitch.addParam("name", sw_name);
            }

            /**
             *  Base ethernet MAC Address
             */

            start_index = str.indexOf("Base ethernet MAC Address       :");
            end_index = str.indexOf("\n", start_index);

            String mac_address = str.substring(start_index + "Base ethernet MAC Address       :".length(), end_index).trim();
            // The padded labels are used verbatim as param keys, so anything reading these params
            // must use the same padded strings.
            mCurrentSwitch.addParam("Base ethernet MAC Address       :", mac_address);


            /*****************************************************************
             * Model number
             *****************************************************************/

            start_index = str.indexOf("Model number                    :");
            end_index = str.indexOf("\n", start_index);

            String model_number = str.substring(start_index + "Model number                    :".length(), end_index).trim();
            mCurrentSwitch.addParam("Model number                    :", model_number);


            /**
             * System serial number
             */

            start_index = str.indexOf("System serial number            :");
            end_index = str.indexOf("\n", start_index);

            String serial_number;
            // The serial number can sit on the body's last line with no line break after it; it
            // then runs to the end of the text.
            if (end_index == -1)
                serial_number = str.substring(start_index + "System serial number            :".length()).trim();
            else
                serial_number = str.substring(start_index + "System serial number            :".length(), end_index).trim();

            mCurrentSwitch.addParam("System serial number            :", serial_number);


        }catch (Exception e) {
            // A failure becomes STATUS_COMMAND_NOT_FOUND when the request message is of type
            // TYPE_GET_SWITCH_CONFIG, and STATUS_PARSING_ERROR otherwise.
            if(mRequestMessage!=null && mRequestMessage.getParam(RequestParam.PARAM_MESSAGE_TYPE)== MessageType.TYPE_GET_SWITCH_CONFIG)
                mMessageStatus = MessageStatus.STATUS_COMMAND_NOT_FOUND;
            else
                mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
            Config.error(TAG, "Exception parseWiFiResponse ", e);
        }

    }
	

	@Override
	public Switch saveResponse() {
		// Only a successful parse saves the switch to SwitchDatabase, and credentials go to
		// preferences only for a switch marked remembered. The base saveResponse result is
		// returned in either case.
		if(this.mMessageStatus == MessageStatus.STATUS_OK) {
			SwitchDatabase database = new SwitchDatabase();
			database.initDatabaseComponent(mContext);
			database.addSwitch(mCurrentSwitch);
			if(mCurrentSwitch.isRemembered()) {
				PreferencesManager.saveCredentials(mContext, mCurrentSwitch.getUserName(), mCurrentSwitch.getPassword(), mCurrentSwitch.getEnablePassword());
			}
		}
		
		return super.saveResponse();
	}


    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SHOW_VERSION;
    }
}
