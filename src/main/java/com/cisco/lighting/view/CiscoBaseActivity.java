/*
 * Shared base for the app's activities. It sends each request through the shared message
 * controller and turns each reply into either a subclass callback or an error dialog. A send first
 * checks the permissions the controller lists for the message type; if some are missing, they are
 * requested and the request is parked in a static pending record, then replayed from the
 * permission callback with the check switched off. While a request runs, at most one progress
 * dialog is shown, and the one receiver hides it and unregisters itself for that type when the
 * reply comes. It also handles home-button navigation, the disconnect and project-exit
 * confirmations, and restarting at the splash screen when the locale changes.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.IMessageController;
import com.cisco.lighting.controller.MessageController;
import com.cisco.lighting.controller.MessageReceiver;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.manager.UtilityManager;
import com.cisco.lighting.manager.usb.USBManager;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * This {@link Activity} contains the common methods used by all the
 * activities. All the activities extends this base activity class.
 *
 */
public abstract class CiscoBaseActivity extends Activity {
    /**
     * Starts false and becomes true the first time the activity is paused, so it stays false only
     * until the screen has been left once.
     */
    protected boolean isRefreshed = false;
    /**
     * Set to this in onCreate and returned by getInstance; null before onCreate runs.
     */
    public CiscoBaseActivity ciscoBaseActivity;
    public static final String PARAM_IN_OBJECT = "param_in_object";
    public static final String PARAM_IS_FROM_PROJECT = "param_from_project";
    public static final String HELP_SUBMENU_SELECTION = "help_submenu_item";
    private static final String TAG = "CiscoBaseActivity - ";
    /**
     * Assigned in onCreate; every send, permission lookup and receiver registration here goes
     * through it, so none of them may run before onCreate.
     */
    protected IMessageController mMessageController;
    /**
     * Non-null only between showProgress and hideProgress; showProgress treats null as the sign
     * that no dialog exists yet.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Tracks the options menu between onMenuOpened and onOptionsMenuClosed, so onSaveInstanceState
     * can clear and close a menu that is still open.
     */
    private Menu mCurrentMenu;
    /**
     * Locale captured at creation; onConfigurationChanged compares the new locale against it to
     * decide whether to restart at the splash screen.
     */
    private Locale mCurrentLocale;
    /**
     * Set by enableHomeButton; until then it is null, which onHomeButtonClicked handles the same
     * as ANDROID_DEFAULT.
     */
    private HomeButtonState homeButtonState;
    final static int REQUEST_ENABLE_BT = 1000;
    final static int REQUEST_WIFI_ENABLE = 1001;
    /**
     * Static, so one parked request is shared by every instance of every subclass. A send that
     * needs permissions stores its request here, a send that goes out directly clears it, and
     * onRequestPermissionsResult replays whatever it holds.
     */
    private static MessageInfo _pendingInfo;

    /**
     * Chooses where the home button leads when the fragment back stack is empty.
     */
    protected enum HomeButtonState {
        GO_TO_DEVICE_LIST, GO_TO_SWITCH_DETAILS, ANDROID_DEFAULT
    }

    /**
     * One receiver registered for each type sent through sendMessage; it moves replies from the
     * controller into this activity's hooks.
     */
    private MessageReceiver mReceiver = new MessageReceiver() {

        @Override
        public Context getContext() {
            return CiscoBaseActivity.this;
        }

        @Override
        public void onMessageReceived(MessageType type, NetworkType networkType, MessageStatus status, Object message) {
            // Any final reply ends the wait, so the spinner is hidden and this type's registration
            // is removed before dispatching; the next send of the same type registers again.
            CiscoBaseActivity.this.hideProgress();
            mMessageController.unregisterContentReceiver(type);
            // Dispatches only when the subclass has no fragment or its fragment is still attached;
            // a reply for a detached fragment is dropped after the cleanup above.
            if (getAppFragment() == null || getAppFragment().getActivity() != null) {
                // Only STATUS_OK reaches the subclass result hook; every other status goes to
                // onMessageFailed, which chooses an error dialog.
                if (status == MessageStatus.STATUS_OK) {
                    CiscoBaseActivity.this.onMessageReceived(type, message);
                } else {
                    onMessageFailed(type, networkType, status, message);
                }
            }
        }

        @Override
        public void onProgressReceived(MessageType type, Object progress) {
            // Progress updates leave both the dialog and the registration in place.
            CiscoBaseActivity.this.onProgressReceived(type, progress);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        isRefreshed = true;
    }

    public CiscoBaseActivity getInstance() {
        return ciscoBaseActivity;
    }

    /**
     * Subclasses that host a fragment override this; the default null means replies are always
     * dispatched.
     */
    public Fragment getAppFragment() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Any options menu still open is cleared, closed and forgotten before the instance state
        // is saved.
        if (mCurrentMenu != null) {
            mCurrentMenu.clear();
            mCurrentMenu.close();
            mCurrentMenu = null;
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Context used for the progress dialog and every alert built in this class.
     */
    protected abstract Activity getActivity();

    /**
     * Hook for the alert dialog button click of a failed network call.
     * Does nothing by default.
     *
     * @param messageType
     * @param dialog
     * @param id
     */
    protected void onPressedErrorDialog(MessageStatus messageType, DialogInterface dialog, int id) {

    }

    /**
     * Acts only when passed true, which onCreate does; it installs a thread policy with every
     * StrictMode check permitted.
     */
    private void strictModeEnable(boolean isEnable) {
        if (isEnable) {

            // Setting a thread policy that permits everything
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * This override menu changed is handle to update the menu dynamically
     *
     * @param featureId
     * @param menu
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        mCurrentMenu = menu;
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        mCurrentMenu = null;
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Method to display the progress bar with text specified by message type
     *
     * @param messageType
     */
    protected void showProgress(MessageType messageType) {
        // Only the first call creates a dialog; while one exists, later calls keep it and its
        // text, so the message reflects the first type shown.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Text comes from getProgressResource, so a subclass can override the mapping for each
            // type.
            mProgressDialog.setMessage(getResources().getString(getProgressResource(messageType)));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor an outside touch dismisses it; only hideProgress removes
            // it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * This method return the appropriate text string according to the messageType used as the progress text.
     *
     * @param messageType
     * @return int
     */
    protected int getProgressResource(MessageType messageType) {
        int resourceId;
        // Maps a message type to a progress string. For example, TYPE_CONNECT_NETWORK with
        // Bluetooth as the default network gives the pairing text, while any other default network
        // gives the connect text; types not listed fall back to the generic loading text.
        switch (messageType) {
            case TYPE_CONNECT_NETWORK:
                // Reads the controller's current default network, not the network this particular
                // request was sent on.
                if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_BLUETOOTH)
                    resourceId = R.string.pair_progress_text;
                else
                    resourceId = R.string.connect_progress_text;
                break;
            case TYPE_DISCOVER_SWITCH:
                resourceId = R.string.connect_progress_text;
                break;
            case TYPE_GET_SWITCH_CONFIG:
                resourceId = R.string.login_wait;
                break;
            case TYPE_TDR_CHECK:
                resourceId = R.string.tdr_loader;
                break;
            case TYPE_ENABLE_SCP:
                resourceId = R.string.preparing_file_transfer;
                break;
            case TYPE_SEND_FILE_VIA_SCP:
                resourceId = R.string.preparing_file_transfer;
                break;
            case TYPE_APPLY_CONFIG_FILE:
                resourceId = R.string.applying_config;
                break;
            case TYPE_APPLY_TEMPLATE:
                resourceId = R.string.applying_config;
                break;
            case TYPE_AUTH_PRINTER:
                resourceId = R.string.check_internet;
                break;
            default:
                resourceId = R.string.loading;
                break;
        }

        return resourceId;
    }

    /**
     * Method to remove the displaying progress bar
     */
    protected void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        // Reset even when the dialog was not showing, so the next showProgress always builds a new
        // dialog.
        mProgressDialog = null;
    }

    /**
     * Default failure path with no caller-supplied button listener, so the overload below chooses
     * one for each status where it has a default.
     */
    protected void onMessageFailed(MessageType type, NetworkType networkType, MessageStatus status, Object errorMessage) {
        onMessageFailed(type, networkType, status, errorMessage, null);
    }

    protected void onMessageFailed(MessageType type, final NetworkType networkType, MessageStatus status, Object errorMessage, DialogInterface.OnClickListener buttonClickListener) {
        Config.debug(TAG, "onMessageFailed type: " + type + ", status: " + status + ", error: " + errorMessage);
        int errorRes;
        // Maps the status to an error string and, for some statuses, to a default button action
        // that is used only when the caller passed no listener. For example,
        // STATUS_COMMUNICATION_ERROR over USB gives the baud-rate text, and over any other network
        // the generic communication text.
        switch (status) {
            case STATUS_NETWORK_NOT_AVAILABLE:
                if (networkType == NetworkType.NETWORK_USB) {
                    errorRes = R.string.error_network_usb;
                } else {
                    errorRes = R.string.error_network;
                }
                break;
            case STATUS_COMMUNICATION_ERROR:
                if (networkType == NetworkType.NETWORK_USB) {
                    errorRes = R.string.error_in_baud_rate;
                } else {
                    errorRes = R.string.error_communication;
                }
                break;
            case STATUS_SSL_ERROR:
            case STATUS_PARSING_ERROR:
                errorRes = R.string.error_not_reachable;
                // The default OK action leaves the screen: finish() when on NETWORK_WIFI_CCO,
                // otherwise a return to the device list.
                if (buttonClickListener == null) {
                    buttonClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (networkType == NetworkType.NETWORK_WIFI_CCO) {
                                finish();
                            } else
                                gotoHomeScreen();
                        }
                    };
                }
                break;

            case STATUS_AUTH_FAILED:
                errorRes = R.string.error_authentication;
                break;

            case STATUS_DEVICE_NOT_AVAILABLE:
                errorRes = R.string.error_device_not_available_bt;
                break;

            case STATUS_BT_PAIR_FAILED_UNKNOWN:
                errorRes = R.string.error_bt_pair_failed_unknown;
                break;

            case STATUS_BT_CONNECT_FAILED:
                errorRes = R.string.error_bt_connect_failed;
                break;

            case STATUS_BT_CONNECT_API_FAILED:
                errorRes = R.string.error_bt_connect_failed_api;
                break;

            case STATUS_BT_PAIR_FAILED:
                errorRes = R.string.error_bt_pair_failed;
                break;

            case STATUS_LOCATION_DISABLED:
                errorRes = R.string.error_printer_failed_location_off;
                break;

            case STATUS_PRINTER_FAILED:
                errorRes = R.string.error_printer_failed;
                break;

            case STATUS_PRINTER_FAILED_UNKNOWN_REASON:
                errorRes = R.string.error_printer_failed_unknown;
                break;

            case STATUS_BT_WIFI_ENABLE:
                errorRes = R.string.error_turn_off_3g;

                // Both radio-conflict statuses return to the device list once the dialog is
                // dismissed.
                if (buttonClickListener == null) {
                    buttonClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gotoHomeScreen();
                        }
                    };
                }
                break;

            case STATUS_BT_3G_ENABLE:
                errorRes = R.string.error_turn_off_wifi;

                if (buttonClickListener == null) {
                    buttonClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gotoHomeScreen();
                        }
                    };
                }
                break;

            case STATUS_WIFI_CONNECT_FAILED:
                errorRes = R.string.error_wifi_pair_failed;

                // Opens the system Settings screen after dismissal, so the Wi-Fi connection can be
                // changed there.
                if (buttonClickListener == null) {
                    buttonClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    };
                }
                break;

            // Any status not listed above shows the generic unknown-error text.
            default:
                errorRes = R.string.error_unknown;
                break;
        }
        // For statuses without a default action, the listener is still null here unless the caller
        // supplied one.
        Utils.showErrorAlert(getActivity(), errorRes, buttonClickListener);
    }

    /**
     * By default a progress update is handled exactly like a final result; override to tell the
     * two apart.
     */
    protected void onProgressReceived(MessageType type, Object message) {
        onMessageReceived(type, message);
    }

    protected abstract void onMessageReceived(MessageType type, Object message);

    /**
     * The task sends the message at once in onPreExecute on the main thread. It then checks
     * network and internet reachability in the background and shows the send_email alert if either
     * check fails.
     */
    protected void sendReportMailMessage(MessageType type, Object data) {
        AsyncNetworkConnectTask mReportMailTask = new AsyncNetworkConnectTask(type, data);
        mReportMailTask.execute();
    }

    /**
     * Overload chain: each shorter form fills in the controller's default network, null data or
     * progress shown, and all of them end at the five-argument form with the permission check on.
     */
    protected void sendMessage(MessageType type) {
        sendMessage(type, mMessageController.getDefaultNetworkType());
    }

    protected void sendMessage(MessageType type, NetworkType networkType) {
        sendMessage(type, networkType, null, true);
    }

    protected void sendMessage(MessageType type, Object messageData) {
        sendMessage(type, mMessageController.getDefaultNetworkType(), messageData, true);
    }

    protected void sendMessage(MessageType type, boolean showProgress) {
        sendMessage(type, mMessageController.getDefaultNetworkType(), showProgress);
    }

    protected void sendMessage(MessageType type, NetworkType networkType, boolean showProgress) {
        sendMessage(type, networkType, null, showProgress);
    }

    protected void sendMessage(MessageType type, Object messageData, boolean showProgress) {
        sendMessage(type, mMessageController.getDefaultNetworkType(), messageData, showProgress);
    }

    /**
     * Calls the message controller api to send the message to server. It also displays the progress
     * bar if needed. It also checks for required permissions
     *
     * @param type
     * @param networkType
     * @param messageData
     * @param showProgress
     */
    public void sendMessage(MessageType type, NetworkType networkType, Object messageData, boolean showProgress) {
        sendMessage(type, networkType, messageData, showProgress, true);
    }

    /**
     * Calls the message controller api to send the message to server. It also displays the progress
     * bar if needed. It also checks for required permissions
     *
     * @param type
     * @param networkType
     * @param messageData
     * @param showProgress
     * @param doPermissionCheck
     */
    public void sendMessage(MessageType type, NetworkType networkType, Object messageData, boolean showProgress, boolean doPermissionCheck) {
        // Sends straight away when the check is skipped or the controller lists no permissions for
        // the type; otherwise the permission list is fetched again in the else branch.
        if (!doPermissionCheck || Utils.isEmpty(mMessageController.getRequiredPermissions(type)))  //No permission required
        {
            if (showProgress)
                showProgress(type);
            // Clears any parked request, so a replay that arrives here with the check off uses up
            // the stored request.
            _pendingInfo = null;
            // Registered before the send, so the reply for this type is delivered to mReceiver.
            mMessageController.registerContentReceiver(type, mReceiver);
            mMessageController.sendMessage(type, networkType, messageData);
        } else {
            String[] mPermissionList = mMessageController.getRequiredPermissions(type);
            //Saved to local variable for using later
            _pendingInfo = new MessageInfo();
            _pendingInfo.messageData = messageData;
            _pendingInfo.messageType = type;
            _pendingInfo.networkType = networkType;
            _pendingInfo.showProgress = showProgress;

            // The message type's ordinal is used as the permission request code.
            checkPermission(this, mPermissionList, type.ordinal());
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ciscoBaseActivity = this;
        mCurrentLocale = getResources().getConfiguration().locale;
        // Obtained from a static accessor rather than created for each activity.
        mMessageController = MessageController.getMessageController();
        Utils.setScreenOrientation(this);
        // Installs the permit-all StrictMode thread policy each time an activity of this kind is
        // created.
        strictModeEnable(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A locale different from the creation-time one, compared with equals, restarts from
        // SplashActivity and finishes this activity; any other configuration change is handled
        // only by super.
        if (!newConfig.locale.equals(mCurrentLocale)) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } 
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing. The receiver reference is then dropped, but
        // registrations the controller already holds are not removed here.
        hideProgress();
        mReceiver = null;
    }

    /**
     * According to Home Button state onBackPressed called based on Enum values
     *
     * @param item
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        // Only the action-bar home item is handled here, and it always reports handled; every
        // other item goes to the framework.
        if (item.getItemId() == android.R.id.home) {
            onHomeButtonClicked();
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This method will be called to perform the intended action for
     * home button click. i.e. pop the backstack if there are any entries or
     * perform action as per the selected {@link HomeButtonState}.
     * Otherwise it falls back to {@link Activity#onBackPressed()}.
     */
    protected void onHomeButtonClicked() {
        // An entry on the fragment back stack takes priority over homeButtonState; with an empty
        // stack, null or ANDROID_DEFAULT falls back to the platform back behaviour.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            if (homeButtonState == HomeButtonState.GO_TO_DEVICE_LIST) {
                gotoHomeScreen();
            } else if (homeButtonState == HomeButtonState.GO_TO_SWITCH_DETAILS) {
                gotoSwitchListScreen();
            } else
                super.onBackPressed();
        }
    }

    /**
     * goto HomeScreen method redirect to Device list.
     * from the Activity.
     */
    protected void gotoHomeScreen() {
        Intent switchDetailsIntent = new Intent(CiscoBaseActivity.this, DeviceListActivity.class);
        // CLEAR_TOP removes the activities above an existing DeviceListActivity in the task, and
        // this activity also finishes itself.
        switchDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(switchDetailsIntent);
        finish();
    }

    /**
     * goto switch details method redirect to switch details page.
     * from the Activity.
     */
    protected void gotoSwitchListScreen() {
        Intent switchDetailsIntent = new Intent(CiscoBaseActivity.this, SwitchInfoActivity.class);
        switchDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(switchDetailsIntent);
        finish();
    }

    /**
     * This method will be used to connect the USB device automatically without user performing any action.
     */
    protected void checkUsbDeviceConnection() {
        // Auto-connects only when USB is the default network and USBManager allows it; the request
        // then goes out without a progress dialog.
        if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
            if (USBManager.shouldTryToAutoConnectToDevice(this))
                sendUsbConnectRequest();
        }
    }

    /**
     * Asks for confirmation with a yes/no alert showing the given message; one listener handles
     * both buttons.
     */
    protected void disconnectSwitch(String message, final boolean isAppExit, DialogInterface.OnClickListener dialogClickListener) {

        //Setting Default Listener
        if (dialogClickListener == null) {
            dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes registers a one-off receiver, sends the disconnect and shows progress.
                    // On any reply status it hides the progress, unregisters, and then either
                    // finishes (isAppExit) or returns to the device list. No only dismisses the
                    // dialog.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            MessageReceiver receiver = new MessageReceiver() {

                                @Override
                                public Context getContext() {
                                    return CiscoBaseActivity.this;
                                }

                                @Override
                                public void onMessageReceived(MessageType type, NetworkType networkType, MessageStatus status, Object message) {
                                    hideProgress();
                                    mMessageController.unregisterContentReceiver(type);
                                    if (isAppExit) {
                                        finish();
                                    } else {
                                        gotoHomeScreen();
                                    }
                                }

                                @Override
                                public void onProgressReceived(MessageType type, Object progress) {

                                }
                            };
                            mMessageController.registerContentReceiver(MessageType.TYPE_DISCONNECT_NETWORK, receiver);
                            // Sent directly to the controller rather than through sendMessage, so
                            // no permission check runs and mReceiver is not involved.
                            mMessageController.sendMessage(MessageType.TYPE_DISCONNECT_NETWORK);
                            showProgress(MessageType.TYPE_DISCONNECT_NETWORK);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
        }

        Utils.createAndShowAlert(CiscoBaseActivity.this, null,
                getString(R.string.alert_title), message, R.string.yes_button, R.string.no_button, 0,
                dialogClickListener, dialogClickListener, null);
    }

    /**
     * Disconnects without asking; whatever the reply status, it ends at the device list.
     */
    protected void disconnectSwitch() {
        MessageReceiver receiver = new MessageReceiver() {

            @Override
            public Context getContext() {
                return CiscoBaseActivity.this;
            }

            @Override
            public void onMessageReceived(MessageType type, NetworkType networkType, MessageStatus status,
                                          Object message) {
                hideProgress();
                mMessageController.unregisterContentReceiver(type);
                gotoHomeScreen();
            }

            @Override
            public void onProgressReceived(MessageType type, Object progress) {

            }
        };
        mMessageController.registerContentReceiver(MessageType.TYPE_DISCONNECT_NETWORK, receiver);
        mMessageController.sendMessage(MessageType.TYPE_DISCONNECT_NETWORK);
        showProgress(MessageType.TYPE_DISCONNECT_NETWORK);
    }

    /**
     * Confirms leaving the connected project, whose name appears in the message, so
     * getConnectedProject must return a project here.
     */
    protected void exitProject(DialogInterface.OnClickListener listener) {
        if (listener == null) {
            listener = new ProjectExitDialogListener();
        }
        String message = getString(R.string.project_exit_msg,
                mMessageController.getConnectedProject().getProjectName());
        Utils.createAndShowAlert(CiscoBaseActivity.this, null,
                getString(R.string.title_exit_project), message, R.string.yes_button,
                R.string.no_button, 0, listener, listener, null);
    }

    /**
     * Enables the action bar home button and stores the given home button state.
     */
    protected void enableHomeButton(HomeButtonState homeButtonState) {
        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The state is stored even when there is no action bar.
        this.homeButtonState = homeButtonState;
    }

    /**
     * Method to resign the default action bar home button.
     */
    protected void disableHomeButton() {
        // Leaves homeButtonState unchanged.
        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Method to simulate request of connecting to USB device.
     */
    public void sendUsbConnectRequest() {
        // Goes through the normal send path, so the permission check still applies; progress is
        // not shown.
        Device tempDevice = new Device(Device.DEVICE_TYPE_USB); // Temporary device for the USB connect request
        sendMessage(MessageType.TYPE_CONNECT_NETWORK, tempDevice, false);
    }

    /**
     * Callback method
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denial cancels the replay, while an empty grantResults counts as allowed. The
        // requestCode is not examined.
        boolean allowed = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                allowed = false;
                break;
            }

        }

        // Replays with the permission check off, so it cannot loop back here. After a denial, the
        // parked request stays in _pendingInfo until another send clears or replaces it.
        if (allowed) {
            //User has approved the permission and now this is called again

            sendMessage(_pendingInfo.messageType, _pendingInfo.networkType, _pendingInfo.messageData, _pendingInfo.showProgress, false);       //doPermission check is "false".
        }

    }

    /**
     * This function check is permission already granted to app,
     * if not granted then it request for permission.
     *
     * @param permissions   list of permissions
     * @param requestCode   requestCode
     * @param context       context
     */
    public void checkPermission(Context context, String[] permissions, int requestCode) {
        //Marshmallow or later
        int[] grantResults;
        // From API 23 on, only permissions that are still denied are requested; if there are none,
        // the grant callback is called directly with every result set to granted. For example,
        // with two permissions of which one is already granted, only the other is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ArrayList<String> temp = new ArrayList<String>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager
                        .PERMISSION_DENIED)
                    temp.add(permission);
            }

            if (temp.isEmpty()) {
                //all are granted
                grantResults = new int[permissions.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                // The system answers through onRequestPermissionsResult with the same request
                // code; note that the check uses context while the request uses this activity.
                String[] permissions1 = new String[temp.size()];

                //Request at once, not individually
                ActivityCompat.requestPermissions(this, temp.toArray(permissions1),
                        requestCode);
            }
        } else {
            //Lesser than marshmallow, always permission granted
            grantResults = new int[permissions.length];
            // Below API 23 permissions are granted at install, so an all-granted result is built
            // and the request is replayed at once.
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);

            onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Default exit-project action. Yes disconnects and, on any reply, starts ProjectActivity in a
     * new task and finishes; No does nothing here.
     */
    private class ProjectExitDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    MessageReceiver receiver = new MessageReceiver() {

                        @Override
                        public void onProgressReceived(MessageType type, Object progress) {
                        }

                        @Override
                        public void onMessageReceived(MessageType type, NetworkType networkType,
                                                      MessageStatus status, Object message) {
                            hideProgress();
                            mMessageController.unregisterContentReceiver(type);
                            Intent projectActivityIntent = new Intent(CiscoBaseActivity.this, ProjectActivity.class);
                            // NEW_TASK together with CLEAR_TASK discards every activity in the
                            // task, not just this one.
                            projectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(projectActivityIntent);
                            finish();

                        }

                        @Override
                        public Context getContext() {
                            return CiscoBaseActivity.this;
                        }
                    };
                    mMessageController.registerContentReceiver(MessageType.TYPE_DISCONNECT_NETWORK, receiver);
                    mMessageController.sendMessage(MessageType.TYPE_DISCONNECT_NETWORK);
                    showProgress(MessageType.TYPE_DISCONNECT_NETWORK);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    }

    /**
     * Reference to structure used to store current MessageCode, NetworkType, MessageData,showProgress
     * before checking its permission
     */
    private class MessageInfo {
        /**
         * The fields mirror the arguments of the five-argument sendMessage, without the permission
         * flag.
         */
        MessageType messageType;
        NetworkType networkType;
        Object messageData;
        boolean showProgress;
    }

    /**
     * Only dismisses the dialog; one instance is passed for each of the no-network alert's two
     * listener slots.
     */
    private class SentEmailOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }

    /**
     * Sends a message and then checks connectivity, for sendReportMailMessage; like any AsyncTask,
     * each instance runs once.
     */
    private class AsyncNetworkConnectTask extends AsyncTask<Void, Void, Boolean> {
        Object message;
        MessageType type;

        AsyncNetworkConnectTask(MessageType type, Object message) {
            this.message = message;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the message is sent, with
            // progress and the permission check, whatever the connectivity result turns out to be.
            CiscoBaseActivity.this.sendMessage(type, mMessageController.getDefaultNetworkType(), message, true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both checks must pass; the internet check runs only if a network is available.
            return UtilityManager.isNetworkAvailable(CiscoBaseActivity.this) && UtilityManager.isConnectedToInternet();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // On failure, shows an alert with only the OK button resource set; on success nothing
            // is shown here, since the reply itself arrives through mReceiver.
            if (!result) {
                Utils.createAndShowAlert(getActivity(), null,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.send_email), R.string.ok_button, 0, 0,
                        new SentEmailOnClickListener(), new SentEmailOnClickListener(), null);
            }
        }
    }
}
