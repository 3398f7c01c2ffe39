/*
 * Shows the stored report e-mail list. The user can add a valid address through the edit box, or
 * remove one through a long-press selection and a confirmation dialog, and each change is saved
 * with SET_EMAIL_LIST. Every GET or SET response replaces the local list and rebuilds the adapter
 * through updateState, so the list in the response is what is shown and edited next. When a
 * health-check request is present, a successful save that leaves at least one address sends
 * POST_HEALTHCHECK with the list, and its success closes the activity.
 */
package com.cisco.lighting.day_n.view;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.adapter.NEmailListAdapter;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.request.NRequestInput;
import com.cisco.lighting.day_n.utils.NUtils;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * Report e-mail list of manager mode. When it is given a health-check request under
 * "param_in_object", that request is sent with the list once the list has been saved.
 */
public class NSettingsFragment extends NBaseFragment implements View.OnClickListener,
        NEmailListAdapter.OnDeleteListener {

    private NEmailListAdapter adapter;
    private EditText emailBox;
    private ArrayList<String> emailListItems = new ArrayList<String>();
    /**
     * Null when the fragment was opened without a health-check request; saves then never trigger
     * POST_HEALTHCHECK.
     */
    private NRequestInput mHealthCheckInput;

    @Override
    protected int getViewId() {
        return R.layout.fragment_settings_n;
    }

    @Override
    protected void initializeView() {
        emailBox = (EditText) rootView.findViewById(R.id.settings_email_edit_n);
        rootView.findViewById(R.id.settings_email_add_btn_n).setOnClickListener(this);
        if (getArguments() != null) {
            mHealthCheckInput = (NRequestInput) getArguments().getSerializable("param_in_object");
        }
    }

    @Override
    protected void onFragmentCreated() {
        getActivity().setTitle(R.string.settings_title_n);
        // The adapter is only created once this request answers, which saveEmail relies on.
        sendRequest(NRequestType.GET_EMAIL_LIST);
    }

    @Override
    protected boolean onResponseSuccess(NRequestType requestType, NContent response) {
        switch (requestType) {
            case GET_EMAIL_LIST:
                updateState((ArrayList<String>) response.getTargetObject());
                return true;
            case SET_EMAIL_LIST:
                updateState((ArrayList<String>) response.getTargetObject());
                // An empty list is not posted, so the health check waits until an address is
                // added.
                if (mHealthCheckInput != null && !emailListItems.isEmpty()) {
                    // The current list is added under "emails" to the request held since
                    // initializeView.
                    mHealthCheckInput.addEntry("emails", emailListItems);
                    sendRequest(NRequestType.POST_HEALTHCHECK, mHealthCheckInput);
                }
                return true;
            case POST_HEALTHCHECK:
                // Success of the health-check post closes the host activity.
                getActivity().finish();
                return true;
            default:
                return super.onResponseSuccess(requestType, response);
        }
    }

    private void updateState(ArrayList<String> emails) {
        emailBox.setText("");
        // The list from the response becomes the one that later adds and deletes change in place.
        emailListItems = emails;

        // A new adapter each time also drops any long-press selection held by the previous one.
        adapter = new NEmailListAdapter(getActivity(), emailListItems, this);
        ListView emailsList = (ListView) rootView.findViewById(R.id.settings_email_list_n);
        emailsList.setEmptyView(rootView.findViewById(R.id.settings_no_email_n));
        emailsList.setAdapter(adapter);
        emailsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press marks the row for deletion; returning true consumes the event so no
                // click follows.
                adapter.updateSelectedPosition(position);
                return true;
            }
        });

        // At 5 addresses no more can be added; below 5 the button is enabled again.
        rootView.findViewById(R.id.settings_email_add_btn_n).setEnabled(adapter.getCount() < 5);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_email_add_btn_n) {
            saveEmail();
        }
    }

    private void saveEmail() {
        // Nothing is added before the stored list has arrived, so that list is not overwritten.
        if (adapter == null) {
            return;
        }
        String email = emailBox.getText().toString();
        if (Utils.isValidEmail(email) && !TextUtils.isEmpty(email)) {
            // The address is appended locally and shown at once, then the whole list is sent; the
            // response then replaces it.
            emailListItems.add(email);
            adapter.notifyDataSetChanged();
            sendRequest(NRequestType.SET_EMAIL_LIST, emailListItems);
        } else {
            NUtils.showErrorAlert(getActivity(), R.string.email_error);
        }
    }

    @Override
    public void onDeleteIconClicked(int position) {
        DeleteDialogOnClickListener deleteDialogCallbacks = new DeleteDialogOnClickListener();
        NUtils.createAndShowAlert(getActivity(), null, getString(R.string.title_delete_email),
                getString(R.string.delete_email_msg, adapter.getEmail(adapter.getSelectedPosition())),
                R.string.yes_button_n, R.string.no_button_n, 0, deleteDialogCallbacks,
                deleteDialogCallbacks, null);
    }

    /**
     * Clears a long-press selection. Returns false when there was none.
     */
    public boolean clearSelection() {
        if (adapter != null && adapter.isAnyItemSelected()) {
            adapter.clearSelection();
            return true;
        }
        return false;
    }

    private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Removes the entry at the adapter's selected position, then saves. The SET
                // response rebuilds the adapter, which clears the selection.
                emailListItems.remove(adapter.getSelectedPosition());
                sendRequest(NRequestType.SET_EMAIL_LIST, emailListItems);
            }
        }
    }
}
