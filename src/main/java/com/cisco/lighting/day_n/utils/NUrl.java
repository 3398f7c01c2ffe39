package com.cisco.lighting.day_n.utils;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.manager.communication.INHttpClient;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Members are set during Initialization
 * Use NUrl object for future URL Manipulations .
 *
 */
public class NUrl {

    private URL generatedUrl;
    private static final String TAG = "NUrl";

    /**
     *
     * @param protocol Protocol to be added to the URI
     * @param serviceName IPV6/IPV4 Address to be used in URI
     * @param networkInterfaceId Network Interface ID to be used in the URI
     * @param serviceUrl Service URL to be used in the URI
     */
    public NUrl(INHttpClient.Protocol protocol, String serviceName, int networkInterfaceId, String serviceUrl) {
        URL url = null;
        int port = 0;

        try {

            // The chosen port is used only on the IPv6 branch; other hosts keep the scheme's
            // default port.
            port = protocol == INHttpClient.Protocol.HTTPS ? INHttpClient.PROTOCOL_HTTPS_PORT : INHttpClient.PROTOCOL_HTTP_PORT;

            if (NIpUtility.isIpv6Address(serviceName)) {
                url = new URL(protocol.getValue(), serviceName + '%' + networkInterfaceId, port, serviceUrl);
            } else {
                // Not an IPv6 address: address used as is, default port
                url = new URL(protocol.getValue() + "://" + serviceName + serviceUrl);
            }

            this.generatedUrl = url;
        } catch (MalformedURLException e) {
            NConfig.error(TAG, "Exception in NUrl", e);
        }
    }

    // To get the URL object
    public URL getGeneratedUrl() {
        return generatedUrl;
    }

    @Override
    public String toString() {
        return generatedUrl == null ? "" : generatedUrl.toString();
    }
}
