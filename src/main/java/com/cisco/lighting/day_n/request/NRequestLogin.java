package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NUser;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;
import com.cisco.lighting.day_n.manager.database.NUserDatabase;
import com.cisco.lighting.manager.wireless.HtmlReportUtility;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NRequestLogin acts as the util class to login to the Day-n controller.
 */
public class NRequestLogin extends NAbstractRequest {

    private static final String TAG           = "DayNRequestLogin";

    /**
     * Returns the service URL for the login service. This is used to log into the day-n controller.
     */
    @Override
    public String getServiceUrl() {
        return "/api/v1/ticket/";
    }

    /**
     * Returns the query string used for login service.
     */
    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public Object getInput() {

        // Throws ClassCastException if the input object is not an NUser.
        NUser user = (NUser)mInputContent.getInOutObject();
        return JSONWriter.buildLoginJSON(user);
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_POST;
    }

    /**
     * On receiving response for the request , corresponding data-item are to be parsed and further
     * processed to store .
     */
    @Override
    public void parseResponse(String response) throws JSONException {

        // the response is read from the bundled asset file when it is available
        try {

            response = HtmlReportUtility.readFileFromAsset(mContext, "day_n_responses/" + getRequestType() + ".txt");
        } catch (IOException ex) {
            // do nothing
        }

        // service ticket is in response -> serviceTicket
        JSONObject jsonResp = new JSONObject(response);
       // Throws JSONException when response.serviceTicket is absent, so no token is set on a
       // malformed reply.
       String authToken = jsonResp.getJSONObject("response").getString("serviceTicket");

        // The token is written onto the same NUser that was sent as input, and that user becomes
        // the stored one.
        NUser user = (NUser)mInputContent.getInOutObject();
        user.setAuthToken(authToken);

        // store the user obj
        mInputContent.setUser(user);

    }

    /**
     * Persists whatever user parseResponse placed in mInputContent, so it relies on parseResponse
     * having run first.
     */
    @Override
    public Object saveResponse(NCampus campus) {

        // To save user into user database.

        NUserDatabase userDatabase = new NUserDatabase();
        userDatabase.initDatabaseComponent(mContext);
        userDatabase.addEntry(mInputContent.getUser());
        return super.saveResponse(campus);

    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_LOGIN;
    }

}
