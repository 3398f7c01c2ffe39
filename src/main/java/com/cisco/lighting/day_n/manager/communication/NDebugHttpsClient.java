/*
 * Answers each execute call without network access: after a one-second pause it returns status 200
 * with the text of an asset file named after the current request type. setContext and
 * setRequestType must be called before execute, since execute dereferences both. The flag from
 * initConnection matters only when PROTOCOL_IDENTIFIER is HTTPS, where false makes execute throw
 * an SSLException.
 */
package com.cisco.lighting.day_n.manager.communication;

import android.content.Context;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.request.NRequest;
import com.cisco.lighting.day_n.utils.NUrl;
import com.cisco.lighting.manager.wireless.HtmlReportUtility;

import java.io.IOException;

import javax.net.ssl.SSLException;

public class NDebugHttpsClient implements INHttpClient {


    private static final String TAG = "NDebugHttpsClient";
    private boolean sslVerified;

    private static NSwitch nSwitch1;


    private NRequest mRequestType;
    private Context mContext;


    @Override
    public NResponse execute(int a_Method, NUrl a_Url, String a_QueryString, Object a_InputQuery)
        throws Exception {

        try {
            // The pause gives callers the delay of a real round trip; an interrupt just ends it
            // early.
            Thread.sleep(1 * 1000);
        } catch (Exception e) {
        }

        NConfig.debug(TAG, "Request-Query : " + a_QueryString);
        NConfig.debug(TAG, "Input : " + a_InputQuery);
        if (PROTOCOL_IDENTIFIER.equals(Protocol.HTTPS) && !sslVerified) {
            throw new SSLException("SSL Exception is thrown by DEBUG class.");
        } else {
            String responseText = null;
            // A request type whose name() is X reads day_n_responses/X.txt. If the read fails, the
            // error is logged and the body stays null, but the status is still 200.
            String fileName = mRequestType.name() + ".txt";
            try {
                responseText = HtmlReportUtility.readFileFromAsset(mContext, "day_n_responses/" + fileName);
            } catch (IOException e) {
                NConfig.error(TAG, "Exception while reading response.", e);
            }

            return new NResponse(200, responseText);
        }
    }

    @Override
    public void initConnection(boolean isBypassSSL) {
        // Stored as sslVerified; true lets execute past the HTTPS check.
        sslVerified = isBypassSSL;
    }

    @Override
    public void setAuthentication(String token) {

    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void setRequestType(NRequest requestType) {
        mRequestType = requestType;
    }
}
