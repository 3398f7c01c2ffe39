/*
 * Drives the switch screen's template and configuration-file features against the switch object sw
 * from the base class, then checks the switch state. Template tests may first save a Template into
 * TemplateDatabase, then connect over USB or Bluetooth and open the templates list. Next they
 * choose a row and port with pick and tap Apply through applyAndWait. Last they read sw's running
 * or interface config. File tests go through configFiles and chooseForFile instead. Each step
 * waits on a UI or switch condition before the next one, so the order of calls matters.
 */
package com.cisco.lighting.config;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.manager.database.TemplateDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The configuration jobs that reach the switch (the stand-in switch on loopback). */
public class SwitchConfigJobsTest extends ConfigScreenTest {

    /** Picks the template in the given row and, in its port dialog, only the given port. */
    private void pick(ListView list, int row, String port) {
        // Selects the template in the row, then idles the main looper so posted UI work runs
        // before the row's port button is tapped.
        list.getChildAt(row).findViewById(R.id.interface_template_id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(row).findViewById(R.id.interface_template_select_port).performClick();
        Dialog ports = ShadowDialog.getLatestDialog();
        // Select-all is tapped before the single port's box is checked. appliesATemplateOverUsb
        // expects only the named port to get the interface lines, so this sequence must leave only
        // that port chosen.
        ports.findViewById(R.id.ports_select_all).performClick();
        ListView portList = (ListView) ports.findViewById(R.id.interface_port_list);
        // Under Robolectric a ListView builds no child rows until populateItems. Without it,
        // getChildAt(i) below would return null.
        shadowOf(portList).populateItems();
        for (int i = 0; i < portList.getCount(); i++) {
            // Compares the short port label shown in the dialog, e.g. "Gi1/0/2". The switch
            // assertions use the long name, e.g. "GigabitEthernet1/0/2".
            if (port.equals(portList.getItemAtPosition(i))) {
                ((CheckBox) portList.getChildAt(i).findViewById(R.id.interface_port_list_item)).setChecked(true);
            }
        }
        ports.findViewById(R.id.select_port_ok).performClick();
    }

    /** Taps Apply and waits for the alert that shows the given message. */
    private void applyAndWait(String message) {
        // Polls until the newest dialog is a showing AlertDialog with exactly this message.
        // String.valueOf turns a null message into the text "null", so a missing message never
        // matches.
        activity.findViewById(R.id.template_apply_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
    }

    @Test
    public void appliesATemplateOverUsb() {
        // The Template arguments are name, global part, interface part.
        // keepsSlashesOfTemplateLinesOverBluetooth shows this: the second argument lands as global
        // config and the third lands on the picked port.
        TemplateDatabase database = new TemplateDatabase();
        database.initDatabaseComponent(RuntimeEnvironment.getApplication());
        database.saveTemplate(new Template("Lights_Vlan", "vlan 20\n name Lights\n", "spanning-tree portfast\n"));
        activity = connectUsb();

        // Picks row 0 and only port Gi1/0/2, then expects the success message.
        pick(openTemplates(), 0, "Gi1/0/2");
        applyAndWait(activity.getString(R.string.success_msg));
        // The running config is the failure message, so a failed assert prints what the switch
        // holds.
        assertTrue(sw.runningConfig(), sw.runningConfig().contains("vlan 20\n name Lights\n"));
        assertTrue(sw.getInterfaceConfig("GigabitEthernet1/0/2").contains("spanning-tree portfast"));
        // Port 1 must not get the interface line: this proves only the picked port was configured.
        assertFalse(sw.getInterfaceConfig("GigabitEthernet1/0/1").contains("spanning-tree portfast"));
    }

    /** A line the switch rejects stops the template there and is named in the error. */
    @Test
    public void reportsTheLineTheSwitchRejects() {
        TemplateDatabase database = new TemplateDatabase();
        database.initDatabaseComponent(RuntimeEnvironment.getApplication());
        // The second line misspells a keyword. The first line comes before it, and the hostname
        // line comes after.
        database.saveTemplate(new Template("Typo", "snmp-server contact Ops\nsnmp-server lcation Lab\nhostname Lab\n", null));
        activity = connectUsb();

        // Apply is tapped here without pick, unlike the other template tests.
        openTemplates();
        // The expected error is error_template_failed formatted with the exact rejected line.
        applyAndWait(activity.getString(R.string.error_template_failed, "snmp-server lcation Lab"));
        // The line before the rejected one stays applied. The unchanged "SW1" hostname shows the
        // line after it never ran.
        assertTrue(sw.runningConfig().contains("snmp-server contact Ops"));
        assertEquals("SW1", sw.getHostname());
    }

    @Test
    public void appliesATemplateOverBluetooth() {
        activity = connectBluetooth();
        // No template is saved in this test, so row 1 and port Gi1/0/3 are used as listed after
        // connecting. Both power and portfast lines are expected on that port.
        pick(openTemplates(), 1, "Gi1/0/3");
        applyAndWait(activity.getString(R.string.success_msg));
        List<String> port = sw.getInterfaceConfig("GigabitEthernet1/0/3");
        assertTrue(port.toString(), port.contains("power inline static") && port.contains("spanning-tree portfast"));
    }

    @Test
    public void keepsSlashesOfTemplateLinesOverBluetooth() {
        TemplateDatabase database = new TemplateDatabase();
        database.initDatabaseComponent(RuntimeEnvironment.getApplication());
        // Both parts name interfaces with slashes. The global part opens Gi1/0/5 itself, and the
        // interface part goes to the picked port.
        database.saveTemplate(new Template("Uplinks", "interface Gi1/0/5\n description to Gi1/0/6\n", "description to Gi1/0/7\n"));
        activity = connectBluetooth();
        pick(openTemplates(), 0, "Gi1/0/3");
        applyAndWait(activity.getString(R.string.success_msg));
        // The global lines land under GigabitEthernet1/0/5. This shows "Gi1/0/5" and "Gi1/0/6"
        // reached the switch unaltered.
        assertTrue(sw.getInterfaceConfig("GigabitEthernet1/0/5").toString(), sw.getInterfaceConfig("GigabitEthernet1/0/5").contains("description to Gi1/0/6"));
        assertTrue(sw.getInterfaceConfig("GigabitEthernet1/0/3").toString(), sw.getInterfaceConfig("GigabitEthernet1/0/3").contains("description to Gi1/0/7"));
    }

    @Test
    public void savesTheRunningConfig() throws Exception {
        activity = connectBluetooth();
        // Opens the file tab and waits until it shows no files, since emptyFolders cleared the
        // folder.
        configFiles(0);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.config_file_save_btn).performClick();
        // With the name field still empty, Save opens no new dialog: the latest dialog is the same
        // object as before.
        assertEquals(before, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.config_file_name_edit_txt)).setText("site_a");
        activity.findViewById(R.id.config_file_save_btn).performClick();
        // Waits until the list shows the one saved file before reading it from disk.
        waitFor(() -> files().getChildCount() == 1);
        // The name "site_a" is saved as site_a.txt in the config folder.
        String saved = new String(Files.readAllBytes(new File(folder, "site_a.txt").toPath()), StandardCharsets.UTF_8);
        // The file must hold the switch's running config: its banner line first and the current
        // hostname inside.
        assertTrue(saved, saved.startsWith("Building configuration") && saved.contains("hostname " + sw.getHostname()));
    }

    @Test
    public void pushesAConfigFileAndAppliesIt() throws Exception {
        // Seeds one file from the running config with the hostname changed. If the config has no
        // "hostname Switch" line, replace changes nothing and the later hostname asserts fail.
        write(folder, "site_b.txt", sw.runningConfig().replace("hostname Switch", "hostname SiteB"));
        activity = connectBluetooth();
        // The apply reloads the switch: first the changes of the first-use screen are saved.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        waitFor(() -> (View) activity.findViewById(R.id.settings_save_changes)).performClick();
        // Waits until the switch reports no unsaved changes before the file is applied.
        waitFor(() -> !sw.isConfigModified());
        configFiles(1);
        // Entry 2 of the file menu is apply, for the only file at position 0. BUTTON_POSITIVE then
        // confirms.
        chooseForFile(0, 2);
        clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);

        // A boot count above zero shows the switch reloaded after the apply.
        waitFor(() -> sw.getBootCount() > 0);
        assertTrue(sw.startupConfig(), sw.startupConfig().contains("hostname SiteB"));
        assertEquals("SiteB", sw.getHostname());
        // After the apply, the pushed file is gone from flash and config_backup.txt exists there.
        assertFalse(new File(sw.flashDir(), "site_b.txt").exists());
        assertTrue(new File(sw.flashDir(), "config_backup.txt").exists());
    }
}
