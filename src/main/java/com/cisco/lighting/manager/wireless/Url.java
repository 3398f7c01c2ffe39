/*
 * Builds a java.net.URL from a protocol, host and path, and keeps the protocol so HttpClientImpl
 * can choose a plain or TLS connection. If construction fails, the URL stays null and toString
 * returns "".
 */
package com.cisco.lighting.manager.wireless;

import com.cisco.lighting.manager.IPUtility;

import java.net.MalformedURLException;
import java.net.URL;

public class Url {

    private URL generatedUrl;
    private IHttpClient.Protocol mProtocol;

    public Url(IHttpClient.Protocol protocol, String address, int scopeId, String path) {
        int port = IHttpClient.PROTOCOL_HTTP_PORT;
        if (protocol == IHttpClient.Protocol.HTTPS) {
            port = IHttpClient.PROTOCOL_HTTPS_PORT;
        }
        this.mProtocol = protocol;

        try {
            // IPv6 addresses carry the scope id and an explicit port
            if (IPUtility.isIpv6Address(address)) {
                generatedUrl = new URL(protocol.getValue(), address + "%" + scopeId, port, path);
            } else {
                // This form sets no port, so the scheme default applies and the 8080 chosen above
                // goes unused.
                generatedUrl = new URL(protocol.getValue(), address, path);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public Url(IHttpClient.Protocol protocol, String serverAddress, String path) {
        this.mProtocol = protocol;
        int port = IHttpClient.PROTOCOL_HTTP_PORT;
        if (protocol == IHttpClient.Protocol.HTTPS) {
            port = IHttpClient.PROTOCOL_HTTPS_PORT;
        }

        try {
            generatedUrl = new URL(protocol.getValue(), serverAddress, port, path);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public URL getGeneratedUrl() {
        return generatedUrl;
    }

    public IHttpClient.Protocol getProtocol() {
        return mProtocol;
    }

    @Override
    public String toString() {
        return generatedUrl == null ? "" : generatedUrl.toString();
    }
}
