// Stand-in for the switch's network side as the app reaches it on loopback: one entry point that
// runs the switch's web CLI (HTTPS 127.0.0.1:443, HTTP :80; StandInWebCli) and its SSH/SCP server
// (127.0.0.1:22; StandInScpServer) for a StandInSwitch. The app finds the switch at 127.0.0.1
// over Wi-Fi (DHCP gateway, StandInLinks.wifi) and Bluetooth PAN (stubs/bin/getprop,
// StandInLinks.bluetooth); the USB console is StandInLinks.usb.
//
// Use in a test:  StandInSwitch sw = new StandInSwitch();  StandInSwitchHost.start(sw);
// start() binds the ports once per test JVM and later only swaps in the given switch, so every
// test may start with a fresh switch. Robolectric loads this class once per sandbox (each distinct
// @Config); a host in a new sandbox takes the ports over from the previous one. stop() frees them.
package standin.device;

import java.io.IOException;

public final class StandInSwitchHost {

    private static final String OWNER_THREAD = "standin-device-host";
    private static StandInSwitchHost instance;

    private volatile StandInSwitch served;
    private StandInWebCli web;
    private StandInScpServer scp;
    private Thread owner;

    private StandInSwitchHost() {
    }

    /** Serves sw on 127.0.0.1 (binding the ports on the first call); returns at once afterwards. */
    public static synchronized void start(StandInSwitch sw) {
        if (sw == null) {
            throw new IllegalArgumentException("no switch");
        }
        if (instance == null) {
            StandInSwitchHost host = new StandInSwitchHost();
            host.served = sw;
            host.bind();
            instance = host;
        } else {
            instance.served = sw;
            instance.scp.setFlash(sw.flashDir());
        }
    }

    /** Frees the ports; a later start() binds them again. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.owner.interrupt();
            joinQuietly(instance.owner);
            instance = null;
        }
    }

    StandInSwitch getSwitch() {
        return served;
    }

    private void bind() {
        takeOverPorts();
        web = new StandInWebCli(this);
        scp = new StandInScpServer(this);
        try {
            web.start();
            scp.start(served.flashDir());
        } catch (IOException e) {
            web.close();
            scp.close();
            throw new IllegalStateException("stand-in switch host: cannot bind 127.0.0.1:443/80/22 (run as root?)", e);
        }
        // Parks until interrupted, by stop() or by a host of another class loader taking over.
        owner = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(Long.MAX_VALUE);
                }
            } catch (InterruptedException e) {
                web.close();
                scp.close();
            }
        }, OWNER_THREAD);
        owner.setDaemon(true);
        owner.start();
    }

    /** Stops a host that another class loader (another Robolectric sandbox) left running. */
    private static void takeOverPorts() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (OWNER_THREAD.equals(t.getName())) {
                t.interrupt();
                joinQuietly(t);
            }
        }
    }

    private static void joinQuietly(Thread t) {
        try {
            t.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
