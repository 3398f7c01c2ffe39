/*
 * Shows one spinner progress dialog at a time in the given context and handles its button. Both
 * show methods dismiss any visible dialog and overwrite the single mProgressDialog field, so
 * setMessage, close and disableCancel act on whichever dialog was shown last. The start dialog's
 * button posts message code 10004 to the handler given to setHandle, so setHandle must be called
 * before that button can be clicked. The completion dialog's button runs disconnectSwitch, which
 * drops the USB link when USB is the default network, marks the connected switch as disconnected
 * and returns to DeviceListActivity.
 */
package com.cisco.lighting.utils.printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.IMessageController;
import com.cisco.lighting.controller.MessageController;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.manager.usb.USBManager;
import com.cisco.lighting.view.DeviceListActivity;

public class MsgDialog {

	/**
	 * Receives the start dialog's button message; it stays null until setHandle is called.
	 */
	private MsgHandle mHandle;

	private final Context mContext;

	protected IMessageController mMessageController;

	private ProgressDialog mProgressDialog;

	public MsgDialog(Context context) {
		mContext = context;
		// Shared controller, read by disconnectSwitch for the default network type and the
		// connected switch.
		mMessageController = MessageController.getMessageController();
	}

	public void setHandle(MsgHandle handle) {
		mHandle = handle;
	}

	public void showStartMsgDialog(String message) {

		// Dismiss the old dialog before the field is overwritten, so only one dialog stays on
		// screen.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(true);
		// Back key and outside taps cannot close it, so the button, close() or a later show call
		// must end it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				mContext.getString(R.string.cancel_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// notify the handler that the user cancelled
						Message msg = mHandle
								.obtainMessage(10004);
						mHandle.sendMessage(msg);
					}
				});
		mProgressDialog.show();
	}

	public void showPrintCompleteMsgDialog(String message) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(mContext.getString(R.string.cancel_button));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		// Replaces the message set above, so the dialog shows the given text.
		mProgressDialog.setMessage(message);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				mContext.getString(R.string.ok_button), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The dialog is closed before disconnecting, because disconnectSwitch
						// starts another activity.
						arg0.cancel();
						disconnectSwitch();
					}
				});
		mProgressDialog.show();

	}

	public void setMessage(String msg) {
		// Updates only a visible dialog; does nothing if none was shown or it was already
		// dismissed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(msg);
		}
	}

	public void disconnectSwitch() {

		// The USB device is disconnected only for the USB network type; for other types only the
		// switch flag is cleared.
		if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
			USBManager.disconnectUsbDevice(true);
		}

		mMessageController.getConnectedSwitch().setConnected(false);
		gotoHomeScreen();
	}
	
    private void gotoHomeScreen() {
        Intent intent = new Intent(mContext, DeviceListActivity.class);
        // With CLEAR_TOP, an existing DeviceListActivity in the task is brought forward and the
        // activities above it are finished, instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
  }

	public void close() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}

	public void disableCancel() {
		// Greys out the current dialog's button so it can no longer post its message; a dialog
		// must have been shown first.
		mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setEnabled(false);
	}

}
