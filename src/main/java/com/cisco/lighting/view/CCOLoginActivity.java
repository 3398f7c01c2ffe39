/*
 * Hosts the CCO screens in R.id.cco_main_panel, one fragment at a time, switched through
 * launchFragment. On first creation it switches mMessageController to the CCO controller and
 * copies the connected switch and project from the main controller. It then opens the login
 * fragment and prompts the user to change network in system settings. On recreation, the current
 * fragment is restored from the saved state under "mCurrentFragment". Message, progress and
 * failure callbacks go to the current fragment, and a failure the fragment does not handle falls
 * back to the base activity.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.CCOController;
import com.cisco.lighting.controller.IMessageController;
import com.cisco.lighting.controller.MessageController;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.utils.Utils;

import java.io.Serializable;

public class CCOLoginActivity extends CiscoBaseActivity {

	// which fragment is currently loaded
	private CCOBaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cco);
		enableHomeButton(HomeButtonState.ANDROID_DEFAULT);

		if (savedInstanceState != null) {

			// Only the reference is restored here; the fragment manager recreates the fragment
			// itself.
			currentFragment = (CCOBaseFragment) getFragmentManager().getFragment(savedInstanceState, "mCurrentFragment");

		} else {
			// initialize and start with the CCO login fragment
			mMessageController = CCOController.getCCOController();

			IMessageController messageController = MessageController.getMessageController();

			// The switch and project are copied so that CCO requests run against the same switch
			// and project the main controller had connected.
			mMessageController.setConnectedSwitch(messageController.getConnectedSwitch());
			mMessageController.setConnectedProject(messageController.getConnectedProject());

			launchFragment(R.layout.fragment_cco_login);

			// prompt for network change
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// This listener opens the system settings screen so the user can change
					// network.
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			};

			Utils.showErrorAlert(this, R.string.error_change_nw, R.string.action_setting, R.string.continue_button, clickListener);

		}

		// An empty title is used when no project is connected.
		setTitle(mMessageController.getConnectedProject() == null ? "" : mMessageController.getConnectedProject().getProjectName());

	}

	/**
	 * launch the specific fragment in this activity with the specified parameter in bundle
	 * 
	 * @param fragmentId
	 * @param bundle
	 */
	protected void launchFragment(int fragmentId, Serializable bundle) {

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		// The old fragment is removed in the same transaction, so the panel holds only the new
		// one.
		if (currentFragment != null) {
			fragmentTransaction.remove(currentFragment);
		}

		// Layout ids act as fragment ids, and each listed id creates a new fragment instance.
		switch (fragmentId) {
		case R.layout.fragment_cco_login:
			currentFragment = new CCOLoginFragment();
			break;

		case R.layout.activity_switch_upgrade:
			currentFragment = new SwitchUpgradeFragment();
			break;

		case R.layout.fragment_eula:
			currentFragment = new EULAFragment();
			break;

		case R.layout.fragment_k9form:
			currentFragment = new K9FormFragment();
			break;
		}

		if (currentFragment != null) {

			// The object is wrapped under "param_in_object"; when none is given, the fragment gets
			// no arguments.
			if (bundle != null) {
				Bundle parameters = new Bundle();
				parameters.putSerializable("param_in_object", bundle);
				currentFragment.setArguments(parameters);
			}

			// Records the launching id so getFragmentId can report which screen is shown.
			currentFragment.setFragmentId(fragmentId);
			fragmentTransaction.replace(R.id.cco_main_panel, currentFragment);

			// Show the fragment
			fragmentTransaction.commit();
		}

	}

	/**
	 * launch the specific fragment in this activity with no parameter in bundle
	 * 
	 * @param fragment
	 */
	protected void launchFragment(int fragment) {
		launchFragment(fragment, null);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore the currentFragment reference after recreation.
		getFragmentManager().putFragment(outState, "mCurrentFragment", currentFragment);
	}

	@Override
	protected void onMessageReceived(MessageType messageType, Object object) {
		currentFragment.onMessageReceived(messageType, object);
	}

	@Override
	protected void onProgressReceived(MessageType messageType, Object object) {
		currentFragment.onProgressReceived(messageType, object);
	}

	@Override
	protected void onMessageFailed(MessageType messageType, NetworkType networkType, MessageStatus status, Object object) {
		// True means the fragment handled the failure; false passes it to the base activity's
		// default handling.
		boolean status1 = currentFragment.onMessageFailed(messageType, networkType, status, object);
		if (!status1) {
			super.onMessageFailed(messageType, networkType, status, object);
		}
	}

	public CiscoBaseActivity getParentActivity() {
		return super.getInstance();
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
}
