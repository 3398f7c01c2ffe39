/*
 * Checks switch maintenance on the settings screen through sw: the LED, saving, changing the
 * username, reload and factory reset. settings opens the screen from the menu and waits for the
 * LED control to appear. Reload goes through two dialogs: a confirmation, then a question about
 * saving first. The failure test stops the host between those two dialogs so the save fails. It
 * then restarts the host and uses the boot count to show that a later plain save does not reload.
 */
package com.cisco.lighting.switches;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.device.StandInSwitchHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switch maintenance on the settings screen. */
public class SettingsTest extends SwitchTestSupport {

    /**
     * Settings shows inside the dashboard activity itself, which is returned. Waiting for the LED
     * view keeps the test from clicking before the screen is in place.
     */
    private SwitchInfoActivity settings(SwitchInfoActivity dashboard) {
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        waitFor(() -> dashboard.findViewById(R.id.settings_led_status) != null);
        return dashboard;
    }

    @Test
    public void ledSaveAndCredentials() {
        final SwitchInfoActivity settings = settings(connectBluetooth());
        settings.findViewById(R.id.settings_led_status).performClick();
        waitFor(() -> sw.isLedOn());

        // Saving saves and nothing more: the LED request queued after it finds the switch not reloaded.
        assertTrue(sw.isConfigModified());
        settings.findViewById(R.id.settings_save_changes).performClick();
        // The save_changes_msg toast marks the save as done. The LED going off afterwards with a
        // boot count of 0 shows the save did not reload.
        waitFor(() -> settings.getString(R.string.save_changes_msg).equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.settings_led_status).performClick();
        waitFor(() -> !sw.isLedOn());
        assertFalse(sw.isConfigModified());
        assertEquals(0, sw.getBootCount());

        settings.findViewById(R.id.settings_change_username).performClick();
        AlertDialog change = dialog();
        type(change, R.id.change_username_view, "admin2");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until admin2 exists and cisco is gone checks a rename, not an added user.
        waitFor(() -> sw.hasUser("admin2") && !sw.hasUser("cisco"));
    }

    @Test
    public void reloadAsksToSaveFirst() {
        SwitchInfoActivity settings = settings(connectBluetooth());
        settings.findViewById(R.id.settings_reload_switch).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the save-first question both saves and reloads. One boot and a startup config
        // holding hostname SW1 show the save came before the reload.
        assertEquals(settings.getString(R.string.reload_changes_msg), shadowOf(dialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        opened(DeviceListActivity.class);
        assertEquals(1, sw.getBootCount());
        assertTrue(sw.startupConfig().contains("hostname SW1"));
    }

    @Test
    public void failedSaveBeforeReloadLeavesNoReloadPending() {
        SwitchInfoActivity settings = settings(connectBluetooth());
        settings.findViewById(R.id.settings_reload_switch).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The save-first question is shown before the host is stopped, so the stop only affects
        // the save step.
        dialog();
        StandInSwitchHost.stop();
        clickDialog(DialogInterface.BUTTON_POSITIVE); // save first: the switch is out of reach
        assertEquals(settings.getString(R.string.error_communication), shadowOf(dialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The host is restarted so that the following save and LED requests reach the switch.
        StandInSwitchHost.start(sw);

        // A plain save afterwards just saves: the LED request queued after it finds the switch not reloaded.
        settings.findViewById(R.id.settings_save_changes).performClick();
        waitFor(() -> settings.getString(R.string.save_changes_msg).equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.settings_led_status).performClick();
        waitFor(() -> sw.isLedOn());
        // A boot count of 0 shows that the failed save-then-reload left no reload waiting for the
        // next save.
        assertEquals(0, sw.getBootCount());
    }

    @Test
    public void factoryResetErasesAndReloads() {
        SwitchInfoActivity settings = settings(connectUsb());
        settings.findViewById(R.id.settings_factory_reset).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        opened(DeviceListActivity.class);
        // One boot and a null startup config show that the reset erased the saved configuration
        // and then reloaded.
        assertEquals(1, sw.getBootCount());
        assertNull(sw.startupConfig());
    }
}
