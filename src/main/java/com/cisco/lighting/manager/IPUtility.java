/*
 * Static helpers for addressing. One tells whether a string resolves to an IPv6 address. The other
 * finds the index of the local network interface that matches a connection type, by a substring of
 * its name, or returns -1 when none is found.
 */
package com.cisco.lighting.manager;

import android.text.TextUtils;
import android.util.Log;

import com.cisco.lighting.controller.model.NetworkType;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Helpers for IP addresses and network interfaces.
 */

public class IPUtility {

    public static final int INVALID_NETWORK_INTERFACE_ID = -1;

    private static final String TAG = "";

    public static boolean isIpv6Address(String ipAddress) {
        boolean ipv6Address = false;
        if (!TextUtils.isEmpty(ipAddress)) {
            try {
                InetAddress inetAddress = InetAddress.getByName(ipAddress);
                ipv6Address = inetAddress instanceof Inet6Address;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ipv6Address;
    }

    /**
     * Scans interfaces in enumeration order and returns the first match: both Wi-Fi types match a
     * name containing "wlan" (for example "wlan0"), Bluetooth matches "pan".
     */
    public static int getNetworkScopeId(NetworkType networkType) {
        int interfaceId = INVALID_NETWORK_INTERFACE_ID;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();

                switch (networkType) {
                    case NETWORK_WIFI_CCO:
                    case NETWORK_WIFI:
                        if (intf.getName().contains("wlan"))
                            return intf.getIndex();
                        break;
                    case NETWORK_BLUETOOTH:
                        if (intf.getName().contains("pan"))
                            return intf.getIndex();
                        break;
                    // Any other type returns -1 on the first interface examined, without scanning
                    // the rest.
                    default:
                        return interfaceId;

                }
            }
        } catch (SocketException ex) {
            // A SocketException is logged and the method falls through to -1.
            Log.e(TAG, "Socket exception in GetIP Address of Utilities", ex);
        }
        return interfaceId;
    }


}
