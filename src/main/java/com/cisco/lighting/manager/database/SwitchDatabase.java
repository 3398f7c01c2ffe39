/*
 * Stores and reads switches in the "switches" table, with the MAC address in data2 serving as the
 * lookup key for updates, deletes and notes. Writes in addSwitch and addNotes first try an update
 * on the MAC match and insert only when the update gives zero. Reads pass a request code to querry
 * or rawQuery, and onQueryResult switches on that code to turn a cursor into a list of Switch
 * objects, a single Switch, a notes string or a boolean. The username, password and enable
 * password pass through EncriptionTool with the component's shared preferences when they are
 * written and again when they are read back.
 */
package com.cisco.lighting.manager.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.cisco.lighting.controller.model.Switch;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 	All the database related operations for {@link Switch}'s are taken care here.
 * 
 */
public class SwitchDatabase extends AbstractDatabaseComponent implements
		BaseColumns {
	/**
	 * The same name also appears literally in the raw query in getSwitchList(String[]), so
	 * renaming the table means changing both places.
	 */
	private static final String TABLE_NAME = "switches";

	private static final String COLUMN_USERNAME = "username";
	private static final String COLUMN_PASSWORD = "password";
	private static final String COLUMN_ENABLEPASS = "enPassword";
	private static final String COLUMN_ENDPOINT = "endpoint";
	/**
	 * The generic data columns hold the name, MAC address, notes, model and UUID, as the
	 * PROJECTION comments record; data2 is the one every MAC-based where clause matches on.
	 */
	private static final String COLUMN_DATA1 = "data1";
	private static final String COLUMN_DATA2 = "data2";
	private static final String COLUMN_DATA3 = "data3";
	private static final String COLUMN_DATA4 = "data4";
	private static final String COLUMN_DATA5 = "data5";
	
	/**
	 * Cursor positions follow PROJECTION order, not the declaration order of the column names: the
	 * endpoint is 3 and the enable password is 4, although ENABLEPASS is declared before ENDPOINT.
	 */
	protected static final int INDEX_ID = 0;
	protected static final int INDEX_USERNAME = 1;
	protected static final int INDEX_PASSWORD = 2;
	protected static final int INDEX_ENDPOINT = 3;
	protected static final int INDEX_ENPASSWORD = 4;
	protected static final int INDEX_DATA1 = 5;
	protected static final int INDEX_DATA2 = 6;
	protected static final int INDEX_DATA3 = 7;
	protected static final int INDEX_DATA4 = 8;
	protected static final int INDEX_DATA5 = 9;
	
	/**
	 * Request codes passed with each query; each one selects the branch of onQueryResult that
	 * converts the cursor.
	 */
	private static final int QUERY_SWITCH_LIST = 100;
	private static final int QUERY_ADD = 101;
	private static final int QUERY_SWITCH_ITEM = 103;
	private static final int QUERY_SWITCH_NOTES = 104;

	/**
	 * getColumnTypes supplies one type for each entry here at the same position, so both arrays
	 * must keep the same length and order as the INDEX_ constants.
	 */
	private static final String[] PROJECTION = { _ID, //0
			COLUMN_USERNAME, //1
			COLUMN_PASSWORD, //2
			COLUMN_ENDPOINT, // 3
			COLUMN_ENABLEPASS,//4
			COLUMN_DATA1, //5 - Name
			COLUMN_DATA2, //6 - MAC Address
			COLUMN_DATA3, //7 - Notes
			COLUMN_DATA4, //8 - Model
			COLUMN_DATA5 //9 - UUID
			};
	
	/**
	 * Matches rows by MAC address, with the value bound as a selection argument.
	 */
	private static final String WHERE_CLAUSE = COLUMN_DATA2 + "=?";
	/**
	 * A null order leaves the row order to SQLite.
	 */
	private static final String ORDER_BY = null;

	public SwitchDatabase() {

	}

	/**
	 * Add switch to Switch Access database.
	 * 
	 * @param tSwitch
	 * @return
	 */
	public long addSwitch(Switch tSwitch) {
		// A result of -1 tells the caller that nothing was written.
		if (canAddSwitch() == false) {
			return -1;
		}

		ContentValues values = new ContentValues();
		
		// A switch that is not remembered is stored with empty credentials, so that when it is
		// loaded its empty username gives setRemember(false).
		if (tSwitch.isRemembered()) {
			values.put(COLUMN_USERNAME, EncriptionTool.encrypt(getSharedPreferences(), tSwitch.getUserName()));
			values.put(COLUMN_PASSWORD, EncriptionTool.encrypt(getSharedPreferences(), tSwitch.getPassword()));
			values.put(COLUMN_ENABLEPASS, EncriptionTool.encrypt(getSharedPreferences(), tSwitch.getEnablePassword()));
		} else {
			values.put(COLUMN_USERNAME, "");
			values.put(COLUMN_PASSWORD, "");
			values.put(COLUMN_ENABLEPASS, "");
		}
		// The notes column data3 is deliberately left out, so updating an existing row keeps any
		// notes that addNotes saved.
		values.put(COLUMN_DATA1, tSwitch.getSwitchName());
		values.put(COLUMN_DATA2, tSwitch.getSwitchMacAddress());
		values.put(COLUMN_DATA4, tSwitch.getSwitchModel());
		values.put(COLUMN_DATA5, tSwitch.getUuid());
		values.put(COLUMN_ENDPOINT, tSwitch.getEndPoint());

		
		// Upsert keyed on the MAC address: an existing row for that MAC is overwritten rather than
		// duplicated, and a new row is inserted only when the update gives zero.
		String[] whereValues = { tSwitch.getSwitchMacAddress() };
		long id = update(values, WHERE_CLAUSE, whereValues);
		if (id == 0) {
			id = insert(values);
		}

		return id;
	}
	
	/**
	 * Writes only the notes column for the switch's MAC address; when the update gives zero, it
	 * inserts a row in which only the notes column is set.
	 */
	public long addNotes(Switch tSwitch) {

		ContentValues values = new ContentValues();
		values.put(COLUMN_DATA3, tSwitch.getNotes());
		
		String[] whereValues = { tSwitch.getSwitchMacAddress() };
		long id = update(values, WHERE_CLAUSE, whereValues);
		if (id == 0) {
			id = insert(values);
		}
		return id;
	}
	/**
	 * Always returns true.
	 * 
	 * @return
	 */
	private boolean canAddSwitch() {
		return true;
	}

	/**
	 * Delete the switch from database.
	 * 
	 * @param tSwitch
	 * @return
	 */
	public boolean deleteSwitch(Switch tSwitch) {
		// Removes every row with this MAC address and returns true when at least one row was
		// deleted.
		String[] whereValues = { tSwitch.getSwitchMacAddress() };
		int count = delete(WHERE_CLAUSE, whereValues);
		return count > 0;
	}

	@Override
	protected String[] getColumnNames() {
		return PROJECTION;
	}

	@Override
	protected String[] getColumnTypes() {
		// There are ten types for the ten PROJECTION columns: an autoincrement key for _ID and
		// TEXT for all the rest.
		return new String[] { "INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT",
				"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };
	}

	/**
	 * Query all the switches from database
	 * 
	 * @return ArrayList<Switch>    list of switches
	 */
	public ArrayList<Switch> getSwitchList() {
		// A null selection and null arguments select every row, and QUERY_SWITCH_LIST turns the
		// rows into Switch objects.
		return (ArrayList<Switch>) querry(null, null, null, null, ORDER_BY,
				QUERY_SWITCH_LIST);
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Check for the existence of the record on the data base.
	 * 
	 * @param privateKey
	 * @return true or false
	 */
	private boolean isDataExists(String privateKey) {
		// The QUERY_ADD branch returns a Boolean that is true when the cursor has at least one
		// row.
		String[] whereValues = { privateKey };
		return (Boolean) querry(WHERE_CLAUSE, whereValues, null, null, null,
				QUERY_ADD);
	}

	@Override
	public Object getEntry(Object object) {
		// A null argument returns null; a String is matched against the UUID column and yields one
		// Switch or null; any other object returns the full switch list.
		Object object1 = null;
		if (object != null) {
			if (object instanceof String) {
				String where = COLUMN_DATA5 + "=?";
				String[] whereValues = { (String) object };
				object1 = querry(where, whereValues, null,
						null, null, QUERY_SWITCH_ITEM);
			} else {
				object1 = getSwitchList();
			}
		}
		return object1;
	}
	
	public void fetchNotes(Switch tSwitch) {
	
		// Only data3 is selected, so the QUERY_SWITCH_NOTES branch finds the column by name; when
		// no row matches, null is handed to addNotes.
		String[] projCol = new String[] { COLUMN_DATA3 };
		String where = COLUMN_DATA2 + "=?";
		String[] whereValues = { tSwitch.getSwitchMacAddress() };
		String notes = (String) querry(projCol,
				where, whereValues, null, null, null,
				QUERY_SWITCH_NOTES);
		tSwitch.addNotes(notes);
	}

	/**
	 * Query the switches based on the mac address provided
	 * 
	 * 
	 */
	public ArrayList<Switch> getSwitchList(String[] macAddresses) {
		// A null or empty array returns null rather than an empty list. For example, three
		// addresses give the array ???, which Arrays.toString renders as "[?, ?, ?]" and the
		// replacements turn into "(?, ?, ?)"; each ? is then bound to the array element at the
		// same position.
		ArrayList<Switch> list = null;
		if(macAddresses!=null && macAddresses.length>0) {
			// Builds "(?, ?, ...)" with one placeholder per address
			char[] arr = new char[macAddresses.length];
			Arrays.fill(arr, '?');
			String inValues = Arrays.toString(arr);
			inValues = inValues.replace("[", "(");
			inValues = inValues.replace("]", ")");
			// With "select *" the columns are read through the INDEX_ constants, so the table's
			// column order has to match PROJECTION.
			String query = "select * from switches where data2 in "+inValues;
			list = (ArrayList<Switch>) rawQuery(query, macAddresses, QUERY_SWITCH_LIST);
		}
		return list;
	}

	/**
	 * Builds one Switch from the cursor's current row: the three credential columns are decrypted,
	 * the endpoint is read as stored, and every loaded switch is marked SSL-verified.
	 */
	private Switch buildSwitch(Cursor cursor) {
		String enuser = cursor.getString(INDEX_USERNAME);
		String enpass = cursor.getString(INDEX_PASSWORD);
		String endPoint = cursor.getString(INDEX_ENDPOINT);
		String enPassword = cursor.getString(INDEX_ENPASSWORD);

		Switch tempSwitch = new Switch(endPoint, -1, EncriptionTool.decrypt(getSharedPreferences(), enuser),
				EncriptionTool.decrypt(getSharedPreferences(), enpass), EncriptionTool.decrypt(getSharedPreferences(), enPassword));
		tempSwitch.setSSLVerified(true);
		tempSwitch.setRemember(!TextUtils.isEmpty(enuser));

		// These parameter keys, including the padded label text, are the same strings
		// SwitchReportDatabase uses for the name, MAC address and model.
		tempSwitch.addParam("name", cursor.getString(INDEX_DATA1));
		tempSwitch.addParam("Base ethernet MAC Address       :", cursor.getString(INDEX_DATA2));
		tempSwitch.addParam("Model number                    :", cursor.getString(INDEX_DATA4));
		tempSwitch.addParam("UUID", cursor.getString(INDEX_DATA5));
		return tempSwitch;
	}

	@Override
	protected Object onQueryResult(int requestID, Cursor cursor) {

		// A request code that no case handles returns null.
		Object object = null;
		switch (requestID) {

		case QUERY_SWITCH_LIST:
			// This branch returns a list even when the cursor is null, so callers get an empty
			// list rather than null; each row is decoded the same way buildSwitch decodes one.
			ArrayList<Switch> list = new ArrayList<Switch>();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String enuser = cursor.getString(INDEX_USERNAME);
						String enpass = cursor.getString(INDEX_PASSWORD);
						String endPoint = cursor.getString(INDEX_ENDPOINT);
						String enPassword = cursor.getString(INDEX_ENPASSWORD);

						Switch tempSwitch = new Switch(endPoint, -1, EncriptionTool.decrypt(getSharedPreferences(), enuser),
								EncriptionTool.decrypt(getSharedPreferences(), enpass), EncriptionTool.decrypt(getSharedPreferences(), enPassword));
						tempSwitch.setSSLVerified(true);
						tempSwitch.setRemember(!TextUtils.isEmpty(enuser));
						tempSwitch.addParam("name",
								cursor.getString(INDEX_DATA1));
						tempSwitch.addParam(
								"Base ethernet MAC Address       :",
								cursor.getString(INDEX_DATA2));
						tempSwitch.addParam(
								"Model number                    :",
								cursor.getString(INDEX_DATA4));
						tempSwitch.addParam("UUID",
								cursor.getString(INDEX_DATA5));
						list.add(tempSwitch);

					} while (cursor.moveToNext());
				}
				// The cursor is closed here, so callers only ever receive the converted objects.
				cursor.close();
			}

			object = list;
			break;
		case QUERY_ADD:
			// Stays false when the cursor is null; otherwise it becomes true when the cursor can
			// move to a first row.
			boolean isThereValue = false;
			if (cursor != null) {
				isThereValue = cursor.moveToFirst();
				cursor.close();
			}

			object = isThereValue;
			break;

		// Only the first matching row is used, and the result is null when there are none.
		case QUERY_SWITCH_ITEM: {
			Switch tempSwitch = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					tempSwitch = buildSwitch(cursor);
				}
				cursor.close();
			}

			object = tempSwitch;
			break;
		}
		case QUERY_SWITCH_NOTES: {
			String data = null;
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					// The column is looked up by name because fetchNotes selects only that one
					// column, which puts it at position 0 rather than INDEX_DATA3.
					int index = cursor.getColumnIndex(COLUMN_DATA3);
					data = cursor.getString(index);
				}
				cursor.close();
			}
			object = data;
			break;
		}

		}

		return object;
	}

	@Override
	protected String alterTable() {
		// No ALTER statement is supplied for this table.
		return "";
	}

}
