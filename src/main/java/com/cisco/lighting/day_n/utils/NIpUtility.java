package com.cisco.lighting.day_n.utils;

import android.text.TextUtils;

import com.cisco.lighting.day_n.config.NConfig;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * This utility class helps to check whether a string is an IPv6 address and returns the network
 * interface id for the current phone.
 */
public class NIpUtility {
    /** Returned when no matching network interface is found. */
    public static final int INVALID_NETWORK_INTERFACE_ID = -1;
    private static final String TAG = "NIPUtility";
    /**
     * Method to check whether the passed string is an ipv6 address.
     * @param address - String containing address is ipv6 format or not.
     * @return true or false depending on whether string is valid ipv6 format.
     */
    public static boolean isIpv6Address(String address) {

        // Null or empty input returns false without a lookup.
        if (!TextUtils.isEmpty(address)) {
            try {
                // getByName parses literals but resolves host names. A name resolving to an IPv6
                // address therefore also returns true, and a failed lookup is logged and returns
                // false.
                InetAddress ip = InetAddress.getByName(address);
                if (ip instanceof Inet6Address) {
                    return true;
                }
            } catch (Exception ex) {
                NConfig.error(TAG, "Exception in isIpv6Address", ex);
            }
        }
        return false;
    }

    /**
     * This method returns the index of the first network interface with a non-loopback IPv6 address.
     * @return int - network interface id.
     */
    public static int getNetworkScopeId() {
        try {

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nwIntf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = nwIntf.getInetAddresses();
                        enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet6Address)) {
                        return nwIntf.getIndex();
                    }
                }
            }
        } catch (SocketException ex) {
            NConfig.error(TAG, "Socket exception in GetIP Address of Utilities", ex);
        }
        return INVALID_NETWORK_INTERFACE_ID;
    }
}
