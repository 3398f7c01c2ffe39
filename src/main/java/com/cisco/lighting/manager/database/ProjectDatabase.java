package com.cisco.lighting.manager.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;

import java.util.ArrayList;

/*
 * Class holds the project Data information.
 */
public class ProjectDatabase extends AbstractDatabaseComponent {

    private static final String COLUMN_EMAIL_IDS = "email_ids";
    private static final String COLUMN_CCO_USERNAME = "cco_username";
    private static final String COLUMN_CCO_PASSWORD = "cco_password";

    private String ORDER_BY = COLUMN_LAST_ACCESS_DATE + " DESC";

    private static final int QUERY_LIST = 101;
    private static final int QUERY_OBJ = 102;

    private static final String TABLE_NAME = "project";
    private static final String COLUMN_PROJECT_NAME = "project_name";
    private static final String COLUMN_SWITCH_MAC_IDS = "switch_mac_addr";
    private static final String COLUMN_LAST_ACCESS_DATE = "last_accessed_date";

    private static final String[] PROJECTION = { BaseColumns._ID, COLUMN_PROJECT_NAME, COLUMN_EMAIL_IDS,
            COLUMN_SWITCH_MAC_IDS, COLUMN_LAST_ACCESS_DATE, COLUMN_CCO_USERNAME, COLUMN_CCO_PASSWORD };

    private static final int INDEX_PROJECT_ID = 0;
    private static final int INDEX_PROJECT_NAME = 1;
    private static final int INDEX_EMAIL_IDS = 2;
    private static final int INDEX_SWITCH_MAC_IDS = 3;
    private static final int INDEX_LAST_ACCESSED_DATE = 4;
    private static final int INDEX_CCO_USERNAME = 5;
    private static final int INDEX_CCO_PASSWORD = 6;

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String[] getColumnNames() {
        return PROJECTION;
    }

    @Override
    protected String[] getColumnTypes() {
        String[] data = { "INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };
        return data;
    }

    @Override
    protected String alterTable() {

        return "";
    }

    private Project buildProject(Cursor cursor) {
        Project report = new Project();

        String projectName = cursor.getString(INDEX_PROJECT_NAME);
        String date = cursor.getString(INDEX_LAST_ACCESSED_DATE);

        String combinedString = cursor.getString(INDEX_EMAIL_IDS);
        if (!TextUtils.isEmpty(combinedString)) {
            String[] array = combinedString.split(",");
            report.setEmailIds(array);
        } else {
            report.setEmailIds(new String[] {});
        }

        combinedString = cursor.getString(INDEX_SWITCH_MAC_IDS);
        if (!TextUtils.isEmpty(combinedString)) {
            String[] array = combinedString.split(",");
            report.setSwitchMacAddress(array);
        }
        report.setProjectId(cursor.getInt(INDEX_PROJECT_ID));
        report.setProjectName(projectName);
        report.setDate(date);
        report.setCCOUsername(cursor.getString(INDEX_CCO_USERNAME));
        report.setCCOPassword(EncriptionTool.decrypt(getSharedPreferences(), cursor.getString(INDEX_CCO_PASSWORD)));

        return report;
    }

    /*
     * on Query Call Back.
     */
    @Override
    protected Object onQueryResult(int type, Cursor cursor) {
        if (type == QUERY_LIST) {
            ArrayList<Project> reports = new ArrayList<Project>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Project report = buildProject(cursor);
                        reports.add(report);
                    } while (cursor.moveToNext());
                }

                // close the cursor
                cursor.close();
            }
            return reports;
        } else if (type == QUERY_OBJ) {
            Project report = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // only the first record is used

                    report = buildProject(cursor);

                }
                // close the cursor
                cursor.close();
            }
            return report;
        }
        return null;
    }

    /**
     * return the combined string of the passed string array. (comma separated)
     * 
     * @param inStringArray
     */
    private String getCombinedString(String[] inStringArray) {
        String combinedString = null;
        if (inStringArray != null && inStringArray.length > 0) {
            StringBuilder whereClause = new StringBuilder();
            for (String item : inStringArray) {
                whereClause.append(item);
                whereClause.append(",");
            }

            // chop
            whereClause.deleteCharAt(whereClause.lastIndexOf(","));
            combinedString = whereClause.toString();
        }
        return combinedString;
    }

    /**
     * This takes the project report as input and makes a Database entry. Only Project Name is the unique key.
     */
    @Override
    public void addEntry(Object object) {

        Project report = (Project) object;
        ContentValues values = new ContentValues();

        String str = getCombinedString(report.getEmailIds());

        values.put(COLUMN_PROJECT_NAME, report.getProjectName());
        values.put(COLUMN_EMAIL_IDS, str);
        str = getCombinedString(report.getSwitchMacAddress());

        values.put(COLUMN_SWITCH_MAC_IDS, str);
        values.put(COLUMN_LAST_ACCESS_DATE, report.getDate());

        String whereClause = COLUMN_PROJECT_NAME + "=?";
        String[] whereArgs = { report.getProjectName() };

        // we can use update here
        int result = update(values, whereClause, whereArgs);

        if (result == 0) {
            // new value.
            // Make a entry
            insert(values);
        }
    }

    /**
     * this will delete all the project in the passed list. The input project must have ID set to delete them.
     * 
     * @param projects
     */
    public void deleteProjects(ArrayList<Project> projects) {
        if (projects == null || projects.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // delete from tablename where _id in (passed project ids)
        builder.append("DELETE FROM ");
        builder.append(TABLE_NAME);
        builder.append(" WHERE ");
        builder.append(BaseColumns._ID);
        builder.append(" IN ");
        builder.append("(");
        for (Project project : projects) {
            builder.append(project.getProjectId());
            builder.append(",");
        }
        // chop last comma
        builder.deleteCharAt(builder.lastIndexOf(","));
        builder.append(");");
        execSQL(builder.toString());
    }

    public Project deleteSwitches(Project currentProject, ArrayList<Switch> delSwitches) {
        ArrayList<String> delSwitchMacArray = new ArrayList<String>();
        for (Switch sw : delSwitches) {
            delSwitchMacArray.add(sw.getSwitchMacAddress());
        }
        String[] currentSwitches = currentProject.getSwitchMacAddress();
        String[] newSwitches = new String[currentSwitches.length - delSwitches.size()];
        int i = 0;
        for (String swMac : currentSwitches) {
            if (!delSwitchMacArray.contains(swMac)) {
                newSwitches[i] = swMac;
                i++;
            }
        }
        currentProject.setSwitchMacAddress(newSwitches);
        return updateSwitchMACAddr(currentProject);
    }

    /**
     * create a project with the given project name.
     */
    public Project createProject(Project newProject) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROJECT_NAME, newProject.getProjectName());
        values.put(COLUMN_LAST_ACCESS_DATE, newProject.getDate());

        String whereClause = COLUMN_PROJECT_NAME + "=?";
        String[] whereArgs = { newProject.getProjectName() };

        // we can use update here
        int result = update(values, whereClause, whereArgs);

        if (result == 0) {
            // new value.
            // Make a entry
            insert(values);
        }

        return (Project) getEntry(newProject.getProjectName());
    }

    /**
     * updating switch mac address in the Db for given project. The mac Address array in the project is not combined
     * hence it will be combined and then updated. It will return the struct of updated project.
     * 
     * @param updateProject
     */
    public Project updateSwitchMACAddr(Project updateProject) {

        String combinedString = getCombinedString(updateProject.getSwitchMacAddress());

        ContentValues values = new ContentValues();
        values.put(COLUMN_PROJECT_NAME, updateProject.getProjectName());
        values.put(COLUMN_SWITCH_MAC_IDS, combinedString);

        String whereClause = COLUMN_PROJECT_NAME + "=?";
        String[] whereArgs = { updateProject.getProjectName() };

        // we can use update here
        int result = update(values, whereClause, whereArgs);

        if (result == 0) {
            // new value.
            // Make a entry
            insert(values);
        }

        return (Project) getEntry(updateProject.getProjectName());
    }

    /**
     * updating email ids in the Db for given project. The email id array in the project is not combined hence it
     * will be combined and then updated.
     * 
     * @param updateProject
     */
    public void updateEmailAddress(Project updateProject) {

        String combinedString = getCombinedString(updateProject.getEmailIds());

        ContentValues values = new ContentValues();
        values.put(COLUMN_PROJECT_NAME, updateProject.getProjectName());
        values.put(COLUMN_EMAIL_IDS, combinedString);

        String whereClause = COLUMN_PROJECT_NAME + "=?";
        String[] whereArgs = { updateProject.getProjectName() };

        // we can use update here
        int result = update(values, whereClause, whereArgs);

        if (result == 0) {
            // new value.
            // Make a entry
            insert(values);
        }
    }

    /**
     * update the CCO username and password.
     */
    public void updateCCOLoginDetails(Project updateProject) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_PROJECT_NAME, updateProject.getProjectName());
        if (updateProject.isCCORemember()) {
            values.put(COLUMN_CCO_USERNAME, updateProject.getCCOUsername());
            values.put(COLUMN_CCO_PASSWORD, EncriptionTool.encrypt(getSharedPreferences(), updateProject.getCCOPassword()));
        } else {
            values.put(COLUMN_CCO_USERNAME, "");
            values.put(COLUMN_CCO_PASSWORD, "");
        }

        String whereClause = COLUMN_PROJECT_NAME + "=?";
        String[] whereArgs = { updateProject.getProjectName() };

        // we can use update here
        int result = update(values, whereClause, whereArgs);

        if (result == 0) {
            // new value.
            // Make a entry
            insert(values);
        }
    }

    /**
     * if the passed object is a name string then sends PROJECT for the given name else sends list of all projects
     * ordered by last accessed date, newest first.
     * 
     */
    @Override
    public Object getEntry(Object object) {
        if (object instanceof String) {
            String whereClause = COLUMN_PROJECT_NAME + "=?";
            String[] whereArgs = { (String) object };
            return querry(whereClause, whereArgs, null, null, ORDER_BY, QUERY_OBJ);
        }
        return querry(null, null, null, null, ORDER_BY, QUERY_LIST);

    }
}
