/*
 * Checks connecting and logging in. Over USB, the dashboard shows the name, model and version that
 * sw reports. Over Bluetooth, when the app's usual account is gone, the login screen asks for
 * credentials, refuses a wrong password with the error_authentication dialog and accepts the right
 * one. It also checks that a connection made after the switch's RSA keys are zeroized leaves a key
 * named cisco behind.
 */
package com.cisco.lighting.switches;

import android.content.DialogInterface;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.ConnectSwitchActivity;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;

import standin.device.StandInLinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Connect and log in, over USB and Bluetooth. */
public class ConnectTest extends SwitchTestSupport {

    @Test
    public void usbSwitchShowsItsNameModelAndVersion() {
        SwitchInfoActivity dashboard = connectUsb();
        assertEquals("SW1", text(dashboard, R.id.switch_name));
        assertEquals(sw.getModel(), text(dashboard, R.id.switch_model));
        assertEquals(sw.getVersion(), text(dashboard, R.id.switch_version));
    }

    @Test
    public void otherCredentialsAreAskedForAndWrongOnesRefused() {
        // Adds another account and removes the cisco user, so that connecting has to open
        // ConnectSwitchActivity for credentials.
        sw.configure("username admin privilege 15 password 0 s3cret");
        sw.configure("no username cisco");
        StandInLinks.bluetooth(BT_NAME);
        tapRow(openProject(), BLUETOOTH, R.id.device_pair_btn);
        ConnectSwitchActivity login = opened(ConnectSwitchActivity.class);
        type(login, R.id.switch_login_username, "admin");
        type(login, R.id.switch_login_password, "wrong");
        login.findViewById(R.id.connect_switch_button).performClick();
        assertEquals(login.getString(R.string.error_authentication), shadowOf(dialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // The same login screen is reused after the error dialog is dismissed, so only the
        // password is typed again.
        type(login, R.id.switch_login_password, "s3cret");
        login.findViewById(R.id.connect_switch_button).performClick();
        assertEquals(sw.getModel(), text(nameNewSwitch("SW1"), R.id.switch_model));
    }

    @Test
    public void sslErrorRegeneratesTheSwitchKey() {
        // After the zeroize no key named cisco exists. After the Bluetooth connection the key
        // list's toString must be exactly "[cisco]", that is, one key with that name.
        sw.configure("crypto key zeroize");
        assertFalse(sw.getRsaKeys().contains("cisco"));
        connectBluetooth();
        assertEquals("[cisco]", sw.getRsaKeys().toString());
    }
}
