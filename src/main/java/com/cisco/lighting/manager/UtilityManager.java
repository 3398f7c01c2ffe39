package com.cisco.lighting.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.day_n.config.NUtility;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Static helpers for parsing switch output and checking the state of the device's networks.
 */
public class UtilityManager {

    private static final String TAG = "UtilityManager";

    /**
     * Host used to tell whether the internet can be reached; it is the sign-in host of the
     * software download service, reached on the HTTPS port.
     */
    private static final String INTERNET_CHECK_HOST = "cloudsso.cisco.com";
    private static final int INTERNET_CHECK_PORT = 443;
    private static final int INTERNET_CHECK_TIMEOUT = 5000;

    /**
     * Splits like NUtility.split: runs of the delimiter collapse and no empty token is kept. When
     * no token is left the result is {""}, so reading [length - 1] never goes out of range.
     */
    public static String[] split(String inString, String delimiter) {
        String[] tokens = NUtility.split(inString, delimiter);
        return tokens.length == 0 ? new String[]{""} : tokens;
    }

    /**
     * Returns the index just after the last '\n' before index, or 0 when there is none.
     */
    public static int getStartOfLine(String str, int index) {
        return str.lastIndexOf('\n', index - 1) + 1;
    }

    /**
     * Returns, for each name, its index in the header line (-1 when absent).
     */
    public static int[] getIndexes(String header, String[] names) {
        int[] indexes = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            indexes[i] = header.indexOf(names[i]);
        }
        return indexes;
    }

    /**
     * True when the Bluetooth adapter is on; false on a device without one.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Check whether Wifi network is available
     * @return true if available, else false
     */
    public static boolean isWiFiNetworkAvailable(Context context) {
        return NUtility.isWiFiNetworkAvailable(context);
    }

    /**
     * True when the Wi-Fi radio is on, connected or not.
     */
    public static boolean isWiFiNetworkEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * True when the active network is a connected mobile network.
     */
    public static boolean is3gNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected());
    }

    /**
     * True when any active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Blocks while it opens a connection, so it must be called off the main thread.
     */
    public static boolean isConnectedToInternet() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(INTERNET_CHECK_HOST, INTERNET_CHECK_PORT), INTERNET_CHECK_TIMEOUT);
            return true;
        } catch (IOException e) {
            Config.error(TAG, "Internet is not reachable", e);
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Config.error(TAG, "Error while closing socket", e);
            }
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo();
    }
}
