/*
 * Runs a four-page swipeable tour with radio-button page indicators, plus links that open the
 * terms or privacy page in an embedded web view. The intent extra "param_from_project" selects the
 * mode: without it the button reads "get started", opens ProjectActivity and creates a default
 * project; with it the button reads "finish", the link bar is hidden and the activity just closes.
 * agreedLink records which page is open and is saved in instance state, so the page is reloaded
 * after the activity is recreated. Back presses close the web view or error view before leaving.
 */
package com.cisco.lighting.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.manager.database.ProjectDatabase;
import com.cisco.lighting.utils.Utils;

/**
 * Class to handle Tour activity which provides feature details of the application to the user
 */
public class TourActivity extends CiscoBaseActivity implements View.OnClickListener {

    /**
     * Null when no dialog exists. onPageStarted creates it and hideWebProgressBar clears it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * 0 means no page was opened, 1 the terms page and 2 the privacy page.
     */
    private int agreedLink = 0;
    private WebViewClient webViewClient;
    private WebView tourWebView;
    /**
     * Stays false when the extra is absent, which selects first-use mode.
     */
    private boolean isCalledFromAbout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_tour);

        Intent intent = getIntent();
        if (intent.hasExtra("param_from_project")) {
            isCalledFromAbout = intent.getBooleanExtra("param_from_project", false);
        }

        Button nextButton = (Button)findViewById(R.id.next_button);
        if (isCalledFromAbout) {
            nextButton.setText(R.string.tour_finish);
            findViewById(R.id.tour_action_view).setVisibility(View.GONE);
        }
        else {
            nextButton.setText(R.string.tour_get_started);
        }
        nextButton.setOnClickListener(this);

        // web view for help
        webViewClient = new CiscoWebViewClient();
        tourWebView = (WebView)findViewById(R.id.tour_web_view);
        // The same client is set again on every loadWebUrl call.
        tourWebView.setWebViewClient(webViewClient);
        findViewById(R.id.tour_term_and_conditions).setOnClickListener(this);
        findViewById(R.id.tour_privacy_policy).setOnClickListener(this);

        ViewPager pager = (ViewPager)findViewById(R.id.tour_view_pager);
        init(pager);

        // restore instance state
        if (savedInstanceState != null) {
            // The page is reloaded from the saved value, and agreedLink is restored so it is saved
            // again.
            int linkId = savedInstanceState.getInt("agreedLink");
            agreedLink = linkId;
            // A saved value of 0 means no page was open, so nothing is loaded.
            if (linkId > 0) {
                loadWebUrl(linkId == 1 ? "https://www.company.example/web/mobile/terms.html"
                        : "https://www.company.example/web/mobile/privacy.html");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("agreedLink", agreedLink);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any showing progress dialog so it does not outlive the activity's window.
        hideWebProgressBar();
    }

    /**
     * Method to hide the web progress bar
     */
    private void hideWebProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Nulled even when it was not showing, so the next onPageStarted builds a fresh dialog.
        mProgressDialog = null;
    }

    /**
     * Method to load the given url in the web view
     *
     * @param url URL to be loaded in the web view
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebUrl(final String url) {
        tourWebView.setVisibility(View.VISIBLE);
        tourWebView.setWebViewClient(webViewClient);
        tourWebView.getSettings().setJavaScriptEnabled(true);
        tourWebView.loadUrl(url);
    }

    /**
     * Method to implement web view client to handle all html interaction with the web view
     */
    private class CiscoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * On a load error it blanks the page, shows an info alert, hides the web view and shows
         * the empty view; a back press then hides that empty view.
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            tourWebView.loadUrl("about:blank");
            Utils.createAndShowAlert(getActivity(), null,
                    getString(R.string.alert_info), getResources().getString(R.string.error_external_url_error),
                    R.string.ok_button, 0, 0, new DialogOnCLickListener(), null,
                    null);
            tourWebView.setVisibility(View.GONE);
            findViewById(R.id.tour_view_empty).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only one dialog is created; page starts while it exists reuse it. It cannot be
            // cancelled by the user and is closed in onPageFinished.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getActivity().getString(R.string.progress_text));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            hideWebProgressBar();
        }
    }

    /**
     * The OK button of the load-error alert takes no action.
     */
    class DialogOnCLickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    /**
     * Method to implement view pager feature for rendering each tour pages.
     */
    protected void init(ViewPager pager) {
        // The indicator buttons' ids equal their page positions, so checking the selected position
        // marks the matching dot.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioGroup)findViewById(R.id.page_indicator_group)).check(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Always uses the first-use page layouts.
        pager.setAdapter(new TourPagerAdapter(false));
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in order: first by a visible web view, then by a visible empty view,
        // and only then handled normally.
        if (findViewById(R.id.tour_web_view).getVisibility() == View.VISIBLE) {
            findViewById(R.id.tour_web_view).setVisibility(View.GONE);
        }
        else if (findViewById(R.id.tour_view_empty).getVisibility() == View.VISIBLE) {
            findViewById(R.id.tour_view_empty).setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tour_term_and_conditions:
                agreedLink = 1;
                loadWebUrl("https://www.company.example/web/mobile/terms.html");
                break;
            case R.id.tour_privacy_policy:
                agreedLink = 2;
                loadWebUrl("https://www.company.example/web/mobile/privacy.html");
                break;
            case R.id.next_button:
                gotoNextScreen();
                break;
        }
    }

    /**
     * Marks first use as done, then in first-use mode opens ProjectActivity and stores a default
     * project named "Project-1", dated with the current time in epoch milliseconds as a string.
     * The activity finishes in both modes.
     */
    protected void gotoNextScreen() {
        Utils.setFirstUse(this);
        if (!isCalledFromAbout) {
            Intent intent = new Intent(this, ProjectActivity.class);
            startActivity(intent);
        }

        // create a default project
        if (!isCalledFromAbout) {
            ProjectDatabase dbHelper = new ProjectDatabase();
            dbHelper.initDatabaseComponent(this);
            Project project = new Project();
            project.setProjectName("Project-1");
            project.setDate(String.valueOf(System.currentTimeMillis()));
            dbHelper.createProject(project);
        }

        finish();
    }

    /**
     * Returns this activity, so the inner classes' calls to getActivity() get a usable Activity
     * for dialogs and strings.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The tour handles no controller messages.
     */
    @Override
    public void onMessageReceived(MessageType type, Object message) {}

    /**
     * Class to implement view pager adapter
     */
    public class TourPagerAdapter extends PagerAdapter {

        /**
         * Must not exceed the length of pageList, because instantiateItem indexes that array by
         * position; both are 4 here.
         */
        private int NUMBER_OF_PAGES = 4;
        private int[] pageList;

        /**
         * isDayN selects an alternate set of four layouts. Each construction also adds
         * NUMBER_OF_PAGES indicator buttons to the page group.
         */
        public TourPagerAdapter(boolean isDayN) {
            if (!isDayN) {
                pageList = new int[] {R.layout.layout_tour_page1, R.layout.layout_tour_page2,
                        R.layout.layout_tour_page3, R.layout.layout_tour_page4};
            }
            else {
                pageList = new int[] {R.layout.layout_tour_page_n1, R.layout.layout_tour_page_n2,
                        R.layout.layout_tour_page_n3, R.layout.layout_tour_page_n4};
            }

            RadioGroup pageGroup = (RadioGroup) findViewById(R.id.page_indicator_group);
            for (int i = 0; i < NUMBER_OF_PAGES; ++i) {
                RadioButton button = new RadioButton(TourActivity.this);
                // Gives the buttons ids 0 to 3, the same as the page positions that onPageSelected
                // checks.
                button.setId(i);
                button.setClickable(false);
                pageGroup.addView(button);
                button.setPadding(10, 0, 0, 0);
                button.setButtonDrawable(R.drawable.tour_page_selector);
            }
            // The first dot starts checked, matching the pager's first page.
            if (NUMBER_OF_PAGES > 0) {
                pageGroup.check(0);
            }
        }

        @Override
        public int getCount() {
            return NUMBER_OF_PAGES;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            // Inflated without a parent and then added to the pager; the view itself is returned
            // as the page key.
            View view = getLayoutInflater().inflate(pageList[position], null);
            ((ViewPager)collection).addView(view);
            return view;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager)collection).removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison, because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }
    }
}
