/*
 * Checks label printing from the switch dashboard opened over USB. A faked Wi-Fi scan offers one
 * printer, and the test picks it from the printer list and enters its password. It then waits for
 * the app to enable a matching network. Once the link is reported, the success message and the
 * number of PNG label files are checked, with labels written into a temporary folder named by a
 * system property.
 */
package com.cisco.lighting.project;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.util.Collections;

import standin.device.StandInLinks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Labels: the Wi-Fi label printer is found, joined with its password and prints the switch's port labels. */
public class PrinterTest extends SwitchTestSupport {

    /**
     * The SSID the faked scan result carries and the one the app must configure, in quotes.
     */
    private static final String PRINTER = "DIRECT-1234_PT-E550W";

    /**
     * A new folder for each test, removed afterwards, so the PNG count sees only the labels
     * printed here.
     */
    @Rule
    public TemporaryFolder labels = new TemporaryFolder();

    @Test
    public void printsTheSwitchAndPortLabels() {
        System.setProperty(com.brother.ptouch.sdk.Printer.LABEL_DIR_PROPERTY, labels.getRoot().getPath());
        SwitchInfoActivity dashboard = connectUsb();
        // The port count comes from the lights list and sets the expected number of labels.
        int ports = rows(dashboard, R.id.list_lights).getCount();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager radio = shadowOf(wifi);
        ScanResult printer = new ScanResult();
        printer.SSID = PRINTER;
        printer.BSSID = "02:80:77:00:00:01";
        printer.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // The scan returns only this network, so the printer list should end up with exactly one
        // row.
        radio.setScanResults(Collections.singletonList(printer));

        dashboard.findViewById(R.id.print_label).performClick();
        // The printer list fills asynchronously; this polls until it exists and holds its single
        // row.
        RecyclerView list = waitFor(() -> {
            RecyclerView printers = (RecyclerView) dashboard.findViewById(R.id.printer_list);
            return printers != null && printers.getChildCount() == 1 ? printers : null;
        });
        ((CheckBox) dashboard.findViewById(R.id.printer_port)).setChecked(true);
        // Port labels are ticked before the printer is chosen; choosing the printer opens the
        // password dialog used next.
        list.getChildAt(0).findViewById(R.id.printer_name).performClick();
        type(dialog(), R.id.edtPrinterPass, "label-pass");
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // The phone joins the printer's network once the app enables it with the password given.
        WifiConfiguration joining = waitFor(() -> radio.getLastEnabledNetwork() == null ? null
                : wifi.getConfiguredNetworks().stream().filter(c -> c.networkId == radio.getLastEnabledNetwork().first)
                .findFirst().orElse(null));
        // Android network configurations keep the SSID and passphrase wrapped in double quotes.
        assertEquals("\"" + PRINTER + "\"", joining.SSID);
        assertEquals("\"label-pass\"", joining.preSharedKey);
        // Reports the phone as joined to the printer's network, which lets printing go ahead.
        StandInLinks.wifi(PRINTER);

        assertEquals(dashboard.getString(R.string.ErrorMessage_ERROR_NONE), shadowOf(dialog()).getMessage().toString());
        File[] printed = labels.getRoot().listFiles((dir, name) -> name.endsWith(".png"));
        // One label for the switch plus one per port, e.g. 8 ports give 9 PNG files.
        assertEquals(1 + ports, printed.length);
    }
}
