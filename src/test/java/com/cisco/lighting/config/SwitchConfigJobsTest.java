package com.cisco.lighting.config;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.MessageReceiver;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.manager.database.TemplateDatabase;
import com.cisco.lighting.manager.usb.USBManager;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.device.StandInBluetoothAdapter;
import standin.device.StandInLinks;
import standin.device.StandInSwitch;
import standin.device.StandInSwitchHost;
import standin.device.StandInUsbConnection;
import standin.device.StandInUsbManager;
import standin.device.StandInUsbRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The configuration jobs that reach the switch (the stand-in switch on loopback). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbConnection.class, StandInUsbRequest.class, StandInUsbManager.class,
        StandInBluetoothAdapter.class})
public class SwitchConfigJobsTest extends ConfigScreenTest {

    private StandInSwitch sw;

    @Before
    public void startSwitch() {
        sw = new StandInSwitch();
    }

    /** Connects and logs in to the switch over the given link, then opens the switch screen. */
    private void connect(NetworkType link, Device device) throws Exception {
        openProject();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        send(host, MessageType.TYPE_CONNECT_NETWORK, link, device);
        Switch login = new Switch(StandInLinks.SWITCH_ADDRESS, 0, "cisco", "cisco", "cisco");
        login.setSSLVerified(true);
        send(host, MessageType.TYPE_GET_SWITCH_CONFIG, link, login);
        Intent dashboard = new Intent(host, SwitchInfoActivity.class).putExtra(SwitchInfoActivity.FIRST_TIME, true);
        activity = Robolectric.buildActivity(SwitchInfoActivity.class, dashboard).setup().get();
        waitFor(() -> !controller.getConnectedSwitch().getEndpointList().isEmpty());
    }

    private void send(Activity host, MessageType type, NetworkType link, Object data) {
        final MessageStatus[] answer = {null};
        controller.registerContentReceiver(type, new MessageReceiver() {
            public void onMessageReceived(MessageType t, NetworkType n, MessageStatus status, Object out) {
                answer[0] = status;
            }

            public void onProgressReceived(MessageType t, Object out) {
            }

            public Context getContext() {
                return host;
            }
        });
        controller.sendMessage(type, link, data);
        waitFor(() -> answer[0] != null);
        assertEquals(type.name(), MessageStatus.STATUS_OK, answer[0]);
    }

    private ListView templates() {
        openTemplates();
        waitFor(() -> list() != null && list().getAdapter() != null && list().getChildCount() == list().getAdapter().getCount());
        return list();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.template_list_view);
    }

    /** Picks the template in the given row and, in its port dialog, only the given port. */
    private void pick(ListView list, int row, String port) {
        list.getChildAt(row).findViewById(R.id.interface_template_id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(row).findViewById(R.id.interface_template_select_port).performClick();
        Dialog ports = ShadowDialog.getLatestDialog();
        ports.findViewById(R.id.ports_select_all).performClick();
        ListView portList = (ListView) ports.findViewById(R.id.interface_port_list);
        shadowOf(portList).populateItems();
        for (int i = 0; i < portList.getCount(); i++) {
            if (port.equals(portList.getItemAtPosition(i))) {
                ((CheckBox) portList.getChildAt(i).findViewById(R.id.interface_port_list_item)).setChecked(true);
            }
        }
        ports.findViewById(R.id.select_port_ok).performClick();
    }

    private void applyAndWait() {
        activity.findViewById(R.id.template_apply_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && activity.getString(R.string.success_msg).equals(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
    }

    @Test
    public void appliesATemplateOverUsb() throws Exception {
        TemplateDatabase database = new TemplateDatabase();
        database.initDatabaseComponent(RuntimeEnvironment.getApplication());
        database.saveTemplate(new Template("Lights_Vlan", "vlan 20\n name Lights\n", "spanning-tree portfast\n"));
        StandInLinks.usb(sw);
        connect(NetworkType.NETWORK_USB, USBManager.getConnectedUsbDevice(RuntimeEnvironment.getApplication()));

        pick(templates(), 0, "Gi1/0/2");
        applyAndWait();
        assertTrue(sw.runningConfig(), sw.runningConfig().contains("vlan 20\n name Lights\n"));
        assertTrue(sw.getInterfaceConfig("GigabitEthernet1/0/2").contains("spanning-tree portfast"));
        assertFalse(sw.getInterfaceConfig("GigabitEthernet1/0/1").contains("spanning-tree portfast"));
    }

    /** A line the switch rejects stops the template there and is named in the error. */
    @Test
    public void reportsTheLineTheSwitchRejects() throws Exception {
        TemplateDatabase database = new TemplateDatabase();
        database.initDatabaseComponent(RuntimeEnvironment.getApplication());
        database.saveTemplate(new Template("Typo", "snmp-server contact Ops\nsnmp-server lcation Lab\nhostname Lab\n", null));
        StandInLinks.usb(sw);
        connect(NetworkType.NETWORK_USB, USBManager.getConnectedUsbDevice(RuntimeEnvironment.getApplication()));

        templates();
        activity.findViewById(R.id.template_apply_button).performClick();
        String error = activity.getString(R.string.error_template_failed, "snmp-server lcation Lab");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && error.equals(String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        assertTrue(sw.runningConfig().contains("snmp-server contact Ops"));
        assertEquals("Switch", sw.getHostname());
    }

    /** Connects over Bluetooth PAN (the web CLI and SCP of the switch served on loopback). */
    private void connectBluetooth() throws Exception {
        StandInSwitchHost.start(sw);
        BluetoothDevice paired = StandInLinks.bluetooth("CDB-8P-0001");
        Device device = new Device(paired.getName(), 101);
        device.setBssid(paired.getAddress());
        connect(NetworkType.NETWORK_BLUETOOTH, device);
    }

    /** Opens the configuration-file tab and waits for its list of the given length. */
    private ListView configFiles(int count) {
        templates();
        activity.findViewById(R.id.added_switches).performClick();
        waitFor(() -> files() != null && files().getAdapter() != null && files().getChildCount() == count);
        return files();
    }

    private ListView files() {
        return (ListView) activity.findViewById(R.id.config_file_list_view);
    }

    @Test
    public void appliesATemplateOverBluetooth() throws Exception {
        connectBluetooth();
        pick(templates(), 1, "Gi1/0/3");
        applyAndWait();
        List<String> port = sw.getInterfaceConfig("GigabitEthernet1/0/3");
        assertTrue(port.toString(), port.contains("power inline static") && port.contains("spanning-tree portfast"));
    }

    @Test
    public void savesTheRunningConfig() throws Exception {
        File folder = new File(com.cisco.lighting.config.Config.PATH_SWITCH_CONFIG_FILE);
        connectBluetooth();
        configFiles(0);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.config_file_save_btn).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.config_file_name_edit_txt)).setText("site_a");
        activity.findViewById(R.id.config_file_save_btn).performClick();
        waitFor(() -> files().getChildCount() == 1);
        String saved = new String(Files.readAllBytes(new File(folder, "site_a.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.startsWith("Building configuration") && saved.contains("hostname " + sw.getHostname()));
    }

    @Test
    public void pushesAConfigFileAndAppliesIt() throws Exception {
        File folder = new File(com.cisco.lighting.config.Config.PATH_SWITCH_CONFIG_FILE);
        folder.mkdirs();
        Files.write(new File(folder, "site_b.txt").toPath(),
                (sw.runningConfig().replace("hostname Switch", "hostname SiteB")).getBytes(StandardCharsets.UTF_8));
        connectBluetooth();
        ListView files = configFiles(1);
        files.performItemClick(files.getChildAt(0), 0, 0);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        answerAlert(android.content.DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> sw.getBootCount() > 0);
        assertTrue(sw.startupConfig(), sw.startupConfig().contains("hostname SiteB"));
        assertEquals("SiteB", sw.getHostname());
        assertFalse(new File(sw.flashDir(), "site_b.txt").exists());
        assertTrue(new File(sw.flashDir(), "config_backup.txt").exists());
    }
}
