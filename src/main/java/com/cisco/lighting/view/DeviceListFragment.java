/*
 * Shows the connected project's list of devices, lets the user connect to one and runs batch
 * checks over the Bluetooth and USB entries. onFragmentCreated either asks the host to enable
 * Bluetooth, when the shared Utils.deviceList is empty, or calls setData. setData builds a
 * per-device status list, the adapter and the connected-switch header. Row taps go through
 * selectEvent, which may first ask to disconnect the current switch, then sends either a
 * connect-network request (pair) or a discover request (connectSwitch). A confirmed batch check
 * sets isBatchInProgress and disables its button until updateBatchCheck gets a non-Device result
 * or cancelOngoingRequests clears it.
 */
package com.cisco.lighting.view;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.DeviceListAdapter;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.manager.BatchCheckUtility;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends BaseFragment implements DeviceListAdapter.OnCheckListener {


    private CiscoBaseActivity parent;
    private DeviceListAdapter adapter;
    /**
     * One batch-check status per device, in the same order as the adapter's list, shared with the
     * adapter so updateBatchCheck can overwrite an entry by index and just notify the adapter.
     */
    private List<BatchCheckUtility.Status> statusList;
    /**
     * True from a confirmed batch dialog until a non-Device result or a cancel; while set, row
     * taps prompt first and canLaunchNextFragment reports an error.
     */
    private boolean isBatchInProgress;

    /**
     * Receives row taps from the adapter; event tells a pair click apart from any other selection.
     */
    private DeviceListAdapter.ISwitchSelectEvent selectEvent = new DeviceListAdapter.ISwitchSelectEvent() {
        @Override
        public void onSwitchSelect(final int position, final Device device, final int event) {

            // During a batch check the user must confirm: Yes sends TYPE_BATCH_CANCEL through
            // cancelOngoingRequests and then carries on with the same selection, No only
            // dismisses.
            if (isBatchInProgress) {
                Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title), getResources().getString(R.string.batch_progress_msg), R.string.yes_button,
                        R.string.no_button, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelOngoingRequests();
                                selectSwitch(position, device, event);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
            } else {
                // A Bluetooth device with the adapter off makes the host ask to enable Bluetooth
                // instead of selecting the device.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (device.getDeviceType() == Device.DEVICE_TYPE_BT && !mBluetoothAdapter.isEnabled()) {
                    ((DeviceListActivity) getActivity()).setBLEEnable();
                } else {
                    selectSwitch(position, device, event);
                }
            }

        }

        // Stores the tapped row's device name as the host's selected profile, then either connects
        // (pair click) or discovers (any other event); when a switch is currently connected, that
        // action only runs after the user accepts the disconnect prompt.
        private void selectSwitch(final int position, final Device device, final int event) {
            //store selection when alert dialog is displayed
            ((DeviceListActivity) getActivity()).setSelectedProfile(adapter.getItem(position).getDeviceName());

            final CiscoBaseActivity ciscoActivity = ((DeviceListActivity) getActivity()).getParentActivity();
            final Switch connectedSwitch;
            // connectedSwitch stays null when there is no controller or no connected switch, so
            // both branches below act without a prompt.
            if (ciscoActivity.mMessageController != null && ciscoActivity.mMessageController.getConnectedSwitch() != null) {
                connectedSwitch = ciscoActivity.mMessageController.getConnectedSwitch();
            } else {
                connectedSwitch = null;
            }

            if (event == DeviceListAdapter.EXTRA_PAIR_CLICKED) {
                if (connectedSwitch != null && connectedSwitch.isConnected()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The current switch is marked disconnected before the new
                                    // connect request, and the row index is recorded on the
                                    // device.
                                    ciscoActivity.mMessageController.getConnectedSwitch().setConnected(false);
                                    device.setPosition(position);
                                    sendConnectRequest(ciscoActivity, device);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    // disconnectSwitch shows the prompt naming the current switch; the listener
                    // above runs the chosen button.
                    ciscoActivity.disconnectSwitch(getResources().getString(R.string.disconnect_msg, connectedSwitch.getSwitchName()), false, dialogClickListener);
                } else {
                    device.setPosition(position);
                    sendConnectRequest(ciscoActivity, device);
                }
            } else {
                if (connectedSwitch != null && connectedSwitch.isConnected()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    connectSwitch(device);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    ciscoActivity.disconnectSwitch(getResources().getString(R.string.disconnect_msg, connectedSwitch.getSwitchName()), false, dialogClickListener);
                } else {
                    connectSwitch(device);
                }
            }
        }
    };

    /**
     * Bluetooth devices first pass Utils.canLaunchRequestOverBT; any status but STATUS_OK shows
     * the network popup and sends nothing. Otherwise the adapter's batch updates are stopped and
     * TYPE_CONNECT_NETWORK is sent, with the last argument true for every type except USB.
     */
    private void sendConnectRequest(CiscoBaseActivity ciscoActivity, Device device) {
        if (device.getDeviceType() == Device.DEVICE_TYPE_BT) {
            MessageStatus status = Utils.canLaunchRequestOverBT(getActivity());
            if (status != MessageStatus.STATUS_OK) {
                showDisableNetworkPopup(status);
                return;
            }
        }
        adapter.stopBatchUpdate();
        ciscoActivity.sendMessage(MessageType.TYPE_CONNECT_NETWORK, device, device.getDeviceType() != Device.DEVICE_TYPE_USB);
    }

    /**
     * The message is the Wi-Fi text for STATUS_BT_WIFI_ENABLE and the mobile-data text for any
     * other status; the positive button opens system Settings and cancel has no listener.
     */
    private void showDisableNetworkPopup(MessageStatus status) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        };
        Utils.createAndShowAlert(getActivity(), null, getString(R.string.alert_title), status == MessageStatus.STATUS_BT_WIFI_ENABLE ? getString(R.string.error_turn_off_wifi) : getString(R.string.error_turn_off_3g),
                R.string.action_setting, R.string.cancel_button, 0, onClickListener, null, null);
    }

    /**
     * Sets the controller's default network type from the device type (Wi-Fi, Bluetooth or USB); a
     * null device or another type leaves it unchanged, and TYPE_DISCOVER_SWITCH is sent in every
     * case, even with a null device.
     */
    public void connectSwitch(Device device) {
        if (device != null) {
            switch (device.getDeviceType()) {
                case Device.DEVICE_TYPE_WIFI:
                    ((DeviceListActivity) getActivity()).getParentActivity().mMessageController.setDefaultNetworkType(NetworkType.NETWORK_WIFI);
                    break;
                case Device.DEVICE_TYPE_BT:
                    ((DeviceListActivity) getActivity()).getParentActivity().mMessageController.setDefaultNetworkType(NetworkType.NETWORK_BLUETOOTH);
                    break;
                case Device.DEVICE_TYPE_USB:
                    ((DeviceListActivity) getActivity()).getParentActivity().mMessageController.setDefaultNetworkType(NetworkType.NETWORK_USB);
                    break;
            }
        }

        ((DeviceListActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_DISCOVER_SWITCH, device);
    }

    @Override
    public int getViewId() {
        return R.layout.activity_device_list;
    }

    @Override
    public void onFragmentCreated() {
        // Title reads "<project name> : <menu title>" and needs a connected project, since its
        // name is read without a null check.
        Project currentProject = ((DeviceListActivity) getActivity()).getParentActivity().mMessageController.getConnectedProject();
        getActivity().setTitle(currentProject.getProjectName() + " : " + getActivity().getResources().getString(R.string.device_list_menu_title));

        ListView listView = (ListView) rootView.findViewById(R.id.list_device);
        View emptyView = rootView.findViewById(R.id.empty);
        listView.setEmptyView(emptyView);

        parent = ((DeviceListActivity) getActivity()).getParentActivity();

        // Utils.deviceList is a static list; when it is empty no adapter is set here, and the
        // empty view stays on screen.
        if (Utils.deviceList.size() == 0) {
            ((DeviceListActivity) getActivity()).setBLEEnable();
        } else {
            setData(Utils.deviceList);
        }
    }

    /**
     * Does nothing before the view exists. The passed list is saved to the shared Utils.deviceList
     * only when that list is empty, so an existing shared list is never replaced.
     */
    public void setData(final ArrayList<Device> deviceList) {
        if (rootView != null) {
            if (Utils.deviceList.size() == 0) {
                Utils.deviceList = deviceList;
            }
            // Rebuilt to match the new list, e.g. three devices give three NOT_STARTED entries at
            // indexes 0 to 2.
            statusList = new ArrayList<>();
            for (int i = 0; i < deviceList.size(); i++) {
                statusList.add(BatchCheckUtility.Status.NOT_STARTED);
            }

            // The batch button starts enabled only when at least one device is Bluetooth or USB; a
            // Wi-Fi-only list leaves it disabled.
            boolean enableBatchCheck = false;
            for (Device device : deviceList) {
                if (device.getDeviceType() == Device.DEVICE_TYPE_BT || device.getDeviceType() == Device.DEVICE_TYPE_USB) {
                    enableBatchCheck = true;
                    break;
                }
            }

            rootView.findViewById(R.id.switch_batch_check).setEnabled(enableBatchCheck);

            ListView listView = (ListView) rootView.findViewById(R.id.list_device);
            adapter = new DeviceListAdapter(getActivity(), deviceList, statusList, selectEvent, this);
            listView.setAdapter(adapter);

            final CiscoBaseActivity parentActivity = ((DeviceListActivity) getActivity()).getParentActivity();
            final Switch connectedSwitch;
            if (parentActivity.mMessageController != null && parentActivity.mMessageController.getConnectedSwitch() != null) {
                connectedSwitch = parentActivity.mMessageController.getConnectedSwitch();
            } else {
                connectedSwitch = null;
            }

            View connectedLayout = rootView.findViewById(R.id.connected_switch_layout);
            // With USB as the default network and Config.USB_STATUS false, the static flag is set
            // and the connected switch is marked disconnected, so the header below is hidden;
            // later calls skip this while the flag stays true.
            if (parentActivity.mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB && !Config.USB_STATUS) {
                Config.USB_STATUS = true;
                if (connectedSwitch != null) {
                    connectedSwitch.setConnected(false);
                }
            }

            if (connectedSwitch != null && connectedSwitch.isConnected()) {
                connectedLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.device_list_separator).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.current_connected_switch)).setText(connectedSwitch.getSwitchName());
                ImageView simgView = (ImageView) rootView.findViewById(R.id.current_connected_switch_img);

                simgView.setImageResource(Utils.getSwitchLargeImage(connectedSwitch.getSwitchModel(), Utils.MEDIUM_SIZE));

                final Switch selectedSwitch = connectedSwitch;
                connectedLayout.findViewById(R.id.connected_switch_connect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Header tap: on USB a new USB Device gets a connect-network request,
                        // otherwise the shown switch's config is requested.
                        if (parentActivity.mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
                            Device device = new Device(Device.DEVICE_TYPE_USB);
                            parentActivity.sendMessage(MessageType.TYPE_CONNECT_NETWORK, device);
                        } else {
                            parentActivity.sendMessage(MessageType.TYPE_GET_SWITCH_CONFIG, selectedSwitch);
                        }
                    }
                });
            } else {
                connectedLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.device_list_separator).setVisibility(View.GONE);
            }

            // If any device is Bluetooth, the same network precheck as sendConnectRequest runs
            // first; then the confirmation dialog uses a BatchCheckDialogOnClickListener for both
            // buttons.
            rootView.findViewById(R.id.switch_batch_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Device> deviceList = adapter.getDeviceList();
                    boolean shouldCheckWiFi3G = false;
                    for (Device device : deviceList) {
                        if (device.getDeviceType() == Device.DEVICE_TYPE_BT) {
                            shouldCheckWiFi3G = true;
                            break;
                        }
                    }
                    if (shouldCheckWiFi3G) {
                        MessageStatus status = Utils.canLaunchRequestOverBT(getActivity());
                        if (status != MessageStatus.STATUS_OK) {
                            showDisableNetworkPopup(status);
                            return;
                        }
                    }
                    Utils.createAndShowAlert(getActivity(), null, getString(R.string.alert_title), getString(R.string.batch_check_msg), R.string.yes_button, R.string.no_button, 0,
                            new BatchCheckDialogOnClickListener(), new BatchCheckDialogOnClickListener(), null);
                }
            });
        }
    }

    /**
     * Enables the batch button only while at least one checked device is not Wi-Fi, so unchecking
     * the last such row disables it.
     */
    @Override
    public void onBatchCheckItemClicked() {
        boolean flag = false;
        List<Device> deviceList = adapter.getDeviceList();
        for (Device device : deviceList) {
            if (device.isBatchCheck() && device.getDeviceType() != Device.DEVICE_TYPE_WIFI) {
                flag = true;
            }
        }

        rootView.findViewById(R.id.switch_batch_check).setEnabled(flag);
    }

    /**
     * A Device result has its status copied into statusList at the index indexOf finds; a device
     * not in the list is ignored. Any other result, null included, ends the batch and re-enables
     * the button.
     */
    public void updateBatchCheck(Object result) {

        if (result instanceof Device) {
            Device device = (Device) result;
            if (adapter.getDeviceList().contains(device)) {
                int index = adapter.getDeviceList().indexOf(device);
                statusList.set(index, device.getBatchCheckStatus());
                adapter.notifyDataSetChanged();
            }
        } else {
            isBatchInProgress = false;
            rootView.findViewById(R.id.switch_batch_check).setEnabled(true);
        }
    }

    /**
     * Does nothing unless a batch is running; otherwise it clears the flag, re-enables the button
     * and sends TYPE_BATCH_CANCEL.
     */
    @Override
    public void cancelOngoingRequests() {
        if (isBatchInProgress) {
            isBatchInProgress = false;
            rootView.findViewById(R.id.switch_batch_check).setEnabled(true);
            ((DeviceListActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_BATCH_CANCEL);
        }
    }

    /**
     * Returns -1 to allow the next fragment, or the string resource id of the batch-in-progress
     * message.
     */
    @Override
    public int canLaunchNextFragment() {
        int error = -1;
        if (isBatchInProgress) {
            error = R.string.batch_progress_msg;
        }
        return error;
    }

    /**
     * Yes collects the checked non-Wi-Fi devices in list order and sends them as TYPE_BATCH_CHECK,
     * after setting the in-progress flag and disabling the button; the list is empty if no row is
     * checked. No only dismisses.
     */
    class BatchCheckDialogOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                List<Device> tempDeviceList = new ArrayList<>();
                List<Device> deviceList = adapter.getDeviceList();
                for (Device device : deviceList) {
                    if (device.isBatchCheck() && device.getDeviceType() != Device.DEVICE_TYPE_WIFI) {
                        tempDeviceList.add(device);
                    }
                }
                isBatchInProgress = true;
                rootView.findViewById(R.id.switch_batch_check).setEnabled(false);
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_BATCH_CHECK, tempDeviceList, false);
            } else {
                dialog.dismiss();
            }
        }
    }
}
