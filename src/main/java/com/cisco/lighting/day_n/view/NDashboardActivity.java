/*
 * Hosts the Day N dashboard: one activity that shows a single NBaseFragment at a time in the
 * screen container, chosen from a radio-group slide menu when the layout has one, or from options
 * menu items. The current fragment lives in one field that drives the options menu contents, the
 * title, back-button handling and response-failure handling, and displayView is the only place a
 * new fragment is created. Across recreation that fragment is saved and restored through the
 * FragmentManager. Exit goes through a confirmation dialog that clears the controller contents and
 * finishes every activity in the task affinity.
 */
package com.cisco.lighting.day_n.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.NRequestType;
import com.cisco.lighting.day_n.controller.model.NFloor;
import com.cisco.lighting.day_n.manager.NContent;
import com.cisco.lighting.day_n.utils.NUtils;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.view.CiscoBaseActivity;

import java.io.File;

/**
 * This Activity is main Screen for Day N
 */

public class NDashboardActivity extends NBaseActivity {
    /**
     * Also the bundle key under which the current fragment is saved and looked up again.
     */
    private final static String TAG = "NDashboardActivity";

    /**
     * The three drawer fields stay null when the layout has no slide menu, so each use checks
     * mSlideMenuList or mSlideMenuToggle first.
     */
    private DrawerLayout mSlideMenuLayout;
    private RadioGroup mSlideMenuList;
    private ActionBarDrawerToggle mSlideMenuToggle;

    /**
     * mTitle is shown while the drawer is closed and follows setTitle; mSlideMenuTitle is shown
     * while it is open and is fixed when the menu is built.
     */
    private CharSequence mTitle;
    private CharSequence mSlideMenuTitle;

    /**
     * The one fragment on screen; every menu, back and failure decision below is based on its
     * type.
     */
    private NBaseFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_n);

        // Only layouts that contain the slide menu get a drawer; otherwise navigation relies on
        // options menu items alone.
        if (findViewById(R.id.left_slide_menu) != null) {
            createSliderMenu();
        }

        // A fresh start shows home, while on recreation the FragmentManager has already restored
        // the fragment, so it is fetched by key instead of being created again.
        if (savedInstanceState == null) {
            displayView(R.id.left_panel_home_n);
        } else {
            fragment = (NBaseFragment) getFragmentManager().getFragment(savedInstanceState, TAG);
            if (mSlideMenuList != null) {
                // The listener is detached so checking the restored button does not run
                // displayView and replace the restored fragment with a new instance.
                mSlideMenuList.setOnCheckedChangeListener(null);
                // Relies on the toggle id stored by displayView, and needs the restored fragment
                // to be non-null.
                RadioButton radioButton = (RadioButton) mSlideMenuList.findViewById(fragment.getToggleId());
                if (radioButton != null) {
                    radioButton.setChecked(true);
                }
                mSlideMenuList.setOnCheckedChangeListener(new SlideMenuClickListener());
            }
        }

        enableHomeButton(CiscoBaseActivity.HomeButtonState.ANDROID_DEFAULT);
        invalidateOptionsMenu();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with getFragment in onCreate, which reads the same key.
        getFragmentManager().putFragment(outState, TAG, fragment);
    }

    private void createSliderMenu() {

        // When called from onCreate the fragment field is still null, so the title falls back to
        // the activity title.
        CharSequence title = null;
        if (fragment != null) {
            title = fragment.getTitle(this);
        }

        if (TextUtils.isEmpty(title))
            title = getTitle();

        mSlideMenuTitle = title;
        mTitle = mSlideMenuTitle;

        mSlideMenuLayout = (DrawerLayout) findViewById(R.id.menu_layout);
        mSlideMenuList = (RadioGroup) findViewById(R.id.left_slide_menu);

        // Swaps between the two titles and rebuilds the options menu each time the drawer opens or
        // closes.
        mSlideMenuToggle = new ActionBarDrawerToggle(this, mSlideMenuLayout, R.drawable.icon_drawer,
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name)  // nav drawer close - description for accessibility
        {
            public void onDrawerClosed(View view) {
                setActionBarTitle(mTitle);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                setActionBarTitle(mSlideMenuTitle);
                invalidateOptionsMenu();
            }
        };

        mSlideMenuLayout.setDrawerListener(mSlideMenuToggle);
        mSlideMenuList.setOnCheckedChangeListener(new SlideMenuClickListener());

    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so that closing the drawer restores the latest title rather than the drawer
        // title.
        mTitle = title;
        setActionBarTitle(mTitle);
    }

    private void setActionBarTitle(CharSequence title) {
        getActionBar().setTitle(title);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the restored open or closed state once creation is
        // complete.
        if (mSlideMenuToggle != null)
            mSlideMenuToggle.syncState();
    }

    /**
     * position is a slide-menu radio button id; an id not listed leaves the fragment field as it
     * was, and the error log is reached only when no fragment exists at all.
     */
    private void displayView(int position) {

        switch (position) {
            case R.id.left_panel_home_n:
                fragment = new NDashboardHomeFragment();
                break;
            case R.id.left_panel_report_n:
                fragment = new NReportsFragment();
                break;
            case R.id.left_panel_health_check_n:
                fragment = new NHealthCheckFragment();
                break;
            case R.id.left_panel_view_map_n:
                fragment = new NViewMapFragment();
                break;
            case R.id.left_panel_create_map_n:
                fragment = new NUpdateMapFragment();
                break;
            case R.id.left_panel_settings_n:
                fragment = new NSettingsFragment();
                break;
            case R.id.left_panel_about_n:
                fragment = new NAboutFragment();
                break;
            default:
                break;
        }

        if (fragment != null) {
            // Remembered so the matching radio button can be checked again after recreation.
            fragment.setToggleViewId(position);
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.screen_container, fragment).commit();

            if (mSlideMenuList != null) {
                String title = fragment.getTitle(this);
                // Falls back to the text of the checked radio button when the fragment supplies no
                // title.
                if (TextUtils.isEmpty(title))
                    title = ((RadioButton) mSlideMenuList.findViewById(mSlideMenuList.getCheckedRadioButtonId())).getText().toString();

                setTitle(title);
                // Closes the drawer after each selection so the chosen screen is visible.
                mSlideMenuLayout.closeDrawer(mSlideMenuList);
            }

            // The options menu depends on the fragment type, so it is rebuilt after every switch.
            invalidateOptionsMenu();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        if (mSlideMenuToggle != null)
            mSlideMenuToggle.onConfigurationChanged(newConfig);
    }

    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Health check gets the add-new menu, update map gets the upload menu, and the rest get
        // the dashboard menu, with the main-menu item hidden when a drawer exists and refresh
        // shown only on home.
        if (fragment instanceof NHealthCheckFragment) {
            getMenuInflater().inflate(R.menu.menu_add_new, menu);
        } else if (fragment instanceof NUpdateMapFragment) {
            getMenuInflater().inflate(R.menu.menu_upload, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_dashboard, menu);
            if (findViewById(R.id.left_slide_menu) != null) {
                MenuItem menuItem = menu.findItem(R.id.action_main_menu_n);
                menuItem.setVisible(false);
            }

            if (!(fragment instanceof NDashboardHomeFragment)) {
                MenuItem menuItem = menu.findItem(R.id.action_refresh_n);
                menuItem.setVisible(false);
            }

        }

        return true;
    }

    protected void onUpdateMapClicked(int buttonId, NFloor floor) {
        // A buttonId of 0 opens the update-map screen on the tile's floor; any other value shows
        // the stored floor map. With a drawer, checking the item lets the listener call
        // displayView so the selection stays in sync.
        if (buttonId == 0) {
            // setChecked calls the group listener at once when the state changes, so displayView
            // has run before the fragment is cast to NUpdateMapFragment.
            if (mSlideMenuList != null) {
                ((RadioButton) mSlideMenuList.findViewById(R.id.left_panel_create_map_n)).setChecked(true);
            } else {
                displayView(R.id.left_panel_create_map_n);
            }
            ((NUpdateMapFragment) fragment).setFloor(floor);
        } else {
            showFloorMap();
        }
    }

    /*
    * This method shows the floor map.
    * If floor map is not available then show toast message.
    * */
    private void showFloorMap() {
        // Check that floor map is available or not.
        File root = Environment.getExternalStorageDirectory();
        // The decoded bitmap is only an availability test; null means the file is missing or could
        // not be decoded, which leads to the toast.
        Bitmap floorBitmap = BitmapFactory.decodeFile(root + "/" + NUtils.getFloorFilePath());
        if (floorBitmap != null) {
            Intent intent = new Intent(getActivity(), NViewMapActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.map_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home icon tap first; only other items reach the switch.
        if (mSlideMenuToggle != null && mSlideMenuToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Fragment actions break and fall through to the base handling, while navigation items
        // switch screens with displayView and return true.
        switch (item.getItemId()) {
            case R.id.action_add_new:
                if (fragment != null && fragment instanceof NHealthCheckFragment) {
                    ((NHealthCheckFragment) fragment).showAddNewEntryView();
                }
                break;

            case R.id.action_upload:
                if (fragment != null && fragment instanceof NUpdateMapFragment) {
                    ((NUpdateMapFragment) fragment).uploadFloorMap();
                }
                break;

            case R.id.action_refresh_n:
                if (fragment instanceof NDashboardHomeFragment)
                    ((NDashboardHomeFragment) fragment).refreshTopology();
                break;

            case R.id.action_app_exit:
                exitApp();
                break;

            case R.id.action_report_n:
                displayView(R.id.left_panel_report_n);
                return true;
            case R.id.action_health_check_n:
                displayView(R.id.left_panel_health_check_n);
                return true;
            case R.id.action_map_n:
                displayView(R.id.left_panel_view_map_n);
                return true;
            case R.id.action_settings_n:
                displayView(R.id.left_panel_settings_n);
                return true;
            case R.id.action_about_n:
                displayView(R.id.left_panel_about_n);
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void exitApp() {
        // The same listener class serves both buttons and tells them apart by the button constant
        // it receives.
        DialogInterface.OnClickListener positiveBtnListener = new ExitDialogOnClickListener();
        DialogInterface.OnClickListener negativeBtnListener = new ExitDialogOnClickListener();

        Utils.createAndShowAlert(this, null, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.app_exit_msg), R.string.yes_button, R.string.no_button, 0,
                positiveBtnListener, negativeBtnListener, null);
    }

    @Override
    public Activity getActivity() {
        // Lets the inner listeners and shared code reach this activity as an Activity.
        return this;
    }

    @Override
    public void onBackPressed() {
        // On home, the exit prompt appears only when clearTopologyStack returns true; on other
        // screens back returns to home, through the radio button when a drawer exists so the
        // listener shows it.
        if (fragment instanceof NDashboardHomeFragment) {
            if (((NDashboardHomeFragment) fragment).clearTopologyStack()) {
                exitApp();
            }
        } else if (mSlideMenuList != null) {
            ((RadioButton) mSlideMenuList.findViewById(R.id.left_panel_home_n)).setChecked(true);
        } else {
            displayView(R.id.left_panel_home_n);
        }
    }

    @Override
    public NBaseFragment getFragment() {
        return fragment;
    }

    @Override
    protected void onResponseFailed(NRequestType requestType, NContent nContent) {
        // The fragment gets the first chance; the base handling runs when there is no fragment or
        // the fragment returns false.
        if (fragment == null || !fragment.onResponseFailed(requestType, nContent)) {
            super.onResponseFailed(requestType, nContent);
        }
    }

    /**
     * Slide Menu Item Click Listener
     */
    private class SlideMenuClickListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The checked id is a slide-menu id, which displayView maps to a fragment.
            int checkedId = radioGroup.getCheckedRadioButtonId();
            displayView(checkedId);
        }
    }

    /**
     * On click listener for the exit dialog
     */
    class ExitDialogOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Controller contents are cleared before all activities in the task affinity
                    // are finished.
                    mController.clearContents();
                    getActivity().finishAffinity();
                    break;

                default:
                    // Any button other than the positive one only dismisses the dialog.
                    dialogInterface.dismiss();
                    break;

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu so it matches the current fragment when the screen returns to
        // the foreground.
        invalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rebuilds the menu again as the activity leaves the foreground.
        invalidateOptionsMenu();
    }
}
