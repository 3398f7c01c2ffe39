package com.cisco.lighting.manager.wireless;

import android.content.Context;

import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestType;

import java.util.Map;

public interface IHttpClient {

    public static final String PROTOCOL_IDENTIFIER_HTTP = "http://";

    public static final Protocol PROTOCOL_IDENTIFIER = Protocol.HTTPS;
    public static final int PROTOCOL_IDENTIFIER_PORT = 443;

    int PROTOCOL_HTTP_PORT = 8080;
    int PROTOCOL_HTTPS_PORT = 443;
    String HEADER_ACCEPT = "Accept";
    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_CONNECTION = "Connection";
    String CONTENT_URL_ENCODED = "application/x-www-form-urlencoded;charset=UTF-8";
    String HEADER_AUTHORIZATION = "Authorization";
    String INCLUDE_PARAM_ERROR = "|%25";

    public enum Protocol {
        HTTP("http"), HTTPS("https");
        String value;

        Protocol(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }


    /**
     * Do a get operation with the supplied url information.
     *
     * @return Response from the server/parser.
     * @throws Exception
     */

    Response doGet(Url url) throws Exception;

    /**
     * Do a post operation with the supplied url information and the data inside the map.
     * <p>
     *
     * @return Response from the server/parser.
     * @throws Exception
     */
    Response doPost(Url url, Map<String, String> body) throws Exception;

    /**
     * Do a post operation with the supplied url information and the body inside the jsonObject.
     *
     * @param url
     * @param jsonObject
     * @return Response from the server/parser.
     * @throws Exception
     */

    Response doPost(Url url, String jsonObject) throws Exception;

    /**
     * Do a post operation with the supplied url information, content type and body.
     *
     * @param url
     * @param body
     * @return Response from the server/parser.
     * @throws Exception
     */

    Response doPost(Url url, final String contentType, Object body) throws Exception;


    void setRequestType(final RequestType configuration);

    void setRequestMessage(final Request inputRequest);

    void setAuthentication(final String username, final String password);

    void setAuthentication(final String token);


    void setContext(final Context context);


    void initConnection(boolean bypassSSL);


    void setHeaders(Map<String, String> headers);

}
