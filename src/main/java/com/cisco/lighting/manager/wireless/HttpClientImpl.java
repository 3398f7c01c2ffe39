/*
 * Sends GET requests and string-bodied POST requests over HttpURLConnection or HttpsURLConnection,
 * and wraps the status code and body in a Response. Credentials from setAuthentication and the
 * flag from initConnection are kept in fields and read on every request, so callers set them
 * before sending. doGet and doPost choose the connection class from the Url protocol and apply
 * timeouts through buildHttpClient or buildHttpsClient. They then hand off to processRequest or
 * processPostRequest, which set the headers, connect, read the body only for 2xx codes and always
 * disconnect.
 */
package com.cisco.lighting.manager.wireless;

import android.content.Context;
import android.util.Base64;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

public class HttpClientImpl implements IHttpClient {

    private static final String TAG = "HttpClientImpl - ";
    private static final boolean LOCAL_DEBUG = true;
    /**
     * Null until setAuthentication is called; string concatenation then puts the text "null" into
     * the Basic header.
     */
    private String mUsername;
    private String mPassword;

    /**
     * Read by buildHttpsClient for each HTTPS request, so a change made through initConnection
     * affects only connections opened afterwards; it defaults to false.
     */
    private boolean mBypassSSL;
    /**
     * Connection Timeout value
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    /**
     * Socket Timeout value
     */
    public static final int SOCKET_TIMEOUT = 70000;

    private static Response getResponse(int a_StatusCode, String a_Response) {
        Response response = new Response(a_StatusCode, a_Response);
        return response;

    }

    /**
     * Appends "\n" after each line, so line endings are normalized and non-empty text always ends
     * in a newline: "a\r\nb" becomes "a\nb\n", and an empty stream gives "". Bytes are decoded
     * with the platform default charset. The finally block closes the reader even if a read fails.
     */
    private static String readResponse(final InputStream a_Stream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(a_Stream));
        StringBuilder result = new StringBuilder();
        String inputLine;
        try {
            while ((inputLine = reader.readLine()) != null) {
                result.append(inputLine).append("\n");
            }
            a_Stream.close();
        } finally {
            reader.close();
        }
        return result.toString();
    }

    @Override
    public Response doGet(Url url) throws Exception {
        Config.debug(TAG, "URL: " + url);
        // If the Url could not build its URL, this is null and openConnection throws a
        // NullPointerException.
        URL apiUrl = url.getGeneratedUrl();
        Response response = null;
        // The cast to HttpsURLConnection holds because Url builds its URL from the same protocol's
        // scheme.
        if (url.getProtocol().equals(Protocol.HTTPS)) {
            HttpsURLConnection connection = (HttpsURLConnection) apiUrl.openConnection();
            buildHttpsClient(connection);
            response = processRequest(connection);
        } else {
            HttpURLConnection connection = (HttpURLConnection) apiUrl.openConnection();
            buildHttpClient(connection);
            response = processRequest(connection);
        }
        return response;
    }

    private void buildHttpClient(HttpURLConnection connection) {
        // Both values are in milliseconds: 10 seconds to establish the connection and 70 seconds
        // for each blocking read.
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(SOCKET_TIMEOUT);
    }

    /**
     * Runs before connect, because the socket factory and host name verifier take effect only when
     * the TLS connection is opened.
     */
    private void buildHttpsClient(HttpsURLConnection connection) {
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(SOCKET_TIMEOUT);
        // Certificate and host name checks are skipped only when explicitly requested
        if (mBypassSSL) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new X509TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                            throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                            throws CertificateException {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }}, new SecureRandom());
                connection.setHostnameVerifier(new AllowAllHostnameVerifier());
                connection.setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
                //pass the error
            }
        }
    }

    @Override
    public Response doPost(Url url, Map<String, String> body) throws Exception {
        return null;
    }

    @Override
    public Response doPost(Url url, String body) throws Exception {
        // Same dispatch as doGet, except that the body is passed on and processPostRequest writes
        // it.
        Config.debug(TAG, "doPost URL: " + url + ", body: " + body);
        URL apiUrl = url.getGeneratedUrl();
        Response response = null;
        if (url.getProtocol().equals(Protocol.HTTPS)) {
            HttpsURLConnection connection = (HttpsURLConnection) apiUrl.openConnection();
            buildHttpsClient(connection);
            response = processPostRequest(connection, body);
        } else {
            HttpURLConnection connection = (HttpURLConnection) apiUrl.openConnection();
            buildHttpClient(connection);
            response = processPostRequest(connection, body);
        }
        return response;
    }

    @Override
    public Response doPost(Url url, String contentType, Object body) throws Exception {
        return null;
    }

    @Override
    public void setRequestType(RequestType configuration) {

    }

    @Override
    public void setRequestMessage(Request inputRequest) {

    }

    @Override
    public void setAuthentication(String username, String password) {
        mUsername = username;
        mPassword = password;
    }

    @Override
    public void setAuthentication(String token) {

    }

    @Override
    public void setContext(Context context) {

    }


    @Override
    public void initConnection(boolean bypassSSL) {
        // Only the flag is stored here; no connection is opened.
        mBypassSSL = bypassSSL;
    }

    private Response processRequest(HttpURLConnection connection) throws Exception {
        // Every request property is set before connect, because HttpURLConnection rejects header
        // changes once it is connected.
        connection.setRequestProperty(HEADER_ACCEPT,
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        connection.setRequestProperty(HEADER_CONTENT_TYPE, "application/x-www-form-urlencoded");
        connection.setRequestProperty(HEADER_CONNECTION, "close");
        String userDetails = mUsername + ":" + mPassword;
        // NO_WRAP keeps the Base64 text on one line so the header has no line breaks; for example,
        // "user:pass" becomes "Basic dXNlcjpwYXNz".
        String basicAuth = "Basic " + Base64.encodeToString(userDetails.getBytes(), Base64.NO_WRAP);
        Config.debug(TAG, "*********** Username " + mUsername);
        connection.setRequestProperty(HEADER_AUTHORIZATION, basicAuth);
        connection.connect();

        int statusCode;
        String response = null;
        try {
            // The body is read only for a 2xx code, because getInputStream throws for 4xx and 5xx
            // codes. A 404, for example, yields a Response with code 404 and a null body. If
            // getResponseCode itself throws, the finally block still disconnects and the exception
            // propagates.
            statusCode = connection.getResponseCode();
            if (statusCode >= 200 && statusCode < 300) {
                InputStream inputStream = connection.getInputStream();
                response = readResponse(inputStream);
            }
        } finally {
            connection.disconnect();
        }
        Response modelResponse = getResponse(statusCode, response);
        // LOCAL_DEBUG is a constant true, so the code and body are logged for every response.
        if (LOCAL_DEBUG) {
            Config.debug(TAG, "Response Code: " + modelResponse.getStatusCode());
            Config.debug(TAG, "Response: " + modelResponse.getResponse());
        }
        return modelResponse;
    }

    /**
     * Mirrors processRequest, but also writes the body after connect and before the status code is
     * read.
     */
    private Response processPostRequest(HttpURLConnection connection, String body) throws Exception {
        connection.setRequestProperty(HEADER_ACCEPT,
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        connection.setRequestProperty(HEADER_CONTENT_TYPE, "application/x-www-form-urlencoded");
        connection.setRequestProperty(HEADER_CONNECTION, "close");
        String userDetails = mUsername + ":" + mPassword;
        String basicAuth = "Basic " + Base64.encodeToString(userDetails.getBytes(), Base64.NO_WRAP);

        Config.debug(TAG, "*********** Username " + mUsername);
        connection.setRequestProperty(HEADER_AUTHORIZATION, basicAuth);
        // This must be set before connect and getOutputStream; with output enabled,
        // HttpURLConnection sends the request as a POST.
        connection.setDoOutput(true);
        connection.connect();
        // A null body skips the write, and the request still goes out with no content.
        if (body != null) {
            try {
                OutputStream outputStream = connection.getOutputStream();
                // The string is encoded with the platform default charset.
                outputStream.write(body.getBytes());
                outputStream.flush();
            } catch (Exception e) {
                Config.error(TAG, "exception while writing object.", e);
                // The connection is released before the same exception is rethrown, because the
                // later finally block is never reached on this path.
                connection.disconnect();
                throw e;
            }
        }

        int statusCode;
        String response = null;
        try {
            statusCode = connection.getResponseCode();
            if (statusCode >= 200 && statusCode < 300) {
                InputStream inputStream = connection.getInputStream();
                response = readResponse(inputStream);
            }
        } finally {
            connection.disconnect();
        }
        Response modelResponse = getResponse(statusCode, response);
        if (LOCAL_DEBUG) {
            Config.debug(TAG, "Response Code: " + modelResponse.getStatusCode());
            Config.debug(TAG, "Response: " + modelResponse.getResponse());
        }
        return modelResponse;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {

    }

}
