package com.cisco.lighting.day_n.manager.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.manager.database.PreferencesManager;

/**
 * Class file for NAbstractDatabase Class.
 * <p/>
 * This is the abstract base class for the Day-N database tables.
 */
public abstract class NAbstractDatabase implements BaseColumns{
    /**
     * Context
     */
    protected Context mContext;
    /**
     * TAG String.
     */
    private static final String TAG = "AbstractDatabaseManager";
    private SQLiteDatabaseHelper mDatabaseHelper;

    /**
     * SQLiteDatabase
     */
    private SQLiteDatabase mOpenHelper;

    /**
     * Database Name
     */
    private static final String DB_NAME = "daynfiat";

    /**
     * Database Version.
     */
    private static final int DB_VERSION = 1;

    /**
     * closes the Database.
     */
    protected void closeDatabase() {

        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }

    }

    /**
     * Returns table name.
     *
     * @return Table name
     */
    protected abstract String getTableName();

    /**
     * Returns the column names.
     *
     * @return Column name array
     */
    protected abstract String[] getColumnNames();

    /**
     * Returns the column types.
     *
     * @return Column type array
     */
    protected abstract String[] getColumnTypes();


    /**
     * Getting the create query.
     *
     * @param a_TableName   Table name
     * @param a_ColumnName  Column name
     * @param a_ColumnTypes TYpes of the column
     * @return String object of the query
     */
    private static String getCreateQuery(final String a_TableName, final String[] a_ColumnName,
                                         final String[] a_ColumnTypes) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(a_TableName);
        builder.append("(");

        for (int i = 0; i < a_ColumnName.length; i++) {
            builder.append(a_ColumnName[i]);
            builder.append(" ");
            builder.append(a_ColumnTypes[i]);

            if (i != a_ColumnName.length - 1)
                builder.append(", ");
        }

        builder.append(")");
        return builder.toString();
    }


    /**
     * Initialize the Databse Component.
     *
     * @param a_Context app context
     * @return returns status
     */
    public boolean initDatabaseComponent(Context a_Context) {
        mContext = a_Context;
        mDatabaseHelper = new SQLiteDatabaseHelper(a_Context);

        openDatabase();

        boolean success = mOpenHelper != null;
        closeDatabase();
        return success;
    }

    /**
     * Insert a row into data base.
     *
     * @param a_Values Values are content values
     * @return Return the added row id
     */
    protected long insert(final ContentValues a_Values) {
        long lastId;
        openDatabase();
        lastId = mOpenHelper.insert(getTableName(), null, a_Values);
        closeDatabase();

        return lastId;
    }


    /**
     * Update a content value to the Database.
     *
     * @param a_Values         Values to update
     * @param a_WhereClause    WHere clause
     * @param a_WhereArguments Where argumnet
     * @return Return the number of updated rows
     */
    protected int update(final ContentValues a_Values,
                         final String a_WhereClause,
                         final String[] a_WhereArguments) {
        int lastId;
        openDatabase();
        lastId = mOpenHelper.update(getTableName(), a_Values, a_WhereClause, a_WhereArguments);
        closeDatabase();


        return lastId;
    }

    protected int delete(final String a_WhereClause,
                         final String[] a_WhereArguments) {
        int lastId;
        openDatabase();
        lastId = mOpenHelper.delete(getTableName(), a_WhereClause, a_WhereArguments);
        closeDatabase();


        return lastId;
    }

    /**
     * delete all.
     *
     * @return Return the number of deleted rows
     */
    public int deleteAll() {
        int lastId;
        openDatabase();
        lastId = mOpenHelper.delete(getTableName(), null, null);
        closeDatabase();


        return lastId;
    }

    /**
     * Query the Database.
     *
     * @param a_WhereClause    Where clause
     * @param a_WhereArguments Where argumnet
     * @param a_GroupBy        Group by clause
     * @param a_Having         Having clause
     * @param a_SortOrder      Sort order
     * @param a_QueryParam     Query parameter passed to {@link #onQueryResult(int, Cursor)}
     * @return the result built by {@link #onQueryResult(int, Cursor)}
     */
    protected Object querry(final String a_WhereClause,
                            final String[] a_WhereArguments,
                            final String a_GroupBy,
                            final String a_Having,
                            final String a_SortOrder,
                            final int a_QueryParam
    ) {
        Object object;
        openDatabase();

        Cursor cursor = mOpenHelper.query(getTableName(), getColumnNames(),
                a_WhereClause, a_WhereArguments, a_GroupBy, a_Having, a_SortOrder);

        object = onQueryResult(a_QueryParam, cursor);

        closeDatabase();
        return object;
    }

    /**
     * Raw Query the Database.
     *
     * @param a_Query          Query String
     * @param a_WhereArguments Where argumnet
     * @param a_QueryParam     Query parameter passed to {@link #onQueryResult(int, Cursor)}
     * @return the result built by {@link #onQueryResult(int, Cursor)}
     */
    public Object rawQuery(final String a_Query,
                           final String[] a_WhereArguments, int a_QueryParam) {
        Object object;
        openDatabase();

        Cursor cursor = mOpenHelper.rawQuery(a_Query, a_WhereArguments);

        object = onQueryResult(a_QueryParam, cursor);

        closeDatabase();
        return object;
    }

    /**
     * Callback function on the result of the database query.
     */

    protected abstract Object onQueryResult(int a_QueryParam, Cursor a_Cursor);

    /**
     * Opens the Database.
     */

    private void openDatabase() {

        mOpenHelper = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * Get the preference manger.
     *
     * @return SharedPreference object
     */
    protected SharedPreferences getSharedPreferences() {
        return PreferencesManager.getSharedPreferences(mContext);
    }

    public void addEntry(Object r) {

    }

    public Object getEntry(Object objectKey) {
        return null;
    }


    protected class SQLiteDatabaseHelper extends SQLiteOpenHelper {

        public SQLiteDatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase a_Database) {
            NConfig.debug(TAG, "onCreate");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase a_Database, final int a_OldVersion,
                              final int a_NewVersion) {
            NConfig.debug(TAG, "onUpgrade " + a_OldVersion + " to " + a_NewVersion);
        }
    }

    public void execSQL(final String a_Query) {
        openDatabase();
        mOpenHelper.execSQL(a_Query);
        closeDatabase();
    }
}
