/*
 * Shared setup for manager-mode tests. Each test gets its own StandInManagementServer on a port
 * chosen at start, a cleared NController singleton and an active Wi-Fi connection. Screens send
 * requests through that controller, which tracks the pending ones in mResponseReceiverMap.
 * awaitResponses() spins the main looper until that map is empty, and tryLogin and login build on
 * it. Teardown destroys any dashboard that login() built before it stops the server.
 */
package com.cisco.lighting.day_n;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.day_n.controller.NController;
import com.cisco.lighting.day_n.view.NDashboardActivity;
import com.cisco.lighting.day_n.view.NServerLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.nserver.StandInManagementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manager mode against the stand-in management server on an ephemeral loopback port, with Wi-Fi
 * connected (the app checks it before every server request).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NServerTestBase {

    protected StandInManagementServer server;
    protected ActivityController<NDashboardActivity> dashboardController;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server bind any free port; address() reads the real port back.
        server = new StandInManagementServer(0);
        server.start();
        // The controller is a process-wide singleton: start each test with a fresh one.
        ReflectionHelpers.setStaticField(NController.class, "mInstance", null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopServer() {
        // Ending the dashboard stops the home screen's poll timer thread.
        if (dashboardController != null) {
            // Only login() sets dashboardController, so tests that never reach a dashboard skip
            // this; the lifecycle runs pause, stop, destroy in the order a real screen ends.
            dashboardController.pause().stop().destroy();
        }
        server.stop();
    }

    protected String address() {
        return "127.0.0.1:" + server.getPort();
    }

    /** Runs the main looper until every request sent so far has had its response handled. */
    protected static void awaitResponses() {
        try {
            // A 20-second ceiling, checked after each pass, turns a lost response into a failure
            // that names the waiting keys instead of a hang.
            long end = System.currentTimeMillis() + 20000;
            while (true) {
                // Idling first lets handlers for responses already posted to the main thread run
                // and remove their entries before the map is read.
                shadowOf(Looper.getMainLooper()).idle();
                Object controller = ReflectionHelpers.getStaticField(NController.class, "mInstance");
                // A null controller or map counts as nothing pending, so the loop also ends at
                // once when no screen has created the controller yet.
                Map<?, ?> waiting = controller == null ? null : ReflectionHelpers.getField(controller, "mResponseReceiverMap");
                if (waiting == null || waiting.isEmpty()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("no response for " + waiting.keySet());
                }
                // The short sleep gives network threads time to deliver a response between idles.
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly on any TextView, EditText included; no key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails with "no alert shown" when no alert has been shown so far in the test.
        assertNotNull("no alert shown", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Fills the address, the server's user name and the given password, clicks Login and waits, so
     * the outcome (a started screen or an alert) is ready on return.
     */
    protected static void tryLogin(NServerLoginActivity login, String address, String password) {
        type(login, R.id.server_address_n, address);
        type(login, R.id.server_user_name_n, StandInManagementServer.USER_NAME);
        type(login, R.id.server_password_n, password);
        login.findViewById(R.id.server_login_btn_n).performClick();
        awaitResponses();
    }

    /** Logs in from the login screen and returns the dashboard with the campus loaded. */
    protected NDashboardActivity login() {
        NServerLoginActivity login = Robolectric.buildActivity(NServerLoginActivity.class).setup().get();
        awaitResponses();
        tryLogin(login, address(), StandInManagementServer.PASSWORD);
        // The dashboard is built from the intent the login screen started, so any extras the login
        // put on it reach the new screen.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(NDashboardActivity.class.getName(), intent.getComponent().getClassName());
        dashboardController = Robolectric.buildActivity(NDashboardActivity.class, intent).setup();
        // Waits for the requests the dashboard sends while starting, which load the campus.
        awaitResponses();
        return dashboardController.get();
    }
}
