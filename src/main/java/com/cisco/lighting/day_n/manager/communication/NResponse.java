/*
 * Carries the HTTP status code and body text returned by a client's execute. The body is null when
 * no body was read, as for non-2xx replies.
 */
package com.cisco.lighting.day_n.manager.communication;

public class NResponse {

    private int mStatusCode;
    private String mResponseString;


    /**
     * Leaves the status at 0 and the body at null until the setters are called.
     */
    public NResponse() {

    }

    public NResponse(int a_StatusCode, String a_ResponseString) {
        this.mStatusCode = a_StatusCode;
        this.mResponseString = a_ResponseString;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int a_StatusCode) {
        this.mStatusCode = a_StatusCode;
    }

    public String getResponseString() {
        return mResponseString;
    }

    public void setResponseString(String a_ResponseString) {
        this.mResponseString = a_ResponseString;
    }
}
