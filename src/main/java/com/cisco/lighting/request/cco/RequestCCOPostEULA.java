/*
 * Posts EULA acceptance for the download session opened by the download-URL request. The session
 * id is read from the DownloadInfo on the shared output, and no headers or body are sent. The
 * status_number in the reply decides the outcome. Only "0" leaves the status as it was. Any other
 * value, including a missing field, sets STATUS_EULA_FAILED.
 */
package com.cisco.lighting.request.cco;

import com.cisco.lighting.controller.model.DownloadInfo;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.RequestType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCCOPostEULA extends AbstractCCORequest {

    /**
     * Constructor for mandatory request
     * @param networkType
     */
    public RequestCCOPostEULA(NetworkType networkType) {
        super(networkType);
    }

    /**
     * Constructor for optional request
     * @param networkType
     */
    public RequestCCOPostEULA(NetworkType networkType,
            boolean isRequestMandatory) {
        super(networkType, isRequestMandatory);
    }

    @Override
    public String getBaseUrl() {
        return "api.cisco.com";
    }

    @Override
    public IHttpClient.Protocol getProtocol() {
        return IHttpClient.Protocol.HTTPS;
    }

    @Override
    public String getRequestCommand() {
        // A download-URL parse must have stored DownloadInfo first, or getSessionId() throws
        // NullPointerException.
        DownloadInfo downloadInfo = ccoContent.getOutputObj()
                .getDownloadInfo();
        String url = "/software/v2.0/compliance/forms/eula?download_session_id=%s&user_action=Accepted";
        // The session id is inserted without encoding, and a null id becomes "null". For example,
        // S1 gives ...download_session_id=S1&user_action=Accepted.
        return String.format(url, downloadInfo.getSessionId());
    }

    @Override
    public int getMethodType() {
        return RequestConstant.REQUEST_POST;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_CCO_POST_EULA;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Object getBody() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public void parseResponse(Response<Object> responseStream) {

        try {

            String response = (String) responseStream.getResponse();
            JSONObject responseJSON = new JSONObject(response);

            // optString returns "" when the field is absent, and "" fails the check below.
            String individualStatusCode = responseJSON
                    .optString("status_number");

            // For example, "0" keeps the current status, while "1" or "" sets STATUS_EULA_FAILED.
            if (!"0".equalsIgnoreCase(individualStatusCode)) {
                mMessageStatus = MessageStatus.STATUS_EULA_FAILED;
            }
        } catch (JSONException e) {
            // Only JSONException is caught. A cast or null error from responseStream propagates to
            // the caller.
            mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
        }

    }

}
