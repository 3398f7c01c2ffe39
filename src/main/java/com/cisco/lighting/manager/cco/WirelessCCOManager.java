/*
 * Sends CCO HTTP requests and turns their outcome into a MessageStatus stored on the shared
 * CCOContent. processRequest walks the request list in order. For each request it supplies the
 * message type, content and context, builds a fresh HTTP client, sends a GET or POST, maps
 * exceptions and HTTP codes to a status, and lets the request parse the response.
 * processDownloadFile applies the same exception and status mapping to a single file download.
 * setContext and setMessageType must be called before either process method, since both values are
 * fed to the client and the requests.
 */
package com.cisco.lighting.manager.cco;

import android.content.Context;
import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.CCOContent;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.manager.wireless.GenericHttpClientImpl;
import com.cisco.lighting.manager.wireless.ICCOHttpClient;
import com.cisco.lighting.manager.wireless.Url;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.cco.AbstractCCORequest;

import java.util.ArrayList;

import javax.net.ssl.SSLException;

public class WirelessCCOManager {

    private ArrayList<AbstractCCORequest> mRequestList;

    /**
     * Serves both as the input handed to each request and as the place where the final status is
     * written.
     */
    private CCOContent mContent;

    protected MessageType mMessageType;

    protected Context mContext;

    public WirelessCCOManager(ArrayList<AbstractCCORequest> a_RequestList, CCOContent content) {
        mRequestList = a_RequestList;
        mContent = content;
    }

    public void setContext(Context a_Context) {
        mContext = a_Context;
    }

    protected Url getServiceUrl(AbstractCCORequest a_Request) {
        // The URL is assembled from the request's protocol, base URL and command.
        return new Url(a_Request.getProtocol(), a_Request.getBaseUrl(), a_Request.getRequestCommand());
    }

    protected ICCOHttpClient getHttpClient() {
        // A new client is created on every call, so headers and authentication set for one request
        // do not carry over to the next.
        return new GenericHttpClientImpl();
    }

    public NetworkType getNetworkType() {
        return NetworkType.NETWORK_WIFI_CCO;
    }

    public void setMessageType(MessageType a_MessageType) {
        mMessageType = a_MessageType;
    }

    protected boolean isConnected(Context a_Context) {

        return UtilityManager.isNetworkAvailable(a_Context);
    }

    protected void processDownloadFile(ImageDetails a_ImageDetails, BaseCCOManager.CCOCallback aCallback) {
        MessageStatus messageStatus = MessageStatus.STATUS_OK;
        ICCOHttpClient client = getHttpClient();
        client.setContext(mContext);
        // The token is attached only when a user exists and the token is non-empty; otherwise the
        // download is sent without authentication.
        if (mContent.getCcoUser() != null && !TextUtils.isEmpty(mContent.getCcoUser().getToken())) {
            client.setAuthentication(mContent.getCcoUser().getToken());
        }
        Response response = null;
        try {
            response = client.downloadFile(a_ImageDetails, aCallback);
        } catch (Exception e) {
            Config.error("CCO WirelessManager", "Exception", e);
            if (e instanceof SSLException) {
                messageStatus = MessageStatus.STATUS_SSL_ERROR;
            } else {
                messageStatus = MessageStatus.STATUS_COMMUNICATION_ERROR;
            }
        }
        if (response != null) {
            // Codes 301 to 399 give STATUS_ERROR, 400 to 499 give STATUS_AUTH_FAILED, and 500 or
            // above give STATUS_SERVER_ERROR. Any other code, including 200 and exactly 300, keeps
            // the current status. For example, a 404 ends as STATUS_AUTH_FAILED.
            if (response.getStatusCode() > 300 && response.getStatusCode() < 400) {
                messageStatus = MessageStatus.STATUS_ERROR;
            } else {
                if (response.getStatusCode() >= 400 && response.getStatusCode() < 500) {
                    messageStatus = MessageStatus.STATUS_AUTH_FAILED;
                } else {
                    if (response.getStatusCode() >= 500) {
                        messageStatus = MessageStatus.STATUS_SERVER_ERROR;
                    }
                }
            }
        }

        mContent.setResponseStatus(messageStatus);
    }

    protected void processRequest() {

        // A null or empty list leaves the content's status untouched.
        if (mRequestList != null && !mRequestList.isEmpty()) {
            MessageStatus messageStatus = MessageStatus.STATUS_OK;
            // The loop stops after the first request whose final status is not STATUS_OK. With
            // three requests, a 500 on the second means the third is never sent.
            for (int i = 0; i < mRequestList.size() && messageStatus == MessageStatus.STATUS_OK; i += 1) {
                AbstractCCORequest ccoRequest = mRequestList.get(i);

                // These are set before getHeaders, getRequestType, getMethodType and getBody are
                // read below.
                ccoRequest.setMessageType(mMessageType);
                ccoRequest.setInput(mContent);
                ccoRequest.setContext(mContext);

                ICCOHttpClient client = getHttpClient();

                client.setContext(mContext);
                client.setHeaders(ccoRequest.getHeaders());
                client.setRequestType(ccoRequest.getRequestType());
                if (mContent.getCcoUser() != null && !TextUtils.isEmpty(mContent.getCcoUser().getToken())) {
                    client.setAuthentication(mContent.getCcoUser().getToken());
                }
                Response response = null;
                try {
                    // Only REQUEST_GET goes through doGet. Any other method constant is sent as a
                    // POST with the request's content type and body.
                    switch (ccoRequest.getMethodType()) {
                        // GET request
                        case RequestConstant.REQUEST_GET:
                            response = client.doGet(getServiceUrl(ccoRequest));
                            break;

                        default:
                            response = client.doPost(getServiceUrl(ccoRequest), ccoRequest.getContentType(), ccoRequest.getBody());
                            break;
                    }
                } catch (Exception e) {
                    Config.error("CCO WirelessManager", "Exception", e);
                    if (e instanceof SSLException) {
                        messageStatus = MessageStatus.STATUS_SSL_ERROR;
                    } else {
                        messageStatus = MessageStatus.STATUS_COMMUNICATION_ERROR;
                    }
                }
                if (response != null) {
                    if (response.getStatusCode() > 300 && response.getStatusCode() < 400) {
                        messageStatus = MessageStatus.STATUS_ERROR;
                    } else {
                        if (response.getStatusCode() >= 400 && response.getStatusCode() < 500) {
                            messageStatus = MessageStatus.STATUS_AUTH_FAILED;
                        } else {
                            if (response.getStatusCode() >= 500) {
                                messageStatus = MessageStatus.STATUS_SERVER_ERROR;
                            }
                        }
                    }
                }
                // The mapped status is handed to the request first. When there is a response to
                // parse, the status the request reports after parsing replaces it and decides
                // whether the loop continues.
                ccoRequest.setMessageStatus(messageStatus);

                try {
                    if (ccoRequest.hasResponseToParse(response)) {
                        ccoRequest.parseResponse(response);
                        messageStatus = ccoRequest.getMessageStatus();
                    }
                } catch (Exception e) {
                    // A parse failure overrides any earlier status with STATUS_PARSING_ERROR and
                    // so ends the loop.
                    messageStatus = MessageStatus.STATUS_PARSING_ERROR;
                }
                // Written on every pass, so the content ends with the status of the last request
                // that ran.
                mContent.setResponseStatus(messageStatus);

            }
        }
    }
}
