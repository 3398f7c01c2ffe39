/*
 * Lists the switches of the connected project, shows the connected switch on its own in a top row,
 * and lets the user remove a switch after a confirmation. onFragmentCreated picks the host
 * activity from the param_from_project argument, sets the home button and title, and requests the
 * list with TYPE_GET_SWITCH_LIST. A list is shown only when setData is called with it, and each
 * call builds a new adapter. Delete icons in the adapter call onDeleteIconClicked, whose dialog
 * callback sends TYPE_DELETE_SWITCH for the chosen switch. connectedSwitch is read once at
 * creation and used by every later list update.
 */
package com.cisco.lighting.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.ProjectSwitchListAdapter;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * This class will show the list of all the devices available for this particular project. Here, user can delete a device from the project.
 */
public class ProjectSwitchListFragment extends BaseFragment implements ProjectSwitchListAdapter.OnDeleteListener {
    /**
     * Replaced with a new instance on every non-empty update; it stays null until the first
     * non-empty list arrives, and that decides whether an empty list resets the view.
     */
    private ProjectSwitchListAdapter adapter;

    /**
     * Taken once in onFragmentCreated; it is null when there is no controller or no connected
     * switch, and then the top row is never filled.
     */
    private Switch connectedSwitch;

    @Override
    public int getViewId() {
        return R.layout.activity_project_switch_list;
    }

    @Override
    public void onFragmentCreated() {

        LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.topLayout);
        CiscoBaseActivity activity;
        // True means DeviceListActivity hosts this fragment, false means SwitchInfoActivity; the
        // casts below rely on this, so a flag that does not match the host throws
        // ClassCastException.
        boolean isCalledFromProject = getArguments().getBoolean("param_from_project");

        if (isCalledFromProject) {
            activity =
                    ((DeviceListActivity) getActivity()).getParentActivity();
            activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
            // The top row with the connected switch is shown only in the switch-details flow.
            topLayout.setVisibility(View.GONE);
        } else {
            activity = ((SwitchInfoActivity) getActivity()).getParentActivity();

            activity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);

            topLayout.setVisibility(View.VISIBLE);
        }

        connectedSwitch =
                (activity.mMessageController != null && activity.mMessageController.getConnectedSwitch() != null) ? activity.mMessageController
                        .getConnectedSwitch()
                        : null;

        // With no message controller the project-name part is empty, so the title starts with the
        // separator.
        getActivity().setTitle(
                (activity.mMessageController != null ? activity.mMessageController.getConnectedProject().getProjectName() : "")
                        + " : " + getActivity().getResources().getString(R.string.device_list_menu_title));

        // This only requests the list; nothing is shown until setData is called with the result.
        activity.sendMessage(MessageType.TYPE_GET_SWITCH_LIST);
    }

    /**
     * This method will display the added switch on the screen in case of switch present in project else display related message.
     */
    private void updateSwitchList(ArrayList<Switch> switchList) {
        if ((switchList == null) || (switchList.isEmpty())) {
            // A project without switches is shown with the empty message, not as an error
            rootView.findViewById(R.id.empty_project_switch_list).setVisibility(View.VISIBLE);
            // Only an existing adapter needs clearing; before the first non-empty list the
            // ListView has no adapter and is left alone.
            if (adapter != null) {
                ListView listView = (ListView) rootView.findViewById(R.id.added_switch_list_view);

                adapter = new ProjectSwitchListAdapter(getActivity(), new ArrayList<Switch>(), this);
                listView.setAdapter(adapter);
            }
        } else {
            // The entry with the connected switch's MAC (the database does not keep the project's
            // order, so it is searched for) is removed from the caller's list so it shows only in
            // the top row and not again below. With no such entry the connected switch itself is shown.
            if (connectedSwitch != null && connectedSwitch.isConnected()) {
                // The loop does not stop at a match, so connected ends as the index of the last
                // entry with that MAC, for example matches at 1 and 3 give 3.
                int connected = -1;
                for (int i = 0; i < switchList.size(); i++) {
                    if (TextUtils.equals(switchList.get(i).getSwitchMacAddress(), connectedSwitch.getSwitchMacAddress())) {
                        connected = i;
                    }
                }
                // remove(int) returns the element it drops, so the top row shows the list's own
                // entry rather than the controller's object.
                Switch currentSwitch = connected >= 0 ? switchList.remove(connected) : connectedSwitch;
                // Final so the disconnect listener below can capture it for the confirmation text.
                final String name = currentSwitch.getSwitchName();
                ((TextView) rootView.findViewById(R.id.connected_switch_name)).setText(name);
                rootView.findViewById(R.id.connected_switch_disconnect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SwitchInfoActivity) getActivity()).getParentActivity().disconnectSwitch(getResources().getString(R.string.disconnect_msg, name), false, null);
                    }
                });
            }

            ListView listView = (ListView) rootView.findViewById(R.id.added_switch_list_view);
            // Positions in the adapter count only the switches left after the connected one was
            // taken out.
            adapter = new ProjectSwitchListAdapter(getActivity(), switchList, this);
            listView.setAdapter(adapter);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning true consumes the long press, so no ordinary item click follows;
                    // the adapter keeps track of the selected row.
                    adapter.updateSelectedPosition(position);
                    return true;
                }
            });
        }
    }

    public void setData(ArrayList<Switch> switchList) {
        updateSwitchList(switchList);
    }

    /**
     * @see ProjectSwitchListAdapter.OnDeleteListener#onDeleteIconClicked(int, Switch)
     */
    @Override
    public void onDeleteIconClicked(int position, Switch deleteSwitch) {
        // A fresh callback per dialog holds the switch to delete, because the listener only
        // reports which button was pressed; one instance serves both buttons.
        DialogInterfaceCallbacks callbacks = new DialogInterfaceCallbacks();
        callbacks.setDeleteSwitch(deleteSwitch);
        Utils.createAndShowAlert(getActivity(), null, getString(R.string.title_remove_switch), getString(R.string.remove_switch_msg,
                deleteSwitch.getSwitchName()), R.string.yes_button, R.string.no_button, 0, callbacks, callbacks, null);
    }

    private class DialogInterfaceCallbacks implements android.content.DialogInterface.OnClickListener {

        private Switch deleteSwitch;

        public void setDeleteSwitch(Switch deleteSwitch) {
            this.deleteSwitch = deleteSwitch;
        }

        @Override
        public void onClick(DialogInterface alert, int which) {

            // The deletion is sent as a one-element list; the shown list is not changed here, and
            // the No button sends nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ArrayList<Switch> switchList = new ArrayList<Switch>();
                switchList.add(deleteSwitch);
                ((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_DELETE_SWITCH, switchList);
            } else {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    // The neutral button goes back to ProjectActivity, and the flags clear the
                    // task so Back cannot return here.
                    Intent intent = new Intent(getActivity(), ProjectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }
    }

}
