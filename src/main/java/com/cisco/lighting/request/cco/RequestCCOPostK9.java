/*
 * Posts K9 acceptance for the image named in the input ImageDetails and the session held in the
 * output DownloadInfo. The URL is built by plain concatenation with fixed query fields. The
 * reply's status_number must equal "K9_ACCEPTED", ignoring case. Otherwise the status becomes
 * STATUS_K9_FAILED.
 */
package com.cisco.lighting.request.cco;

import com.cisco.lighting.controller.model.CCODataModel;
import com.cisco.lighting.controller.model.DownloadInfo;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.RequestType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCCOPostK9 extends AbstractCCORequest {

    /**
     * Constructor for mandatory request
     * @param networkType
     */
    public RequestCCOPostK9(NetworkType networkType) {
        super(networkType);
    }

    /**
     * Constructor for optional request
     * @param networkType
     */
    public RequestCCOPostK9(NetworkType networkType,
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
        // Needs the DownloadInfo stored by an earlier download-URL parse, or getSessionId()
        // throws.
        CCODataModel ccoDataModel = ccoContent.getOutputObj();
        DownloadInfo downloadInfo = ccoDataModel.getDownloadInfo();

        String downloadSessionId = downloadInfo.getSessionId();
        // Values are concatenated without encoding. For example, session S1 and image img.bin give
        // ...download_session_id=S1&business_div_function=COMM_OR_CIVIL&confirmation=Confirm_Checked&image_file_name=img.bin.
        ImageDetails inputObj = (ImageDetails) ccoContent.getInputObj();
        String url = "/software/v2.0/compliance/forms/k9?user_action=Accepted"
                + "&download_session_id="
                + downloadSessionId
                + "&business_div_function=COMM_OR_CIVIL"
                + "&confirmation=Confirm_Checked&image_file_name="
                + inputObj.getImageName();

        return url;
    }

    @Override
    public int getMethodType() {
        return RequestConstant.REQUEST_POST;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_CCO_POST_K9;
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

            // A missing field yields "", which is treated as a failure.
            String individualStatusCode = responseJSON
                    .optString("status_number");

            // The comparison ignores case, so "k9_accepted" also passes.
            if (!"K9_ACCEPTED".equalsIgnoreCase(individualStatusCode)) {
                mMessageStatus = MessageStatus.STATUS_K9_FAILED;
            }
        } catch (JSONException e) {
            // Only JSONException is caught. Other runtime errors reach the caller.
            mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
        }
    }
}
