/*
 * First CCO screen. It fills the username and password fields from stored credentials, and on
 * button click it checks that both are non-empty. It then sends TYPE_CCO_LOGIN over
 * NETWORK_WIFI_CCO through the parent activity. On success it asks CCOLoginActivity to replace it
 * with the switch upgrade fragment. Empty fields show an alert instead, and failures are only
 * logged; returning false lets the activity apply its default failure handling.
 */
package com.cisco.lighting.view;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.CCOUser;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.utils.Utils;

public class CCOLoginFragment extends CCOBaseFragment {

	private static final String TAG = "CCOLoginFragment";

	@Override
	public int getViewId() {
		return R.layout.fragment_cco_login;
	}

	@Override
	protected int getTitle() {
		return R.string.title_cco_login;
	}

	@Override
	public void onFragmentCreated() {
		CiscoBaseActivity parentActivity = ((CCOLoginActivity) getActivity()).getParentActivity();
		// The home button on this screen leads back to the switch details.
		parentActivity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);

		// Getting the CCO User Credentials
		CCOUser ccoUser = PreferencesManager.getCCOCredentials(getActivity());

		((TextView) rootView.findViewById(R.id.cco_login_name)).setText(ccoUser.getUsername());
		((TextView) rootView.findViewById(R.id.cco_password)).setText(ccoUser.getPassword());

		rootView.findViewById(R.id.cco_login_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				doCCOLogin();

			}
		});
	}

	/**
	 * CCO Login
	 */
	private void doCCOLogin() {
		// Verifying the CCO Username and CCO password not empty
		Editable ccoUsername = ((EditText) rootView.findViewById(R.id.cco_login_name)).getText();
		Editable ccoPassword = ((EditText) rootView.findViewById(R.id.cco_password)).getText();

		// TextUtils.isEmpty is also true for null. If either field is blank, only the alert is
		// shown and nothing is sent.
		if (ccoUsername == null || TextUtils.isEmpty(ccoUsername) || ccoPassword == null || TextUtils.isEmpty(ccoPassword)) {
			Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title), getResources().getString(
					R.string.error_authentication), R.string.ok_button, 0, 0, new ErrorDialogOnCLickListener(), null,
					null);
		} else {
			CCOUser ccoUser = new CCOUser();
			ccoUser.setUsername(ccoUsername.toString());
			ccoUser.setPassword(ccoPassword.toString());

			// Initializing CCO Login Check Box
			CheckBox rememberCCOBox = (CheckBox) rootView.findViewById(R.id.cco_login_remember);
			// The remember choice travels in the CCOUser sent with the login request.
			ccoUser.setRemember(rememberCCOBox.isChecked());

			((CCOLoginActivity) getActivity()).getParentActivity().sendMessage(MessageType.TYPE_CCO_LOGIN,
					NetworkType.NETWORK_WIFI_CCO, ccoUser, true);
		}

	}

	@Override
	protected boolean onMessageReceived(MessageType messageType, Object object) {

		switch (messageType) {
		// A successful login moves to the switch upgrade screen; returning true marks the message
		// as handled.
		case TYPE_CCO_LOGIN:
			((CCOLoginActivity) getActivity()).launchFragment(R.layout.activity_switch_upgrade);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onMessageFailed(MessageType messageType, NetworkType networkType, MessageStatus status, Object object) {

		Config.debug(TAG, "onMessageFailed Type: " + messageType + ", Status: " + status);

		// Returning false makes CCOLoginActivity call its superclass's failure handling.
		return false;
	}

	/**
	 * DialogOnCLickListener which has to be passed in the Create Alert
	 * 
	 * 
	 */
	class ErrorDialogOnCLickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// Closes the alert and leaves the fields as they were so the user can correct them.
			arg0.dismiss();

		}

	}
}
