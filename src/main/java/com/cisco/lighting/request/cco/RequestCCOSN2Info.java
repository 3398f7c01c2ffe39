/*
 * Looks up support coverage for the switch serial number with a GET request. The first serial
 * entry's number and coverage flag are recorded in a new SN2Info on the shared output model. An
 * uncovered switch sets STATUS_CCO_NOT_COVERED. Only the mandatory constructor is offered.
 */
package com.cisco.lighting.request.cco;

import com.cisco.lighting.controller.model.CCODataModel;
import com.cisco.lighting.controller.model.CCOUser;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.controller.model.SN2Info;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.RequestType;

import java.util.Map;

import org.json.JSONObject;

public class RequestCCOSN2Info extends AbstractCCORequest {

    /**
     * Constructor for mandatory request
     * @param networkType
     */
    public RequestCCOSN2Info(NetworkType networkType) {
        super(networkType);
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
        CCOUser ccoUser = ccoContent.getCcoUser();
        String serialNumber = ccoUser.getSwitchSerialNumber();
        // The serial number is appended as is, and a null serial becomes
        // ".../serial_numbers/null".
        return "/product/v1.0/coverage/owner_status/serial_numbers/"
                + serialNumber;
    }

    @Override
    public int getMethodType() {
        return RequestConstant.REQUEST_GET;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_CCO_SN2INFO;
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
            SN2Info inputSN2Info = new SN2Info();

            String response = (String) responseStream.getResponse();
            JSONObject responseJSON = new JSONObject(response);

            // Only the first entry is read. An empty or missing serial_numbers array throws and
            // ends in a parsing error.
            JSONObject serialNumberObject = responseJSON
                    .getJSONArray("serial_numbers").getJSONObject(0);

            inputSN2Info.setSerialNumber(serialNumberObject
                    .optString("sr_no"));

            // A missing is_covered field defaults to "NO", so the switch is treated as not
            // covered.
            String isCovered = serialNumberObject.optString("is_covered",
                    "NO");

            // Only "no", in any case, means not covered. Any other value, such as "YES" or "",
            // counts as covered.
            inputSN2Info.setIsCovered(isCovered.equalsIgnoreCase("no") ? false
                    : true);

            CCODataModel ccoDataModel = ccoContent.getOutputObj();
            // The SN2Info is stored before the coverage check, so the model holds it even when the
            // status becomes not covered.
            ccoDataModel.setSn2Info(inputSN2Info);

            if (!inputSN2Info.isCovered()) {
                mMessageStatus = MessageStatus.STATUS_CCO_NOT_COVERED;
            }

        } catch (Exception e) {
            // Any exception, including a cast or null error, sets the parsing error status.
            mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
        }
    }
}
