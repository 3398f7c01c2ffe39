package com.cisco.lighting.day_n.manager.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Manages Preferences Database of the Day-N APP.
 */

public class NPreferencesManager {
    /**
     * Name for Preference Database.
     */
    private static final String PREFS_DB_FILE = "day_n_pref_db";

    /**
     * Preference Key for Emails.
     */
    private static final String PREFS_EMAILS = "prefs_emails_n";

    /**
     * Preference Key for Project.
     */
    private static final String PREFS_PROJECT = "prefs_project";

    /**
     * Returns the Shared Preference of the NPreferencesManager Class.
     *
     * @param a_Context the context
     * @return the return value
     */
    public static SharedPreferences getSharedPreferences(final Context a_Context) {
        return a_Context.getSharedPreferences(PREFS_DB_FILE, Context.MODE_PRIVATE);
    }


    /**
     * put in project name.
     *
     * @param a_Context Context
     * @param a_Project  Project Name
     */
    public static void saveProject(final Context a_Context, final String a_Project) {
        SharedPreferences pref = getSharedPreferences(a_Context);
        pref.edit().putString(PREFS_PROJECT, a_Project).commit();
    }

    /**
     * get in project name.
     *
     * @param a_Context Context
     * @return project name
     */
    public static String getProject(final Context a_Context) {
        SharedPreferences pref = getSharedPreferences(a_Context);
        return pref.getString(PREFS_PROJECT, null);
    }

    /**
     * put in all emails.
     *
     * @param a_Context Context
     * @param a_List                ArrayList
     */
    public static void saveEmails(final Context a_Context, final ArrayList<String> a_List) {
        SharedPreferences pref = getSharedPreferences(a_Context);

        Set<String> emailSet = new HashSet<>(a_List);
        pref.edit().putStringSet(PREFS_EMAILS, emailSet).commit();
    }

    /**
     * get in all emails.
     *
     * @param a_Context Context
     * @return list of emails
     */
    public static ArrayList<String> getEmails(final Context a_Context) {
        SharedPreferences pref = getSharedPreferences(a_Context);
        Set<String> emailSet = new HashSet<>();
        emailSet = pref.getStringSet(PREFS_EMAILS, emailSet);

        return new ArrayList<>(emailSet);
    }


}
