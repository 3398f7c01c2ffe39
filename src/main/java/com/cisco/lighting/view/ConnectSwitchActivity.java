/*
 * Collects a switch's address and login credentials, sends them through the shared message
 * controller, and routes to the next screen based on the reply. The switch either arrives as an
 * intent extra or comes back from a discovery request, and it fills the form and is kept in
 * mInputSwitch. The connect button validates the form and asks for the switch configuration. The
 * first SSL failure triggers an RSA generation request and a retry, and a later one asks the user
 * whether to continue. A successful configuration reply leads to an upgrade prompt, the switch
 * dashboard, or an unsupported-switch alert.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.utils.Day0StaticDataUtil;
import com.cisco.lighting.utils.Utils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

public class ConnectSwitchActivity extends CiscoBaseActivity implements View.OnClickListener {
    /**
     * Switch being connected, taken from the intent extra or replaced by the discovery reply; it
     * stays null until one of them supplies it, and checkLoginForm then re-sends discovery instead
     * of connecting.
     */
    private Switch mInputSwitch;

    /**
     * Set after the first SSL error has started an RSA retry; nothing here resets it, so every
     * later SSL error in this activity goes straight to the continue dialog.
     */
    private boolean isSSLTried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_switch);
        enableHomeButton(HomeButtonState.GO_TO_DEVICE_LIST);
        // With a connected project named "Lab" the title reads "Lab : " followed by the login
        // title; without a project only the login title is shown.
        setTitle(mMessageController.getConnectedProject() == null ? getResources().getString(R.string.switch_login_title) : mMessageController.getConnectedProject().getProjectName() + " : " + getResources().getString(R.string.switch_login_title));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Intent intent = getIntent();
        // The extra under "param_in_object" is expected to be a serialized Switch; when it is
        // absent the field is left null.
        mInputSwitch = intent.hasExtra("param_in_object") ? (Switch) intent.getSerializableExtra("param_in_object") : null;
        if (mInputSwitch != null) {
            setInputFields();
            ((TextView) findViewById(R.id.profile_name)).setText(mInputSwitch.getConnectedProfile());
            ((ImageView) findViewById(R.id.connect_switch_image)).setImageResource(Utils.getSwitchLargeImage(mInputSwitch.getSwitchModel(), Utils.LARGE_SIZE));
        } else {
            // With no switch passed in, discovery is requested, and the reply reaches
            // onMessageReceived as TYPE_DISCOVER_SWITCH, which stores it and fills the form.
            sendMessage(MessageType.TYPE_DISCOVER_SWITCH);
        }
        findViewById(R.id.connect_switch_button).setOnClickListener(this);
    }

    /**
     * Requires mInputSwitch to be non-null. Both branches show the enable-password field only for
     * USB connections and copy over each non-empty stored value; they differ only in the order the
     * fields are filled.
     */
    private void setInputFields() {
        if (!PreferencesManager.getIsDefaultUser(this)) {
            if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
                findViewById(R.id.switch_enable_password).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.switch_enable_password).setVisibility(View.GONE);
            }
            // An empty stored value leaves whatever text the field already holds.
            if (!TextUtils.isEmpty(mInputSwitch.getEndPoint())) {
                ((EditText) findViewById(R.id.switch_start_ip_edit)).setText(mInputSwitch.getEndPoint());
            }
            if (!TextUtils.isEmpty(mInputSwitch.getEnablePassword())) {
                ((EditText) findViewById(R.id.switch_enable_password)).setText(mInputSwitch.getEnablePassword());
            }
            if (!TextUtils.isEmpty(mInputSwitch.getUserName())) {
                ((EditText) findViewById(R.id.switch_login_username)).setText(mInputSwitch.getUserName());
            }
            if (!TextUtils.isEmpty(mInputSwitch.getPassword())) {
                ((EditText) findViewById(R.id.switch_login_password)).setText(mInputSwitch.getPassword());
            }
        } else {
            if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
                findViewById(R.id.switch_enable_password).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.switch_enable_password).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mInputSwitch.getEndPoint())) {
                ((EditText) findViewById(R.id.switch_start_ip_edit)).setText(mInputSwitch.getEndPoint());
            }
            if (!TextUtils.isEmpty(mInputSwitch.getUserName())) {
                ((EditText) findViewById(R.id.switch_login_username)).setText(mInputSwitch.getUserName());
            }
            if (!TextUtils.isEmpty(mInputSwitch.getPassword())) {
                ((EditText) findViewById(R.id.switch_login_password)).setText(mInputSwitch.getPassword());
            }
            if (!TextUtils.isEmpty(mInputSwitch.getEnablePassword())) {
                ((EditText) findViewById(R.id.switch_enable_password)).setText(mInputSwitch.getEnablePassword());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the connect button is registered with this listener in onCreate.
            case R.id.connect_switch_button:
                checkLoginForm();
                break;
        }
    }

    /**
     * Checks run in a fixed order: missing fields, then a malformed address, then a missing
     * switch, and only then are the typed values written into the switch and sent.
     */
    private void checkLoginForm() {
        Editable eIP = ((EditText) findViewById(R.id.switch_start_ip_edit)).getText();
        Editable eUsername = ((EditText) findViewById(R.id.switch_login_username)).getText();
        Editable eLoginPassword = ((EditText) findViewById(R.id.switch_login_password)).getText();
        Editable eEnablePassword = ((EditText) findViewById(R.id.switch_enable_password)).getText();
        // The enable password is required only on USB; on other network types an empty one passes.
        if (eIP == null || TextUtils.isEmpty(eIP) || eUsername == null || TextUtils.isEmpty(eUsername) ||
                eLoginPassword == null || TextUtils.isEmpty(eLoginPassword) || (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB && TextUtils.isEmpty(eEnablePassword))) {
            // An empty enable password makes its field visible, even on non-USB connections where
            // setInputFields hid it.
            if (eEnablePassword == null || TextUtils.isEmpty(eEnablePassword)) {
                ((EditText) findViewById(R.id.switch_enable_password)).setVisibility(View.VISIBLE);
            }
            showErrorMessage(R.string.error_authentication);
        } else if (!validateControllerIP(eIP.toString())) {
            showErrorMessage(R.string.error_switch_ip_invalid);
        } else if (mInputSwitch == null) {
            sendMessage(MessageType.TYPE_DISCOVER_SWITCH);
        } else {
            CheckBox rememberSwitchBox = (CheckBox) findViewById(R.id.switch_login_remember);
            mInputSwitch.setRemember(rememberSwitchBox.isChecked());
            mInputSwitch.setEndPoint(eIP.toString());
            mInputSwitch.setUserName(eUsername.toString());
            mInputSwitch.setPassword(eLoginPassword.toString());
            // The enable password is stored even when it is empty, which happens on non-USB
            // connections.
            mInputSwitch.setEnablePassword(eEnablePassword.toString());
            mInputSwitch.setSSLVerified(true);
            sendMessage(MessageType.TYPE_GET_SWITCH_CONFIG, mInputSwitch);
        }
    }

    private void showErrorMessage(int msgId) {
        Utils.createAndShowAlert(this, null, getResources().getString(R.string.alert_title), getResources().getString(msgId), R.string.ok_button, 0, 0, new ErrorDialogOnCLickListener(), null, null);
    }

    private boolean validateControllerIP(String controllerIP) {
        try {
            InetAddress inetAddress = InetAddress.getByName(controllerIP);
            if (inetAddress instanceof Inet4Address || inetAddress instanceof Inet6Address) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onMessageFailed(MessageType type, NetworkType networkType, MessageStatus status, Object errorMessage) {
        // An SSL failure on the configuration request gets one automatic retry through RSA
        // generation; a second failure asks the user instead.
        if (type == MessageType.TYPE_GET_SWITCH_CONFIG && status == MessageStatus.STATUS_SSL_ERROR) {
            if (!isSSLTried) {
                isSSLTried = true;
                // The RSA success reply is handled in onMessageReceived, which re-sends the
                // configuration request for mInputSwitch.
                sendMessage(MessageType.TYPE_GENERATE_RSA);
            } else {
                DialogInterface.OnClickListener continueClickLister = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Choosing continue marks the switch SSL-verified again and repeats the
                        // same configuration request.
                        mInputSwitch.setSSLVerified(true);
                        sendMessage(MessageType.TYPE_GET_SWITCH_CONFIG, mInputSwitch);
                    }
                };
                Utils.showErrorAlert(getActivity(), R.string.error_ssl, R.string.continue_button, R.string.cancel_button, continueClickLister);
            }
        } else if (type == MessageType.TYPE_GET_SWITCH_CONFIG && status == MessageStatus.STATUS_COMMAND_NOT_FOUND) {
            Utils.showErrorAlert(getActivity(), R.string.error_command_not_found);
        } else {
            // On a communication error the address field is shown so the user can correct it, and
            // then the base class handles the failure as usual.
            if (status == MessageStatus.STATUS_COMMUNICATION_ERROR) {
                findViewById(R.id.switch_start_ip_edit).setVisibility(View.VISIBLE);
            }
            super.onMessageFailed(type, networkType, status, errorMessage);
        }
    }

    @Override
    public void onMessageReceived(MessageType type, Object message) {
        Switch connectedSwitch;
        switch (type) {
            case TYPE_DISCOVER_SWITCH:
                mInputSwitch = (Switch) message;
                setInputFields();
                break;
            case TYPE_GENERATE_RSA:
                // Retries the configuration request that failed with the SSL error, using the same
                // switch and credentials.
                sendMessage(MessageType.TYPE_GET_SWITCH_CONFIG, mInputSwitch);
                break;
            case TYPE_GET_SWITCH_CONFIG:
                connectedSwitch = (Switch) message;
                // Marked connected up front; the unsupported-model branch below clears the flag
                // again.
                connectedSwitch.setConnected(true);

                // In debug-response mode the info screen is started at once, but the checks below
                // still run afterwards.
                if (Config.DEBUG_RESPONSE) {
                    CheckBox rememberSwitchBox = (CheckBox) findViewById(R.id.switch_login_remember);
                    connectedSwitch.setRemember(rememberSwitchBox.isChecked());
                    Intent dashboardIntent = new Intent(getActivity(), SwitchInfoActivity.class);
                    dashboardIntent.putExtra("first_time", true);
                    startActivity(dashboardIntent);
                }
                // The version replaces the literal "%d" by plain text replacement; both dialog
                // buttons share DialogOnCLickListener, so continue requests the UID and cancel
                // opens the info screen.
                if (((CheckBox) findViewById(R.id.switch_upgrade_checkbox)).isChecked()) {
                    Utils.createAndShowAlert(this, null, getResources().getString(R.string.switch_update),
                            getString(R.string.switch_update_available).replace("%d", Config.DEBUG_RESPONSE ? getString(R.string.sample_version_name1) : connectedSwitch.getSwitchSoftwareVersion()),
                            R.string.continue_button, R.string.cancel_button, 0,
                            new DialogOnCLickListener(),
                            new DialogOnCLickListener(), null);
                } else {
                    // The pattern needs the model to start with one of the two listed prefixes,
                    // with anything after them, for example "CDB-8P-xyz". Any other model is
                    // disconnected and sent home once the alert is dismissed.
                    if (connectedSwitch.getSwitchModel().matches("(CDB-8U|CDB-8P).*")) {
                        gotoSwitchDashboard();
                    } else {
                        connectedSwitch.setConnected(false);
                        Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title), getResources().getString(R.string.error_unsupported_switch_version),
                                R.string.ok_button, 0, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                        gotoHomeScreen();
                                    }
                                }, null, null);
                    }
                }
                break;
            // The UID reply comes after the user accepted the upgrade prompt.
            case TYPE_GET_SWITCH_UID:
                gotoSwitchUpgradeScreen();
                break;
        }
    }

    /**
     * The positive button starts the upgrade path by requesting the UID. The negative button skips
     * the upgrade and opens the switch info screen as a first visit.
     */
    class DialogOnCLickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The vendor server is asked with the switch's UID, so it is read first.
                sendMessage(MessageType.TYPE_GET_SWITCH_UID);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                Intent intent = new Intent(ConnectSwitchActivity.this, SwitchInfoActivity.class);
                intent.putExtra("first_time", true);
                ConnectSwitchActivity.this.startActivity(intent);
            }
        }
    }

    private void gotoSwitchUpgradeScreen() {
        Intent i;
        // When Day0StaticDataUtil holds a new project, the upgrade goes through CCOLoginActivity
        // first; otherwise it opens SwitchUpgradeActivity directly.
        if (Day0StaticDataUtil.getInstance().getNewProject() != null) {
            //go to cco screen
            i = new Intent(this, CCOLoginActivity.class);
        } else {
            i = new Intent(this, SwitchUpgradeActivity.class);
        }
        startActivity(i);
    }

    private void gotoSwitchDashboard() {
        // A switch new to the project is named and set up first, as in DeviceListActivity.
        Intent intent = new Intent(ConnectSwitchActivity.this, mMessageController.getConnectedSwitch().isFirstUse() ? SwitchConfigurationActivity.class : SwitchInfoActivity.class);
        intent.putExtra("first_time", true);
        startActivity(intent);
    }

    /**
     * Used by showErrorMessage; it only closes the alert and leaves the form as it was for another
     * attempt.
     */
    class ErrorDialogOnCLickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }
}
