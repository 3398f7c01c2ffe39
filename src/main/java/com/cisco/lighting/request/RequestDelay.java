/*
 * Sends nothing: no command, method 0, no body and no terminal mode, and both response parsers are
 * empty. Its only data is the value in PARAM_DELAY, read through getDelay.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

public  class RequestDelay extends AbstractRequest {

    public RequestDelay(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_DELAY;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        return null;
    }

    @Override
    public int getMethod() {
        // 0 matches none of the RequestConstant codes, which start at 1000.
        return 0;
    }

    @Override
    public String getBuildBody() {
        return null;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {
        /*
         * Do Nothing here.
         */

    }

    @Override
    protected void parseUsbResponse(String responseString) {
        /*
         * Do Nothing here.
         */
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return null;
    }

    public int getDelay(){
       // The cast unboxes the stored value, so it must be an Integer; the unit is not defined
       // here.
       return (int) mRequestMessage.getParam(RequestParam.PARAM_DELAY);
    }
}
