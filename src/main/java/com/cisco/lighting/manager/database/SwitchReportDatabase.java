/*
 * Keeps a stored state report for each switch in the "switch_report" table, keyed by MAC address,
 * and links each report to endpoint reports held by EndpointReportDatabase under the same MAC.
 * saveCurrentStateOfSwitch deletes the old rows for that MAC, inserts the switch's current values
 * with a millisecond timestamp, and then has EndpointReportDatabase save the switch's endpoint
 * list. onQueryResult ignores the request code: it turns every row into a SwitchReport whose
 * parameters use label keys, and it fetches that report's endpoints by MAC. getEntry returns the
 * reports for all of a Project's switches, or treats its argument as one MAC address and returns
 * that switch's reports, newest first.
 */
package com.cisco.lighting.manager.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.SwitchReport;

import java.util.ArrayList;
import java.util.Arrays;

public class SwitchReportDatabase extends AbstractDatabaseComponent {

	/**
	 * The name also appears literally in the raw query in getSwitchList.
	 */
	private static final String TABLE_NAME = "switch_report";

	private static final String COLUMN_SWITCH_MAC = "switch_mac_addr";
	private static final String COLUMN_SWITCH_IP = "switch_ip";
	private static final String COLUMN_SWITCH_LOCATION = "switch_location";
	private static final String COLUMN_SWITCH_MODEL = "switch_model";
	private static final String COLUMN_SWITCH_NAME = "switch_name";
	private static final String COLUMN_SWITCH_PROFILE_NAME = "switch_profile_name";
	private static final String COLUMN_SWITCH_SOFTWARE_VERSION = "switch_software_version";
	private static final String COLUMN_SWITCH_TYPE = "switch_type";
	private static final String COLUMN_TIME = "switch_time";
	private static final String COLUMN_AVAILABLE_POWER = "available_power";
	private static final String COLUMN_USED_POWER = "used_power";
	private static final String COLUMN_REMAINING_POWER = "remaining_power";
	private static final String COLUMN_YELLOW_THRESHOLD = "yellow_threshold";
	private static final String COLUMN_RED_THRESHOLD = "red_threshold";
	private static final String COLUMN_CURRENT_TEMPERATURE = "current_temperature";
	private static final String COLUMN_NOTES = "notes";
	private static final String COLUMN_DEEP_SLEEP_POWER = "deep_sleep_power";

	/**
	 * Indexes follow PROJECTION order, which puts the current temperature at 13 ahead of the
	 * thresholds at 14 and 15, so these constants are not declared in numeric order; _ID at
	 * position 0 has no constant.
	 */
	private static final int INDEX_SWITCH_MAC = 1;
	private static final int INDEX_SWITCH_IP = 2;
	private static final int INDEX_SWITCH_LOCATION = 3;
	private static final int INDEX_SWITCH_MODEL = 4;
	private static final int INDEX_SWITCH_NAME = 5;
	private static final int INDEX_SWITCH_PROFILE_NAME = 6;
	private static final int INDEX_SWITCH_SOFTWARE_VERSION = 7;
	private static final int INDEX_SWITCH_TYPE = 8;
	private static final int INDEX_TIME = 9;
	private static final int INDEX_AVAILABLE = 10;
	private static final int INDEX_USED = 11;
	private static final int INDEX_REMAINING = 12;
	private static final int INDEX_YELLOW_THRESHOLD = 14;
	private static final int INDEX_RED_THRESHOLD = 15;
	private static final int INDEX_CURRENT_TEMP = 13;
	private static final int INDEX_DEEP_SLEEP_POWER = 16;
	private static final int INDEX_NOTES = 17;

	/**
	 * Each entry is paired by position with a type in getColumnTypes, and the INDEX_ constants
	 * above point into this order.
	 */
	private static final String[] PROJECTION = new String[] { 
			BaseColumns._ID,
			COLUMN_SWITCH_MAC, 
			COLUMN_SWITCH_IP, 					//2 
			COLUMN_SWITCH_LOCATION,             // 3
			COLUMN_SWITCH_MODEL, 				//4
			COLUMN_SWITCH_NAME, 				//5
			COLUMN_SWITCH_PROFILE_NAME,			// 6
			COLUMN_SWITCH_SOFTWARE_VERSION, 	//7
			COLUMN_SWITCH_TYPE, 				//8
			COLUMN_TIME, 						//9
			COLUMN_AVAILABLE_POWER, 			//10
			COLUMN_USED_POWER, 					//11
			COLUMN_REMAINING_POWER, 			//12
			COLUMN_CURRENT_TEMPERATURE,			//13
			COLUMN_YELLOW_THRESHOLD,            // 14
			COLUMN_RED_THRESHOLD,               // 15
			COLUMN_DEEP_SLEEP_POWER,            // 16
			COLUMN_NOTES						// 17
	};

	@Override
	protected String[] getColumnNames() {
		return PROJECTION;
	}

	@Override
	protected String[] getColumnTypes() {
		// There are eighteen types, one for each PROJECTION entry in the same order: the key
		// followed by seventeen TEXT columns.
		return new String[] { 
				"INTEGER PRIMARY KEY AUTOINCREMENT", 
				"TEXT", // MAC Address
				"TEXT", // IPAddress
				"TEXT", // Switch Location
				"TEXT", // Switch Model
				"TEXT", // Switch Name
				"TEXT", // Switch profile NAme
				"TEXT", // Switch Software version
				"TEXT", // Switch Type
				"TEXT", // Time
				"TEXT", // availablePower
				"TEXT", // Used Power
				"TEXT", // Remaining Power
				"TEXT", // Current Temperature
				"TEXT", // Yellow Threshold
				"TEXT", // Red Threshold
				"TEXT", // DeepSleepPower
				"TEXT", // Notes
		};
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Object onQueryResult(int requestId, Cursor cursor) {
		// requestId is not consulted, so querry with -1 and rawQuery with 0 are converted the same
		// way; the result is an empty list when the cursor is null or has no rows.
		ArrayList<SwitchReport> list = new ArrayList<SwitchReport>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// A single EndpointReportDatabase serves all rows and is initialized with this
				// component's context before it is first used.
				EndpointReportDatabase endPointDatabase = new EndpointReportDatabase();
				endPointDatabase.initDatabaseComponent(mContext);
				SwitchDatabase switchDataBase = new SwitchDatabase();
				switchDataBase.initDatabaseComponent(mContext);
				do {
					SwitchReport report = new SwitchReport();
					// The IP goes to setEndPoint and the profile name to setProfileName; every
					// other column becomes a labelled parameter.
					report.addParam("Base ethernet MAC Address       :", cursor.getString(INDEX_SWITCH_MAC));
					report.setEndPoint(cursor.getString(INDEX_SWITCH_IP));
					report.addParam("switch_location", cursor.getString(INDEX_SWITCH_LOCATION));
					report.addParam("Model number                    :", cursor.getString(INDEX_SWITCH_MODEL));
					report.addParam("name", cursor.getString(INDEX_SWITCH_NAME));
					report.setProfileName(cursor.getString(INDEX_SWITCH_PROFILE_NAME));
					report.addParam("SW Version", cursor.getString(INDEX_SWITCH_SOFTWARE_VERSION));
					report.addParam("Switch Ports Model", cursor.getString(INDEX_SWITCH_TYPE));
					report.addParam("Available:", cursor.getString(INDEX_AVAILABLE));
					report.addParam("Used:", cursor.getString(INDEX_USED));
					report.addParam("Remaining:", cursor.getString(INDEX_REMAINING));
					report.addParam("System Temperature Value:", cursor.getString(INDEX_CURRENT_TEMP));
					report.addParam("Yellow Threshold :", cursor.getString(INDEX_YELLOW_THRESHOLD));
					report.addParam("Red Threshold    :", cursor.getString(INDEX_RED_THRESHOLD));
					report.addParam("Power Saved in Deep-Sleep : ", cursor.getString(INDEX_DEEP_SLEEP_POWER));
					report.addParam("Switch_Notes", cursor.getString(INDEX_NOTES));
					// The time column holds String.valueOf(System.currentTimeMillis()), as written
					// by saveCurrentStateOfSwitch; a value that is not numeric would make
					// Long.parseLong throw NumberFormatException.
					report.setReportTime(Long.parseLong(cursor.getString(INDEX_TIME)));
					// Each report triggers a separate endpoint query, keyed by that row's MAC
					// address.
					ArrayList<EndPoint> endPointList = endPointDatabase.getEndpointReports(cursor.getString(INDEX_SWITCH_MAC));
					report.setEndpointList(endPointList);
					list.add(report);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Only updates the notes of a report row that already exists and never inserts, so when no
	 * report exists for the MAC, no notes are stored; the result of update is returned unchanged.
	 */
	public long addNotes(Switch tSwitch) {
		
		String where = COLUMN_SWITCH_MAC + "=?";
		String[] whereValues = { tSwitch.getSwitchMacAddress() };
		ContentValues values = new ContentValues();
		values.put(COLUMN_NOTES, tSwitch.getNotes());
		long id = update(values, where, whereValues);
		return id;
	}
	public void saveCurrentStateOfSwitch(Switch tSwitch) {
		if(tSwitch != null) {
			// The timestamp is taken before the old rows are removed and the new row is written.
			String currentTime = String.valueOf(System.currentTimeMillis());
			String where = COLUMN_SWITCH_MAC + "=?";
			String[] whereValues = { tSwitch.getSwitchMacAddress() };
			// Removing the earlier rows for this MAC leaves a single report row after the insert,
			// so each save replaces the previous snapshot.
			delete(where, whereValues);
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_SWITCH_MAC, tSwitch.getSwitchMacAddress());
			values.put(COLUMN_SWITCH_IP, tSwitch.getEndPoint());
			values.put(COLUMN_SWITCH_LOCATION, tSwitch.getSwitchLocation());
			values.put(COLUMN_SWITCH_MODEL, tSwitch.getSwitchModel());
			values.put(COLUMN_SWITCH_NAME, tSwitch.getSwitchName());
			values.put(COLUMN_SWITCH_PROFILE_NAME, tSwitch.getSwitchProfileName());
			values.put(COLUMN_SWITCH_SOFTWARE_VERSION, tSwitch.getSwitchSoftwareVersion());
			values.put(COLUMN_SWITCH_TYPE, tSwitch.getSwitchType());
			values.put(COLUMN_AVAILABLE_POWER, tSwitch.getAvailablePower());
			values.put(COLUMN_USED_POWER, tSwitch.getUsedPower());
			values.put(COLUMN_REMAINING_POWER, tSwitch.getRemainingPower());
			values.put(COLUMN_CURRENT_TEMPERATURE, tSwitch.getCurrentTemperature());
			values.put(COLUMN_YELLOW_THRESHOLD, tSwitch.getYellowThreshold());
			values.put(COLUMN_RED_THRESHOLD, tSwitch.getRedThreshold());
			values.put(COLUMN_DEEP_SLEEP_POWER, tSwitch.getDeepSleepPower());
			values.put(COLUMN_NOTES, tSwitch.getNotes());
			values.put(COLUMN_TIME, currentTime);
			insert(values);
			
			// Endpoints are saved under the same MAC address that onQueryResult later uses to load
			// them.
			EndpointReportDatabase endPointDatabase = new EndpointReportDatabase();
			endPointDatabase.initDatabaseComponent(mContext);
			endPointDatabase.saveCurrentStateOfEndpoints(tSwitch.getSwitchMacAddress(), tSwitch.getEndpointList());
		}
	}

	public ArrayList<SwitchReport> getSwitchReportDetails(String macAddress) {
		// Reports for one MAC address, sorted by the time column in descending order;
		// onQueryResult ignores the -1 request code.
		String where = SwitchReportDatabase.COLUMN_SWITCH_MAC + "=?";
		String[] whereValues = { macAddress };
		ArrayList<SwitchReport> reportList = (ArrayList<SwitchReport>) querry(where, whereValues,null, null, SwitchReportDatabase.COLUMN_TIME + " DESC", 
				-1);
		return reportList;
	}

	@Override
	public void addEntry(Object object) {
		// Any argument that is not a Switch makes the cast throw ClassCastException; a null
		// argument passes the cast and saveCurrentStateOfSwitch skips it.
		Switch tSwitch = (Switch) object;
		saveCurrentStateOfSwitch(tSwitch);
	}

	@Override
	public Object getEntry(Object parameter) {
		// A Project is expanded into its switches' MAC addresses; any other argument is cast to
		// String, so a null argument gets through but any other non-String type throws
		// ClassCastException.
		if (parameter instanceof Project) {
			Project project = (Project) parameter;
			return getSwitchList(project.getSwitchMacAddress());
		} else {
			return getSwitchReportDetails((String) parameter);
		}
	}

	public ArrayList<SwitchReport> getSwitchList(String[] macAddresses) {
		// Null or empty input returns an empty list here, not null. For example, two addresses
		// produce "(?, ?)", and each ? is bound in order.
		ArrayList<SwitchReport> list = new ArrayList<SwitchReport>();
		if(macAddresses!=null && macAddresses.length>0) {
			// Builds "(?, ?, ...)" with one placeholder per address
			char[] arr = new char[macAddresses.length];
			Arrays.fill(arr, '?');
			String inValues = Arrays.toString(arr);
			inValues = inValues.replace("[", "(");
			inValues = inValues.replace("]", ")");
			String query = "select * from switch_report where switch_mac_addr in "+inValues;
			// With "select *" the cursor's columns are read through the INDEX_ constants in
			// onQueryResult.
			list = (ArrayList<SwitchReport>) rawQuery(query, macAddresses, 0);
		}
		return list;
	}
	
	@Override
	protected String alterTable() {
		// Adds the deep_sleep_power column as TEXT; it is the column that sits at position 16 in
		// PROJECTION.
		Config.debug("SwitchReportDataBase", " Alter Table ");
		return "ALTER TABLE " + TABLE_NAME
					+ " ADD COLUMN " +COLUMN_DEEP_SLEEP_POWER +" TEXT";
	}
}
