/*
 * Inflates a layout with a container and adds NSettingsFragment to it on a fresh start. On
 * recreation it gets the same fragment instance back from the saved state under TAG. getFragment
 * exposes the fragment to the base class, and back presses go through it first.
 */
package com.cisco.lighting.day_n.view;

import android.app.Activity;
import android.os.Bundle;

import com.cisco.lighting.R;
import com.cisco.lighting.view.CiscoBaseActivity;

/**
 * Hosts the settings screen outside the dashboard. The "param_in_object" extra, a health-check
 * request, is handed to the fragment.
 */
public class NSettingsActivity extends NBaseActivity {

    private static final String TAG = "NSettingsActivity";

    private NSettingsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_n);
        enableHomeButton(CiscoBaseActivity.HomeButtonState.ANDROID_DEFAULT);

        // Only a fresh start builds the fragment and its arguments; after recreation the saved
        // instance is looked up instead.
        if (savedInstanceState == null) {
            fragment = new NSettingsFragment();
            Bundle args = new Bundle();
            args.putSerializable("param_in_object", getIntent().getSerializableExtra("param_in_object"));
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.settings_container_n, fragment).commit();
        } else {
            fragment = (NSettingsFragment) getFragmentManager().getFragment(savedInstanceState, TAG);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the fragment's reference under TAG so onCreate can fetch it back after
        // recreation.
        getFragmentManager().putFragment(outState, TAG, fragment);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected NBaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The first back press only clears a long-press selection.
        if (!fragment.clearSelection()) {
            super.onBackPressed();
        }
    }
}
