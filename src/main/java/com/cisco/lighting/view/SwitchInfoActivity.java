/*
 * Hosts one swappable fragment in the main panel for the connected switch and routes controller
 * replies and failures to it. The currentFragment field is the single reference that the options
 * menu, message routing, failure handling and back navigation all check by type. Fragments are
 * swapped by launchFragment, which the left-panel radio group, the tab group and most menu items
 * all feed. Each swap calls invalidateOptionsMenu so the menu is rebuilt for the new fragment. For
 * several outcomes (applied config file, reload, factory reset, image update) the activity
 * disconnects USB if in use, marks the switch disconnected and returns to the home screen.
 */
package com.cisco.lighting.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cisco.lighting.R;
import com.cisco.lighting.adapter.ConfigFileListAdapter;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.UsbDeviceEventReceiver;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.SwitchReport;
import com.cisco.lighting.manager.database.PreferencesManager;
import com.cisco.lighting.manager.usb.USBManager;
import com.cisco.lighting.request.RequestType;
import com.cisco.lighting.utils.Utils;

import java.util.ArrayList;

/**
 * Listens for checks on the left-panel radio group. The tab group in onCreate uses its own
 * anonymous listener instead.
 */
public class SwitchInfoActivity extends CiscoBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Used both as an intent extra and as the SwitchInfoFragment argument key. onCreate sets the
     * extra back to false after first use, so later reads of this intent see false.
     */
    public static final String FIRST_TIME = "first_time";
    /**
     * The fragment currently in landscape_main_panel. It is saved and restored under the key
     * "mContent", and menu building, message routing and back handling all branch on its runtime
     * type.
     */
    private Fragment currentFragment;

    public CiscoBaseActivity getParentActivity() {
        return super.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landscape_panel);
        enableHomeButton(HomeButtonState.GO_TO_DEVICE_LIST);
        PreferencesManager.setLEDStatus(this,false);


        // The tab group is shown only for the template and config-file screens. The
        // available_switches button, relabelled as templates in onCreateOptionsMenu, opens
        // TemplateFragment; any other checked id opens SwitchConfigFileFragment.
        final RadioGroup tabs = (RadioGroup) findViewById(R.id.switch_tab_layout);
            tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if ((radioGroup).getCheckedRadioButtonId() == R.id.available_switches) {
                        launchFragment(R.id.left_panel_configuration);                       	
                    } else {
                        launchFragment(R.id.left_panel_config);
                    }

                }
            });


        // On recreation the fragment manager returns the instance saved in onSaveInstanceState, so
        // no new fragment is built. Otherwise a SwitchInfoFragment is created with the FIRST_TIME
        // flag copied from the launching intent.
        if (savedInstanceState != null) {
            currentFragment = getFragmentManager().getFragment(savedInstanceState, "mContent");
        } else {
            currentFragment = new SwitchInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(FIRST_TIME, getIntent().getBooleanExtra(FIRST_TIME, false));
            currentFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.landscape_main_panel, currentFragment);
            fragmentTransaction.commit();
            // Clearing the extra after it has been copied means a later read of this intent passes
            // false to the fragment.
            getIntent().putExtra(FIRST_TIME, false);
        }

    // The left panel is set up only when the layout shows it. Its home button then shows the
    // connected switch's name, its checks drive launchFragment through onCheckedChanged, and the
    // help entry and its divider are hidden.
    if (findViewById(R.id.landscape_left_panel).getVisibility() == View.VISIBLE) {
            RadioButton home =
                    (RadioButton) findViewById(R.id.left_panel_home);
            home.setText(mMessageController.getConnectedSwitch().getSwitchName());
            home.setButtonDrawable(R.drawable.more_home_selector);
            RadioGroup leftPanel =
                    (RadioGroup) findViewById(R.id.landscape_left_panel);
            leftPanel.setOnCheckedChangeListener(this);
            leftPanel.findViewById(R.id.left_panel_help).setVisibility(View.GONE);
            leftPanel.findViewById(R.id.left_panel_help_div).setVisibility(View.GONE);
        }

        invalidateOptionsMenu();

        // The title reads as the connected project's name, then " : ", then the dashboard string.
        setTitle(mMessageController.getConnectedProject().getProjectName() + " : " + getResources().getString(R.string.dashboard_title));

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Pairs with getFragment in onCreate; both must use the same "mContent" key for the
        // fragment to be restored.
        super.onSaveInstanceState(outState);
        // Save the fragment's instance
        getFragmentManager().putFragment(outState, "mContent", currentFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkUsbDeviceConnection();
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver's static field points at this activity only between onResume and onPause,
        // where it is cleared again.
        UsbDeviceEventReceiver.activityInstance = this;
        invalidateOptionsMenu();
        // isRefreshed comes from the base activity. The instanceof test also rejects null, so only
        // a BaseFragment subclass is told to refresh.
        if(isRefreshed && currentFragment!=null && currentFragment instanceof BaseFragment){
        	((BaseFragment)currentFragment).onFragmentRefreshed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UsbDeviceEventReceiver.activityInstance = null;
        invalidateOptionsMenu();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* Inflate the menu; this adds items to the action bar if it is present. */
    	
    	findViewById(R.id.switch_tab_layout).setVisibility(View.GONE);
    	// The menu resource is picked by the current fragment's type. The tab layout was hidden
    	// just above, and only the template/config-file branch can show it again. Any other
    	// fragment type gets an empty menu, though true is still returned.
    	if (currentFragment instanceof SwitchInfoFragment) {
            getMenuInflater().inflate(R.menu.main, menu);
            // With the left panel visible, the action_main_menu item is hidden.
            if (findViewById(R.id.landscape_left_panel).getVisibility() == View.VISIBLE) {
                menu.findItem(R.id.action_main_menu).setVisible(false);
            }
        } else if(currentFragment instanceof PrinterFragment) {
            getMenuInflater().inflate(R.menu.menu_printer, menu);
        } else if (currentFragment instanceof ProjectSwitchListFragment ||
                currentFragment instanceof SnapshotFragment ||
                currentFragment instanceof GenerateReportFragment) {
            getMenuInflater().inflate(R.menu.menu_project_exit, menu);
        } else if (currentFragment instanceof TemplateFragment || currentFragment instanceof SwitchConfigFileFragment) {
            getMenuInflater().inflate(R.menu.menu_add_new, menu);

        	// Tabs appear only when the default network is not USB.
        	if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
    			findViewById(R.id.switch_tab_layout).setVisibility(View.GONE);
    		} else {
    			findViewById(R.id.switch_tab_layout).setVisibility(View.VISIBLE);
    		}            
        	((RadioButton) findViewById(R.id.available_switches)).setText(R.string.action_templates);
        	((RadioButton) findViewById(R.id.added_switches)).setText(R.string.action_configuration);
        	
        	// For the config-file screen, add_new is always hidden. Exit is visible only outside
        	// delete mode, and delete and email only inside it. A null adapter counts as not in
        	// delete mode: exit shows, delete and email are hidden.
        	if (currentFragment instanceof SwitchConfigFileFragment) {
                ConfigFileListAdapter adapter = ((SwitchConfigFileFragment) currentFragment)
                        .getAdapter();
                boolean selectedMenuVisibility = adapter != null && adapter.isInDeleteMode();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    switch (menuItem.getItemId()) {
                        case R.id.action_add_new:
                            menuItem.setVisible(false);
                            break;
                        case R.id.action_exit:
                            menuItem.setVisible(!selectedMenuVisibility);
                            break;
                        case R.id.action_delete:
                        case R.id.action_email:
                            menuItem.setVisible(selectedMenuVisibility);
                            break;
                        default:
                            break;
                    }
                }
            }

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Most items map to the same left-panel ids that launchFragment uses, so a menu choice and
        // a panel choice build the same fragment.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_project:
                launchFragment(R.id.left_panel_projects);
                break;
            case R.id.action_skip:
                // Checking the home radio button fires onCheckedChanged, which launches a
                // SwitchInfoFragment. Without a visible left panel, skip does nothing here.
                if(findViewById(R.id.landscape_left_panel).getVisibility() == View.VISIBLE) {
                    RadioButton home =
                            (RadioButton) findViewById(R.id.left_panel_home);
                    home.setChecked(true);
                }
                break;
            case R.id.action_screenshots:
                launchFragment(R.id.left_panel_snapshots);
                break;
            case R.id.action_generate_report:
                launchFragment(R.id.left_panel_report);
                break;
            case R.id.action_firmware:
                launchFragment(R.id.left_panel_firmware);
                break;
            case R.id.action_configuration:
                launchFragment(R.id.left_panel_configuration);
                break;
            case R.id.action_settings:
                launchFragment(R.id.left_panel_settings);
                break;
            case R.id.action_about:
                launchFragment(R.id.left_panel_about);
                break;
            case R.id.action_exit:
            case R.id.action_project_exit:
                // Both exit items go to the base exitProject with a null argument.
                exitProject(null);
                break;
            case R.id.action_disconnect:
                // The disconnect prompt names the connected switch; the remaining arguments to
                // disconnectSwitch are false and null.
                disconnectSwitch(getResources().getString(R.string.disconnect_msg,
                        mMessageController.getConnectedSwitch().getSwitchName()), false, null);
                break;

            case R.id.action_delete:
            case R.id.action_email:
            case R.id.action_print_refresh:
                // These items are handled by the fragment's own onOptionsItemSelected, and its
                // result is returned directly.
                return currentFragment.onOptionsItemSelected(item);

            case R.id.action_add_new:
                ((TemplateFragment) currentFragment).enableCreateTemplateView();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Handled items still fall through to the base class's handler, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMessageReceived(MessageType messageType, Object message) {
        // Each group of replies is forwarded only when the current fragment has the matching type;
        // otherwise the reply is dropped here.
        switch (messageType) {
            case TYPE_SWITCH_LOGIN:
            case TYPE_PRINT:
            case TYPE_DISCOVER_PRINTER:
            case TYPE_CONNECT_PRINTER:
                if (currentFragment instanceof PrinterFragment) {
                    ((PrinterFragment) currentFragment).onMessageReceived(messageType, message);
                }
                break;

            case TYPE_GET_ENDPOINT_LIST:
            case TYPE_TEST_ENDPOINTS:
            case TYPE_CHANGE_ENDPOINT_POWER:
            case TYPE_GET_ENDPOINT_REFRESH:
            case TYPE_GET_ENDPOINT_MANUAL_REFRESH:
            case TYPE_POWER_ALL_ON:
            case TYPE_POWER_ALL_OFF:
            case TYPE_SET_CONFIGURATION_1:
            case TYPE_TDR_CHECK_IMPLICIT:
            case TYPE_TDR_CHECK:
                if (currentFragment instanceof SwitchInfoFragment) {
                    if (messageType == MessageType.TYPE_SET_CONFIGURATION_1) {
                        // For this reply the message is a Switch, and its name updates the
                        // left-panel home label before the fragment sees it.
                        Switch switchData = (Switch) message;
                        RadioButton home =
                                (RadioButton) findViewById(R.id.left_panel_home);
                        home.setText(switchData.getSwitchName());
                    }
                    ((SwitchInfoFragment) currentFragment).onMessageReceived(messageType, message);
                }
                break;

            case TYPE_GET_ALL_TEMPLATES:
            case TYPE_ADD_TEMPLATE:
            case TYPE_DELETE_TEMPLATE:
            case TYPE_APPLY_TEMPLATE:
                if (currentFragment instanceof TemplateFragment) {
                    ((TemplateFragment) currentFragment).onMessageReceived(messageType, message);
                }
                break;

            case TYPE_GET_SWITCH_LIST:
                if (currentFragment instanceof ProjectSwitchListFragment) {
                    ((ProjectSwitchListFragment) currentFragment)
                            .setData((ArrayList<Switch>) message);
                }
                break;

            case TYPE_GET_SNAPSHOTS:
                if (currentFragment instanceof SnapshotFragment) {
                    // The reply is cast without a check to a list of SwitchReport before it is
                    // handed to the snapshot list.
                    ArrayList<SwitchReport> list = (ArrayList<SwitchReport>) message;
                    ((SnapshotFragment) currentFragment).setListAdapter(list);
                }
                break;

            case TYPE_GENERATE_REPORT:
                if(currentFragment instanceof GenerateReportFragment) {
                    ((GenerateReportFragment) currentFragment).setData(messageType, message);
                }
            break;

            case TYPE_COPY_SOFTWARE_IMAGE:
            case TYPE_GET_ALL_CONFIG_FILES:
            case TYPE_EMAIL_CONFIG_FILES:
            case TYPE_CONFIG_DELETE_FILE:
            case TYPE_SAVE_CONFIGURATION:
            case TYPE_SEND_FILE_VIA_SCP:
            case TYPE_ENABLE_SCP:
                if (currentFragment instanceof SwitchConfigFileFragment) {
                    ((SwitchConfigFileFragment) currentFragment).onMessageReceived(messageType,
                            message);
                } else if(currentFragment instanceof SwitchUpgradeFragment){
                    ((SwitchUpgradeFragment) currentFragment).onMessageReceived(messageType,
                            message);
                }
                break;

            // Any reply to applying a config file ends the session: USB is disconnected if it is
            // the default network, the switch is marked disconnected, and the app returns home.
            case TYPE_APPLY_CONFIG_FILE:
                if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
                    USBManager.disconnectUsbDevice(true);
                }
                mMessageController.getConnectedSwitch().setConnected(false);
                gotoHomeScreen();
                break;

            case TYPE_CCO_DOWNLOAD_URL:
            case TYPE_UPDATE_IMAGE:
            case TYPE_GET_LOCAL_SWITCH_IMAGES:
            case TYPE_GET_USB_SD_SWITCH_IMAGES:
            case TYPE_GET_SWITCH_UID:
                if (currentFragment instanceof SwitchUpgradeFragment) {
                    ((SwitchUpgradeFragment) currentFragment).onMessageReceived(messageType, message);
                } else if (currentFragment instanceof SettingsFragment) {
                    ((SettingsFragment) currentFragment).onMessageReceived(messageType, message);
                }
                break;

            case TYPE_CHNAGE_CONFIG:
                // The confirmation toast appears unless the message is STATUS_ERROR. The upgrade
                // fragment is forwarded the reply either way.
                if(message!=MessageStatus.STATUS_ERROR){
                    Toast.makeText(this, R.string.save_changes_msg, Toast.LENGTH_SHORT).show();
                }
                if (currentFragment instanceof SwitchUpgradeFragment) {
                    ((SwitchUpgradeFragment) currentFragment).onMessageReceived(messageType,
                            message);
                }
                break;

            case TYPE_WR_MEMORY:
            	// The same toast rule applies here, and the reply then goes to whichever of the
            	// settings or upgrade fragments is current.
            	if(message!=MessageStatus.STATUS_ERROR){
            		Toast.makeText(this, R.string.save_changes_msg, Toast.LENGTH_SHORT).show();
            	}
            	if (currentFragment instanceof SettingsFragment) {
					((SettingsFragment) currentFragment).onMessageReceived(messageType, message);
				} else if (currentFragment instanceof SwitchUpgradeFragment ) {
					((SwitchUpgradeFragment) currentFragment).onMessageReceived(messageType, message);
				}
            	break;

            case TYPE_LED_STATUS_ON:
            	 if(message!=MessageStatus.STATUS_ERROR){
                 Toast.makeText(this, R.string.set_led_on, Toast.LENGTH_SHORT).show();
                  }
                 break;

            case TYPE_LED_STATUS_OFF:
            	 // Only the LED-off reply is also forwarded to the upgrade fragment; the LED-on
            	 // reply just toasts.
            	 if(message!=MessageStatus.STATUS_ERROR){
                     Toast.makeText(this, R.string.set_led_off, Toast.LENGTH_SHORT).show();
                 }
                 if(currentFragment instanceof SwitchUpgradeFragment) {
                 	((SwitchUpgradeFragment) currentFragment).onMessageReceived(messageType, message);
                 }
                 break;

            case TYPE_DAY0_DEFAULT_MODE:
            	if(message!=MessageStatus.STATUS_ERROR){
                	Toast.makeText(this, R.string.set_day0_mode, Toast.LENGTH_SHORT).show();
                 }
                 break;

                 case TYPE_DAYN_DEFAULT_MODE:
                 if(message!=MessageStatus.STATUS_ERROR){
                	 Toast.makeText(this, R.string.set_dayN_mode, Toast.LENGTH_SHORT).show();
                 }
                 break;

                 case TYPE_EXPLICIT_RELOAD:
                 Config.debug("SwitchInfoActivity", "Reload command status check ?" + message);
                 // Only successful replies, which carry the switch, reach here (failures go to
                 // onMessageFailed); the switch is reloading, so the session is torn down.
                 if(message!=MessageStatus.STATUS_ERROR) {
                     // Uses the same teardown as the apply-config and factory-reset cases, but
                     // only when the message is not STATUS_ERROR.
                     Toast.makeText(getActivity(), R.string.reload_done, Toast.LENGTH_SHORT).show();
                     if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
                         USBManager.disconnectUsbDevice(true);
                     }
                     mMessageController.getConnectedSwitch().setConnected(false);
                     gotoHomeScreen();
                     
                 }
                 break;

            case TYPE_FACTORY_RESET:
            	// Unlike explicit reload, a factory reset reply is not checked for STATUS_ERROR:
            	// it always toasts and tears the session down.
            	Config.debug("SwitchInfoActivity", "Reload command status ckeck... ?" + message);
                Toast.makeText(getActivity(), R.string.reload_done, Toast.LENGTH_SHORT).show();
                if (mMessageController.getDefaultNetworkType()
                        == NetworkType.NETWORK_USB) {
                    USBManager.disconnectUsbDevice(true);
                }
                mMessageController.getConnectedSwitch().setConnected(false);
                gotoHomeScreen();

                break;
        }
    }

    /**
     * Changes the reference without any fragment transaction and rebuilds the menu. launchTemplate
     * relies on this before it commits its own replace.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
        invalidateOptionsMenu();
    }

    public void callSnapshotListScreen() {
        launchFragment(R.id.left_panel_snapshots);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reached only from the yes button of the command-not-found dialog. It replaces the main
     * panel's contents instead of using launchFragment's remove-then-add.
     */
    private void launchTemplate() {
        TemplateFragment templateFragment = new TemplateFragment();
        setCurrentFragment(templateFragment);
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_from_project", false);
        templateFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction =
                this.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.landscape_main_panel, templateFragment);
        fragmentTransaction.commit();

    }

    /**
     * Callback when we receive a error response from the message controller
     *
     * @param messageType
     * @param networkType
     * @param messageStatus
     * @param message
     */
    @Override
    protected void onMessageFailed(MessageType messageType, NetworkType networkType,
                                   MessageStatus messageStatus, Object message) {
        // Printer-related failures go only to a current PrinterFragment. The base handler runs
        // only if that fragment reports the failure as unhandled; with any other fragment the
        // failure is dropped.
        if(messageType ==MessageType.TYPE_PRINT || messageType ==MessageType.TYPE_DISCOVER_PRINTER
                ||messageType ==MessageType.TYPE_CONNECT_PRINTER
                || messageType == MessageType.TYPE_SWITCH_LOGIN){
            if(currentFragment instanceof PrinterFragment){
                boolean handled =  ((PrinterFragment) currentFragment).onMessageFailed(messageType, messageStatus);
                if(!handled)
                    super.onMessageFailed(messageType, networkType, messageStatus, message);

            }
        }else if (messageType == MessageType.TYPE_DAYN_DEFAULT_MODE && messageStatus ==
                MessageStatus.STATUS_COMMUNICATION_ERROR) {
            // A communication error while switching to day-N mode shows the same toast as the
            // success path, then returns home.
            Toast.makeText(this, R.string.set_dayN_mode, Toast.LENGTH_SHORT).show();
            gotoHomeScreen();
        } else if (messageType == MessageType.TYPE_EXPLICIT_RELOAD && messageStatus ==
                MessageStatus.STATUS_CHANGE) {
            // This STATUS_CHANGE branch is tested before the communication-error branch below, so
            // a reload with STATUS_CHANGE goes to the settings or upgrade fragment and never to
            // teardown.
            if (currentFragment instanceof SettingsFragment) {
                ((SettingsFragment) currentFragment).onMessageFailed(messageType, messageStatus);
            } else if (currentFragment instanceof SwitchUpgradeFragment) {
                ((SwitchUpgradeFragment) currentFragment).onMessageFailed(messageType, networkType, messageStatus, message);
            }
        }
        else if ((messageType == MessageType.TYPE_EXPLICIT_RELOAD
                || messageType == MessageType.TYPE_FACTORY_RESET || messageType == MessageType.TYPE_CHNAGE_CONFIG || messageType == MessageType.TYPE_CHNAGE_CONFIG_NO) && messageStatus ==
                MessageStatus.STATUS_COMMUNICATION_ERROR) {
            // A communication error on reload, factory reset or either config-change type is
            // treated like a completed reload: toast, USB disconnect if in use, switch marked
            // disconnected, return home.
            Toast.makeText(getActivity(), R.string.reload_done, Toast.LENGTH_SHORT).show();
            if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
                USBManager.disconnectUsbDevice(true);
            }
            mMessageController.getConnectedSwitch().setConnected(false);
            gotoHomeScreen();


        }
        else if(messageType == MessageType.TYPE_LOCATE_SWITCH && messageStatus==MessageStatus.STATUS_COMMAND_NOT_FOUND) {
            // An unsupported locate command is silently ignored
        }

        else if (messageType == MessageType.TYPE_APPLY_CONFIG_FILE) {
        	// Any failure to apply a config file tears the session down, exactly as a successful
        	// reply does in onMessageReceived.
        	if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
                USBManager.disconnectUsbDevice(true);
            }
            mMessageController.getConnectedSwitch().setConnected(false);
            gotoHomeScreen();

        } else if (messageType == MessageType.TYPE_APPLY_TEMPLATE && (messageStatus ==
                MessageStatus.STATUS_PARSING_ERROR|| messageStatus == MessageStatus.STATUS_COMMAND_NOT_FOUND)) {
            // The message is cast to String for the template fragment; only parsing errors and
            // command-not-found reach this branch.
            if (currentFragment instanceof TemplateFragment) {
                ((TemplateFragment) currentFragment).onMessageFailed(messageType,
                        messageStatus, (String) message);
            }
		} else if (messageType == MessageType.TYPE_UPDATE_IMAGE) {
            // Any image-update failure, whatever its status, tears the session down the same way.
            if (mMessageController.getDefaultNetworkType() == NetworkType.NETWORK_USB) {
                USBManager.disconnectUsbDevice(true);
            }
            mMessageController.getConnectedSwitch().setConnected(false);
            gotoHomeScreen();

        } else if (messageType == MessageType.TYPE_SET_CONFIGURATION_3
                && messageStatus == MessageStatus.STATUS_AUTH_FAILED) {
            if (currentFragment instanceof SettingsFragment) {
                ((SettingsFragment) currentFragment).onMessageFailed(messageType, messageStatus);
            }

        }
        else if (currentFragment instanceof SwitchInfoFragment) {
            // On the home screen a missing command opens a yes/no dialog: yes opens the template
            // screen, no requests an endpoint refresh. A RequestType message chooses which feature
            // is named, for example REQUEST_SHOW_LLDP_NEIGHBOR_DETAIL names LLDP and any other
            // request names the device classifier. A message of another type gives the generic
            // error.
            if(messageStatus == MessageStatus.STATUS_COMMAND_NOT_FOUND) {
                String message_str = getString(R.string.error_generic);
                if(message instanceof RequestType) {
                    RequestType request = (RequestType) message;
                    int error = R.string.error_device_classifier;
                    if(request ==RequestType.REQUEST_SHOW_LLDP_NEIGHBOR_DETAIL){
                        error = R.string.error_lldp;
                    }
                    message_str =  getString(R.string.error_command_not_found_generic,getString(error));
                }
                DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        launchTemplate();
                    }
                };

                DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendMessage(MessageType.TYPE_GET_ENDPOINT_REFRESH);
                    }
                };
                Utils.showErrorAlert(getActivity(), message_str, R.string.yes_button, R.string.no_button, ok, cancel);
            } else {
                // For other statuses the base handler runs first, then the home fragment is told
                // about the failure.
                super.onMessageFailed(messageType, networkType, messageStatus, message);
                ((SwitchInfoFragment) currentFragment)
                .onMessageFailed(messageType, messageStatus);
            }
        } else {
            // Every remaining failure goes to the base handler, and also to the settings fragment
            // when it is current.
            super.onMessageFailed(messageType, networkType, messageStatus, message);
            if (currentFragment instanceof SettingsFragment) {
                ((SettingsFragment) currentFragment).onMessageFailed(messageType, messageStatus);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id rather than the checkedId parameter.
        int id = group.getCheckedRadioButtonId();
        launchFragment(id);
    }

    /**
     * Builds one transaction that removes the current fragment and adds a new one for the given
     * panel or menu id. An id with no matching case leaves currentFragment as it is. Fragments
     * that take arguments all get param_from_project false; the printer, home and firmware
     * fragments get none.
     */
    public void launchFragment(int source) {
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction
                    .remove(currentFragment);
        }
        Bundle bundle = new Bundle();

        switch (source) {
            case R.id.print_label:
                currentFragment = new PrinterFragment();
                break;
            case R.id.left_panel_home:
                currentFragment = new SwitchInfoFragment();
                break;
            case R.id.left_panel_projects:
                bundle.putBoolean("param_from_project", false);
                currentFragment = new ProjectSwitchListFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_snapshots:
                bundle.putBoolean("param_from_project", false);
                currentFragment = new SnapshotFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_report:
                bundle.putBoolean("param_from_project", false);
                currentFragment = new GenerateReportFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_firmware:
                currentFragment = new SwitchUpgradeFragment();
                break;

            case R.id.left_panel_configuration:

                bundle.putBoolean("param_from_project", false);

                currentFragment = new TemplateFragment();
                currentFragment.setArguments(bundle);
                break;

            case R.id.left_panel_config:

                bundle.putBoolean("param_from_project", false);

                currentFragment = new SwitchConfigFileFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_settings:
                bundle.putBoolean("param_from_project", false);
                currentFragment = new SettingsFragment();
                currentFragment.setArguments(bundle);
                break;
            case R.id.left_panel_about:
                bundle.putBoolean("param_from_project", false);
                currentFragment = new AboutFragment();
                currentFragment.setArguments(bundle);
                break;
        }
        fragmentTransaction.add(R.id.landscape_main_panel, currentFragment);

        // Allowing state loss lets the swap commit even after the activity's state has been saved,
        // for example when called from a callback.
        fragmentTransaction.commitAllowingStateLoss();
        invalidateOptionsMenu();

        return;
    }

    @Override
    public Fragment getAppFragment() {
        return currentFragment;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same checks as the home button.
        onHomeButtonClicked();
    }

    @Override
    protected void onHomeButtonClicked() {
        // In config-file delete mode, the first press only clears the selection and rebuilds the
        // menu. A printer fragment can veto leaving by returning false from canGoBack.
        if (currentFragment instanceof SwitchConfigFileFragment) {
         ConfigFileListAdapter adapter = ((SwitchConfigFileFragment) currentFragment).getAdapter();
          if (adapter != null && adapter.isInDeleteMode()) {
                adapter.clearSelection();
                invalidateOptionsMenu();
                return;
            }
        } else if(currentFragment instanceof PrinterFragment){
             boolean canGoBack = ((PrinterFragment)currentFragment).canGoBack();
            if(!canGoBack)
                return;
      }
        super.onHomeButtonClicked();
    }

    public void goBack() {
        // Skips the delete-mode and printer checks and goes straight to the base home handling.
        super.onHomeButtonClicked();
    }
}
