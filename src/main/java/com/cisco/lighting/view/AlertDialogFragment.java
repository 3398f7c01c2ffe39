package com.cisco.lighting.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cisco.lighting.R;

/**
 * Generic dialog fragment for alerts. Should be created via {@link #createAlert} method and launched via {@link #show} method.
 */
public class AlertDialogFragment extends DialogFragment {

	/**
	 * These fields are set only through createAlert and are not written to a Bundle. They survive
	 * a configuration change only because the instance is retained.
	 */
	private View mLayout;
	private String mTitle;
	private String mMessage;

	private int mPositiveButton;
	private int mNegativeButton;
	private int mNeutralButton;

	DialogInterface.OnClickListener mPositiveButtonListener;
	DialogInterface.OnClickListener mNegativeButtonListener;
	DialogInterface.OnClickListener mNeutralButtonListener;

	private boolean dismiss;

	public AlertDialogFragment() {
		super();
	}

	/**
	 * Simple method to show an alert.This several combinations to get correct results
	 * 
	 * <ul>
	 * <li>1) {@code layout} - {@code Not null}, {@code title} - {@code null},
	 * {@code msg} - {@code null}</li>
	 * <li>2) {@code layout} - {@code null}, {@code title} - {@code Not null},
	 * {@code msg} - {@code null}</li>
	 * <li>3) {@code layout} - {@code null}, {@code title} - {@code Not null},
	 * {@code msg} - {@code Not null}</li>
	 * <li>4) {@code layout} - {@code null}, {@code title} - {@code null},
	 * {@code msg} - {@code Not null}</li>
	 * <li>5) {@code layout} - {@code Not null}, {@code title} - {@code Not null},
	 * {@code msg} - {@code Not Null}</li>
	 * <li>6) {@code layout} - {@code Not null}, {@code title} - {@code null},
	 * {@code msg} - {@code Not null}</li>
	 * </ul>
	 * 
	 * @param layout
	 *            optional layout to be used, otherwise, send null
	 * @param title
	 *            optional title to be used, otherwise, send null
	 * @param msg
	 *            optional message to be used, otherwise, send null
	 * @param posButtonClickListener
	 *            optional dialog interface Listener for positive button, otherwise, send null
	 * @param negButtonClickListener
	 *            optional dialog interface Listener for negative button, otherwise, send null
	 * @param neutralButtonClickListener
	 *            optional dialog interface Listener for neutral button, otherwise, send null
	 */
	public void createAlert(View layout, String title, String msg, int positiveButton, int negativeButton, int neutralButton,
			DialogInterface.OnClickListener posButtonClickListener, DialogInterface.OnClickListener negButtonClickListener,
			DialogInterface.OnClickListener neutralButtonClickListener) {

		this.mLayout = layout;
		this.mTitle = title;
		this.mMessage = msg;

		this.mPositiveButton = positiveButton;
		this.mNegativeButton = negativeButton;
		this.mNeutralButton = neutralButton;

		this.mPositiveButtonListener = posButtonClickListener;
		this.mNeutralButtonListener = neutralButtonClickListener;
		this.mNegativeButtonListener = negButtonClickListener;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it the fields set by createAlert, when the activity is
		// recreated.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

		// if alert requires a custom title
		if (mTitle != null) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customTitleView = inflater.inflate(R.layout.layout_alert_title, null);

			TextView txtTitle = (TextView) customTitleView.findViewById(R.id.alert_title);
			txtTitle.setText(mTitle);
			alertBuilder.setCustomTitle(customTitleView);
		}

		// A custom layout takes priority over the message. When both are given, the message is not
		// shown.
		if (mLayout != null) {
			if (mLayout.getParent() instanceof ViewGroup) {
				((ViewGroup) mLayout.getParent()).removeView(mLayout);
			}
			alertBuilder.setView(mLayout);
		} else if (mMessage != null) {
			alertBuilder.setMessage(mMessage);
		}

		// Button values are string resource ids. A value below 1 leaves that button out and its
		// listener unused. A valid id with a null listener still shows the button.
		if (mPositiveButton > 0) {
			alertBuilder.setPositiveButton(mPositiveButton, mPositiveButtonListener);
		}
		if (mNegativeButton > 0) {
			alertBuilder.setNegativeButton(mNegativeButton, mNegativeButtonListener);
		}
		if (mNeutralButton > 0) {
			alertBuilder.setNeutralButton(mNeutralButton, mNeutralButtonListener);
		}
		alertBuilder.setCancelable(false);

		return alertBuilder.create();
	}

	@Override
	public void onDestroyView() {

		// Handle the issue for Dialog Fragment
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

}
