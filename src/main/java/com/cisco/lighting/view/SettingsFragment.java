/*
 * Shows the connected switch's settings actions and turns each row tap into a message sent through
 * the host activity, most of them after a confirmation dialog. onActivityCreated sets the title,
 * home button and switch header and registers the rows, hiding the configuration and firmware rows
 * on USB connections. Results come in through the public onMessageReceived and onMessageFailed.
 * These drive two multi-step flows. In the first, a reload refused with STATUS_CHANGE leads to a
 * save prompt, and that save is followed by the reload. In the second, a firmware update first
 * reads the switch UID and then opens the sign-in screen. The reloadAfterSave field is the only
 * state carried between these steps.
 */
package com.cisco.lighting.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.dialog.SettingsChangeDialog;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.utils.Utils;

/**
 * This fragment will show different options like
 * 
 * Save Changes, Update Firmware, Change Username, Change Password, Reload, Factory Reset.
 * 
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout kept for the view lookups in onActivityCreated.
     */
    private View rootView;
    // Set while a save asked for by the save-before-reload prompt is pending.
    private boolean reloadAfterSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_settings, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires a SwitchInfoActivity host whose message controller and connected project are
        // present; nothing is null-checked before the title is built.
        CiscoBaseActivity activity = ((SwitchInfoActivity) getActivity()).getParentActivity();
        String projectName = activity.mMessageController.getConnectedProject().getProjectName();
        getActivity().setTitle(projectName + " : " + getActivity().getResources().getString(R.string.action_setting));

        activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);

        Switch connectedSwitch = activity.mMessageController.getConnectedSwitch();

        // Without a connected switch the header keeps the layout's defaults, while the rows below
        // are still registered.
        if(connectedSwitch != null){
            ((TextView) rootView.findViewById(R.id.settings_switch_name)).setText(connectedSwitch.getSwitchName());
            ((ImageView) rootView.findViewById(R.id.settings_switch_image)).setImageResource(Utils.getSwitchLargeImage(
                    connectedSwitch.getSwitchModel(), Utils.LARGE_SIZE));
        }
        
        rootView.findViewById(R.id.settings_change_username).setOnClickListener(this);
        rootView.findViewById(R.id.settings_change_template).setOnClickListener(this);
        rootView.findViewById(R.id.settings_change_password).setOnClickListener(this);
        rootView.findViewById(R.id.settings_save_changes).setOnClickListener(this);
        rootView.findViewById(R.id.settings_led_status).setOnClickListener(this);
        rootView.findViewById(R.id.settings_factory_reset).setOnClickListener(this);
        rootView.findViewById(R.id.settings_reload_switch).setOnClickListener(this);

        // On USB the two rows are hidden and never get this listener, so their onClick cases only
        // run on other network types.
        if (((CiscoBaseActivity) getActivity()).mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
            rootView.findViewById(R.id.settings_change_config).setVisibility(View.GONE);
            rootView.findViewById(R.id.settings_update_firmware).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.settings_change_config).setOnClickListener(this);
            rootView.findViewById(R.id.settings_update_firmware).setOnClickListener(this);
        }
    }

    /**
     * A reload rejected with STATUS_CHANGE turns into a save-first prompt, an auth failure on
     * a settings change only shows a toast, and a failed save drops the reload it was to be
     * followed by. Every other failure is ignored here.
     */
    public void onMessageFailed(MessageType msgType, MessageStatus status) {
        // TYPE_SET_CONFIGURATION_3 is the message sent by the username and password dialogs opened
        // in changePassword.
        if (msgType == MessageType.TYPE_SET_CONFIGURATION_3 && status == MessageStatus.STATUS_AUTH_FAILED) {
            Toast.makeText(getActivity(), R.string.error_changes_password, Toast.LENGTH_SHORT).show();
        } else if (msgType == MessageType.TYPE_EXPLICIT_RELOAD && status == MessageStatus.STATUS_CHANGE) {
            saveBeforeReload();
        } else if (msgType == MessageType.TYPE_WR_MEMORY) {
            // Clearing the flag keeps a later successful save from the save-changes row from
            // triggering a reload nobody asked for.
            reloadAfterSave = false;
        }
    }

    /**
     * This method is to alert the save changes dialog alert message
     */
    private void saveBeforeReload() {
        // Alert to confirm save the config in switch
        Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.reload_changes_msg), R.string.yes_button, R.string.no_button, 0,
                new SaveAndReloadBoxOnClickListener(), new SaveAndReloadBoxOnClickListener(), null);
    }

    /**
     * A successful TYPE_WR_MEMORY is followed by TYPE_EXPLICIT_RELOAD only when the save-before-reload
     * prompt sent it; a save from the save-changes row just saves.
     */
    public void onMessageReceived(MessageType msgType, Object data) {
        switch (msgType) {
        case TYPE_WR_MEMORY:
            // The flag is cleared before the reload is sent, so each save-before-reload prompt
            // yields at most one reload.
            if (reloadAfterSave) {
                reloadAfterSave = false;
                ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_EXPLICIT_RELOAD);
            }
            break;
        case TYPE_GET_SWITCH_UID:
            // With the UID read, update firmware goes on to the vendor sign-in.
            startActivity(new Intent(getActivity(), CCOLoginActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.settings_change_username: {
            // Username and password share one dialog: the request type constant picks the kind of
            // change and msgId the text, and both end as TYPE_SET_CONFIGURATION_3.
            changePassword(R.string.action_change_username, SettingsChangeDialog.CHANGE_USERNAME);
        }
            break;
        case R.id.settings_change_password: {
            changePassword(R.string.action_change_password, SettingsChangeDialog.CHANGE_PASSWORD);
        }
            break;
        case R.id.settings_save_changes: {
            ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_WR_MEMORY);
        }
            break;
        case R.id.settings_factory_reset: {
            // Factory reset needs OK in the dialog; FactoryResetOnClickListener sends the message.
            Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title),
                    getResources().getString(R.string.factory_reset_msg), R.string.ok_button, R.string.cancel_button, 0,
                    new FactoryResetOnClickListener(), new FactoryResetOnClickListener(), null);
        }
            break;
        case R.id.settings_reload_switch: {
            reloadSwitchRequest();
        }
            break;

        case R.id.settings_led_status: {
            // The stored preference decides which command is sent, not a state read from the
            // switch, and it is flipped as soon as the message is sent, whatever the result.
            if (!PreferencesManager.getLEDStatus(getActivity())) {
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_LED_STATUS_ON);
                PreferencesManager.setLEDStatus(getActivity(), true);
            } else {
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_LED_STATUS_OFF);
                PreferencesManager.setLEDStatus(getActivity(), false);
            }
        }
            break;

        case R.id.settings_change_config: {
            // Both screens open with param_from_project set to false, so they treat this settings
            // screen as their caller.
            launchNewScreen(new SwitchConfigFileFragment(), false);
        }
            break;

        case R.id.settings_change_template: {
            launchNewScreen(new TemplateFragment(), false);
        }
            break;

        // Starts the firmware flow by requesting the UID; the next step runs in onMessageReceived.
        case R.id.settings_update_firmware: {
            ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_GET_SWITCH_UID);
        }
            break;
        default:
            break;
        }
    }

    private void reloadSwitchRequest() {
        // Alert to confirm reload the switch
        Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.reload_msg), R.string.ok_button, R.string.cancel_button, 0, new ReloadBoxOnClickListener(),
                new ReloadBoxOnClickListener(), null);
    }

    /**
     * This method replaces the main panel with the given fragment. Accepts true/false as the parameter to show the calling screen.
     */
    private void launchNewScreen(Fragment newFragment, boolean param) {
        ((SwitchInfoActivity) getActivity()).setCurrentFragment(newFragment);
        // The arguments are attached before the commit, so the new fragment can read them when it
        // is created.
        Bundle args = new Bundle();
        args.putBoolean("param_from_project", param);
        newFragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        transaction.replace(R.id.landscape_main_panel, newFragment);
        // and add the transaction to the back stack
        transaction.addToBackStack("SnapshotDetailActivity");
        // The back stack entry lets Back return to this settings screen; its name is the same
        // string as SnapshotDetailFragment.TAG.
        transaction.commit();
    }

    /**
     * This will handle the action related to factory reset button
     */
    private class FactoryResetOnClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int buttonId) {
            // The dialog is dismissed for either button, and only the positive one sends the
            // reset.
            dialog.dismiss();
            if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_FACTORY_RESET);
            }
        }
    }

    private void changePassword(int msgId, int requestType) {

        // Show the alert dialog
        SettingsChangeDialog dialog = new SettingsChangeDialog();

        // The listener runs when the dialog's save button is pressed and receives the Request
        // passed back by the dialog; cancel does nothing.
        dialog.updateArguments(requestType, msgId, R.string.save_button, R.string.cancel_button, new SettingsChangeDialog.ChangeSettingsListener() {
            @Override
            public void onDialogPositiveClick(int requesty_type, Request request) {
                // CHANGE_EMAIL requests are not sent to the switch.
                if (requesty_type != SettingsChangeDialog.CHANGE_EMAIL) {
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_SET_CONFIGURATION_3, request);
                }
            }

            @Override
            public void onDialogNegativeClick() {

            }
        });

        // Shown with an empty tag, so it cannot be found later by tag.
        dialog.show(getFragmentManager(), "");
    }

    /**
     * This class handles the click actions on the save button changes alert dialog message
     */
    private class SaveAndReloadBoxOnClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int buttonId) {
            // Both buttons of the save-before-reload prompt come here. The pending reload lives in
            // the fragment field rather than in the listener, so the two separate instances behave
            // the same.
            dialog.dismiss();
            // Get the connected network type
            NetworkType networkType = ((CiscoBaseActivity) getActivity()).mMessageController.getDefaultNetworkType();
            if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                // Wi-Fi and Bluetooth set the flag and send TYPE_WR_MEMORY, whose success then
                // triggers the reload. USB leaves the flag false and sends TYPE_CHNAGE_CONFIG, so
                // no reload follows from this fragment.
                reloadAfterSave = networkType != NetworkType.NETWORK_USB;
                if (networkType == NetworkType.NETWORK_WIFI) {
                    // Send wr memory received the response then call the reload command
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_WR_MEMORY);
                } else if (networkType == NetworkType.NETWORK_USB) {
                    // Save changes with USB config file creation
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_CHNAGE_CONFIG);
                } else if (networkType == NetworkType.NETWORK_BLUETOOTH) {
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_WR_MEMORY);
                }
            } else if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
                // Cancel button is pressed
                Config.debug("UpgradeFragment", "Cancel press for save config ");
                // On USB the refusal is also reported with TYPE_CHNAGE_CONFIG_NO; on other
                // networks declining only closes the prompt and sends no reload.
                if (networkType == NetworkType.NETWORK_USB) {
                    ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_CHNAGE_CONFIG_NO);
                }
            }
        }
    }

    private class DayNModeOnClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int buttonId) {
            dialog.dismiss();
            if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_DAYN_DEFAULT_MODE);
            }
        }
    }

    private class Day0ModeOnClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int buttonId) {
            dialog.dismiss();
            if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_DAY0_DEFAULT_MODE);
            }
        }
    }

    private class ReloadBoxOnClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int buttonId) {
            dialog.dismiss();
            // The reload may fail with STATUS_CHANGE, which onMessageFailed turns into the
            // save-before-reload prompt.
            if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                ((SwitchInfoActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_EXPLICIT_RELOAD);
            }
        }
    }
}
