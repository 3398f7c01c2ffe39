/*
 * Sends an endpoint power change as a POST and, once the request reports OK, mirrors the new state
 * into the local endpoint list. getInput turns the NRequestInput made by
 * createChangeEndpointPowerRequest into the body. parseResponse reads its uuid, portId and
 * power_state back, finds the endpoint in the switch from buildSwitch, and passes the list on as
 * the target object.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.controller.NRequestStatus;
import com.cisco.lighting.day_n.controller.model.NEndpoint;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;
import com.cisco.lighting.day_n.manager.communication.NResponse;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Request to change the power state of an endpoint.
 */
public class NRequestPostEndpointPower extends NRequestGetInterfaces {
    @Override
    public String getServiceUrl() {
        return "/api/v1/config/";
    }

    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public Object getInput() {
        NRequestInput request = null;
        String payload = null;

        try {

            request = (NRequestInput)(mInputContent.getInOutObject());
            payload = JSONWriter.buildChangeEndpointPowerJSON(request);

        } catch (Exception ex) {
            // do nothing
        }
        return payload;
    }

    @Override
    public boolean hasResponseToParse(NResponse response){
        // The response argument is ignored; parsing happens only when the request status is
        // STATUS_OK.
        boolean result =false;
        if(mRequestStatus==NRequestStatus.STATUS_OK){
            result = true;
        }
        return result;
    }
    @Override
    public void parseResponse(String response) throws JSONException {
        NRequestInput inputObject = (NRequestInput)mInputContent.getInOutObject();

        // create the switch object of this request
        String uuid = (String)inputObject.getEntry("uuid");
        NSwitch sw = buildSwitch(uuid);
        ArrayList<NEndpoint> interfaces = sw.getEndpoints();

        // search and update the interface
        String portId = (String)inputObject.getEntry("portId");
        // indexOf compares with equals, so this probe must match a stored endpoint on the fields
        // it carries, portId and the switch uuid.
        NEndpoint tempInterface = new NEndpoint();
        tempInterface.addParam("portId", portId);
        tempInterface.addParam("uuid", sw.getUuid());
        int index = interfaces.indexOf(tempInterface);
        // With no match, the status below is set on the probe alone, and the list passed on stays
        // as it was.
        if(index>=0) {

            tempInterface = interfaces.get(index);
        }

        int status = (Integer)inputObject.getEntry("power_state");
        // Only POWER_ON maps to CONNECTED; every other value gives DISABLED.
        if(status==INRequestConstants.POWER_ON)tempInterface.setStatus(NEndpoint.CONNECTED);
        else tempInterface.setStatus(NEndpoint.DISABLED);

        // set the endpoints as target object
        mInputContent.setTargetObject(interfaces);

    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_POST;
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_ENDPOINT_POWER;
    }
}
