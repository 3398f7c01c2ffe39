/*
 * Lists the switch configuration files saved on the device and lets the user save the current
 * configuration, delete, email, view or apply them. Requests go out through the host
 * CiscoBaseActivity, and replies come back to onMessageReceived: a file list rebuilds the adapter,
 * and a save or delete result reloads the list. Applying a file runs confirmation dialog, then
 * TYPE_SEND_FILE_VIA_SCP, then TYPE_APPLY_CONFIG_FILE once the transfer reply arrives.
 * selectedConfigFile links those steps and is cleared after the apply request. The title code
 * casts the host to SwitchInfoActivity.
 */
package com.cisco.lighting.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.ConfigFileListAdapter;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.ConfigFile;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.SCPNode;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwitchConfigFileFragment extends BaseFragment {

    /**
     * Null until the first list reply; replaced on every reload.
     */
    private ConfigFileListAdapter adapter;
    /**
     * Set by applyConfig, read when the SCP node is built and when the apply request is sent, then
     * cleared.
     */
    private ConfigFile selectedConfigFile;

    @Override
    public void initView() {
        setViewListeners();
    }

    @Override
    public void onFragmentCreated() {
        getActivity().setTitle(((SwitchInfoActivity) getActivity()).getParentActivity().mMessageController.getConnectedProject().getProjectName() + " : " + getActivity().getResources().getString(R.string.action_configuration));
        ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_GET_ALL_CONFIG_FILES);
    }

    @Override
    public void onFragmentRefreshed() {
        // A refresh resets the title and reloads the file list.
        onFragmentCreated();
    }

    @Override
    public int getViewId() {
        return R.layout.activity_switch_config_file;
    }

    private void setViewListeners() {
        rootView.findViewById(R.id.config_file_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText fileNameEditText = (EditText) rootView.findViewById(R.id.config_file_name_edit_txt);
                // An empty name field makes the save button do nothing.
                if (!TextUtils.isEmpty(fileNameEditText.getText())) {
                    final String fileName = fileNameEditText.getText().toString();
                    ConfigFile tempFile = new ConfigFile();
                    // The ".txt" suffix is used only for this duplicate lookup; the save request
                    // carries the bare name. Typing "backup" checks for "backup.txt".
                    tempFile.setFileName(fileName + ".txt");
                    // Before the list has loaded there is no adapter, so -1 skips the overwrite
                    // prompt and saves directly.
                    int position = adapter != null ? adapter.getPosition(tempFile) : -1;
                    if (position >= 0) {
                        // Yes overwrites by sending the save request; No only closes the alert.
                        Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title),
                                getResources().getString(R.string.error_config_already_exists),
                                R.string.yes_button, R.string.no_button, 0, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_SAVE_CONFIGURATION, fileName);
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }, null);
                    } else {
                        ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_SAVE_CONFIGURATION, fileName);
                    }
                }

            }
        });
    }

    public void onMessageReceived(MessageType msgType, Object respObj) {
        Switch aSwitch;
        switch (msgType) {
            case TYPE_GET_ALL_CONFIG_FILES:
                // The list reply is expected to be an ArrayList of ConfigFile.
                ArrayList<ConfigFile> configFiles = (ArrayList<ConfigFile>) respObj;
                setData(configFiles);
                break;
            // Builds the same SCP node as the confirmation listener, from the connected switch's
            // user, password and endpoint plus the selected file's path, and sends the file.
            case TYPE_ENABLE_SCP:
                CiscoBaseActivity activity = null;
                if (getActivity() instanceof CiscoBaseActivity) {
                    activity = (CiscoBaseActivity) getActivity();
                }
                if (activity != null) {
                    aSwitch = activity.mMessageController.getConnectedSwitch();
                    SCPNode scpNode = new SCPNode(aSwitch.getUserName(), aSwitch.getPassword(), selectedConfigFile.getPath(), aSwitch.getEndPoint(), null);
                    ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_SEND_FILE_VIA_SCP, scpNode);
                }
                break;
            case TYPE_SAVE_CONFIGURATION:
                EditText fileNameEditText = (EditText) rootView.findViewById(R.id.config_file_name_edit_txt);
                fileNameEditText.setText("");
            // Reached by fall-through from a save as well, so both a save and a delete reply
            // reload the list.
            case TYPE_CONFIG_DELETE_FILE:
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_GET_ALL_CONFIG_FILES);
                break;
            // Once the file has been copied to the switch, request that it be applied by file
            // name, then drop the selection.
            case TYPE_SEND_FILE_VIA_SCP:
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_APPLY_CONFIG_FILE, selectedConfigFile.getFileName());
                selectedConfigFile = null;

                break;
        }
    }

    /**
     * Each call makes a new adapter, so any delete-mode selection from the previous list is lost.
     */
    private void setData(List<ConfigFile> configFileList) {
        if (rootView != null) {
            ((TextView) rootView.findViewById(R.id.config_file_path)).setText("(Saved at: " + Config.PATH_SWITCH_CONFIG_FILE + ")");
            ListView configFileListView = (ListView) rootView.findViewById(R.id.config_file_list_view);
            adapter = new ConfigFileListAdapter(getActivity(), configFileList);
            configFileListView.setAdapter(adapter);


            // A null list counts as empty: the header is hidden and the empty placeholder shown.
            final boolean isConfigEmpty = configFileList == null || configFileList.size() == 0;
            // Toggle header and empty view visibility depending upon adapter's size.
            rootView.findViewById(R.id.config_file_list_header).setVisibility(isConfigEmpty? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.config_file_list_empty).setVisibility(isConfigEmpty? View.VISIBLE : View.GONE);

            // Long click to initiate delete.
            configFileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The menu is rebuilt only when the adapter reports a change; returning true
                    // consumes the long press so no normal click follows.
                    if (adapter.updateSelectedPosition(position)) {
                        getActivity().invalidateOptionsMenu();
                    }
                    return true;
                }
            });

            // Click to show another dialog to email, show or apply the config.
            configFileListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                /**
                 * Show a dialog to email, show or apply the config.
                 */
                @Override
                public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long rowId) {
                    // In delete mode a tap toggles selection rather than opening the action menu.
                    if (adapter.isInDeleteMode()) {
                        // In delete mode, pressing on item position will select that item for deleting
                        adapter.updateSelectedPosition(position);
                        getActivity().invalidateOptionsMenu();
                    } else {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                        // -1 leaves no entry preselected. The id given to onClick is the index of
                        // the chosen entry: 0 email, 1 show, 2 apply. This DialogListener
                        // overrides onClick, so its positive-button logic does not run here.
                        dlg.setSingleChoiceItems(R.array.config_file_select_menu, -1, new DialogListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int id) {

                                dialogInterface.dismiss();
                                switch (id) {
                                    case 0:
                                        // Email
                                        ((CiscoBaseActivity) getActivity()).sendReportMailMessage(MessageType.TYPE_EMAIL_CONFIG_FILES,
                                                configFileList.get(position));

                                        break;
                                    case 1:
                                        // Show Config
                                        Intent intent = new Intent(getActivity(), ViewConfigActivity.class);
                                        // The viewer receives the file's path, not the ConfigFile
                                        // object.
                                        intent.putExtra("param_in_object", configFileList.get(position).getPath());
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        //Apply Config
                                        applyConfig(adapter.getItem(position));
                                        break;

                                }
                            }
                        });

                        dlg.show();
                    }
                }

            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem menuItem) {
        // Email and delete act on the adapter's selected items; other menu ids go to the
        // superclass.
        boolean retVal = true;
        switch (menuItem.getItemId()) {
            case R.id.action_email:
                ((CiscoBaseActivity) getActivity()).sendReportMailMessage(MessageType.TYPE_EMAIL_CONFIG_FILES,
                        adapter.getSelectedItems());
                break;
            case R.id.action_delete:
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_CONFIG_DELETE_FILE, adapter.getSelectedItems());
                break;
            default:
                retVal = super.onOptionsItemSelected(menuItem);
        }

        return retVal;
    }

    public ConfigFileListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Applies the given configuration file.
     * This initiates a flow by asking permission and sending push config message..
     *
     * @param configFile - Configuration to apply.
     */
    private void applyConfig(ConfigFile configFile) {
        // Stored so the dialog listener and the later SCP reply can use the same file.
        selectedConfigFile = configFile;

        DialogListener listener = new DialogListener();
        // The file name is wrapped by Arrays.toString, so "running.txt" appears as
        // "[running.txt]", next to the fixed name "config_backup.txt".
        Utils.createAndShowAlert(getActivity(), null,
                getString(R.string.apply_configuration_title),
                String.format(getString(R.string.apply_configuration_msg), Arrays.toString(new String[]{selectedConfigFile.getFileName()}), "config_backup.txt"),
                R.string.yes_button, R.string.no_button, 0, listener, listener, null);
    }

    /**
     * Starts the SCP transfer of selectedConfigFile to the connected switch when the positive
     * button is pressed.
     */
    private class DialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int id) {
            if (id == DialogInterface.BUTTON_POSITIVE) {

                CiscoBaseActivity activity = null;
                // If the host is not a CiscoBaseActivity, nothing is sent.
                if (getActivity() instanceof CiscoBaseActivity) {
                    activity = (CiscoBaseActivity) getActivity();
                }

                if (activity != null) {
                    Switch aSwitch = activity.mMessageController.getConnectedSwitch();
                    SCPNode scpNode = new SCPNode(aSwitch.getUserName(), aSwitch.getPassword(), selectedConfigFile.getPath(), aSwitch.getEndPoint(), null);
                    ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_SEND_FILE_VIA_SCP, scpNode, true);
                }

            }
        }
    }
}
