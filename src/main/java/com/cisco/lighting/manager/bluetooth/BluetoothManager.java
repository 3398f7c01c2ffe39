/*
 * Bluetooth variant of the wireless manager: it checks whether Bluetooth can be used, discovers
 * nearby devices whose names match a few prefixes, and pairs, connects and disconnects them
 * through the PAN profile proxy. Scan, connect and disconnect outcomes arrive asynchronously
 * through broadcast receivers and profile-proxy listeners. They are reported to the manager
 * callback through sendDeviceList or returnResult. Hidden PAN and bonding methods are reached by
 * reflection. The static inProgressBondingDeviceMAC is shared across requests: a connect worker
 * sets it, returnResult clears it, and a new connect first cancels pairing on any address still
 * stored there. getIpAddress reads the PAN gateway address from a system property.
 */
package com.cisco.lighting.manager.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.ManagerCallback;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.manager.wireless.WirelessManager;
import com.cisco.lighting.request.AbstractRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible to manage bluetooth commands. It extends the
 * functionality of the wireless manager and overrides the methods which have BT specific
 * implementations.
 */
public class BluetoothManager extends WirelessManager {

    private final static String TAG = "BluetoothManager";

    /**
     * Address of the device a connect worker is handling. It is set when that worker starts and
     * reset to null by returnResult. Being static, it is shared by all instances, and a later
     * processConnectRequest uses it to cancel a bond still in progress.
     */
    private static String inProgressBondingDeviceMAC;

    /**
     * PIN passed to setPin when a bond moves from none to bonding; invokePairing encodes it as
     * UTF-8.
     */
    private static final String BT_PIN = "0000";

    /**
     * Profile id used both to obtain and to close the proxy in the connect and disconnect flows.
     */
    private static final int PROFILE_PAN = 5; // BluetoothProfile.PAN

    /**
     * Intent extra read when a bond falls back to none, giving the reason code; -1 is used when it
     * is absent.
     */
    private static final String EXTRA_REASON = "android.bluetooth.device.extra.REASON";

    /**
     * Method names below are looked up by reflection: connect and disconnect on the BluetoothPan
     * class, cancelBondProcess on BluetoothDevice.
     */
    private static final String PAN_CONNECT_METHOD = "connect";

    private static final String PAN_CANCEL_PAIRING_METHOD = "cancelBondProcess";

    private static final String PAN_DISCONNECT_METHOD = "disconnect";

    /**
     * Public constructor with callback.
     *
     * @param callback
     *                 callback
     * @param request
     *                 Request
     */
    public BluetoothManager(ManagerCallback callback, ArrayList<AbstractRequest> request) {
        super(callback, request);
    }

    /**
     * On API levels below 23, an active Wi-Fi network yields STATUS_BT_WIFI_ENABLE. Failing that,
     * an active 3G network yields STATUS_BT_3G_ENABLE, so Wi-Fi wins when both are up. Otherwise
     * only the adapter state matters: STATUS_OK when Bluetooth is on, STATUS_NETWORK_NOT_AVAILABLE
     * when it is off.
     */
    @Override
    protected MessageStatus canLaunchRequest(Context context) {
        boolean bluetoothStatus;
        // Below Android 6, Wi-Fi or 3G has to be turned off before Bluetooth can be used
        if (Build.VERSION.SDK_INT < 23) {
            if (UtilityManager.isWiFiNetworkAvailable(context)) {
                return MessageStatus.STATUS_BT_WIFI_ENABLE;
            } else if (UtilityManager.is3gNetworkAvailable(context)) {
                return MessageStatus.STATUS_BT_3G_ENABLE;
            }
        }

        bluetoothStatus = UtilityManager.isBluetoothEnabled();
        return bluetoothStatus ? MessageStatus.STATUS_OK : MessageStatus.STATUS_NETWORK_NOT_AVAILABLE;
    }

    /**
     * Enabled state comes solely from the Bluetooth adapter; the context argument is not used.
     */
    @Override
    protected boolean isEnabled(Context context) {
        return UtilityManager.isBluetoothEnabled();
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.NETWORK_BLUETOOTH;
    }

    /**
     * Start the scan of the bt devices. This method return all the scanned
     * available bluetooth devices.
     *
     * @param message
     *                requested message
     */
    @Override
    public void processStartScan(final Message message) {

        // With Bluetooth off, no discovery is attempted. The caller still gets a reply: an empty
        // list with STATUS_OK rather than an error status.
        if (!isEnabled(mContext)) {
            ArrayList<Device> availableDevices = new ArrayList<Device>();
            sendDeviceList(message, MessageStatus.STATUS_OK, availableDevices);
            return;
        }

        // A new receiver per scan holds its own message and result list, so devices from one scan
        // do not carry into the next.
        BtScanReceiver receiver = new BtScanReceiver();
        receiver.startScan(message);
        return;
    }

    /**
     * One-shot receiver for a single discovery run. It registers for found-device and
     * discovery-finished broadcasts and collects matching devices. When discovery ends, it
     * unregisters itself and sends the list.
     */
    public class BtScanReceiver extends BroadcastReceiver {

        /**
         * Request answered when discovery finishes. It stays null until startScan runs, and
         * onReceive replies only when it is set.
         */
        private Message message;

        /**
         * Devices kept in discovery order; addDeviceToList skips any entry that contains() already
         * reports present.
         */
        private List<Device> availableDevices = new ArrayList<Device>();

        public void startScan(Message message) {
            Config.debug(TAG, "BT scan started.");
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // The receiver is registered before startDiscovery is called, so broadcasts from the
            // new run are not missed.
            mContext.registerReceiver(this, filter);
            this.message = message;

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // If discovery cannot start, the receiver is removed and the still-empty list is sent
            // immediately with STATUS_OK.
            if (!mBluetoothAdapter.startDiscovery()) {
                mContext.unregisterReceiver(this);
                sendDeviceList(message, MessageStatus.STATUS_OK, availableDevices);
            }
        }

        /**
         * Registered without a handler, so it runs on the main thread. ACTION_FOUND can arrive
         * many times per run; ACTION_DISCOVERY_FINISHED ends the run.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Config.debug(TAG, "BT scan onReceive of type " + btDevice.getType() + " " + btDevice.getName());

                // Every found device is logged; filtering by type and name happens in
                // addDeviceToList.
                addDeviceToList(btDevice);

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {

                // Unregistering before replying keeps this receiver from handling any later
                // discovery-finished broadcast, so the list is sent once.
                context.unregisterReceiver(this);

                if (message != null) {
                    sendDeviceList(message, MessageStatus.STATUS_OK, availableDevices);
                }
            }
        }

        /**
         * Accepts a device only if its name is non-empty and starts with CDB-, CSR or BCM, and its
         * type fits the platform: LE or dual-mode on API 21 and above, classic below. For example,
         * a dual-mode device named CSR-123 is added on API 23 but dropped on API 19. Repeated
         * ACTION_FOUND broadcasts for a device already in the list do not add it again.
         */
        private void addDeviceToList(BluetoothDevice btDevice) {
            // On API 21+ LE and dual-mode devices are listed, on older versions classic devices
            if (Build.VERSION.SDK_INT >= 21) {
                if (btDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE
                        || btDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                    if (!TextUtils.isEmpty(btDevice.getName()) &&
                            (btDevice.getName().startsWith("CDB-") || btDevice.getName().startsWith("CSR")
                            || btDevice.getName().startsWith("BCM"))) {
                        Device device = getDeviceObject(btDevice);
                        if (!availableDevices.contains(device)) {
                            availableDevices.add(device);
                        }
                    }
                }
            } else {
                if (btDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    if (!TextUtils.isEmpty(btDevice.getName()) &&
                            (btDevice.getName().startsWith("CDB-") || btDevice.getName().startsWith("CSR")
                            || btDevice.getName().startsWith("BCM"))) {
                        Device device = getDeviceObject(btDevice);
                        if (!availableDevices.contains(device)) {
                            availableDevices.add(device);
                        }
                    }
                }
            }

        }

    }

    /**
     * Wraps a platform device in the app's Device model. The Bluetooth name becomes the device
     * name, the type is DEVICE_TYPE_BT, and the hardware address is stored as the BSSID, which
     * processConnectRequest later passes to getRemoteDevice.
     */
    private Device getDeviceObject(BluetoothDevice btDevice) {
        final Device device = new Device(btDevice.getName(), Device.DEVICE_TYPE_BT);
        Config.debug(TAG, "BT scan getDeviceObject " + btDevice.getName() + " , " + btDevice.getType());
        device.setBssid(btDevice.getAddress());
        return device;
    }

    /**
     * Connect with the bluetooth device.
     *
     * @param device
     *                  device we need to connect
     * @param type
     *                  type of message.
     */
    @Override
    public void processConnectRequest(final Device device, final MessageType type) {

        // The connect flow cancels any earlier pairing, then obtains a PAN profile proxy. On a
        // worker thread it either reports an existing connection, or drops other PAN links,
        // registers a receiver, and pairs and then connects.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A stored address means an earlier connect has not yet reported. Its bond process is
        // cancelled, which blocks this thread for 2.5 s in cancelPairingProcess, before the new
        // device is used.
        if (inProgressBondingDeviceMAC != null) {
            BluetoothDevice tempDevice = mBluetoothAdapter.getRemoteDevice(inProgressBondingDeviceMAC);
            if (tempDevice != null) {
                cancelPairingProcess(tempDevice);
            }
        }

        // The BSSID holds the Bluetooth address stored by getDeviceObject.
        final BluetoothDevice btDevice = mBluetoothAdapter.getRemoteDevice(device.getBssid());

        if (btDevice == null) {
            returnResult(device, type, MessageStatus.STATUS_DEVICE_NOT_AVAILABLE);
            return;
        }
        // Establish connection to the proxy.
        boolean proxyResult = mBluetoothAdapter.getProfileProxy(
                mContext.getApplicationContext(),
                new BluetoothProfile.ServiceListener() {

                    // Saved in onServiceConnected so that connect and onReceiveBluetoothResult,
                    // which run later from the receiver, can reach the proxy.
                    private BluetoothProfile mProxy;

                    private boolean isServiceDisconnected;

                    // Runs once the PAN proxy is bound. The blocking work, reflection calls and a
                    // 2 s sleep, is moved to a new thread so this callback returns at once.
                    @Override
                    public void onServiceConnected(int profile, final BluetoothProfile proxy) {
                        isServiceDisconnected = false;
                        mProxy = proxy;
                        // Covers all four connection states, so the query below returns every
                        // device the PAN proxy tracks, including ones already disconnecting.
                        final int states[] = new int[]{BluetoothProfile.STATE_DISCONNECTING, BluetoothProfile.STATE_DISCONNECTED,
                                BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING};
                        /**
                         * Service Connected. If the connection is already
                         * established, just report it else run the
                         * pairing algorithm.
                         */
                        final Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Recorded before any pairing starts, so a later
                                // processConnectRequest can cancel this bond if this request has
                                // not yet reported.
                                inProgressBondingDeviceMAC = btDevice.getAddress();
                                try {
                                    // Connected or connecting counts as success: no other links
                                    // are dropped, no receiver is registered and no pairing is
                                    // done.
                                    if (proxy.getConnectionState(btDevice) == BluetoothProfile.STATE_CONNECTED
                                            || proxy.getConnectionState(btDevice) == BluetoothProfile.STATE_CONNECTING) {
                                        Config.debug(TAG, "Device is already connected." + btDevice.getName());
                                        onReceiveBluetoothResult(device, type, MessageStatus.STATUS_OK);
                                    } else {
                                        // Bond state is read here; it decides further down whether
                                        // to pair first or connect straight away.
                                        int originalState = btDevice.getBondState();
                                        // BluetoothPan is loaded by name so that its connect and
                                        // disconnect methods can be invoked on the proxy through
                                        // reflection.
                                        final Class BLClass = Class.forName("android.bluetooth.BluetoothPan");

                                        final List<BluetoothDevice> panDevices = proxy.getDevicesMatchingConnectionStates(states);

                                        // Every PAN device found, in any of the four states, is
                                        // disconnected before the new connect. The 2 s sleep lets
                                        // those disconnects settle; when the list is empty, no
                                        // wait happens.
                                        if (panDevices != null && !panDevices.isEmpty()) {
                                            Method connectMethod = BLClass.getMethod(PAN_DISCONNECT_METHOD, BluetoothDevice.class);

                                            for (BluetoothDevice device : panDevices) {
                                                connectMethod.invoke(proxy, device);
                                            }

                                            // Give the disconnects time to complete
                                            Thread.sleep(2000);
                                        }

                                        // Follows this request's pairing and connection through
                                        // broadcasts. It ends the request by unregistering itself
                                        // and reporting a status. It is registered before
                                        // pairDevice or connect is called so their first
                                        // broadcasts are seen.
                                        BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {

                                            // Last pairing variant received from
                                            // ACTION_PAIRING_REQUEST. It stays 0 until one arrives
                                            // and is read when a bond falls back to none.
                                            int pairingVariant;

                                            @Override
                                            public void onReceive(Context context, Intent intent) {

                                                Config.debug(TAG, "BT connection receiver onReceive action " + intent.getAction());
                                                BluetoothDevice eventDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                                // Broadcasts naming another device are ignored; a
                                                // broadcast without a device extra is processed.
                                                if (eventDevice != null && !btDevice.equals(eventDevice)) {
                                                    return;
                                                }
                                                if (TextUtils.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED, intent.getAction())) {

                                                    int prevState, state;
                                                    prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                                                    state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                                                    Config.debug(TAG, "*Pairing status (12-Bonded,10-Not,11-Bonding)*");
                                                    Config.debug(TAG, "Previous pairing status : " + prevState);
                                                    Config.debug(TAG, "Current pairing status : " + state);
                                                    // Bond transitions: none to bonding sets the PIN.
                                                    // Bonding to bonded starts the PAN connect and keeps
                                                    // the receiver waiting for the connection broadcast.
                                                    // A fall to none is either a failure or a retry. Any
                                                    // other change, including a missing state of -1,
                                                    // ends the request with
                                                    // STATUS_BT_PAIR_FAILED_UNKNOWN.
                                                    if (prevState == BluetoothDevice.BOND_NONE && state == BluetoothDevice.BOND_BONDING) {
                                                        invokePairing();
                                                    } else if (prevState == BluetoothDevice.BOND_BONDING && state == BluetoothDevice.BOND_BONDED) {
                                                        try {
                                                            connect(BLClass);
                                                        } catch (Exception e) {
                                                            Config.error(TAG, "connect threw exception ", e);
                                                            // unregister the receiver
                                                            mContext.unregisterReceiver(this);
                                                            onReceiveBluetoothResult(device, type, MessageStatus.STATUS_BT_CONNECT_API_FAILED);
                                                        }
                                                    } else if (state == BluetoothDevice.BOND_NONE) {
                                                        // For example, reason 1 with no passkey-confirmation
                                                        // request calls pairDevice again. Reason 1 after a
                                                        // passkey-confirmation request, or any other reason
                                                        // including a missing -1, unregisters and reports
                                                        // STATUS_BT_PAIR_FAILED.
                                                        int errorCode = intent.getIntExtra(EXTRA_REASON, -1);
                                                        Config.debug(TAG, "errorState : " + errorCode);
                                                        // Retry pairing when the bond failed with reason 1, unless passkey confirmation was requested
                                                        if (pairingVariant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION
                                                                || errorCode != 1) {
                                                            mContext.unregisterReceiver(this);
                                                            onReceiveBluetoothResult(device, type, MessageStatus.STATUS_BT_PAIR_FAILED);
                                                        } else {
                                                            // The retry leaves the receiver registered, so the
                                                            // next bond broadcast goes through the same checks.
                                                            pairDevice();
                                                        }
                                                    } else {
                                                        mContext.unregisterReceiver(this);
                                                        onReceiveBluetoothResult(device, type, MessageStatus.STATUS_BT_PAIR_FAILED_UNKNOWN);
                                                    }

                                                } else if (TextUtils.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED, intent.getAction())) {

                                                    int prevState, state;
                                                    prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
                                                    state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                                                    Config.debug(TAG, "*Connection state (0-STATE_DISCONNECTED, 1-STATE_CONNECTING, 2-STATE_CONNECTED, 3-STATE_DISCONNECTING)*");
                                                    Config.debug(TAG, "Previous connection status : " + prevState);
                                                    Config.debug(TAG, "Current connection status : " + state);
                                                    // Only connected and disconnected end the request;
                                                    // connecting and disconnecting broadcasts are logged
                                                    // and otherwise ignored.
                                                    if (state == BluetoothProfile.STATE_CONNECTED) {
                                                        mContext.unregisterReceiver(this);
                                                        onReceiveBluetoothResult(device, type, MessageStatus.STATUS_OK);
                                                    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                                                        mContext.unregisterReceiver(this);
                                                        onReceiveBluetoothResult(device, type, MessageStatus.STATUS_BT_CONNECT_FAILED);
                                                    }

                                                } else if (TextUtils.equals(BluetoothDevice.ACTION_PAIRING_REQUEST, intent.getAction())) {
                                                    // Stored for the bond-none check above; this
                                                    // receiver does not answer the pairing request
                                                    // itself.
                                                    pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);
                                                }

                                            }
                                        };

                                        // Registered on mContext, the same context each exit path
                                        // unregisters from.
                                        IntentFilter intentFilter = new IntentFilter();
                                        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                                        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
                                        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                                        mContext.registerReceiver(mBroadCastReceiver, intentFilter);

                                        // Pair first if not bonded, otherwise connect directly
                                        if (originalState == BluetoothDevice.BOND_NONE) {
                                            // pairDevice only starts bonding; the PAN connect
                                            // waits for the bonding-to-bonded broadcast.
                                            pairDevice();
                                        } else {
                                            try {
                                                // For a device that is already bonded or bonding,
                                                // the PAN connect is invoked directly, and the
                                                // outcome arrives as a connection-state broadcast.
                                                connect(BLClass);
                                            } catch (Exception e) {
                                                Config.error(TAG, "connect threw exception ", e);
                                                // unregister the receiver
                                                mContext.unregisterReceiver(mBroadCastReceiver);
                                                onReceiveBluetoothResult(device, type, MessageStatus.STATUS_BT_CONNECT_API_FAILED);
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    // Catches failures in the state query, class lookup,
                                    // reflective disconnects and the sleep, and reports them as
                                    // STATUS_BT_CONNECT_API_FAILED.
                                    Config.error(TAG, "Exception in BT connect ", e);
                                    onReceiveBluetoothResult(device, type, MessageStatus.STATUS_BT_CONNECT_API_FAILED);
                                }

                            }
                        });
                        thread.start();

                    }

                    @Override
                    public void onServiceDisconnected(int profile) {
                        isServiceDisconnected = true;
                    }

                    // Tries the hidden createBond(int) overload by reflection with argument 1. If
                    // that lookup or call throws, it falls back to the public createBond(). The
                    // outcome comes later as a bond-state broadcast.
                    private void pairDevice() {
                        Config.debug(TAG, "pairDevice ");

                        try {
                            Method pairMethod = btDevice.getClass().getMethod("createBond", int.class);
                            pairMethod.invoke(btDevice, 1);
                        } catch (Exception e) {
                            Config.error(TAG, "pairDevice threw exception ", e);
                            btDevice.createBond();
                        }

                    }

                    // Invokes BluetoothPan.connect on the saved proxy. Reflection and call
                    // failures propagate, so each caller unregisters the receiver and reports
                    // STATUS_BT_CONNECT_API_FAILED.
                    private void connect(final Class BLClass) throws Exception {
                        Config.debug(TAG, "connect ");
                        Method panConnectMethod = BLClass.getMethod(PAN_CONNECT_METHOD, BluetoothDevice.class);
                        panConnectMethod.invoke(mProxy, btDevice);
                    }

                    // Sets the fixed PIN on the device when bonding starts. If encoding throws,
                    // the empty array is passed instead.
                    private void invokePairing() {
                        // Invoke pairing
                        byte[] pin = new byte[0];
                        try {
                            pin = BT_PIN.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Config.error(TAG, "Exception while setting BT pin", e);
                        }
                        btDevice.setPin(pin);

                    }

                    // Exit point for the connect listener: it closes this request's PAN proxy,
                    // then reports through returnResult, which also clears the static bonding
                    // address.
                    private void onReceiveBluetoothResult(Device device, MessageType type, MessageStatus status) {
                        Config.debug(TAG, "onReceiveBluetoothResult " + status);
                        mBluetoothAdapter.closeProfileProxy(PROFILE_PAN, mProxy);
                        returnResult(device, type, status);
                    }
                },
                PROFILE_PAN);

        // A false return is reported at once as STATUS_BT_PAIR_FAILED_UNKNOWN; after a true
        // return, reporting is left to the listener.
        if (!proxyResult) {
            returnResult(device, type, MessageStatus.STATUS_BT_PAIR_FAILED_UNKNOWN);
        }
    }

    /**
     * Calls the hidden BluetoothDevice.cancelBondProcess by reflection, then blocks the calling
     * thread for 2.5 s. If the lookup or call throws, the error is logged and the wait is skipped.
     */
    private void cancelPairingProcess(BluetoothDevice tempDevice) {
        if (tempDevice != null) {
            Class cls = BluetoothDevice.class;
            try {
                Method method = cls.getMethod(PAN_CANCEL_PAIRING_METHOD);
                method.invoke(tempDevice);
                Thread.sleep(2500);
            } catch (Exception e) {
                Config.error(TAG, "Exception in cancelPairingProcess ", e);
            }
        }
    }

    /**
     * Builds a controller Message of the given type tagged with the Bluetooth network type, sets
     * the status and device (null for disconnects), and passes it to mCallback. Clearing
     * inProgressBondingDeviceMAC here means any reported outcome, success or failure, releases the
     * bonding guard. Callers include worker threads, receivers and the request thread, so
     * onMessageProcessed runs on whichever thread reports.
     */
    private void returnResult(Device device, MessageType type, MessageStatus status) {
        inProgressBondingDeviceMAC = null;
        com.cisco.lighting.controller.model.Message uiMessage = new com.cisco.lighting.controller.model.Message(type,
                getNetworkType());
        uiMessage.setMessageStatus(status);
        uiMessage.setTargetObject(device);
        mCallback.onMessageProcessed(uiMessage);
    }

    /**
     * Disconnects the bluetooth device.
     *
     * @param messageType
     *                        type of message.
     */
    @Override
    public void processDisconnectRequest(final MessageType messageType, String bssid) {
        // Without an address, or with Bluetooth off, the request goes to WirelessManager's
        // disconnect handling instead.
        if (TextUtils.isEmpty(bssid) || !UtilityManager.isBluetoothEnabled()) {
            super.processDisconnectRequest(messageType, bssid);
            return;
        }

        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothDevice btDevice = mBluetoothAdapter.getRemoteDevice(bssid);
        if (btDevice == null) {
            returnResult(null, messageType, MessageStatus.STATUS_BT_DISCONNECT_FAILED);
            return;
        }
        // Establish connection to the proxy.
        boolean proxyResult = mBluetoothAdapter.getProfileProxy(
                mContext.getApplicationContext(),
                new BluetoothProfile.ServiceListener() {

                    @Override
                    public void onServiceConnected(int profile, final BluetoothProfile proxy) {
                        // Disconnect work runs on its own thread because it waits with sleeps.
                        final Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                boolean result = false;
                                try {
                                    // Only a connected device is disconnected. Any other state,
                                    // including connecting, is reported as STATUS_OK at once, and
                                    // the finally block still closes the proxy.
                                    if (proxy.getConnectionState(btDevice) == BluetoothProfile.STATE_CONNECTED) {
                                        final Class BLClass = Class.forName("android.bluetooth.BluetoothPan");
                                        Method disconnectMethod = BLClass.getMethod("disconnect", BluetoothDevice.class);
                                        disconnectMethod.invoke(proxy, btDevice);
                                    } else {
                                        returnResult(null, messageType, MessageStatus.STATUS_OK);
                                        return;
                                    }


                                    // Polls once a second for up to 10 checks. For example, if the
                                    // state reads DISCONNECTED on the third check, success is
                                    // reported after about 3 s; if it never does,
                                    // STATUS_BT_DISCONNECT_FAILED follows after about 10 s.
                                    for (int i = 0; i < 10; i++) {
                                        Thread.sleep(1000);
                                        int state = proxy.getConnectionState(btDevice);
                                        if (state == BluetoothProfile.STATE_DISCONNECTED) {
                                            result = true;
                                            break;
                                        }
                                    }

                                    if (result) {
                                        returnResult(null, messageType, MessageStatus.STATUS_OK);
                                    } else {
                                        returnResult(null, messageType, MessageStatus.STATUS_BT_DISCONNECT_FAILED);
                                    }

                                } catch (Exception e) {
                                    returnResult(null, messageType, MessageStatus.STATUS_BT_DISCONNECT_FAILED);
                                } finally {
                                    // Runs on each exit from the worker, including the early
                                    // STATUS_OK return and the exception path, so this request's
                                    // proxy is closed.
                                    mBluetoothAdapter.closeProfileProxy(PROFILE_PAN, proxy);
                                }
                            }
                        });
                        thread.start();
                    }

                    @Override
                    public void onServiceDisconnected(int profile) {
                        Config.debug(TAG, "onServiceDisconnected " + profile);
                    }
                },
                PROFILE_PAN);

        // A false return is reported at once as a disconnect failure; otherwise the listener
        // reports.
        if (!proxyResult) {
            returnResult(null, messageType, MessageStatus.STATUS_BT_DISCONNECT_FAILED);
        }
    }

    /**
     * Get the IP address of the connected bluetooth network.
     *
     * @return IP address
     */
    public static String getIpAddress() {
        // Runs the getprop command for the Bluetooth PAN DHCP gateway and returns its first output
        // line, trimmed. An empty line, no output, or any exception leaves this default address in
        // place.
        String btIp = "172.16.0.1"; // Default value
        try {
            final Process process = Runtime
                    .getRuntime().exec("getprop dhcp.bt-pan.gateway");
            final BufferedReader readerInner = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            try {
                final String response = readerInner.readLine();
                if (!TextUtils.isEmpty(response)) {
                    btIp = response.trim();
                }
            } finally {
                // The reader and the process's streams are closed, and the process destroyed, even
                // when readLine throws.
                readerInner.close();
                process.getOutputStream().close();
                process.getErrorStream().close();
                process.destroy();
            }
        } catch (Exception e) {
        }
        return btIp;
    }

}
