package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sets the switch clock to the phone's current local time.
 */
public class RequestSetClock extends AbstractRequest {

    public RequestSetClock(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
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
        // the switch clock takes a 24-hour time
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss/dd/MMM/yyyy", Locale.US);
        String currentDate = df.format(new Date());
        // USB sends "clock set" followed by the time with spaces between the arguments. WiFi
        // appends the formatted string to the exec URL, where its slashes separate the arguments.
        return networkType == NetworkType.NETWORK_USB ? "clock set " + currentDate.replace('/', ' ') : "/level/15/exec/-/clock/set/" + currentDate;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SET_CLOCK;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
    }

    @Override
    protected void parseUsbResponse(String responseString) {
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.ENABLE;
    }

}
