package com.cisco.lighting.day_n.manager.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cisco.lighting.day_n.controller.model.NUser;
import com.cisco.lighting.manager.database.AbstractDatabaseComponent;
import com.cisco.lighting.manager.database.EncriptionTool;

import java.util.ArrayList;

/**
 * Database manager for saved user data.
 */
public class NUserDatabase extends AbstractDatabaseComponent {

  /**
   * Name of the table.
   */
  private static final String TABLE_NAME = "nuser";

  /**
   * Column id.
   */
  private static final int INDEX_ID = 0;

  /**
   * Column user name.
   */
  private static final int INDEX_USER_NAME = 1;

  /**
   * Column password.
   */
  private static final int INDEX_PASSWORD = 2;

  /**
   * Column Ip Address index
   */
  private static final int INDEX_IP_ADDRESS = 3;

  /**
   * Column last accessed date index
   */
  private static final int INDEX_LAST_ACCESSED_DATE = 4;

  /**
   * Database queries for list of data.
   */
  private static final int QUERY_LIST = 101;

  /**
   * Database query for single object.
   */
  private static final int QUERY_OBJ = 102;

  /**
   * Database query for single user.
   */
  private static final int QUERY_USR = 103;

  /**
   * column user name.
   */
  private static final String COLUMN_USER_NAME = "user_name";

  /**
   * column password.
   */
  private static final String COLUMN_PASSWORD = "password";

  /**
   * column Ip address.
   */
  private static final String COLUMN_IP_ADDRESS = "ip_address";

  /**
   * column last accessed date.
   */
  private static final String COLUMN_LAST_ACCESS_DATE = "last_accessed_date";

  /**
   * Order by statement.
   */
  private String ORDER_BY = COLUMN_LAST_ACCESS_DATE + " DESC";

  /**
   * Array of all the columns.
   */
  private static final String[] PROJECTION =
      new String[]{_ID, COLUMN_USER_NAME, COLUMN_PASSWORD, COLUMN_IP_ADDRESS,
          COLUMN_LAST_ACCESS_DATE,
      };

  @Override
  protected String getTableName() {
    return TABLE_NAME;
  }

  /**
   * Get all the cloumn information.
   *
   * @return String array of columns.
   */
  @Override
  protected String[] getColumnNames() {
    return PROJECTION;
  }

  /**
   * Get all the types of the cloumn.
   *
   * @return String array of column types.
   */
  @Override
  protected String[] getColumnTypes() {
    return new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT", "TEXT"};
  }

  /**
   * Alter table query.
   *
   * @return alter query
   */
  @Override
  protected String alterTable() {
    return "";
  }

  /**
   * Build the {@link NUser} object from the SQL cursor.
   *
   * @param a_Cursor     Cursor
   * @param a_QueryParam Query parameter.
   * @return NUser object
   */
  private NUser buildUser(final Cursor a_Cursor, final int a_QueryParam) {
    NUser user = new NUser();

    user.setRemember(!TextUtils.isEmpty(a_Cursor.getString(INDEX_PASSWORD)));

    if (a_QueryParam != QUERY_USR || user.isRemember()) {
      user.setUserName(a_Cursor.getString(INDEX_USER_NAME));
      user.setPassword(EncriptionTool.decrypt(getSharedPreferences(), a_Cursor.getString(INDEX_PASSWORD)));
      user.setServerIpAddress(a_Cursor.getString(INDEX_IP_ADDRESS));
    }
    user.setBypassSSL(true);
    return user;
  }

  /**
   * Parse the result which is in the cursor.
   *
   * @return list of NUser for a list query, a single NUser for an object query, otherwise null
   */
  @Override
  protected Object onQueryResult(final int a_QueryParam, final Cursor a_Cursor) {

    if (a_QueryParam == QUERY_LIST) {

      final ArrayList<NUser> result = new ArrayList<>();

      if (a_Cursor != null) {
        if (a_Cursor.moveToFirst()) {
          do {
            final NUser user = buildUser(a_Cursor, a_QueryParam);

            result.add(user);
          } while (a_Cursor.moveToNext());
        }

        a_Cursor.close();
      }

      return result;
    }

    else if (a_QueryParam == QUERY_OBJ || a_QueryParam == QUERY_USR) {

      NUser user = null;

      if (a_Cursor != null) {
        if (a_Cursor.moveToFirst()) {

          user = buildUser(a_Cursor, a_QueryParam);
        }
        a_Cursor.close();
      }

      return user;
    }
    return null;
  }

  /**
   * Add or update an NUser in the database.
   *
   * @param a_Switch the NUser to store
   */
  @Override
  public void addEntry(Object a_Switch) {

    NUser user = (NUser) a_Switch;

    ContentValues contentValues = new ContentValues();

    contentValues.put(COLUMN_USER_NAME, user.getUserName());

    if (user.isRemember()) {
      contentValues.put(COLUMN_PASSWORD, EncriptionTool.encrypt(getSharedPreferences(), user.getPassword()));
    } else {
      contentValues.putNull(COLUMN_PASSWORD);
    }
    contentValues.put(COLUMN_IP_ADDRESS, user.getServerIpAddress());
    contentValues.put(COLUMN_LAST_ACCESS_DATE, String.valueOf(System.currentTimeMillis()));

    String selection = COLUMN_USER_NAME + "=?";
    String[] selectionArgs =
        new String[]{
            user.getUserName()
        };

    int result = update(contentValues, selection, selectionArgs);

    if (result == 0) {
      insert(contentValues);
    }
  }

  /**
   * Get the last entry of the this database table.
   *
   * @return NUser object
   */
  public NUser getLastEntry() {
    Object object;
    object = querry(null, null, null, null, ORDER_BY, QUERY_USR);
    return (NUser) object;
  }

  @Override
  public Object getEntry(Object key) {
    Object result;
    if (key == null || !(key instanceof String)) {
      result = querry(null, null, null, null, ORDER_BY, QUERY_LIST);
    } else {
      String where = COLUMN_USER_NAME + "=?";
      String[] whereArgs = new String[]{(String) key};
      result = querry(where, whereArgs, null, null, ORDER_BY, QUERY_OBJ);
    }

    return result;
  }


}
