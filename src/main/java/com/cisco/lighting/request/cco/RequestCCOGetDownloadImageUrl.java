/*
 * Requests the download URL for one chosen image. The path is built from the switch UDI, the MDF
 * id derived from the model number, the metadata transaction id and the image GUID. The reply is
 * parsed into the caller's own ImageDetails. The size of the acceptance-exception array decides
 * the outcome. Zero means the URL, name and GUID are filled in and both agreements are marked
 * accepted. Two means the K9 and EULA form URLs are recorded. Any other size is treated as EULA
 * only. The session id goes into a new DownloadInfo on the output model, where the K9 and EULA
 * posts read it.
 */
package com.cisco.lighting.request.cco;

import android.net.Uri;

import com.cisco.lighting.controller.model.CCODataModel;
import com.cisco.lighting.controller.model.CCOUser;
import com.cisco.lighting.controller.model.DownloadInfo;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.controller.model.UIDMetadata;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.RequestType;
import com.cisco.lighting.utils.CCOUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API call for getting the download URL of an image
 */
public class RequestCCOGetDownloadImageUrl extends AbstractCCORequest {

    /**
     * Constructor for mandatory request
     * @param networkType
     */
    public RequestCCOGetDownloadImageUrl(NetworkType networkType) {
        super(networkType);
    }

    /**
     * Constructor for optional request
     * @param networkType
     */
    public RequestCCOGetDownloadImageUrl(NetworkType networkType,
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
        // Needs setInput to have been called first. The output metadata must already be set,
        // normally by the switch-list parse, or getMetaData() or getTransId() will throw
        // NullPointerException.
        CCOUser ccoUser = ccoContent.getCcoUser();
        ImageDetails inputObject = (ImageDetails) ccoContent.getInputObj();
        UIDMetadata uidMetadata = ccoContent.getOutputObj()
                .getMetaData();

        String mdfId = CCOUtils.getMDFId(ccoUser.getSwitchModelNumber());

        // Each %s takes its value as is (the UDI percent-encoded), and a null value becomes the
        // text "null". For example, udi U1, mdf M1, trans T1 and guid G1 give
        // .../udi/U1/mdf_id/M1/metadata_trans_id/T1/image_guids/G1.
        String url = "/software/v2.0/downloads/urls/udi/%s/mdf_id/%s/metadata_trans_id/%s/image_guids/%s";
        return String.format(url, Uri.encode(ccoUser.getSwitchUdi()), mdfId,
                uidMetadata.getTransId(), inputObject.getImageGUId());
    }

    @Override
    public int getMethodType() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_CCO_GET_SW_URL;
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

            DownloadInfo downloadInfo = new DownloadInfo();

            // A non-String response throws ClassCastException, and a null responseStream throws
            // NullPointerException. The catch below turns both into a parsing error.
            String response = (String) responseStream.getResponse();

            JSONObject responseJSON = new JSONObject(response);

            // The ImageDetails is changed in place, so the caller and any later agreement build
            // see the new flags and URLs.
            ImageDetails imageDetails = (ImageDetails) ccoContent
                    .getInputObj();

            // A missing key throws JSONException here, which sets the status to parsing error.
            JSONArray asdDownloadAcceptance = responseJSON
                    .getJSONArray("asd_download_acceptance_exception");

            if (asdDownloadAcceptance.length() == 0) {
                // No API call required for EULA, K9
                // Parse download_info_list and populate it in input object
                // client has passed
                JSONObject downloadimage = responseJSON
                        .getJSONArray("download_info_list").getJSONObject(0);

                // Only the first entry of download_info_list is read. An empty list throws and
                // ends in a parsing error.
                imageDetails.setDownloadUrl(downloadimage
                        .getString("download_url"));

                imageDetails.setImageName(downloadimage
                        .getString("image_full_name"));

                imageDetails
                        .setImageGUId(downloadimage.getString("image_guid"));

                // Marking both agreements accepted means a later agreement build would add only
                // the URL request.
                imageDetails.setIsEulaAccepted(true);
                imageDetails.setIsK9Accepted(true);

                downloadInfo.setImageDetails(imageDetails);

            } else if (asdDownloadAcceptance.length() == 2) {
                // Download url cannot be provided
                // Since k9 and EULA are not accepted for this image
                JSONObject k9FormResponse = asdDownloadAcceptance
                        .getJSONObject(0).getJSONObject("acceptance_form")
                        .getJSONObject("k9_form_details_response");

                // The K9 form is expected at index 0 and the EULA form at index 1. The positions
                // are fixed, not matched by name.
                imageDetails.setK9WebUrl(k9FormResponse
                        .getString("acceptance_web_form_url"));
                imageDetails.setIsK9Accepted(false);

                JSONObject eulaFormResponse = asdDownloadAcceptance
                        .getJSONObject(1).getJSONObject("acceptance_form")
                        .getJSONObject("eula_form_details");

                imageDetails.setEulaWebUrl(eulaFormResponse
                        .getString("acceptance_web_form_url"));
                imageDetails.setIsEulaAccepted(false);
                downloadInfo.setImageDetails(imageDetails);
                // Replaces whatever status was set before parsing. The caller sees the agreement
                // failure instead of STATUS_OK.
                mMessageStatus = MessageStatus.STATUS_EULA_K9_FAILED;
            } else {

                // Reached for one entry, or three or more. Only index 0 is read, as the EULA form.
                // Because K9 is marked accepted, a later agreement build posts only the EULA.
                JSONObject eulaFormResponse = asdDownloadAcceptance
                        .getJSONObject(0).getJSONObject("acceptance_form")
                        .getJSONObject("eula_form_details");

                imageDetails.setEulaWebUrl(eulaFormResponse
                        .getString("acceptance_web_form_url"));
                imageDetails.setIsEulaAccepted(false);
                imageDetails.setIsK9Accepted(true);
                downloadInfo.setImageDetails(imageDetails);
                mMessageStatus = MessageStatus.STATUS_EULA_FAILED;
            }

            // This is read after the branch. If the id is missing, the ImageDetails changes stay,
            // but no DownloadInfo is stored and the status becomes parsing error.
            downloadInfo.setSessionId(responseJSON
                    .getString("download_session_id"));

            CCODataModel ccoDataModel = ccoContent.getOutputObj();
            // Replaces any DownloadInfo stored by an earlier call.
            ccoDataModel.setDownloadInfo(downloadInfo);

        } catch (Exception e) {
            // Any failure overrides a status set inside the branch, such as STATUS_EULA_FAILED.
            mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
        }
    }

}
