/*
 * Shows a report's HTML, passed in as an NReportHolder under "param_in_object", in a WebView with
 * JavaScript enabled, and sends that same holder as a SEND_REPORT request when the button is
 * tapped. The nested web client shows a progress dialog while a page loads. If loading fails it
 * blanks the page, shows an alert and replaces the web view and send button with the empty view.
 */
package com.cisco.lighting.day_n.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NReportHolder;
import com.cisco.lighting.utils.Utils;

public class NReportDetailsActivity extends NBaseActivity {

	private WebView reportWebView;
	private NReportHolder reportHolder;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_details_n);

		/**
		 * Custom Web View client used to display error channel in any errors occur
		 */
		WebViewClient webViewClient = new CiscoWebViewClient();
		reportWebView = (WebView) findViewById(R.id.report_details_web_view);
		reportWebView.setWebViewClient(webViewClient);
		reportWebView.setWebViewClient(webViewClient);

		reportWebView.getSettings().setJavaScriptEnabled(true);

		// The holder extra is required, since it is dereferenced right away.
		reportHolder = (NReportHolder) getIntent().getSerializableExtra(
				"param_in_object");
		// Empty HTML leaves the view blank, but the send button stays active.
		if (!TextUtils.isEmpty(reportHolder.getHtmlData()))
			reportWebView.loadDataWithBaseURL(null, reportHolder.getHtmlData(),
					"text/html", "UTF-8", null);
		findViewById(R.id.report_details_send_report).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendRequest(NRequestType.SEND_REPORT, reportHolder);

					}
				});
	}

	@Override
	public Activity getActivity() {
		return NReportDetailsActivity.this;
	}

	/**
	 * A no-op handler whose only job is to let the alert's OK button dismiss it.
	 */
	class DialogOnCLickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}

	}

	/**
	 * Custom web view client implemented to display error channel in case web
	 * page did not load or any other error occur
	 *
	 */
	private class CiscoWebViewClient extends WebViewClient {

		private ProgressDialog mProgressDialog;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open inside this WebView instead of being handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Blanking the page stops a partly loaded error page from being shown behind the empty
			// view.
			reportWebView.loadUrl("about:blank");
			Utils.createAndShowAlert(getActivity(), null,
					getString(R.string.alert_info), getResources()
							.getString(R.string.error_external_url_error),
					R.string.ok_button, 0, 0, new DialogOnCLickListener(),
					null, null);
			reportWebView.setVisibility(View.GONE);
			findViewById(R.id.report_details_empty_view).setVisibility(
					View.VISIBLE);
			findViewById(R.id.report_details_send_report).setVisibility(
					View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The null check allows only one dialog per load. onPageFinished clears it so the next
			// load shows a new one.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage(getString(R.string.progress_text));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		}
	}

}
