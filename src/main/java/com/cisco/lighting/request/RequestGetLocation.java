/*
 * Builds the request that reads a switch's SNMP location, as a terminal command over USB or as an
 * exec URL over Wi-Fi, and parses the reply into the "switch_location" param of mCurrentSwitch.
 * Both parsers ignore a reply that contains "SNMP agent not enabled", so no location param is
 * added in that case.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * Request to fetch Location
 */
public class RequestGetLocation extends AbstractRequest {
	private String TAG = "RequestGetLocation - ";

    /**
	 *
	 * @param inputMessage parameters of request
     * @param networkType type of network (WiFi or Usb).
	 */
	public RequestGetLocation(Request inputMessage, NetworkType networkType) {
		super(inputMessage, networkType);
	}

    public RequestGetLocation(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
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
	public String getRequestCommand(NetworkType networkType) {
        return networkType == NetworkType.NETWORK_USB ? "show snmp location" : "/level/15/exec/-/show/snmp/location/CR";
	}

	/**
	 * The location is the text just before "</DL>": the loop walks back from that tag to the
	 * nearest '>' and keeps what lies between, so "<DD>Lab A</DL>" gives "Lab A". If "</DL>" is
	 * missing, indexOf gives -1, charAt(-1) throws, and the catch logs it without adding a param.
	 */
	@Override
    protected void parseWiFiResponse(String responseString) {
	    if(!responseString.contains("SNMP agent not enabled")) {
	        try {
                int location_end = responseString.indexOf("</DL>");

                int start_index = location_end;

                while (true) {
                    char last_char = responseString.charAt(start_index);

                    if (last_char != '>') {
                        start_index--;
                    } else {
                        mCurrentSwitch.addParam("switch_location", responseString.substring(start_index + 1, location_end));
                        break;
                    }
                }
            }catch (Exception e) {
                Config.error(TAG, "Exception parseWiFiResponse ", e);
            }

        }
	}

    @Override
    protected void parseUsbResponse(String responseString) {
        super.parseUsbResponse(responseString);

        if(!responseString.contains("SNMP agent not enabled")) {

            try {
                // Splits on tabs, line breaks, vertical tab and form feed but not on spaces, so a
                // location with spaces stays whole; "show snmp location\nLab A\nSwitch#" gives
                // three pieces, and the second-to-last, "Lab A", is kept. A reply of two or fewer
                // pieces adds nothing.
                String[] list = responseString.split("[\\t\\n\\x0b\\r\\f]+");

                if(list.length>2)
                    mCurrentSwitch.addParam("switch_location", list[list.length - 2]);
            } catch (Exception e) {
                Config.error(TAG, "Exception parseWiFiResponse ", e);
            }
        }

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SHOW_LOCATION;
    }

}
