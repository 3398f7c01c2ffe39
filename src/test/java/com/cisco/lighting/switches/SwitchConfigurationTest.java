/*
 * A switch new to the project opens SwitchConfigurationActivity before its dashboard. The tests
 * check that the name is built from the typed fields, and that hostname, location, a clock
 * timezone line and a clock close to the phone's time reach the switch. They also check that the
 * clock is still set under a Russian default locale, and that a name with punctuation is refused
 * without changing the hostname.
 */
package com.cisco.lighting.switches;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.SwitchConfigurationActivity;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;

import java.util.Locale;

import standin.device.StandInLinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A switch new to the project is named, located and given the phone's time zone and clock. */
public class SwitchConfigurationTest extends SwitchTestSupport {

    @Test
    public void newSwitchIsSetUpBeforeItsDashboard() {
        // The clock is first set far from now, so a clock within two minutes of the phone
        // afterwards can only come from the app setting it.
        sw.exec("clock set 00:00:00 1 Jan 2020");
        StandInLinks.usb(sw);
        tapRow(openProject(), USB, R.id.device_pair_btn);
        SwitchConfigurationActivity setup = opened(SwitchConfigurationActivity.class);
        type(setup, R.id.config_city, "b1");
        type(setup, R.id.config_floor, "2");
        type(setup, R.id.config_zone, "z");
        type(setup, R.id.config_switch_id, "7");
        // b1, 2, z and 7 give B1-2-Z-7: each field is upper-cased and the fields are joined with
        // hyphens in the order city, floor, zone, switch id.
        assertEquals("B1-2-Z-7", text(setup, R.id.config_switch_name));
        setup.findViewById(R.id.config_save).performClick();

        SwitchInfoActivity dashboard = opened(SwitchInfoActivity.class);
        assertEquals("B1-2-Z-7", sw.getHostname());
        assertEquals(setup.getString(R.string.building_label) + "B1 " + setup.getString(R.string.floor_label) + "2 "
                + setup.getString(R.string.zone_label) + "Z", sw.getLocation());
        assertTrue(sw.runningConfig().contains("clock timezone "));
        // 120000 ms allows two minutes between the switch clock and the phone's time.
        assertTrue(Math.abs(sw.getClock() - System.currentTimeMillis()) < 120000);
    }

    @Test
    public void clockIsSetFromAPhoneInAnotherLanguage() {
        Locale phone = Locale.getDefault();
        // Runs the setup with Russian as the default locale. The finally block restores the
        // phone's locale so that later tests are not affected.
        Locale.setDefault(new Locale("ru"));
        try {
            sw.exec("clock set 00:00:00 1 Jan 2020");
            StandInLinks.usb(sw);
            tapRow(openProject(), USB, R.id.device_pair_btn);
            SwitchConfigurationActivity setup = opened(SwitchConfigurationActivity.class);
            type(setup, R.id.config_switch_id, "7");
            setup.findViewById(R.id.config_save).performClick();
            opened(SwitchInfoActivity.class);
            assertTrue(Math.abs(sw.getClock() - System.currentTimeMillis()) < 120000);
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void nameWithPunctuationIsRefused() {
        StandInLinks.usb(sw);
        tapRow(openProject(), USB, R.id.device_pair_btn);
        SwitchConfigurationActivity setup = opened(SwitchConfigurationActivity.class);
        // The hostname is read before the refused save, so the comparison afterwards shows nothing
        // was applied.
        String name = sw.getHostname();
        type(setup, R.id.config_switch_name, "SW[1]");
        setup.findViewById(R.id.config_save).performClick();
        assertEquals(setup.getString(R.string.enter_mandatory_fields), shadowOf(dialog()).getMessage().toString());
        assertEquals(name, sw.getHostname());
    }
}
