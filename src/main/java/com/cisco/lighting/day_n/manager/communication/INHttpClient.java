/*
 * Defines the contract for the app's HTTP clients. Callers configure a client through
 * initConnection, setAuthentication, setContext and setRequestType, then call execute with one of
 * the REQUEST_METHOD codes, an NUrl, a query string and an optional body, and get the status and
 * body back as an NResponse.
 */
package com.cisco.lighting.day_n.manager.communication;

import android.content.Context;

import com.cisco.lighting.day_n.request.NRequest;
import com.cisco.lighting.day_n.utils.NUrl;

/**
 * Http Client interface which clients can implement to provide their own implementation
 * of HttpClient.
 */
public interface INHttpClient {

    public static final int PROTOCOL_HTTPS_PORT = 443;
    public static final int PROTOCOL_HTTP_PORT = 8080;

    public static final int REQUEST_METHOD_GET = 101;
    public static final int REQUEST_METHOD_POST = 102;
    public static final int REQUEST_METHOD_POST_IS = 103;
    public static final int REQUEST_METHOD_DELETE = 104;

    /**
     * Compile-time switch the implementations read to choose between plain and HTTPS handling;
     * because it is HTTP, their HTTPS branches are not taken.
     */
    public static final Protocol PROTOCOL_IDENTIFIER = Protocol.HTTP;

    public static enum Protocol {
        HTTP("http"), HTTPS("https");

        String value;

        private Protocol(String a_Value) {
            this.value = a_Value;
        }

        public String getValue() {
            return value;
        }
    }

    public void initConnection(boolean isBypassSSL);

    public NResponse execute(int a_Method, NUrl a_Url, String a_QueryString, Object a_Input) throws Exception;

    public void setAuthentication(String token);

    public void setContext(Context context);

    public void setRequestType(NRequest requestType);
}
