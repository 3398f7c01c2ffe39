/*
 * Drives port power from the dashboard and checks each result with sw.isPortPowered. The test-all
 * button toggles: with Gi1/0/2 off, the first press ends with it powered, and the second press
 * ends with every port in PORTS off. The sequential test is polled until the window accepts
 * touches again. Each poll queues a check on AsyncTask.SERIAL_EXECUTOR that records which lit
 * ports have been seen off, and in what order.
 */
package com.cisco.lighting.switches;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.cisco.lighting.R;
import com.cisco.lighting.SwitchTestSupport;
import com.cisco.lighting.view.SwitchInfoActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cisco.lighting.switches.DashboardTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Port power: one port, all ports on and off, and the sequential test. */
public class PortPowerTest extends SwitchTestSupport {

    /**
     * Only these eight ports are checked for being all off after the second test-all press.
     */
    private static final String[] PORTS = {"Gi1/0/1", "Gi1/0/2", "Gi1/0/3", "Gi1/0/4", "Gi1/0/5", "Gi1/0/6", "Gi1/0/7", "Gi1/0/8"};

    @Test
    public void switchesOnePortAndAllPorts() {
        SwitchInfoActivity dashboard = connectUsb();
        row(dashboard, "Gi1/0/2").findViewById(R.id.light_on_off).performClick();
        waitFor(() -> !sw.isPortPowered("Gi1/0/2"));
        // Gi1/0/1 still powered shows that only the clicked port changed.
        assertTrue(sw.isPortPowered("Gi1/0/1"));

        dashboard.findViewById(R.id.test_all_button).performClick();
        waitFor(() -> sw.isPortPowered("Gi1/0/2"));
        dashboard.findViewById(R.id.test_all_button).performClick();
        waitFor(() -> Arrays.stream(PORTS).noneMatch(sw::isPortPowered));
    }

    @Test
    public void sequentialTestCyclesEachConnectedPort() throws InterruptedException {
        final SwitchInfoActivity dashboard = connectUsb();
        dashboard.findViewById(R.id.sequential_test_switch).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Only Gi1/0/1 and Gi1/0/6 are expected to cycle. cycled records the first time each one
        // is seen off, so the equality check at the end covers both that each cycled and that
        // Gi1/0/1 went first.
        List<String> lit = Arrays.asList("Gi1/0/1", "Gi1/0/6"), cycled = new ArrayList<>();
        // Each look at the switch is queued behind the requests sent so far, so it sees every off before the on.
        waitFor(() -> {
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                for (String port : lit) {
                    // Adding a port only once keeps cycled free of duplicates, even though this
                    // check is queued again on every poll.
                    if (!sw.isPortPowered(port) && !cycled.contains(port)) {
                        cycled.add(port);
                    }
                }
            });
            // FLAG_NOT_TOUCHABLE being cleared, so that the window takes touches again, is taken
            // as the end of the sequential test.
            return (dashboard.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
        });
        // Called before cycled is read, so the checks queued by the last polls count. Both lit
        // ports must then be powered again.
        finishRequests();
        assertEquals(lit, cycled);
        assertTrue(sw.isPortPowered("Gi1/0/1") && sw.isPortPowered("Gi1/0/6"));
    }
}
