// Stand-in for a lighting switch (a device): its command line (CLI) and the state the app reads and changes.
package standin.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a lighting switch (a small PoE access switch, model CDB-8P by default) and its
 * switch command line, as the app reaches it over the web CLI, the USB console and SCP. It is
 * written from the app's request classes and their parsers: every answer is computed from the
 * state kept here (configuration, ports and the devices on them, files on flash, image, LEDs).
 *
 * <p>Use: {@link #exec(String)} runs one privileged EXEC command, {@link #configure(String)} one
 * configuration-mode line (the sub-mode, e.g. interface, is kept between calls; "end" leaves).
 * Both return the command's output exactly as the switch prints it, without echo or prompt;
 * lines are separated by "\n" and there is no trailing newline ("" when nothing is printed).
 * Rejected input answers as a switch does ("% Invalid input detected at '^' marker.", "% Incomplete
 * command.", "% Ambiguous command: ...", "% Unknown command or computer name, ...");
 * {@link #lastCommandRejected()} tells the transport so.
 *
 * <p>Questions. Without a console (web CLI) nobody answers: filename questions take their default,
 * "[confirm]" confirms, "Save? [yes/no]" before a reload is printed and the reload is not done
 * (so the app sees "System configuration has been modified."). A console transport passes a
 * {@link Console} to {@link #exec(String, Console)} / {@link #configure(String, Console)}: each
 * question is then handed to {@link Console#ask} with all output printed before it, and the
 * command goes on with the answer (the console echoes the answer itself). Output longer than the
 * terminal length (24) is paged with " --More-- " (one key; "q" stops). "[confirm]" and
 * "--More--" take one key, other questions a line. "file prompt quiet" in the configuration
 * suppresses the filename questions.
 *
 * <p>Session commands (enable, exit, logout, login) belong to the transport: use
 * {@link #login}, {@link #enable}, {@link #consoleLoginRequired()}, {@link #loginPrivilege},
 * {@link #promptMode()} and {@link #getHostname()} for prompts; {@link #getBootCount()} changes
 * on every reload (the console then shows the boot text and "Press RETURN to get started.").
 * Web CLI helpers: {@link #configureInterface} (/level/15/interface/PORT/-/...), {@link
 * #configurePath} (/level/15/configure/-/... where a sub-mode command may carry one command of
 * its sub-mode, e.g. "vlan 10 name A") and {@link #subCommands} (the sub-mode's keywords, which
 * the web page lists as links).
 *
 * <p>Commands handled. EXEC: show version | running-config | snmp location |
 * interfaces status [err-disabled] | interfaces counters errors | device classifier attached
 * detail | lldp neighbors detail | ip dhcp binding | coap endpoints | power inline police |
 * power | env temperature status | inventory | cable-diagnostics tdr interface IF; any show with
 * "| include REGEX"; dir [FS:]PATTERN; copy (running-config to a file; a file of flash:,
 * usbflash0: or sdflash: to another file or to startup-config); delete FILE; write memory|erase;
 * reload; archive download-sw [/safe] [/overwrite] [/force-reload] flash:IMAGE.tar (version taken
 * from a name like NAME-tar.152-6.E2.tar, installed on the next reload or at once with
 * /force-reload); test cable-diagnostics tdr interface IF; led status N N; no led status; led
 * beacon N N N; staging standalone|network; clock set HH:MM:SS DAY MONTH YEAR;
 * configure terminal. Configuration: hostname, snmp-server location/contact/community,
 * username NAME [privilege N] password|secret [0|5] PW, enable secret|password, aaa, clock
 * timezone NAME H [M], ip ssh/scp/http/dhcp/domain..., logging console, lldp run, device
 * classifier, file prompt quiet, crypto key generate rsa [label L] [modulus N], crypto key
 * zeroize, staging, interface IF (shutdown, power inline auto|never|static|consumption, description,
 * switchport, speed, duplex, ...), vlan, line, ip dhcp pool and other common global commands,
 * "no"/"default" forms, do, exit, end. Unknown keywords are rejected.
 *
 * <p>Tests set the scene with {@link #attachDevice}, {@link #detachDevice}, {@link
 * #setErrDisabled}, {@link #setErrorCounter}, {@link #setCableFault} and {@link #setTemperature},
 * and read it back with the getters.
 */
public class StandInSwitch {

    /** A terminal that answers the questions some commands ask. */
    public interface Console {
        /**
         * Prints text (all output so far, ending with the question) and returns the answer:
         * one key when oneKey is set ("[confirm]", "--More--"), else one line without its end.
         * Null means the session is gone: the command stops.
         */
        String ask(String text, boolean oneKey);
    }

    /** A device on a port, as the switch learns it (classifier, LLDP-MED, DHCP, CoAP, PoE). */
    public static class Device {
        public String mac;            // xxxx.xxxx.xxxx
        public String ip;             // handed out by the switch's DHCP pool, may be null
        public String profileType = "Default";
        public String profileName;    // classifier profile, e.g. "LED-Light"
        public String deviceName;     // classifier device name, not empty
        public String cert = "70";
        public String parent = "0";
        public String protocol = "M L";
        public String powerClass = "Class 4";
        public double powerDraw = 10.0; // watts drawn when powered
        public boolean needsPoe = true;
        public boolean lldp = true;
        public boolean coap = true;
        public String hwRevision = "1.0";
        public String fwRevision = "1.0.2";
        public String swRevision = "2.1.0";
        public String location = "not specified";
        public int speed = 1000;

        public Device(String mac, String ip, String profileName, String deviceName) {
            this.mac = mac;
            this.ip = ip;
            this.profileName = profileName;
            this.deviceName = deviceName;
        }
    }

    private static final String[] PAIRS = {"Pair A", "Pair B", "Pair C", "Pair D"};
    private static final String[] ERR_COLS_1 = {"Align-Err", "FCS-Err", "Xmit-Err", "Rcv-Err", "UnderSize", "OutDiscards"};
    private static final String[] ERR_COLS_2 = {"Single-Col", "Multi-Col", "Late-Col", "Excess-Col", "Carri-Sen", "Runts", "Giants"};
    private static final String[][] IF_TYPES = {
            {"GigabitEthernet", "Gi"}, {"TenGigabitEthernet", "Te"}, {"FastEthernet", "Fa"},
            {"Vlan", "Vl"}, {"Loopback", "Lo"}, {"Port-channel", "Po"}};
    private static final long FLASH_SIZE = 122185728L;
    private static final double POWER_BUDGET = 240.0;
    private static final int TERMINAL_LENGTH = 24;

    private static final String[] GLOBAL_KEYWORDS = {
            "aaa", "access-list", "alias", "banner", "boot", "boot-end-marker", "boot-start-marker",
            "cdp", "clock", "coap", "crypto", "default", "device", "device-sensor", "device-tracking",
            "diagnostic", "do", "dot1x", "enable", "end", "energywise", "errdisable", "exit", "file", "hostname",
            "interface", "ip", "ipv6", "license", "line", "lldp", "logging", "mac", "macro", "monitor",
            "no", "ntp", "port-channel", "power", "privilege", "radius", "radius-server",
            "service", "snmp-server", "spanning-tree", "staging", "system", "tacacs-server", "udld", "username",
            "version", "vlan", "vtp"};

    private static final Map<String, String[]> SUB_KEYWORDS = new LinkedHashMap<>();
    private static final Map<String, String> SUB_PROMPTS = new LinkedHashMap<>();

    static {
        sub("if", "config-if", "authentication", "auto", "bandwidth", "carrier-delay", "cdp", "channel-group",
                "default", "description", "device-tracking", "do", "dot1x", "duplex", "end", "energywise",
                "errdisable", "exit", "ip", "ipv6", "keepalive", "lldp", "load-interval", "logging", "mab", "macro",
                "mdix", "mls", "no", "power", "priority-queue", "service-policy", "shutdown", "snmp",
                "spanning-tree", "speed", "srr-queue", "storm-control", "switchport", "udld");
        sub("vlan", "config-vlan", "default", "do", "end", "exit", "media", "mtu", "name", "no", "remote-span",
                "shutdown", "state");
        sub("line", "config-line", "access-class", "default", "do", "end", "escape-character", "exec-timeout",
                "exit", "history", "length", "logging", "login", "no", "password", "privilege", "session-timeout",
                "speed", "stopbits", "transport", "width");
        sub("dhcp", "dhcp-config", "default", "default-router", "dns-server", "do", "domain-name", "end", "exit",
                "lease", "netbios-name-server", "network", "no", "option");
    }

    private static void sub(String type, String prompt, String... keywords) {
        SUB_KEYWORDS.put(type, keywords);
        SUB_PROMPTS.put(type, prompt);
    }

    /** Lines equal to a default: storing one removes the setting instead. */
    private static final Set<String> DEFAULT_VALUES = new HashSet<>(Arrays.asList(
            "logging console", "lldp run", "device classifier", "cdp run", "power inline auto",
            "ip domain-lookup", "ip domain lookup", "speed auto", "duplex auto"));

    /** Settings that are on by default: "no X" is kept in the configuration. */
    private static final Set<String> DEFAULT_ON = new HashSet<>(Arrays.asList(
            "logging console", "lldp run", "device classifier", "cdp run", "ip domain-lookup",
            "ip domain lookup"));

    /** Number of leading words that name a setting; longer prefixes are tried first. */
    private static final Map<String, Integer> KEY_WORDS = new LinkedHashMap<>();

    static {
        String[] keys = {
                "aaa authentication login 4", "aaa authorization exec 4", "ip ssh time-out 3",
                "ip ssh authentication-retries 3", "ip ssh version 3", "ip http server 3",
                "ip http secure-server 3", "ip http authentication 3", "ip scp server 3", "ip domain name 3",
                "ip domain lookup 3", "switchport access vlan 3", "snmp-server community 3", "ntp server 3",
                "snmp-server location 2", "snmp-server contact 2", "enable secret 2", "enable password 2",
                "clock timezone 2", "logging console 2", "logging buffered 2", "aaa new-model 2",
                "file prompt 2", "lldp run 2", "cdp run 2", "device classifier 2", "ip domain-name 2",
                "ip domain-lookup 2", "ip routing 2", "ip default-gateway 2", "ip address 2",
                "spanning-tree mode 2", "spanning-tree portfast 2", "switchport mode 2", "transport input 2",
                "username 2", "interface 2", "vlan 2", "hostname 1", "description 1", "speed 1", "duplex 1",
                "power inline 2", "shutdown 1", "name 1", "state 1", "password 1", "exec-timeout 1", "mtu 1", "login 1"};
        for (String k : keys) {
            int sp = k.lastIndexOf(' ');
            KEY_WORDS.put(k.substring(0, sp), Integer.parseInt(k.substring(sp + 1)));
        }
    }

    private static final String[] FACTORY_CONFIG = {
            "hostname Switch",
            "enable secret 0 cisco",
            "username cisco privilege 15 password 0 cisco",
            "ip dhcp pool lighting",
            " network 127.0.1.0 255.255.255.0",
            "ip http server",
            "ip http authentication local",
            "ip http secure-server",
            "line con 0",
            "line vty 0 4",
            " login local",
            " transport input ssh",
            "line vty 5 15",
            " login local"};

    /** A configuration line and, for a sub-mode, its child lines by key. */
    private static final class Block {
        String line;
        String type;                              // sub-mode type, null for a plain line
        LinkedHashMap<String, String> children;  // null for a plain line

        Block(String line, String type) {
            this.line = line;
            this.type = type;
            this.children = type == null ? null : new LinkedHashMap<String, String>();
        }
    }

    private static final class Port {
        final String full;
        final String shortName;
        final boolean poe;
        Device device;
        String errDisabled;
        final Map<String, Long> counters = new LinkedHashMap<>();
        final String[] cableFault = new String[4];
        int cableLength = 3;
        List<String> tdrRows;
        long tdrTime;

        Port(String full, String shortName, boolean poe) {
            this.full = full;
            this.shortName = shortName;
            this.poe = poe;
        }
    }

    /** Collects output; asks questions through the console, or takes web defaults without one. */
    private static final class Out {
        final Console console;
        final StringBuilder sb = new StringBuilder();

        Out(Console console) {
            this.console = console;
        }

        Out line(String s) {
            sb.append(s).append('\n');
            return this;
        }

        /** The answer; without a console webAnswer (null: nobody answers, the command stops). */
        String ask(String question, boolean oneKey, String webAnswer) {
            if (console == null) {
                sb.append(question);
                if (webAnswer != null) {
                    sb.append('\n');
                }
                return webAnswer;
            }
            String text = sb.toString() + question;
            sb.setLength(0);
            String answer = console.ask(text, oneKey);
            return answer == null ? null : answer.trim();
        }
    }

    /** Words of a command line with their offsets, so a trailing argument keeps its spacing. */
    private static final class Words {
        final String line;
        final List<String> words = new ArrayList<>();
        final List<Integer> starts = new ArrayList<>();

        Words(String line) {
            this.line = line;
            Matcher m = Pattern.compile("\\S+").matcher(line);
            while (m.find()) {
                words.add(m.group());
                starts.add(m.start());
            }
        }

        int size() {
            return words.size();
        }

        String get(int i) {
            return words.get(i);
        }

        String rest(int i) {
            return line.substring(starts.get(i)).trim();
        }

        String head(int n) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < n && i < words.size(); i++) {
                b.append(i == 0 ? "" : " ").append(words.get(i));
            }
            return b.toString();
        }

        int column(int i) {
            return i < starts.size() ? starts.get(i) : line.length() + 1;
        }
    }

    private interface Action {
        void run(List<String> args, Out out);
    }

    private static final class Cmd {
        final String[] toks;
        final Action action;

        Cmd(String pattern, Action action) {
            this.toks = pattern.split(" ");
            this.action = action;
        }
    }

    private static final class Match {
        Cmd cmd;
        boolean full;
        boolean incomplete;
        int failAt;
        List<String> args = new ArrayList<>();
    }

    private final File root;
    private final File flash;
    private String model;
    private final String serial = "SIM2150X0AB";
    private String mac = "02:5A:17:00:10:80";
    private String version = "15.2(6)E1";
    private String imageBase = "cdb-universalk9-mz.152-6.E1";
    private String imageName = "CDB-UNIVERSALK9-M";
    private String[] pendingImage;
    private long bootTime = System.currentTimeMillis();
    private int bootCount;
    private String lastReloadReason = "power-on";
    private long clockOffset;

    private final LinkedHashMap<String, Block> config = new LinkedHashMap<>();
    private final LinkedHashMap<String, Port> ports = new LinkedHashMap<>();
    private boolean configMode;
    private String sub;          // key of the current sub-mode block, null in global mode
    private boolean modified;
    private boolean lastRejected;

    private boolean ledOn;
    private boolean beaconOn;
    private final Set<String> rsaKeys = new LinkedHashSet<>();
    private int temperature = 41;
    private int yellowThreshold = 66;
    private int redThreshold = 76;

    private final List<Cmd> execCmds = new ArrayList<>();

    /** A switch of model CDB-8P with factory configuration and devices on ports 1 to 6. */
    public StandInSwitch() {
        this("CDB-8P");
    }

    /** A switch of the given model; the last number in the model is its count of PoE ports. */
    public StandInSwitch(String model) {
        this.model = model;
        try {
            root = Files.createTempDirectory("standin-switch").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        flash = new File(root, "flash");
        flash.mkdirs();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                deleteTree(root);
            }
        }));
        writeImageDir(imageBase);
        rsaKeys.add("TP-self-signed-3567781");
        Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(model);
        int count = m.find() ? Integer.parseInt(m.group(1)) : 8;
        for (int i = 1; i <= count + 2; i++) {
            Port p = new Port("GigabitEthernet1/0/" + i, "Gi1/0/" + i, i <= count);
            for (String c : ERR_COLS_1) {
                p.counters.put(c, 0L);
            }
            for (String c : ERR_COLS_2) {
                p.counters.put(c, 0L);
            }
            ports.put(p.full, p);
        }
        String[][] devices = {
                {"LED-Light", "Lighting Fixture", "Class 4", "12.5"},
                {"LED-Light", "Lighting Fixture", "Class 4", "12.5"},
                {"Occupancy-Sensor", "Sensor Node", "Class 2", "3.1"},
                {"IP-Phone-7945", "Phone", "Class 3", "6.3"},
                {"Wall-Switch", "Wall Switch Node", "Class 1", "2.4"},
                {"LED-Light", "Lighting Fixture", "Class 4", "11.8"}};
        int n = 0;
        for (Port p : ports.values()) {
            if (n == devices.length || !p.poe) {
                break;
            }
            String[] d = devices[n++];
            Device dev = new Device(String.format("02a0.1100.01%02x", n), "127.0.1." + (10 + n), d[0], d[1]);
            dev.powerClass = d[2];
            dev.powerDraw = Double.parseDouble(d[3]);
            dev.coap = !d[0].contains("Phone");
            dev.speed = d[0].contains("Phone") ? 1000 : 100;
            p.device = dev;
            p.cableLength = 2 + 3 * n;
        }
        defineExecCommands();
        boot();
        bootCount = 0;
    }

    // ------------------------------------------------------------------ public API

    /** Runs one privileged EXEC command as the web CLI does (nobody answers questions). */
    public synchronized String exec(String line) {
        return exec(line, null);
    }

    /** Runs one privileged EXEC command; questions and paging go through the console. */
    public synchronized String exec(String line, Console console) {
        lastRejected = false;
        Out out = new Out(console);
        runExec(line == null ? "" : line, out);
        return finish(out, true);
    }

    /** Applies one configuration-mode line (enters configuration mode if needed). */
    public synchronized String configure(String line) {
        return configure(line, null);
    }

    /** Applies one configuration-mode line; questions go through the console. */
    public synchronized String configure(String line, Console console) {
        lastRejected = false;
        configMode = true;
        Out out = new Out(console);
        configLine(line == null ? "" : line, out);
        return finish(out, false);
    }

    /** Web CLI /level/15/interface/PORT/-/LINE: the line in that interface's mode. */
    public synchronized String configureInterface(String port, String line) {
        return webConfigure("interface " + port, line);
    }

    /**
     * Web CLI /level/15/configure/-/WORDS: one global line; a command that enters a sub-mode may
     * be followed by one line of that sub-mode ("vlan 10 name A", "interface Vlan1 ip address ...").
     * Ends in the mode the switch was in.
     */
    public synchronized String configurePath(String words) {
        Words w = new Words(words);
        int n = modeArity(w);
        return n > 0 && n < w.size() ? webConfigure(w.head(n), w.rest(n)) : webConfigure(words, null);
    }

    /** A global line and then, unless it was rejected or is null, a line of the mode it entered. */
    private String webConfigure(String global, String line) {
        boolean saveMode = configMode;
        String saveSub = sub;
        lastRejected = false;
        configMode = true;
        sub = null;
        Out out = new Out(null);
        configLine(global, out);
        if (line != null && !lastRejected) {
            configLine(line, out);
        }
        configMode = saveMode;
        sub = saveSub;
        return finish(out, false);
    }

    /** Keywords of the sub-mode that the given global command enters; empty if it enters none. */
    public synchronized List<String> subCommands(String words) {
        Words w = new Words(words);
        String type = modeArity(w) > 0 ? subModeType(w) : null;
        List<String> list = new ArrayList<>();
        if (type != null) {
            for (String k : SUB_KEYWORDS.get(type)) {
                if (!k.equals("do") && !k.equals("end") && !k.equals("exit") && !k.equals("default")) {
                    list.add(k);
                }
            }
        }
        return list;
    }

    /** True when the last exec/configure call was rejected (invalid, incomplete, ambiguous). */
    public synchronized boolean lastCommandRejected() {
        return lastRejected;
    }

    /** "" in EXEC mode, else the mode in brackets, e.g. "(config)", "(config-if)". */
    public synchronized String promptMode() {
        if (!configMode) {
            return "";
        }
        if (sub == null) {
            return "(config)";
        }
        return "(" + SUB_PROMPTS.get(config.get(sub).type) + ")";
    }

    /** True in configuration mode (after "configure terminal" or configure(), until "end"). */
    public synchronized boolean isConfigMode() {
        return configMode;
    }

    /** Leaves configuration mode (Ctrl-Z on a console). */
    public synchronized void endConfig() {
        configMode = false;
        sub = null;
    }

    /** Checks a local user's password (username ... password/secret lines). */
    public synchronized boolean login(String user, String password) {
        if (user == null || password == null) {
            return false;
        }
        boolean anyUser = false;
        for (Block b : config.values()) {
            String[] u = parseUser(b.line);
            if (u == null) {
                continue;
            }
            anyUser = true;
            if (u[0].equals(user)) {
                return checkPassword(u[2], u[3], password);
            }
        }
        // without local users the switch checks the enable password
        return !anyUser && hasEnablePassword() && enable(password);
    }

    /** Checks the enable secret (or enable password); true when none is set. */
    public synchronized boolean enable(String password) {
        Block secret = config.get("enable secret");
        if (secret != null) {
            String[] w = secret.line.split(" ", 4);
            return password != null && checkPassword("secret", w[2] + " " + w[3], password);
        }
        Block plain = config.get("enable password");
        if (plain != null) {
            return plain.line.substring("enable password ".length()).equals(password);
        }
        return true;
    }

    /** True when an enable secret or password is configured (the console asks "Password:"). */
    public synchronized boolean hasEnablePassword() {
        return config.containsKey("enable secret") || config.containsKey("enable password");
    }

    /** True when the console asks for a username and password (aaa new-model or login local). */
    public synchronized boolean consoleLoginRequired() {
        if (config.containsKey("aaa new-model")) {
            return true;
        }
        Block con = config.get("line con 0");
        return con != null && con.children.containsKey("login");
    }

    /** Privilege a user gets at login: the username's level, or 1 when AAA does not grant it. */
    public synchronized int loginPrivilege(String user) {
        if (config.containsKey("aaa new-model") && !config.containsKey("aaa authorization exec default")) {
            return 1;
        }
        for (Block b : config.values()) {
            String[] u = parseUser(b.line);
            if (u != null && u[0].equals(user)) {
                return Integer.parseInt(u[1]);
            }
        }
        return 1;
    }

    /** Folder holding the files of flash: (SCP uploads land here). */
    public File flashDir() {
        return flash;
    }

    /**
     * Folder of a file system: "flash", "usbflash0" or "sdflash". The last two count as
     * inserted only while their folder exists (tests create it).
     */
    public File fileSystemDir(String name) {
        return new File(root, name.replace(":", ""));
    }

    /** The running configuration as "show running-config" prints it after its header. */
    public synchronized String runningConfig() {
        return render();
    }

    /** The startup configuration (flash:config.text), or null after "write erase". */
    public synchronized String startupConfig() {
        File f = new File(flash, "config.text");
        return f.isFile() ? readFile(f) : null;
    }

    public synchronized String getHostname() {
        Block b = config.get("hostname");
        return b == null ? "Switch" : b.line.substring("hostname ".length());
    }

    /** The snmp-server location, or null when none is set. */
    public synchronized String getLocation() {
        Block b = config.get("snmp-server location");
        return b == null ? null : b.line.substring("snmp-server location ".length());
    }

    public synchronized String getModel() {
        return model;
    }

    public synchronized String getSerialNumber() {
        return serial;
    }

    public synchronized String getMacAddress() {
        return mac;
    }

    /** The running software version, e.g. "15.2(6)E1". */
    public synchronized String getVersion() {
        return version;
    }

    /** The running image directory, e.g. "cdb-universalk9-mz.152-6.E1". */
    public synchronized String getImage() {
        return imageBase;
    }

    /** True when PoE is delivered on the port (e.g. "Gi1/0/3" or "GigabitEthernet1/0/3"). */
    public synchronized boolean isPortPowered(String port) {
        return powered(port(port));
    }

    /** The port's configuration lines (without the interface line). */
    public synchronized List<String> getInterfaceConfig(String port) {
        return new ArrayList<>(config.get("interface " + port(port).full).children.values());
    }

    public synchronized boolean isLedOn() {
        return ledOn;
    }

    public synchronized boolean isBeaconOn() {
        return beaconOn;
    }

    /** Changes on every reload. */
    public synchronized int getBootCount() {
        return bootCount;
    }

    /** True when the running configuration changed since it was last saved. */
    public synchronized boolean isConfigModified() {
        return modified;
    }

    /** True when a local user of that name exists. */
    public synchronized boolean hasUser(String user) {
        return config.containsKey("username " + user);
    }

    /** Labels of the RSA key pairs. */
    public synchronized Set<String> getRsaKeys() {
        return new LinkedHashSet<>(rsaKeys);
    }

    /** The switch clock (after "clock set"), in milliseconds. */
    public synchronized long getClock() {
        return now();
    }

    public synchronized int getTemperature() {
        return temperature;
    }

    public synchronized void setTemperature(int celsius) {
        temperature = celsius;
    }

    /** Gives the switch another base MAC address, e.g. "02:5A:17:00:20:80" (tests with two switches). */
    public synchronized void setMacAddress(String mac) {
        this.mac = mac;
    }

    /** Puts a device on a port (replacing any). */
    public synchronized void attachDevice(String port, Device device) {
        port(port).device = device;
    }

    /** Unplugs the device from a port. */
    public synchronized void detachDevice(String port) {
        port(port).device = null;
    }

    /** Puts a port in err-disabled state with the reason (null clears it). */
    public synchronized void setErrDisabled(String port, String reason) {
        port(port).errDisabled = reason;
    }

    /** Sets one error counter of a port, e.g. "FCS-Err". */
    public synchronized void setErrorCounter(String port, String counter, long value) {
        Port p = port(port);
        if (!p.counters.containsKey(counter)) {
            throw new IllegalArgumentException(counter);
        }
        p.counters.put(counter, value);
    }

    /** Makes a cable pair (0-3) test as "Open", "Short" or "Impedance Mismatched" (null: sound). */
    public synchronized void setCableFault(String port, int pair, String status) {
        port(port).cableFault[pair] = status;
    }

    // ------------------------------------------------------------------ output helpers

    private String finish(Out out, boolean page) {
        String text = out.sb.toString();
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);   // the last line's end; blank lines stay
        }
        if (!page || out.console == null) {
            return text;
        }
        List<String> lines = new ArrayList<>(Arrays.asList(text.split("\n", -1)));
        String erase = "\b\b\b\b\b\b\b\b\b         \b\b\b\b\b\b\b\b\b";
        boolean first = true;
        // Every key but q moves a whole page of 23 lines on, counted without wrapping long lines;
        // a switch's own pager also moves one line on Return. Example: 50 lines ask twice (23,
        // then 23), and the last 4 lines come with the return value.
        while (lines.size() > TERMINAL_LENGTH - 1) {
            List<String> pageLines = lines.subList(0, TERMINAL_LENGTH - 1);
            String pageText = (first ? "" : erase) + join(pageLines, "\n") + "\n --More-- ";
            String answer = out.console.ask(pageText, true);
            if (answer == null || answer.trim().toLowerCase(Locale.ROOT).startsWith("q")) {
                return "";
            }
            pageLines.clear();
            first = false;
        }
        return (first ? "" : erase) + join(lines, "\n");
    }

    private void invalid(Words w, int word, Out out) {
        lastRejected = true;
        StringBuilder caret = new StringBuilder();
        int col = Math.min(w.column(word), w.line.length());
        for (int i = 0; i < col; i++) {
            caret.append(' ');
        }
        out.line(caret + "^");
        out.line("% Invalid input detected at '^' marker.");
    }

    /** "% Incomplete command." when missing, else the invalid-input marker at the word. */
    private void reject(boolean missing, Words w, int word, Out out) {
        if (missing) {
            incomplete(out);
        } else {
            invalid(w, word, out);
        }
    }

    private void incomplete(Out out) {
        lastRejected = true;
        out.line("% Incomplete command.");
    }

    private void ambiguous(String line, Out out) {
        lastRejected = true;
        out.line("% Ambiguous command:  \"" + line.trim() + "\"");
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            b.append(i == 0 ? "" : sep).append(parts.get(i));
        }
        return b.toString();
    }

    private static String pad(String s, int width) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < width) {
            b.append(' ');
        }
        return b.toString();
    }

    private static String repeat(char c, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(c);
        }
        return b.toString();
    }

    private static String watts(double w) {
        return String.format(Locale.US, "%.1f", w);
    }

    // ------------------------------------------------------------------ command matching

    private Match match(Cmd c, Words w) {
        Match m = new Match();
        m.cmd = c;
        int i = 0;
        for (String tok : c.toks) {
            if (i >= w.size()) {
                m.incomplete = true;
                return m;
            }
            String word = w.get(i);
            if (tok.equals("<rest>")) {
                m.args.add(w.rest(i));
                m.full = true;
                return m;
            } else if (tok.equals("<w>")) {
                m.args.add(word);
            } else if (tok.equals("<n>")) {
                if (!word.matches("\\d+")) {
                    m.failAt = i;
                    return m;
                }
                m.args.add(word);
            } else if (!tok.startsWith(word.toLowerCase(Locale.ROOT))) {
                m.failAt = i;
                return m;
            }
            i++;
        }
        if (i == w.size()) {
            m.full = true;
        } else {
            m.failAt = i;
        }
        return m;
    }

    private boolean prefixMatches(Cmd c, Words w, int upTo) {
        for (int i = 0; i < upTo; i++) {
            if (i >= c.toks.length) {
                return false;
            }
            String tok = c.toks[i];
            if (tok.startsWith("<rest")) {
                return true;
            }
            if (tok.equals("<w>")) {
                continue;
            }
            if (tok.equals("<n>") ? !w.get(i).matches("\\d+") : !tok.startsWith(w.get(i).toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    /** Runs the first full match; prints the switch error otherwise. */
    private void dispatch(List<Cmd> cmds, Words w, Out out) {
        Match best = null;
        boolean incomplete = false;
        int far = -1;
        for (Cmd c : cmds) {
            Match m = match(c, w);
            if (m.full) {
                if (best == null) {
                    best = m;
                }
            } else if (m.incomplete) {
                incomplete = true;
            } else {
                far = Math.max(far, m.failAt);
            }
        }
        if (isAmbiguous(cmds, w, best)) {
            ambiguous(w.line, out);
            return;
        }
        if (best == null) {
            if (incomplete) {
                incomplete(out);
            } else if (w.size() == 1 && far == 0) {
                lastRejected = true;
                out.line("% Unknown command or computer name, or unable to find computer address");
            } else {
                invalid(w, Math.max(far, 0), out);
            }
            return;
        }
        best.cmd.action.run(best.args, out);
    }

    /** True when a keyword word abbreviates more than one keyword possible at its place. */
    private boolean isAmbiguous(List<Cmd> cmds, Words w, Match best) {
        for (int p = 0; p < w.size(); p++) {
            if (best != null) {
                if (p >= best.cmd.toks.length || best.cmd.toks[p].startsWith("<rest")) {
                    break;
                }
                if (best.cmd.toks[p].startsWith("<")) {
                    continue;
                }
            }
            String word = w.get(p).toLowerCase(Locale.ROOT);
            Set<String> candidates = new HashSet<>();
            for (Cmd c : cmds) {
                if (c.toks.length > p && !c.toks[p].startsWith("<") && c.toks[p].startsWith(word)
                        && prefixMatches(c, w, p)) {
                    candidates.add(c.toks[p]);
                }
            }
            if (candidates.size() > 1 && !candidates.contains(word)) {
                return true;
            }
            if (candidates.isEmpty()) {
                break;
            }
        }
        return false;
    }

    /** The keyword the word abbreviates: exact or unique prefix; "" when ambiguous; null when none. */
    private static String expand(String word, String[] keywords) {
        String w = word.toLowerCase(Locale.ROOT);
        String found = null;
        for (String k : keywords) {
            if (k.equals(w)) {
                return k;
            }
            if (k.startsWith(w)) {
                if (found != null) {
                    return "";
                }
                found = k;
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ EXEC

    private void execCmd(String pattern, Action action) {
        execCmds.add(new Cmd(pattern, action));
    }

    private void defineExecCommands() {
        execCmd("show version", (a, o) -> showVersion(o));
        execCmd("show running-config", (a, o) -> {
            String body = render();
            o.line("Building configuration...").line("").line("Current configuration : " + body.length() + " bytes");
            o.sb.append(body);
        });
        execCmd("show snmp location", (a, o) -> showSnmpLocation(o));
        execCmd("show interfaces status", (a, o) -> showInterfacesStatus(o, false));
        execCmd("show interfaces status err-disabled", (a, o) -> showInterfacesStatus(o, true));
        execCmd("show interfaces counters errors", (a, o) -> showCountersErrors(o));
        execCmd("show device classifier attached detail", (a, o) -> showClassifier(o));
        execCmd("show lldp neighbors detail", (a, o) -> showLldp(o));
        execCmd("show ip dhcp binding", (a, o) -> showDhcpBinding(o));
        execCmd("show coap endpoints", (a, o) -> showCoap(o));
        execCmd("show power inline police", (a, o) -> showPowerInline(o));
        execCmd("show power", (a, o) -> showPower(o));
        execCmd("show environment temperature status", (a, o) -> showTemperature(o));
        execCmd("show inventory", (a, o) -> showInventory(o));
        execCmd("show cable-diagnostics tdr interface <rest>", (a, o) -> showTdr(a.get(0), o));
        execCmd("dir <rest>", (a, o) -> dir(a.get(0), o));
        execCmd("copy <w> <w>", (a, o) -> copy(a.get(0), a.get(1), o));
        execCmd("delete <rest>", (a, o) -> delete(a.get(0), o));
        execCmd("write memory", (a, o) -> writeMemory(o));
        execCmd("write erase", (a, o) -> writeErase(o));
        execCmd("reload", (a, o) -> reload(o, false));
        execCmd("archive download-sw <rest>", (a, o) -> archive(a.get(0), o));
        execCmd("test cable-diagnostics tdr interface <rest>", (a, o) -> testTdr(a.get(0), o));
        execCmd("led status <n> <n>", (a, o) -> ledOn = true);
        execCmd("no led status", (a, o) -> ledOn = false);
        execCmd("led beacon <n> <n> <n>", (a, o) -> beaconOn = true);
        execCmd("staging standalone", (a, o) -> { });
        execCmd("staging network", (a, o) -> { });
        execCmd("clock set <w> <w> <w> <w>", (a, o) -> clockSet(a, o));
        execCmd("configure terminal", (a, o) -> enterConfig(o));
    }

    private void runExec(String line, Out out) {
        String filter = null;
        Matcher pipe = Pattern.compile("\\s\\|\\s").matcher(line);
        if (pipe.find()) {
            filter = line.substring(pipe.end()).trim();
            line = line.substring(0, pipe.start());
        }
        Words w = new Words(line);
        if (w.size() == 0) {
            return;
        }
        if (filter != null && !"show".startsWith(w.get(0).toLowerCase(Locale.ROOT))) {
            invalid(w, w.size(), out);
            return;
        }
        int before = out.sb.length();
        dispatch(execCmds, w, out);
        if (filter != null && !lastRejected) {
            String text = out.sb.substring(before);
            out.sb.setLength(before);
            applyFilter(text, filter, w, out);
        }
    }

    private void applyFilter(String text, String filter, Words w, Out out) {
        Words fw = new Words(filter);
        // Only include is accepted after the pipe; a switch also takes exclude, begin and section,
        // which are rejected here with the marker under the word after the pipe.
        if (fw.size() == 0 || !"include".startsWith(fw.get(0).toLowerCase(Locale.ROOT))) {
            invalid(new Words(w.line + " | " + filter), w.size() + 1, out);
            return;
        }
        if (fw.size() < 2) {
            incomplete(out);
            return;
        }
        Pattern p;
        try {
            // The pattern is a Java regular expression, found anywhere in a line; a switch's own
            // regular expressions differ, e.g. _ there matches a delimiter, while Java takes it as
            // a plain underscore.
            p = Pattern.compile(fw.rest(1));
        } catch (RuntimeException e) {
            out.line("% Invalid regular expression");
            return;
        }
        for (String l : text.split("\n", -1)) {
            if (p.matcher(l).find()) {
                out.line(l);
            }
        }
    }

    private void enterConfig(Out out) {
        configMode = true;
        sub = null;
        out.line("Enter configuration commands, one per line.  End with CNTL/Z.");
    }

    // ------------------------------------------------------------------ show commands

    private void showVersion(Out o) {
        String family = model.contains("-") ? model.substring(0, model.indexOf('-')) : model;
        o.line("IOS Software, " + family + " Software (" + imageName + "), Version " + version + ", RELEASE SOFTWARE (fc1)");
        o.line("Technical Support: stand-in switch");
        o.line("Compiled by stand-in build");
        o.line("");
        o.line("ROM: Bootstrap program is " + family + " boot loader");
        o.line("BOOTLDR: " + family + " Boot Loader (" + family + "-HBOOT-M) Version 15.2(6r)E, RELEASE SOFTWARE (fc1)");
        o.line("");
        o.line(getHostname() + " uptime is " + uptime(System.currentTimeMillis() - bootTime));
        o.line("System returned to ROM by " + lastReloadReason);
        o.line("System restarted at " + formatDate("HH:mm:ss zzz EEE MMM d yyyy", bootTime + clockOffset));
        o.line("System image file is \"flash:" + imageBase + "/" + imageBase + ".bin\"");
        o.line("Last reload reason: " + lastReloadReason);
        o.line("");
        o.line(model + " (APM86XXX) processor (revision B0) with 524288K bytes of memory.");
        o.line("Processor board ID " + serial);
        o.line("Last reset from " + lastReloadReason);
        o.line("1 Virtual Ethernet interface");
        o.line(ports.size() + " Gigabit Ethernet interfaces");
        o.line("The password-recovery mechanism is enabled.");
        o.line("");
        o.line("512K bytes of flash-simulated non-volatile configuration memory.");
        o.line("Base ethernet MAC Address       : " + mac);
        o.line("Motherboard assembly number     : 73-17323-03");
        o.line("Motherboard serial number       : " + serial.substring(0, Math.min(7, serial.length())) + "0001");
        o.line("Model revision number           : B0");
        o.line("Motherboard revision number     : A0");
        o.line("Model number                    : " + model);
        o.line("System serial number            : " + serial);
        o.line("Top Assembly Part Number        : 68-5545-02");
        o.line("Top Assembly Revision Number    : A0");
        o.line("Version ID                      : V01");
        o.line("Hardware Board Revision Number  : 0x02");
        o.line("");
        o.line("");
        o.line("Switch Ports Model                     SW Version            SW Image");
        o.line("------ ----- -----                     ----------            ----------");
        o.line("*    1 " + pad(String.valueOf(ports.size()), 6) + pad(model, 27) + pad(version, 22) + imageName);
        o.line("");
        o.line("");
        o.line("Configuration register is 0xF");
    }

    private void showSnmpLocation(Out o) {
        boolean agent = false;
        for (String k : config.keySet()) {
            agent |= k.startsWith("snmp-server");
        }
        if (!agent) {
            o.line("%SNMP agent not enabled");
            return;
        }
        String location = getLocation();
        o.line(location == null ? "" : location);
    }

    private void showInterfacesStatus(Out o, boolean errDisabledOnly) {
        if (errDisabledOnly) {
            List<Port> list = new ArrayList<>();
            for (Port p : ports.values()) {
                if (p.errDisabled != null && !shutdown(p)) {
                    list.add(p);
                }
            }
            if (list.isEmpty()) {
                return;
            }
            o.line("");
            o.line("Port      Name               Status       Reason               Err-disabled Vlans");
            for (Port p : list) {
                o.line(pad(p.shortName, 10) + pad(name(p), 19) + pad("err-disabled", 13) + p.errDisabled);
            }
            return;
        }
        o.line("");
        o.line("Port      Name               Status       Vlan       Duplex  Speed  Type");
        for (Port p : ports.values()) {
            String st = status(p);
            boolean up = st.equals("connected");
            // Duplex and speed always print as negotiated from the attached device (a-full,
            // a-100), even when speed or duplex is set on the interface, where a switch shows the
            // configured value.
            o.line(pad(p.shortName, 10) + pad(name(p), 19) + pad(st, 13) + pad(vlan(p), 11)
                    + pad(up ? "a-full" : "auto", 8) + pad(up ? "a-" + p.device.speed : "auto", 7)
                    + "10/100/1000BaseTX");
        }
    }

    private void showCountersErrors(Out o) {
        o.line("");
        o.line("Port        Align-Err     FCS-Err    Xmit-Err     Rcv-Err  UnderSize  OutDiscards");
        for (Port p : ports.values()) {
            StringBuilder b = new StringBuilder(pad(p.shortName, 10));
            for (String c : ERR_COLS_1) {
                b.append(String.format(Locale.US, " %11d", p.counters.get(c)));
            }
            o.line(b.toString());
        }
        o.line("");
        o.line("Port      Single-Col  Multi-Col   Late-Col  Excess-Col  Carri-Sen      Runts     Giants");
        for (Port p : ports.values()) {
            StringBuilder b = new StringBuilder(pad(p.shortName, 10));
            for (String c : ERR_COLS_2) {
                b.append(String.format(Locale.US, " %10d", p.counters.get(c)));
            }
            o.line(b.toString());
        }
    }

    private void showClassifier(Out o) {
        if (config.containsKey("device classifier")) {
            o.line("Device classifier is not supported or disabled");
            return;
        }
        int[] widths = {15, 9, 5, 7, 9, 12, 21, 20};
        String[] head = {"MAC_Address", "Port_Id", "Cert", "Parent", "Protocol", "ProfileType", "Profile Name", "Device_Name"};
        o.line("Detail:");
        o.line(row(widths, head));
        String[] sep = new String[head.length];
        for (int i = 0; i < sep.length; i++) {
            sep[i] = repeat('=', widths[i] - 1);
        }
        o.line(row(widths, sep));
        for (Port p : ports.values()) {
            if (linkUp(p)) {
                Device d = p.device;
                o.line(row(widths, new String[]{d.mac, p.shortName, d.cert, d.parent, d.protocol, d.profileType,
                        cut(d.profileName, 20), cut(d.deviceName, 20)}));
            }
        }
        o.line(row(widths, sep));
    }

    private static String row(int[] widths, String[] cells) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            b.append(i == cells.length - 1 ? cells[i] : pad(cells[i], widths[i]));
        }
        return b.toString().replaceAll("\\s+$", "");
    }

    private static String cut(String s, int max) {
        return s.length() > max ? s.substring(0, max) : s;
    }

    private void showLldp(Out o) {
        if (config.containsKey("lldp run")) {
            o.line("% LLDP is not enabled");
            return;
        }
        int count = 0;
        for (Port p : ports.values()) {
            if (!linkUp(p) || !p.device.lldp) {
                continue;
            }
            Device d = p.device;
            count++;
            o.line("------------------------------------------------");
            o.line("Local Intf: " + p.shortName);
            o.line("Chassis id: " + d.mac);
            o.line("Port id: " + d.mac);
            o.line("Port Description - not advertised");
            o.line("System Name - not advertised");
            o.line("System Description - not advertised");
            o.line("");
            // A fixed value: on a switch it counts down and is refreshed by each LLDP
            // advertisement.
            o.line("Time remaining: 107 seconds");
            o.line("System Capabilities - not advertised");
            o.line("Enabled Capabilities - not advertised");
            o.line("Management Addresses:");
            o.line("    IP: " + (d.ip == null ? "not advertised" : d.ip));
            o.line("Auto Negotiation - supported, enabled");
            o.line("Physical media capabilities:");
            o.line("    1000baseT(FD)");
            o.line("    100base-TX(FD)");
            o.line("Media Attachment Unit type: 30");
            o.line("Vlan ID: - not advertised");
            o.line("");
            o.line("MED Information:");
            o.line("");
            o.line("    MED Codes:");
            o.line("          (NP) Network Policy, (LI) Location Identification");
            o.line("          (PS) Power Source Entity, (PD) Power Device");
            o.line("          (IN) Inventory");
            o.line("");
            o.line("    H/W revision: " + d.hwRevision);
            o.line("    F/W revision: " + d.fwRevision);
            o.line("    S/W revision: " + d.swRevision);
            o.line("    Serial number: " + d.mac.replace(".", "").toUpperCase(Locale.ROOT));
            o.line("    Manufacturer: Lighting");
            o.line("    Model: " + d.profileName);
            o.line("    Capabilities: NP, PD, IN");
            o.line("    Device type: Endpoint Class I");
            o.line("    Power Class: " + d.powerClass);
            o.line("    PD device, Power source: PSE, Power Priority: High, Wattage: " + watts(d.powerDraw));
            o.line("    Location - " + d.location);
            o.line("");
        }
        o.line("");
        o.line("Total entries displayed: " + count);
    }

    private void showDhcpBinding(Out o) {
        o.line("Bindings from all pools not associated with VRF:");
        o.line("IP address          Client-ID/              Lease expiration        Type");
        o.line("                    Hardware address/");
        o.line("                    User name");
        // The expiry is worked out from the clock on each call, one day ahead, so it moves on with
        // every show; a switch fixes it when the lease is granted.
        String lease = formatDate("MMM dd yyyy hh:mm a", now() + 86400000L);
        for (Port p : ports.values()) {
            if (linkUp(p) && p.device.ip != null) {
                String id = ("01" + p.device.mac.replace(".", "")).toLowerCase(Locale.ROOT);
                String dotted = id.substring(0, 4) + "." + id.substring(4, 8) + "." + id.substring(8, 12) + "." + id.substring(12);
                o.line(pad(p.device.ip, 20) + pad(dotted, 24) + pad(lease, 24) + "Automatic");
            }
        }
    }

    private void showCoap(Out o) {
        o.line("CoAP Endpoints");
        o.line("Port      MAC Address     IP Address");
        o.line("--------- --------------- ---------------");
        int count = 0;
        for (Port p : ports.values()) {
            if (linkUp(p) && p.device.coap && p.device.ip != null) {
                o.line(pad(p.shortName, 10) + pad(p.device.mac, 16) + p.device.ip);
                count++;
            }
        }
        o.line("");
        o.line("Endpoints - Total : " + count);
    }

    private double usedPower() {
        double used = 0;
        for (Port p : ports.values()) {
            if (powered(p)) {
                used += p.device.powerDraw;
            }
        }
        return used;
    }

    private void showPowerInline(Out o) {
        double used = usedPower();
        o.line("Available:" + watts(POWER_BUDGET) + "(w)  Used:" + watts(used) + "(w)  Remaining:"
                + watts(POWER_BUDGET - used) + "(w)");
        o.line("");
        o.line("Interface Admin  Oper       Admin      Oper       Cutoff Oper");
        o.line("          State  State      Police     Police     Power  Power");
        o.line("--------- ------ ---------- ---------- ---------- ------ -----");
        for (Port p : ports.values()) {
            if (!p.poe) {
                continue;
            }
            boolean on = powered(p);
            o.line(pad(p.shortName, 10) + pad(adminPower(p), 7) + pad(on ? "on" : "off", 11) + pad("none", 11)
                    + pad("n/a", 11) + pad("n/a", 7) + watts(on ? p.device.powerDraw : 0));
        }
        o.line("--------- ------ ---------- ---------- ---------- ------ -----");
        o.line("Totals:" + repeat(' ', 50) + watts(used));
    }

    private void showPower(Out o) {
        double used = usedPower();
        double saved = 0;
        for (Port p : ports.values()) {
            if (p.poe && p.device != null && p.device.needsPoe && !powered(p)) {
                saved += p.device.powerDraw;
            }
        }
        o.line("Power Budget          : " + watts(POWER_BUDGET) + " W");
        o.line("Power Used            : " + watts(used) + " W");
        o.line("Power Remaining       : " + watts(POWER_BUDGET - used) + " W");
        o.line("Power Saved in Deep-Sleep : " + watts(saved) + " W");
    }

    private void showTemperature(Out o) {
        String state = temperature >= redThreshold ? "RED" : temperature >= yellowThreshold ? "YELLOW" : "GREEN";
        o.line("System Temperature Value: " + temperature + " Degree Celsius");
        o.line("System Temperature State: " + state);
        o.line("Yellow Threshold : " + yellowThreshold + " Degree Celsius");
        o.line("Red Threshold    : " + redThreshold + " Degree Celsius");
    }

    private void showInventory(Out o) {
        o.line("NAME: \"1\", DESCR: \"" + model + "\"");
        o.line("PID: " + pad(model, 18) + ", VID: V01  , SN: " + serial);
        o.line("");
    }

    // ------------------------------------------------------------------ TDR

    private Port copperPort(String text, Words w, Out o) {
        String full = fullIfName(text);
        Port p = full == null ? null : ports.get(full);
        if (p == null) {
            invalid(w, w.size() - 1, o);
        }
        return p;
    }

    private void testTdr(String ifText, Out o) {
        Port p = copperPort(ifText, new Words("test cable-diagnostics tdr interface " + ifText), o);
        if (p == null) {
            return;
        }
        // The results are computed at once from the attached device and setCableFault and can be
        // read right away, with one length for all four pairs; a switch needs some seconds before
        // results are shown.
        List<String> rows = new ArrayList<>();
        String speed = linkUp(p) ? p.device.speed + "M" : "auto";
        for (int i = 0; i < 4; i++) {
            String st = p.cableFault[i] != null ? p.cableFault[i] : p.device != null ? "Normal" : "Open";
            int len = p.device != null || p.cableFault[i] != null ? p.cableLength : 0;
            String remote = st.equals("Open") ? "N/A" : PAIRS[i];
            rows.add(String.format(Locale.US, "%-10s%-6s%-11s%-19s%-12s%s", i == 0 ? p.shortName : "",
                    speed, PAIRS[i], pad(String.valueOf(len), 4) + " +/- 4  meters", remote, st));
        }
        p.tdrRows = rows;
        p.tdrTime = now();
        o.line("TDR test started on interface " + p.shortName);
        o.line("A TDR test can take a few seconds to run on an interface");
        o.line("Use 'show cable-diagnostics tdr' to read the TDR results.");
    }

    private void showTdr(String ifText, Out o) {
        Port p = copperPort(ifText, new Words("show cable-diagnostics tdr interface " + ifText), o);
        if (p == null) {
            return;
        }
        if (p.tdrRows == null) {
            o.line("% TDR test was never issued on " + p.shortName);
            return;
        }
        o.line("TDR test last run on: " + formatDate("MMMM dd HH:mm:ss", p.tdrTime));
        o.line("");
        o.line(String.format(Locale.US, "%-10s%-6s%-11s%-19s%-12s%s", "Interface", "Speed", "Local pair",
                "Pair length", "Remote pair", "Pair status"));
        o.line("--------- ----- ---------- ------------------ ----------- --------------------");
        for (String r : p.tdrRows) {
            o.line(r);
        }
    }

    // ------------------------------------------------------------------ files

    /** A place named on the command line: a file on a file system, or a config. */
    private static final class Loc {
        String kind;   // "file", "running", "startup"
        String fs;     // flash, usbflash0, sdflash
        String path;   // path inside the file system, no leading slash
    }

    private Loc loc(String text) {
        Loc l = new Loc();
        String t = text.toLowerCase(Locale.ROOT);
        if ("running-config".startsWith(t) && t.length() >= 2 || t.equals("system:running-config")) {
            l.kind = "running";
            return l;
        }
        if ("startup-config".startsWith(t) && t.length() >= 2 || t.equals("nvram:startup-config")) {
            l.kind = "startup";
            return l;
        }
        int colon = text.indexOf(':');
        String fs = colon < 0 ? "flash" : text.substring(0, colon).toLowerCase(Locale.ROOT);
        if (!fs.equals("flash") && !fs.equals("usbflash0") && !fs.equals("sdflash")) {
            return null;
        }
        l.kind = "file";
        l.fs = fs;
        l.path = text.substring(colon + 1).replace('\\', '/').replaceAll("^/+", "");
        return l;
    }

    private String display(Loc l) {
        return l.fs + ":" + l.path;
    }

    private boolean filePromptQuiet() {
        Block b = config.get("file prompt");
        return b != null && b.line.equals("file prompt quiet");
    }

    private String askName(Out o, String question, String dflt) {
        if (filePromptQuiet()) {
            return dflt;
        }
        String a = o.ask(question + " [" + dflt + "]? ", false, "");
        if (a == null) {
            return null;
        }
        return a.isEmpty() ? dflt : a;
    }

    private boolean confirm(Out o, String question) {
        String a = o.ask(question, true, "");
        return a != null && !a.toLowerCase(Locale.ROOT).startsWith("n");
    }

    /** True/false for yes/no; null when nobody answers or the session is gone. */
    private Boolean askYesNo(Out o, String question, Boolean webDefault) {
        while (true) {
            String a = o.ask(question, false, webDefault == null ? null : webDefault ? "yes" : "no");
            if (a == null) {
                return null;
            }
            a = a.toLowerCase(Locale.ROOT);
            if (!a.isEmpty() && "yes".startsWith(a)) {
                return true;
            }
            if (!a.isEmpty() && "no".startsWith(a)) {
                return false;
            }
            o.line("% Please answer 'yes' or 'no'.");
        }
    }

    private void dir(String arg, Out o) {
        String fs = "flash";
        String pattern = arg.trim();
        int colon = pattern.indexOf(':');
        if (colon >= 0) {
            fs = pattern.substring(0, colon).toLowerCase(Locale.ROOT);
            pattern = pattern.substring(colon + 1);
        }
        pattern = pattern.replace('\\', '/').replaceAll("^/+", "");
        if (!fs.equals("flash") && !fs.equals("usbflash0") && !fs.equals("sdflash")) {
            invalid(new Words("dir " + arg), 1, o);
            return;
        }
        File dir = fileSystemDir(fs);
        if (!dir.isDirectory()) {
            o.line("%Error opening " + fs + ":/" + pattern + " (No such device)");
            return;
        }
        Pattern p = Pattern.compile(pattern.isEmpty() ? ".*" : pattern.replace(".", "\\.").replace("*", ".*").replace("?", "."));
        File[] all = dir.listFiles();
        List<File> files = new ArrayList<>(all == null ? Collections.<File>emptyList() : Arrays.asList(all));
        files.sort(Comparator.comparing(File::getName));
        o.line("Directory of " + fs + ":/" + pattern);
        o.line("");
        int index = 1;
        boolean any = false;
        for (File f : files) {
            index++;
            if (!p.matcher(f.getName()).matches()) {
                continue;
            }
            any = true;
            o.line(String.format(Locale.US, "%5d  %s %12d  %s  %s", index, f.isDirectory() ? "drwx" : "-rwx",
                    f.isDirectory() ? 512 : f.length(), formatDate("MMM d yyyy HH:mm:ss Z", f.lastModified()),
                    f.getName()));
        }
        if (!any) {
            o.line("No files in directory");
        }
        o.line("");
        // The total is the fixed FLASH_SIZE for every file system, usbflash0 and sdflash included,
        // and free space is that total minus the sizes of the files in the folder, floored at 0,
        // not the medium's own size.
        o.line(FLASH_SIZE + " bytes total (" + Math.max(0, FLASH_SIZE - used(dir)) + " bytes free)");
    }

    private static long used(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long n = 0;
        File[] list = f.listFiles();
        if (list != null) {
            for (File c : list) {
                n += used(c);
            }
        }
        return n;
    }

    private void copy(String srcText, String dstText, Out o) {
        Loc src = loc(srcText);
        Loc dst = loc(dstText);
        if (src == null || dst == null) {
            invalid(new Words("copy " + srcText + " " + dstText), src == null ? 1 : 2, o);
            return;
        }
        String content;
        if (src.kind.equals("running")) {
            content = render();
        } else if (src.kind.equals("startup")) {
            content = startupConfig();
            if (content == null) {
                o.line("%Error opening nvram:startup-config (No such file or directory)");
                return;
            }
        } else {
            File f = new File(fileSystemDir(src.fs), src.path);
            if (!fileSystemDir(src.fs).isDirectory()) {
                o.line("%Error opening " + display(src) + " (No such device)");
                return;
            }
            if (!f.isFile()) {
                o.line("%Error opening " + display(src) + " (No such file or directory)");
                return;
            }
            content = null;
        }
        long start = System.nanoTime();
        long size;
        if (dst.kind.equals("startup")) {
            if (askName(o, "Destination filename", "startup-config") == null) {
                return;
            }
            String text = content != null ? content : readFile(new File(fileSystemDir(src.fs), src.path));
            writeStartup(text);
            o.line("[OK]");
            size = text.length();
        } else if (dst.kind.equals("file")) {
            String dflt = !dst.path.isEmpty() ? dst.path : src.path != null ? baseName(src.path)
                    : src.kind.equals("running") ? "running-config" : "startup-config";
            String name = askName(o, "Destination filename", dflt);
            if (name == null) {
                return;
            }
            File dir = fileSystemDir(dst.fs);
            if (!dir.isDirectory()) {
                o.line("%Error opening " + dst.fs + ":" + name + " (No such device)");
                return;
            }
            File target = new File(dir, name.replace('\\', '/').replaceAll("^/+", ""));
            if (target.exists() && !filePromptQuiet()) {
                o.line("%Warning:There is a file already existing with this name");
                if (!confirm(o, "Do you want to over write? [confirm]")) {
                    return;
                }
            }
            try {
                byte[] data = content != null ? content.getBytes(StandardCharsets.UTF_8)
                        : Files.readAllBytes(new File(fileSystemDir(src.fs), src.path).toPath());
                target.getParentFile().mkdirs();
                writeBytes(target, data);
                size = data.length;
            } catch (IOException e) {
                o.line("%Error copying " + display(src) + " (" + e.getMessage() + ")");
                return;
            }
            if (content == null) {
                o.line("Copy in progress...CCCCCCCCCCCCC");
            }
        } else {
            invalid(new Words("copy " + srcText + " " + dstText), 2, o);
            return;
        }
        double secs = Math.max(0.001, (System.nanoTime() - start) / 1e9);
        o.line(String.format(Locale.US, "%d bytes copied in %.3f secs (%d bytes/sec)", size, secs, (long) (size / secs)));
    }

    private void delete(String path, Out o) {
        Loc l = loc(path);
        if (l == null || !l.kind.equals("file")) {
            invalid(new Words("delete " + path), 1, o);
            return;
        }
        String name = askName(o, "Delete filename", l.path);
        if (name == null) {
            return;
        }
        File f = new File(fileSystemDir(l.fs), name.replace('\\', '/').replaceAll("^/+", ""));
        if (!f.exists()) {
            o.line("%Error deleting " + l.fs + ":/" + name + " (No such file or directory)");
            return;
        }
        if (f.isDirectory()) {
            o.line("%Error deleting " + l.fs + ":/" + name + " (Is a directory)");
            return;
        }
        if (!filePromptQuiet() && !confirm(o, "Delete " + l.fs + ":/" + name + "? [confirm]")) {
            return;
        }
        deleteTree(f);
    }

    private void writeMemory(Out o) {
        o.line("Building configuration...");
        writeStartup(render());
        modified = false;
        o.line("[OK]");
    }

    private void writeErase(Out o) {
        if (!confirm(o, "Erasing the nvram filesystem will remove all configuration files! Continue? [confirm]")) {
            return;
        }
        new File(flash, "config.text").delete();
        o.line("[OK]");
        o.line("Erase of nvram: complete");
    }

    private void writeStartup(String text) {
        writeBytes(new File(flash, "config.text"), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String baseName(String path) {
        String p = path.replace('\\', '/');
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private static String readFile(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeBytes(File f, byte[] data) {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File f) {
        File[] list = f.listFiles();
        if (list != null) {
            for (File c : list) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    private void writeImageDir(String base) {
        File dir = new File(flash, base);
        dir.mkdirs();
        writeBytes(new File(dir, base + ".bin"), ("stand-in image " + base + "\n").getBytes(StandardCharsets.UTF_8));
        writeBytes(new File(dir, "info"), ("version_suffix: " + base + "\n").getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ reload and images

    private void reload(Out o, boolean force) {
        if (!force && modified) {
            Boolean save = askYesNo(o, "System configuration has been modified. Save? [yes/no]: ", null);
            if (save == null) {
                return;
            }
            if (save) {
                o.line("Building configuration...");
                writeStartup(render());
                modified = false;
                o.line("[OK]");
            }
        }
        if (!force && !confirm(o, "Proceed with reload? [confirm]")) {
            return;
        }
        lastReloadReason = "Reload Command";
        // The reboot completes within this call: the caller's session carries on with the freshly
        // booted switch, while a switch drops every session and is unreachable until it is up
        // again.
        boot();
    }

    /** Starts the switch: the installed image runs and the startup (or factory) configuration applies. */
    private void boot() {
        if (pendingImage != null) {
            if (!imageBase.equals(pendingImage[1])) {
                deleteTree(new File(flash, imageBase));
            }
            version = pendingImage[0];
            imageBase = pendingImage[1];
            imageName = pendingImage[2];
            pendingImage = null;
        }
        bootTime = System.currentTimeMillis();
        bootCount++;
        config.clear();
        for (Port p : ports.values()) {
            config.put("interface " + p.full, new Block("interface " + p.full, "if"));
            p.errDisabled = null;
            p.tdrRows = null;
        }
        String startup = startupConfig();
        replay(startup != null ? startup : join(Arrays.asList(FACTORY_CONFIG), "\n"));
        configMode = false;
        sub = null;
        modified = false;
        ledOn = false;
        beaconOn = false;
    }

    private void archive(String args, Out o) {
        Words w = new Words("archive download-sw " + args);
        String[] options = {"/force-reload", "/overwrite", "/safe"};
        Set<String> set = new HashSet<>();
        String source = null;
        for (int i = 2; i < w.size(); i++) {
            String word = w.get(i);
            if (word.startsWith("/")) {
                String opt = expand(word, options);
                if (opt == null || opt.isEmpty() || source != null) {
                    invalid(w, i, o);
                    return;
                }
                set.add(opt);
            } else if (source == null) {
                source = word;
            } else {
                invalid(w, i, o);
                return;
            }
        }
        if (source == null) {
            incomplete(o);
            return;
        }
        Loc l = loc(source);
        if (l == null || l.kind.equals("running") || l.kind.equals("startup")) {
            invalid(w, w.size() - 1, o);
            return;
        }
        File f = new File(fileSystemDir(l.fs), l.path);
        if (!f.isFile()) {
            o.line("%Error opening " + display(l) + " (No such file or directory)");
            o.line("ERROR: Problem extracting info from " + display(l));
            return;
        }
        String name = baseName(l.path);
        // Nothing is read from the archive: the version, image directory and image name come only
        // from the file name, so any file named like an image is accepted, and /safe and
        // /overwrite change nothing. Example: cdb-universalk9-tar.152-6.E2.tar gives version
        // 15.2(6)E2, directory cdb-universalk9-mz.152-6.E2 and image name CDB-UNIVERSALK9-M.
        Matcher m = Pattern.compile("^(.*?)[-.]?(?:tar\\.)?(\\d\\d)(\\d)-(\\d+)\\.([A-Za-z0-9]+)\\.tar$").matcher(name);
        o.line("Loading " + display(l));
        o.line("examining image...");
        if (!m.matches()) {
            o.line("ERROR: Image is not a valid IOS image archive.");
            return;
        }
        String newVersion = m.group(2) + "." + m.group(3) + "(" + m.group(4) + ")" + m.group(5);
        String stem = name.substring(0, name.length() - 4);
        String newBase = stem.contains("-tar.") ? stem.replace("-tar.", "-mz.") : stem;
        String prefix = m.group(1).replaceAll("-tar$", "").replaceAll("[-.]$", "");
        String newName = prefix.toUpperCase(Locale.ROOT) + "-M";
        o.line("extracting info (" + (200 + name.length()) + " bytes)");
        o.line("Image info:");
        o.line("    Version Suffix: " + prefix.replaceAll("^[^-]*-", "") + "-" + m.group(2) + m.group(3) + "-" + m.group(4) + "." + m.group(5));
        o.line("    Image Name: " + newBase + ".bin");
        o.line("    Version Directory: " + newBase);
        o.line("    Ios Image Size: " + f.length());
        o.line("    Total Image Size: " + f.length());
        o.line("    Image Feature: IP|LAYER_2|MIN_DRAM_MEG=512");
        o.line("");
        o.line("Extracting files...");
        writeImageDir(newBase);
        o.line("New software image installed in flash:/" + newBase);
        if (!imageBase.equals(newBase)) {
            o.line("Deleting `flash:/" + imageBase + "' (after the reload)");
        }
        pendingImage = new String[]{newVersion, newBase, newName};
        o.line("All software images installed.");
        if (set.contains("/force-reload")) {
            o.line("Requested system reload in progress...");
            reload(o, true);
        }
    }

    // ------------------------------------------------------------------ clock

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private TimeZone zone() {
        Block b = config.get("clock timezone");
        if (b == null) {
            return TimeZone.getTimeZone("UTC");
        }
        String[] w = b.line.split(" ");
        int hours = Integer.parseInt(w[3].replace("+", ""));
        int minutes = w.length > 4 ? Integer.parseInt(w[4]) : 0;
        int offset = (Math.abs(hours) * 60 + minutes) * 60000 * (w[3].startsWith("-") ? -1 : 1);
        // The offset is fixed: no summer time is ever applied, even when a clock summer-time line
        // is stored, which a switch would follow.
        return new java.util.SimpleTimeZone(offset, w[2]);
    }

    private String formatDate(String pattern, long when) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone());
        String s = f.format(new Date(when));
        return pattern.endsWith(" Z") ? s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2) : s;
    }

    private static String uptime(long ms) {
        long minutes = ms / 60000;
        long[] values = {minutes / (7 * 1440), minutes / 1440 % 7, minutes / 60 % 24, minutes % 60};
        String[] units = {"week", "day", "hour", "minute"};
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (values[i] > 0 || (i == 3 && parts.isEmpty())) {
                parts.add(values[i] + " " + units[i] + (values[i] == 1 ? "" : "s"));
            }
        }
        return join(parts, ", ");
    }

    private void clockSet(List<String> a, Out o) {
        Words w = new Words("clock set " + join(a, " "));
        Matcher t = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})").matcher(a.get(0));
        if (!t.matches() || Integer.parseInt(t.group(1)) > 23 || Integer.parseInt(t.group(2)) > 59
                || Integer.parseInt(t.group(3)) > 59) {
            invalid(w, 2, o);
            return;
        }
        String[] months = {"january", "february", "march", "april", "may", "june", "july", "august", "september",
                "october", "november", "december"};
        String month = expand(a.get(2), months);
        if (month == null || month.isEmpty()) {
            invalid(w, 4, o);
            return;
        }
        if (!a.get(1).matches("\\d{1,2}") || Integer.parseInt(a.get(1)) < 1 || Integer.parseInt(a.get(1)) > 31) {
            invalid(w, 3, o);
            return;
        }
        if (!a.get(3).matches("\\d{4}") || Integer.parseInt(a.get(3)) < 1993 || Integer.parseInt(a.get(3)) > 2035) {
            invalid(w, 5, o);
            return;
        }
        Calendar c = Calendar.getInstance(zone(), Locale.US);
        c.clear();
        c.set(Integer.parseInt(a.get(3)), Arrays.asList(months).indexOf(month), Integer.parseInt(a.get(1)),
                Integer.parseInt(t.group(1)), Integer.parseInt(t.group(2)), Integer.parseInt(t.group(3)));
        clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ ports

    /** Full interface name for text like "gi 1/0/1" or "GigabitEthernet1/0/1", else null. */
    private static String fullIfName(String text) {
        Matcher m = Pattern.compile("([A-Za-z-]+)(\\d+(?:/\\d+)*)").matcher(text.replace(" ", ""));
        if (!m.matches()) {
            return null;
        }
        String prefix = m.group(1).toLowerCase(Locale.ROOT);
        String found = null;
        for (String[] t : IF_TYPES) {
            if (t[0].toLowerCase(Locale.ROOT).startsWith(prefix)) {
                if (found != null) {
                    return null;
                }
                found = t[0];
            }
        }
        return found == null ? null : found + m.group(2);
    }

    private Port port(String name) {
        String full = fullIfName(name);
        Port p = full == null ? null : ports.get(full);
        if (p == null) {
            throw new IllegalArgumentException("no such port: " + name);
        }
        return p;
    }

    private Block ifBlock(Port p) {
        return config.get("interface " + p.full);
    }

    private boolean shutdown(Port p) {
        return ifBlock(p).children.containsKey("shutdown");
    }

    private String adminPower(Port p) {
        String line = ifBlock(p).children.get("power inline");
        if (line == null) {
            return "auto";
        }
        String mode = line.split(" ")[2];
        return mode.equals("never") ? "off" : mode;
    }

    private boolean powered(Port p) {
        // No power budget is enforced: every eligible device is powered however much is drawn in
        // total, so the remaining power shown can go below zero, where a switch would deny power
        // to further ports.
        return p.poe && p.device != null && p.device.needsPoe && !shutdown(p) && p.errDisabled == null
                && !adminPower(p).equals("off");
    }

    private boolean linkUp(Port p) {
        return p.device != null && !shutdown(p) && p.errDisabled == null && (!p.device.needsPoe || powered(p));
    }

    private String status(Port p) {
        if (shutdown(p)) {
            return "disabled";
        }
        if (p.errDisabled != null) {
            return "err-disabled";
        }
        return linkUp(p) ? "connected" : "notconnect";
    }

    private String name(Port p) {
        String d = ifBlock(p).children.get("description");
        return d == null ? "" : cut(d.substring("description ".length()), 18);
    }

    private String vlan(Port p) {
        Map<String, String> c = ifBlock(p).children;
        String mode = c.get("switchport mode");
        if (mode != null && mode.endsWith("trunk")) {
            return "trunk";
        }
        String access = c.get("switchport access vlan");
        return access == null ? "1" : access.substring("switchport access vlan ".length());
    }

    // ------------------------------------------------------------------ configuration

    /** Key of a setting: its leading name words, or the whole line. */
    private static String keyOf(String line) {
        String l = line.toLowerCase(Locale.ROOT);
        String best = null;
        for (Map.Entry<String, Integer> e : KEY_WORDS.entrySet()) {
            if ((l.equals(e.getKey()) || l.startsWith(e.getKey() + " ")) && (best == null || e.getKey().length() > best.length())) {
                best = e.getKey();
            }
        }
        if (best == null) {
            return line;
        }
        if (best.equals("power inline")) {
            String[] w = line.split(" ");
            return w.length > 2 && !Arrays.asList("auto", "never", "static", "consumption").contains(w[2])
                    ? w[0] + " " + w[1] + " " + w[2] : "power inline";
        }
        String[] w = line.split(" ");
        int n = KEY_WORDS.get(best);
        return join(Arrays.asList(w).subList(0, Math.min(n, w.length)), " ");
    }

    /** Stores a line in a map of settings ("no" removes; defaults are not kept). */
    private void store(Map<String, String> lines, String line, boolean negate) {
        String key = keyOf(line);
        if (negate) {
            boolean existed = lines.remove(key) != null;
            if (!existed && DEFAULT_ON.contains(key)) {
                lines.put(key, "no " + key);
            }
        } else if (DEFAULT_VALUES.contains(line)) {
            lines.remove(key);
        } else {
            lines.put(key, line);
        }
        modified = true;
    }

    private void storeGlobal(String line, boolean negate) {
        LinkedHashMap<String, String> view = new LinkedHashMap<>();
        for (Map.Entry<String, Block> e : config.entrySet()) {
            if (e.getValue().type == null) {
                view.put(e.getKey(), e.getValue().line);
            }
        }
        store(view, line, negate);
        // apply the change back, keeping the position of kept settings
        for (String k : new ArrayList<>(config.keySet())) {
            if (config.get(k).type == null && !view.containsKey(k)) {
                config.remove(k);
            }
        }
        for (Map.Entry<String, String> e : view.entrySet()) {
            Block b = config.get(e.getKey());
            if (b == null) {
                config.put(e.getKey(), new Block(e.getValue(), null));
            } else {
                b.line = e.getValue();
            }
        }
    }

    private void configLine(String raw, Out out) {
        String t = raw.trim();
        if (t.isEmpty() || t.startsWith("!")) {
            return;
        }
        Words w = new Words(t);
        String first = w.get(0).toLowerCase(Locale.ROOT);
        if (sub != null) {
            Block block = config.get(sub);
            String[] keywords = SUB_KEYWORDS.get(block.type);
            String kw = expand(first, keywords);
            if (kw != null && kw.isEmpty()) {
                ambiguous(t, out);
                return;
            }
            if (kw != null) {
                subLine(block, kw, w, out);
                return;
            }
            String global = expand(first, GLOBAL_KEYWORDS);
            if (global == null || global.isEmpty()) {
                invalid(w, 0, out);
                return;
            }
            sub = null;
        }
        String kw = expand(first, GLOBAL_KEYWORDS);
        if (kw == null) {
            invalid(w, 0, out);
            return;
        }
        if (kw.isEmpty()) {
            ambiguous(t, out);
            return;
        }
        boolean negate = kw.equals("no") || kw.equals("default");
        kw = modeWord(kw, w, GLOBAL_KEYWORDS, out);
        if (kw == null) {
            return;
        }
        int at = negate ? 1 : 0;
        String rest = w.size() > at + 1 ? w.rest(at + 1) : "";
        globalLine(kw, rest, negate, w, at, out);
    }

    /** A global configuration command kw with its arguments (negate: the "no" form). */
    private void globalLine(String kw, String rest, boolean negate, Words w, int at, Out out) {
        Words args = new Words(rest);
        String second = args.size() > 0 ? args.get(0).toLowerCase(Locale.ROOT) : "";
        String line = (kw + " " + join(args.words, " ")).trim();
        switch (kw) {
            case "interface": {
                if (args.size() == 0) {
                    incomplete(out);
                    return;
                }
                String full = fullIfName(rest);
                if (full == null || (full.matches("(Gigabit|TenGigabit|Fast)Ethernet.*") && !ports.containsKey(full))) {
                    invalid(w, at + 1, out);
                    return;
                }
                String key = "interface " + full;
                if (negate) {
                    if (ports.containsKey(full)) {
                        invalid(w, at, out);
                    } else {
                        config.remove(key);
                        modified = true;
                    }
                    return;
                }
                enterSub(key, "if");
                return;
            }
            case "vlan": {
                if (args.size() == 0) {
                    incomplete(out);
                    return;
                }
                if (!second.matches("\\d+") || Integer.parseInt(second) < 1 || Integer.parseInt(second) > 4094) {
                    invalid(w, at + 1, out);
                    return;
                }
                if (negate) {
                    config.remove("vlan " + second);
                    modified = true;
                } else {
                    enterSub("vlan " + second, "vlan");
                }
                return;
            }
            case "line": {
                String type = args.size() > 0 ? expand(second, new String[]{"aux", "console", "vty"}) : null;
                if (args.size() < 2 || type == null || type.isEmpty()) {
                    reject(args.size() == 0 || type != null && !type.isEmpty(), w, at + 1, out);
                    return;
                }
                String key = "line " + (type.equals("console") ? "con" : type) + " " + args.rest(1);
                if (!args.rest(1).matches("\\d+( \\d+)?")) {
                    invalid(w, at + 2, out);
                    return;
                }
                if (negate) {
                    invalid(w, at, out);
                    return;
                }
                enterSub(key, "line");
                return;
            }
            case "hostname":
                if (!negate && args.size() != 1) {
                    reject(args.size() == 0, w, at + 2, out);
                    return;
                }
                storeGlobal(negate ? "hostname" : line, negate);
                return;
            case "username":
                username(args, negate, w, at, out);
                return;
            case "enable":
                enableLine(args, negate, w, at, out);
                return;
            case "clock":
                if (second.isEmpty()) {
                    incomplete(out);
                    return;
                }
                if ("timezone".startsWith(second)) {
                    timezone(args, negate, w, at, out);
                    return;
                }
                if (!"summer-time".startsWith(second) && !"calendar-valid".startsWith(second)) {
                    invalid(w, at + 1, out);
                    return;
                }
                storeGlobal(line, negate);
                return;
            case "snmp-server": {
                String what = second.isEmpty() ? null : expand(second, new String[]{"community", "contact",
                        "enable", "host", "location", "trap-source", "view", "user", "group"});
                if (what == null || what.isEmpty()) {
                    reject(second.isEmpty(), w, at + 1, out);
                    return;
                }
                if (!negate && args.size() < 2) {
                    incomplete(out);
                    return;
                }
                if (what.equals("location") || what.equals("contact")) {
                    storeGlobal(negate ? "snmp-server " + what : "snmp-server " + what + " " + args.rest(1), negate);
                } else {
                    storeGlobal("snmp-server " + what + (args.size() > 1 ? " " + args.rest(1) : ""), negate);
                }
                return;
            }
            case "crypto":
                crypto(args, negate, w, at, out);
                return;
            case "staging": {
                String mode = second.isEmpty() ? null : expand(second, new String[]{"network", "standalone"});
                if (mode == null || mode.isEmpty() || negate || args.size() > 1) {
                    reject(second.isEmpty(), w, at + (mode == null || mode.isEmpty() ? 1 : 2), out);
                    return;
                }
                return;
            }
            case "ip": {
                if (second.isEmpty()) {
                    incomplete(out);
                    return;
                }
                String what = expand(second, new String[]{"default-gateway", "dhcp", "domain",
                        "domain-lookup", "domain-name", "forward-protocol", "ftp", "host", "http", "name-server",
                        "route", "routing", "scp", "ssh", "tftp"});
                if (what == null || what.isEmpty()) {
                    invalid(w, at + 1, out);
                    return;
                }
                String fixed = "ip " + what + (args.size() > 1 ? " " + join(args.words.subList(1, args.size()), " ") : "");
                if (what.equals("dhcp") && args.size() > 1 && "pool".startsWith(args.get(1).toLowerCase(Locale.ROOT))) {
                    if (args.size() < 3) {
                        incomplete(out);
                        return;
                    }
                    String key = "ip dhcp pool " + args.get(2);
                    if (negate) {
                        config.remove(key);
                        modified = true;
                    } else {
                        enterSub(key, "dhcp");
                    }
                    return;
                }
                storeGlobal(fixed, negate);
                return;
            }
            case "version":
            case "boot-start-marker":
            case "boot-end-marker":
                return;
            default:
                break;
        }
        if (args.size() == 0) {
            incomplete(out);
            return;
        }
        // Any other global keyword is stored as typed with its arguments unchecked, so lines a
        // switch would reject are kept and shown in the running configuration.
        storeGlobal(line, negate);
    }

    private void enterSub(String key, String type) {
        if (!config.containsKey(key)) {
            config.put(key, new Block(key, type));
        }
        sub = key;
        modified = true;
    }

    /**
     * Runs end, exit and do; for "no" or "default" gives the keyword after it (one of keywords),
     * else kw. Null when the line is done or rejected.
     */
    private String modeWord(String kw, Words w, String[] keywords, Out out) {
        switch (kw) {
            case "end":
                endConfig();
                return null;
            case "exit":
                configMode = sub != null;
                sub = null;
                return null;
            case "do":
                if (w.size() < 2) {
                    incomplete(out);
                } else {
                    runExec(w.rest(1), out);
                }
                return null;
            case "no":
            case "default":
                String next = w.size() < 2 ? null : expand(w.get(1), keywords);
                if (next != null && next.isEmpty()) {
                    ambiguous(w.line, out);
                } else if (next == null || Arrays.asList("no", "default", "do", "end", "exit").contains(next)) {
                    reject(w.size() < 2, w, 1, out);
                } else {
                    return next;
                }
                return null;
            default:
                return kw;
        }
    }

    private void subLine(Block block, String kw, Words w, Out out) {
        boolean negate = kw.equals("no") || kw.equals("default");
        kw = modeWord(kw, w, SUB_KEYWORDS.get(block.type), out);
        if (kw == null) {
            return;
        }
        int at = negate ? 1 : 0;
        List<String> args = w.words.subList(at + 1, w.size());
        String line = (kw + " " + join(args, " ")).trim();
        if (block.type.equals("if")) {
            switch (kw) {
                case "shutdown":
                    if (!args.isEmpty()) {
                        invalid(w, at + 1, out);
                        return;
                    }
                    if (negate && block.children.containsKey("shutdown")) {
                        for (Port p : ports.values()) {
                            if (block.line.equals("interface " + p.full)) {
                                p.errDisabled = null;   // shut / no shut recovers an err-disabled port
                            }
                        }
                    }
                    break;
                case "power": {
                    if (args.isEmpty()) {
                        incomplete(out);
                        return;
                    }
                    if (!"inline".startsWith(args.get(0).toLowerCase(Locale.ROOT))) {
                        invalid(w, at + 1, out);
                        return;
                    }
                    if (args.size() < 2 && !negate) {
                        incomplete(out);
                        return;
                    }
                    String mode = args.size() < 2 ? null : expand(args.get(1), new String[]{"auto", "consumption",
                            "never", "police", "port", "static"});
                    if (args.size() >= 2 && (mode == null || mode.isEmpty())) {
                        invalid(w, at + 2, out);
                        return;
                    }
                    List<String> more = args.subList(Math.min(2, args.size()), args.size());
                    line = "power inline" + (mode == null ? "" : " " + mode) + (more.isEmpty() ? "" : " " + join(more, " "));
                    if (negate && mode == null) {
                        line = "power inline auto";
                        negate = false;
                    }
                    break;
                }
                case "description":
                    if (args.isEmpty() && !negate) {
                        incomplete(out);
                        return;
                    }
                    line = negate ? "description" : "description " + w.rest(at + 1);
                    break;
                case "speed":
                    if (!negate && (args.size() != 1 || !args.get(0).matches("10|100|1000|auto"))) {
                        reject(args.isEmpty(), w, at + 1, out);
                        return;
                    }
                    break;
                case "duplex":
                    if (!negate) {
                        String d = args.size() == 1 ? expand(args.get(0), new String[]{"auto", "full", "half"}) : null;
                        if (d == null || d.isEmpty()) {
                            reject(args.isEmpty(), w, at + 1, out);
                            return;
                        }
                        line = "duplex " + d;
                    }
                    break;
                case "switchport":
                    if (!args.isEmpty()) {
                        String s = expand(args.get(0), new String[]{"access", "mode", "nonegotiate", "port-security",
                                "trunk", "voice", "host", "protected", "priority", "block", "backup"});
                        if (s == null || s.isEmpty()) {
                            invalid(w, at + 1, out);
                            return;
                        }
                        List<String> fixed = new ArrayList<>(args);
                        fixed.set(0, s);
                        line = "switchport " + join(fixed, " ");
                    }
                    break;
                // Interface keywords without a case here keep their arguments unchecked, so many
                // lines that a switch would reject are stored here.
                default:
                    if (args.isEmpty() && !negate && !Arrays.asList("shutdown", "auto", "mdix", "keepalive").contains(kw)) {
                        incomplete(out);
                        return;
                    }
                    break;
            }
        } else if (block.type.equals("vlan") && kw.equals("name")) {
            if (args.isEmpty() && !negate) {
                incomplete(out);
                return;
            }
        } else if (args.isEmpty() && !negate && !Arrays.asList("shutdown", "login").contains(kw)) {
            incomplete(out);
            return;
        }
        store(block.children, line, negate);
    }

    /** How many words of the command name the sub-mode it enters; 0 when it enters none. */
    private int modeArity(Words w) {
        if (w.size() == 0) {
            return 0;
        }
        String kw = expand(w.get(0), GLOBAL_KEYWORDS);
        if (kw == null || kw.isEmpty()) {
            return 0;
        }
        String second = w.size() > 1 ? w.get(1).toLowerCase(Locale.ROOT) : "";
        switch (kw) {
            case "interface":
                return w.size() > 2 && w.get(1).matches("[A-Za-z-]+") && w.get(2).matches("\\d.*") ? 3 : 2;
            case "vlan":
                return 2;
            case "line": {
                int n = 2;
                while (n < w.size() && n < 4 && w.get(n).matches("\\d+")) {
                    n++;
                }
                return n;
            }
            case "ip":
                return "dhcp".startsWith(second) && second.length() > 1 && w.size() > 2
                        && "pool".startsWith(w.get(2).toLowerCase(Locale.ROOT)) ? 4 : 0;
            default:
                return 0;
        }
    }

    private String subModeType(Words w) {
        String kw = expand(w.get(0), GLOBAL_KEYWORDS);
        return kw.equals("interface") ? "if" : kw.equals("ip") ? "dhcp" : kw;
    }

    /** username NAME [privilege N] [password|secret [0|5|7] PW]; stored as the switch shows it. */
    private void username(Words args, boolean negate, Words w, int at, Out out) {
        if (args.size() == 0) {
            incomplete(out);
            return;
        }
        String name = args.get(0);
        if (negate) {
            storeGlobal("username " + name, true);
            return;
        }
        String privilege = null;
        String kind = null;
        String value = null;
        int i = 1;
        while (i < args.size()) {
            String word = expand(args.get(i), new String[]{"nopassword", "password", "privilege", "secret"});
            if (word == null || word.isEmpty()) {
                invalid(w, at + 1 + i, out);
                return;
            }
            if (word.equals("privilege")) {
                if (i + 1 >= args.size()) {
                    incomplete(out);
                    return;
                }
                if (!args.get(i + 1).matches("\\d+") || Integer.parseInt(args.get(i + 1)) > 15) {
                    invalid(w, at + 2 + i, out);
                    return;
                }
                privilege = args.get(i + 1);
                i += 2;
            } else if (word.equals("nopassword")) {
                kind = "nopassword";
                i++;
            } else {
                kind = word;
                int v = i + 1;
                String type = "0";
                if (v < args.size() && args.get(v).matches("[057]") && v + 1 < args.size()) {
                    type = args.get(v);
                    v++;
                }
                if (v >= args.size()) {
                    incomplete(out);
                    return;
                }
                value = args.rest(v);
                if (kind.equals("secret") && type.equals("0")) {
                    value = "5 " + hash(value);
                } else {
                    value = type + " " + value;
                }
                break;
            }
        }
        StringBuilder line = new StringBuilder("username " + name);
        if (privilege != null) {
            line.append(" privilege ").append(privilege);
        }
        if (kind != null) {
            line.append(' ').append(kind);
            if (value != null) {
                line.append(' ').append(value);
            }
        }
        storeGlobal(line.toString(), false);
    }

    /** {name, privilege, kind, "type value"} of a username line, or null. */
    private static String[] parseUser(String line) {
        if (!line.startsWith("username ")) {
            return null;
        }
        String[] w = line.split(" ");
        String privilege = "1";
        String kind = "nopassword";
        String value = "";
        for (int i = 2; i < w.length; i++) {
            if (w[i].equals("privilege") && i + 1 < w.length) {
                privilege = w[++i];
            } else if (w[i].equals("password") || w[i].equals("secret")) {
                kind = w[i];
                int start = line.indexOf(" " + w[i] + " ") + w[i].length() + 2;
                value = line.substring(start);
                break;
            }
        }
        return new String[]{w[1], privilege, kind, value};
    }

    private static boolean checkPassword(String kind, String typedValue, String password) {
        if (kind.equals("nopassword")) {
            return true;
        }
        int sp = typedValue.indexOf(' ');
        String type = typedValue.substring(0, sp);
        String value = typedValue.substring(sp + 1);
        if (type.equals("5")) {
            return hash(password).equals(value);
        }
        // Any type but 5 is compared as clear text, so a type 7 value matches only when the typed
        // password equals the encoded string itself; a switch decodes type 7 before comparing.
        return value.equals(password);
    }

    private void enableLine(Words args, boolean negate, Words w, int at, Out out) {
        String what = args.size() == 0 ? null : expand(args.get(0), new String[]{"password", "secret"});
        if (what == null || what.isEmpty()) {
            reject(args.size() == 0, w, at + 1, out);
            return;
        }
        if (negate) {
            storeGlobal("enable " + what, true);
            return;
        }
        int v = 1;
        String type = "0";
        if (args.size() > 2 && args.get(1).matches("[0579]")) {
            type = args.get(1);
            v = 2;
        }
        if (args.size() <= v) {
            incomplete(out);
            return;
        }
        String value = args.rest(v);
        if (what.equals("secret")) {
            storeGlobal("enable secret " + (type.equals("0") ? "5 " + hash(value) : type + " " + value), false);
        } else {
            // The type number is dropped, so "enable password 7 X" is kept as the clear password X
            // and shown without its 7, unlike a switch, which keeps the type.
            storeGlobal("enable password " + value, false);
        }
    }

    private void timezone(Words args, boolean negate, Words w, int at, Out out) {
        if (negate) {
            storeGlobal("clock timezone", true);
            return;
        }
        if (args.size() < 3) {
            incomplete(out);
            return;
        }
        if (!args.get(2).matches("[+-]?\\d{1,2}") || Math.abs(Integer.parseInt(args.get(2).replace("+", ""))) > 23) {
            invalid(w, at + 3, out);
            return;
        }
        if (args.size() > 3 && (!args.get(3).matches("\\d{1,2}") || Integer.parseInt(args.get(3)) > 59)) {
            invalid(w, at + 4, out);
            return;
        }
        if (args.size() > 4) {
            invalid(w, at + 5, out);
            return;
        }
        String hours = String.valueOf(Integer.parseInt(args.get(2).replace("+", "")));
        storeGlobal("clock timezone " + args.get(1) + " " + hours + (args.size() > 3 ? " " + Integer.parseInt(args.get(3)) : ""), false);
    }

    private void crypto(Words args, boolean negate, Words w, int at, Out out) {
        String what = args.size() == 0 ? null : expand(args.get(0), new String[]{"ca", "key", "pki"});
        if (what == null || what.isEmpty()) {
            reject(args.size() == 0, w, at + 1, out);
            return;
        }
        if (!what.equals("key")) {
            storeGlobal("crypto " + args.rest(0), negate);
            return;
        }
        String op = args.size() < 2 ? null : expand(args.get(1), new String[]{"generate", "zeroize", "import", "export"});
        if (op == null || op.isEmpty() || negate) {
            reject(args.size() < 2, w, at + (negate ? 0 : 2), out);
            return;
        }
        if (op.equals("zeroize")) {
            if (rsaKeys.isEmpty()) {
                out.line("% No Signature RSA Keys found in configuration.");
                return;
            }
            out.line("% All keys will be removed.");
            out.line("% All router certs issued using these keys will also be removed.");
            Boolean yes = askYesNo(out, "Do you really want to remove these keys? [yes/no]: ", true);
            if (yes != null && yes) {
                rsaKeys.clear();
            }
            return;
        }
        if (!op.equals("generate") || args.size() < 3 || !"rsa".startsWith(args.get(2).toLowerCase(Locale.ROOT))) {
            reject(args.size() < 3, w, at + (op.equals("generate") ? 3 : 2), out);
            return;
        }
        String label = null;
        Integer modulus = null;
        for (int i = 3; i < args.size(); i++) {
            String word = expand(args.get(i), new String[]{"exportable", "general-keys", "label", "modulus", "usage-keys"});
            if (word == null || word.isEmpty()) {
                invalid(w, at + 1 + i, out);
                return;
            }
            if (word.equals("label") || word.equals("modulus")) {
                if (i + 1 >= args.size()) {
                    incomplete(out);
                    return;
                }
                if (word.equals("label")) {
                    label = args.get(++i);
                } else {
                    String n = args.get(++i);
                    if (!n.matches("\\d+") || Integer.parseInt(n) < 360 || Integer.parseInt(n) > 4096) {
                        invalid(w, at + 1 + i, out);
                        return;
                    }
                    modulus = Integer.parseInt(n);
                }
            }
        }
        if (label == null) {
            Block domain = config.get("ip domain-name");
            if (domain == null) {
                domain = config.get("ip domain name");
            }
            if (domain == null) {
                out.line("% Please define a domain-name first.");
                return;
            }
            String[] d = domain.line.split(" ");
            label = getHostname() + "." + d[d.length - 1];
        }
        out.line("The name for the keys will be: " + label);
        if (rsaKeys.contains(label)) {
            out.line("% You already have RSA keys defined named " + label + ".");
            Boolean yes = askYesNo(out, "% Do you really want to replace them? [yes/no]: ", true);
            if (yes == null || !yes) {
                return;
            }
        }
        if (modulus == null) {
            out.line("Choose the size of the key modulus in the range of 360 to 4096 for your");
            out.line("  General Purpose Keys. Choosing a key modulus greater than 512 may take");
            out.line("  a few minutes.");
            out.line("");
            String a = out.ask("How many bits in the modulus [512]: ", false, "");
            if (a == null) {
                return;
            }
            modulus = a.matches("\\d+") ? Integer.parseInt(a) : 512;
        }
        out.line("");
        out.line("% The key modulus size is " + modulus + " bits");
        out.line("% Generating " + modulus + " bit RSA keys, keys will be non-exportable...");
        // Only the label is recorded: no key pair is generated and the modulus is not kept,
        // whereas a switch creates the key pair.
        rsaKeys.add(label);
        out.line("[OK] (elapsed time was 1 seconds)");
    }

    /**
     * Not the salted MD5-crypt a switch uses: one MD5 over a fixed salt and the password,
     * base64-encoded, so a password always gives the same $1$ string and a type 5 value copied
     * from a switch never verifies here.
     */
    private static String hash(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(("sTnd" + password).getBytes(StandardCharsets.UTF_8));
            String b64 = java.util.Base64.getEncoder().withoutPadding().encodeToString(d).replace('+', '.');
            return "$1$sTnd$" + b64.substring(0, 22);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Applies configuration text (indented lines belong to the block above), ignoring errors. */
    private void replay(String text) {
        boolean saveMode = configMode;
        boolean saveRejected = lastRejected;
        configMode = true;
        sub = null;
        Out sink = new Out(null);
        for (String raw : text.split("\r?\n")) {
            String t = raw.trim();
            if (t.isEmpty() || t.startsWith("!") || t.startsWith("Building configuration") || t.startsWith("Current configuration")
                    || t.startsWith("Using ") || t.equals("end")) {
                continue;
            }
            if (!raw.startsWith(" ") && !raw.startsWith("\t")) {
                sub = null;
            }
            configLine(t, sink);
            configMode = true;
        }
        sub = null;
        configMode = saveMode;
        lastRejected = saveRejected;
    }

    private static int rank(String line) {
        String l = line.startsWith("no ") ? line.substring(3) : line;
        String[][] order = {
                {"service", "10"}, {"hostname", "20"}, {"boot", "30"}, {"logging", "40"}, {"enable", "50"},
                {"username", "60"}, {"aaa", "70"}, {"clock", "80"}, {"system", "90"}, {"ip dhcp", "100"},
                {"ip http", "170"}, {"ip ssh", "170"}, {"ip scp", "170"},
                {"access-list", "160"}, {"ip", "110"}, {"spanning-tree", "130"}, {"vlan", "140"},
                {"interface", "150"}, {"snmp-server", "180"}, {"line", "190"}, {"ntp", "200"}};
        for (String[] o : order) {
            if (l.equals(o[0]) || l.startsWith(o[0] + " ") || l.startsWith(o[0] + "-")) {
                return Integer.parseInt(o[1]);
            }
        }
        return 120;
    }

    /** The running configuration text. */
    private String render() {
        List<Block> blocks = new ArrayList<>(config.values());
        blocks.sort(Comparator.comparingInt(block -> rank(block.line)));   // stable: same rank keeps its order
        StringBuilder b = new StringBuilder();
        b.append("!\n");
        b.append("version ").append(version.substring(0, version.indexOf('('))).append('\n');
        int lastRank = -1;
        boolean lastWasBlock = false;
        for (Block block : blocks) {
            int r = rank(block.line);
            if ((r != lastRank || block.type != null || lastWasBlock) && lastRank != -1) {
                b.append("!\n");
            }
            lastRank = r;
            lastWasBlock = block.type != null;
            b.append(block.line).append('\n');
            if (block.children != null) {
                for (String c : block.children.values()) {
                    b.append(' ').append(c).append('\n');
                }
            }
        }
        b.append("!\nend\n");
        return b.toString();
    }
}
