/*
 * Hosts the switch screens in one main panel and swaps them through launchFragment and
 * commitFragment, which first ask the shown fragment, kept in currentFragment, whether leaving is
 * allowed. Results from the base class's message flow arrive in onMessageReceived and
 * onMessageFailed and go to currentFragment only when it is the matching fragment type. The same
 * callbacks drive connecting to a switch: discovery, then either the credentials screen or a
 * delayed config fetch, then a model check before the configuration or info activity opens. A
 * failed config fetch gets one retry after a communication error and one RSA generation after an
 * SSL error.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * Displays the available switches and the project switches in tabs and
 * hosts the project screens (snapshots, report, settings, about, help).
 */
public class DeviceListActivity extends CiscoBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Switch from the latest TYPE_DISCOVER_SWITCH result, tagged with selectedProfile; it is
     * reused for config retries and passed to ConnectSwitchActivity, and cleared in onDestroy.
     */
    private Switch mInputSwitch;
    /**
     * Set from outside through setSelectedProfile and copied onto each discovered switch in
     * onMessageReceived.
     */
    private String selectedProfile;
    /**
     * Fragment now in landscape_main_panel; it is replaced only in commitFragment or restored from
     * saved state, and menus, tabs and message routing all branch on its type.
     */
    private BaseFragment currentFragment;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2001;

    // To handle different menu option for help screen
    private String helpSubmenuOption = "";

    // Holds 1 if current login attempt is second time else 0.
    private int reAttemptLogin = 0;

    // Holds true once RSA key generation has been tried after an SSL error.
    private boolean isSSLTried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landscape_panel);
        enableHomeButton(com.cisco.lighting.view.CiscoBaseActivity.HomeButtonState.ANDROID_DEFAULT);

        // The tab bar maps available_switches to the home list and any other checked tab to the
        // project list.
        RadioGroup tabs = (RadioGroup) findViewById(R.id.switch_tab_layout);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // For example, checking added_switches gives left_panel_projects, which launches
                // ProjectSwitchListFragment unless that is already the shown fragment.
                int screenId = radioGroup.getCheckedRadioButtonId() == R.id.available_switches
                        ? R.id.left_panel_home : R.id.left_panel_projects;
                // A tab that matches the shown fragment, such as one re-checked after a cancelled
                // switch, launches nothing.
                if (currentFragment == null || currentFragment.getFragmentId() != screenId) {
                    launchFragment(screenId);
                }
            }
        });

        // After a restore the fragment manager recreates the fragment itself, so only the
        // reference is fetched back; launching again would stack a second fragment.
        if (savedInstanceState != null) {
            currentFragment = (BaseFragment) getFragmentManager().getFragment(savedInstanceState, "mCurrentFragment");
        } else {
            launchFragment(R.id.left_panel_home);
        }
        // The left panel is used only when the layout shows it; its check is set before the
        // listener is attached so the initial check fires no launch, and the firmware, projects
        // and configuration entries with their dividers are hidden.
        if (findViewById(R.id.landscape_left_panel).getVisibility() == View.VISIBLE) {
            RadioGroup menu = (RadioGroup) findViewById(R.id.landscape_left_panel);
            int id = currentFragment.getFragmentId();
            RadioButton btn = (RadioButton) menu.findViewById(id);
            if (btn != null) {
                btn.setChecked(true);
            }
            menu.findViewById(R.id.left_panel_firmware).setVisibility(View.GONE);
            menu.findViewById(R.id.left_panel_firmware_div).setVisibility(View.GONE);
            menu.findViewById(R.id.left_panel_projects).setVisibility(View.GONE);
            menu.findViewById(R.id.left_panel_projects_div).setVisibility(View.GONE);
            menu.findViewById(R.id.left_panel_configuration).setVisibility(View.GONE);
            menu.findViewById(R.id.left_panel_configuration_div).setVisibility(View.GONE);
            menu.setOnCheckedChangeListener(this);
        }

        // Rebuilt because onCreateOptionsMenu depends on which fragment was just chosen.
        invalidateOptionsMenu();

        // Title is the connected project's name, or empty when no project is connected.
        setTitle(mMessageController.getConnectedProject() == null ? "" : mMessageController
                .getConnectedProject().getProjectName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Menu contents follow currentFragment, so they are rebuilt whenever the activity comes
        // back.
        invalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes an open overflow menu so it is not left showing while the activity is paused.
        closeOptionsMenu();
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInputSwitch = null;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back, which keeps currentFragment set
        // after recreation.
        getFragmentManager().putFragment(outState, "mCurrentFragment", currentFragment);
    }

    /**
     * Builds the menu from the type of currentFragment and, as a side effect, shows or hides the
     * switch tab bar; returning false shows no menu at all.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Switch tabs are shown only for the switch list fragments
        if (!(currentFragment instanceof DeviceListFragment) && !(currentFragment instanceof ProjectSwitchListFragment)) {
            findViewById(R.id.switch_tab_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.switch_tab_layout).setVisibility(View.VISIBLE);
        }
        
        if (currentFragment instanceof SnapshotFragment || currentFragment instanceof GenerateReportFragment) {
            // Only the exit option for snapshot and report fragments
            getMenuInflater().inflate(R.menu.menu_project_exit, menu);
        } else if (currentFragment instanceof ProjectSettingFragment || currentFragment instanceof AboutFragment
                || currentFragment instanceof HelpFragment) {
            // No menu options for settings, about and help fragments
            return false;
        } else {
            getMenuInflater().inflate(R.menu.menu_device_list, menu);
            // With the left panel visible the other screens are reachable from it, so only refresh
            // and exit stay in the menu.
            if (findViewById(R.id.landscape_left_panel).getVisibility() == View.VISIBLE) {
                // If landscape mode then show only selected menu
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    if (menuItem.getItemId() != R.id.action_refresh && menuItem.getItemId() != R.id.action_project_exit) {
                        menuItem.setVisible(false);
                    } else {
                        menuItem.setVisible(true);
                    }

                }
            }
            // In case of ProjectSwitchListFragment fragment refresh menu is hidden.
            if (currentFragment instanceof ProjectSwitchListFragment) {
                // Refresh rescans available networks over Bluetooth, which only the home list
                // shows.
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    if (menuItem.getItemId() == R.id.action_refresh) {
                        menuItem.setVisible(false);
                    }

                }
            }

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // HelpFragment.onBackPressed returning true means it went back a web page, so the home
            // press is consumed here; otherwise it falls through to the base class.
            case android.R.id.home:
                // If help fragment is still present in backstack, pop item go back to previous webpage else move to
                // other side navigation menu.
                if (currentFragment instanceof HelpFragment && ((HelpFragment) currentFragment).onBackPressed()) {
                    return false;
                }
                break;
            case R.id.action_screenshots:
                launchFragment(R.id.left_panel_snapshots);
                break;
            case R.id.action_generate_report:
                launchFragment(R.id.left_panel_report);
                break;
            case R.id.action_settings:
                launchFragment(R.id.left_panel_settings);
                break;
            case R.id.action_about:
                launchFragment(R.id.left_panel_about);
                // About returns true at once and never reaches the base class handler, unlike the
                // other items.
                return true;
            case R.id.action_refresh:
                // The shared device list is emptied first so the rescan result holds no stale
                // devices.
                Utils.deviceList.clear();
                setBLEEnable();
                break;
            case R.id.action_project_exit:
                exitProject(null);
                break;
            case R.id.action_help:
                launchFragment(R.id.left_panel_help);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With no adapter nothing happens; with Bluetooth off the user is asked to enable it and the
     * scan starts in onActivityResult; with it on the scan starts now.
     */
    protected void setBLEEnable() {
        final BluetoothAdapter mBluetoothAdapter;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            sendMessage(MessageType.TYPE_SCAN_AVAILABLE_NETWORK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan is sent for any result code of the enable request, and the base class handler
        // is not called.
        if (requestCode == REQUEST_ENABLE_BT) {
            sendMessage(MessageType.TYPE_SCAN_AVAILABLE_NETWORK);
        }
    }

    /**
     * Stored until the next TYPE_DISCOVER_SWITCH result, when it is copied onto the discovered
     * switch.
     */
    public void setSelectedProfile(String name) {
        this.selectedProfile = name;
    }
 
    @Override
    protected void onMessageFailed(MessageType type, NetworkType networkType, MessageStatus status, Object errorMessage) {
        if (type == MessageType.TYPE_GET_SWITCH_CONFIG) {
            // Config-fetch failures: auth failure, or a communication error over any network but
            // USB, share one path; USB communication errors go to the base handler.
            if (status == MessageStatus.STATUS_AUTH_FAILED || (status == MessageStatus.STATUS_COMMUNICATION_ERROR && networkType != NetworkType.NETWORK_USB)) {
                // Auth failed case and bad network.
                if (status != MessageStatus.STATUS_AUTH_FAILED && reAttemptLogin <= 0) {
                    // Trace: the first communication error finds reAttemptLogin 0, sets it to 1
                    // and retries after 1000 ms; a second one finds 1 and opens the credentials
                    // screen. Only checkValidSwitch sets it back to 0.
                    reAttemptLogin = 1;
                    if (mInputSwitch != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendMessage(MessageType.TYPE_GET_SWITCH_CONFIG, mInputSwitch);
                            }
                        }, 1000);
                    }
                } else {
                    // If auth failed then continue with Authentication screen.
                    Intent intent = new Intent(this, ConnectSwitchActivity.class);
                    // Auth failure skips the retry and opens ConnectSwitchActivity with the same
                    // switch so credentials can be entered.
                    intent.putExtra("param_in_object", mInputSwitch);
                    startActivity(intent);
                }
            } else if (status == MessageStatus.STATUS_SSL_ERROR && !isSSLTried) {
                // Only the first SSL error triggers RSA generation; the flag stays true for this
                // activity, so a later SSL error falls through to the base handler.
                isSSLTried = true;
                sendMessage(MessageType.TYPE_GENERATE_RSA);
            } else if (status == MessageStatus.STATUS_COMMAND_NOT_FOUND) {
                // A switch that lacks the command gets its own alert instead of the generic
                // base-class handling.
                Utils.showErrorAlert(getActivity(), R.string.error_command_not_found);
            } else {
                super.onMessageFailed(type, networkType, status, errorMessage);
            }
        } else if (type == MessageType.TYPE_BATCH_CHECK && currentFragment instanceof DeviceListFragment) {
            ((DeviceListFragment) currentFragment).updateBatchCheck(errorMessage);
        } else {
            // A failed batch check hands its error to the same updateBatchCheck method that
            // receives a successful result.
            super.onMessageFailed(type, networkType, status, errorMessage);
        }
    }

    @Override
    protected void onMessageReceived(MessageType type, Object message) {
        // Results for a fragment type that is no longer shown are dropped, for example a snapshot
        // list arriving after the user opened settings.
        switch (type) {
            case TYPE_DISCOVER_SWITCH:
                mInputSwitch = (Switch) message;
                mInputSwitch.setConnectedProfile(selectedProfile);
                // Only when PreferencesManager reports the default user is the credentials screen
                // skipped; the progress dialog stays up for 1500 ms before the config fetch is
                // sent with mInputSwitch.
                if (!PreferencesManager.getIsDefaultUser(getActivity())) {
                    Intent intent = new Intent(getActivity(), ConnectSwitchActivity.class);
                    intent.putExtra("param_in_object", mInputSwitch);
                    startActivity(intent);

                } else {
                    showProgress(MessageType.TYPE_DISCOVER_SWITCH);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            sendMessage(MessageType.TYPE_GET_SWITCH_CONFIG, mInputSwitch);
                        }
                    }, 1500);
                }
                break;
            case TYPE_GENERATE_RSA:
                // RSA generation finished after an SSL error, so the config fetch that failed is
                // sent again for the same switch.
                sendMessage(MessageType.TYPE_GET_SWITCH_CONFIG, mInputSwitch);
                break;
            case TYPE_GET_SWITCH_LIST:
                if (currentFragment instanceof ProjectSwitchListFragment) {
                    ((ProjectSwitchListFragment) currentFragment).setData((ArrayList) message);
                }
                break;
            case TYPE_CONNECT_NETWORK:
                if (currentFragment instanceof DeviceListFragment) {
                    ((DeviceListFragment) currentFragment).connectSwitch(null);
                }
                break;
            case TYPE_SCAN_AVAILABLE_NETWORK:
                if (currentFragment instanceof DeviceListFragment) {
                    ((DeviceListFragment) currentFragment).setData((ArrayList) message);
                }
                break;
            case TYPE_GENERATE_REPORT:
                if (currentFragment instanceof GenerateReportFragment) {
                    ((GenerateReportFragment) currentFragment).setData(type, message);
                }
                break;
            case TYPE_GET_SNAPSHOTS:
                if (currentFragment instanceof SnapshotFragment) {
                    ArrayList<SwitchReport> reportList = (ArrayList) message;
                    // Providing data to adapter
                    ((SnapshotFragment) currentFragment).setListAdapter(reportList);
                }
                break;
            case TYPE_GET_EMAIL_CONFIGURATION:
            case TYPE_SAVE_EMAIL_CONFIGURATION:
                if (currentFragment instanceof ProjectSettingFragment) {
                    ((ProjectSettingFragment) currentFragment).updateState(message);
                }
                break;
            case TYPE_GET_SWITCH_CONFIG: {
                Switch connectedSwitch = (Switch) message;
                // The fetched config is only accepted after the model check below.
                checkValidSwitch(connectedSwitch);
                break;
            }
            case TYPE_BATCH_CHECK:
                if (currentFragment instanceof DeviceListFragment) {
                    ((DeviceListFragment) currentFragment).updateBatchCheck(message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a switch only by model; matches needs the whole string to fit, so "CDB-8P-E" passes
     * through the ".*" suffix while "CDB-10P" fails.
     */
    private void checkValidSwitch(Switch connectedSwitch) {

        // Only CDB-8U and CDB-8P switch models are supported
        if (connectedSwitch.getSwitchModel().matches("(CDB-8U|CDB-8P).*")) {
            connectedSwitch.setConnected(true);
            // A success clears the retry count so the next connection again gets its one retry.
            reAttemptLogin = 0;
            // A switch new to the project is named and set up first; SwitchConfigurationActivity
            // then opens the dashboard.
            Intent dashboardIntent = new Intent(getActivity(), connectedSwitch.isFirstUse() ? SwitchConfigurationActivity.class : SwitchInfoActivity.class);
            // The same first_time extra is put for both target activities.
            dashboardIntent.putExtra("first_time", true);
            startActivity(dashboardIntent);
        } else {
            // Unsupported model: a one-button alert whose OK cancels the fragment's pending
            // requests and returns to the home screen.
            Utils.createAndShowAlert(getActivity(), null,
                    getResources().getString(R.string.alert_title),
                    getResources().getString(R.string.error_unsupported_switch_version), R.string.ok_button,
                    0, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            currentFragment.cancelOngoingRequests();
                            gotoHomeScreen();
                        }
                    }, null, null);
        }
    }

    @Override
    protected Activity getActivity() {
        // Gives the base class and the Utils dialogs this activity as their context.
        return DeviceListActivity.this;
    }

    public CiscoBaseActivity getParentActivity() {
        // Exposes the base class's getInstance result to callers holding this activity type.
        return super.getInstance();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int id = radioGroup.getCheckedRadioButtonId();
        RadioButton btn = (RadioButton) radioGroup.findViewById(id);
        boolean isPressed = btn.isPressed();
        if (isPressed) {
            launchFragment(id);
        }
    }

    /**
     * Initializes and calls proper fragment while landscape mode left panel button is tapped or clicked
     */
    private void launchFragment(final int screenId) {
        // Can launch another fragment or not
        if (currentFragment != null) {
            // canLaunchNextFragment returns -1 to allow leaving, otherwise a string resource used
            // as the confirmation question.
            int errorRes = currentFragment.canLaunchNextFragment();
            if (errorRes != -1) {
                Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title),
                        getResources().getString(errorRes), R.string.yes_button, R.string.no_button, 0,

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On yes the leaving fragment's pending requests are cancelled
                                // before it is replaced, so their results do not reach the new
                                // screen.
                                dialogInterface.dismiss();
                                currentFragment.cancelOngoingRequests();
                                commitFragment(screenId);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // On no the radio groups have already moved to the tapped item, so
                                // the tab and left-panel checks are set back to the shown
                                // fragment.
                                RadioGroup tabs = (RadioGroup) findViewById(R.id.switch_tab_layout);
                                boolean onHome = currentFragment instanceof DeviceListFragment;
                                if (tabs != null && (onHome || currentFragment instanceof ProjectSwitchListFragment)) {
                                    tabs.check(onHome ? R.id.available_switches : R.id.added_switches);
                                }
                                RadioGroup menu = (RadioGroup) findViewById(R.id.landscape_left_panel);
                                if (menu != null) {

                                    // The listener is detached while the panel check is restored
                                    // so the change cannot start a launch.
                                    menu.setOnCheckedChangeListener(null);
                                    int id = currentFragment.getFragmentId();
                                    RadioButton btn = (RadioButton) menu.findViewById(id);
                                    if (btn != null) {
                                        btn.setChecked(true);
                                    }

                                    menu.setOnCheckedChangeListener(DeviceListActivity.this);
                                }
                            }
                        }, null);
                return;
            }
        }

        // Reached when there is no current fragment or it allows leaving.
        commitFragment(screenId);
    }

    /**
     * Each call creates a new fragment and replaces the old one without a back stack entry; every
     * screen but home gets param_from_project set to true.
     */
    private void commitFragment(int screenId) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }
        Bundle bundle = new Bundle();
        switch (screenId) {
            case R.id.left_panel_home:
                currentFragment = new DeviceListFragment();
                break;
            case R.id.left_panel_projects:
                bundle.putBoolean("param_from_project", true);
                currentFragment = new ProjectSwitchListFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_snapshots:
                bundle.putBoolean("param_from_project", true);
                currentFragment = new SnapshotFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_report:
                bundle.putBoolean("param_from_project", true);
                currentFragment = new GenerateReportFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_settings:
                bundle.putBoolean("param_from_project", true);
                currentFragment = new ProjectSettingFragment();
                currentFragment.setArguments(bundle);
                break;

            case R.id.left_panel_about:
                bundle.putBoolean("param_from_project", true);
                currentFragment = new AboutFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_help:
                bundle.putBoolean("param_from_project", true);
                // Help also receives helpSubmenuOption so it can open on a given sub-menu.
                bundle.putString("help_submenu_item", helpSubmenuOption);
                currentFragment = new HelpFragment();
                currentFragment.setArguments(bundle);
                break;
            default:
                break;
        }

        // The screen id is stored so the tab listener, the left panel check and a restore can
        // compare it with a requested screen.
        currentFragment.setFragmentId(screenId);
        transaction.replace(R.id.landscape_main_panel, currentFragment);
        // commit schedules the transaction, so the fragment is attached later, not at this line.
        transaction.commit();
        // Required to refresh menu while we move to other fragment
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back uses the same leave guard as launchFragment; on yes requests are cancelled and
        // onHomeButtonClicked runs, on no the dialog just closes. The base class onBackPressed is
        // never called here.
        int errorRes = currentFragment.canLaunchNextFragment();
        if (errorRes != -1) {
            Utils.createAndShowAlert(getActivity(), null, getResources().getString(R.string.alert_title),
                    getResources().getString(errorRes), R.string.yes_button, R.string.no_button, 0,

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            currentFragment.cancelOngoingRequests();
                            onHomeButtonClicked();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, null);
            return;
        }

        // No confirmation needed, so back goes straight to the home button handling.
        onHomeButtonClicked();
    }

    @Override
    public Fragment getAppFragment() {
        // Lets the base class reach the shown fragment.
        return currentFragment;
    }
}
