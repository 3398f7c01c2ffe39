package com.cisco.lighting.day_n;

import android.widget.CheckBox;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.view.NDashboardActivity;
import com.cisco.lighting.day_n.view.NServerLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.nserver.StandInManagementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NServerLoginTest extends NServerTestBase {

    @Test
    public void loginOpensDashboardAndRemembersTheUser() {
        NServerLoginActivity login = Robolectric.buildActivity(NServerLoginActivity.class).setup().get();
        awaitResponses();
        type(login, R.id.server_address_n, address());
        type(login, R.id.server_user_name_n, StandInManagementServer.USER_NAME);
        type(login, R.id.server_password_n, StandInManagementServer.PASSWORD);
        ((CheckBox) login.findViewById(R.id.server_remember_n)).setChecked(true);
        login.findViewById(R.id.server_login_btn_n).performClick();
        awaitResponses();
        next(login, NDashboardActivity.class);
        assertEquals(1, server.getIssuedTicketCount());

        NServerLoginActivity again = Robolectric.buildActivity(NServerLoginActivity.class).setup().get();
        awaitResponses();
        assertEquals(address(), ((TextView) again.findViewById(R.id.server_address_n)).getText().toString());
        assertEquals(StandInManagementServer.USER_NAME,
                ((TextView) again.findViewById(R.id.server_user_name_n)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.server_remember_n)).isChecked());
    }

    @Test
    public void refusedLoginShowsAuthenticationError() {
        NServerLoginActivity login = Robolectric.buildActivity(NServerLoginActivity.class).setup().get();
        awaitResponses();
        type(login, R.id.server_address_n, address());
        type(login, R.id.server_user_name_n, StandInManagementServer.USER_NAME);
        type(login, R.id.server_password_n, "wrong");
        login.findViewById(R.id.server_login_btn_n).performClick();
        awaitResponses();
        assertEquals(login.getString(R.string.error_authentication_n), latestAlertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
