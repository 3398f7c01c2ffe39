/*
 * Static helpers for the app's screens, with no instances. They store a first-use flag and a UI
 * mode in one private preferences file, format times and MAC addresses, and build alert dialogs.
 * They also turn device, port, cable-test (TDR), batch and temperature states into string, colour
 * or drawable resource ids. Dialog helpers funnel into createAndShowAlert, which needs an Activity
 * as the Context. The only mutable shared state is the public static deviceList and the
 * preferences file.
 */
package com.cisco.lighting.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.TDRResultItem;
import com.cisco.lighting.controller.model.TEndPoint;
import com.cisco.lighting.manager.BatchCheckUtility;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.view.AlertDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Pattern for timestamps used in file names; underscores stand in for spaces and colons.
     */
    public static final String DATE_FILE_NAME_FORMAT = "MMM_dd_yyyy_hhmmss_a";
    /**
     * The " | " separator is required by getSplitDate, which cuts the formatted text on either
     * side of the bar.
     */
    public static final String DATE_FORMAT_12HR = "MMM dd, yyyy | hh:mm a";
    /**
     * Every preference helper opens this same file in private mode, so the first-use flag and the
     * UI mode are stored side by side.
     */
    private static final String PREFS_FILE = "cdb_prefs_ui";
    private static final String FIRST_USE = "first_use";
    private static final String UI_MODE = "ui_mode";
    /**
     * Size codes read by getSwitchLargeImage; any value other than LARGE_SIZE or MEDIUM_SIZE gets
     * the small image.
     */
    public static final int LARGE_SIZE = 0;
    public static final int MEDIUM_SIZE = 1;
    public static final int SMALL_SIZE = 2;

    /**
     * The three drawable arrays below list their images in this same order, so index i in each
     * array belongs to model i here.
     */
    private static final String[] switchModels = new String[]{
            "C3560CX-8PC-S",
            "C3560CX-8PT-S",
            "C3560CX-8XPD-S",
            "C3560CX-12PC-S",
            "C3560CX-12PD-S"};

    private static final int[] largeSwitchModel = new int[]{
            R.drawable.catalyst_3560_cx_8pc_s_large,
            R.drawable.catalyst_3560_cx_8pt_s_large,
            R.drawable.catalyst_3560_cx_8xpd_s_large,
            R.drawable.catalyst_3560_cx_12pc_s_large,
            R.drawable.catalyst_3560_cx_12pd_s_large};
    private static final int[] mediumSwitchModel = new int[]{
            R.drawable.catalyst_3560_cx_8pc_s_medium,
            R.drawable.catalyst_3560_cx_8pt_s_medium,
            R.drawable.catalyst_3560_cx_8xpd_s_medium,
            R.drawable.catalyst_3560_cx_12pc_s_medium,
            R.drawable.catalyst_3560_cx_12pd_s_medium};
    private static final int[] smallSwitchModel = new int[]{
            R.drawable.catalyst_3560_cx_8pc_s_small,
            R.drawable.catalyst_3560_cx_8pt_s_small,
            R.drawable.catalyst_3560_cx_8xpd_s_small,
            R.drawable.catalyst_3560_cx_12pc_s_small,
            R.drawable.catalyst_3560_cx_12pd_s_small};

    /**
     * Static and public, so one list is shared by the whole process and callers read and change it
     * directly.
     */
    public static ArrayList<Device> deviceList = new ArrayList<>();
    /**
     * Regular expression matching any text that starts with either prefix; for example "CDB-8P-X"
     * matches, and "XCDB-8P" does not when used with String.matches.
     */
    public static final String switchModelPrefix = "(CDB-8U|CDB-8P).*";

    public static final String TERM_OF_USE = "https://www.vendor.example/web/mobile/terms.html";
    public static final String PRIVACY_POLICY = "https://www.vendor.example/web/mobile/privacy.html";

    /**
     * Method to check if app is launched for first time or not.
     */
    public static boolean isFirstUse(Context activity) {
        // The flag defaults to true when it was never written, so a fresh install reports first
        // use until setFirstUse has run.
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(FIRST_USE, true);
    }

    /**
     * Method to set app first use
     */
    public static boolean setFirstUse(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_USE, false);
        // commit writes synchronously and returns whether the value was stored, which becomes this
        // method's result.
        return editor.commit();
    }

    /**
     * Method to get selected ui mode
     */
    public static int getMode(Context activity, int defaultMode) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // The caller's defaultMode is returned until setMode has stored a value.
        return preferences.getInt(UI_MODE, defaultMode);
    }

    /**
     * Method to store selected ui mode
     */
    public static boolean setMode(Context activity, int mode) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(UI_MODE, mode);
        // Returns the synchronous commit result, false if the write failed.
        return editor.commit();
    }

    /**
     * Method to get date from milli seconds
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // the default locale makes month names follow the device language.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return formatter.format(new Date(milliSeconds));
    }

    /**
     * Method to get date and time string on two different line
     */
    public static String getSplitDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        String dateStr = formatter.format(new Date(milliSeconds));
        // Needs a format containing " | ", as DATE_FORMAT_12HR does. For "Jan 01, 2016 | 08:00 AM"
        // the bar sits at index 13, so the first part is indexes 0–11, "Jan 01, 2016", and the
        // second starts at 15, "08:00 AM", joined by a newline.
        return dateStr.substring(0, dateStr.indexOf("|") - 1) + "\n" + dateStr.substring(dateStr.indexOf("|") + 2, dateStr.length());
    }

    /**
     * Show error alert
     */
    public static void showErrorAlert(Context context, int errorMessageResourceId, int positiveButtonId, int negativeButtonId, DialogInterface.OnClickListener positiveClickListener) {
        // Passes a null layout and 0 for the neutral button, so only the caller's positive and
        // negative ids and the positive listener reach the dialog.
        Utils.createAndShowAlert(context, null, context.getString(R.string.alert_title),
                context.getString(errorMessageResourceId), positiveButtonId, negativeButtonId, 0,
                positiveClickListener, null, null);
    }

    /**
     * Show error alert
     */
    public static void showErrorAlert(Context context, int errorMessageResourceId) {
        // Message comes from a resource id; only an OK id is passed, with negative and neutral ids
        // 0 and no listener attached.
        Utils.createAndShowAlert(context, null, context.getString(R.string.alert_title),
                context.getString(errorMessageResourceId), R.string.ok_button, 0, 0, null, null, null);
    }

    /**
     * Show error alert
     */
    public static void showErrorAlert(Context context, String errorMessage) {
        // Same as the resource-id variant, but takes the message text directly.
        Utils.createAndShowAlert(context, null, context.getString(R.string.alert_title),
                errorMessage, R.string.ok_button, 0, 0, null, null, null);
    }

    /**
     * Show error alert
     */
    public static void showErrorAlert(Context context, String errorMessage, DialogInterface.OnClickListener positiveClickListener) {
        // OK-only alert whose OK button gets the caller's listener.
        Utils.createAndShowAlert(context, null, context.getString(R.string.alert_title),
                errorMessage, R.string.ok_button, 0, 0, positiveClickListener, null, null);
    }

    /**
     * Show error alert
     */
    public static void showErrorAlert(Context context, String errorMessage, int positiveButtonId, int negativeButtonId, DialogInterface.OnClickListener positiveClickListener
            , DialogInterface.OnClickListener negativeClickListener) {
        // Lets the caller pick both button labels and handle both clicks.
        Utils.createAndShowAlert(context, null, context.getString(R.string.alert_title),
                errorMessage, positiveButtonId, negativeButtonId, 0, positiveClickListener, negativeClickListener, null);
    }

    /**
     * Method to show error alert and set OK button click listener.
     */
    public static void showErrorAlert(Context context, int errorMessageResourceId, DialogInterface.OnClickListener okClickListener) {
        // Resource-id message with the caller's listener on the OK button.
        Utils.createAndShowAlert(context, null, context.getString(R.string.alert_title),
                context.getString(errorMessageResourceId), R.string.ok_button, 0, 0, okClickListener, null, null);
    }

    /**
     * Method to create and show alert with button text and button click listener.
     */
    public static void createAndShowAlert(Context context, View layout, String title, String message, int positiveButtonText, int negativeButtonText, int neutralButtonText
            , DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener, DialogInterface.OnClickListener neutralButtonClickListener) {
        try {
            // A new fragment is created on each call, and FragmentManager.add does not replace an
            // earlier fragment with the same tag, so repeated calls add one dialog each.
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment.createAlert(layout, title, message, positiveButtonText, negativeButtonText, neutralButtonText
                    , positiveButtonClickListener, negativeButtonClickListener, neutralButtonClickListener);
            // The context must be an Activity; any other Context throws ClassCastException here,
            // which the catch below logs, and no dialog appears.
            Activity activity = (Activity) context;
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            fragmentTransaction.add(dialogFragment, "AlertDialogFragment");
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, where commit would throw; the dialog may then be lost if the activity is
            // recreated.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal that nothing was shown.
            Config.debug("TAG", e.getMessage());
        }
    }

    /**
     * Method to create an alert builder with button text and button click listener.
     */
    @SuppressLint("InflateParams")
    public static AlertDialog.Builder createAlert(Context context, View layout, String title, String message, int positiveButtonText, int negativeButtonText, int neutralButtonText
            , DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener, DialogInterface.OnClickListener neutralButtonClickListener) {

        // Only builds the dialog; the caller must call show or create on the returned builder.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // set modal title
        if (title != null) {
            // Inflated with a null parent because the title view has no container yet, hence the
            // InflateParams suppression on this method.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_alert_title, null);
            TextView textView = (TextView) view.findViewById(R.id.alert_title);
            textView.setText(title);
            alert.setCustomTitle(view);
        }

        // either show custom layout view or message
        if (layout != null) {
            // A custom layout takes precedence, so message is ignored whenever layout is non-null.
            alert.setView(layout);
        } else if (message != null) {
            alert.setMessage(message);
        }

        // set positive button text and listener
        if (positiveButtonText > 0) {
            alert.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        }

        // set negative button text and listener
        if (negativeButtonText > 0) {
            alert.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        }

        // set neutral button text and listener
        if (neutralButtonText > 0) {
            alert.setNeutralButton(neutralButtonText, neutralButtonClickListener);
        }

        return alert;
    }

    /**
     * Method to get date in format Jan 01, 2016 | 08:00 AM from milliseconds
     */
    public static String getProjectDate(String date) {
        // Stays null when parsing fails, so callers must handle a null result.
        String dateStr = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(Utils.DATE_FORMAT_12HR, Locale.getDefault());
            // The input must be epoch milliseconds written as a decimal string, formatted with the
            // pattern in DATE_FORMAT_12HR.
            dateStr = dateFormat.format(new Date(Long.parseLong(date)));
        } catch (Exception ex) {
            // Non-numeric or null input makes Long.parseLong throw NumberFormatException, which is
            // logged here.
            Config.error("ERR_DISABLED", "getProjectDate", ex);
        }
        return dateStr;
    }

    /**
     * Email validation
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input counts as valid, so only non-empty text is checked against the
        // platform email pattern.
        return TextUtils.isEmpty(target) || Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Method to check if the device is 10 inch tablet or not.
     */
    public static boolean isTenInchTablet(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;
        // Pixels divided by density give dp. For example 1600×2560 px at density 2.0 is 800×1280
        // dp, and 1080×1920 px at 3.0 is 360×640 dp.
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);
        // The shorter side decides, so the result does not change with orientation: 800 dp passes,
        // 360 dp does not, and exactly 720 dp does not.
        if (smallestWidth > 720) {
            //Device is a 10" tablet
            return true;
        } else {
            //not 10 inch tablet
            return false;
        }
    }

    /**
     * Definition of constant function getErrorResource
     */
    public static int getErrorResource(String errorResource) {
        // 0 marks an unrecognised code; getErrorString uses that to fall back to the generic
        // message.
        int errorId = 0;

        // A String switch calls hashCode on its value, so the code passed in must not be null.
        switch (errorResource) {
            case "faulty":
                errorId = R.string.faulty;
                break;

            case "inactive":
                errorId = R.string.inactive;
                break;

            case "incompatible":
                errorId = R.string.incompatible;
                break;

            case "udld":
                errorId = R.string.udld;
                break;

            case "bpduguard":
                errorId = R.string.bpduguard;
                break;

            case "security-violation":
                errorId = R.string.security_violation;
                break;

            case "link-flap":
                errorId = R.string.link_flap;
                break;

            case "unicast-flood":
                errorId = R.string.unicast_flood;
                break;

            case "storm-control":
                errorId = R.string.storm_control;
                break;

            case "arp-inspection":
                errorId = R.string.arp_inspection;
                break;

            case "psecure-violation":
                errorId = R.string.psecure_violation;
                break;

            case "dhcp-rate-limit":
                errorId = R.string.dhcp_rate_limit;
                break;

            case "mac-limit":
                errorId = R.string.mac_limit;
                break;

            case "inline-power":
                errorId = R.string.inline_power;
                break;

            case "diagnostics":
                errorId = R.string.diagnostics;
                break;

            case "psp":
                errorId = R.string.psp;
                break;

            case "small-frames":
                errorId = R.string.small_frames;
                break;

            default:
                break;
        }
        return errorId;
    }

    /**
     * Method to get error string from error resource list
     */
    public static String getErrorString(Context context, EndPoint endPoint) {
        // Stays empty when the endpoint reports no errors or none map to text.
        String completeErrorStr = "";
        ArrayList<String> finalErrorIds = new ArrayList<>();
        int duplexErrorID = R.string.error_duplex_mismatch;
        int softwareErrorID = R.string.error_software_mismatch;
        ArrayList<String> errors = endPoint.getErrorList();

        if (errors != null && !errors.isEmpty()) {
            // Arrays are copied into lists only so contains can be used for membership tests.
            ArrayList<String> mParams5 = new ArrayList<>();
            Collections.addAll(mParams5, EndPoint.mParams5);

            ArrayList<String> mParams6 = new ArrayList<>();
            Collections.addAll(mParams6, EndPoint.mParams6);

            // Order of checks matters: codes in mParams5 become the duplex-mismatch text, then
            // mParams6 the software-mismatch text, and only other codes use the lookup table; a
            // code in both arrays gets the duplex text.
            for (String error : errors) {
                String errorStr;
                if (mParams5.contains(error)) {
                    errorStr = context.getString(duplexErrorID);
                } else if (mParams6.contains(error)) {
                    errorStr = context.getString(softwareErrorID);
                } else {
                    int errorRes = Utils.getErrorResource(error);
                    if (errorRes == 0) {
                        // Unknown codes are inserted as-is into the generic error format.
                        errorStr = context.getString(R.string.error_generic, error);
                    } else {
                        errorStr = context.getString(errorRes);
                    }
                }

                // add errors to final list
                if (!finalErrorIds.contains(errorStr)) {
                    finalErrorIds.add(errorStr);
                }
            }
        }

        // Only the first distinct message is returned, so the result reflects the earliest
        // mappable error in list order.
        if (!finalErrorIds.isEmpty()) {
            completeErrorStr = finalErrorIds.get(0);
        }

        return completeErrorStr;
    }

    /**
     * Method to get connection status from connected status
     */
    public static int getVendorName(int connectedStatus, boolean isUnknownEndpoint) {
        // Returns a string resource id chosen from the connection status and the unknown flag.
        int vendorName;
        switch (connectedStatus) {
            // Fault-type statuses always give the unknown label, whatever isUnknownEndpoint says.
            case Node.Status.TDR_ERROR:
            case Node.Status.ERR_DISABLED:
            case Node.Status.FAULTY:
            case Node.Status.INACTIVE:
            case Node.Status.INCOMPATIBLE:
                vendorName = R.string.vendor_unknown;
                break;

            // The flag matters only for these three statuses: unknown label when set, PoE label
            // otherwise.
            case Node.Status.WARNING:
            case Node.Status.CONNECTED:
            case Node.Status.DISABLED:
                if (isUnknownEndpoint) {
                    vendorName = R.string.vendor_unknown;
                } else {
                    vendorName = R.string.vendor_poe;
                }
                break;

            case Node.Status.NOT_CONNECTED:
                vendorName = R.string.vendor_not_connected;
                break;

            // Any unlisted status is shown the same as not connected.
            default:
                vendorName = R.string.vendor_not_connected;
                break;
        }
        return vendorName;
    }

    /**
     * Method to check if the endpoint is unknown or not.
     */
    public static boolean isEndpointUnknown(EndPoint endPoint) {
        // Either an unknown interface type or a DISABLED status makes the endpoint count as
        // unknown.
        return endPoint.getInterfaceType() == TEndPoint.ENDPOINT_TYPE_UNKNOWN || endPoint.getConnectedStatus() == Node.Status.DISABLED;
    }

    /**
     * Method to get switch model resource
     */
    public static int getSwitchLargeImage(String currentModel, int size) {

        int resource;
        // Picks the generic switch image by size: LARGE_SIZE gives large, MEDIUM_SIZE medium,
        // anything else small.
        if (size == LARGE_SIZE) {
            resource = R.drawable.switch_image_large;
        } else if (size == MEDIUM_SIZE) {
            resource = R.drawable.switch_image_medium;
        } else {
            resource = R.drawable.switch_image_small;
        }
        return resource;
    }

    /**
     * Method to set proper orientation according to device type.
     */
    public static void setScreenOrientation(Activity activity) {
        // Tablets of 720 dp and up may rotate with the sensor; all other devices are locked to
        // portrait.
        boolean isLargeLayout = isTenInchTablet(activity);
        activity.setRequestedOrientation(isLargeLayout ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Method to hide soft keyboard
     */
    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Method to get TDR status error
     */
    public static String getTdrStatusError(Context context, int connectedStatus, TDRResultItem result) {
        String status = null;
        int pairString;
        // Any local pair value other than A, B or C is labelled as pair D.
        switch (result.getLocalPair()) {
            case TDRResultItem.PAIR_A:
                pairString = R.string.pair_a;
                break;

            case TDRResultItem.PAIR_B:
                pairString = R.string.pair_b;
                break;

            case TDRResultItem.PAIR_C:
                pairString = R.string.pair_c;
                break;

            default:
                pairString = R.string.pair_d;
                break;
        }

        // -1 means no reportable error and stays so for other statuses, and for an open pair on a
        // NOT_CONNECTED port.
        int error = -1;
        switch (result.getPairStatus()) {
            case TDRResultItem.STATUS_OPEN:
                if (connectedStatus != Node.Status.NOT_CONNECTED) {
                    //Pair is open and connected status is not NOT_AVAILABLE, show OPEN error
                    error = R.string.tdr_open;
                }
                break;

            case TDRResultItem.STATUS_SHORT:
                error = R.string.tdr_short;
                break;

            case TDRResultItem.STATUS_MISMATCH:
                error = R.string.tdr_impedance;
                break;
        }

        if (error != -1) {
            // Fills the TDR error format with the error text and the pair label; otherwise null is
            // returned.
            status = context.getResources().getString(R.string.tdr_error, context.getResources().getString(error), context.getResources().getString(pairString));
        }
        return status;
    }

    /**
     * Method to get TDR error string
     */
    public static String getTDRPairError(Context context, int pair1, int pair2) {
        // Stays -1 for a value outside A–D, and getString(-1) would then throw
        // Resources.NotFoundException, so both pairs must be A–D.
        int pair1String = -1;
        switch (pair1) {
            case TDRResultItem.PAIR_A:
                pair1String = R.string.pair_a;
                break;

            case TDRResultItem.PAIR_B:
                pair1String = R.string.pair_b;
                break;

            case TDRResultItem.PAIR_C:
                pair1String = R.string.pair_c;
                break;

            case TDRResultItem.PAIR_D:
                pair1String = R.string.pair_d;
                break;
        }

        int pair2String = -1;
        switch (pair2) {
            case TDRResultItem.PAIR_A:
                pair2String = R.string.pair_a;
                break;

            case TDRResultItem.PAIR_B:
                pair2String = R.string.pair_b;
                break;

            case TDRResultItem.PAIR_C:
                pair2String = R.string.pair_c;
                break;

            case TDRResultItem.PAIR_D:
                pair2String = R.string.pair_d;
                break;
        }
        // Both pair labels are put into one format string, pair1 first.
        return context.getResources().getString(R.string.tdr_pair_error, context.getResources().getString(pair1String), context.getResources().getString(pair2String));
    }

    /**
     * Method to get proper tdr error string
     */
    public static String getTDRError(EndPoint endPoint) {
        String errorString = null;
        // Joins all TDR error lines with HTML line breaks; returns null when the list is null or
        // empty.
        ArrayList<String> errors = endPoint.getTDRError();
        if (errors != null && !errors.isEmpty()) {
            StringBuilder strBUilder = new StringBuilder();
            for (String temp : errors) {
                strBUilder.append(temp).append("<br/>");
            }
            // drop the trailing line break
            int position = strBUilder.lastIndexOf("<br/>");
            strBUilder.delete(position, strBUilder.length());
            errorString = strBUilder.toString();
        }
        return errorString;
    }

    /**
     * Method to return pair length error
     */
    public static String getTDRPairLengthError(Context context, int... pair) {
        // Drops the brackets from Arrays.toString, so pairs 3 and 5 give "[3, 5]" and then "3, 5";
        // no arguments give an empty string.
        String lengthError = Arrays.toString(pair).replaceAll("[\\[\\]]", "");

        return context.getResources().getString(R.string.tdr_pair_length_error, lengthError);
    }

    /**
     * Method to get temperature text color
     */
    public static int getTemperatureTextColor(Switch mSwitch) {
        int temperatureColor;
        // Yellow maps to amber, red to red, and every other state, unknown ones included, to
        // green.
        switch (mSwitch.getTemperatureState()) {
            case Switch.TEMP_STATE_YELLOW:
                temperatureColor = R.color.light_amber_bg;
                break;

            case Switch.TEMP_STATE_RED:
                temperatureColor = R.color.light_red_bg;
                break;

            default:
                temperatureColor = R.color.light_green_bg;
                break;
        }
        return temperatureColor;
    }

    /**
     * Method to get temperature text string
     */
    public static String getSwitchTemperature(Switch mSwitch, Context context) {
        long temperatureC;

        try {
            // The reading must be a whole-number Celsius string; null, non-numeric or decimal text
            // such as "25.5" fails and is shown as 0.
            temperatureC = Long.parseLong(mSwitch.getCurrentTemperature());
        } catch (Exception e) {
            temperatureC = 0;
            Config.debug("TAG", e.getMessage());
        }
        // Integer arithmetic truncates toward zero: 25 gives 225/5=45, so 77; 37 gives 333/5=66,
        // so 98; -1 gives -9/5=-1, so 31; a failed parse gives 32.
        long temperatureF = (32 + ((9 * temperatureC) / 5));
        return context.getString(R.string.switch_temperature_text, String.valueOf(temperatureC), String.valueOf(temperatureF));
    }

    /**
     * Method to check if request can be launched over bluetooth or not.
     */
    public static MessageStatus canLaunchRequestOverBT(Context context) {
        // Below API 23 an active WiFi connection, then 3G, returns its own status before Bluetooth
        // is checked; from API 23 on, only Bluetooth decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (UtilityManager.isWiFiNetworkAvailable(context)) {
                return MessageStatus.STATUS_BT_WIFI_ENABLE;
            } else if (UtilityManager.is3gNetworkAvailable(context)) {
                return MessageStatus.STATUS_BT_3G_ENABLE;
            }
        }

        //check bluetooth network status and process request accordingly
        return UtilityManager.isBluetoothEnabled() ? MessageStatus.STATUS_OK : MessageStatus.STATUS_NETWORK_NOT_AVAILABLE;
    }

    /**
     * Method to convert mac address from 0011.2233.4455 to 00:11:22:33:44:55
     */
    public static String formatMacAddress(String macAddress) {
        // Null or empty input yields an empty string.
        if (macAddress == null || TextUtils.isEmpty(macAddress)) {
            return "";
        }

        //if mac address does not contain . then not need to process it
        if (!macAddress.contains(".")) {
            // Text without dots, such as an address already in colon form, is returned unchanged.
            return macAddress;
        }

        //remove . from mac address
        macAddress = macAddress.replace(".", "");

        //format mac address and add : after every two alphabets
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < macAddress.length(); i++) {
            builder.append(macAddress.charAt(i));

            // A colon follows each odd index except the last: "0011.2233.4455" becomes
            // "001122334455" (12 chars), and colons after indexes 1, 3, 5, 7 and 9 give
            // 00:11:22:33:44:55.
            if (i % 2 != 0 && i < macAddress.length() - 1) {
                builder.append(":");
            }
        }
        return builder.toString();
    }

    /**
     * Method to return proper string according to last BatchFileStatus
     */
    public static int getBatchErrorTextResource(BatchCheckUtility.Status status) {
        // -1 is returned for any other status, so callers must check before using it as a resource
        // id.
        int errorStringRes = -1;
        switch (status) {
            case COMPLETE_PAIRING_FAILED:
                errorStringRes = R.string.batch_error_pairing;
                break;

            case COMPLETE_CONNECTION_FAILED:
                errorStringRes = R.string.batch_error_connection;
                break;

            case COMPLETE_ERROR:
                errorStringRes = R.string.batch_error_endpoint;
                break;
        }
        return errorStringRes;
    }

    /**
     * Method to get string res according to endpoint type
     */
    public static int getEndpointTypeResource(int endpointType) {
        // -1 marks an endpoint type with no label; callers must check before passing it to
        // getString.
        int resource;
        switch (endpointType) {
            case TEndPoint.ENDPOINT_TYPE_IP_PHONE:
                resource = R.string.device_type_ip;
                break;

            case TEndPoint.ENDPOINT_TYPE_LIGHT:
                resource = R.string.device_type_light;
                break;

            case TEndPoint.ENDPOINT_TYPE_ACCESS_POINT:
                resource = R.string.device_type_ap;
                break;

            case TEndPoint.ENDPOINT_TYPE_SENSOR:
                resource = R.string.device_type_sensor;
                break;

            case TEndPoint.ENDPOINT_TYPE_CAMERA:
                resource = R.string.device_type_camera;
                break;

            case TEndPoint.ENDPOINT_TYPE_WALL_SWITCH:
                resource = R.string.device_type_switch;
                break;

            case TEndPoint.ENDPOINT_TYPE_POE:
                resource = R.string.device_type_poe;
                break;

            default:
                resource = -1;
                break;
        }
        return resource;
    }

    /**
     * Method to get list empty status
     */
    public static boolean isEmpty(String[] array) {
        // Null and zero-length arrays both count as empty.
        return array == null || array.length == 0;
    }

    /**
     * Method to check if location is enable or not , this is for android marshmallow and above.
     */
    public static boolean isLocationEnable(Context context) {
        boolean isEnable = true;
        // Before API 23 this always returns true; from API 23 on it needs at least one enabled
        // location provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, so a null or empty list means
            // location is off.
            List<String> providers = manager.getProviders(true);
            if (providers == null || providers.isEmpty()) {
                isEnable = false;
            }
        }
        return isEnable;
    }
}
