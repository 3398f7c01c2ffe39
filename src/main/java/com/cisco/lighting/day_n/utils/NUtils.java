/*
 * Static helpers for the day-n screens. They show modal alerts and persist a first-use flag in
 * private shared preferences. They turn endpoint, switch and campus-item states into drawable,
 * color and string resource ids, and build "All"-prefixed picker lists from the campus building,
 * floor and zone hierarchy. They also format health-check dates, repeat days and switch
 * temperatures. Every showErrorAlert overload goes through createAndShowAlert, which builds its
 * dialog with createAlert, and checkHealthCheckDateUI parses its dates with getCalendar before it
 * enables or disables weekday check boxes.
 */
package com.cisco.lighting.day_n.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.model.NBuilding;
import com.cisco.lighting.day_n.controller.model.NCampus;
import com.cisco.lighting.day_n.controller.model.NEndpoint;
import com.cisco.lighting.day_n.controller.model.NFloor;
import com.cisco.lighting.day_n.controller.model.NGenericItem;
import com.cisco.lighting.day_n.controller.model.NHealthCheckEntry;
import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.controller.model.NZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NUtils {

	/**
	 * Name of the private preferences file that holds the first-use flag; isFirstUse and
	 * setFirstUse must use the same name to see each other's value.
	 */
	private static final String PREFS_FILE = "fiat_prefs_ui_n";
	/**
	 * Key of the first-use boolean inside PREFS_FILE; it is absent until setFirstUse writes false.
	 */
	private static final String FIRST_USE = "first_use";

	/**
	 * Returned as-is by getFloorFilePath; a bare file name with no directory part.
	 */
	private static final String filePath = "Cisco_Digital_Building_Floor_map.jpg";

	public static void hideKeyboard(Activity activity) {
		// Hiding needs the window token of a focused view, so with no focused view the method does
		// nothing.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
	 * callers; the pattern is applied in the default locale and default time zone.
	 */
	public static String getDate(long milliSeconds, String dateFormat)
	{
	    // Create a DateFormatter object for displaying date in specified format.
	    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
	    // Convert the milliseconds value to a date and format it.
	     return formatter.format(new Date(milliSeconds));
	}
	
	/**
	 * Checking whether the fiat environment use for the first time.
	 * 
	 * @return true if it is first use otherwise false.
	 */
	public static boolean isFirstUse(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		// Defaults to true when the key has never been written, so a fresh install counts as first
		// use until setFirstUse runs.
		return prefs.getBoolean(FIRST_USE, true);
	}

	/**
	 * Marks the first use of the fiat environment as done.
	 * 
	 * @return true if is set successfully.
	 */
	public static boolean setFirstUse(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded, which is the value
		// passed back to the caller.
		return prefs.edit().putBoolean(FIRST_USE, false).commit();
	}

	public static String getFloorFilePath() {
		return filePath;
	}

	public static void showErrorAlert(Context context,
			int errorMessageResourceId, int positiveBottunId,
			int negativeButtonId, OnClickListener positiveClickListener) {
		// The negative button only closes the dialog; the positive action is whatever listener the
		// caller passed.
		OnClickListener negativeClickListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		// No custom view and no neutral button. If positiveClickListener is null, createAlert
		// leaves the positive button out, so only the negative one shows.
		createAndShowAlert(context, null,
				context.getString(R.string.alert_title),
				context.getString(errorMessageResourceId), positiveBottunId,
				negativeButtonId, 0, positiveClickListener,
				negativeClickListener, null);
	}

	public static void showErrorAlert(Context context,
			int errorMessageResourceId) {
		OnClickListener okClickListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		// Zero for the negative and neutral text ids keeps those buttons out, so the dialog has
		// just the OK button, which dismisses it.
		createAndShowAlert(context, null,
				context.getString(R.string.alert_title),
				context.getString(errorMessageResourceId), R.string.ok_button,
				0, 0, okClickListener, null, null);
	}

	/**
	 * Same single-OK dialog as the resource-id overload, but with the message text supplied
	 * directly instead of looked up.
	 */
	public static void showErrorAlert(Context context, String errorMessage) {
		OnClickListener okClickListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		createAndShowAlert(context, null,
				context.getString(R.string.alert_title), errorMessage,
				R.string.ok_button, 0, 0, okClickListener, null, null);
	}

	public static void showErrorAlert(Context context, String errorMessage,
			int positiveButtonId, int negativeButtonId,
			OnClickListener positiveClickListener,
			OnClickListener negativeClickListener) {
		// Either button is shown only when its id is above zero and its listener is non-null, so a
		// null listener here removes that button from the dialog.
		createAndShowAlert(context, null,
				context.getString(R.string.alert_title), errorMessage,
				positiveButtonId, negativeButtonId, 0, positiveClickListener,
				negativeClickListener, null);
	}

	public static void showErrorAlert(Context context,
			int errorMessageResourceId, OnClickListener okClickListener) {
		// A dismiss-only listener is substituted so the OK button is always added, since
		// createAlert drops a button whose listener is null; without it the non-cancelable dialog
		// would have no button to close it.
		if (okClickListener == null) {
			okClickListener = new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}

		createAndShowAlert(context, null,
				context.getString(R.string.alert_title),
				context.getString(errorMessageResourceId), R.string.ok_button,
				0, 0, okClickListener, null, null);
	}

	/**
	 * Shows the builder from createAlert at once; the arguments have the same meaning as in
	 * createAlert.
	 */
	public static void createAndShowAlert(Context context, View layout,
			String title, String message, int positiveButtonText,
			int negativeButtonText, int neutralButtonText,
			OnClickListener positiveButtonClickListener,
			OnClickListener negativeButtonClickListener,
			OnClickListener neutralButtonClickListener) {
		Builder alert = NUtils.createAlert(context, layout, title, message,
				positiveButtonText, negativeButtonText, neutralButtonText,
				positiveButtonClickListener, negativeButtonClickListener,
				neutralButtonClickListener);
		// Not cancelable, so the back key and a touch outside do not close the dialog; it goes
		// away only through a button, such as the dismiss listeners the showErrorAlert overloads
		// supply.
		alert.setCancelable(false);
		alert.show();
	}

	@SuppressLint("InflateParams")
	public static Builder createAlert(Context context, View layout,
			String title, String message, int positiveButtonText,
			int negativeButtonText, int neutralButtonText,
			OnClickListener positiveButtonClickListener,
			OnClickListener negativeButtonClickListener,
			OnClickListener neutralButtonClickListener) {
		Builder alert = new AlertDialog.Builder(context);
		// A non-null title goes into the inflated layout_alert_title view instead of the stock
		// title, so that layout must contain a TextView with id alert_title.
		if (title != null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, which the InflateParams suppression covers; the dialog
			// supplies its own container.
			View customTitle = inflater.inflate(R.layout.layout_alert_title,
					null);
			TextView textView = (TextView) customTitle
					.findViewById(R.id.alert_title);
			textView.setText(title);
			alert.setCustomTitle(customTitle);
		}

		// A custom layout takes precedence: when one is given the message is ignored, even if it
		// is non-null.
		if (layout != null) {
			alert.setView(layout);
		} else if (message != null) {
			alert.setMessage(message);
		}

		// Each button needs both a text resource id above zero and a listener; passing 0 as the id
		// or null as the listener leaves that button out.
		if (positiveButtonText > 0 && positiveButtonClickListener != null) {
			alert.setPositiveButton(positiveButtonText,
					positiveButtonClickListener);
		}

		if (negativeButtonText > 0 && negativeButtonClickListener != null) {
			alert.setNegativeButton(negativeButtonText,
					negativeButtonClickListener);
		}

		if (neutralButtonText > 0 && neutralButtonClickListener != null) {
			alert.setNeutralButton(neutralButtonText,
					neutralButtonClickListener);
		}

		return alert;
	}

	/**
	 * Picks the string id for an endpoint's vendor label from its connection status. Statuses not
	 * listed keep the not-connected label. For example WARNING with isUnknown false yields
	 * vendor_poe_n, and the same status with isUnknown true yields vendor_unknown_n.
	 */
	public static int getVendorName(int connectedStatus, boolean isUnknown) {
		int vendorNameId = R.string.vendor_not_connected_n;
		switch (connectedStatus) {
		// These four error statuses map to the unknown label whatever isUnknown says.
		case NEndpoint.ERR_DISABLED:
		case NEndpoint.FAULTY:
		case NEndpoint.INACTIVE:
		case NEndpoint.INCOMPATIBLE:
			vendorNameId = R.string.vendor_unknown_n;
			break;
		case NEndpoint.WARNING:
		case NEndpoint.CONNECTED:
		case NEndpoint.DISABLED:
			if (isUnknown) {
				vendorNameId = R.string.vendor_unknown_n;
			} else {
				vendorNameId = R.string.vendor_poe_n;
			}
			break;
		case NEndpoint.NOT_CONNECTED:
			vendorNameId = R.string.vendor_not_connected_n;
			break;
		}
		return vendorNameId;
	}

	public static boolean isEndpointUnknown(NEndpoint endPoint) {
		boolean result = false;
		// An endpoint counts as unknown when its interface type is the unknown type, or when its
		// status is DISABLED whatever its type.
		if (endPoint.getInterfaceType() == NEndpoint.ENDPOINT_TYPE_UNKNOWN
				|| endPoint.getStatus() == NEndpoint.DISABLED) {
			result = true;
		}
		return result;
	}

	public static ArrayList<NGenericItem> getBuildings(NCampus campus) {
		ArrayList<NGenericItem> buildings = new ArrayList<NGenericItem>();
		ArrayList<NBuilding> buildingList = campus.getBuildingList();
		// The first entry is an "All" item with id "-1", so the list is never empty even when the
		// campus has no buildings; real entries follow in the campus list's own order.
		NGenericItem item = new NGenericItem("-1", "All");
		buildings.add(item);
		if (buildingList != null && !buildingList.isEmpty()) {
			Iterator<NBuilding> iterator = buildingList.iterator();
			while (iterator.hasNext()) {
				NBuilding building = iterator.next();
				item = new NGenericItem(building.getBuildingId(),
						building.getBuildingName());
				buildings.add(item);
			}
		}
		return buildings;
	}

	public static ArrayList<NGenericItem> getFloors(NCampus campus,
			String buildingId) {
		ArrayList<NGenericItem> floors = new ArrayList<NGenericItem>();
		ArrayList<NFloor> floorsList = new ArrayList<NFloor>();
		// When no building matches buildingId, floorsList stays the empty list created above and
		// the result holds only the "All" item.
		NBuilding currentBuilding = NCampus.getBuilding(campus, buildingId);

		NGenericItem item = new NGenericItem("-1", "All");
		floors.add(item);
		if (currentBuilding != null) {
			floorsList = currentBuilding.getFloors();
		}
		// The null check also covers a building whose getFloors returns null.
		if (floorsList != null && !floorsList.isEmpty()) {
			Iterator<NFloor> iterator = floorsList.iterator();
			while (iterator.hasNext()) {
				NFloor floor = iterator.next();
				item = new NGenericItem(floor.getFloorId(),
						floor.getFloorName());
				floors.add(item);
			}
		}
		return floors;
	}

	public static ArrayList<NGenericItem> getZones(NCampus campus,
			String buildingId, String floorId) {
		ArrayList<NGenericItem> items = new ArrayList<NGenericItem>();
		ArrayList<NZone> zonesList = new ArrayList<NZone>();
		NGenericItem item = new NGenericItem("-1", "All");
		items.add(item);
		// The floor is found by both building and floor id; if it is not found, only the "All"
		// entry is returned.
		NFloor currentFloor = NCampus.getFloor(campus, buildingId, floorId);

		if (currentFloor != null) {
			zonesList = currentFloor.getZones();
		}
		if (zonesList != null && !zonesList.isEmpty()) {
			Iterator<NZone> iterator = zonesList.iterator();
			while (iterator.hasNext()) {
				NZone zone = iterator.next();
				item = new NGenericItem(zone.getZoneId(), zone.getZoneName());
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Builds an area label for a health-check entry, going from building to floor to zone and
	 * joining names with the health_check_area_separator string. Each level is read only when the
	 * level above has a non-empty id, and an id that does not resolve in the campus adds no name.
	 * For example building, floor and zone ids that all resolve give
	 * "Building<sep>Floor<sep>Zone", while only a building id gives just the building name.
	 */
	public static String getHealthCheckItemArea(Context context,
			NCampus currentCampus, NHealthCheckEntry item) {
		StringBuilder summary = new StringBuilder();
		String tempId;
		tempId = item.getBuildingId();
		// An entry with no building id stands for the whole campus, so the campus name is returned
		// instead.
		if (!TextUtils.isEmpty(tempId)) {
			NBuilding building = NCampus.getBuilding(currentCampus, tempId);
			if (building != null) {
				String buildingName = building.getBuildingName();
				summary.append(buildingName);
			}
			tempId = item.getFloorId();
			if (!TextUtils.isEmpty(tempId)) {
				// The floor is looked up under the entry's building id as well as its floor id.
				NFloor floor = NCampus.getFloor(currentCampus,
						item.getBuildingId(), tempId);
				if (floor != null) {
					String floorName = floor.getFloorName();
					summary.append(context
							.getString(R.string.health_check_area_separator));
					summary.append(floorName);
				}
				tempId = item.getZoneId();
				if (!TextUtils.isEmpty(tempId)) {
					NZone zone = NCampus.getZone(currentCampus,
							item.getBuildingId(), item.getFloorId(), tempId);
					if (zone != null) {
						String zoneName = zone.getZoneName();
						summary.append(context
								.getString(R.string.health_check_area_separator));
						summary.append(zoneName);
					}
				}
			}
		} else {
			return currentCampus.getCampusName();
		}
		return summary.toString();
	}

	/**
	 * Linear scan that stops at the first match; an empty array gives false.
	 */
	public static boolean contains(final int[] array, final int value) {
		boolean result = false;
		for (int i : array) {
			if (i == value) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Parses strDate as milliseconds since the epoch and formats it as 12-hour time with an AM/PM
	 * marker followed by month/day/year. Any failure, such as a non-numeric or null string, is
	 * caught and printed and the method returns null, so callers must handle a null result.
	 */
	public static String getHealthCheckDate(String strDate) {
		String scheduleDate = null;
		try {
			long mSeconds = Long.parseLong(strDate);
			scheduleDate = NUtils.getDate(mSeconds, "hh:mm a, MM/dd/yyyy");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scheduleDate;
	}

	/**
	 * Copies the list in iteration order into a new int array of the same size; a null element
	 * fails when it is unboxed.
	 */
	public static int[] toArray(final List<Integer> list) {
		int[] ret = new int[list.size()];
		int i = 0;
		for (Integer e : list)
			ret[i++] = e.intValue();
		return ret;
	}

	/**
	 * Joins the values with commas: [1, 3, 5] becomes "1,3,5", and an empty list gives "".
	 */
	public static String toHealthCheckRepeat(final List<Integer> list) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			ret.append(list.get(i));
			ret.append(",");
		}
		// Each value is followed by a comma, so the last comma is removed; the emptiness check
		// keeps lastIndexOf from returning -1 on an empty builder.
		if (!TextUtils.isEmpty(ret)) {
			ret.deleteCharAt(ret.lastIndexOf(","));
		}
		return ret.toString();
	}

	/**
	 * Maps status 0, 1 and 2 to red, amber and green building drawables, each in a selected or
	 * normal variant. Any other status falls back to the green normal drawable whatever selected
	 * is; for example status 5 with selected true gives green_building_normal.
	 */
	public static int getBuildingResource(int status, boolean selected) {
		int result = R.drawable.green_building_normal;
		switch (status) {
		case 0:
			if (selected) {
				result = R.drawable.red_building_selected;
			} else {
				result = R.drawable.red_building_normal;
			}
			break;
		case 1:
			if (selected) {
				result = R.drawable.amber_building_selected;
			} else {
				result = R.drawable.amber_building_normal;
			}
			break;
		case 2:
			if (selected) {
				result = R.drawable.green_building_selected;
			} else {
				result = R.drawable.green_building_normal;
			}
			break;
		}
		return result;
	}

	/**
	 * Same status-to-color scheme as getBuildingResource, using floor drawables.
	 */
	public static int getFloorResource(int status, boolean selected) {
		int result = R.drawable.green_floor_normal;
		switch (status) {
		case 0:
			if (selected) {
				result = R.drawable.red_floor_selected;
			} else {
				result = R.drawable.red_floor_normal;
			}
			break;
		case 1:
			if (selected) {
				result = R.drawable.amber_floor_selected;
			} else {
				result = R.drawable.amber_floor_normal;
			}
			break;
		case 2:
			if (selected) {
				result = R.drawable.green_floor_selected;
			} else {
				result = R.drawable.green_floor_normal;
			}
			break;
		}
		return result;
	}

	/**
	 * Same status-to-color scheme as getBuildingResource, using zone drawables.
	 */
	public static int getZoneResource(int status, boolean selected) {
		int result = R.drawable.green_zone_normal;
		switch (status) {
		case 0:
			if (selected) {
				result = R.drawable.red_zone_selected;
			} else {
				result = R.drawable.red_zone_normal;
			}
			break;
		case 1:
			if (selected) {
				result = R.drawable.amber_zone_selected;
			} else {
				result = R.drawable.amber_zone_normal;
			}
			break;
		case 2:
			if (selected) {
				result = R.drawable.green_zone_selected;
			} else {
				result = R.drawable.green_zone_normal;
			}
			break;
		}
		return result;
	}

	/**
	 * Same status-to-color scheme as getBuildingResource, using switch drawables.
	 */
	public static int getSwitchResource(int status, boolean selected) {
		int result = R.drawable.green_switch_normal;
		switch (status) {
		case 0:
			if (selected) {
				result = R.drawable.red_switch_selected;
			} else {
				result = R.drawable.red_switch_normal;
			}
			break;
		case 1:
			if (selected) {
				result = R.drawable.amber_switch_selected;
			} else {
				result = R.drawable.amber_switch_normal;
			}
			break;
		case 2:
			if (selected) {
				result = R.drawable.green_switch_selected;
			} else {
				result = R.drawable.green_switch_normal;
			}
			break;
		}
		return result;
	}

	/**
	 * Dispatches on the topology view id to the matching resource getter; any id other than
	 * building, floor or switch is treated as a zone.
	 */
	public static int getCampusItemResource(int itemId, int status,
			boolean selected) {
		int result;
		switch (itemId) {
		case R.id.building_topology:
			result = getBuildingResource(status, selected);
			break;
		case R.id.floor_topology:
			result = getFloorResource(status, selected);
			break;
		case R.id.switch_topology:
			result = getSwitchResource(status, selected);
			break;
		default:
			result = getZoneResource(status, selected);
		}
		return result;
	}

	/**
	 * The four error statuses give the disabled on/off selector, WARNING gives the warning
	 * selector, and every other status gives the normal selector.
	 */
	public static int getEndpointOnOffButtonResource(NEndpoint endPoint) {
		int onOffResource;
		switch (endPoint.getStatus()) {
		case NEndpoint.ERR_DISABLED:
		case NEndpoint.FAULTY:
		case NEndpoint.INACTIVE:
		case NEndpoint.INCOMPATIBLE:
			onOffResource = R.drawable.light_on_off_selector_disabled;
			break;
		case NEndpoint.WARNING:
			onOffResource = R.drawable.light_on_off_selector_warning;
			break;
		default:
			onOffResource = R.drawable.light_on_off_selector;
			break;
		}
		return onOffResource;
	}

	/**
	 * Chooses an endpoint icon by interface type first and status second. The four error statuses
	 * give red, WARNING gives amber, and any other status gives green, each in selected and normal
	 * variants.
	 */
	public static int getEndpointResource(int status, int type, boolean selected) {
		int endPointResource = R.drawable.ic_launcher;
		switch (type) {
		case NEndpoint.ENDPOINT_TYPE_IP_PHONE:
			switch (status) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				if (selected) {
					endPointResource = R.drawable.red_phone_selected;
				} else {
					endPointResource = R.drawable.red_phone_normal;
				}
				break;
			case NEndpoint.WARNING:
				if (selected) {
					endPointResource = R.drawable.amber_phone_selected;
				} else {
					endPointResource = R.drawable.amber_phone_normal;
				}
				break;
			default:
				if (selected) {
					endPointResource = R.drawable.green_phone_selected;
				} else {
					endPointResource = R.drawable.green_phone_normal;
				}
			}
			break;
		// Light icons have no selected variant, so selected is ignored for this type.
		case NEndpoint.ENDPOINT_TYPE_LIGHT:
			switch (status) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				endPointResource = R.drawable.red_bulb_normal;
				break;
			case NEndpoint.WARNING:
				endPointResource = R.drawable.amber_bulb_normal;
				break;
			default:
				endPointResource = R.drawable.green_bulb_normal;
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_ACCESS_POINT:
			switch (status) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				if (selected) {
					endPointResource = R.drawable.red_accesspoint_selected;
				} else {
					endPointResource = R.drawable.red_accesspoint_normal;
				}
				break;
			case NEndpoint.WARNING:
				if (selected) {
					endPointResource = R.drawable.amber_accesspoint_selected;
				} else {
					endPointResource = R.drawable.amber_accesspoint_normal;
				}
				break;
			default:
				if (selected) {
					endPointResource = R.drawable.green_accesspoint_selected;
				} else {
					endPointResource = R.drawable.green_accesspoint_normal;
				}
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_SENSOR:
			switch (status) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				if (selected) {
					endPointResource = R.drawable.red_sensors_selected;
				} else {
					endPointResource = R.drawable.red_sensors_normal;
				}
				break;
			case NEndpoint.WARNING:
				if (selected) {
					endPointResource = R.drawable.amber_sensors_selected;
				} else {
					endPointResource = R.drawable.amber_sensors_normal;
				}
				break;
			default:
				if (selected) {
					endPointResource = R.drawable.green_sensors_selected;
				} else {
					endPointResource = R.drawable.green_sensors_normal;
				}
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_CAMERA:
			switch (status) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				if (selected) {
					endPointResource = R.drawable.red_camera_selected;
				} else {
					endPointResource = R.drawable.red_camera_normal;
				}
				break;
			case NEndpoint.WARNING:
				if (selected) {
					endPointResource = R.drawable.amber_camera_selected;
				} else {
					endPointResource = R.drawable.amber_camera_normal;
				}
				break;
			default:
				if (selected) {
					endPointResource = R.drawable.green_camera_selected;
				} else {
					endPointResource = R.drawable.green_camera_normal;
				}
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_WALL_SWITCH:
			switch (status) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				if (selected) {
					endPointResource = R.drawable.red_wallswitches_selected;
				} else {
					endPointResource = R.drawable.red_wallswitches_normal;
				}
				break;
			case NEndpoint.WARNING:
				if (selected) {
					endPointResource = R.drawable.amber_wallswitches_selected;
				} else {
					endPointResource = R.drawable.amber_wallswitches_normal;
				}
				break;
			default:
				if (selected) {
					endPointResource = R.drawable.green_wallswitches_selected;
				} else {
					endPointResource = R.drawable.green_wallswitches_normal;
				}
			}
			break;
		// Types not listed above use the not-connected icon set, the only set with a gray variant,
		// used for DISABLED and NOT_CONNECTED statuses.
		default:
			switch (status) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				if (selected) {
					endPointResource = R.drawable.red_notconnected_selected;
				} else {
					endPointResource = R.drawable.red_notconnected_normal;
				}
				break;
			case NEndpoint.WARNING:
				if (selected) {
					endPointResource = R.drawable.amber_notconnected_selected;
				} else {
					endPointResource = R.drawable.amber_notconnected_normal;
				}
				break;
			case NEndpoint.DISABLED:
			case NEndpoint.NOT_CONNECTED:
				if (selected) {
					endPointResource = R.drawable.gray_notconnected_selected;
				} else {
					endPointResource = R.drawable.gray_notconnected_normal;
				}
				break;
			default:
				if (selected) {
					endPointResource = R.drawable.green_notconnected_selected;
				} else {
					endPointResource = R.drawable.green_notconnected_normal;
				}
			}
		}
		return endPointResource;
	}

	/**
	 * Popup version of getEndpointResource, read straight from the endpoint's interface type and
	 * status, with no selected variant. The default type has no gray case, so a DISABLED or
	 * NOT_CONNECTED endpoint of an unlisted type gets the green not-connected popup.
	 */
	public static int getEndpointResourcePopup(NEndpoint endPoint) {
		int endPointResource;
		switch (endPoint.getInterfaceType()) {
		case NEndpoint.ENDPOINT_TYPE_IP_PHONE:
			switch (endPoint.getStatus()) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				endPointResource = R.drawable.red_phone_popup;
				break;
			case NEndpoint.WARNING:
				endPointResource = R.drawable.amber_phone_popup;
				break;
			default:
				endPointResource = R.drawable.green_phone_popup;
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_LIGHT:
			switch (endPoint.getStatus()) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				endPointResource = R.drawable.red_bulb_popup;
				break;
			case NEndpoint.WARNING:
				endPointResource = R.drawable.amber_bulb_popup;
				break;
			default:
				endPointResource = R.drawable.green_bulb_popup;
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_ACCESS_POINT:
			switch (endPoint.getStatus()) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				endPointResource = R.drawable.red_accesspoint_popup;
				break;
			case NEndpoint.WARNING:
				endPointResource = R.drawable.amber_accesspoint_popup;
				break;
			default:
				endPointResource = R.drawable.green_accesspoint_popup;
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_SENSOR:
			switch (endPoint.getStatus()) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				endPointResource = R.drawable.red_sensors_popup;
				break;
			case NEndpoint.WARNING:
				endPointResource = R.drawable.amber_sensors_popup;
				break;
			default:
				endPointResource = R.drawable.green_sensors_popup;
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_CAMERA:
			switch (endPoint.getStatus()) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				endPointResource = R.drawable.red_camera_popup;
				break;
			case NEndpoint.WARNING:
				endPointResource = R.drawable.amber_camera_popup;
				break;
			default:
				endPointResource = R.drawable.green_camera_popup;
			}
			break;
		case NEndpoint.ENDPOINT_TYPE_WALL_SWITCH:
			switch (endPoint.getStatus()) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				endPointResource = R.drawable.red_wallswitches_popup;
				break;
			case NEndpoint.WARNING:
				endPointResource = R.drawable.amber_wallswitches_popup;
				break;
			default:
				endPointResource = R.drawable.green_wallswitches_popup;
			}
			break;
		default:
			switch (endPoint.getStatus()) {
			case NEndpoint.ERR_DISABLED:
			case NEndpoint.FAULTY:
			case NEndpoint.INACTIVE:
			case NEndpoint.INCOMPATIBLE:
				endPointResource = R.drawable.red_notconnected_popup;
				break;
			case NEndpoint.WARNING:
				endPointResource = R.drawable.amber_notconnected_popup;
				break;
			default:
				endPointResource = R.drawable.green_notconnected_popup;
			}
		}
		return endPointResource;
	}

	/**
	 * Maps the endpoint's error code to a localized message and splits it on '#', so one string
	 * resource can hold several parts. Codes not in the switch use error_generic formatted with
	 * the raw code. A switch on a String throws NullPointerException if getError returns null.
	 */
	public static String[] getErrorString(Context mContext, NEndpoint endPoint) {

		// -1 marks that no specific message matched; Android resource ids are positive, so it
		// cannot clash with a real id.
		int resourceId = -1;

		switch (endPoint.getError()) {
		// These five codes share the duplex mismatch message, and the next eight share the
		// software mismatch message; each lower-case code below has its own message.
		case "Align-Err":
		case "FCS-Err":
		case "Single-Col":
		case "Multi-Col":
		case "Late-Col":
			resourceId = R.string.error_duplex_mismatch;
			break;
		case "Xmit-Err":
		case "Excess-Col":
		case "Carri-Sen":
		case "Runts":
		case "Giants":
		case "Rcv-Err":
		case "UnderSize":
		case "OutDiscards":
			resourceId = R.string.error_software_mismatch;
			break;
		case "faulty":
			resourceId = R.string.faulty;
			break;
		case "inactive":
			resourceId = R.string.inactive;
			break;
		case "incompatible":
			resourceId = R.string.incompatible;
			break;
		case "udld":
			resourceId = R.string.udld;
			break;
		case "bpduguard":
			resourceId = R.string.bpduguard;
			break;
		case "security-violation":
			resourceId = R.string.security_violation;
			break;
		case "link-flap":
			resourceId = R.string.link_flap;
			break;
		case "unicast-flood":
			resourceId = R.string.unicast_flood;
			break;
		case "storm-control":
			resourceId = R.string.storm_control;
			break;
		case "arp-inspection":
			resourceId = R.string.arp_inspection;
			break;
		case "psecure-violation":
			resourceId = R.string.psecure_violation;
			break;
		case "dhcp-rate-limit":
			resourceId = R.string.dhcp_rate_limit;
			break;
		case "mac-limit":
			resourceId = R.string.mac_limit;
			break;
		case "inline-power":
			resourceId = R.string.inline_power;
			break;
		case "diagnostics":
			resourceId = R.string.diagnostics;
			break;
		case "psp":
			resourceId = R.string.psp;
			break;
		case "small-frames":
			resourceId = R.string.small_frames;
			break;
		}
		String errorStr;
		if (resourceId == -1) {
			errorStr = mContext.getResources().getString(
					R.string.error_generic, endPoint.getError());
		} else {
			errorStr = mContext.getResources().getString(resourceId);
		}
		// A message with no '#' comes back as a one-element array holding the whole text.
		String[] errorArray = errorStr.split("#");
		return errorArray;
	}

	/**
	 * Parses a slash-separated month/day/year string: tokens M, D and Y become year Y, zero-based
	 * month M - 1 and day D, at midnight in the default time zone. Fewer than three tokens throws
	 * ArrayIndexOutOfBoundsException, a non-numeric token throws NumberFormatException, and tokens
	 * past the third are ignored.
	 */
	public static Calendar getCalendar(String date) {
		String[] tokens = date.split("/");

		int[] value = new int[3];

		for (int i = 0; i < 3; i++) {
			value[i] = Integer.parseInt(tokens[i]);
		}

		// GregorianCalendar counts months from 0, hence the minus one.
		GregorianCalendar calendar = new GregorianCalendar(value[2],
				value[0] - 1, value[1]);

		return calendar;
	}

	/**
	 * Enables or disables the weekday check boxes in parent, which must hold a CheckBox tagged
	 * with each of the strings "1" to "7". When startDate to endDate spans less than a full week,
	 * only the weekdays inside that range stay selectable; otherwise all seven are enabled.
	 * startDate is parsed only when endDate is non-empty.
	 */
	public static void checkHealthCheckDateUI(String startDate, String endDate,
			LinearLayout parent) {
		boolean changed = false;
		
		// Weekday numbers in Calendar.DAY_OF_WEEK order, Sunday = 1 to Saturday = 7; they double
		// as the check box tags.
		int[] array = { 1, 2, 3, 4, 5, 6, 7 };

		if (!TextUtils.isEmpty(endDate)) {

			Calendar startCal = getCalendar(startDate);

			Calendar endCal = getCalendar(endDate);
			// if end date is not before start date.
			if (!endCal.before(startCal)) {
				changed = true;
				long milliseconds1 = startCal.getTimeInMillis();
				long milliseconds2 = endCal.getTimeInMillis();
				long diff2 = milliseconds2 - milliseconds1;
				// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week, which fits in int
				// arithmetic. Integer division turns any span shorter than a full week into 0.
				int diffWeeks = (int) (diff2 / (7 * 24 * 60 * 60 * 1000));
				if (diffWeeks == 0) {
					int circular[] = new int[array.length];

					int startW = startCal.get(Calendar.DAY_OF_WEEK);
					int endW = endCal.get(Calendar.DAY_OF_WEEK);

					// Rotates the week to begin on the start weekday: for a Wednesday (4) start,
					// start is 3 and circular becomes 4, 5, 6, 7, 1, 2, 3.
					int start = startW - 1;

					for (int i = 0; i < array.length; i++) {
						int temp = array[(i + start) % array.length];
						circular[i] = temp;
					}

					boolean enable = true;

					// Only the days from the start weekday up to the end weekday stay enabled.
					for (int i = 0; i < circular.length; i++) {
						// With a Wednesday start and a Friday (6) end, boxes 4, 5 and 6 stay
						// enabled and 7, 1, 2 and 3 are disabled and unchecked. A start and end on
						// the same weekday leaves only that one day enabled.
						CheckBox checkBox = (CheckBox) parent
								.findViewWithTag(String.valueOf(circular[i]));
						if (enable) {
							checkBox.setEnabled(true);
						} else {
							checkBox.setEnabled(false);
							checkBox.setChecked(false);
						}
						// The flag flips after the current box is handled, so the end weekday
						// itself stays enabled.
						if (endW == circular[i]) {
							enable = false;
						}
					}
				}
				else
				{
					// A span of a week or more includes every weekday, so all boxes are re-enabled
					// below.
					changed = false;
				}
				 
			}
		}

		// Reached when endDate is empty, the end is before the start, or the span is a week or
		// more. Boxes are enabled but their checked state is left as it is.
		if (!changed) {
			for (int i = 0; i < array.length; i++) {
				CheckBox checkBox = (CheckBox) parent.findViewWithTag(String
						.valueOf(array[i]));
				checkBox.setEnabled(true);
			}
		}
	}

	/**
	 * Only the red and yellow temperature states change the color; any other state gives the green
	 * background color.
	 */
	public static int getTemperatureTextColor(NSwitch currentSwitch) {
		int resourseId = R.color.light_green_bg;
		switch (currentSwitch.getTemperatureState()) {
		case NSwitch.TEMP_STATE_RED:
			resourseId = R.color.light_red_bg;
			break;
		case NSwitch.TEMP_STATE_YELLOW:
			resourseId = R.color.light_amber_bg;
			break;
		}
		return resourseId;
	}

	/**
	 * Reads getTemperature as whole degrees Celsius and derives Fahrenheit with integer math, 9 *
	 * c / 5 + 32: 25 gives 77, and 26 gives 78 because 234 / 5 truncates to 46.
	 */
	public static String getSwitchTemperature(NSwitch currentSwitch,
			Context mContext) {
		// Temperature Format [c(f)]
		long cTemparature = 0;
		try {
			// A value that cannot be parsed, including null, is swallowed and leaves 0, which
			// shows as 0 and 32.
			cTemparature = Long.parseLong(currentSwitch.getTemperature());
		} catch (Exception e) {
		}
		long fTemparature = (9 * cTemparature / 5) + 32;

		// Both numbers are passed as strings into the switch_temperature_text format, Celsius
		// first and Fahrenheit second.
		String temperatureSummary = mContext.getString(
				R.string.switch_temperature_text, String.valueOf(cTemparature),
				String.valueOf(fTemparature));
		return temperatureSummary;
	}
}
