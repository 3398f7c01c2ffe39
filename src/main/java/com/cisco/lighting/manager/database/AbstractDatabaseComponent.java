/*
 * Serves as the base for table-backed stores in one SQLite database. Each subclass supplies its
 * table name, column names and column types, and turns query cursors into objects through
 * onQueryResult. initDatabaseComponent must run first: it keeps the context and creates the helper
 * that every other operation needs. Each insert, update, delete, query or raw SQL call opens a
 * writable database, does one operation and closes it again, so no connection is held between
 * calls.
 */
package com.cisco.lighting.manager.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.day_n.manager.database.NUserDatabase;

public abstract class AbstractDatabaseComponent implements BaseColumns {

    /**
     * onCreate builds the tables of all six listed components, not just the one that opened the
     * helper, so whichever component first touches the database creates all of them.
     */
    protected class SqliteDatabaseHelper extends SQLiteOpenHelper {

        Context context;

        public SqliteDatabaseHelper(Context a_Context) {
            super(a_Context, DB_NAME, null, DB_VERSION);
            context = a_Context;
        }

        @Override
        public void onCreate(SQLiteDatabase a_Db) {
            Config.debug(TAG, "onCreate");

            AbstractDatabaseComponent component = new SwitchDatabase();

            a_Db.execSQL(getCreateQuerry(component.getTableName(), component.getColumnNames(), component.getColumnTypes()));

            component = new SwitchReportDatabase();

            a_Db.execSQL(getCreateQuerry(component.getTableName(), component.getColumnNames(), component.getColumnTypes()));

            component = new EndpointReportDatabase();

            a_Db.execSQL(getCreateQuerry(component.getTableName(), component.getColumnNames(), component.getColumnTypes()));

            component = new ProjectDatabase();

            a_Db.execSQL(getCreateQuerry(component.getTableName(), component.getColumnNames(), component.getColumnTypes()));

            component = new TemplateDatabase();
            
            a_Db.execSQL(getCreateQuerry(component.getTableName(), component.getColumnNames(), component.getColumnTypes()));

            component = new NUserDatabase();
            
            a_Db.execSQL(getCreateQuerry(component.getTableName(), component.getColumnNames(), component.getColumnTypes()));
        }

        /**
         * Only logs the version change, so no table is altered here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase a_Db, int a_OldVersion, int a_NewVersion) {
            Config.debug(TAG, "onUpgrade " + a_OldVersion + " to " + a_NewVersion);
        }

    }

    /**
     * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on databases that already exist on
     * the device.
     */
    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "Lightning";

    private static final String TAG = "AbstractDatabaseManager";

    protected Context mContext;

    private SQLiteDatabase mOpenHelper;

    private SqliteDatabaseHelper mDatabaseHelper;

    /**
     * Column names and types are paired by index, so the types array needs at least as many
     * entries as the names array. For example, table t with names {a, b} and types {TEXT, INTEGER}
     * yields "CREATE TABLE IF NOT EXISTS t(a TEXT, b INTEGER)".
     */
    private static String getCreateQuerry(String a_TableName, String[] a_ColumnName, String[] a_ColumnTypes) {
        StringBuilder querryBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");

        querryBuilder.append(a_TableName);
        querryBuilder.append("(");

        for (int i = 0; i < a_ColumnName.length; i += 1) {
            querryBuilder.append(a_ColumnName[i]);
            querryBuilder.append(" ");
            querryBuilder.append(a_ColumnTypes[i]);
            if (i != a_ColumnName.length - 1) {
                querryBuilder.append(", ");
            }
        }

        querryBuilder.append(")");

        return querryBuilder.toString();
    }

    protected abstract String alterTable();

    protected abstract String getTableName();

    protected abstract String[] getColumnNames();

    protected abstract String[] getColumnTypes();

    /**
     * The defaults store nothing and return null; DatabaseManager calls these two methods for its
     * reads and writes.
     */
    public void addEntry(Object Object) {

    }

    public Object getEntry(Object aCriteria) {
        return null;
    }

    /**
     * The reference is cleared so a closed handle is never reused; openDatabase always fetches a
     * fresh one.
     */
    protected void closeDatabase() {
        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }

    }

    protected int delete(String a_Where, String[] a_WhereArgs) {
        openDatabase();

        // Returns the number of rows removed.
        int result = mOpenHelper.delete(getTableName(), a_Where, a_WhereArgs);

        closeDatabase();

        return result;
    }

    public int deleteAll() {
        openDatabase();

        // A null where clause removes every row of this component's table and returns how many
        // there were.
        int result = mOpenHelper.delete(getTableName(), null, null);

        closeDatabase();

        return result;
    }

    protected SharedPreferences getSharedPreferences() {
        return PreferencesManager.getSharedPreferences(mContext);
    }

    /**
     * Opening here also triggers onCreate the first time the database file is made. The result is
     * true only if getWritableDatabase returned a database.
     */
    public boolean initDatabaseComponent(Context a_Context) {
        mContext = a_Context;

        mDatabaseHelper = new SqliteDatabaseHelper(a_Context);

        openDatabase();

        boolean result = mOpenHelper != null;

        closeDatabase();

        return result;
    }

    protected abstract Object onQueryResult(int a_ResultType, Cursor a_Cursor);

    protected long insert(ContentValues a_Values) {

        openDatabase();

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        long result = mOpenHelper.insert(getTableName(), null, a_Values);

        closeDatabase();

        return result;
    }

    private void openDatabase() {
        mOpenHelper = mDatabaseHelper.getWritableDatabase();
    }

    protected Object querry(String a_Selection, String[] a_SelectionArgs, String a_GroupBy, String a_Having, String a_OrderBy, int a_ResultType) {
        return querry(getColumnNames(), a_Selection, a_SelectionArgs, a_GroupBy, a_Having, a_OrderBy, a_ResultType);
    }

    protected Object querry(String[] a_ColumnNames, String a_Selection, String[] a_SelectionArgs, String a_GroupBy, String a_Having, String a_OrderBy, int a_ResultType) {
        openDatabase();

        Cursor result = mOpenHelper.query(getTableName(), a_ColumnNames, a_Selection, a_SelectionArgs, a_GroupBy, a_Having, a_OrderBy);

        // The cursor is handed to onQueryResult before the database is closed, so subclasses must
        // read everything they need from it inside that method.
        Object resultObject = onQueryResult(a_ResultType, result);

        closeDatabase();

        return resultObject;
    }

    public Object rawQuery(String a_Query, String[] a_SelectionArgs, int a_ResultType) {
        openDatabase();

        Cursor result = mOpenHelper.rawQuery(a_Query, a_SelectionArgs);

        // As with querry, onQueryResult must consume the cursor before the database is closed.
        Object resultObject = onQueryResult(a_ResultType, result);

        closeDatabase();

        return resultObject;
    }

    public void execSQL(String a_Query)
    {
        openDatabase();

        mOpenHelper.execSQL(a_Query);

        closeDatabase();
    }

    protected int update(ContentValues a_Values, String a_Selection, String[] a_SelectionArgs) {
        openDatabase();

        int result = mOpenHelper.update(getTableName(), a_Values, a_Selection, a_SelectionArgs);

        closeDatabase();

        return result;
    }
}
