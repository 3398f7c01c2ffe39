/*
 * Reads "show env temperature status" over USB, or its exec URL over Wi-Fi, and stores the system
 * temperature and the yellow and red thresholds as params of mCurrentSwitch. Each transport cuts
 * its reply down to the body, then parseTemperatureResponse looks up the three labels in it.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

/**
 * Request to fetch Temperature
 */
public class RequestGetTemperature extends AbstractRequest {

    /**
	 *
	 * @param inputMessage parameters of request
     * @param networkType type of network (WiFi or Usb).
	 */
	public RequestGetTemperature(Request inputMessage, NetworkType networkType, boolean isRequestMandatory) {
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
        return type == NetworkType.NETWORK_USB ? "show env temperature status" : "/level/15/exec/-/show/env/temperature/status";
	}

	@Override
	protected void parseWiFiResponse(String responseString) {
		int start_index = responseString.indexOf("<DL>");
        int end_index = responseString.indexOf("</DL>", start_index);

        // The Wi-Fi body is the trimmed text between "<DL>" and the following "</DL>".
        String str = responseString.substring(start_index + "<DL>".length(), end_index);
        str = str.trim();

        parseTemperatureResponse(str);
	}

    @Override
    protected void parseUsbResponse(String responseString) {
        // The USB body drops the first line and whatever follows the last line break of the
        // trimmed reply.
        int start_index = responseString.indexOf("\n");
        int end_index = responseString.trim().lastIndexOf("\n");

        String str = responseString.substring(start_index, end_index);
        str = str.trim();

        parseTemperatureResponse(str);
    }

    private void parseTemperatureResponse(String responseString) {
        // Each label, padding included, is also the param key under which its value is stored.
        setTemperatureValue("System Temperature Value:",responseString);
        setTemperatureValue("Yellow Threshold :",responseString);
        setTemperatureValue("Red Threshold    :",responseString);
    }

    /**
     * A missing label adds nothing. The value runs from after the label to the line break, or to
     * the end of the text when none follows. It is trimmed and cut before its first space, so
     * "System Temperature Value: 38 Degree Celsius" stores "38".
     */
    private void setTemperatureValue(String key, String responseString) {
        int start_index = responseString.indexOf(key);

        if(start_index>=0) {
            start_index += key.length();

            int end_index = responseString.indexOf("\n", start_index);

            String tempValue;

            if (end_index > start_index) {
                tempValue = responseString.substring(start_index, end_index).trim();
            } else
                tempValue = responseString.substring(start_index).trim();

            int space_index = tempValue.indexOf(" ");

            tempValue = tempValue.substring(0,space_index);

            mCurrentSwitch.addParam(key, tempValue);
        }
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_GET_TEMPERATURE;
    }
}
