package com.cisco.lighting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.lighting.controller.MessageController;
import com.cisco.lighting.controller.UsbDeviceEventReceiver;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.manager.usb.USBManager;
import com.cisco.lighting.utils.Utils;
import com.cisco.lighting.view.DeviceListActivity;
import com.cisco.lighting.view.ProjectActivity;
import com.cisco.lighting.view.SwitchConfigurationActivity;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.device.StandInBluetoothAdapter;
import standin.device.StandInLinks;
import standin.device.StandInSwitch;
import standin.device.StandInSwitchHost;
import standin.device.StandInUsbConnection;
import standin.device.StandInUsbManager;
import standin.device.StandInUsbRequest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests that talk to a switch. Extend it; before each test it serves a fresh
 * stand-in switch {@link #sw} on loopback (web CLI and SCP, started once per JVM), turns the phone's
 * Bluetooth on, grants the app's permissions and clears the app's static state. Then a test:
 * <pre>
 *   SwitchInfoActivity dashboard = connectUsb();        // or connectBluetooth()
 *   dashboard.findViewById(R.id.finder_button).performClick();
 *   waitFor(() -&gt; sw.isBeaconOn());
 * </pre>
 * connectUsb/connectBluetooth plug the switch in, create a project on the project screen, tap
 * Connect on the switch list, name the switch on its first-use screen and return the dashboard
 * once its endpoint list is shown. For steps of their own, tests use {@link #openProject},
 * {@link #tapRow}, {@link #nameNewSwitch}, {@link #opened}, {@link #type}, {@link #text},
 * {@link #dialog}, {@link #clickDialog}, {@link #waitFor} and {@link #later}; the stand-in's
 * StandInLinks plugs in further switches. The main looper is paused: waitFor runs it and the
 * app's own short delays (up to 5 s); later(ms) moves the clock on for longer ones (e.g. the
 * dashboard's timed refresh). After each test the requests still queued are let finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbConnection.class, StandInUsbRequest.class, StandInUsbManager.class,
        StandInBluetoothAdapter.class})
public abstract class SwitchTestSupport {

    /** Device types of the switch list (DeviceListAdapter). */
    protected static final int BLUETOOTH = 101, USB = 102;
    /** The Bluetooth name of the stand-in switch. */
    protected static final String BT_NAME = "CDB-8P-0001";

    protected StandInSwitch sw;

    @Before
    public void startSwitch() {
        sw = new StandInSwitch();
        StandInSwitchHost.start(sw);
        // Robolectric runs the resetters of its own shadows only: unplug the links of an earlier test.
        StandInUsbManager.reset();
        StandInBluetoothAdapter.reset();
        ReflectionHelpers.setStaticField(MessageController.class, "mMessageController", null);
        for (String field : new String[]{"usbDevice", "connection", "usbInterface", "usbEndpointIn", "usbEndpointOut"}) {
            ReflectionHelpers.setStaticField(USBManager.class, field, null);
        }
        Utils.deviceList.clear();
        com.cisco.lighting.config.Config.USB_STATUS = true;
        UsbDeviceEventReceiver.callbacks = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Lets the requests the test left queued reach the switch before the next test plugs another in. */
    @After
    public void finishRequests() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(60, TimeUnit.SECONDS);
    }

    protected SwitchInfoActivity connectUsb() {
        StandInLinks.usb(sw);
        return connect(USB);
    }

    protected SwitchInfoActivity connectBluetooth() {
        StandInLinks.bluetooth(BT_NAME);
        return connect(BLUETOOTH);
    }

    /** Creates a project and connects the listed switch of the given type; returns its dashboard. */
    protected SwitchInfoActivity connect(int deviceType) {
        tapRow(openProject(), deviceType, R.id.device_pair_btn);
        return nameNewSwitch("SW1");
    }

    /** Names the switch on the first-use screen the app opened; returns the dashboard once it is filled. */
    protected static SwitchInfoActivity nameNewSwitch(String name) {
        SwitchConfigurationActivity setup = opened(SwitchConfigurationActivity.class);
        type(setup, R.id.config_switch_name, name);
        setup.findViewById(R.id.config_save).performClick();
        final SwitchInfoActivity dashboard = opened(SwitchInfoActivity.class);
        waitFor(() -> rows(dashboard, R.id.list_lights) != null);
        return dashboard;
    }

    /** Creates a project on the project screen; returns the switch list once the scan listed a switch. */
    protected DeviceListActivity openProject() {
        final DeviceListActivity list = openProject("Site A");
        waitFor(() -> rows(list, R.id.list_device) != null);
        return list;
    }

    /** Creates (or reopens) the named project on the project screen and opens its switch list. */
    public static DeviceListActivity openProject(String name) {
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        type(projects, R.id.project_name, name);
        projects.findViewById(R.id.project_create_btn).performClick();
        return opened(DeviceListActivity.class);
    }

    /** Picks an item of the screen's options menu; returns the fragment then shown in its main panel. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T menu(Activity screen, int item) {
        screen.onOptionsItemSelected(new RoboMenuItem(item));
        ShadowLooper.idleMainLooper();
        return (T) screen.getFragmentManager().findFragmentById(R.id.landscape_main_panel);
    }

    /** Taps the button with id buttonId in the switch list's row of the given device type. */
    protected static void tapRow(DeviceListActivity list, int deviceType, int buttonId) {
        ListAdapter rows = rows(list, R.id.list_device);
        for (int i = 0; i < rows.getCount(); i++) {
            if (((Device) rows.getItem(i)).getDeviceType() == deviceType) {
                rows.getView(i, null, (ListView) list.findViewById(R.id.list_device)).findViewById(buttonId).performClick();
                return;
            }
        }
        fail("no switch of type " + deviceType + " listed");
    }

    /** The adapter of a list on screen, or null while it shows nothing. */
    protected static ListAdapter rows(Activity activity, int listId) {
        ListView view = (ListView) activity.findViewById(listId);
        ListAdapter adapter = view == null ? null : view.getAdapter();
        return adapter == null || adapter.getCount() == 0 ? null : adapter;
    }

    /** Waits for the app to start an activity of the given type and creates, starts and resumes it. */
    public static <T extends Activity> T opened(final Class<T> type) {
        Intent intent = waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
            }
            return null;
        });
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types text into the field with the given id, as the user does (the field has the focus). */
    public static void type(Activity activity, int fieldId, String text) {
        type((EditText) activity.findViewById(fieldId), text);
    }

    /** Types text into a field of a dialog. */
    protected static void type(Dialog dialog, int fieldId, String text) {
        type((EditText) dialog.findViewById(fieldId), text);
    }

    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** The text of the view with the given id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with the given id in a row or tile. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The alert dialog on screen, once one shows. */
    protected static AlertDialog dialog() {
        return waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
        });
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the alert dialog on screen. */
    public static void clickDialog(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Moves the clock on by ms, running what falls due. */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper (and its tasks due within 5 s) until condition gives true or an object,
     * while the app's background work goes on; fails after 60 s.
     */
    public static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 60000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            long next = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (next > 0 && next <= 5000) {
                looper.idleFor(java.time.Duration.ofMillis(next));
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
