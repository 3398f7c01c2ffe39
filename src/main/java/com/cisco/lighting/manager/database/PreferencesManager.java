package com.cisco.lighting.manager.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.CCOUser;
import com.cisco.lighting.controller.model.Switch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Class holds methods to save and obtain different application preferences from the shared preferences.
 */
public class PreferencesManager {
    /* preference db name */
    private static final String PREFS_DB_FILE = "lightning_pref_db";
    /* template first save preference key */
    private static final String PREFS_TEMPLATE_FIRST_USE = "template_first_use";
    /* email id saved to preference */
    private static final String PREFS_EMAIL = "prefs_email";
    private static final String PREFS_EMAIL_SIZE = "array_size";
    /* username and password saved to preference */
    private static final String PREFS_USER = "user";
    private static final String PREFS_PWD = "pwd";
    /* credential for switch access saved to preference */
    private static final String PREFS_CREDENTIALS = "prefs_credentials";
    /*
     * switch credential json params
     */
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_ENABLE_PASSWORD = "enablepassword";

    /* flag for credential. */
    private static final String DEFAULT_USER = "defaultUser";

    /* holds the LED_Status save on pref key */
    private static final String LED_STATUS = "ledStatus";

    /**
     * Whether the templates are loaded for the first time.
     */
    public static boolean isLoadingTemplateFirstTime(Context context) {

        return getSharedPreferences(context).getBoolean(PREFS_TEMPLATE_FIRST_USE, true);
    }

    /**
     * Load the Switch credentials from the shared preference
     * 
     * @param sw
     */
    public static void loadCredentials(Context context, Switch sw) {
        SharedPreferences preference = getSharedPreferences(context);
        String prefKey = PREFS_CREDENTIALS;
        String user = preference.getString(prefKey, null);

        if (TextUtils.isEmpty(user)) {
            // first time
            // which means assume it is default user
            sw.setUserName("cisco");
            sw.setPassword("cisco");
            sw.setEnablePassword("cisco");

            saveCredentials(context, sw.getUserName(), sw.getPassword(), sw.getEnablePassword());
        } else {

            try {
                JSONObject jsonObj = new JSONObject(user);
                sw.setUserName(EncriptionTool.decrypt(preference, jsonObj.getString(PARAM_USERNAME)));
                sw.setPassword(EncriptionTool.decrypt(preference, jsonObj.getString(PARAM_PASSWORD)));
                sw.setEnablePassword(EncriptionTool.decrypt(preference, jsonObj.getString(PARAM_ENABLE_PASSWORD)));
            } catch (Exception e) {
                Config.error("", "exception in load credentials", e);
            }

        }
    }

    /**
     * Saving Switch credentials
     * 
     * @param username
     * @param password
     * @param enablePswd
     */
    public static void saveCredentials(Context context, String username, String password, String enablePswd) {

        String prefKey = PREFS_CREDENTIALS;
        JSONObject object = new JSONObject();
        try {
            SharedPreferences preference = getSharedPreferences(context);
            object.put(PARAM_USERNAME, EncriptionTool.encrypt(preference, username));
            object.put(PARAM_PASSWORD, EncriptionTool.encrypt(preference, password));
            object.put(PARAM_ENABLE_PASSWORD, EncriptionTool.encrypt(preference, enablePswd));

            preference.edit().putString(prefKey, object.toString()).apply();
        } catch (JSONException e) {
            Config.error("", "exception in saveCredentials ", e);
        }
        Set<String> set = new HashSet<String>();
        set.add(username);
        set.add(password);
        set.add(enablePswd);

    }

    /**
     * Overwriting preference
     */
    public static void setLoadingTemplateFirstTime(Context context, boolean flag) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFS_TEMPLATE_FIRST_USE, flag);
        editor.apply();
    }

    /**
     * Return the Shared Preference memory
     * 
     * @param context
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_DB_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Save the email configuration.
     * 
     * @param context
     * @param emails
     */
    public static void saveEmailConfiguration(Context context, ArrayList<String> emails) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(PREFS_EMAIL_SIZE, emails.size());
        for (int i = 0; i < emails.size(); i++) {
            editor.putString(PREFS_EMAIL + i, emails.get(i));
        }

        editor.apply();
    }

    /**
     * list of emails obtained from shared preference.
     * 
     * @param context
     */
    public static List<String> getEmail(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        int sizeOfArray = pref.getInt(PREFS_EMAIL_SIZE, 0);
        List<String> emails = new ArrayList<String>();
        for (int i = 0; i < sizeOfArray; i++) {
            String email = pref.getString(PREFS_EMAIL + i, null);
            emails.add(email);
        }
        return emails;
    }

    /**
     * Saving CCO credential to shared preference.
     * 
     * @param context
     * @param username
     * @param password
     */
    public static void saveCCOCredentials(Context context, String username, String password) {
        SharedPreferences preference = getSharedPreferences(context);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString(PREFS_USER, EncriptionTool.encrypt(preference, username));
        edit.putString(PREFS_PWD, EncriptionTool.encrypt(preference, password));
        edit.apply();
    }

    /**
     * CCO credential from shared preference.
     * 
     * @param context
     */
    public static CCOUser getCCOCredentials(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        CCOUser user = new CCOUser();
        String holder = pref.getString(PREFS_USER, "");
        holder = EncriptionTool.decrypt(pref, holder);
        user.setUsername(holder);
        holder = pref.getString(PREFS_PWD, "");
        holder = EncriptionTool.decrypt(pref, holder);
        user.setPassword(holder);
        return user;
    }

    /**
     * Set whether it is the default user.
     * 
     * @param context
     * @param flag
     */
    public static void setIsDefaultUser(Context context, boolean flag) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(DEFAULT_USER, flag);

        editor.apply();

    }

    /**
     * Whether it is the default user.
     * 
     * @param context
     */
    public static boolean getIsDefaultUser(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return pref.getBoolean(DEFAULT_USER, true);
    }

    /**
     * Saves the LED status.
     * 
     * @param context
     * @param flag
     */
    public static void setLEDStatus(Context context, boolean flag) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(LED_STATUS, flag);

        editor.apply();
    }

    /**
     * LED status obtained from the shared preference.
     */
    public static boolean getLEDStatus(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return pref.getBoolean(LED_STATUS, false);
    }

}
