/*
 * Generates a 2048-bit RSA key pair under a fixed label from a base command alone, run in CONFIG
 * terminal mode with the response ignored. URL building is left to AbstractConfigRequest, and
 * getIdentifier is overridden to report plain HTTP.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.wireless.IHttpClient;

public class RequestGenerateRSA extends AbstractConfigRequest {


    public RequestGenerateRSA(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        return "crypto key generate rsa label cisco modulus 2048";
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_GENERATE_RSA;
    }


    @Override
    protected void parseWiFiResponse(String responseString) {
        /*
         * Nothing to parse here
         */
    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG;
    }


    @Override
    protected IHttpClient.Protocol getIdentifier() {
        // Forces HTTP for this request instead of whatever the parent returns.
        return IHttpClient.Protocol.HTTP;
    }


}
