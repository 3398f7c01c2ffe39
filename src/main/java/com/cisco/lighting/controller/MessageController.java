/*
 * Routes every request from the screens to the code that serves it and routes each result back to
 * the screen that asked for it. Callers register a MessageReceiver for a MessageType, then call
 * sendMessage. sendMessage answers some types directly, runs some on a worker thread, and hands
 * the rest to USB, Bluetooth, wireless, printer or base manager objects. Those paths report
 * through the shared mCallback. mCallback updates the shared current switch, project, device and
 * default network type, then looks up the receiver registered for the result's type and calls it
 * on the main thread. A receiver must therefore still be registered for a type when its result
 * comes back, or the result is logged and dropped.
 */
package com.cisco.lighting.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.cisco.lighting.R;
import com.cisco.lighting.comparator.EndPointComparator;
import com.cisco.lighting.comparator.FileComparator;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.ConfigFile;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.Message;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.ReportHolder;
import com.cisco.lighting.controller.model.SCPNode;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.manager.AbstractManager;
import com.cisco.lighting.manager.BaseManager;
import com.cisco.lighting.manager.BatchCheckUtility;
import com.cisco.lighting.manager.EmailUtility;
import com.cisco.lighting.manager.IPUtility;
import com.cisco.lighting.manager.SCPUtility;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.manager.bluetooth.BluetoothManager;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.manager.database.ProjectDatabase;
import com.cisco.lighting.manager.database.SwitchDatabase;
import com.cisco.lighting.manager.database.SwitchReportDatabase;
import com.cisco.lighting.manager.database.TemplateDatabase;
import com.cisco.lighting.manager.printer.PrinterManager;
import com.cisco.lighting.manager.usb.USBManager;
import com.cisco.lighting.manager.wireless.HtmlReportUtility;
import com.cisco.lighting.manager.wireless.WirelessManager;
import com.cisco.lighting.view.CiscoBaseActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This is a controller for the entire application which controls and coordinates major data sharing across components.
 * This is a singleton class
 */
public class MessageController implements IMessageController {

    private final static String TAG = "MessageController";
    /**
     * The single instance, created on the first call to getMessageController. sendReport and
     * mCallback also call through it to reach the current project and to set the default network
     * type.
     */
    private static MessageController mMessageController;

    /**
     * Holds one receiver per MessageType, so registering a type again replaces the earlier
     * receiver. Worker threads and the main thread both read and change the map, which is why it
     * is wrapped as synchronized. The map is read once when a request is sent and again when its
     * result arrives, so a receiver swapped in between is the one that gets the result.
     */
    private Map<MessageType, MessageReceiver> mReceiverMap = Collections.synchronizedMap(new HashMap<MessageType, MessageReceiver>());
    /**
     * Replaced by a successful discovery and by every switch-level result listed in mCallback.
     * Cleared on disconnect and by traverseChildSwitch. The notes, printer, image and default
     * branches read it, and several of them call methods on it without a null check.
     */
    private Switch mCurrentSwitch;
    /**
     * Set by TYPE_SELECT_PROJECT, TYPE_DELETE_SWITCH and the MAC-list update in mCallback. The
     * email, switch-list, report and MAC-list paths call methods on it without checking it, so a
     * project must be selected before those requests are sent.
     */
    private Project mCurrentProject;
    /**
     * The last device connected over a transport other than USB. Its BSSID is passed to the
     * disconnect request, and mCallback clears it when a disconnect succeeds.
     */
    private Device mCurrentDevice;

    /**
     * The network type used by the sendMessage overloads that take none. mCallback overwrites it
     * with the transport of each successful connect.
     */
    private NetworkType mDefaultType = NetworkType.NETWORK_WIFI;

    private MessageController() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * there is no locking around the check.
     */
    public static IMessageController getMessageController() {
        if (mMessageController == null) {
            mMessageController = new MessageController();
        }

        return mMessageController;
    }

    /**
     * Clears the receivers and every piece of held state, then nulls the map and the callback, so
     * no request can be dispatched or answered through this object afterwards.
     */
    private void destroy() {
        Config.debug(TAG, "destroy");
        mReceiverMap.clear();
        mReceiverMap = null;
        mCallback = null;
        mCurrentSwitch = null;
        mCurrentProject = null;
        mCurrentDevice = null;
    }

    public Switch getConnectedSwitch() {
        return mCurrentSwitch;
    }

    public void setConnectedSwitch(Switch connectedSwitch) {
        mCurrentSwitch = connectedSwitch;
    }

    /**
     * Returns the same object as getConnectedSwitch.
     */
    @Override
    public Object getObject() {
        return mCurrentSwitch;
    }

    public Project getConnectedProject() {
        return mCurrentProject;
    }

    public void setConnectedProject(Project mConnectedProject) {

    }

    /**
     * Replaces any receiver already registered for this type; the map keeps one receiver per type.
     */
    @Override
    public void registerContentReceiver(MessageType type, MessageReceiver msgReceiver) {
        Config.debug(TAG, "registerContentReceiver " + msgReceiver);
        mReceiverMap.put(type, msgReceiver);
    }

    /**
     * Uses the current default network type and an empty body.
     */
    @Override
    public void sendMessage(MessageType type) {
        sendMessage(type, mDefaultType, null);
    }

    @Override
    public void sendMessage(MessageType type, NetworkType networkType) {
        sendMessage(type, networkType, null);
    }

    /**
     * Dispatches on the type. Each case either replies itself, starts a worker thread that replies
     * through mCallback or straight to the receiver, or passes the work to a manager built with
     * mCallback. Most cases call getContext on the receiver without a null check, so the receiver
     * for the type must be registered before this call.
     */
    @Override
    public void sendMessage(MessageType type, NetworkType networkType, final Object inObject) {
        Config.debug(TAG, "sendMessage " + type + ", has extras = " + Boolean.toString(inObject != null));

        // Read once here. Worker threads below keep this reference even if the map entry changes
        // later, but results routed through mCallback are looked up again when they arrive.
        final MessageReceiver mReceiver = mReceiverMap.get(type);


        switch (type) {
            // Does nothing unless a receiver is registered. The manager is chosen by the network
            // type passed in: USB and Bluetooth have their own managers, and every other value,
            // including the database and local types, falls back to the wireless manager.
            case TYPE_DISCONNECT_NETWORK: {
                if (mReceiver != null) {
                    AbstractManager wifiManager = null;

                    if (networkType == NetworkType.NETWORK_USB) {
                        wifiManager = new USBManager(mCallback, null);
                    } else if (networkType == NetworkType.NETWORK_BLUETOOTH) {
                        wifiManager = new BluetoothManager(mCallback, null);
                    } else {
                        wifiManager = new WirelessManager(mCallback, null);
                    }

                    wifiManager.setContext(mReceiver.getContext());
                    // The BSSID of the remembered device, or null if none is remembered, tells the
                    // manager which link to drop. On an OK result, mCallback then clears both the
                    // device and the switch.
                    wifiManager.processDisconnectRequest(type, mCurrentDevice != null ? mCurrentDevice.getBssid() : null);
                }

            }
            break;

            case TYPE_CONNECT_NETWORK:
            case TYPE_BATCH_CONNECT_NETWORK: {

                // With Config.DEBUG_RESPONSE set, a worker thread waits five seconds and replies
                // with five made-up configured devices instead of contacting hardware. The return
                // below also skips the break, so no manager is created.
                if (Config.DEBUG_RESPONSE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                Config.error(TAG, "TYPE_CONNECT_NETWORK Debug thread.", e);
                            }
                            ArrayList<Device> deviceArray = new ArrayList<>();
                            // 102: wired (USB), 101: Bluetooth, 100: Wi-Fi
                            int[] deviceType = {Device.DEVICE_TYPE_USB, Device.DEVICE_TYPE_BT, Device.DEVICE_TYPE_WIFI, Device.DEVICE_TYPE_WIFI, Device.DEVICE_TYPE_WIFI};
                            String[] deviceName = {"Wired", mReceiver.getContext().getString(R.string.switch_name),
                                    mReceiver.getContext().getString(R.string.switch_name), mReceiver.getContext().getString(R.string.switch_name) + "1",
                                    mReceiver.getContext().getString(R.string.switch_name) + "2"};

                            // The device at the index equal to the input device's position is
                            // marked connected, or the first device if no input is given. For
                            // example, a position of 3 marks the fourth entry, named switch_name
                            // plus "1", as connected.
                            Device currentDevice = (Device) inObject;
                            for (int i = 0; i < deviceType.length; i++) {
                                Device device = new Device(deviceName[i], deviceType[i]);
                                device.setConfigured(true);
                                int connectedPosition = 0;
                                if (currentDevice != null) {
                                    connectedPosition = currentDevice.getPosition();
                                }
                                device.setConnected(i == connectedPosition);
                                deviceArray.add(device);
                            }

                            // The reply is tagged NETWORK_WIFI whatever transport was asked for,
                            // so mCallback sets the default network type to Wi-Fi.
                            Message outputMessage = new Message(type, NetworkType.NETWORK_WIFI);
                            outputMessage.setTargetObject(deviceArray);
                            outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                            mCallback.onMessageProcessed(outputMessage);

                        }
                    }).start();
                    return;
                }

                // The device type picks the manager; a null device is compared as type 0. The USB
                // manager receives only the message type, while the wireless and Bluetooth
                // managers also receive the device. If no branch matches, no reply is sent.
                Device device = (Device) inObject;

                // 102: wired (USB), 100: Wi-Fi, 101: Bluetooth
                if (Device.DEVICE_TYPE_USB == (device != null ? device.getDeviceType() : 0)) {
                    USBManager usbManager = new USBManager(mCallback, null);
                    usbManager.setContext(mReceiver.getContext());
                    usbManager.processConnectRequest(type);
                } else if (Device.DEVICE_TYPE_WIFI == (device != null ? device.getDeviceType() : 0)) {
                    WirelessManager wifiManager = new WirelessManager(mCallback, null);
                    wifiManager.setContext(mReceiver.getContext());
                    wifiManager.processConnectRequest((Device) inObject, type);
                } else if (Device.DEVICE_TYPE_BT == (device != null ? device.getDeviceType() : 0)) {
                    BluetoothManager bluetoothManager = new BluetoothManager(mCallback, null);
                    bluetoothManager.setContext(mReceiver.getContext());
                    bluetoothManager.processConnectRequest((Device) inObject, type);
                }
            }

            break;

            // Runs on a worker thread. The text is first appended to the in-memory current switch
            // and then written to the switch database, so mCurrentSwitch must be non-null. The OK
            // reply goes through mCallback with the database network type.
            case TYPE_ADD_SWITCH_NOTES: {
                new Thread(new Runnable() {
                    public void run() {
                        SwitchDatabase switchDatabase = new SwitchDatabase();
                        switchDatabase.initDatabaseComponent(mReceiver.getContext());
                        mCurrentSwitch.addNotes((String) inObject);
                        switchDatabase.addNotes(mCurrentSwitch);

                        Message outputMessage = new Message(type, NetworkType.NETWORK_DB);
                        outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                        mCallback.onMessageProcessed(outputMessage);
                    }
                }).start();
            }
            break;

            case TYPE_DISCOVER_PRINTER:
            case TYPE_CONNECT_PRINTER:
            case TYPE_PRINT:

                // Discovery, connection and printing share one manager setup. The request body is
                // wrapped in a fresh Message, and the message type is set on the manager
                // separately rather than on that Message.
                PrinterManager mPrinterManager = new PrinterManager(mCallback, null);
                mPrinterManager.setSwitch(mCurrentSwitch);
                mPrinterManager.setContext(mReceiver.getContext());
                mPrinterManager.setMessageType(type);

                Message inputMessage = new Message();
                inputMessage.setTargetObject(inObject);

                mPrinterManager.setInputMessage(inputMessage);
                mPrinterManager.processRequest();
                break;

            // Unlike TYPE_ADD_SWITCH_NOTES, this stores the notes carried by the given snapshot
            // report in the report database and leaves the current switch alone.
            case TYPE_ADD_SWITCH_NOTES_SNAPSHOT: {
                new Thread(new Runnable() {
                    public void run() {
                        SwitchReportDatabase switchDatabase = new SwitchReportDatabase();
                        switchDatabase.initDatabaseComponent(mReceiver.getContext());
                        switchDatabase.addNotes((SwitchReport) inObject);

                        Message outputMessage = new Message(type, NetworkType.NETWORK_DB);
                        outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                        mCallback.onMessageProcessed(outputMessage);
                    }
                }).start();
            }
            break;

            // Report generation and mailing run on a worker thread in sendReport.
            case TYPE_SEND_REPORT: {
                sendReport(inObject, mReceiver);
            }
            break;

            // Replies on the caller's thread through mCallback. A project must be selected, and
            // its email array must be non-null, because Collections.addAll iterates over the
            // array.
            case TYPE_GET_EMAIL_CONFIGURATION: {
                String[] emailAddress = mCurrentProject.getEmailIds();
                ArrayList<String> finalAddrs = new ArrayList<>();
                Collections.addAll(finalAddrs, emailAddress);
                Message outputMessage = new Message(type, networkType);
                outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                outputMessage.setTargetObject(finalAddrs);
                mCallback.onMessageProcessed(outputMessage);
                break;
            }

            // Lists the names under the templates/interfaces asset folder. If the listing throws,
            // the error is logged and the reply is still STATUS_OK, with whatever names were
            // collected before the failure.
            case TYPE_LOAD_INBUILT_TEMPLATES: {
                ArrayList<String> templates = new ArrayList<String>();
                try {
                    String[] path = mReceiver.getContext().getResources().getAssets().list("templates/interfaces");
                    Collections.addAll(templates, path);
                } catch (IOException e) {
                    Config.error(TAG, "sendMessage for TYPE_LOAD_INBUILT_TEMPLATES ", e);
                }

                Message outputMessage = new Message(type, networkType);
                outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                outputMessage.setTargetObject(templates);
                mCallback.onMessageProcessed(outputMessage);
            }
            break;

            // Deletes on the caller's thread. The receiver is then moved to TYPE_GET_PROJECT_LIST
            // and that type is sent, so the same screen receives the refreshed list. That request
            // falls into the default case and runs as a database request.
            case TYPE_DELETE_PROJECTS: {
                ProjectDatabase projectDatabase = new ProjectDatabase();
                projectDatabase.initDatabaseComponent(mReceiver.getContext());
                ArrayList projectList = (ArrayList) inObject;
                projectDatabase.deleteProjects(projectList);
                mReceiverMap.remove(type);
                mReceiverMap.put(MessageType.TYPE_GET_PROJECT_LIST, mReceiver);
                sendMessage(MessageType.TYPE_GET_PROJECT_LIST);
                break;
            }

            // On a worker thread, stamps the project with the current time in milliseconds as a
            // string, stores it, and makes the stored copy the current project. A null body
            // replies STATUS_FAILED_NPE and leaves the current project unchanged.
            case TYPE_SELECT_PROJECT:
                new Thread(new Runnable() {
                    public void run() {
                        Project project = (Project) inObject;

                        Message projectMessage = new Message(type, NetworkType.NETWORK_DB);
                        if (project != null) {
                            ProjectDatabase projectDatabase = new ProjectDatabase();
                            projectDatabase.initDatabaseComponent(mReceiver.getContext());
                            project.setDate(String.valueOf(System.currentTimeMillis()));
                            mCurrentProject = projectDatabase.createProject(project);
                            projectMessage.setMessageStatus(MessageStatus.STATUS_OK);
                        } else {
                            projectMessage.setMessageStatus(MessageStatus.STATUS_FAILED_NPE);
                        }

                        mCallback.onMessageProcessed(projectMessage);
                    }
                }).start();
                break;

            case TYPE_SCAN_AVAILABLE_NETWORK: {

                // With Config.DEBUG_RESPONSE set, replies at once on the caller's thread with the
                // same five made-up devices, the first one marked connected.
                if (Config.DEBUG_RESPONSE) {
                    ArrayList<Device> deviceArray = new ArrayList<>();
                    // 102: wired (USB), 101: Bluetooth, 100: Wi-Fi
                    int[] deviceType = {Device.DEVICE_TYPE_USB, Device.DEVICE_TYPE_BT, Device.DEVICE_TYPE_WIFI, Device.DEVICE_TYPE_WIFI, Device.DEVICE_TYPE_WIFI};
                    String[] deviceName = {"Wired", mReceiver.getContext().getString(R.string.switch_name),
                            mReceiver.getContext().getString(R.string.switch_name), mReceiver.getContext().getString(R.string.switch_name) + "1",
                            mReceiver.getContext().getString(R.string.switch_name) + "2"};

                    for (int i = 0; i < deviceType.length; i++) {
                        Device device = new Device(deviceName[i], deviceType[i]);
                        device.setConfigured(true);
                        device.setConnected(i == 0);
                        deviceArray.add(device);
                    }
                    Message msg = new Message(type, networkType);
                    msg.setTargetObject(deviceArray);
                    msg.setMessageStatus(MessageStatus.STATUS_OK);
                    mCallback.onMessageProcessed(msg);
                    return;
                }
                // Otherwise the Wi-Fi, Bluetooth and USB scans are chained in
                // getAvailableSwitches, which sends one combined list.
                getAvailableSwitches(networkType, mReceiver);
                break;
            }

            // A null list is stored as an empty array. The current project is changed in memory
            // and in the database, and the receiver is then called directly with the original
            // body, on the caller's thread and without passing through mCallback.
            case TYPE_SAVE_EMAIL_CONFIGURATION: {

                if (mReceiver != null) {

                    final List<String> emailIds = (ArrayList<String>) inObject;

                    ProjectDatabase projectDatabase = new ProjectDatabase();
                    projectDatabase.initDatabaseComponent(mReceiver.getContext());

                    String arr[];
                    int size = 0;
                    if (emailIds != null) {
                        size = emailIds.size();
                    }
                    arr = new String[size];
                    if (emailIds != null) {
                        emailIds.toArray(arr);
                    }
                    mCurrentProject.setEmailIds(arr);
                    projectDatabase.updateEmailAddress(mCurrentProject);

                    mReceiver.onMessageReceived(type, networkType, MessageStatus.STATUS_OK, inObject);

                }

            }
            break;

            // Works out the switch address on a worker thread: over Wi-Fi it is the DHCP gateway,
            // over USB it is a fixed literal, and over Bluetooth it comes from BluetoothManager.
            // Any other network type, or Wi-Fi without a network, leaves the address empty and the
            // reply becomes STATUS_NETWORK_NOT_AVAILABLE.
            case TYPE_BATCH_DISCOVER_SWITCH:
            case TYPE_DISCOVER_SWITCH: {

                if (mReceiver != null) {
                    final NetworkType nwType = networkType;
                    final NetworkType tempNetworkType = networkType;

                    new Thread(new Runnable() {
                        public void run() {
                            String switchLocalIPAddress = null;
                            String network_name = null;

                            if (nwType == NetworkType.NETWORK_WIFI) {

                                if (Config.DEBUG_RESPONSE) {

                                    switchLocalIPAddress = "10.100.100.1"; // dummy ip address
                                    network_name = "SSID_Debug";

                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        Config.error(TAG, "TYPE_DISCOVER_SWITCH Debug thread.", e);
                                    }

                                } else if (UtilityManager.isWiFiNetworkAvailable(mReceiver.getContext())) {
                                    WifiManager mWifiManager = (WifiManager) mReceiver.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                    DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
                                    // Formatter.formatIpAddress turns the integer gateway from the
                                    // DHCP lease into dotted-quad text.
                                    switchLocalIPAddress = Formatter.formatIpAddress(dhcpInfo.gateway);

                                    WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
                                    network_name = connectionInfo.getSSID();
                                    // Drops the first and last characters, which strips the quotes
                                    // that WifiInfo puts around a UTF-8 SSID, so "\"Lab\"" becomes
                                    // Lab.
                                    network_name = network_name.substring(1, network_name.length() - 1);
                                }

                            } else if (nwType == NetworkType.NETWORK_USB) {
                                switchLocalIPAddress = "1.1.1.1";
                            } else if (nwType == NetworkType.NETWORK_BLUETOOTH) {
                                switchLocalIPAddress = BluetoothManager.getIpAddress();
                            }

                            if (!TextUtils.isEmpty(switchLocalIPAddress)) {

                                Device connectedDevice = null;
                                if (inObject instanceof Device) {
                                    connectedDevice = (Device) inObject;
                                }

                                //Create dummy Switch
                                mCurrentSwitch = new Switch(switchLocalIPAddress, -1, null, null, null);
                                // The new Switch holds only the address. Saved credentials are
                                // loaded onto it from preferences, and the SSID and the connected
                                // device's BSSID become its profile name and UUID.
                                PreferencesManager.loadCredentials(mReceiver.getContext(), mCurrentSwitch);

                                mCurrentSwitch.setProfileName(network_name);
                                mCurrentSwitch.setUuid(connectedDevice != null ? connectedDevice.getBssid() : null);
                                mCurrentSwitch.setRemember(true);

                                ((Activity) mReceiver.getContext()).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Both replies are posted through the receiver's context,
                                        // so that context must be an Activity. They go straight to
                                        // the receiver and not through mCallback, so none of
                                        // mCallback's state updates run for this type.
                                        int scopeId = IPUtility.getNetworkScopeId(nwType);
                                        mCurrentSwitch.setmEndpointScopeId(scopeId);
                                        mReceiver.onMessageReceived(type, tempNetworkType, MessageStatus.STATUS_OK, mCurrentSwitch);
                                    }
                                });

                            } else {
                                ((Activity) mReceiver.getContext()).runOnUiThread(new Runnable() {
                                    public void run() {
                                        mReceiver.onMessageReceived(type, tempNetworkType, MessageStatus.STATUS_NETWORK_NOT_AVAILABLE, null);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
            break;

            // The receiver is moved to TYPE_GET_SWITCH_LIST before the thread starts. The database
            // returns the project without the deleted switches, and the main-thread post stores
            // that project and then asks for the refreshed list, which reaches the same receiver.
            case TYPE_DELETE_SWITCH: {
                mReceiverMap.remove(type);
                mReceiverMap.put(MessageType.TYPE_GET_SWITCH_LIST, mReceiver);
                new Thread(new Runnable() {
                    public void run() {
                        ProjectDatabase projectDatabase = new ProjectDatabase();
                        projectDatabase.initDatabaseComponent(mReceiver.getContext());
                        final Project project = projectDatabase.deleteSwitches(mCurrentProject, (ArrayList) inObject);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                mCurrentProject = project;
                                sendMessage(MessageType.TYPE_GET_SWITCH_LIST);
                            }
                        });
                    }
                }).start();
                break;
            }

            // Loads from the database, on a worker thread, the switches whose MAC addresses are
            // held in the current project. Nothing is sent if no receiver was registered.
            case TYPE_GET_SWITCH_LIST: {
                new Thread(new Runnable() {
                    public void run() {

                        if (mReceiver != null) {
                            SwitchDatabase switchDatabase = new SwitchDatabase();
                            switchDatabase.initDatabaseComponent(mReceiver.getContext());
                            ArrayList<Switch> switchList = switchDatabase.getSwitchList(mCurrentProject.getSwitchMacAddress());

                            Message outputMessage = new Message(type, NetworkType.NETWORK_DB);
                            outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                            outputMessage.setTargetObject(switchList);
                            mCallback.onMessageProcessed(outputMessage);
                        }

                    }
                }).start();
                break;
            }

            // With Config.DEBUG_RESPONSE set, replies OK without transferring anything. Otherwise
            // a body that is not an SCPNode produces no reply at all.
            case TYPE_SEND_FILE_VIA_SCP: {

                if (Config.DEBUG_RESPONSE) {
                    Message outputMessage = new Message(MessageType.TYPE_SEND_FILE_VIA_SCP, NetworkType.NETWORK_WIFI);
                    outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                    mCallback.onMessageProcessed(outputMessage);
                    return;
                }

                sendSCPRequest(inObject);

                break;
            }

            // Saves the template, then reloads every template; a null key to getEntry appears to
            // mean all entries. The whole list is the reply, so the screen can replace its list in
            // one step.
            case TYPE_ADD_TEMPLATE: {

                new Thread(new Runnable() {
                    public void run() {
                        if (mReceiver != null) {
                            TemplateDatabase templateDatabase = new TemplateDatabase();
                            templateDatabase.initDatabaseComponent(mReceiver.getContext());

                            templateDatabase.saveTemplate((Template) inObject);

                            ArrayList<Template> templateArrayList = (ArrayList<Template>) templateDatabase.getEntry(null);

                            Message outputMessage = new Message(type, NetworkType.NETWORK_DB);
                            outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                            outputMessage.setTargetObject(templateArrayList);
                            mCallback.onMessageProcessed(outputMessage);
                        }
                    }
                }).start();

            }
            break;

            // If the config folder is missing, it is created and an empty list is returned.
            // Otherwise each entry is reported in FileComparator order with its name, absolute
            // path and last-modified time. A null listing also gives an empty list.
            case TYPE_GET_ALL_CONFIG_FILES: {

                final NetworkType nType = networkType;

                new Thread(new Runnable() {
                    public void run() {
                        if (mReceiver != null) {

                            ArrayList<ConfigFile> configFileList = new ArrayList<>();
                            File file = new File(Config.PATH_SWITCH_CONFIG_FILE);

                            //Create the folder if folder not present
                            if (!file.exists()) {
                                file.mkdirs();
                            } else {

                                File[] files = file.listFiles();
                                if (files != null && files.length > 0) {
                                    FileComparator.sort(files);
                                    for (File tempFile : files) {
                                        ConfigFile obj = new ConfigFile();
                                        obj.setFileName(tempFile.getName());
                                        obj.setPath(tempFile.getAbsolutePath());
                                        obj.setCreationTimeInMillis(tempFile.lastModified());
                                        configFileList.add(obj);
                                    }
                                }
                            }

                            Message outputMessage = new Message(type, nType);
                            outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                            outputMessage.setTargetObject(configFileList);
                            mCallback.onMessageProcessed(outputMessage);

                        }
                    }
                }).start();
            }
            break;

            // Mirrors TYPE_ADD_TEMPLATE, but deletes the template and then replies with the
            // remaining list.
            case TYPE_DELETE_TEMPLATE: {

                new Thread(new Runnable() {
                    public void run() {
                        if (mReceiver != null) {

                            TemplateDatabase templateDatabase = new TemplateDatabase();
                            templateDatabase.initDatabaseComponent(mReceiver.getContext());

                            templateDatabase.deleteTemplate((Template) inObject);

                            ArrayList<Template> templateArrayList = (ArrayList<Template>) templateDatabase.getEntry(null);

                            Message outputMessage = new Message(type, NetworkType.NETWORK_DB);
                            outputMessage.setMessageStatus(MessageStatus.STATUS_OK);
                            outputMessage.setTargetObject(templateArrayList);
                            mCallback.onMessageProcessed(outputMessage);
                        }
                    }
                }).start();
            }
            break;

            // Runs on the caller's thread and stores the list on the current switch, so a switch
            // must be set.
            case TYPE_GET_LOCAL_SWITCH_IMAGES: {
                getLocalSwitchImageFiles(mReceiver);
                break;
            }

            // Always replies STATUS_OK: with two sample names in debug mode, otherwise with an
            // empty list.
            case TYPE_GET_LATEST_SWITCH_IMAGE_NAMES: {
                getLatestFirmwaresDownloaded(mReceiver);
                break;
            }

            // The deletion runs on a worker thread and its result is posted to the UI thread.
            case TYPE_CONFIG_DELETE_FILE:
                deleteLocalConfigFile(inObject, mReceiver);
                break;

            // The batch flow keeps the receiver registered for TYPE_BATCH_CHECK and reports
            // progress to it, one device at a time.
            case TYPE_BATCH_CHECK: {
                final Context context = mReceiver.getContext();
                List<Device> devices = (List<Device>) inObject;
                performBatchCheck(context, devices);
                break;
            }

            // Removing every batch receiver means later replies in the running chain find no
            // receiver. Those replies are then neither delivered nor chained onward, and the
            // caller is told at once that cancellation succeeded.
            case TYPE_BATCH_CANCEL: {
                unregisterContentReceiver(MessageType.TYPE_BATCH_CONNECT_NETWORK);
                unregisterContentReceiver(MessageType.TYPE_BATCH_DISCOVER_SWITCH);
                unregisterContentReceiver(MessageType.TYPE_BATCH_SWITCH_STATUS);
                unregisterContentReceiver(MessageType.TYPE_BATCH_CHECK);

                mReceiver.onMessageReceived(type, networkType, MessageStatus.STATUS_OK, null);
                break;
            }

            // Accepts either a list of config files or a single ConfigFile and turns each path
            // into a file Uri. The OK reply is sent once sendConfigMail returns, addressed with
            // the project's email list and name.
            case TYPE_EMAIL_CONFIG_FILES: {

                ArrayList<Uri> filePathUris = new ArrayList<>();
                if (inObject instanceof ArrayList) {
                    ArrayList<ConfigFile> fileArrayList = (ArrayList<ConfigFile>) inObject;

                    for (ConfigFile configFile : fileArrayList) {
                        filePathUris.add(Uri.fromFile(new File(configFile.getPath())));
                    }
                } else {
                    filePathUris.add(Uri.fromFile(new File(((ConfigFile) inObject).getPath())));
                }
                EmailUtility.sendConfigMail(mReceiver.getContext(), filePathUris,
                        mCurrentProject.getEmailIds(), mCurrentProject.getProjectName());
                mReceiver.onMessageReceived(type, networkType, MessageStatus.STATUS_OK, null);
                break;
            }

            // Every other type goes to BaseManager. The listed database types are forced onto
            // NETWORK_DB whatever network type the caller passed.
            default: {
                // Database requests are processed locally
                switch (type) {
                    case TYPE_GET_ALL_TEMPLATES:
                    case TYPE_GET_PROJECT_LIST:
                    case TYPE_CAPTURE_SNAPSHOT:
                    case TYPE_GENERATE_REPORT:
                    case TYPE_GET_SNAPSHOTS:
                        networkType = NetworkType.NETWORK_DB;
                        break;
                    default:
                        break;
                }

                // The body travels as the target object. The message's switch slot holds the body
                // itself when the body is a Switch, otherwise the current switch if there is one,
                // and the message always carries the current project.
                Message message = new Message(type, networkType);
                message.setTargetObject(inObject);
                //If the target object is a switch, then create a message with that switch in the Switch tag of message
                if (inObject instanceof Switch) {
                    message.setSwitch((Switch) inObject);
                } else if (mCurrentSwitch != null) {
                    message.setSwitch(mCurrentSwitch);
                }
                message.setProject(mCurrentProject);

                // Without a registered receiver there is no context, so the request is not
                // executed and no reply follows.
                if (mReceiver != null) {
                    BaseManager mBaseManager = new BaseManager(mReceiver.getContext(), mCallback);
                    mBaseManager.execute(message);
                }
            }
            break;

        }
    }

    @Override
    public void sendMessage(MessageType type, Object messageBody) {
        sendMessage(type, mDefaultType, messageBody);
    }

    /**
     * Returns the transport used by the overloads without a network type; a successful connect
     * changes it.
     */
    @Override
    public NetworkType getDefaultNetworkType() {
        Config.debug(TAG, "setDefaultNetworkType " + mDefaultType);
        return mDefaultType;
    }

    @Override
    public void setDefaultNetworkType(NetworkType defaultType) {
        Config.debug(TAG, "setDefaultNetworkType " + defaultType);
        mDefaultType = defaultType;
    }

    /**
     * Forgets the current switch. The next discovery or switch-level result sets a new one.
     */
    @Override
    public void traverseChildSwitch() {
        Config.debug(TAG, "traverseChildSwitch ");
        mCurrentSwitch = null;
    }

    /**
     * Only logs; the current switch is left as it is.
     */
    @Override
    public void traverseParentSwitch() {
        Config.debug(TAG, "traverseParentSwitch ");
    }

    /**
     * After removal, results of this type still reach mCallback but are logged and not delivered.
     */
    public void unregisterContentReceiver(MessageType type) {
        Config.debug(TAG, "unregisterContentReceiver ");
        mReceiverMap.remove(type);
    }

    /**
     * Runs on a worker thread. It builds an HTML report for the current project, mails it to the
     * project's addresses, and replies to the receiver directly on that worker thread, not on the
     * UI thread.
     */
    private void sendReport(final Object inObject, final MessageReceiver mReceiver) {
        Config.debug(TAG, "sendReport ");

        final ReportHolder reportHolder = (ReportHolder) inObject;

        new Thread(new Runnable() {
            public void run() {

                String projectName = mMessageController.getConnectedProject().getProjectName();
                ArrayList<SwitchReport> switchReport = reportHolder.getSnapshots();

                Uri fileUri = HtmlReportUtility.generateHtmlReport(mReceiver.getContext(), projectName, reportHolder);

                String switchName = null;
                // For a report that is not a project report, the switch name comes from the first
                // snapshot, so the holder must contain at least one snapshot.
                if (!reportHolder.isProjectReport()) {
                    switchName = switchReport.get(0).getSwitchName();
                }
                EmailUtility.sendMail(mReceiver.getContext(), fileUri,
                        mCurrentProject.getEmailIds(), projectName, switchName, reportHolder.isProjectReport());

                mReceiver.onMessageReceived(MessageType.TYPE_SEND_REPORT, NetworkType.NETWORK_LOCAL, MessageStatus.STATUS_OK, null);
            }
        }).start();
    }

    /**
     * Only an SCPNode body starts a transfer. The status returned by SCPUtility becomes the reply
     * status; mCallback skips its state updates for this type but still delivers the reply.
     */
    private void sendSCPRequest(Object object) {
        Config.debug(TAG, "sendSCPRequest");

        SCPNode scpNode = null;

        if (object instanceof SCPNode) {
            scpNode = (SCPNode) object;
        }

        if (scpNode != null) {

            final SCPNode node = scpNode;
            new Thread(new Runnable() {
                public void run() {
                    MessageStatus status = SCPUtility.sendFileViaSCP(node.getHostIP(), node.getLocalFileName(),
                            node.getUserName(), node.getPassword(), node.getCallback());

                    Message outputMessage = new Message(MessageType.TYPE_SEND_FILE_VIA_SCP, NetworkType.NETWORK_WIFI);
                    outputMessage.setMessageStatus(status);
                    mCallback.onMessageProcessed(outputMessage);
                }
            }).start();
        }
    }

    /**
     * Collects .tar images from two folders, each created if missing. The first folder's files are
     * tagged TYPE_LOCAL and the second folder's TYPE_DOWNLOADED. Each group is sorted on its own
     * and the local group comes first. The list is stored on the current switch and the reply is
     * sent on the caller's thread.
     */
    private void getLocalSwitchImageFiles(MessageReceiver mReceiver) {


        ArrayList<ImageDetails> localImageList = new ArrayList<>();

        File file = new File(Config.PATH_SWITCH_IMAGE_FILE);
        //Create the folder if folder not present
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.exists() || file.isDirectory()) {
            File listFile[] = file.listFiles(new FileFilter() {

                public boolean accept(File file) {
                    // The extension check is case-insensitive under the default locale, so both
                    // a.tar and A.TAR are accepted.
                    if (file.getPath().toLowerCase(Locale.getDefault()).endsWith(".tar")) {
                        return true;
                    }
                    return false;
                }
            });

            // listFiles returns null when the path is not a readable directory, for example when
            // mkdirs failed, and the group is then skipped.
            if (listFile != null) {
                FileComparator.sort(listFile);

                for (File tempImage : listFile) {
                    ImageDetails obj = new ImageDetails();
                    obj.setDownloadUrl(tempImage.getAbsolutePath());
                    obj.setImageName(tempImage.getName());
                    obj.setImageType(ImageDetails.TYPE_LOCAL);
                    localImageList.add(obj);
                }
            }

        }

        // A second folder constant. A folder that has just been created here is not listed, since
        // it cannot contain images yet.
        file = new File(Config.PATH_SWITCH_IMAGE_FILE_CCO);
        //Create the folder if folder not present
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        } else {
            File listFile[] = file.listFiles(new FileFilter() {

                public boolean accept(File file) {
                    if (file.getPath().toLowerCase(Locale.getDefault()).endsWith(".tar")) {
                        return true;
                    }
                    return false;
                }
            });

            if (listFile != null) {
                FileComparator.sort(listFile);

                for (File tempImage : listFile) {
                    ImageDetails obj = new ImageDetails();
                    obj.setDownloadUrl(tempImage.getAbsolutePath());
                    obj.setImageName(tempImage.getName());
                    obj.setImageType(ImageDetails.TYPE_DOWNLOADED);
                    localImageList.add(obj);
                }
            }
        }
        mCurrentSwitch.setLocalSwitchImageList(localImageList);
        mReceiver.onMessageReceived(MessageType.TYPE_GET_LOCAL_SWITCH_IMAGES, NetworkType.NETWORK_LOCAL,
                MessageStatus.STATUS_OK, localImageList);
    }

    /**
     * Always replies STATUS_OK on the caller's thread. In debug mode the reply is two File objects
     * named from sample string resources; otherwise it is an empty list.
     */
    private void getLatestFirmwaresDownloaded(MessageReceiver mReceiver) {

        if (Config.DEBUG_RESPONSE) {
            List<File> list = new ArrayList<>();
            list.add(new File(mReceiver.getContext().getString(R.string.sample_version_name3)));
            list.add(new File(mReceiver.getContext().getString(R.string.sample_version_name4)));
            mReceiver.onMessageReceived(MessageType.TYPE_GET_LATEST_SWITCH_IMAGE_NAMES, NetworkType.NETWORK_LOCAL,
                    MessageStatus.STATUS_OK, list);
            return;
        }

        mReceiver.onMessageReceived(MessageType.TYPE_GET_LATEST_SWITCH_IMAGE_NAMES, NetworkType.NETWORK_LOCAL, MessageStatus.STATUS_OK, new ArrayList<>());
    }

    /**
     * A String body is a file name inside the config folder. A list body gives the paths of its
     * ConfigFile entries. Any other body leaves the path list null, and the reply is STATUS_ERROR.
     */
    private void deleteLocalConfigFile(final Object inObject, final MessageReceiver mReceiver) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean result = false;
                List<String> filePathList = null;

                if (inObject instanceof String) {
                    filePathList = new ArrayList<>();
                    String fileName = (String) inObject;
                    filePathList.add(Config.PATH_SWITCH_CONFIG_FILE + File.separator + fileName);

                } else if (inObject instanceof ArrayList) {
                    ArrayList<ConfigFile> fileArrayList = (ArrayList<ConfigFile>) inObject;
                    filePathList = new ArrayList<>();

                    for (ConfigFile file : fileArrayList) {
                        filePathList.add(file.getPath());
                    }
                }

                if (filePathList != null) {

                    for (String filePath : filePathList) {
                        if (!TextUtils.isEmpty(filePath)) {

                            File file = new File(filePath);
                            // A file that is already gone counts as deleted, so result is true
                            // when the path does not exist or the delete succeeds.
                            result = !file.exists() || file.delete();
                        }

                        // Stops at the first failure. An empty path leaves result unchanged, so a
                        // list that starts with an empty path, or an empty list, ends in error:
                        // ["", "a"] stops before "a" is tried.
                        if (!result) {
                            break;
                        }
                    }
                }

                // The status is posted to the UI thread through the receiver's context, which must
                // therefore be an Activity.
                final MessageStatus status = result ? MessageStatus.STATUS_OK : MessageStatus.STATUS_ERROR;

                ((Activity) mReceiver.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mReceiver.onMessageReceived(MessageType.TYPE_CONFIG_DELETE_FILE, NetworkType.NETWORK_LOCAL, status, null);
                    }
                });

            }
        }).start();
    }

    /**
     * The single callback given to every manager and worker path. On success it first updates the
     * shared state, then finds the receiver for the message's type at the moment the result
     * arrives and delivers to it on the main thread.
     */
    private ManagerCallback mCallback = new ManagerCallback() {

        @Override
        public void onMessageProcessed(Message message) {
            MessageType messageType = message.getMessageType();
            MessageStatus messageStatus = message.getMessageStatus();
            final Object outObject = message.getTargetObject();
            final NetworkType networkType = message.getNetworkType();

            // Looked up by the result's type, so a receiver registered or removed since the
            // request was sent decides who gets the result.
            final MessageReceiver mReceiver = mReceiverMap.get(messageType);


            Config.debug(TAG, "onMessageProcessed Type:" + messageType + " with Status:" + messageStatus);

            // Shared state changes only on STATUS_OK results; SCP transfer results are passed
            // through without changing anything.
            if (messageStatus == MessageStatus.STATUS_OK && messageType != MessageType.TYPE_SEND_FILE_VIA_SCP) {

                switch (messageType) {
                    case TYPE_DISCONNECT_NETWORK:
                        mCurrentDevice = null;
                        setConnectedSwitch(null);
                        break;

                    case TYPE_CONNECT_NETWORK:
                    case TYPE_BATCH_CONNECT_NETWORK:

                        // USB connections leave the remembered device alone. For other transports
                        // the connected device is kept so that a later disconnect can pass its
                        // BSSID.
                        if (networkType != NetworkType.NETWORK_USB && message.getTargetObject() instanceof Device) {
                            mCurrentDevice = (Device) message.getTargetObject();
                        }

                        // Later sends that give no network type will use this transport.
                        mMessageController.setDefaultNetworkType(networkType);
                        break;

                    case TYPE_SET_CONFIGURATION_1:
                    case TYPE_SET_CONFIGURATION_2:
                    case TYPE_SET_CONFIGURATION_3:
                    case TYPE_CHANGE_ENDPOINT_POWER:
                    case TYPE_GET_ENDPOINT_LIST:
                    case TYPE_GET_ENDPOINT_REFRESH:
                    case TYPE_SWITCH_LOGIN:
                    case TYPE_GET_USB_SD_SWITCH_IMAGES:
                    case TYPE_GET_SWITCH_UID:
                    case TYPE_GET_SWITCH_CONFIG: {
                        // The current switch is replaced by a new Switch that deepCopy fills from
                        // the switch carried by the result.
                        mCurrentSwitch = new Switch();
                        mCurrentSwitch.deepCopy(message.getSwitch());
                    }
                    break;
                }

                // Load the switch notes and move the switch's MAC address to the front of the project's list.
                if (messageType == MessageType.TYPE_GET_SWITCH_CONFIG && mReceiver != null) {

                    // Notes stored for this switch are loaded onto the current switch before its
                    // MAC address is placed in the project's list.
                    SwitchDatabase switchDatabase = new SwitchDatabase();
                    switchDatabase.initDatabaseComponent(mReceiver.getContext());

                    switchDatabase.fetchNotes(mCurrentSwitch);

                    // Trace with the list [A, B, C]: new MAC A leaves the list unchanged, sets
                    // firstUse false and skips the database write. B gives [B, A, C] with firstUse
                    // false. D gives [D, A, B, C] with firstUse true. A null or empty list becomes
                    // [D] with firstUse true.
                    boolean updateMac = true;
                    String[] switchMaclist = mCurrentProject.getSwitchMacAddress();

                    String newMAC = mCurrentSwitch.getSwitchMacAddress();
                    if (switchMaclist != null && switchMaclist.length != 0) {
                        if (TextUtils.equals(newMAC, switchMaclist[0])) { //Already at the first place of Array
                            updateMac = false;
                            mCurrentSwitch.setFirstUse(false);
                        } else {
                            // A known MAC keeps the array length and is moved to the front, with
                            // the others keeping their order. An unknown MAC grows the array by
                            // one and is inserted at index 0.
                            boolean knownMac = Arrays.asList(switchMaclist).contains(newMAC);
                            String[] oldMacList = switchMaclist;
                            mCurrentSwitch.setFirstUse(!knownMac);
                            if (knownMac) {
                                switchMaclist = new String[oldMacList.length];
                                switchMaclist[0] = newMAC;
                                int index = 1;
                                for (String mac : oldMacList) {
                                    if (!TextUtils.equals(mac, newMAC)) {
                                        switchMaclist[index] = mac;
                                        index++;
                                    }
                                }
                            } else {
                                switchMaclist = new String[oldMacList.length + 1];
                                switchMaclist[0] = newMAC;
                                System.arraycopy(oldMacList, 0, switchMaclist, 1, oldMacList.length);
                            }
                        }
                    } else {
                        switchMaclist = new String[]{newMAC};
                        mCurrentSwitch.setFirstUse(true);
                    }

                    if (updateMac) {
                        mCurrentProject.setSwitchMacAddress(switchMaclist);
                        ProjectDatabase projectDataBase = new ProjectDatabase();
                        projectDataBase.initDatabaseComponent(mReceiver.getContext());
                        // The project returned by the database replaces the in-memory current
                        // project.
                        mCurrentProject = projectDataBase.updateSwitchMACAddr(mCurrentProject);
                    }
                }

                // When the current switch has an endpoint list, each endpoint's TDR error and
                // endpoint type are derived with the receiver's context, which is skipped if no
                // receiver is registered. The list is then sorted in place with
                // EndPointComparator, whether or not a receiver is registered.
                if (mCurrentSwitch != null && mCurrentSwitch.getEndpointList() != null) {

                    if (mReceiver != null) {

                        ArrayList<EndPoint> endPoints = mCurrentSwitch.getEndpointList();

                        if (!endPoints.isEmpty()) {
                            for (EndPoint endPoint : endPoints) {
                                //TDR Specific handling
                                endPoint.generateTDRError(mReceiver.getContext());
                                endPoint.generateEndpointType(mReceiver.getContext());
                            }
                        }
                    }

                    //EndPoint comparator
                    Collections.sort(mCurrentSwitch.getEndpointList(), new EndPointComparator());
                }
            }

            // Batch-check results are not passed on to a receiver whose toString contains the base
            // activity class's simple name. The anonymous receiver built in performBatchCheck does
            // not override toString, so it still gets them and can drive the chain.
            if (mReceiver != null && mReceiver.toString().contains(CiscoBaseActivity.class.getSimpleName())
                    && BatchCheckUtility.isBatchCheckRequest(messageType)) {
                return;
            }

            //Post result back to client
            if (mReceiver != null) {

                // Delivers directly when already on the main looper, and otherwise posts through
                // the receiver's Activity. Whenever the result's object is a Switch, the receiver
                // is given the current switch instead, so it sees the copy that was updated above.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    if (outObject instanceof Switch) {
                        mReceiver.onMessageReceived(messageType, networkType, messageStatus, mCurrentSwitch);
                    } else {
                        mReceiver.onMessageReceived(messageType, networkType, messageStatus, outObject);
                    }
                } else {
                    // The cast requires the receiver's context to be an Activity; a null context
                    // means the result is silently not delivered.
                    Activity activity = (Activity) mReceiver.getContext();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (outObject instanceof Switch) {
                                    mReceiver.onMessageReceived(messageType, networkType, messageStatus, mCurrentSwitch);
                                } else {
                                    mReceiver.onMessageReceived(messageType, networkType, messageStatus, outObject);
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Chains the scans through one handler. A message marked Wi-Fi goes either to the wireless
     * scan or straight to the handler. The handler then adds the Wi-Fi devices and starts a
     * Bluetooth scan, and the Bluetooth result adds those devices and any attached USB device and
     * sends one combined list through mCallback.
     */
    private void getAvailableSwitches(final NetworkType networkType, final MessageReceiver mReceiver) {

        ArrayList<Device> deviceArray = new ArrayList<>();

        final android.os.Message message = new android.os.Message();

        // The no-argument Handler binds to the calling thread's looper, so this method must be
        // called on a thread that has one, such as the main thread.
        Handler msgHandler = new Handler() {
            @Override
            public void handleMessage(final android.os.Message msg) {
                // Clears anything else queued on this handler, so only the message being handled
                // moves the chain on.
                removeCallbacksAndMessages(null);

                // arg1 holds the ordinal of the transport whose scan has just finished. With Wi-Fi
                // disabled, the message arrives with no object and only the Bluetooth and USB
                // devices are listed.
                if (msg.arg1 == NetworkType.NETWORK_WIFI.ordinal()) {
                    if (msg.obj != null && msg.obj instanceof List) {
                        deviceArray.addAll((List<Device>) msg.obj);
                    }

                    BluetoothManager bluetoothManager = new BluetoothManager(mCallback, null);
                    bluetoothManager.setContext(mReceiver.getContext());
                    // Message.obtain(message) copies the original's fields, including its target,
                    // so the Bluetooth scan reports back to this same handler with arg1 changed to
                    // Bluetooth.
                    android.os.Message newMessage = android.os.Message.obtain(message);
                    newMessage.arg1 = NetworkType.NETWORK_BLUETOOTH.ordinal();
                    bluetoothManager.processStartScan(newMessage);

                } else if (msg.arg1 == NetworkType.NETWORK_BLUETOOTH.ordinal()) {
                    // Expects the Bluetooth scan to put a device list in obj.
                    deviceArray.addAll((List<Device>) msg.obj);

                    Device connectedDevice = USBManager.getConnectedUsbDevice(mReceiver.getContext());
                    if (connectedDevice != null) {
                        deviceArray.add(connectedDevice);
                    }

                    // The combined reply carries the network type that was asked for, and it
                    // reaches the receiver registered for TYPE_SCAN_AVAILABLE_NETWORK.
                    Message message1 = new Message(MessageType.TYPE_SCAN_AVAILABLE_NETWORK, networkType);
                    message1.setMessageStatus(MessageStatus.STATUS_OK);
                    message1.setTargetObject(deviceArray);
                    mCallback.onMessageProcessed(message1);

                }
            }
        };
        // The handler is attached before the message goes to the wireless scan or is sent, so
        // either path lands in handleMessage.
        message.setTarget(msgHandler);

        message.arg1 = NetworkType.NETWORK_WIFI.ordinal();

        // Config.DAY0_ALLOW_WIFI decides whether Wi-Fi devices are scanned at all.
        if (Config.DAY0_ALLOW_WIFI) {
            WirelessManager mWifiManager = new WirelessManager(mCallback, null);
            mWifiManager.setContext(mReceiver.getContext());
            mWifiManager.processStartScan(message);
        } else {
            message.sendToTarget();
        }
    }


    /**
     * Checks devices one at a time. Each device goes through connect, discover and status
     * requests; when its chain ends, its final status is posted and the next device is started.
     * After the last device, true is posted to signal that the batch is done.
     */
    private void performBatchCheck(final Context context, List<Device> availableDevices) {

        // An empty or null list returns without any progress message or completion signal.
        if (availableDevices == null || availableDevices.isEmpty()) {
            return;
        }

        // A copy, so the caller's list is never shortened. The head of this copy is always the
        // device currently being checked.
        final List<Device> tempList = new ArrayList<>(availableDevices);
        // Maps each step to the step that follows it. The switch status step has no successor, so
        // its reply ends the chain for the current device.
        final Map<MessageType, MessageType> chainMessage = new HashMap<>();

        chainMessage.put(MessageType.TYPE_BATCH_CONNECT_NETWORK, MessageType.TYPE_BATCH_DISCOVER_SWITCH);
        chainMessage.put(MessageType.TYPE_BATCH_DISCOVER_SWITCH, MessageType.TYPE_BATCH_SWITCH_STATUS);

        // The caller's receiver is captured once here and gets every progress message, even after
        // its map entry is removed.
        final MessageReceiver originalReceiver = mReceiverMap.get(MessageType.TYPE_BATCH_CHECK);

        // Bound to the calling thread's looper, so progress reaches the caller on that thread.
        // Each object is either a Device with an updated status or the Boolean true at the end.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {

                // Progress is forwarded before the completion check, so the caller sees true
                // before its TYPE_BATCH_CHECK registration is removed.
                originalReceiver.onProgressReceived(MessageType.TYPE_BATCH_CHECK, msg.obj);

                if (msg.obj instanceof Boolean) {
                    unregisterContentReceiver(MessageType.TYPE_BATCH_CHECK);
                }

            }
        };

        final MessageReceiver batchReceiver = new MessageReceiver() {

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void onMessageReceived(MessageType type, NetworkType networkType, MessageStatus status, Object inObject) {

                // Unregisters the step that has just replied, so each reply is consumed once and a
                // late duplicate finds no receiver.
                unregisterContentReceiver(type);

                // An OK reply with a successor marks the current switch's SSL certificate as
                // verified, registers this same receiver for the next step, and sends that step
                // with the reply's object as the body.
                if (status == MessageStatus.STATUS_OK && chainMessage.containsKey(type)) {
                    // Mark the switch's SSL certificate as verified.
                    if (mCurrentSwitch != null) {
                        mCurrentSwitch.setSSLVerified(true);
                    }

                    MessageType newType = chainMessage.get(type);
                    registerContentReceiver(newType, this);
                    sendMessage(newType, inObject);

                } else {
                    // A failure at any step, or the last step's OK, finishes the head device. A
                    // Bluetooth pairing failure maps to COMPLETE_PAIRING_FAILED, any other failure
                    // to COMPLETE_CONNECTION_FAILED, and success to the switch's endpoint status.
                    Device device = tempList.remove(0);
                    if (status != MessageStatus.STATUS_OK) {
                        device.setBatchCheckStatus(status == MessageStatus.STATUS_BT_PAIR_FAILED ?
                                BatchCheckUtility.Status.COMPLETE_PAIRING_FAILED : BatchCheckUtility.Status.COMPLETE_CONNECTION_FAILED);
                    } else {
                        BatchCheckUtility.Status switchStatus = mCurrentSwitch.getSwitchEndpointStatus();
                        device.setBatchCheckStatus(switchStatus);
                    }

                    // Progress travels through the handler, so it reaches the caller on the
                    // handler's looper thread whatever thread delivered this reply.
                    android.os.Message message = android.os.Message.obtain(handler, 0, device);
                    message.sendToTarget();
                    // The next device is marked RUNNING and announced. After a one-second pause on
                    // the thread that delivered this reply, it is connected over Bluetooth if it
                    // is a Bluetooth device and over USB otherwise.
                    if (!tempList.isEmpty()) {
                        device = tempList.get(0);
                        device.setBatchCheckStatus(BatchCheckUtility.Status.RUNNING);

                        android.os.Message message1 = android.os.Message.obtain(handler, 0, device);
                        message1.sendToTarget();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        registerContentReceiver(MessageType.TYPE_BATCH_CONNECT_NETWORK, this);
                        // 101: Bluetooth
                        sendMessage(MessageType.TYPE_BATCH_CONNECT_NETWORK,
                                device.getDeviceType() == Device.DEVICE_TYPE_BT ?
                                        NetworkType.NETWORK_BLUETOOTH : NetworkType.NETWORK_USB, device);
                    } else {
                        // The Boolean true tells the handler that the batch has finished.
                        android.os.Message message1 = android.os.Message.obtain(handler, 0, true);
                        message1.sendToTarget();
                    }

                }


            }

            @Override
            public void onProgressReceived(MessageType type, Object value) {
            }
        };

        // Wi-Fi entries ahead of the first other device are dropped from the copy, and only that
        // first other device is started here. The loop breaks after it, and later devices are
        // started one by one from the reply chain.
        Iterator<Device> iterator = tempList.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            // Wi-Fi devices (100) are skipped
            if (device.getDeviceType() == Device.DEVICE_TYPE_WIFI) {
                iterator.remove();
                continue;
            }
            // Registering before sending means the connect reply finds batchReceiver, even if it
            // arrives synchronously.
            registerContentReceiver(MessageType.TYPE_BATCH_CONNECT_NETWORK, batchReceiver);
            sendMessage(MessageType.TYPE_BATCH_CONNECT_NETWORK, device.getDeviceType() == Device.DEVICE_TYPE_BT ?
                    NetworkType.NETWORK_BLUETOOTH : NetworkType.NETWORK_USB, device);
            // The RUNNING status is set after the connect request is sent, and is then posted so
            // the caller can show the device as in progress.
            device.setBatchCheckStatus(BatchCheckUtility.Status.RUNNING);
            android.os.Message message = android.os.Message.obtain(handler, 0, device);
            message.sendToTarget();
            break;
        }

    }

    /**
     * Lists the runtime permissions a type needs before it is sent. Storage-related types need
     * external write access, printing also needs coarse location, and scanning needs coarse
     * location only.
     */
    @Override
    public String[] getRequiredPermissions(MessageType type) {
        switch (type) {
            case TYPE_SEND_REPORT:
            case TYPE_GET_ALL_CONFIG_FILES:
            case TYPE_GET_LOCAL_SWITCH_IMAGES:
            case TYPE_CONFIG_DELETE_FILE:
            case TYPE_SAVE_CONFIGURATION:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

            case TYPE_PRINT:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION};

            case TYPE_SCAN_AVAILABLE_NETWORK:
                return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        }

        // Null means the type needs no runtime permission.
        return null;
    }
}
