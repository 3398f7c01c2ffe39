/*
 * Base activity for the day_n screens that sends requests through a controller and routes the
 * replies back to itself or to a hosted fragment. A send call can show a shared progress dialog,
 * registers the activity as the receiver for that request type, and passes the request to the
 * controller. onReceiveResponse then drops the dialog, unregisters the type and calls
 * onResponseSuccess or onResponseFailed. Subclasses hook in through getFragment, hasNextRequest
 * and getProgressResource, which by default return null, false and a generic loading string.
 */
package com.cisco.lighting.day_n.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.day_n.config.NConfig;
import com.cisco.lighting.day_n.controller.INController;
import com.cisco.lighting.day_n.controller.INResponseReceiver;
import com.cisco.lighting.day_n.controller.NControllerFactory;
import com.cisco.lighting.day_n.controller.NRequestStatus;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.utils.NUtils;
import com.cisco.lighting.view.CiscoBaseActivity;

public abstract class NBaseActivity extends CiscoBaseActivity implements INResponseReceiver {

	private static final String TAG = "DayNBaseActivity - ";

	/**
	 * Obtained from the factory in onCreate, so no request can be sent before onCreate has run.
	 */
	protected INController mController;
	/**
	 * One dialog is shared by all requests; showProgress reuses it, and dismissProgress or onPause
	 * clears it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = NControllerFactory.getController(this);
	}

	/**
	 * Shortcut with no input data and the progress dialog shown.
	 */
	public void sendRequest(NRequestType requestType) {
		sendRequest(requestType, null);
	}

	public void sendRequest(NRequestType requestType, Object inputData) {
		sendRequest(requestType, inputData, true);
	}

	public void sendRequest(NRequestType requestType, Object inputData, boolean showProgress) {

		if (showProgress) {
			showProgress(requestType);
		}
		// Registration happens before the send so the reply for this type reaches
		// onReceiveResponse.
		registerReceiver(requestType);
		this.mController.sendRequest(requestType, inputData);
	}

	private void registerReceiver(NRequestType requestType) {
		this.mController.registerResponseReceiver(requestType, this);
	}

	private void unregisterReceiver(NRequestType requestType) {
		this.mController.unregisterResponseReceiver(requestType);
	}

	@Override
	public void onReceiveResponse(NContent response) {
		// When hasNextRequest reports a follow-up request, the dialog stays up and the next
		// showProgress only changes its message.
		if (!hasNextRequest(response.getRequestType())) {
			dismissProgress();
		}
		unregisterReceiver(response.getRequestType());
		// Replies are dispatched only when no fragment is hosted or the fragment is still attached
		// to an activity; for a detached fragment the reply is dropped after cleanup.
		if (getFragment() == null || getFragment().getActivity() != null) {

			NRequestStatus requestStatus = response.getRequestStatus();
			if (requestStatus == NRequestStatus.STATUS_OK) {
				onResponseSuccess(response.getRequestType(), response);
			}
			else {
				onResponseFailed(response.getRequestType(), response);
			}
		}

	}

	protected void onResponseSuccess(NRequestType type, NContent response) {
		// The fragment gets the first chance to handle the reply; a false return, or no fragment
		// at all, falls through to a debug log.
		if (getFragment() == null || !getFragment().onResponseSuccess(type, response)) {
			NConfig.debug(TAG, "onResponseSuccess type : " + type);
		}
	}

	protected void onResponseFailed(NRequestType type, NContent response) {
		NRequestStatus requestStatus = response.getRequestStatus();
		String errorMessage = response.getErrorMessage();
		NConfig.debug(TAG, "onResponseFailed" + " type: " + type + ", status: " + requestStatus + ", error: " + errorMessage);
		int msgResource;
		DialogInterface.OnClickListener onClickListener = null;
		// Picks the alert text by status; for example, STATUS_AUTH_FAILED shows the authentication
		// error, and any status not listed shows the unknown error.
		switch (requestStatus) {
			case STATUS_NETWORK_NOT_AVAILABLE:
				msgResource = R.string.error_network_n;
				break;
			case STATUS_COMMUNICATION_ERROR:
				msgResource = R.string.error_communication_n;
				break;
			case STATUS_AUTH_FAILED:
				msgResource = R.string.error_authentication_n;
				break;

			default:
				msgResource = R.string.error_unknown_n;
				break;
		}
		NUtils.showErrorAlert(getActivity(), msgResource, onClickListener);
    }

	@Override
	protected void onMessageReceived(MessageType type, Object data) {
	}

	@Override
	protected void onHomeButtonClicked() {
		onBackPressed();
	}

	protected void gotoHomeScreen() {
	}

	protected NBaseFragment getFragment() {
		return null;
	}

	protected void showProgress(NRequestType requestType) {
		// A second request while the dialog is up only replaces its message rather than opening
		// another dialog.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(getResources().getString(getProgressResource(requestType)));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
		else {
			mProgressDialog.setMessage(getResources().getString(getProgressResource(requestType)));
		}
	}

	protected void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
    }

	protected boolean hasNextRequest(NRequestType requestType) {
	    return false;
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Nulling after dismiss means the next showProgress builds a new dialog once the activity
		// resumes.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	protected int getProgressResource(NRequestType requestType) {
		return R.string.loading;
	}

}
