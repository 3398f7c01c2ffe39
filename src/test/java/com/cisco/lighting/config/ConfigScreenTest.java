package com.cisco.lighting.config;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.MessageController;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Project;
import com.cisco.lighting.controller.model.Switch;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the configuration screens: a project and a switch are connected (as after the
 * connect job), and the switch screen (SwitchInfoActivity) is open.
 */
public abstract class ConfigScreenTest {

    protected MessageController controller;
    protected SwitchInfoActivity activity;

    @Before
    public void resetController() throws Exception {
        Field instance = MessageController.class.getDeclaredField("mMessageController");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = (MessageController) MessageController.getMessageController();
    }

    @Before
    public void emptyFolders() {
        // Config's folders are fixed per class loader; files of an earlier test stay there.
        for (File dir : new File[]{new File(Config.PATH_SWITCH_CONFIG_FILE), new File(Config.PATH_SWITCH_IMAGE_FILE)}) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /** Connects a project and the given switch on the given network, and opens the switch screen. */
    protected void openSwitchScreen(Switch connected, NetworkType networkType) throws Exception {
        openProject();
        controller.setConnectedSwitch(connected);
        controller.setDefaultNetworkType(networkType);
        activity = Robolectric.buildActivity(SwitchInfoActivity.class).setup().get();
    }

    /** The installer's project is open (and storage access granted: config files live there). */
    protected void openProject() throws Exception {
        Project project = new Project();
        project.setProjectName("Site A");
        project.setEmailIds(new String[]{"installer@example.com"});
        Field current = MessageController.class.getDeclaredField("mCurrentProject");
        current.setAccessible(true);
        current.set(controller, project);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A switch as the app knows it before any switch answered: a name, no ports yet. */
    protected static Switch offlineSwitch() {
        Switch sw = new Switch("127.0.0.1", 0, "admin", "admin", "admin");
        sw.addParam(Switch.SWITCH_NAME, "LightSwitch");
        sw.setEndpointList(new ArrayList<>());
        return sw;
    }

    /** Opens the templates screen from the switch screen's menu. */
    protected void openTemplates() {
        shadowOf(activity).clickMenuItem(R.id.action_configuration);
    }

    /** Answers the alert the app just opened (its dialog fragment shows once the looper idles). */
    protected static void answerAlert(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work posts back to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
