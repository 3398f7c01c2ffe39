/*
 * Turns one CCOContent message into the ordered list of CCO requests for its message type. Every
 * request gets the same CCOContent through setInput, so a later request can read what an earlier
 * one parsed into the shared output object. For example, the K9 and EULA posts read the download
 * session id that the download-URL request stores. Login yields a token request, a serial-number
 * coverage request and a software metadata request. The download-URL type yields one URL request.
 * Agreement yields only the unaccepted form posts and then a new URL request. Any other type
 * yields an empty list.
 */
package com.cisco.lighting.request.cco;

import com.cisco.lighting.controller.model.CCOContent;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageType;

import java.util.ArrayList;

public class RequestBuilderCCO {

    /**
     * Based on Message Type get the list of request to be executed
     * @param inputMessage request object
     * @return list of requests for CCO
     */
    public static ArrayList<AbstractCCORequest> buildRequest(
            CCOContent inputMessage) {
        // Get request message type
        MessageType requestType = inputMessage.getMessageType();
        // Requests are added in the order they depend on one another. The caller receives a new
        // list on each call.
        ArrayList<AbstractCCORequest> requestArrayList = new ArrayList<AbstractCCORequest>();
        /*
         * Based on the request message type build the request list
         */
        switch (requestType) {
        case TYPE_CCO_LOGIN: {
            // Get Token API
            AbstractCCORequest requestCCOLogin = new RequestCCOLogin(
                    inputMessage.getNetworkType());
            // Each request holds a reference to the same CCOContent rather than its own copy.
            // Output written by one request's parse is therefore visible to the requests after it.
            requestCCOLogin.setInput(inputMessage);
            requestArrayList.add(requestCCOLogin);

            // Get SN2 Information
            AbstractCCORequest requestCCOSN2Info = new RequestCCOSN2Info(
                    inputMessage.getNetworkType());
            requestCCOSN2Info.setInput(inputMessage);
            requestArrayList.add(requestCCOSN2Info);

            AbstractCCORequest requestCCOGetSwitchList = new RequestCCOGetSwitchList(
                    inputMessage.getNetworkType());

            requestCCOGetSwitchList.setInput(inputMessage);
            requestArrayList.add(requestCCOGetSwitchList);

            break;
        }
        case TYPE_CCO_DOWNLOAD_URL: {

            AbstractCCORequest requestCCOGetDownloadUrl = new RequestCCOGetDownloadImageUrl(
                    inputMessage.getNetworkType());
            requestCCOGetDownloadUrl.setInput(inputMessage);
            requestArrayList.add(requestCCOGetDownloadUrl);

            break;
        }
        case TYPE_CCO_ACCEPT_AGREEMENT: {
            // The input object must be an ImageDetails, or the cast throws ClassCastException. Its
            // acceptance flags are normally set by an earlier download-URL parse.
            ImageDetails inputObj = (ImageDetails) inputMessage.getInputObj();

            // For example, K9 false and EULA false give K9, EULA and URL requests. Both true give
            // only the URL request.
            if (!inputObj.isK9Accepted()) {
                AbstractCCORequest requestK9 = new RequestCCOPostK9(
                        inputMessage.getNetworkType());
                requestK9.setInput(inputMessage);
                requestArrayList.add(requestK9);
            }

            if (!inputObj.isEulaAccepted()) {
                AbstractCCORequest requestEula = new RequestCCOPostEULA(
                        inputMessage.getNetworkType());
                requestEula.setInput(inputMessage);
                requestArrayList.add(requestEula);
            }

            // After the forms are posted, the URL is requested again. This reuses the metadata
            // transaction id still held in the output model.
            AbstractCCORequest requestCCOGetDownloadUrl = new RequestCCOGetDownloadImageUrl(
                    inputMessage.getNetworkType());
            requestCCOGetDownloadUrl.setInput(inputMessage);
            requestArrayList.add(requestCCOGetDownloadUrl);

            break;
        }

        // Unhandled types return the empty list, so the caller has nothing to run.
        default:
            break;
        }
        return requestArrayList;
    }
}
