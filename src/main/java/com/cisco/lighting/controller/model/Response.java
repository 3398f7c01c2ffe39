package com.cisco.lighting.controller.model;

/**
 * Generic Response class
 *
 * @param <T>
 */
public class Response<T> {

    /**
     * Member variables
     */
    private int mStatusCode;
    private T mResponse;
    /**
     * Null unless setCsrfToken is called.
     */
    private String mCsrfToken;

    /**
     * Constructor
     *
     * @param statusCode
     * @param response
     */
    public Response(int statusCode, T response) {
        // Status code and payload are fixed here; only the CSRF token can change afterwards.
        mStatusCode = statusCode;
        mResponse = response;
    }

    /**
     * @return T response
     */
    public T getResponse() {
        return mResponse;
    }

    /**
     * @return statusCode
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * @return csrfToken
     */
    public String getCsrfToken() {
        return mCsrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        mCsrfToken = csrfToken;
    }
}
