/*
 * Sends GET, POST and DELETE requests with HttpURLConnection and wraps the status code and body in
 * an NResponse. execute maps a REQUEST_METHOD code to doGet, doPost or doDelete. Each of these
 * opens a connection from the NUrl, applies timeouts and, for HTTPS, the settings chosen by
 * initConnection. It then hands the connection to processGetRequest or processPostRequest, which
 * set the headers, connect, send any body, read the reply and disconnect. The token from
 * setAuthentication is shared state, sent as the x-auth-token header on every later request while
 * it is non-empty.
 */
package com.cisco.lighting.day_n.manager.communication;

import android.content.Context;
import android.text.TextUtils;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.request.NRequest;
import com.cisco.lighting.day_n.utils.NUrl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

/**
 * HttpClientImpl implementation. Custom HttpClient is implemented so that both HTTP and HTTPS
 * are supported.
 */
public class NHttpsClient implements INHttpClient {

    /**
     * Timeouts are in milliseconds: 10000 to connect and 70000 (10000 * 7) to wait for data while
     * reading.
     */
    public final static int CONNECTION_TIMEOUT = 10 * 1000;
    public final static int SOCKET_TIMEOUT = CONNECTION_TIMEOUT * 7;

    private static final String TAG = "HttpClientImpl - ";
    protected static final String HEADER_REQUEST_QUERY = "Request-Query";
    protected static final String HEADER_CONNECTION_TYPE = "Content-Type";
    protected static final String HEADER_CONNECTION = "Connection";
    protected static final String HEADER_X_AUTH_TOKEN = "x-auth-token";

    /**
     * Set by initConnection and read only in buildHttpsClient.
     */
    private boolean mBypassSSL;
    /**
     * Set by setAuthentication. When it is null or empty, no auth header is added.
     */
    private String mToken;

    private static NResponse getResponse(int a_StatusCode, String a_ResponseBody) {
        NResponse response = new NResponse(a_StatusCode, a_ResponseBody);
        return response;
    }

    /**
     * Reads the response stream and buffers into string. Return the string representation of received response.
     * 
     * @param a_InputStream Input Stream
     * @return Returns the string representation of input stream
     * @throws Exception generic exception
     */
    public static String readResponse(InputStream a_InputStream) throws Exception {
        String response;
        // The stream is decoded with the platform default charset.
        BufferedReader a_BufferedReader = new BufferedReader(new InputStreamReader(a_InputStream));
        StringBuilder a_StringBuilder = new StringBuilder();
        String line = null;
        try {
            // readLine strips each terminator and a \n is appended, so "a\r\nb" becomes "a\nb\n".
            // An empty stream yields "".
            while ((line = a_BufferedReader.readLine()) != null) {
                a_StringBuilder.append(line);
                a_StringBuilder.append("\n");
            }
        } finally {
            // Both streams are closed even when reading throws.
            a_InputStream.close();
            a_BufferedReader.close();
        }
        response = a_StringBuilder.toString();

        return response;
    }

    /**
     * Plain HTTP connections get only the two timeouts.
     */
    private void buildHttpClient(HttpURLConnection httpsURLConnection) {
        httpsURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        httpsURLConnection.setReadTimeout(SOCKET_TIMEOUT);
    }

    /**
     * Applies the same timeouts as buildHttpClient, then the settings chosen through
     * initConnection.
     */
    private void buildHttpsClient(HttpsURLConnection httpsURLConnection) {
        httpsURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        httpsURLConnection.setReadTimeout(SOCKET_TIMEOUT);

        if (mBypassSSL) {
            X509TrustManager[] a_TrustTAllMgr = new X509TrustManager[1];
            try {
                SSLContext a_SSLContext = SSLContext.getInstance("TLS");
                a_TrustTAllMgr[0] = new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
                    }

                    public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                a_SSLContext.init(null, a_TrustTAllMgr, new SecureRandom());
                httpsURLConnection.setHostnameVerifier(new AllowAllHostnameVerifier());
                httpsURLConnection.setSSLSocketFactory(a_SSLContext.getSocketFactory());
            } catch (Exception e) {
                // Do Nothing
            }
        }
    }

    public void initConnection(boolean isBypassSSL) {
        this.mBypassSSL = isBypassSSL;
    }

    /**
     * Serves both POST and DELETE. a_InputQuery is sent as a Request-Query header, not in the URL.
     */
    private NResponse processPostRequest(HttpURLConnection httpRequest, String a_InputQuery, Object a_Input)
        throws Exception {
        NConfig.debug(TAG, "Post String:" + a_Input);

        // A String body is labelled application/json; any other object, including null, is
        // labelled image/jpeg.
        if (a_Input instanceof String) {
            httpRequest.setRequestProperty(HEADER_CONNECTION_TYPE, "application/json");
        } else {
            httpRequest.setRequestProperty(HEADER_CONNECTION_TYPE, "image/jpeg");
        }
        if (!TextUtils.isEmpty(mToken)) {
            httpRequest.setRequestProperty(HEADER_X_AUTH_TOKEN, mToken);
        }
        if (!TextUtils.isEmpty(a_InputQuery)) {
            NConfig.debug(TAG, "Request-Query : " + a_InputQuery);
            httpRequest.setRequestProperty(HEADER_REQUEST_QUERY, a_InputQuery);
        }

        NResponse response;
        // setDoOutput must be set before connect so that getOutputStream can be used afterwards.
        httpRequest.setDoOutput(true);
        httpRequest.connect();

        if (a_Input != null) {
            try {
                OutputStream os = httpRequest.getOutputStream();
                // A byte[] is written as is; any other object is written as its toString() bytes
                // in the platform default charset.
                os.write(a_Input instanceof byte[] ? (byte[]) a_Input : a_Input.toString().getBytes());
                os.flush();
            } catch (Exception e) {
                NConfig.error(TAG, "exception while writing object.", e);
                // On a write failure the connection is closed first and the original exception is
                // then rethrown to the caller.
                httpRequest.disconnect();
                throw e;
            }
        }

        int statusCode = httpRequest.getResponseCode();

        String responseBody = null;
        try {
            // The body is read only for 2xx codes. For example, a 404 yields an NResponse with
            // status 404 and a null body. The finally block disconnects whether or not reading
            // throws.
            if (statusCode >= HttpURLConnection.HTTP_OK && statusCode < 300) {
                responseBody = readResponse(httpRequest.getInputStream());
            }
        } finally {
            httpRequest.disconnect();
        }

        response = getResponse(statusCode, responseBody);

        NConfig.debug(TAG, "Response Code: " + response.getStatusCode());
        NConfig.debug(TAG, "Response: " + response.getResponseString());

        return response;

    }

    /**
     * Works like processPostRequest without a body. It sets a JSON content type, asks the server
     * to close the connection afterwards, and adds the token and Request-Query headers only when
     * they are non-empty.
     */
    private NResponse processGetRequest(HttpURLConnection httpRequest, String a_InputQuery)
        throws Exception {
        httpRequest.setRequestProperty(HEADER_CONNECTION_TYPE, "application/json");
        httpRequest.setRequestProperty(HEADER_CONNECTION, "close");
        if (!TextUtils.isEmpty(mToken)) {
            httpRequest.setRequestProperty(HEADER_X_AUTH_TOKEN, mToken);
        }
        if (!TextUtils.isEmpty(a_InputQuery)) {
            NConfig.debug(TAG, "Request-Query : " + a_InputQuery);
            httpRequest.setRequestProperty(HEADER_REQUEST_QUERY, a_InputQuery);
        }

        NResponse response;
        httpRequest.connect();

        int statusCode = httpRequest.getResponseCode();
        String responseBody = null;
        try {
            // For example, a 500 reply gives status 500 with a null body; only 2xx bodies are
            // read.
            if (statusCode >= 200 && statusCode < 300) {
                responseBody = readResponse(httpRequest.getInputStream());
            }
        } finally {
            httpRequest.disconnect();
        }

        response = getResponse(statusCode, responseBody);

        NConfig.debug(TAG, "Response Code: " + response.getStatusCode());
        NConfig.debug(TAG, "Response: " + response.getResponseString());

        return response;

    }

    /**
     * Opens the connection type that PROTOCOL_IDENTIFIER selects, applies the matching builder,
     * and delegates to processGetRequest.
     */
    public NResponse doGet(NUrl a_Url, String a_InputQuery) throws Exception {

        NConfig.debug(TAG, "URL: " + a_Url);

        URL url = a_Url.getGeneratedUrl();
        NResponse response;
        // The HTTPS branch casts the connection to HttpsURLConnection, so it needs an https URL;
        // with the constant set to HTTP, the else branch runs.
        if (PROTOCOL_IDENTIFIER.equals(Protocol.HTTPS)) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();

            buildHttpsClient(httpsURLConnection);
            response = processGetRequest(httpsURLConnection, a_InputQuery);
        } else {
            HttpURLConnection httpsURLConnection = (HttpURLConnection) url.openConnection();

            buildHttpClient(httpsURLConnection);
            response = processGetRequest(httpsURLConnection, a_InputQuery);
        }

        return response;
    }

    /**
     * Mirrors doGet, but sends a_BuildBody through processPostRequest.
     */
    public NResponse doPost(NUrl a_Url, String a_ExtraQuery, Object a_BuildBody) throws Exception {
        NConfig.debug(TAG, "URL: " + a_Url);

        URL url = a_Url.getGeneratedUrl();
        NResponse response;
        if (PROTOCOL_IDENTIFIER.equals(Protocol.HTTPS)) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();

            buildHttpsClient(httpsURLConnection);
            response = processPostRequest(httpsURLConnection, a_ExtraQuery, a_BuildBody);
        } else {
            HttpURLConnection httpsURLConnection = (HttpURLConnection) url.openConnection();

            buildHttpClient(httpsURLConnection);
            response = processPostRequest(httpsURLConnection, a_ExtraQuery, a_BuildBody);
        }

        return response;
    }

    /**
     * DELETE reuses processPostRequest, so the content type, token, query header and optional body
     * are sent just as for POST.
     */
    public NResponse doDelete(NUrl a_Url, String a_ExtraQuery, Object a_BuildBody) throws Exception {
        NConfig.debug(TAG, "URL: " + a_Url);

        URL url = a_Url.getGeneratedUrl();
        NResponse response;
        if (PROTOCOL_IDENTIFIER.equals(Protocol.HTTPS)) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            // The method must be set before processPostRequest connects.
            httpsURLConnection.setRequestMethod("DELETE");

            buildHttpsClient(httpsURLConnection);
            response = processPostRequest(httpsURLConnection, a_ExtraQuery, a_BuildBody);
        } else {
            HttpURLConnection httpsURLConnection = (HttpURLConnection) url.openConnection();
            httpsURLConnection.setRequestMethod("DELETE");

            buildHttpClient(httpsURLConnection);
            response = processPostRequest(httpsURLConnection, a_ExtraQuery, a_BuildBody);
        }

        return response;
    }

    /**
     * Dispatches on the REQUEST_METHOD code and returns the NResponse unchanged.
     */
    @Override
    public NResponse execute(int a_Method, NUrl a_Url, String a_QueryString, Object a_Input)
        throws Exception {
        NResponse response;
        // POST and POST_IS both go to doPost. GET and any unknown code, such as 999, fall through
        // to doGet, which drops a_Input.
        switch (a_Method) {
            case REQUEST_METHOD_POST:
                response = doPost(a_Url, a_QueryString, a_Input);
                break;
            case REQUEST_METHOD_POST_IS:
                response = doPost(a_Url, a_QueryString, a_Input);
                break;
            case REQUEST_METHOD_DELETE:
                response = doDelete(a_Url, a_QueryString, a_Input);
                break;
            case REQUEST_METHOD_GET:
            default:
                response = doGet(a_Url, a_QueryString);
        }

        return response;
    }

    @Override
    public void setAuthentication(String token) {
        mToken = token;
    }

    /**
     * No-op; this client needs no Context.
     */
    @Override
    public void setContext(Context context) {
    }

    /**
     * Ignored here; the request type is used only by NDebugHttpsClient.
     */
    @Override
    public void setRequestType(NRequest requestType) {

    }
}
