// The start command (README): runs the app under Robolectric, its host here, with the stand-ins.
package standin;

import android.app.Activity;
import android.content.Intent;

import com.cisco.lighting.view.SplashActivity;

import standin.cco.StandInCcoServer;
import standin.device.StandInSwitch;
import standin.device.StandInSwitchHost;
import standin.nserver.StandInManagementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The start command (README): Robolectric is this app's host here. It launches the manifest's
 * launcher activity with the stand-ins running, lets the splash pass, opens the screen the splash starts and reports it.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInSwitchHost.start(new StandInSwitch());
        StandInCcoServer vendor = new StandInCcoServer();
        vendor.start();
        StandInCcoServer.installTrust();
        StandInManagementServer manager = new StandInManagementServer(0);
        manager.start();
        System.out.println("Stand-ins: switch on 127.0.0.1 (443, 80, 22), vendor server on 127.0.0.2:443,"
                + " management server on 127.0.0.1:" + manager.getPort());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        System.out.println("Started: " + SplashActivity.class.getName());
        idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            System.out.println("No screen opened after the splash");
            return;
        }
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        idleMainLooper();
        System.out.println("Screen opened after the splash: " + screen.getClass().getName()
                + " (" + screen.getTitle() + ")");
        manager.stop();
        vendor.stop();
        StandInSwitchHost.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
