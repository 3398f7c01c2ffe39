/*
 * Asks the software metadata service which images exist for the connected switch. A GET path is
 * built from the UDI, the MDF id, the software type id and the current version. The reply is
 * parsed into a new UIDMetadata holding the metadata transaction id and a list of images. Only the
 * first platform and its first release are read. Each image there becomes an ImageDetails of type
 * TYPE_CCO with its GUID and name. The result replaces the metadata on the shared output model,
 * where the download-URL request later reads the transaction id.
 */
package com.cisco.lighting.request.cco;

import android.net.Uri;

import com.cisco.lighting.controller.model.CCODataModel;
import com.cisco.lighting.controller.model.CCOUser;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.controller.model.UIDMetadata;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.RequestType;
import com.cisco.lighting.utils.CCOUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API call for getting the list of software images for the switch
 */
public class RequestCCOGetSwitchList extends AbstractCCORequest {

    /**
     * Constructor for mandatory request
     * @param networkType
     */
    public RequestCCOGetSwitchList(NetworkType networkType) {
        super(networkType);
    }

    /**
     * Constructor for optional request
     * @param networkType
     */
    public RequestCCOGetSwitchList(NetworkType networkType,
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
        // Needs setInput first. Only the CCOUser is read, not any earlier output.
        CCOUser ccoUser = ccoContent.getCcoUser();

        String mdfId = CCOUtils.getMDFId(ccoUser.getSwitchModelNumber());
        // For example, udi U1, mdf M1, type S1 and version V1 give
        // .../udi/U1/mdf_id/M1/software_type_id/S1/current_release/V1. The UDI line holds spaces,
        // colons and commas, so it is percent-encoded.
        String url = "/software/v2.0/metadata/udi/%s/mdf_id/%s/software_type_id/%s/current_release/%s";
        // The software type id comes from the MDF id, so both values follow from the switch model
        // number.
        return String.format(url, Uri.encode(ccoUser.getSwitchUdi()), mdfId,
                CCOUtils.getSoftwareTypeId(mdfId),
                ccoUser.getSwitchSoftwareVersion());
    }

    @Override
    public int getMethodType() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_CCO_GET_SW_LIST;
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

            UIDMetadata uidMetadata = new UIDMetadata();

            // A non-String response or a null responseStream throws. The throw is caught below as
            // a parsing error.
            String response = (String) responseStream.getResponse();
            JSONObject responseJSON = new JSONObject(response);

            JSONObject metadataResponse = responseJSON
                    .getJSONObject("metadata_response");
            // The transaction id is kept only in the local UIDMetadata. If any later step throws,
            // it is discarded with the rest.
            uidMetadata.setTransId(metadataResponse
                    .getString("metadata_trans_id"));

            JSONObject softwareListInformation = metadataResponse
                    .getJSONObject("metadata_id_list");

            JSONObject softwareList = softwareListInformation
                    .getJSONObject("software_list");
            JSONArray platformList = softwareList
                    .getJSONArray("platform_list");

            // Get first JSONObject
            JSONObject platformJSON = platformList.getJSONObject(0);

            // Only platform 0 is used. An empty platform_list throws and ends in a parsing error.
            JSONArray releaseList = platformJSON.getJSONArray("release_list");
            // Only the first release is read; later releases in the list are ignored.
            JSONObject firstRelease = releaseList.getJSONObject(0);
            JSONArray imageDetailList = firstRelease
                    .getJSONArray("image_details");

            List<ImageDetails> imageDetailsList = new ArrayList<ImageDetails>();

            // An empty image_details array produces an empty list, which is not an error.
            for (int imageDetailCount = 0; imageDetailCount < imageDetailList
                    .length(); imageDetailCount++) {

                ImageDetails imageDetails = new ImageDetails();

                // Image type for images listed from CCO
                imageDetails.setImageType(ImageDetails.TYPE_CCO);

                JSONObject imageDetail = imageDetailList
                        .getJSONObject(imageDetailCount);

                // A missing image_guid or image_name throws, discarding the whole list rather than
                // skipping one image.
                imageDetails.setImageGUId(imageDetail.getString("image_guid"));
                imageDetails.setImageName(imageDetail.getString("image_name"));
                imageDetailsList.add(imageDetails);
            }

            uidMetadata.setImageDetailsList(imageDetailsList);

            CCODataModel ccoDataModel = ccoContent.getOutputObj();
            // The output model is updated only after the full parse succeeds. A failed parse
            // leaves the previous metadata in place.
            ccoDataModel.setMetaData(uidMetadata);

        } catch (Exception e) {
            // Catches every exception, including JSON, cast and null errors.
            mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
        }
    }
}
