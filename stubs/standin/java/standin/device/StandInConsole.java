// Stand-in for the switch's console line (the serial port behind the USB console cable): what the
// app types arrives through StandInUsbRequest.queue, what the switch prints leaves through
// StandInUsbConnection.bulkTransfer, as manager/usb/ReadUsbCallable reads it. The line echoes what
// is typed (passwords excepted), asks "Username:"/"Password:" when the switch's configuration
// wants a console login, "Password:" for enable when an enable secret is set, prompts with the
// hostname and mode (Switch>, Switch#, Switch(config)#, Switch(config-if)#, ...), hands the
// switch's questions ("[confirm]", "Destination filename [...]?", "Save? [yes/no]:") and
// " --More-- " pages to the typist, and ends the session on exit/logout ("Press RETURN to get
// started."). After a reload the switch boots for BOOT_MILLIS without a word, then shows its boot
// text; with no startup configuration left it asks the initial configuration dialog first.
// Lines end with "\r\n" as on a serial console; CR (Enter) ends a typed line, LF is ignored.
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

class StandInConsole implements StandInSwitch.Console, Runnable {

    /** Time a reload keeps the console silent (longer than the app waits, about 12 s). */
    private static final long BOOT_MILLIS = 15000;
    /** How long a write waits for the switch to finish with what was typed. */
    private static final long ANSWER_MILLIS = 10000;

    private final StandInSwitch sw;
    private final Object lock = new Object();
    private final StringBuilder input = new StringBuilder();
    /** Bytes not yet read by the app, one char per byte. */
    private final StringBuilder output = new StringBuilder();
    private final Thread thread;
    private boolean waiting;
    private boolean booting;
    private boolean closed;

    /** 0 outside a session, else the session's privilege level (1 or 15). */
    private int privilege;
    private int bootSeen;
    private boolean setupDialog;

    StandInConsole(StandInSwitch sw) {
        this.sw = sw;
        this.bootSeen = sw.getBootCount();
        thread = new Thread(this, "standin-console");
        thread.setDaemon(true);
        thread.start();
    }

    // ------------------------------------------------------------------ the cable side

    /** Bytes typed by the app; returns once the switch has dealt with them (or is rebooting). */
    void type(byte[] data, int offset, int length) {
        String text = new String(data, offset, length, StandardCharsets.UTF_8);
        synchronized (lock) {
            if (closed || booting) {
                return;
            }
            input.append(text);
            waiting = false;
            lock.notifyAll();
            long end = System.currentTimeMillis() + ANSWER_MILLIS;
            while (!closed && !booting && !(waiting && input.length() == 0)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Bytes the switch printed, up to length; -1 when nothing came within timeout ms (0: no limit). */
    int read(byte[] buffer, int offset, int length, int timeout) {
        synchronized (lock) {
            long end = System.currentTimeMillis() + timeout;
            while (output.length() == 0) {
                if (closed) {
                    return -1;
                }
                long left = timeout <= 0 ? 0 : end - System.currentTimeMillis();
                if (timeout > 0 && left <= 0) {
                    return -1;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            int n = Math.min(length, output.length());
            for (int i = 0; i < n; i++) {
                buffer[offset + i] = (byte) output.charAt(i);
            }
            output.delete(0, n);
            return n;
        }
    }

    /** A new connection: what was printed while nobody read is gone. */
    void clearOutput() {
        synchronized (lock) {
            output.setLength(0);
        }
    }

    void close() {
        synchronized (lock) {
            closed = true;
            lock.notifyAll();
        }
        thread.interrupt();
    }

    // ------------------------------------------------------------------ the switch side

    @Override
    public void run() {
        try {
            while (true) {
                if (setupDialog) {
                    setupDialog();
                }
                // idle line: Return starts a session
                if (line(false, false) == null) {
                    return;
                }
                if (sw.consoleLoginRequired()) {
                    if (!login()) {
                        continue;
                    }
                } else {
                    privilege = 1;
                    print("\n");
                }
                if (!session()) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            // closed
        }
    }

    private boolean login() throws InterruptedException {
        print("\n\nUser Access Verification\n\n");
        while (true) {
            print("Username: ");
            String user = line(true, true);
            if (user == null) {
                throw new InterruptedException();
            }
            if (user.trim().isEmpty()) {
                continue;
            }
            print("Password: ");
            String password = line(false, true);
            if (password == null) {
                throw new InterruptedException();
            }
            if (sw.login(user.trim(), password)) {
                privilege = sw.loginPrivilege(user.trim()) >= 15 ? 15 : 1;
                print("\n");
                return true;
            }
            print("% Authentication failed\n\n");
        }
    }

    /** One session; false when the console is closed, true when it ended (logout, reload). */
    private boolean session() throws InterruptedException {
        print(prompt());
        while (true) {
            String typed = line(true, true);
            if (typed == null) {
                return false;
            }
            String command = typed.trim();
            if (command.isEmpty()) {
                print(prompt());
                continue;
            }
            String output;
            if (sw.isConfigMode()) {
                output = sw.configure(command, this);
            } else {
                String word = command.split("\\s+")[0].toLowerCase(Locale.ROOT);
                if (word.length() >= 2 && "enable".startsWith(word)) {
                    enable();
                    print(prompt());
                    continue;
                }
                if (word.equals("exit") || word.equals("logout")) {
                    endSession();
                    return true;
                }
                if (privilege < 15 && !(word.length() >= 2 && "show".startsWith(word))) {
                    print(caret(prompt().length()) + "% Invalid input detected at '^' marker.\n\n" + prompt());
                    continue;
                }
                output = sw.exec(command, this);
            }
            if (sw.getBootCount() != bootSeen) {
                print(output.isEmpty() ? "" : output + "\n");
                reboot();
                return true;
            }
            print(output.isEmpty() ? prompt() : output + "\n" + prompt());
        }
    }

    private void enable() throws InterruptedException {
        if (privilege >= 15) {
            return;
        }
        if (!sw.hasEnablePassword()) {
            privilege = 15;
            return;
        }
        print("Password: ");
        String password = line(false, true);
        if (password == null) {
            throw new InterruptedException();
        }
        if (sw.enable(password)) {
            privilege = 15;
        } else {
            print("% Bad secrets\n\n");
        }
    }

    private void endSession() {
        privilege = 0;
        print("\n\n" + sw.getHostname() + " con0 is now available\n\n\n\n\n\nPress RETURN to get started.\n");
    }

    /** The switch restarts: silence, then its boot text; the session is gone. */
    private void reboot() throws InterruptedException {
        privilege = 0;
        bootSeen = sw.getBootCount();
        print("\n%SYS-5-RELOAD: Reload requested by console. Reload Reason: Reload Command.\n");
        synchronized (lock) {
            booting = true;
            lock.notifyAll();
        }
        Thread.sleep(BOOT_MILLIS);
        synchronized (lock) {
            input.setLength(0);
            booting = false;
        }
        String image = sw.getImage();
        print("\n\nBoot Sector: Loading \"flash:/" + image + "/" + image + ".bin\"...@@@@@@@@@@@@@@@@@@@@@@@@@@@\n\n"
                + sw.getModel() + " Software (" + image + "), Version " + sw.getVersion() + "\n\n");
        setupDialog = sw.startupConfig() == null;
        if (!setupDialog) {
            print("\nPress RETURN to get started.\n");
        }
    }

    /** Asked after a boot without a startup configuration (no setup is done here: both answers skip it). */
    private void setupDialog() throws InterruptedException {
        String question = "Would you like to enter the initial configuration dialog? [yes/no]: ";
        print("\n         --- System Configuration Dialog ---\n\n" + question);
        while (true) {
            String answer = line(true, true);
            if (answer == null) {
                throw new InterruptedException();
            }
            answer = answer.trim().toLowerCase(Locale.ROOT);
            if (!answer.isEmpty() && ("yes".startsWith(answer) || "no".startsWith(answer))) {
                break;
            }
            print("% Please answer 'yes' or 'no'.\n" + question);
        }
        print("\nWould you like to terminate autoinstall? [yes]: ");
        if (line(true, true) == null) {
            throw new InterruptedException();
        }
        setupDialog = false;
        print("\n\nPress RETURN to get started.\n");
    }

    private String prompt() {
        return sw.getHostname() + sw.promptMode() + (sw.isConfigMode() || privilege >= 15 ? "#" : ">");
    }

    private static String caret(int column) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < column; i++) {
            b.append(' ');
        }
        return b.append("^\n").toString();
    }

    /** A question of the switch: the text is printed, the typist answers. */
    @Override
    public String ask(String text, boolean oneKey) {
        print(text);
        try {
            if (!oneKey) {
                return line(true, true);
            }
            int c;
            do {
                c = key();
            } while (c == '\n');
            if (c < 0) {
                return null;
            }
            if (!text.endsWith("--More-- ")) {
                print("\n");
            }
            return c == '\r' ? "" : String.valueOf((char) c);
        } catch (InterruptedException e) {
            return null;
        }
    }

    /** A typed line up to CR (null when closed); echo prints its characters, newline the line end. */
    private String line(boolean echo, boolean newline) throws InterruptedException {
        StringBuilder b = new StringBuilder();
        while (true) {
            int c = key();
            if (c < 0) {
                return null;
            }
            if (c == '\r') {
                if (newline) {
                    print("\n");
                }
                return b.toString();
            }
            if (c == '\n') {
                continue;
            }
            b.append((char) c);
            if (echo) {
                print(String.valueOf((char) c));
            }
        }
    }

    /** The next typed character; -1 when the console is closed. */
    private int key() throws InterruptedException {
        synchronized (lock) {
            while (input.length() == 0) {
                if (closed) {
                    return -1;
                }
                waiting = true;
                lock.notifyAll();
                lock.wait();
            }
            char c = input.charAt(0);
            input.deleteCharAt(0);
            return c;
        }
    }

    /** Prints text, its "\n" line ends as "\r\n". */
    private void print(String text) {
        if (text.isEmpty()) {
            return;
        }
        byte[] bytes = text.replace("\r\n", "\n").replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8);
        synchronized (lock) {
            for (byte b : bytes) {
                output.append((char) (b & 0xff));
            }
            lock.notifyAll();
        }
    }
}
