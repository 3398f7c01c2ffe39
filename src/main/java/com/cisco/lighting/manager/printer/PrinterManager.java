/*
 * Finds printer WiFi networks, joins one, and prints switch and port labels on it. Each request is
 * answered through the manager callback, not through the return value of processRequest. Discovery
 * registers a shared static WiFiReceiver and either turns WiFi on or starts a scan; the receiver
 * then builds Printer entries from scan results whose SSID contains E550W. Connecting adds a
 * WifiConfiguration for the chosen Printer and polls until that SSID is active and a gateway
 * address exists. Printing takes the DHCP gateway as the printer address, binds the process to a
 * WiFi network, renders labels to bitmaps and hands them to a PrinterDataProcess thread.
 * processRequest sets connManager, which every later step reads.
 */
package com.cisco.lighting.manager.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;
import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.ManagerCallback;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Message;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.manager.AbstractManager;
import com.cisco.lighting.request.AbstractRequest;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description PrinterManager class offers the functions including discovering printers, connection to the printer
 * and print the endpoint label of the switch on the printer.
 */
public class PrinterManager extends AbstractManager {

    protected static final String TAG = "PrinterManager";
    /**
     * Passed to TextView.setTextSize, which reads a bare number as scaled pixels.
     */
    private static final int printLabelSize = 16;
    /**
     * Used both as the pixel padding on each side of a label and as the extra spacing added
     * between its lines.
     */
    private static final int padding = 2;
    /**
     * Extra left padding in pixels for port labels, added on top of the text's own measured width
     * (see getTextView).
     */
    private static final int extraPadding = 250;
    /**
     * Reassigned at the start of every processRequest call. connectPrinter, getPrinterIP,
     * discoverPrinter and the receiver all use this instance.
     */
    private WifiManager connManager;
    /**
     * Static, so a single registration is shared by all PrinterManager instances. discoverPrinter
     * replaces it, and the receiver clears it when it unregisters itself.
     */
    private static WiFiReceiver mWiFiReceiver;

    public PrinterManager(ManagerCallback callBack, ArrayList<AbstractRequest> requests) {
        super(callBack, requests);
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.NETWORK_WIFI_PRINTER;
    }

    @Override
    protected MessageStatus canLaunchRequest(Context context) {
        return MessageStatus.STATUS_OK;
    }

    @Override
    public Message processRequest() {
        connManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        switch (mMessageType) {
            case TYPE_DISCOVER_PRINTER:
                discoverPrinter();
                break;
            case TYPE_CONNECT_PRINTER:
                // Connecting can block for about ten seconds of polling, so it runs on its own
                // thread, and mCallback is called from that thread.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Printer printer = (Printer) mInputMessage.getTargetObject();
                        MessageStatus status = connectPrinter(printer);
                        //Result is sent back through the callback
                        Message msg = new Message(getMessageType(), getNetworkType());
                        msg.setMessageStatus(status);
                        msg.setTargetObject(printer);
                        mCallback.onMessageProcessed(msg);
                    }
                });
                th.start();
                break;
            case TYPE_PRINT:
                // An empty or null address means no DHCP gateway could be read, so there is no
                // printer to reach and the error branch below answers at once.
                if (!TextUtils.isEmpty(getPrinterIP())) {
                    // The request's target object must be a non-null Boolean; anything else throws
                    // here. A value of true adds one label per endpoint after the switch label.
                    boolean isShowPort = (boolean) mInputMessage.getTargetObject();
                    PrinterDataProcess dataProcess = new PrinterDataProcess(new PrinterDataProcess.PrinterListener() {
                        @Override
                        public void onPrintStarted() {
                        }

                        @Override
                        public void onPrintCompleted(PrinterStatus printerStatus) {
                            // The message status stays OK even when printing failed; the outcome
                            // is carried by the error code of the attached PrinterStatus.
                            MessageStatus status = MessageStatus.STATUS_OK;
                            //Result is sent back through the callback
                            Message msg = new Message(getMessageType(), getNetworkType());
                            msg.setMessageStatus(status);
                            msg.setTargetObject(printerStatus);
                            mCallback.onMessageProcessed(msg);
                        }
                    }, getPrinterIP());
                    // Route the process traffic over the WiFi network the printer is on
                    bindProcessToNetwork();
                    // Without a switch no files are set, so the print thread only opens and closes
                    // communication and then reports a fresh PrinterStatus.
                    if (mSwitch != null) {
                        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
                        // For example, name SW1 with location Lab gives the two-line label SW1 and
                        // Lab. A null location leaves just the name.
                        String name = mSwitch.getSwitchName() + (mSwitch.getSwitchLocation() == null ? "" : "\n" + mSwitch.getSwitchLocation());
                        images.add(getBitmapFromView(name, false));
                        if (isShowPort) {
                            ArrayList<EndPoint> endpoints = mSwitch.getEndpointList();
                            for (EndPoint ep : endpoints) {
                                // Each port label puts the switch name above the port_prefix
                                // string formatted with the endpoint's port number, and is drawn
                                // with the wide left padding.
                                images.add(getBitmapFromView(mSwitch.getSwitchName() + "\n" + mContext.getString(R.string.port_prefix, ep.getPortNumber()), true));
                            }
                        }
                        dataProcess.setFiles(images);
                    }
                    // setFiles has to come before start, because run reads the file list on the
                    // new thread.
                    dataProcess.start();
                } else {
                    MessageStatus status = MessageStatus.STATUS_OK;
                    Message msg = new Message(getMessageType(), getNetworkType());
                    msg.setMessageStatus(status);
                    // Set printer information as error status to indicate failure
                    PrinterStatus status1 = new PrinterStatus();
                    status1.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
                    msg.setTargetObject(status1);
                    mCallback.onMessageProcessed(msg);
                }
                break;
            default:
                break;

        }
        return null;
    }

    private void bindProcessToNetwork() {
        // Binding the process to a network needs API 23; on older versions traffic follows the
        // system's default network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networkArray = cm.getAllNetworks();
            if (networkArray != null && networkArray.length > 0) {
                // Only the first WiFi or WiMAX network in the list is bound. This sends all of the
                // app's later sockets over that network until the binding changes.
                for (Network network : networkArray) {
                    if (cm.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIFI
                            || cm.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIMAX) {
                        cm.bindProcessToNetwork(network);
                        break;
                    }
                }
            }
        }
    }

    private void discoverPrinter() {
        // From API 23, scan results need location to be on, so with no enabled provider discovery
        // stops and reports STATUS_LOCATION_DISABLED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager statusCheck = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            List<String> locationProviders = statusCheck.getProviders(true);
            if (locationProviders == null || locationProviders.isEmpty()) {
                Config.debug(TAG, " Location network provider is disabled so return...");
                Message msg = new Message(getMessageType(), getNetworkType());
                msg.setMessageStatus(MessageStatus.STATUS_LOCATION_DISABLED);
                mCallback.onMessageProcessed(msg);
                return;
            }
        }

        // The receiver listens for WiFi state changes so it can scan once WiFi comes up, and for
        // scan results to build the printer list. The location mode action is registered, but
        // onReceive ignores it.
        IntentFilter i = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        i.addAction(LocationManager.MODE_CHANGED_ACTION);
        // A new receiver is registered per discovery, replacing any earlier one still registered,
        // also by another manager. It unregisters itself on the first scan results broadcast.
        if (mWiFiReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(mWiFiReceiver);
        }
        mWiFiReceiver = new WiFiReceiver();
        mContext.getApplicationContext().registerReceiver(mWiFiReceiver, i);
        // When WiFi is off, the scan starts later from the receiver once WIFI_STATE_ENABLED
        // arrives; otherwise it starts here.
        if (!connManager.isWifiEnabled()) {
            Config.debug(TAG, "setWifiEnable Turning on wifi");
            connManager.setWifiEnabled(true);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.wifi_on), Toast.LENGTH_LONG).show();
        } else {
            Config.debug(TAG, "setWifiEnable discovering...");
            connManager.startScan();
        }
    }

    private String getPrinterIP() {
        String printerIP = null;
        try {
            // The address used is the DHCP gateway of the current WiFi connection, which relies on
            // the phone having joined the printer's own network.
            int address = connManager.getDhcpInfo().gateway;
            // DhcpInfo keeps the first octet in the lowest byte. Reversing the bytes puts that
            // octet highest, so the big-endian array from BigInteger lists the octets in dotted
            // order.
            byte[] ipAddress = BigInteger.valueOf(Integer.reverseBytes(address)).toByteArray();
            InetAddress myaddr = InetAddress.getByAddress(ipAddress);
            printerIP = myaddr.getHostAddress();
            Config.debug(TAG, "Printer IP is " + printerIP);
        } catch (UnknownHostException e) {
            Config.error(TAG, "exception during getPrinterIP ", e);
        }
        return printerIP;
    }

    /**
     * Renders a label off screen. The first measure gives the text's natural size, which sets the
     * bitmap size; the layout is then measured again, placed at the origin and drawn onto the
     * canvas.
     */
    private Bitmap getBitmapFromView(String label, boolean showPort) {
        Config.debug(TAG, "getBitmapFromView " + label + ", withLabel " + showPort);
        LinearLayout layout = new LinearLayout(mContext);
        View view = getTextView(label, showPort);
        layout.addView(view);
        layout.measure(LinearLayout.MeasureSpec.UNSPECIFIED, LinearLayout.MeasureSpec.UNSPECIFIED);
        Config.debug(TAG, "getBitmapFromView Layout w:" + layout.getMeasuredWidth() + ", h:" + layout.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Filled white first because a new ARGB_8888 bitmap starts fully transparent.
        canvas.drawColor(Color.WHITE);
        Config.debug(TAG, "getBitmapFromView Canvas w:" + canvas.getWidth() + ", h:" + canvas.getHeight());
        layout.measure(canvas.getWidth(), canvas.getHeight());
        layout.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        layout.draw(canvas);
        return b;
    }

    private TextView getTextView(String port, boolean withLabel) {
        TextView labelTV = new TextView(mContext);
        labelTV.setTextSize(printLabelSize);
        labelTV.setTypeface(null, Typeface.BOLD);
        labelTV.setLineSpacing(padding, 1.0f);
        labelTV.setTextColor(Color.BLACK);
        labelTV.setVisibility(View.VISIBLE);
        labelTV.setGravity(Gravity.CENTER);
        labelTV.setText(port);
        labelTV.measure(LinearLayout.MeasureSpec.UNSPECIFIED, LinearLayout.MeasureSpec.UNSPECIFIED);
        // This is the text width before any padding is set. For port labels it becomes part of the
        // left padding: a text measuring 120 px gets 370 px on the left, so the text sits at the
        // right end of a wider image.
        int left = labelTV.getMeasuredWidth();
        Config.debug(TAG, "getTextView Left : " + left + extraPadding);
        if (withLabel) {
            labelTV.setPadding(left + extraPadding, padding, padding, padding);
        } else {
            labelTV.setPadding(padding, padding, padding, padding);
        }
        return labelTV;
    }

    /**
     * Returns STATUS_OK at once if the device is already on the printer network. Otherwise it adds
     * a network configuration, switches to it and polls up to ten times, one second apart.
     */
    private MessageStatus connectPrinter(Printer printer) {
        MessageStatus status;
        String ssidName = printer.getWifiSsid();
        String password = printer.getPassword();
        String connectedSSID = connManager.getConnectionInfo().getSSID();
        // Keeps the name exactly as given, because getSSID may report it either with or without
        // quotes.
        String request = ssidName;
        // WifiConfiguration.SSID takes a plain name inside double quotes, so Printer becomes
        // "Printer". A name that already has a quote on one side only gets the missing one.
        if (!ssidName.startsWith("\"")) {
            ssidName = "\"" + ssidName;
        }
        if (!ssidName.endsWith("\"")) {
            ssidName = ssidName + "\"";
        }
        if (TextUtils.equals(connectedSSID, ssidName) || TextUtils.equals(connectedSSID, request)) {
            return MessageStatus.STATUS_OK;
        }

        WifiConfiguration wifi = new WifiConfiguration();
        wifi.SSID = ssidName;

        if (!TextUtils.isEmpty(password)) {
            // The password is trimmed and wrapped in quotes, the form WifiConfiguration takes for
            // a text passphrase.
            wifi.preSharedKey = String.format("\"%s\"", password.trim());
            wifi.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (TextUtils.equals("[ESS]", printer.getCapability() != null ? printer.getCapability().trim() : null)) {
            // No password on a network without security means an open network.
            wifi.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // Without a password, WPA_PSK matches the saved network, which keeps its stored key.
            wifi.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        // addNetwork returns -1 when the system rejects the configuration, and that case is
        // reported as an unknown failure.
        int netId = connManager.addNetwork(wifi);
        if (netId != -1) {
            // The device disconnects, enables the new network with all others disabled, and then
            // reconnects, so it moves to the printer network instead of rejoining the current one.
            connManager.disconnect();
            boolean connected = connManager.enableNetwork(netId, true);
            connManager.reconnect();
            if (connected) {
                int i = 0;
                // Success needs both the quoted SSID to match and a gateway address to exist, so
                // joining the network without getting DHCP still ends in failure after the ten
                // polls.
                while (i < 10) {
                    Config.debug(TAG, "Network SSID required " + ssidName);
                    Config.debug(TAG, "Current SSID connected " + connManager.getConnectionInfo().getSSID());
                    // Poll once per second until the printer network is connected
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and polling carries on.
                        Config.error(TAG, "error while connection ", e);
                    }
                    if (TextUtils.equals(ssidName, connManager.getConnectionInfo().getSSID()) && !TextUtils.isEmpty(getPrinterIP())) {
                        return MessageStatus.STATUS_OK;
                    }
                    i++;
                }
            }
            // Reached when enabling the network failed or all ten polls ran out.
            status = MessageStatus.STATUS_PRINTER_FAILED;
        } else {
            status = MessageStatus.STATUS_PRINTER_FAILED_UNKNOWN_REASON;
        }
        return status;
    }

    /**
     * Receives WiFi broadcasts and does the following operations
     * 1. Builds the list of printer networks from the scan results and sends it through the callback
     * 2. Starts a scan once WiFi has been enabled.
     */
    private class WiFiReceiver extends BroadcastReceiver {

        /**
         * Scan results are handled at most once per registration, because the receiver removes
         * itself first. WiFi enabled events only trigger a new scan.
         */
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            Config.debug(TAG, "WiFiReceiver onReceive " + action);
            if (TextUtils.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, action)) {
                // The static field is cleared only if it still points to this receiver, so a newer
                // registration made by another discovery is kept.
                c.unregisterReceiver(this);
                if (mWiFiReceiver == this) {
                    mWiFiReceiver = null;
                }

                // Reading the scan results and saved networks happens off the broadcast thread,
                // and the printer list goes to mCallback from that new thread.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message(getMessageType(), getNetworkType());
                        msg.setMessageStatus(MessageStatus.STATUS_OK);

                        List<Printer> printerWrappers = new ArrayList<>();
                        List<ScanResult> results = connManager.getScanResults();
                        ArrayList<String> savedSSIDs = new ArrayList<>();
                        // getConfiguredNetworks may return null, which leaves the saved name list
                        // empty so no printer counts as saved.
                        List<WifiConfiguration> configs = connManager.getConfiguredNetworks();
                        if (null != configs && !configs.isEmpty()) {
                            for (WifiConfiguration config : configs) {
                                // To avoid multiple similar names
                                if (!savedSSIDs.contains(config.SSID)) {
                                    savedSSIDs.add(config.SSID);
                                }
                            }
                        }
                        Config.debug(TAG, "--------WiFi scan results---------");
                        for (ScanResult result : results) {
                            Config.debug(TAG, result.SSID + " " + result.capabilities);
                            // Only networks whose SSID contains E550W count as printers; entries
                            // with an empty SSID are skipped.
                            if (TextUtils.isEmpty(result.SSID) || !result.SSID.contains("E550W")) {
                                continue;
                            }
                            // The SSID serves as both the display name and the network name. The
                            // last argument is true when the network is saved, with or without
                            // quotes, or is open with capabilities exactly [ESS].
                            Printer printerWrapper = new Printer(result.SSID, result.SSID, result.BSSID, result.capabilities,
                                    savedSSIDs.contains(result.SSID)
                                            || savedSSIDs.contains("\"" + result.SSID + "\"")
                                            || TextUtils.equals("[ESS]", result.capabilities != null ? result.capabilities.trim() : null));
                            printerWrappers.add(printerWrapper);
                        }
                        Config.debug(TAG, "----------------------------------");
                        msg.setTargetObject(printerWrappers);
                        mCallback.onMessageProcessed(msg);
                    }
                });
                th.start();
            } else if (TextUtils.equals(WifiManager.WIFI_STATE_CHANGED_ACTION, action)) {
                // A missing state extra reads as disabled, so no scan starts.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                Config.debug(TAG, "WiFiReceiver onReceive WiFi state: " + state);
                // This continues a discovery in which discoverPrinter had to turn WiFi on first.
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    connManager.startScan();
                }
            }
        }
    }
}
