/*
 * Shows the about screen: the app version, two buttons that load external pages into an embedded
 * WebView, and one that starts TourActivity. While a page loads, the WebView client shows a
 * non-cancelable progress dialog, and hideWebProgressBar removes it when the page finishes or the
 * fragment is destroyed. A load error blanks and hides the WebView, shows an alert and reveals the
 * empty placeholder view. The "param_from_project" argument tells which activity hosts the
 * fragment, and that choice sets the home button target. The window title is built from the
 * connected project's name.
 */
package com.cisco.lighting.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.utils.Utils;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

	private WebView aboutWebView;

	/**
	 * Set by onPageStarted and reset to null by hideWebProgressBar; null means no load is
	 * currently showing progress.
	 */
	private ProgressDialog mProgressDialog;

	private WebViewClient webViewClient;

	@Override
	public int getViewId() {
		return R.layout.activity_about;
	}

	@Override
	public void onFragmentCreated() {

		// setting version number to text field
		try {
			// Flags 0 are enough, since only versionName is read.
			PackageInfo pInfo = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			TextView mVersionNumber = (TextView) rootView
					.findViewById(R.id.about_app_version);
			mVersionNumber.setText(getResources().getString(R.string.version)
					+ " : " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the version label keeps its layout text.
			e.printStackTrace();
		}
		// add on click listener to text view
		rootView.findViewById(R.id.about_tou_button).setOnClickListener(this);
		rootView.findViewById(R.id.about_pp_button).setOnClickListener(this);
		rootView.findViewById(R.id.about_tour_button).setOnClickListener(this);

		webViewClient = new CiscoWebViewClient();
		aboutWebView = (WebView) rootView.findViewById(R.id.web_view);
		aboutWebView.setWebViewClient(webViewClient);

		CiscoBaseActivity parentActivity = null;

		// The argument must be present and match the host: true casts to DeviceListActivity, false
		// to SwitchInfoActivity.
		boolean isCalledFromProjectList = getArguments().getBoolean(
				"param_from_project");
		if (isCalledFromProjectList) {
			parentActivity = ((DeviceListActivity) getActivity())
					.getParentActivity();
			parentActivity.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_DEVICE_LIST);
		} else {
			parentActivity = ((SwitchInfoActivity) getActivity())
					.getParentActivity();
			parentActivity
					.enableHomeButton(CiscoBaseActivity.HomeButtonState.GO_TO_SWITCH_DETAILS);
		}
		// The title reads "<project name> : <about string>".
		getActivity().setTitle(
				parentActivity.mMessageController.getConnectedProject()
						.getProjectName()
						+ " : "
						+ getActivity().getResources().getString(
								R.string.action_about));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a progress dialog left from an unfinished load, so it does not outlive the
		// fragment.
		hideWebProgressBar();
	}

	/**
	 * Hide the progress dialog
	 */
	private void hideWebProgressBar() {
		// hide the progress dialog
		try {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception ex) {
			Log.e("TAG", "Error in Hide progress bar" + ex.getMessage());
		} finally {
			// Cleared in finally, so the next onPageStarted builds a new dialog even if dismiss
			// threw.
			mProgressDialog = null;
		}
	}

	/**
	 * Load the Web Url in Web view
	 * 
	 * @param webUrl
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebUrl(String webUrl) {
		aboutWebView.setVisibility(View.VISIBLE);
		// The client is set again before each load, so every page gets the progress and error
		// handling.
		aboutWebView.setWebViewClient(webViewClient);
		aboutWebView.getSettings().setJavaScriptEnabled(true);
		aboutWebView.loadUrl(webUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_tou_button:
			loadWebUrl("https://www.cisco.com/web/mobile/terms.html");
			break;

		case R.id.about_pp_button:
			loadWebUrl("https://www.cisco.com/web/mobile/privacy.html");
			break;
		case R.id.about_tour_button:
			Intent intent = new Intent(getActivity(), TourActivity.class);
			intent.putExtra("param_from_project", true);
			startActivity(intent);
			break;
		}
	}

	/**
	 * WebViewClient
	 * 
	 */
	private class CiscoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every followed link loads in this WebView; returning true keeps the system from
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Loading a blank page clears the partial or error content before the view is hidden.
			aboutWebView.loadUrl("about:blank");
			Utils.createAndShowAlert(getActivity(), null,
					getString(R.string.alert_info), getResources().getString(
							R.string.error_external_url_error),
					R.string.ok_button, 0, 0,
					new DialogOnCLickListener(), null, null);
			// The WebView is swapped for the placeholder view, which stays visible until the user
			// loads a page again.
			aboutWebView.setVisibility(View.GONE);
			rootView.findViewById(R.id.about_us_parent_view_empty)
					.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Start the progress dialog if not already in loading state
			if (null == mProgressDialog) {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage(getActivity().getString(
						R.string.progress_text));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hide the progress view
			hideWebProgressBar();
		}
	}

	/**
	 * The error alert uses this as its OK listener; it does nothing on click.
	 */
	class DialogOnCLickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
		}
	}
}
