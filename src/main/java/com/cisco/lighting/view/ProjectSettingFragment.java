/*
 * Settings screen hosted either by DeviceListActivity or by SwitchInfoActivity; the
 * param_from_project argument picks which, and every cast to the host depends on it. It shows the
 * connected project name, a default-user switch stored through PreferencesManager, a baud-rate
 * spinner stored in UsbAttributes, and the report email list. onFragmentCreated requests the
 * stored emails, and updateState redraws the list from a given payload. Adds and deletes send the
 * whole list through the host's parent activity, while the next button, shown only when a
 * SwitchReport argument exists, sends that report through the host itself.
 */
package com.cisco.lighting.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.EmailListAdapter;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment class to handle Settings screen logic 
 * 
 */
public class ProjectSettingFragment extends BaseFragment implements
		View.OnClickListener, EmailListAdapter.OnDeleteListener {
	/**
	 * Null until updateState runs, so saveEmail does nothing before then; inside initView the name
	 * refers to a local spinner adapter instead.
	 */
	private EmailListAdapter adapter;
	private EditText emailBox;
	/**
	 * True when hosted by DeviceListActivity and false for SwitchInfoActivity; each cast below
	 * assumes it matches the real host.
	 */
	private boolean isCalledFromProject;

	private List<String> emailListItems = new ArrayList<String>();
	/**
	 * Report sent by the next button; when the argument is absent the button stays hidden.
	 */
	private SwitchReport mSwitchReport;
	private Switch switchDefaultUser;

	@Override
	public int getViewId() {
		return R.layout.activity_project_settings;
	}

	/**
	 * Asks for the stored email list as soon as the fragment is created.
	 */
	@Override
	public void onFragmentCreated() {
		((CiscoBaseActivity) getActivity()).sendMessage(MessageType.TYPE_GET_EMAIL_CONFIGURATION);
	}
	
	@Override
	public void initView() {
		emailBox = (EditText) rootView
				.findViewById(R.id.project_settings_email_edit);
		switchDefaultUser = (Switch) rootView.findViewById(R.id.switchDefaultUser);	
		// Set before the listener is attached, so restoring the stored value does not write the
		// preference again.
		switchDefaultUser.setChecked(PreferencesManager.getIsDefaultUser(getActivity()));	
		rootView.findViewById(R.id.project_email_add_button).setOnClickListener(this);
		rootView.findViewById(R.id.settings_switch_to_manager_btn).setOnClickListener(this);

		mSwitchReport = (SwitchReport)getArguments().getSerializable(
				"param_in_object");

		if(mSwitchReport!=null){
			rootView.findViewById(R.id.project_settings_next).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.project_settings_next).setOnClickListener(this);
		}

		switchDefaultUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesManager.setIsDefaultUser(getActivity(), isChecked);
			}
		});

		// A missing argument reads as false, so the fragment then treats its host as a
		// SwitchInfoActivity.
		isCalledFromProject = getArguments().getBoolean(
				"param_from_project");
		CiscoBaseActivity parentActivity;
		
		if (isCalledFromProject) {
			parentActivity = ((DeviceListActivity) getActivity())
					.getParentActivity();
			parentActivity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
		} else {
			parentActivity = ((SwitchInfoActivity) getActivity()).getParentActivity();
			parentActivity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);
		}

		// The title and the name label both come from the parent activity's connected project.
		String projectName = parentActivity.mMessageController.getConnectedProject().getProjectName();
		getActivity().setTitle(projectName + " : "
						+ getActivity().getResources().getString(R.string.project_settings_title));

		((TextView) rootView.findViewById(R.id.settings_project_name))
				.setText(projectName);
		
		Spinner baudRates=(Spinner)rootView.findViewById(R.id.baud_rate_spinner);
        String[] items = new String[]{"9600", "14400", "19200","28800", "38400","57600","115200"};
		
		// This local shadows the email adapter field for the rest of initView.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, items);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		baudRates.setAdapter(adapter);
		
		// A value of -1 means no rate has been chosen; otherwise the stored rate is matched as
		// text, so for example 19200 becomes "19200" and selects index 2.
		if(UsbAttributes.getSelectedBaudRate()!=-1){
			int selIndex=Arrays.asList(items).indexOf(""+UsbAttributes.getSelectedBaudRate());
			baudRates.setSelection(selIndex);
		}

		baudRates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long rowId) {
				// Stores the chosen rate as a number, e.g. "115200" becomes 115200; the items hold
				// only digits, so parseInt succeeds.
				UsbAttributes.setSelectedBaudRate(Integer.parseInt((String)parent.getItemAtPosition(pos)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
	}

	/**
	 * Replaces the list and adapter with the given email list, and does nothing if the view has
	 * not been created yet.
	 */
	public void updateState(Object object) {

		if (rootView != null) {
			emailBox.setText("");
			emailListItems = (ArrayList<String>) object;

			adapter = new EmailListAdapter(getActivity(), emailListItems, this);
			ListView emailsList = ((ListView) rootView
					.findViewById(R.id.project_emails_list_view));
			emailsList.setEmptyView(rootView
					.findViewById(R.id.project_settings_no_email));
			emailsList.setAdapter(adapter);
			emailsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					adapter.updateSelectedPosition(position);
					return true;
				}
			});
			
			// The add button is disabled only when the list holds exactly 5 addresses.
			if(adapter.getCount() == 5){
				rootView.findViewById(R.id.project_email_add_button).setEnabled(false);
			}else{
				rootView.findViewById(R.id.project_email_add_button).setEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.project_email_add_button:
			saveEmail();
			break;

		case R.id.project_settings_next:
			sendEmail();
			break;

			
		case R.id.settings_switch_to_manager_btn:
			// Switching mode asks for confirmation first; a yes is handled by
			// ChangeModeDialogCallbacks.
			ChangeModeDialogCallbacks changeModeDialogCallback = new ChangeModeDialogCallbacks();
			Utils.createAndShowAlert(getActivity(), null, getString(R.string.alert_title),
					getString(R.string.change_mode_msg), R.string.yes_button, R.string.no_button, 0,
					changeModeDialogCallback, changeModeDialogCallback, null);
			break;
		}
		
	}
	
	/**
	 * Wraps the single report in a list and sends it through the host activity itself, not its
	 * parent as the saves do.
	 */
	private void sendEmail(){
		ArrayList<SwitchReport> reportList = new ArrayList<SwitchReport>();
		reportList.add(mSwitchReport);
		if(isCalledFromProject){
			((DeviceListActivity)getActivity()).sendReportMailMessage(MessageType.TYPE_SEND_REPORT,reportList);
		}else{
			((SwitchInfoActivity)getActivity()).sendReportMailMessage(MessageType.TYPE_SEND_REPORT,reportList);
		}
	}

	private void saveEmail() {
		// Nothing is added before the stored list has arrived, so that list is not overwritten.
		if (adapter == null) {
			return;
		}
		String email = emailBox.getText().toString();
		if (Utils.isValidEmail(email) && !TextUtils.isEmpty(email)) {
			emailListItems.add(email);
			adapter.notifyDataSetChanged();
			// Saves go through the host's parent activity, picked by isCalledFromProject, and
			// always send the whole list.
			if (isCalledFromProject) {				
				 ((DeviceListActivity)getActivity()).getParentActivity()
					.sendMessage(MessageType.TYPE_SAVE_EMAIL_CONFIGURATION,
						emailListItems);
			} else {
				 ((SwitchInfoActivity)getActivity()).getParentActivity()
					.sendMessage(MessageType.TYPE_SAVE_EMAIL_CONFIGURATION,
						emailListItems);
			}

			// The box is cleared here right away; updateState clears it as well.
			emailBox.setText("");
		} else {
			Utils.showErrorAlert(getActivity(), R.string.email_error);
		}
	}

	@Override
	public void onDeleteIconClicked(int position) {
		DialogInterfaceCallbacks deleteDialogCallbacks = new DialogInterfaceCallbacks();
		// The message names the adapter's selected address, set by the long press, not the
		// position argument.
		Utils.createAndShowAlert(getActivity(), null, getString(R.string.title_delete_email),
				getString(R.string.delete_email_msg, adapter.getEmail(adapter.getSelectedPosition())),
				R.string.yes_button, R.string.no_button, 0, deleteDialogCallbacks,
				deleteDialogCallbacks, null);
	}

	private class DialogInterfaceCallbacks implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// remove(Object) drops the first equal entry, so when an address appears twice
				// only one copy is removed before the list is saved.
				emailListItems.remove(adapter.getEmail(adapter.getSelectedPosition()));
				if (isCalledFromProject) {
					 ((DeviceListActivity)getActivity()).getParentActivity()
						.sendMessage(MessageType.TYPE_SAVE_EMAIL_CONFIGURATION,
								emailListItems);
				} else {
					 
					 ((SwitchInfoActivity)getActivity()).getParentActivity()
						.sendMessage(MessageType.TYPE_SAVE_EMAIL_CONFIGURATION,
								emailListItems);
				}
			}
		}
	}

	private class ChangeModeDialogCallbacks implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Yes opens ModeActivity and finishes the host, so back does not return here; other
			// buttons do nothing.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent intent = new Intent(getActivity(),ModeActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		}
	}
	
}
