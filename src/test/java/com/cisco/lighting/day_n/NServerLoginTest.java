/*
 * Checks login to the management server. A successful login with Remember ticked opens the
 * dashboard and takes one ticket from the server. The next login screen then refills the form,
 * while the app database keeps the password in a changed form. A second test walks three failures
 * in order (wrong password, mobile instead of Wi-Fi, stopped server) and matches each one to its
 * own alert.
 */
package com.cisco.lighting.day_n;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.view.NDashboardActivity;
import com.cisco.lighting.day_n.view.NServerLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.nserver.StandInManagementServer;

import static com.cisco.lighting.SwitchTestSupport.opened;
import static com.cisco.lighting.SwitchTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NServerLoginTest extends NServerTestBase {

    @Test
    public void loginOpensDashboardAndRemembersTheUser() {
        NServerLoginActivity login = Robolectric.buildActivity(NServerLoginActivity.class).setup().get();
        // Lets any request the login screen sends when it is created finish before the form is
        // filled.
        awaitResponses();
        ((CheckBox) login.findViewById(R.id.server_remember_n)).setChecked(true);
        tryLogin(login, address(), StandInManagementServer.PASSWORD);
        opened(NDashboardActivity.class);
        // Exactly one issued ticket shows that the server handled a single successful
        // authentication.
        assertEquals(1, server.getIssuedTicketCount());

        // A fresh login screen reads the remembered address, user and password back when it is
        // created.
        NServerLoginActivity again = Robolectric.buildActivity(NServerLoginActivity.class).setup().get();
        awaitResponses();
        assertEquals(address(), text(again, R.id.server_address_n));
        assertEquals(StandInManagementServer.USER_NAME, text(again, R.id.server_user_name_n));
        assertEquals(StandInManagementServer.PASSWORD, text(again, R.id.server_password_n));
        // The remembered password is not stored as typed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(login.getDatabasePath("Lightning").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Reads the app's Lightning database file directly rather than through the app, so the
        // check sees the stored value and not what the form displays.
        Cursor stored = db.rawQuery("SELECT password FROM nuser", null);
        assertTrue(stored.moveToFirst());
        assertNotEquals(StandInManagementServer.PASSWORD, stored.getString(0));
        stored.close();
        db.close();
        assertTrue(((CheckBox) again.findViewById(R.id.server_remember_n)).isChecked());
    }

    @Test
    public void failedLoginsShowTheirErrors() {
        NServerLoginActivity login = Robolectric.buildActivity(NServerLoginActivity.class).setup().get();
        awaitResponses();
        tryLogin(login, address(), "wrong");
        assertEquals(login.getString(R.string.error_authentication_n), latestAlertMessage());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a mobile connection the app refuses before contacting the server, so even the right
        // password issues no ticket.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        tryLogin(login, address(), StandInManagementServer.PASSWORD);
        assertEquals(login.getString(R.string.error_network_n), latestAlertMessage());
        assertEquals(0, server.getIssuedTicketCount());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi was restored just above, so this failure comes from the closed server and not from
        // the network check; the address is captured while the server still runs.
        String address = address();
        server.stop();
        tryLogin(login, address, StandInManagementServer.PASSWORD);
        assertEquals(login.getString(R.string.error_communication_n), latestAlertMessage());
        // None of the three failures started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
