/*
 * Shows and edits the report email addresses for the connected project, and sends a report passed
 * in the launch intent. onCreate requests the stored list, and each get or save reply rebuilds the
 * list view and adapter from the reply payload. Adding or deleting an address edits emailListItems
 * and sends the whole list back for saving, and the reply to that save redraws the screen.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.EmailListAdapter;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.ReportHolder;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class to handle project call back
 * 
 * 
 */
public class ProjectSettingActivity extends CiscoBaseActivity implements View.OnClickListener,
		EmailListAdapter.OnDeleteListener {

	private EmailListAdapter adapter;
	private EditText emailBox;

	/**
	 * Replaced by each reply's payload, so adds and removes act on the last list received.
	 */
	private List<String> emailListItems = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_settings);
		enableHomeButton(HomeButtonState.ANDROID_DEFAULT);
		setTitle(mMessageController.getConnectedProject().getProjectName() + " : "
				+ getResources().getString(R.string.action_setting));

		emailBox = (EditText) findViewById(R.id.project_settings_email_edit);

		// The shared settings layout also holds header and baud-rate sections, which this screen
		// hides.
		findViewById(R.id.settings_header_view).setVisibility(View.GONE);
		findViewById(R.id.baud_rate_view).setVisibility(View.GONE);
		findViewById(R.id.project_settings_next).setVisibility(View.VISIBLE);
		findViewById(R.id.project_settings_next).setOnClickListener(this);
		findViewById(R.id.project_email_add_button).setOnClickListener(this);

		// The reply arrives in onMessageReceived as TYPE_GET_EMAIL_CONFIGURATION.
		sendMessage(MessageType.TYPE_GET_EMAIL_CONFIGURATION);
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.project_email_add_button:
			saveEmail();
			break;

		case R.id.project_settings_next:
			sendEmail();
			break;

		}
	}

	private void sendEmail() {
		Intent i = getIntent();
		// Without the report extra the button does nothing and the screen stays open; with it, the
		// report is sent and the screen closes.
		if (i.hasExtra("param_in_object")) {
			ReportHolder reportHolder = (ReportHolder) i
					.getSerializableExtra("param_in_object");
			sendReportMailMessage(MessageType.TYPE_SEND_REPORT, reportHolder);
			finish();
		}
	}

	private void saveEmail() {
		// Nothing is added before the stored list has arrived, so that list is not overwritten.
		if (adapter == null) {
			return;
		}
		String email = emailBox.getText().toString();
		// Both checks must pass; a failure shows the email error alert and leaves the list
		// unchanged.
		if (Utils.isValidEmail(email) && !TextUtils.isEmpty(email)) {
			emailListItems.add(email);
			adapter.notifyDataSetChanged();
			// Sends the whole list, not just the new address; the save reply then clears the input
			// box.
			sendMessage(MessageType.TYPE_SAVE_EMAIL_CONFIGURATION, emailListItems);
		} else {
			Utils.showErrorAlert(this, R.string.email_error);
		}
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onMessageReceived(MessageType messageType, Object object) {
		switch (messageType) {
		case TYPE_GET_EMAIL_CONFIGURATION:
		// Get and save replies are handled alike, so every save redraws the list from the returned
		// payload.
		case TYPE_SAVE_EMAIL_CONFIGURATION:
			emailBox.setText("");
			emailListItems = (ArrayList<String>) object;
			ListView emailsList = ((ListView) findViewById(R.id.project_emails_list_view));
			emailsList.setEmptyView(findViewById(R.id.project_settings_no_email));
			adapter = new EmailListAdapter(this, emailListItems, this);
			emailsList.setAdapter(adapter);
			emailsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
						long id) {
					adapter.updateSelectedPosition(position);
					return true;
				}
			});
			
			// The add button is disabled only when the list holds exactly 5 addresses; with 4 it
			// stays enabled.
			if(adapter.getCount() == 5){
				findViewById(R.id.project_email_add_button).setEnabled(false);
			}else{
				findViewById(R.id.project_email_add_button).setEnabled(true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDeleteIconClicked(int position) {
		DialogInterfaceCallbacks deleteDialogCallbacks = new DialogInterfaceCallbacks();
		// The message names the adapter's selected address, set by the long press, not the
		// position argument.
		Utils.createAndShowAlert(this, null, getString(R.string.title_delete_email),
				getString(R.string.delete_email_msg, adapter.getEmail(adapter.getSelectedPosition())),
				R.string.yes_button, R.string.no_button, 0, deleteDialogCallbacks,
				deleteDialogCallbacks, null);
	}

	private class DialogInterfaceCallbacks implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// remove(Object) drops the first equal entry, so when an address appears twice
				// only one copy is removed.
				emailListItems.remove(adapter.getEmail(adapter.getSelectedPosition()));
				sendMessage(MessageType.TYPE_SAVE_EMAIL_CONFIGURATION, emailListItems);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first clears a long-press selection before leaving the screen.
		if(adapter != null && adapter.isAnyItemSelected()){
			adapter.clearSelection();
		}else{
			super.onBackPressed();
		}
	}
}
