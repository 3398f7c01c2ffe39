/*
 * Drives the app end to end through three image paths and the vendor sign-in: a file on the phone
 * sent to the switch, a file on the switch's usbflash0 copied to flash, and a vendor download
 * after the K9 and EULA forms. One StandInCcoServer serves the whole class, while each test gets
 * its own switch and Wi-Fi link from set-up. The helpers chain: openProject, then login, then a
 * dialog answer or nameNewSwitch, then firmware and install. Before each click the latest alert is
 * captured, so that newAlert ends a wait only on a fresh one.
 */
package com.cisco.lighting.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.MessageController;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.view.CCOLoginActivity;
import com.cisco.lighting.view.ConnectSwitchActivity;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.ProjectActivity;
import com.cisco.lighting.view.SwitchInfoActivity;
import com.cisco.lighting.view.SwitchUpgradeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.cco.StandInCcoServer;
import standin.device.StandInLinks;
import standin.device.StandInSwitch;
import standin.device.StandInSwitchHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Image upgrade: from the phone and from the switch's storage against the stand-in switch on
 * loopback (web CLI and SCP), and the download from the stand-in vendor server.
 */
public class UpgradeTest extends SwitchTestSupport {

    /** A name the switch reads a version from (15.2(7)E3). */
    private static final String IMAGE = "cdb-universalk9-tar.152-7.E3.tar";
    /** A model the app's vendor lookups know. */
    private static final String VENDOR_MODEL = "WS-C3560CX-8PC-S";

    /**
     * Static so that one server, started in startVendor and stopped in stopVendor, serves every
     * test; per-test state such as coverage is set with setCovered.
     */
    private static StandInCcoServer vendor;

    @BeforeClass
    public static void startVendor() throws Exception {
        vendor = new StandInCcoServer();
        vendor.start();
        StandInCcoServer.installTrust();
    }

    @AfterClass
    public static void stopVendor() {
        vendor.stop();
    }

    @Before
    public void onWifi() {
        StandInLinks.wifi("CDB-8P-0001");
        // The switch is on Wi-Fi here.
        MessageController.getMessageController().setDefaultNetworkType(NetworkType.NETWORK_WIFI);
    }

    @Test
    public void imageOnThePhoneIsSentByScpInstalledAndTheSwitchReloadsOnIt() throws Exception {
        // The contents are arbitrary: they are only compared after the copy, while the version
        // comes from the file name.
        byte[] bytes = ("stand-in image " + IMAGE).getBytes();
        new File(Config.PATH_SWITCH_IMAGE_FILE).mkdirs();
        Files.write(new File(Config.PATH_SWITCH_IMAGE_FILE, IMAGE).toPath(), bytes);
        // An existing project with the update box ticked: the positive answer to the dialog after
        // login opens SwitchUpgradeActivity directly.
        openProject(true);
        ConnectSwitchActivity login = login(true);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        SwitchUpgradeActivity upgrade = opened(SwitchUpgradeActivity.class);

        install(upgrade, IMAGE);
        assertArrayEquals(bytes, Files.readAllBytes(new File(sw.flashDir(), IMAGE).toPath()));
        assertEquals("15.2(7)E3", sw.getVersion());
        // After the reload the app starts the switch list.
        assertEquals(DeviceListActivity.class.getName(), startedName(upgrade));
    }

    @Test
    public void imageOnTheSwitchUsbStorageIsCopiedToFlashAndInstalled() throws Exception {
        String image = "cdb-universalk9-tar.152-7.E4.tar";
        byte[] bytes = ("stand-in image " + image).getBytes();
        sw.fileSystemDir("usbflash0").mkdirs();
        Files.write(new File(sw.fileSystemDir("usbflash0"), image).toPath(), bytes);
        openProject(false);
        login(false);
        SwitchInfoActivity dashboard = nameNewSwitch("SW1");
        // The firmware screen is a fragment inside the dashboard, so upgrade is the dashboard
        // itself and install finds the image radio buttons there.
        Activity upgrade = firmware(dashboard, image);

        install(upgrade, image);
        assertArrayEquals(bytes, Files.readAllBytes(new File(sw.flashDir(), image).toPath()));
        assertEquals("15.2(7)E4", sw.getVersion());
    }

    @Test
    public void vendorImageIsDownloadedAfterK9AndEulaAndListedForTheSwitch() throws Exception {
        // Starts a switch of VENDOR_MODEL on the host and points sw at it, so the coverage and
        // serial checks use this switch.
        StandInSwitchHost.start(sw = new StandInSwitch(VENDOR_MODEL));
        vendor.setCovered(sw.getSerialNumber(), true);
        openProject(false);
        ConnectSwitchActivity login = login(true);
        // Declining the offer after login lands on the dashboard, and the download is started from
        // its firmware screen instead.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        SwitchInfoActivity dashboard = opened(SwitchInfoActivity.class);
        Activity upgrade = firmware(dashboard, null);
        ((CheckBox) upgrade.findViewById(R.id.upgrade_checkbox)).setChecked(true);
        upgrade.findViewById(R.id.upgrade_switch).performClick();
        CCOLoginActivity cco = opened(CCOLoginActivity.class);

        signIn(cco, StandInCcoServer.PASSWORD);
        // The K9 image shows as a radio button only once the vendor list has loaded after sign-in.
        waitFor(() -> image(cco, StandInCcoServer.IMAGE_K9) != null);
        image(cco, StandInCcoServer.IMAGE_K9).setChecked(true);
        cco.findViewById(R.id.upgrade_switch).performClick();
        waitFor(() -> cco.findViewById(R.id.eula_accept_btn) != null);
        cco.findViewById(R.id.eula_accept_btn).performClick(); // K9 form
        // Runs what the first accept posted on the paused main looper, so the second press, on the
        // same button id, reaches the EULA step.
        idleMainLooper();
        cco.findViewById(R.id.eula_accept_btn).performClick(); // EULA
        SwitchInfoActivity back = opened(SwitchInfoActivity.class);

        // A full bar and a byte-equal file show the whole image arrived; the reopened firmware
        // screen must then list it.
        assertEquals(100, ((ProgressBar) cco.findViewById(R.id.upgrade_progress_bar)).getProgress());
        File file = new File(Config.PATH_SWITCH_IMAGE_FILE_CCO, StandInCcoServer.IMAGE_K9);
        assertArrayEquals(vendor.getImageBytes(StandInCcoServer.IMAGE_K9), Files.readAllBytes(file.toPath()));
        assertNotNull(image(firmware(back, StandInCcoServer.IMAGE_K9), StandInCcoServer.IMAGE_K9));
    }

    @Test
    public void updateAtLoginOfANewProjectSignsInWithTheSwitchUdi() {
        CCOLoginActivity cco = updateAtLogin(true);
        signIn(cco, StandInCcoServer.PASSWORD);
        waitFor(() -> image(cco, StandInCcoServer.IMAGE_FREE) != null);
        // Checked verbatim, including the two spaces before each comma.
        assertEquals("PID: " + VENDOR_MODEL + "  , VID: V01  , SN: " + sw.getSerialNumber(), vendor.getLastUdi());
    }

    @Test
    public void uncoveredSwitchGetsTheRefusalAndNoImageList() {
        CCOLoginActivity cco = updateAtLogin(false);
        // Captured before signing in so newAlert waits for the refusal rather than an alert
        // already shown.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        signIn(cco, StandInCcoServer.PASSWORD);
        waitFor(() -> newAlert(shown));
        assertEquals(cco.getString(R.string.error_unknown), shadowOf(dialog()).getMessage().toString());
        assertNull(image(cco, StandInCcoServer.IMAGE_FREE));
    }

    @Test
    public void wrongVendorPasswordFromSettingsShowsTheAuthenticationError() {
        openProject(false);
        login(false);
        SwitchInfoActivity dashboard = nameNewSwitch("SW1");
        menu(dashboard, R.id.action_settings);
        dashboard.findViewById(R.id.settings_update_firmware).performClick();
        CCOLoginActivity cco = opened(CCOLoginActivity.class);

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        signIn(cco, "wrong");
        waitFor(() -> newAlert(shown));
        assertEquals(cco.getString(R.string.error_authentication), shadowOf(dialog()).getMessage().toString());
        // The login button still present shows the sign-in form stays open for another try.
        assertNotNull(cco.findViewById(R.id.cco_login_btn));
    }

    /** Opens a project: a new one, or (existing) one created and then picked from the list. */
    private static void openProject(boolean existing) {
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        ((EditText) projects.findViewById(R.id.project_name)).setText("Hall A");
        projects.findViewById(R.id.project_create_btn).performClick();
        // Waits for the create to start the switch list, which is never opened here.
        waitFor(() -> shadowOf(projects).peekNextStartedActivity() != null);
        if (existing) {
            shadowOf(projects).getNextStartedActivity();
            // A second project screen, whose list holds the project just created; row 0 is picked
            // from it.
            ProjectActivity again = Robolectric.buildActivity(ProjectActivity.class).setup().get();
            ListView list = (ListView) again.findViewById(R.id.project_list_view);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        }
        // Drains the queued start so the peekNextStartedActivity wait in login sees only what the
        // login screen starts.
        shadowOf(projects).getNextStartedActivity();
    }

    /** Connects a switch of a model the vendor knows, with the update box ticked: the vendor sign-in opens. */
    private CCOLoginActivity updateAtLogin(boolean covered) {
        StandInSwitchHost.start(sw = new StandInSwitch(VENDOR_MODEL));
        vendor.setCovered(sw.getSerialNumber(), covered);
        openProject(false);
        login(true);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        return opened(CCOLoginActivity.class);
    }

    /** Logs in to the switch over Wi-Fi with its default credentials; upgrade ticks the update box. */
    private static ConnectSwitchActivity login(boolean upgrade) {
        ConnectSwitchActivity login = Robolectric.buildActivity(ConnectSwitchActivity.class).setup().get();
        EditText address = (EditText) login.findViewById(R.id.switch_start_ip_edit);
        // The screen fills in the switch address itself; connecting before then would have no
        // address.
        waitFor(() -> address.getText().length() > 0);
        ((TextView) login.findViewById(R.id.switch_enable_password)).setText("cisco");
        ((CheckBox) login.findViewById(R.id.switch_upgrade_checkbox)).setChecked(upgrade);
        // Taken before the click so the wait ends on either a started screen or a dialog that was
        // not already showing.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.connect_switch_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || newAlert(shown));
        return login;
    }

    /** The dashboard's update firmware screen, once its list shows the named image (null: at once). */
    private static Activity firmware(SwitchInfoActivity dashboard, String name) {
        menu(dashboard, R.id.action_firmware);
        // A null name returns at once, for callers that only need the screen open before acting.
        waitFor(() -> name == null || image(dashboard, name) != null);
        return dashboard;
    }

    /** Picks the image, updates, and answers yes to the reboot: the switch installs and reloads. */
    private void install(Activity upgrade, String name) {
        // The boot count before the update; the final wait ends when it changes, that is once the
        // switch has reloaded.
        int boots = sw.getBootCount();
        image(upgrade, name).setChecked(true);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        upgrade.findViewById(R.id.upgrade_switch).performClick();
        waitFor(() -> newAlert(shown));
        // The alert after Update must be the reboot question before yes is clicked.
        assertEquals(upgrade.getString(R.string.switch_reboot_alert_msg), shadowOf(dialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> sw.getBootCount() != boots);
    }

    /**
     * Fills the vendor form with StandInCcoServer.USERNAME and the given password and submits; the
     * caller waits for the result.
     */
    private static void signIn(CCOLoginActivity cco, String password) {
        ((EditText) cco.findViewById(R.id.cco_login_name)).setText(StandInCcoServer.USERNAME);
        ((EditText) cco.findViewById(R.id.cco_password)).setText(password);
        cco.findViewById(R.id.cco_login_btn).performClick();
    }

    /**
     * Finds the radio button whose label equals name, or null when none matches or the group is
     * not on screen yet, so it serves both to wait and to pick.
     */
    private static RadioButton image(Activity screen, String name) {
        RadioGroup group = (RadioGroup) screen.findViewById(R.id.upgrade_radio_group);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RadioButton
                    && ((RadioButton) group.getChildAt(i)).getText().toString().equals(name)) {
                return (RadioButton) group.getChildAt(i);
            }
        }
        return null;
    }

    /** True once an alert other than the given one (and other than a progress spinner) shows. */
    private static boolean newAlert(AlertDialog before) {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Identity, not equality: the same dialog still showing is not new. ProgressDialog extends
        // AlertDialog, so spinners are excluded; when both are null the result is false.
        return latest != before && !(latest instanceof ProgressDialog);
    }

    /**
     * Waits for the screen to start another one and returns its class name, taking that intent off
     * the queue.
     */
    private static String startedName(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
