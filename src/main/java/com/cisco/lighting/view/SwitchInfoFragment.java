/*
 * Shows the connected switch's details, its endpoint list and a two-row port status grid, and lets
 * the user drive power, cable checks, labels, notes, snapshots and a port-by-port sequential test
 * from there. User actions and timers send message types through the parent activity. Replies come
 * back through onMessageReceived, which casts the payload to a Switch, updates the test-all button
 * and redraws through setData; onMessageFailed shows an error state and stops the timer. A
 * RefreshTimerTask built in scheduleTimer fires mCallBack to request periodic endpoint refreshes,
 * and a static timer index is reset on success and advanced on each scheduling. The sequential
 * test is a chain of delayed SequentialHandler messages that waits for each power-off reply before
 * powering the port back on and moving on, with the window untouchable meanwhile.
 */
package com.cisco.lighting.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.LightListAdapter;
import com.cisco.lighting.comparator.SwitchPortComparator;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.BluetoothReceiver;
import com.cisco.lighting.controller.INetworkEventCallbacks;
import com.cisco.lighting.controller.NetworkReceiver;
import com.cisco.lighting.controller.UsbDeviceEventReceiver;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.timertask.RefreshTimerTask;
import com.cisco.lighting.dialog.SwitchNameEditDialog;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestParam;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SwitchInfoFragment extends BaseFragment implements View.OnClickListener, INetworkEventCallbacks {

	private static final String TAG = "SwitchInfoFragment - ";

	// power on/ Power off state
	protected static final int STATE_NEUTRAL = 0;
	protected static final int STATE_ON = 1;
	protected static final int STATE_OFF = 2;

	/**
	 * Adapter behind the endpoint list; showLightningDeviceList creates it lazily and rebuilds it
	 * whenever the list view has lost its adapter, which happens when onMessageFailed sets that
	 * adapter to null.
	 */
	private LightListAdapter lightningDeviceListAdapter;
	/**
	 * Either a NetworkReceiver or a BluetoothReceiver, chosen in onFragmentCreated from the
	 * default network type; it stays null for USB, where the static UsbDeviceEventReceiver
	 * callbacks are used instead.
	 */
	private BroadcastReceiver mNetworkReceiver;

	/**
	 * Current periodic refresh task; scheduleTimer stops and replaces it, and stopTimer and
	 * onDestroy stop it and drop the reference.
	 */
	private RefreshTimerTask mRefreshTimerTask;
	private ListView listView;
	/**
	 * True from the moment the timer callback requests an automatic refresh until its reply or any
	 * failure arrives; while it is set, the refresh button only shows a toast.
	 */
	private boolean isRefreshRunning = false;

	/**
	 * Whether the next endpoint-list reply may trigger an implicit cable check: set by the
	 * first-time load and the manual refresh button, cleared by timer refreshes.
	 */
	private boolean callImplicitTdr = false;

	/**
	 * Endpoint currently being power-cycled by the sequential test; onMessageReceived advances the
	 * sequence only while this is non-null and sequentialTaskInProgress is set.
	 */
	private EndPoint changeSqnceEndPoint;
	/**
	 * Position in the switch's endpoint list of the next endpoint the sequential test examines.
	 */
	private int startSequenceSwitch = 0;
	/**
	 * Gate for the sequence: only a power reply received while this is true schedules the power-on
	 * step.
	 */
	private boolean sequentialTaskInProgress = false;
	/**
	 * Filled from the adapter's endpoint map when a sequential test starts.
	 */
	private HashMap<EndPoint, Integer> mapping = new HashMap<>();
	/**
	 * Created on the first snapshot and released in onDestroy.
	 */
	private MediaActionSound mShutterSound;

	/**
	 * Drops the two content receivers for automatic refresh and implicit cable-check replies once
	 * the view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		CiscoBaseActivity parent = (CiscoBaseActivity) getActivity();
		parent.mMessageController.unregisterContentReceiver(MessageType.TYPE_GET_ENDPOINT_REFRESH);
		parent.mMessageController.unregisterContentReceiver(MessageType.TYPE_TDR_CHECK_IMPLICIT);
	}

	@Override
	public int getViewId() {
		return R.layout.activity_switch_details;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on mNetworkReceiver having been created in onFragmentCreated for Wi-Fi and
		// Bluetooth; USB registers this fragment with the static USB receiver instead.
		NetworkType networkType = ((CiscoBaseActivity) getActivity()).mMessageController.getDefaultNetworkType();
		if (networkType == NetworkType.NETWORK_WIFI) {
			((NetworkReceiver) mNetworkReceiver).registerNetworkReceiver(getActivity(), this);
		} else if (networkType == NetworkType.NETWORK_USB) {
			UsbDeviceEventReceiver.registerForUsbCallbacks(this);
		} else if (networkType == NetworkType.NETWORK_BLUETOOTH) {
			((BluetoothReceiver) mNetworkReceiver).registerReceiver(getActivity(), this);
		}
	}

	@Override
	public void onDestroy() {
		// Mirrors onResume by unregistering for the same network type, then stops the timer and
		// releases the shutter sound.
		NetworkType networkType = ((CiscoBaseActivity) getActivity()).mMessageController.getDefaultNetworkType();
		if (networkType == NetworkType.NETWORK_WIFI) {
			((NetworkReceiver) mNetworkReceiver).unregisterNetworkReceiver(getActivity());
			mNetworkReceiver = null;
		} else if (networkType == NetworkType.NETWORK_USB) {
			UsbDeviceEventReceiver.unregisterForUsbCallbacks();
		} else if (networkType == NetworkType.NETWORK_BLUETOOTH) {
			((BluetoothReceiver) mNetworkReceiver).unregisterReceiver(getActivity());
			mNetworkReceiver = null;
		}
		if (mRefreshTimerTask != null) {
			mRefreshTimerTask.stop();
			mRefreshTimerTask = null;
		}
		if (mShutterSound != null) {
			mShutterSound.release();
			mShutterSound = null;
		}
		mCallBack = null;
		super.onDestroy();
		// Pending SequentialHandler steps check this for null, so after destruction they send no
		// further power requests.
		mPowerEvent = null;
	}

	/**
	 * Adapter callback for a single port's power toggle; the position argument is not used.
	 */
	private LightListAdapter.IPowerEvent mPowerEvent = new LightListAdapter.IPowerEvent() {

		@Override
		public void onPowerChange(int position, String portId, int powerState) {
			Request request = new Request();

			// A single-port change breaks the all-on or all-off state, so the test-all button goes
			// back to neutral.
			ImageView testAll = (ImageView) rootView.findViewById(R.id.test_all_button);
			testAll.setTag(STATE_NEUTRAL);
			testAll.setImageResource(R.drawable.test_all_neutral);

			request.addParam(RequestParam.PARAM_PORT_ID, portId);
			request.addParam(RequestParam.PARAM_POWER_STATE, powerState);
			System.out.println("Print All status Change *** --- " + portId + "  " + powerState);
			((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_CHANGE_ENDPOINT_POWER, request);

		}

	};

	@Override
	public void onFragmentCreated() {
		// The title reads as the project name, a colon, then the dashboard title string.
		CiscoBaseActivity parent = ((SwitchInfoActivity) getActivity()).getParentActivity();
		parent.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
		String title = getActivity().getResources().getString(R.string.dashboard_title);
		title = parent.mMessageController.getConnectedProject().getProjectName() + " : " + title;
		parent.setTitle(title);

		Bundle b = getArguments();
		// On the first-time load the flag is switched off in the same arguments bundle so a
		// re-created view does not repeat it; data then arrives with the endpoint-list reply,
		// which may start an implicit cable check.
		if (b != null && b.containsKey("first_time") && b.getBoolean("first_time")) {
			b.putBoolean("first_time", false);
			callImplicitTdr = true;
			parent.sendMessage(MessageType.TYPE_GET_ENDPOINT_LIST);
		} else {
			// Otherwise the cached connected switch is drawn right away and, except over USB,
			// periodic refresh starts with a reset timer index.
			callImplicitTdr = false;
			if (((CiscoBaseActivity) getActivity()).mMessageController.getDefaultNetworkType() != NetworkType.NETWORK_USB) {
				scheduleTimer(true);
			}
			setData(parent.mMessageController.getConnectedSwitch());
		}
		rootView.findViewById(R.id.switch_notes_label).setOnClickListener(this);

		// The button's tag holds its STATE_ constant; onClick and checkTestAll read it back, so it
		// must be set before either runs.
		rootView.findViewById(R.id.test_all_button).setTag(STATE_NEUTRAL);
		rootView.findViewById(R.id.test_all_button).setOnClickListener(this);

		rootView.findViewById(R.id.sequential_test_switch).setOnClickListener(this);

		rootView.findViewById(R.id.print_label).setOnClickListener(this);

		rootView.findViewById(R.id.switch_details_header).setOnClickListener(this);
		rootView.findViewById(R.id.expand).setOnClickListener(this);

		rootView.findViewById(R.id.tdr_button).setOnClickListener(this);
		rootView.findViewById(R.id.edit_button).setOnClickListener(this);
		rootView.findViewById(R.id.snapshots_button).setOnClickListener(this);
		rootView.findViewById(R.id.refresh_button).setOnClickListener(this);
		rootView.findViewById(R.id.finder_button).setOnClickListener(this);

		// No receiver object is created for USB.
		if (parent.mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_BLUETOOTH) {
			mNetworkReceiver = new BluetoothReceiver();
		} else if (parent.mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_WIFI) {
			mNetworkReceiver = new NetworkReceiver();
		}

		// The initial icon depends on Wi-Fi being available or Bluetooth being on, whichever
		// network type is the default.
		if (UtilityManager.isWiFiNetworkAvailable(getActivity()) || UtilityManager.isBluetoothEnabled()) {
			onNetworkConnected();
		} else {
			onNetworkDisconnected();
		}
	}

	/**
	 * Toggles the menu icon and the adapter between all expanded and all collapsed, and does
	 * nothing before the adapter exists.
	 */
	public void handleExpandCollapseEvent(MenuItem item) {
		if (lightningDeviceListAdapter != null) {
			if (lightningDeviceListAdapter.getExpandStatus() == LightListAdapter.STATUS_EXPAND_ALL) {
				item.setIcon(R.drawable.icon_expand_all);
				lightningDeviceListAdapter.contractAll();
			} else {
				item.setIcon(R.drawable.icon_collapse_all);
				lightningDeviceListAdapter.expandAll();
			}
		}
	}

	/**
	 * The payload is cast to Switch at the end for every type, so each message delivered here must
	 * carry one.
	 */
	public void onMessageReceived(MessageType type, Object object) {
		Config.debug(TAG, "onMessageReceived ON/OFF " + type);
		switch (type) {

		case TYPE_TEST_ENDPOINTS:
		case TYPE_CHANGE_ENDPOINT_POWER:
			// There is no break after this block: power replies fall through to the next case and
			// also restart the timer with a reset index.
			if (sequentialTaskInProgress && changeSqnceEndPoint != null) {
				Config.debug("Sq", "OFF Sequence " + startSequenceSwitch);
				Switch switchObject = (Switch) object;
				handlePowerOffSequece(switchObject);
			}

		case TYPE_POWER_ALL_ON:
		case TYPE_POWER_ALL_OFF:
			scheduleTimer(true);
			break;

		// Tells the adapter the cable results are implicit; the explicit case below sets true and
		// also shows the failing endpoint count in an alert.
		case TYPE_TDR_CHECK_IMPLICIT:
			lightningDeviceListAdapter.setExplicitTdr(false);
			break;

		case TYPE_TDR_CHECK:
			Switch s = (Switch) object;
			String message = getString(R.string.tdr_status_dialog, s.getTDRErrorEndpointCount());
			lightningDeviceListAdapter.setExplicitTdr(true);
			Utils.showErrorAlert(getActivity(), message);

			break;
		case TYPE_GET_ENDPOINT_MANUAL_REFRESH:
		case TYPE_GET_ENDPOINT_LIST:
			// Only a load requested with callImplicitTdr set, not over USB, and with at least one
			// failing endpoint triggers the automatic cable check; these two types do not
			// reschedule the timer.
			if (callImplicitTdr) {
				if (((CiscoBaseActivity) getActivity()).mMessageController.getDefaultNetworkType() != NetworkType.NETWORK_USB) {
					Switch sw = (Switch) object;
					if (sw.getEndpointFailureCount() > 0) {
						((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_TDR_CHECK_IMPLICIT, false);
					}
				}
			}
			break;

		// Every other type, including the automatic refresh reply, reschedules without resetting
		// the index, so the interval index keeps advancing.
		default:
			scheduleTimer(false);
			break;
		}

		// This runs before checkTestAll, so after an automatic refresh the colour check is skipped
		// because the tag is no longer STATE_ON.
		if (type == MessageType.TYPE_GET_ENDPOINT_REFRESH) {
			ImageView testAll = (ImageView) rootView.findViewById(R.id.test_all_button);
			testAll.setTag(STATE_NEUTRAL);
			testAll.setImageResource(R.drawable.test_all_neutral);
			isRefreshRunning = false;
		}

		checkTestAll((Switch) object);
		setData((Switch) object);

	}

	/**
	 * Redraws the header fields, the endpoint list and the port grid from one Switch.
	 */
	public void setData(Switch selectedSwitch) {
		showSwitchInfo(selectedSwitch);
		showLightningDeviceList(selectedSwitch);
		setPortLayout(selectedSwitch);
	}

	private void showSwitchInfo(Switch selectedSwitch) {
		if (rootView != null) {
			// Each field is written only when non-empty, so an empty value leaves whatever text
			// the view already showed.
			if (!TextUtils.isEmpty(selectedSwitch.getSwitchName())) {
				String switchName = selectedSwitch.getSwitchName();
				((TextView) rootView.findViewById(R.id.switch_name)).setText(switchName);
			}

			if (!TextUtils.isEmpty(selectedSwitch.getNotes())) {
				TextView text = (TextView) rootView.findViewById(R.id.switch_notes);
				text.setText(selectedSwitch.getNotes());
				text.setMovementMethod(new ScrollingMovementMethod());
			}

			// Location uses INVISIBLE, which keeps its space, while the address and temperature
			// rows use GONE.
			if (!TextUtils.isEmpty(selectedSwitch.getSwitchLocation())) {
				((TextView) rootView.findViewById(R.id.switch_location)).setText(selectedSwitch.getSwitchLocation());
				rootView.findViewById(R.id.switch_location).setVisibility(View.VISIBLE);
			} else
				rootView.findViewById(R.id.switch_location).setVisibility(View.INVISIBLE);

			NetworkType networkType = ((CiscoBaseActivity) getActivity()).mMessageController.getDefaultNetworkType();
			// The address row is hidden over USB or when the switch has no address.
			if (networkType != NetworkType.NETWORK_USB && !TextUtils.isEmpty(selectedSwitch.getEndPoint())) {
				((TextView) rootView.findViewById(R.id.switch_ip_address)).setText(selectedSwitch.getEndPoint());
			} else
				rootView.findViewById(R.id.switch_ip_address_parent).setVisibility(View.GONE);

			// The port count comes from the generic parameter map under the key Ports.
			if (!TextUtils.isEmpty((String) selectedSwitch.getParam("Ports"))) {
				((TextView) rootView.findViewById(R.id.switch_type)).setText(getString(R.string.ports, selectedSwitch.getParam("Ports")));
			}

			if (!TextUtils.isEmpty(selectedSwitch.getSwitchSoftwareVersion())) {
				((TextView) rootView.findViewById(R.id.switch_version)).setText(selectedSwitch.getSwitchSoftwareVersion());
			}

			if (!TextUtils.isEmpty(selectedSwitch.getSwitchModel())) {
				((TextView) rootView.findViewById(R.id.switch_model)).setText(selectedSwitch.getSwitchModel());
			}

			if (!TextUtils.isEmpty(selectedSwitch.getSwitchMacAddress())) {
				((TextView) rootView.findViewById(R.id.switch_mac_address)).setText(selectedSwitch.getSwitchMacAddress());
			}

			// Text and colour both come from Utils helpers based on the switch's temperature.
			if (!TextUtils.isEmpty(selectedSwitch.getCurrentTemperature())) {
				((TextView) rootView.findViewById(R.id.switch_temperature)).setText(Utils.getSwitchTemperature(selectedSwitch, getActivity()));
				((TextView) rootView.findViewById(R.id.switch_temperature))
						.setTextColor(getResources().getColor(Utils.getTemperatureTextColor(selectedSwitch)));
				rootView.findViewById(R.id.switch_temperature_parent).setVisibility(View.VISIBLE);
			} else
				rootView.findViewById(R.id.switch_temperature_parent).setVisibility(View.GONE);

			((ImageView) rootView.findViewById(R.id.switch_power_button)).setImageResource(Utils.getSwitchLargeImage(
					selectedSwitch.getSwitchModel(), Utils.MEDIUM_SIZE));

		}

	}

	private void setPortLayout(Switch switchObj) {

		try {
			// Sorts the switch's own list in place, so the positional lookups below follow port
			// order.
			Collections.sort(switchObj.getEndpointList(), new SwitchPortComparator());
			ArrayList<EndPoint> endPointList = switchObj.getEndpointList();
			TableLayout gridView = (TableLayout) rootView.findViewById(R.id.port_grid);
			// The grid is cleared only when it already holds more than one row.
			if (gridView.getChildCount() > 1) {
				gridView.removeAllViews();
			}

			// Ports are split over two rows by alternating position: with 8 endpoints columns is
			// 4, row 0 gets j = 1, 3, 5, 7 and row 1 gets 2, 4, 6, 8, each cell labelled j and
			// coloured from endpoint j-1. With 9 endpoints columns is still 4 and the ninth gets
			// no cell.
			int columns = endPointList.size() / 2;
			int rows = 2;
			for (int i = 0; i < rows; i++) {
				int j = i + 1;
				TableRow row = new TableRow(getActivity());
				row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				row.setBackgroundResource(R.drawable.table_row_border);
				for (int k = 0; k < columns; k++) {
					TextView grid = customPortStatus(j);
					int originalStatus = endPointList.get(j - 1).getConnectedStatus();
					// Statuses other than these four keep the neutral background set in
					// customPortStatus.
					switch (originalStatus) {
					case Node.Status.ERR_DISABLED:
						grid.setBackgroundResource(R.drawable.error_port);
						break;
					case Node.Status.CONNECTED:
						grid.setBackgroundResource(R.drawable.connected_port);
						break;
					case Node.Status.NOT_CONNECTED:
						grid.setBackgroundResource(R.drawable.disconnected_port);
						break;
					case Node.Status.WARNING:
						grid.setBackgroundResource(R.drawable.warning_port);
						break;
					default:
						break;
					}

					row.addView(grid);
					j = j + 2;
				}

				gridView.addView(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * customize port status grid by putting number on the particular port.
	 */

	private TextView customPortStatus(int number) {

		// Each cell is a fixed square sized from the port_status_box dimension, centred, with a
		// neutral background that setPortLayout may override.
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(new TableRow.LayoutParams(getResources().getDimensionPixelSize(R.dimen.port_status_box), getResources()
				.getDimensionPixelSize(R.dimen.port_status_box)));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.text_back);
		tv.setTextAppearance(getActivity().getApplicationContext(), R.style.PortNumber);
		tv.setText(String.valueOf(number));
		return tv;
	}

	private void showLightningDeviceList(Switch switchObj) {
		ArrayList<EndPoint> endpointList = switchObj.getEndpointList();
		listView = (ListView) rootView.findViewById(R.id.list_lights);
		TextView emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		// The empty view shows the no-data text whenever the list has no entries.
		listView.setEmptyView(emptyView);
		emptyView.setText(R.string.error_no_data);
		// A new adapter is needed on the first draw and after onMessageFailed removed it from the
		// list view; otherwise the existing one gets the new list and is notified.
		if (lightningDeviceListAdapter == null || listView.getAdapter() == null) {
			lightningDeviceListAdapter = new LightListAdapter(getActivity(), endpointList, mPowerEvent, true);
			listView.setAdapter(lightningDeviceListAdapter);
		} else {
			lightningDeviceListAdapter.setEndpointList(endpointList);
			lightningDeviceListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * While test all is on, mark it red if every endpoint failed and amber if not every endpoint succeeded.
	 * 
	 * @param switchObj
	 */
	private void checkTestAll(Switch switchObj) {
		// Uses getView rather than rootView and does nothing unless the tag is STATE_ON.
		View testAll = getView().findViewById(R.id.test_all_button);
		if (testAll != null) {
			Integer tag = (Integer) testAll.getTag();
			if (tag == STATE_ON) {
				int total = switchObj.getTotalCount();
				if (total == 0)
					return;
				// With a total of 8: 8 failures turn the button red, 6 successes turn it amber,
				// and 8 successes leave the green icon set by onClick; a total of 0 leaves it
				// untouched.
				int failure = switchObj.getEndpointFailureCount();
				int success = switchObj.getEndpointSuccessCount();
				if (total == failure) {
					((ImageView) testAll).setImageResource(R.drawable.test_all_onred);
				} else if (success != total) {
					((ImageView) testAll).setImageResource(R.drawable.test_all_onamber);
				}

			}
		}

	}

	public void startPrinting() {
		// From API 23 on, printing requires location to be on; if it is off, a dialog offers the
		// location settings screen instead of printing.
		if (Build.VERSION.SDK_INT > 22) {
			if (Utils.isLocationEnable(getActivity())) {
				// Automatic refresh is stopped before leaving for the print screen.
				stopTimer();
				((SwitchInfoActivity) getActivity()).launchFragment(R.id.print_label);
			} else {
				Utils.createAndShowAlert(getActivity(), null, getActivity().getString(R.string.alert_title), getActivity().getString(
						R.string.error_printer_failed_location_off), R.string.yes_button, R.string.no_button, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, null);
			}
		} else {
			// Older versions ask for confirmation, with Bluetooth and non-Bluetooth wording, and
			// on yes stop the timer, turn the Bluetooth adapter off if it is on, then open the
			// print fragment.
			NetworkType networkType = ((SwitchInfoActivity) getActivity()).getParentActivity().mMessageController.getDefaultNetworkType();
			int message;
			if (networkType == NetworkType.NETWORK_BLUETOOTH)
				message = R.string.start_printing_confirm_msg;
			else
				message = R.string.start_printing_confirm_usbmsg;
			Utils.createAndShowAlert(getActivity(), null, getActivity().getString(R.string.alert_title), getActivity().getString(message),
					R.string.yes_button, R.string.no_button, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							stopTimer();
							BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
								mBluetoothAdapter.disable();
							((SwitchInfoActivity) getActivity()).launchFragment(R.id.print_label);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null);
		}

	}

	@Override
	public void onClick(View view) {
		CiscoBaseActivity parent = ((SwitchInfoActivity) getActivity()).getParentActivity();
		View v1;
		switch (view.getId()) {
		case R.id.switch_details_header:
		case R.id.expand:
			View childLayout = rootView.findViewById(R.id.switch_details_child);
			// Header and arrow both toggle the details panel, and the arrow icon follows the new
			// visibility.
			childLayout.setVisibility(childLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			if (childLayout.getVisibility() == View.VISIBLE)
				((ImageButton) rootView.findViewById(R.id.expand)).setImageResource(R.drawable.icon_arrow_up_small);
			else
				((ImageButton) rootView.findViewById(R.id.expand)).setImageResource(R.drawable.icon_arrow_down_small);
			break;

		case R.id.edit_button:
			displaySwitchEditDialog();
			break;

		case R.id.print_label:
			startPrinting();
			break;

		case R.id.test_all_button:
			// Tag cycle: OFF or NEUTRAL goes to ON with a green icon and an all-on request; ON
			// goes to OFF with an all-off request. The replies then restart the timer with a reset
			// index.
			Integer tag = (Integer) view.getTag();
			switch (tag) {
			case STATE_OFF:
				view.setTag(STATE_ON);
				v1 = (ImageView) view;
				((ImageView) v1).setImageResource(R.drawable.test_all_ongreen);
				parent.sendMessage(MessageType.TYPE_POWER_ALL_ON);
				break;
			case STATE_NEUTRAL:
				view.setTag(STATE_ON);
				v1 = (ImageView) view;
				((ImageView) v1).setImageResource(R.drawable.test_all_ongreen);
				parent.sendMessage(MessageType.TYPE_POWER_ALL_ON);
				break;
			case STATE_ON:
				view.setTag(STATE_OFF);
				v1 = (ImageView) view;
				((ImageView) v1).setImageResource(R.drawable.test_all_off);
				parent.sendMessage(MessageType.TYPE_POWER_ALL_OFF);
				break;
			}
			break;

		case R.id.finder_button:
			parent.sendMessage(MessageType.TYPE_LOCATE_SWITCH);
			break;

		case R.id.refresh_button:
			// Manual refresh is refused while an automatic one is outstanding; it sets
			// callImplicitTdr so its reply can start the automatic cable check.
			if (!isRefreshRunning) {
				callImplicitTdr = true;
				parent.sendMessage(MessageType.TYPE_GET_ENDPOINT_MANUAL_REFRESH);
			} else {
				Toast.makeText(getActivity(), R.string.refresh_in_progress, Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.tdr_button:
			// Both dialog buttons share one listener class, which acts only on the positive
			// button.
			Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title), getResources().getString(
					R.string.cable_check_msg), R.string.yes_button, R.string.no_button, 0, new CableCheckOnClickListener(),
					new CableCheckOnClickListener(), null);
			break;
		case R.id.snapshots_button:
			handleSnapshotEditButton();
			break;
		case R.id.sequential_test_switch:
			Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title), getResources().getString(
					R.string.sequential_test_msg), R.string.yes_button, R.string.no_button, 0, new SequentialCheckOnClickListener(),
					new SequentialCheckOnClickListener(), null);
			break;
		case R.id.switch_notes_label:
			TextView text = (TextView) rootView.findViewById(R.id.switch_notes);
			EditText edit = (EditText) rootView.findViewById(R.id.switch_notes_edit);
			// The notes label toggles between the read-only text and the editor; leaving edit mode
			// saves.
			if (text.getVisibility() == View.VISIBLE) {
				text.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
				edit.setText(text.getText());
			} else {
				Utils.hideKeyboard(getActivity());
				// An empty edit becomes a null note, and a request is sent only when it differs
				// from the connected switch's stored notes, with TextUtils.equals treating two
				// nulls as equal.
				String note = null;
				if (!TextUtils.isEmpty(edit.getText()))
					note = edit.getText().toString();
				if (!TextUtils.equals(parent.mMessageController.getConnectedSwitch().getNotes(), note))
					parent.sendMessage(MessageType.TYPE_ADD_SWITCH_NOTES, note, false);
				edit.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				text.setText(note);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Requests a snapshot capture, plays the shutter click with a lazily created sound, then shows
	 * a local screenshot preview.
	 */
	private void handleSnapshotEditButton() {
		((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_CAPTURE_SNAPSHOT);
		if (mShutterSound == null) {
			mShutterSound = new MediaActionSound();
		}
		mShutterSound.play(MediaActionSound.SHUTTER_CLICK);
		takeSnapshot();
	}

	/**
	 * take snapshot of current screen
	 */
	private void takeSnapshot() {
		// get current view
		View v1 = getActivity().getWindow().getDecorView().getRootView();

		// create bitmap from current view
		v1.setDrawingCacheEnabled(true);
		// The whole window's decor view is captured through its drawing cache, which is turned off
		// again once the bitmap is created.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		final ImageView snapshot = (ImageView) rootView.findViewById(R.id.snapshot_captured_view);
		snapshot.setImageBitmap(bitmap);
		snapshot.setVisibility(View.VISIBLE);
		// Shows the preview for two seconds, ignoring ticks, then hides it and opens the snapshot
		// list only if the fragment is still attached to an activity.
		new CountDownTimer(2000, 1000) {

			public void onTick(long millisUntilFinished) {
				// not used.
			}

			public void onFinish() {
				snapshot.setVisibility(View.GONE);
				if (getActivity() != null) {
					((SwitchInfoActivity) getActivity()).callSnapshotListScreen();
				}

			}
		}.start();
	}

	private void displaySwitchEditDialog() {
		// The dialog is prefilled with the connected switch's current name and location; only save
		// sends a configuration request with both values, and cancel does nothing.
		Switch selectedSwitch = ((SwitchInfoActivity) getActivity()).getParentActivity().mMessageController.getConnectedSwitch();
		SwitchNameEditDialog dialog = new SwitchNameEditDialog();
		dialog.updateArguments(R.string.title_edit_switch_info, R.string.save_button, R.string.cancel_button,
				new SwitchNameEditDialog.SwitchDialogListener() {

					@Override
					public void onDialogPositiveClick(String updatedSwitchName, String updatedLocation) {
						Request configurationRequest = new Request();
						configurationRequest.addParam(RequestParam.PARAM_HOSTNAME, updatedSwitchName);
						configurationRequest.addParam(RequestParam.PARAM_LOCATION, updatedLocation);
						((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(
								MessageType.TYPE_SET_CONFIGURATION_1, configurationRequest);
					}

					@Override
					public void onDialogNegativeClick() {

					}
				}, selectedSwitch.getSwitchName(), selectedSwitch.getSwitchLocation());
		dialog.show(getFragmentManager(), "");
	}

	public void onMessageFailed(MessageType type, MessageStatus errorMessageStatus) {
		// Any failure ends the refresh-in-progress state and detaches the list adapter so the next
		// successful reply builds a fresh one, showing the failure text meanwhile.
		isRefreshRunning = false;
		listView = (ListView) rootView.findViewById(R.id.list_lights);
		listView.setAdapter(null);
		TextView emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		emptyView.setText(R.string.error_failed_data);

		// A failed power request ends the sequential test and makes the window touchable again.
		if (type == MessageType.TYPE_CHANGE_ENDPOINT_POWER) {
			sequentialTaskInProgress = false;
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
		// The timer is not rescheduled here, so automatic refresh stays off until a later reply
		// reaches scheduleTimer.
		stopTimer();
	}

	/*
	 * Function to stop the timer
	 */
	private void stopTimer() {
		if (mRefreshTimerTask != null) {
			mRefreshTimerTask.stop();
			mRefreshTimerTask = null;
		}
		// _currentIndex is a static field shared with RefreshTimerTask; stopping sets it to 4.
		RefreshTimerTask._currentIndex = 4;
	}

	private void scheduleTimer(boolean isSuccess) {
		if (mRefreshTimerTask != null) {
			mRefreshTimerTask.stop();
			mRefreshTimerTask = null;
		}

		// A successful action restarts the index at 0; a call with false keeps the current value.
		if (isSuccess) {
			RefreshTimerTask._currentIndex = 0;
		}

		mRefreshTimerTask = new RefreshTimerTask(mCallBack);
		mRefreshTimerTask.start(new Handler());

		// The index moves only after the task has started, by one step, or is set to 4 once it has
		// reached the last position of TIMER_DURATIONS. For example, after scheduleTimer(true) it
		// is 0 when the task starts and 1 afterwards, and further scheduleTimer(false) calls raise
		// it up to the last position.
		if (RefreshTimerTask._currentIndex < RefreshTimerTask.TIMER_DURATIONS.length - 1) {
			RefreshTimerTask._currentIndex++;
		} else {
			RefreshTimerTask._currentIndex = 4;
		}

	}

	private RefreshTimerTask.RefreshCallback mCallBack = new RefreshTimerTask.RefreshCallback() {

		@Override
		public void onRefresh() {
			Config.debug(TAG, "onRefresh ");
			// The request and both flags are set on the UI thread; clearing callImplicitTdr keeps
			// automatic refreshes from starting a cable check, and isRefreshRunning blocks manual
			// refresh until the reply or a failure.
			final CiscoBaseActivity parent = (CiscoBaseActivity) getActivity();
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callImplicitTdr = false;
					isRefreshRunning = true;
					parent.sendMessage(MessageType.TYPE_GET_ENDPOINT_REFRESH, false);
				}
			});
		}
	};

	@Override
	public void onNetworkConnected() {
		NetworkType networkType = ((SwitchInfoActivity) getActivity()).getParentActivity().mMessageController.getDefaultNetworkType();
		// Sets the switch name's left icon to the connected symbol of the default network type,
		// starting from the Wi-Fi icon.
		int iconResourceID = R.drawable.icon_wifi_blue;
		switch (networkType) {
		case NETWORK_BLUETOOTH:
			iconResourceID = R.drawable.icon_bluetooth_blue;
			break;
		case NETWORK_USB:
			iconResourceID = R.drawable.icon_usb_blue;
			break;
		case NETWORK_WIFI:
			iconResourceID = R.drawable.icon_wifi_blue;
			break;
		}
		((TextView) rootView.findViewById(R.id.switch_name)).setCompoundDrawablesWithIntrinsicBounds(iconResourceID, 0, 0, 0);
	}

	@Override
	public void onNetworkDisconnected() {
		NetworkType networkType = ((SwitchInfoActivity) getActivity()).getParentActivity().mMessageController.getDefaultNetworkType();
		// Same mapping as onNetworkConnected, using the disconnected icons.
		int iconResourceID = R.drawable.icon_nowifi_blue;
		switch (networkType) {
		case NETWORK_BLUETOOTH:
			iconResourceID = R.drawable.icon_nobluetooth_blue;
			break;
		case NETWORK_USB:
			iconResourceID = R.drawable.icon_nousb_blue;
			break;
		case NETWORK_WIFI:
			iconResourceID = R.drawable.icon_nowifi_blue;
			break;
		}
		((TextView) rootView.findViewById(R.id.switch_name)).setCompoundDrawablesWithIntrinsicBounds(iconResourceID, 0, 0, 0);
	}

	/**
	 * Starts the sequential test only for the positive button; the same class serves both buttons.
	 */
	private class SequentialCheckOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				CiscoBaseActivity parent = ((SwitchInfoActivity) getActivity()).getParentActivity();
				handleSequentialTest(parent.mMessageController.getConnectedSwitch());
			}
		}
	}

	private void handleSequentialTest(Switch switchObj) {
		// Restarts at the first endpoint, blocks all touches on the window until the sequence ends
		// or a power request fails, and schedules the first eligible endpoint.
		startSequenceSwitch = 0;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		mapping = lightningDeviceListAdapter.getEndPointMap();
		getEndPointsListToTest(switchObj);
	}

	/**
	 * One handler per step carries the endpoint to toggle and the Switch whose list the walk
	 * continues over.
	 */
	class SequentialHandler extends Handler {

		private static final int POWER_ID_0 = 0;
		private static final int POWER_ID_1 = 1;
		private EndPoint endPoints;
		private Switch switchInfo;

		public SequentialHandler(EndPoint ep, Switch si) {
			endPoints = ep;
			switchInfo = si;
		}

		@Override
		public void handleMessage(Message msg) {
			// For each endpoint, step 0 runs 1 s after scheduling and sends power off; its reply
			// calls handlePowerOffSequece, which posts step 1 3 s later; step 1 sends power on and
			// falls through to default to move to the next endpoint.
			switch (msg.what) {
			case POWER_ID_0:
				// Power replies count for the sequence only from this request on, so a late reply
				// to the previous port's power-on does not cut this port's off period short.
				sequentialTaskInProgress = true;
				if (mPowerEvent != null)
					mPowerEvent.onPowerChange(0, endPoints.getPortId(), Node.PowerState.POWER_OFF);
				break;
			case POWER_ID_1:
				if (mPowerEvent != null)
					mPowerEvent.onPowerChange(1, endPoints.getPortId(), Node.PowerState.POWER_ON);
			// Reached by fall-through from POWER_ID_1 as well as for any other code.
			default:
				startSequenceSwitch++;
				getEndPointsListToTest(switchInfo);
			}
			super.handleMessage(msg);

		}
	}

	private void handlePowerOffSequece(Switch switchObj) {
		// Cleared so later power replies do not schedule another step. The step-0 request of the
		// next endpoint sets it again.
		sequentialTaskInProgress = false;
		// The Switch from the power reply becomes the list that the rest of the walk indexes into.
		Handler mSequentialHandler = new SequentialHandler(changeSqnceEndPoint, switchObj);
		Message msg = Message.obtain(mSequentialHandler, SequentialHandler.POWER_ID_1);
		mSequentialHandler.sendMessageDelayed(msg, 3000);
	}

	private void getEndPointsListToTest(Switch si) {
		try {
			ArrayList<EndPoint> endPoints = si.getEndpointList();
			// For endpoints [connected, not connected, warning]: index 0 is scheduled; after its
			// power-on step, index 1 is skipped at once by recursion and index 2 is scheduled;
			// then index 3 reaches the end, clears the flag and restores touch.
			if (startSequenceSwitch < endPoints.size()) {
				changeSqnceEndPoint = endPoints.get(startSequenceSwitch);
				Config.debug("Sq", "Sequential ONFF " + changeSqnceEndPoint.getPortNumber() + "  " + changeSqnceEndPoint.getConnectedStatus());
				// Not-connected and disabled ports are skipped without any delay.
				if (changeSqnceEndPoint.getConnectedStatus() != Node.Status.NOT_CONNECTED
						&& changeSqnceEndPoint.getConnectedStatus() != Node.Status.DISABLED) {

					Config.debug("Sq", "ON Sequence " + startSequenceSwitch + "  " + changeSqnceEndPoint.getPortNumber());
					Handler mSequentialHandler = new SequentialHandler(changeSqnceEndPoint, si);
					Message m = Message.obtain(mSequentialHandler, SequentialHandler.POWER_ID_0);
					mSequentialHandler.sendMessageDelayed(m, 1000);
				} else {
					startSequenceSwitch++;
					getEndPointsListToTest(si);
				}
			} else {
				sequentialTaskInProgress = false;
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}

		} catch (Exception e) {
			// An exception is only printed and ends the walk.
			e.printStackTrace();
		}

	}

	/**
	 * Sends the explicit cable check on yes; the TYPE_TDR_CHECK case shows its reply with the
	 * failing endpoint count.
	 */
	private class CableCheckOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				CiscoBaseActivity parent = ((SwitchInfoActivity) getActivity()).getParentActivity();
				parent.sendMessage(MessageType.TYPE_TDR_CHECK);
			}
		}
	}
}
