/*
 * Runs show power and stores the text that follows the Power Saved in Deep-Sleep label on the
 * current switch. The key is that label, including its trailing colon and space. USB output goes
 * through the parent's USB handling first and then through the same parser.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public class RequestGetDeepSleepPower extends AbstractRequest {

    public RequestGetDeepSleepPower(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SHOW_DEEP_SLEEP_POWER;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        return (networkType == NetworkType.NETWORK_USB) ? "show power" :
                "/level/15/exec/-/show/power/CR";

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
        // Any exception raised while extracting the value is caught and ignored.
        try {
            setPowerValue("Power Saved in Deep-Sleep : ", responseString);
        } catch (Exception e) {
        }
    }

    /**
     * The value runs from just after the key to the next </DL>, or to the end of the text if none
     * follows or it sits right at the key. For example, Power Saved in Deep-Sleep : 12 W</DL>
     * stores 12 W. If the key is missing, nothing is stored.
     */
    private void setPowerValue(String key, String responseString) {
        int start = responseString.indexOf(key);
        if (start >= 0) {
            start += key.length();
            int end = responseString.indexOf("</DL>", start);
            String value;
            if (end > start)
                value = responseString.substring(start, end).trim();
            else
                value = responseString.substring(start).trim();
            mCurrentSwitch.addParam(key, value);
        }
    }


    @Override
    protected void parseUsbResponse(String responseString) {
        // Runs the parent's USB handling before extracting the value.
        super.parseUsbResponse(responseString);
        parseWiFiResponse(responseString);
    }


    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }


}
