/*
 * Shows an about screen with the app's version label, two buttons that load web pages into an
 * embedded web view, and a button that starts the tour activity. initializeView wires the views
 * once, onFragmentCreated fills in the version label, and onClick routes each button either to
 * loadWebUrl or to an intent. The inner web view client and onPause share mProgressDialog: a page
 * start creates it, and a page finish or a pause clears it. A load error swaps the web view for an
 * empty placeholder view.
 */
package com.cisco.lighting.day_n.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.utils.Utils;

public class NAboutFragment extends NBaseFragment implements View.OnClickListener {

    /**
     * Made visible by loadWebUrl and hidden again when a page fails to load.
     */
    private WebView aboutWebView;
    /**
     * Non-null only while a page is loading and the fragment has not paused; null lets the next
     * page start build a fresh dialog.
     */
    private ProgressDialog mProgressDialog;
    private WebViewClient webViewClient;

    @Override
    protected int getViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onFragmentCreated() {
        // set the action bar title
        getActivity().setTitle(R.string.action_about);

        try {
            // Looks up this app's own package, so the version name comes from its manifest; if the
            // lookup fails, the label keeps its layout text and only a stack trace is printed.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView versionView = (TextView) rootView.findViewById(R.id.about_app_version);
            versionView.setText(getResources().getString(R.string.version) + " : " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void initializeView() {

        rootView.findViewById(R.id.about_tou_button).setOnClickListener(this);
        rootView.findViewById(R.id.about_pp_button).setOnClickListener(this);
        rootView.findViewById(R.id.about_tour_button).setOnClickListener(this);

        // One client instance is kept so loadWebUrl can reattach the same one before each load.
        webViewClient = new CiscoWebViewClient();
        aboutWebView = (WebView) rootView.findViewById(R.id.web_view);
        aboutWebView.setWebViewClient(webViewClient);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses a dialog left by a load still in progress; nulling it lets the next
        // onPageStarted create a new dialog instead of skipping that step.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebUrl(String url) {

        // Needed because an earlier load error may have hidden the web view.
        aboutWebView.setVisibility(View.VISIBLE);

        aboutWebView.setWebViewClient(webViewClient);

        {
            // JavaScript is switched on before every load, ahead of the page being fetched.
            aboutWebView.getSettings().setJavaScriptEnabled(true);

        }

        // Loading errors are handled by the web view client
        aboutWebView.loadUrl(url);
    }

    private class CiscoWebViewClient extends WebViewClient {

        /**
         * Loads every followed link inside this same web view and returns true so the system does
         * not hand the link elsewhere.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Blanks the page first, then shows an alert whose OK button does nothing, and swaps
            // the web view for the empty placeholder view.
            aboutWebView.loadUrl("about:blank");

            Utils.createAndShowAlert(getActivity(), null, getString(R.string.alert_info), getResources().getString(R.string.error_external_url_error),
                    R.string.ok_button, 0, 0, new DialogOnCLickListener(), null, null);

            aboutWebView.setVisibility(View.GONE);

            rootView.findViewById(R.id.about_us_parent_view_empty).setVisibility(View.VISIBLE);

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Only the first start of a load creates a dialog; starts caused by redirects or
            // followed links reuse it, so dialogs do not stack.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getActivity().getString(R.string.progress_text));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Cancelling and nulling the dialog lets the next load show a new one.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
        case R.id.about_tou_button:
            loadWebUrl("https://www.vendor.example/web/mobile/terms.html");
            break;

        case R.id.about_pp_button:
            loadWebUrl("https://www.vendor.example/web/mobile/privacy.html");
            break;

        case R.id.about_tour_button:
            Intent tourIntent = new Intent(getActivity(), NTourActivity.class);
            // Tells the tour activity it was opened from here, as a boolean extra under this
            // literal key.
            tourIntent.putExtra("param_from_project", true);
            startActivity(tourIntent);
            break;

        // Any other right button click
        }

    }

    class DialogOnCLickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }

    }

}
