/*
 * Reads the logged-in user's role with a GET. It takes the integer "role" from the first
 * "authorization" entry of the first "response" entry and stores it on the content's user. The
 * builder runs it right after the login request.
 */
package com.cisco.lighting.day_n.request;

import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRequestGetUser extends NAbstractRequest {

    @Override
    public String getServiceUrl() {
        return "/api/v1/user/";
    }

    @Override
    public int getRequestMethod() {
        return INHttpClient.REQUEST_METHOD_GET;
    }

    @Override
    public void parseResponse(String getResponse) throws JSONException {
        JSONObject root = new JSONObject(getResponse);
        JSONArray tempArray = root.getJSONArray("response");
        // A missing or empty "response" or "authorization" array throws a JSONException, and the
        // role is left unchanged.
        JSONObject loginEntry = (JSONObject) tempArray.get(0);

        tempArray = loginEntry.getJSONArray("authorization");
        JSONObject authEntry = (JSONObject) tempArray.get(0);

        mInputContent.getUser().setUserRole(authEntry.getInt("role"));
    }

    @Override
    public NRequest getRequestType() {
        return NRequest.REQUEST_TYPE_GET_USER;
    }

}
