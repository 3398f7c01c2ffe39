/*
 * Fetches an OAuth2 access token from the sign-on token endpoint using a password-grant POST. The
 * form-encoded body carries the user's credentials plus a client id and secret decoded from Base64
 * constants. The parse stores the token on the shared CCOUser. When the user chose to be
 * remembered, it also saves the credentials through PreferencesManager, using the Context given by
 * setContext. setInput must come before getBody, and setContext before parseResponse when
 * remembering.
 */
package com.cisco.lighting.request.cco;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.cisco.lighting.controller.model.CCOUser;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.manager.wireless.IHttpClient;
import com.cisco.lighting.request.RequestConstant;
import com.cisco.lighting.request.RequestType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestCCOLogin extends AbstractCCORequest {

    /**
     * Constructor for mandatory request
     * @param networkType
     */
    public RequestCCOLogin(NetworkType networkType) {
        super(networkType);
    }

    /**
     * Constructor for optional request
     * @param networkType
     */
    public RequestCCOLogin(NetworkType networkType, boolean isRequestMandatory) {
        super(networkType, isRequestMandatory);
    }

    @Override
    public String getBaseUrl() {
        return "cloudsso.cisco.com";
    }

    @Override
    public IHttpClient.Protocol getProtocol() {
        return IHttpClient.Protocol.HTTPS;
    }

    @Override
    public String getRequestCommand() {
        return "/as/token.oauth2";
    }

    @Override
    public int getMethodType() {
        return RequestConstant.REQUEST_POST;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_TYPE_CCO_LOGIN;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = new HashMap<String, String>();
        // The value matches getContentType, so the header and the declared type agree.
        header.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return header;
    }

    @Override
    public Object getBody() {
        CCOUser ccoUser = ccoContent.getCcoUser();
        // appendQueryParameter percent-encodes each key and value. For example, a username of "a
        // b" is sent as username=a%20b.
        Uri.Builder b = new Uri.Builder().appendQueryParameter("username",
                ccoUser.getUsername()).appendQueryParameter("password",
                ccoUser.getPassword());
        b = b.appendQueryParameter("grant_type", "password");
        String clientId = "azkzYXN4enltNW5wNnJ3d256cTM1ZWdj";
        // The constant is decoded on each call with Base64 flag 0, the default mode. The bytes
        // become a String in the platform default charset.
        b = b.appendQueryParameter("client_id",
                new String(Base64.decode(clientId, 0)));
        String clientSecret = "ZTlHcjhRRVZ3SFdRSEIzbUVQQUNRVEQ4";
        b = b.appendQueryParameter("client_secret",
                new String(Base64.decode(clientSecret, 0)));
        // getEncodedQuery joins the pairs with "&" in the order they were added: username,
        // password, grant_type, client_id, client_secret.
        String body = b.build().getEncodedQuery();
        return body;
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded;charset=UTF-8";
    }

    @Override
    public void parseResponse(Response<Object> responseStream) {
        try {
            String response = (String) responseStream.getResponse();
            JSONObject jObj = new JSONObject(response);

            // A reply without access_token stores an empty token. The status is left unchanged, so
            // this case is not reported as an error.
            String token = jObj.optString("access_token", "");

            CCOUser ccoUser = ccoContent.getCcoUser();
            ccoUser.setToken(token);
            // mContext is null unless setContext was called. It is passed on as is.
            Context activityContext = mContext;
            if (ccoUser.isRemember()) {
                PreferencesManager.saveCCOCredentials(activityContext,
                        ccoUser.getUsername(), ccoUser.getPassword());
            }
        } catch (Exception e) {
            // For example, a non-JSON reply ends here with a parsing error status.
            mMessageStatus = MessageStatus.STATUS_PARSING_ERROR;
        }
    }
}
