/*
 * Stand-in for the management server that manager mode (day_n) talks to: the controller that
 * commands the lighting switches of a campus. That server can't be had, so this plain HTTP server
 * answers, on 127.0.0.1:<port>, the requests of day_n/request (sent by
 * day_n/manager/communication/NHttpsClient: plain HTTP, JSON bodies, the "x-auth-token" header,
 * GET input as JSON in the "Request-Query" header) with the JSON shapes their parsers read. It keeps
 * real state: one campus of two buildings, floors and zones, two switches with their ports and
 * attached endpoints, one user, the health checks, the switch locations and the floor maps. The user
 * types "127.0.0.1:<port>" as server address on the login screen.
 */
package standin.nserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request passes through serve, which trims trailing slashes, reads the body and the
 * Request-Query header, and then, holding one lock, either issues a random ticket at
 * /api/v1/ticket or checks x-auth-token against the issued tickets before route dispatches on path
 * and method. The area tree, the switches with their ports, the health checks and the floor maps
 * are changed by config, postLocation, postHealthCheck and postMap. They are read back by the JSON
 * builders and by the public getters, which take the same lock. A port that is shut down reports
 * "disabled" and draws no power, and this feeds switch status, the summary and the HTML report.
 * start must run before getPort.
 */
public class StandInManagementServer {

    /** The one user of the server. */
    public static final String USER_NAME = "manager";
    public static final String PASSWORD = "lighting1";
    /** All permission bits of day_n INUser (view, on/off, remapping, map, image, health check, account). */
    public static final int USER_ROLE = 127;
    /** Most health checks the server keeps ("maxcount"). */
    public static final int MAX_HEALTH_CHECKS = 5;

    private static final String LOCATE_URL = "/level/15/exec/-/test/switch-locate/CR";
    private static final String INTERFACE_URL = "/level/15/interface/";
    private static final String NO_SHUTDOWN = "/-/no/shutdown";
    private static final String SHUTDOWN = "/-/shutdown";

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tickets = new HashSet<String>();

    private final String campusId = "c1";
    private final String campusName = "Main Campus";
    private final String campusAddr = "1 Loopback Way";
    private final List<Area> buildings = new ArrayList<Area>();
    private final Map<String, Switch> switches = new LinkedHashMap<String, Switch>();
    private final Map<String, HealthCheck> healthChecks = new LinkedHashMap<String, HealthCheck>();
    private int nextHealthCheckId = 1;
    private final Map<String, byte[]> maps = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> mapNames = new LinkedHashMap<String, String>();

    /** Building, floor or zone. */
    private static class Area {
        final String id;
        final String name;
        final List<Area> children = new ArrayList<Area>();
        final boolean hasZones;

        Area(String id, String name, boolean hasZones) {
            this.id = id;
            this.name = name;
            this.hasZones = hasZones;
        }
    }

    private static class Port {
        final String portId;
        /** Link state while powered: connected, notconnect, err-disabled, faulty, inactive, incompatible. */
        final String linkStatus;
        final String errorStatus;
        /** Attached device, or null for an empty port. */
        final String vendor;
        final String model;
        final String deviceType;
        final String power;
        final String macAddr;
        final String ipAddress;
        final boolean coap;
        boolean adminUp = true;

        Port(String portId, String linkStatus, String errorStatus, String vendor, String model,
             String deviceType, String power, String macAddr, String ipAddress, boolean coap) {
            this.portId = portId;
            this.linkStatus = linkStatus;
            this.errorStatus = errorStatus;
            this.vendor = vendor;
            this.model = model;
            this.deviceType = deviceType;
            this.power = power;
            this.macAddr = macAddr;
            this.ipAddress = ipAddress;
            this.coap = coap;
        }

        String status() {
            return adminUp ? linkStatus : "disabled";
        }

        /** A port that is shut down reports no errors. */
        String error() {
            return adminUp ? errorStatus : null;
        }

        double drawn() {
            return adminUp && "connected".equals(linkStatus) && power != null ? Double.parseDouble(power) : 0;
        }
    }

    private static class Switch {
        final String uuid;
        final String hostname;
        final String model;
        final String serial;
        final String macAddr;
        final String ipAddress;
        final String softVer;
        final String upTime;
        final String snmpLoc;
        final double powerTotal;
        final String temperature;
        final String tempState;
        final List<Port> ports = new ArrayList<Port>();
        String locCampus, locBuilding, locFloor, locZone;
        String mapX, mapY, mapZ;
        int locateCount;

        Switch(String uuid, String hostname, String model, String serial, String macAddr,
               String ipAddress, String softVer, String upTime, String snmpLoc, double powerTotal,
               String temperature, String tempState) {
            this.uuid = uuid;
            this.hostname = hostname;
            this.model = model;
            this.serial = serial;
            this.macAddr = macAddr;
            this.ipAddress = ipAddress;
            this.softVer = softVer;
            this.upTime = upTime;
            this.snmpLoc = snmpLoc;
            this.powerTotal = powerTotal;
            this.temperature = temperature;
            this.tempState = tempState;
        }

        Port port(String portId) {
            for (Port p : ports) {
                if (p.portId.equals(portId)) {
                    return p;
                }
            }
            return null;
        }

        double powerUsed() {
            double used = 0;
            for (Port p : ports) {
                used += p.drawn();
            }
            return used;
        }

        /** 0 red (a port in error), 1 amber (a connected port reports errors), 2 green. */
        int status() {
            int status = 2;
            for (Port p : ports) {
                String s = p.status();
                if (isError(s)) {
                    return 0;
                }
                if ("connected".equals(s) && p.error() != null) {
                    status = 1;
                }
            }
            return status;
        }
    }

    private static class HealthCheck {
        final String id;
        final String name;
        String status;
        final String start;
        final String end;
        final String repeat;
        final String targetCampus, targetBuilding, targetFloor, targetZone;
        final List<String> emails;

        HealthCheck(String id, String name, String status, String start, String end, String repeat,
                    String targetCampus, String targetBuilding, String targetFloor,
                    String targetZone, List<String> emails) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.start = start;
            this.end = end;
            this.repeat = repeat;
            this.targetCampus = targetCampus;
            this.targetBuilding = targetBuilding;
            this.targetFloor = targetFloor;
            this.targetZone = targetZone;
            this.emails = emails;
        }
    }

    private static boolean isError(String status) {
        return "err-disabled".equals(status) || "faulty".equals(status)
                || "inactive".equals(status) || "incompatible".equals(status);
    }

    /** @param port the port to listen on, or 0 for an ephemeral one */
    public StandInManagementServer(int port) {
        this.requestedPort = port;

        Area buildingA = new Area("b1", "Building A", false);
        Area floor1 = new Area("f1", "Floor 1", true);
        floor1.children.add(new Area("z1", "East Wing", false));
        floor1.children.add(new Area("z2", "West Wing", false));
        buildingA.children.add(floor1);
        buildingA.children.add(new Area("f2", "Floor 2", false));
        Area buildingB = new Area("b2", "Building B", false);
        buildingB.children.add(new Area("f3", "Ground Floor", false));
        buildings.add(buildingA);
        buildings.add(buildingB);

        // Models end in the number of downlink ports, which the app reads from the model.
        Switch sw1 = new Switch("sw-0001", "lighting-sw-a1", "LS-3000-8P", "SN0001A1",
                "00:11:22:33:44:01", "127.0.0.11", "16.9.1", "12 days, 4 hours, 10 minutes",
                "Building A Floor 1 East", 240.0, "38", "2");
        sw1.ports.add(new Port("GigabitEthernet1/0/1", "connected", null, "LumenCo", "PoE-Light-200",
                "Light", "25.5", "aa:00:00:00:01:01", "127.0.1.1", true));
        sw1.ports.add(new Port("GigabitEthernet1/0/2", "connected", "FCS-Err", "LumenCo", "PoE-Light-200",
                "Light", "25.5", "aa:00:00:00:01:02", "127.0.1.2", true));
        sw1.ports.add(new Port("GigabitEthernet1/0/3", "connected", null, "SenseCo", "Occupancy-Sensor-10",
                "Sensor", "4.0", "aa:00:00:00:01:03", "127.0.1.3", true));
        sw1.ports.add(new Port("GigabitEthernet1/0/4", "err-disabled", "link-flap", "LumenCo",
                "PoE-Light-200", "Light", "25.5", "aa:00:00:00:01:04", null, false));
        sw1.ports.add(new Port("GigabitEthernet1/0/5", "faulty", null, null, null, null, null, null, null, false));
        sw1.ports.add(new Port("GigabitEthernet1/0/6", "notconnect", null, null, null, null, null, null, null, false));
        sw1.ports.add(new Port("GigabitEthernet1/0/7", "connected", null, "PanelCo", "Wall-Switch-3",
                "Switch", "3.5", "aa:00:00:00:01:07", "127.0.1.7", true));
        sw1.ports.get(6).adminUp = false;
        sw1.ports.add(new Port("GigabitEthernet1/0/8", "connected", null, "TalkCo", "IP-Phone-88",
                "Phone", "6.2", "aa:00:00:00:01:08", "127.0.1.8", false));
        sw1.ports.add(new Port("TenGigabitEthernet1/0/1", "connected", null, null, null, null, null, null, null, false));
        sw1.ports.add(new Port("TenGigabitEthernet1/0/2", "notconnect", null, null, null, null, null, null, null, false));
        sw1.locCampus = campusId;
        sw1.locBuilding = "b1";
        sw1.locFloor = "f1";
        sw1.locZone = "z1";
        sw1.mapX = "120";
        sw1.mapY = "80";
        sw1.mapZ = "0";

        Switch sw2 = new Switch("sw-0002", "lighting-sw-a2", "LS-3000-6P", "SN0002A2",
                "00:11:22:33:44:02", "127.0.0.12", "16.9.1", "3 days, 1 hour, 2 minutes",
                "Building A Floor 2", 180.0, "57", "1");
        sw2.ports.add(new Port("GigabitEthernet1/0/1", "connected", null, "WatchCo", "Dome-Camera-4",
                "Camera", "12.9", "aa:00:00:00:02:01", "127.0.2.1", false));
        sw2.ports.add(new Port("GigabitEthernet1/0/2", "connected", null, "LumenCo", "PoE-Light-100",
                "Light", "18.0", "aa:00:00:00:02:02", "127.0.2.2", true));
        sw2.ports.add(new Port("GigabitEthernet1/0/3", "connected", null, "LumenCo", "PoE-Light-100",
                "Light", "18.0", "aa:00:00:00:02:03", "127.0.2.3", true));
        sw2.ports.add(new Port("GigabitEthernet1/0/4", "notconnect", null, null, null, null, null, null, null, false));
        sw2.ports.add(new Port("GigabitEthernet1/0/5", "connected", "Rcv-Err", "LumenCo", "PoE-Light-100",
                "Light", "18.0", "aa:00:00:00:02:05", "127.0.2.5", true));
        sw2.ports.add(new Port("GigabitEthernet1/0/6", "connected", null, "AnyCo", "PD-Blind-Motor",
                "Other", "9.0", "aa:00:00:00:02:06", "127.0.2.6", false));
        sw2.locCampus = campusId;
        sw2.locBuilding = "b1";
        sw2.locFloor = "f2";

        switches.put(sw1.uuid, sw1);
        switches.put(sw2.uuid, sw2);

        List<String> emails = new ArrayList<String>();
        emails.add("facilities@example.com");
        addHealthCheck("Weekly check", "1", "1500000000000", "", "2,4,6", campusId, "b1", null, null,
                emails);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // ------------------------------------------------------------------ getters for tests

    /** False once the port was shut down (power off), true after "no shutdown" (power on). */
    public boolean isPortPoweredOn(String uuid, String portId) {
        synchronized (lock) {
            Port p = port(uuid, portId);
            return p != null && p.adminUp;
        }
    }

    public int getLocateCount(String uuid) {
        synchronized (lock) {
            Switch s = switches.get(uuid);
            return s == null ? 0 : s.locateCount;
        }
    }

    /** {campusId, blgId, flrId, znId} of the switch (entries may be null). */
    public String[] getSwitchLocation(String uuid) {
        synchronized (lock) {
            Switch s = switches.get(uuid);
            return s == null ? null : new String[] {s.locCampus, s.locBuilding, s.locFloor, s.locZone};
        }
    }

    /** {x, y, z} of the switch on its floor map (entries may be null). */
    public String[] getSwitchMapLocation(String uuid) {
        synchronized (lock) {
            Switch s = switches.get(uuid);
            return s == null ? null : new String[] {s.mapX, s.mapY, s.mapZ};
        }
    }

    /** Id of the first health check with this name, or null. */
    public String getHealthCheckId(String name) {
        synchronized (lock) {
            for (HealthCheck hc : healthChecks.values()) {
                if (hc.name != null && hc.name.equals(name)) {
                    return hc.id;
                }
            }
            return null;
        }
    }

    /** "1" enabled, "0" disabled, null when there is no such health check. */
    public String getHealthCheckStatus(String id) {
        synchronized (lock) {
            HealthCheck hc = healthChecks.get(id);
            return hc == null ? null : hc.status;
        }
    }

    /** The e-mail list the health check was posted with. */
    public List<String> getHealthCheckEmails(String id) {
        synchronized (lock) {
            HealthCheck hc = healthChecks.get(id);
            return hc == null ? null : new ArrayList<String>(hc.emails);
        }
    }

    /** The report the server gives for this health check, or null. */
    public String getReportHtml(String id) {
        synchronized (lock) {
            HealthCheck hc = healthChecks.get(id);
            return hc == null ? null : buildReport(hc);
        }
    }

    /** Bytes of the floor map uploaded for the floor, or null. */
    public byte[] getMapBytes(String flrId) {
        synchronized (lock) {
            byte[] map = maps.get(flrId);
            return map == null ? null : map.clone();
        }
    }

    public String getMapName(String flrId) {
        synchronized (lock) {
            return mapNames.get(flrId);
        }
    }

    public int getIssuedTicketCount() {
        synchronized (lock) {
            return tickets.size();
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json";
        byte[] out;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String method = exchange.getRequestMethod();
            byte[] body = readBody(exchange.getRequestBody());
            String query = exchange.getRequestHeaders().getFirst("Request-Query");
            String result;
            synchronized (lock) {
                if (path.equals("/api/v1/ticket")) {
                    expect(method, "POST");
                    result = login(json(body));
                } else {
                    String token = exchange.getRequestHeaders().getFirst("x-auth-token");
                    if (token == null || !tickets.contains(token)) {
                        throw new HttpError(401, "no valid x-auth-token");
                    }
                    result = route(path, method, query, body);
                    if (path.endsWith("/report")) {
                        type = "text/html; charset=utf-8";
                    }
                }
            }
            out = result.getBytes(StandardCharsets.UTF_8);
        } catch (HttpError e) {
            code = e.code;
            out = error(e.getMessage());
        } catch (JSONException | RuntimeException e) {
            code = 400;
            out = error(String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private String route(String path, String method, String query, byte[] body)
            throws HttpError, JSONException {
        if (path.equals("/api/v1/user")) {
            expect(method, "GET");
            return user();
        } else if (path.equals("/api/v1/campus/summary")) {
            expect(method, "GET");
            return summary();
        } else if (path.equals("/api/v1/campus/switches")) {
            expect(method, "GET");
            return switchesJson(optJson(query));
        } else if (path.equals("/api/v1/campus/switches/location")) {
            if (method.equals("POST")) {
                return postLocation(json(body));
            }
            expect(method, "GET");
            return locationsJson(optJson(query));
        } else if (path.equals("/api/v1/campus/interfaces")) {
            expect(method, "GET");
            return interfaces(json(query));
        } else if (path.equals("/api/v1/config")) {
            expect(method, "POST");
            return config(json(body));
        } else if (path.equals("/api/v1/campus/configuration/healthcheck")) {
            if (method.equals("POST")) {
                return postHealthCheck(json(body));
            } else if (method.equals("DELETE")) {
                return deleteHealthChecks(json(body));
            }
            expect(method, "GET");
            return healthChecksJson();
        } else if (path.equals("/api/v1/campus/report")) {
            expect(method, "GET");
            HealthCheck hc = healthChecks.get(json(query).optString("healthcheckId"));
            if (hc == null) {
                throw new HttpError(404, "no such health check");
            }
            return buildReport(hc);
        } else if (path.equals("/api/v1/campus/map")) {
            expect(method, "POST");
            return postMap(json(query), body);
        }
        throw new HttpError(404, "no such path: " + path);
    }

    private static void expect(String method, String wanted) throws HttpError {
        if (!method.equals(wanted)) {
            throw new HttpError(405, method + " not allowed");
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }

    private static JSONObject json(byte[] body) throws HttpError, JSONException {
        return json(new String(body, StandardCharsets.UTF_8));
    }

    private static JSONObject json(String text) throws HttpError, JSONException {
        if (text == null || text.trim().isEmpty()) {
            throw new HttpError(400, "JSON input missing");
        }
        return new JSONObject(text);
    }

    private static JSONObject optJson(String text) throws JSONException {
        return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static byte[] error(String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("response", new JSONObject().put("message", message));
        } catch (JSONException ignore) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ requests

    private String login(JSONObject in) throws HttpError, JSONException {
        if (!USER_NAME.equals(in.optString("username")) || !PASSWORD.equals(in.optString("password"))) {
            throw new HttpError(401, "wrong user name or password");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder ticket = new StringBuilder("ST-");
        for (byte b : bytes) {
            ticket.append(String.format("%02x", b));
        }
        tickets.add(ticket.toString());
        return new JSONObject().put("response",
                new JSONObject().put("serviceTicket", ticket.toString())).toString();
    }

    private String user() throws JSONException {
        JSONObject entry = new JSONObject()
                .put("username", USER_NAME)
                .put("authorization", new JSONArray().put(new JSONObject().put("role", USER_ROLE)));
        return new JSONObject().put("response", new JSONArray().put(entry)).toString();
    }

    private List<Switch> switchesIn(String campus, String building, String floor, String zone) {
        List<Switch> found = new ArrayList<Switch>();
        for (Switch s : switches.values()) {
            if ((campus == null || campus.equals(s.locCampus))
                    && (building == null || building.equals(s.locBuilding))
                    && (floor == null || floor.equals(s.locFloor))
                    && (zone == null || zone.equals(s.locZone))) {
                found.add(s);
            }
        }
        return found;
    }

    private static int status(List<Switch> list) {
        int status = 2;
        for (Switch s : list) {
            status = Math.min(status, s.status());
        }
        return status;
    }

    private String summary() throws JSONException {
        JSONArray blgs = new JSONArray();
        for (Area b : buildings) {
            JSONArray flrs = new JSONArray();
            for (Area f : b.children) {
                List<Switch> onFloor = switchesIn(campusId, b.id, f.id, null);
                JSONObject flr = new JSONObject()
                        .put("flrId", f.id)
                        .put("flrName", f.name)
                        .put("status", status(onFloor))
                        .put("switches", String.valueOf(onFloor.size()))
                        .put("mapavailable", maps.containsKey(f.id) ? 1 : 0);
                if (f.hasZones) {
                    JSONArray zones = new JSONArray();
                    for (Area z : f.children) {
                        List<Switch> inZone = switchesIn(campusId, b.id, f.id, z.id);
                        zones.put(new JSONObject()
                                .put("znId", z.id)
                                .put("znName", z.name)
                                .put("status", status(inZone))
                                .put("switches", String.valueOf(inZone.size())));
                    }
                    flr.put("zones", zones);
                }
                flrs.put(flr);
            }
            List<Switch> inBuilding = switchesIn(campusId, b.id, null, null);
            blgs.put(new JSONObject()
                    .put("blgId", b.id)
                    .put("blgName", b.name)
                    .put("status", status(inBuilding))
                    .put("switches", String.valueOf(inBuilding.size()))
                    .put("flrs", flrs));
        }
        List<Switch> inCampus = switchesIn(campusId, null, null, null);
        JSONObject campus = new JSONObject()
                .put("campusId", campusId)
                .put("campusName", campusName)
                .put("campusAddr", campusAddr)
                .put("status", status(inCampus))
                .put("switches", String.valueOf(inCampus.size()))
                .put("data", blgs);
        return new JSONObject().put("campus", new JSONArray().put(campus)).toString();
    }

    private List<Switch> filter(JSONObject in) {
        return switchesIn(in.optString("campusId", null), in.optString("blgId", null),
                in.optString("flrId", null), in.optString("znId", null));
    }

    private static String format(double watts) {
        return String.format(Locale.US, "%.1f", watts);
    }

    private String switchesJson(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        for (Switch s : filter(in)) {
            double used = s.powerUsed();
            list.put(new JSONObject()
                    .put("uuid", s.uuid)
                    .put("hostname", s.hostname)
                    .put("model", s.model)
                    .put("serial", s.serial)
                    .put("macAddr", s.macAddr)
                    .put("ipAddress", s.ipAddress)
                    .put("softVer", s.softVer)
                    .put("imgVer", s.softVer)
                    .put("upTime", s.upTime)
                    .put("snmpLoc", s.snmpLoc)
                    .put("powerTotal", format(s.powerTotal))
                    .put("powerUsed", format(used))
                    .put("powerRem", format(s.powerTotal - used))
                    .put("temperature", s.temperature)
                    .put("tempState", s.tempState)
                    .put("status", String.valueOf(s.status())));
        }
        return new JSONObject().put("switches", list).toString();
    }

    private String locationsJson(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        for (Switch s : filter(in)) {
            list.put(new JSONObject()
                    .put("uuid", s.uuid)
                    .put("location", new JSONObject()
                            .putOpt("campusId", s.locCampus)
                            .putOpt("blgId", s.locBuilding)
                            .putOpt("flrId", s.locFloor)
                            .putOpt("znId", s.locZone))
                    .put("map-location", new JSONObject()
                            .putOpt("x", s.mapX)
                            .putOpt("y", s.mapY)
                            .putOpt("z", s.mapZ)));
        }
        return new JSONObject().put("switches", list).toString();
    }

    private String postLocation(JSONObject in) throws HttpError, JSONException {
        JSONArray list = in.getJSONArray("switches");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Switch s = switches.get(item.optString("uuid"));
            if (s == null) {
                throw new HttpError(404, "no such switch: " + item.optString("uuid"));
            }
            // A switch sent without location is taken off the floor.
            JSONObject loc = item.optJSONObject("location");
            s.locCampus = loc == null ? null : loc.optString("campusId", null);
            s.locBuilding = loc == null ? null : loc.optString("blgId", null);
            s.locFloor = loc == null ? null : loc.optString("flrId", null);
            s.locZone = loc == null ? null : loc.optString("znId", null);
            JSONObject map = item.optJSONObject("map-location");
            s.mapX = map == null ? null : map.optString("x", null);
            s.mapY = map == null ? null : map.optString("y", null);
            s.mapZ = map == null ? null : map.optString("z", null);
        }
        return new JSONObject().put("response", new JSONObject().put("updated", list.length())).toString();
    }

    private String interfaces(JSONObject in) throws HttpError, JSONException {
        Switch s = switches.get(in.optString("uuid"));
        if (s == null) {
            throw new HttpError(404, "no such switch: " + in.optString("uuid"));
        }
        JSONArray list = new JSONArray();
        for (Port p : s.ports) {
            list.put(new JSONObject()
                    .put("uuid", s.uuid)
                    .put("portId", p.portId)
                    .put("status", p.status())
                    .putOpt("portErrorStatus", p.error())
                    .putOpt("vendor", p.vendor)
                    .putOpt("model", p.model)
                    .putOpt("deviceType", p.deviceType)
                    .putOpt("powerInfo", p.power)
                    .putOpt("macAddr", p.macAddr)
                    .putOpt("ipAddress", p.ipAddress)
                    .putOpt("lldpLocation", p.model == null ? null : s.snmpLoc)
                    .put("coapInfo", p.coap ? "enabled" : "disabled"));
        }
        return new JSONObject().put("interfaces", list).toString();
    }

    /** Switch commands: locate, and port power through shutdown / no shutdown. */
    private String config(JSONObject in) throws HttpError, JSONException {
        Switch s = switches.get(in.optString("uuid"));
        if (s == null) {
            throw new HttpError(404, "no such switch: " + in.optString("uuid"));
        }
        String url = in.optString("location_url");
        if (url.equals(LOCATE_URL)) {
            s.locateCount++;
            return new JSONObject().put("response", new JSONObject()
                    .put("uuid", s.uuid).put("locate", s.locateCount)).toString();
        }
        boolean on = url.endsWith(NO_SHUTDOWN);
        if (!url.startsWith(INTERFACE_URL) || !(on || url.endsWith(SHUTDOWN))) {
            throw new HttpError(400, "unknown command: " + url);
        }
        String portId = url.substring(INTERFACE_URL.length(),
                url.length() - (on ? NO_SHUTDOWN : SHUTDOWN).length());
        Port p = s.port(portId);
        if (p == null) {
            throw new HttpError(404, "no such port: " + portId);
        }
        p.adminUp = on;
        return new JSONObject().put("response", new JSONObject()
                .put("uuid", s.uuid).put("portId", p.portId).put("status", p.status())).toString();
    }

    private HealthCheck addHealthCheck(String name, String status, String start, String end,
                                       String repeat, String campus, String building, String floor,
                                       String zone, List<String> emails) {
        String id = "hc-" + nextHealthCheckId++;
        HealthCheck hc = new HealthCheck(id, name, status, start, end, repeat, campus, building,
                floor, zone, emails);
        healthChecks.put(id, hc);
        return hc;
    }

    /** Adds a health check, or (with a healthcheckId) switches one on or off. */
    private String postHealthCheck(JSONObject in) throws HttpError, JSONException {
        if (in.has("healthcheckId")) {
            HealthCheck hc = healthChecks.get(in.getString("healthcheckId"));
            if (hc == null) {
                throw new HttpError(404, "no such health check");
            }
            hc.status = in.getString("status");
            return new JSONObject().put("response", new JSONObject()
                    .put("healthcheckId", hc.id).put("status", hc.status)).toString();
        }
        if (healthChecks.size() >= MAX_HEALTH_CHECKS) {
            throw new HttpError(400, "at most " + MAX_HEALTH_CHECKS + " health checks");
        }
        List<String> emails = new ArrayList<String>();
        JSONArray list = in.optJSONArray("emails");
        for (int i = 0; list != null && i < list.length(); i++) {
            emails.add(list.getJSONObject(i).getString("email"));
        }
        JSONObject target = in.optJSONObject("target");
        if (target == null) {
            target = new JSONObject();
        }
        HealthCheck hc = addHealthCheck(in.getString("healthcheckName"), in.optString("status", "1"),
                in.optString("start", null), in.optString("end", null), in.optString("repeat", null),
                target.optString("campusId", null), target.optString("blgId", null),
                target.optString("flrId", null), target.optString("znId", null), emails);
        return new JSONObject().put("response", new JSONObject().put("healthcheckId", hc.id)).toString();
    }

    private String deleteHealthChecks(JSONObject in) throws HttpError, JSONException {
        JSONArray list = in.getJSONArray("healthchecks");
        int removed = 0;
        for (int i = 0; i < list.length(); i++) {
            if (healthChecks.remove(list.getJSONObject(i).getString("healthcheckId")) != null) {
                removed++;
            }
        }
        return new JSONObject().put("response", new JSONObject().put("deleted", removed)).toString();
    }

    private String healthChecksJson() throws JSONException {
        JSONArray list = new JSONArray();
        for (HealthCheck hc : healthChecks.values()) {
            JSONArray emails = new JSONArray();
            for (String email : hc.emails) {
                emails.put(new JSONObject().put("email", email));
            }
            list.put(new JSONObject()
                    .put("healthcheckId", hc.id)
                    .putOpt("healthcheckName", hc.name)
                    .put("status", hc.status)
                    .putOpt("start", hc.start)
                    .putOpt("end", hc.end)
                    .putOpt("repeat", hc.repeat)
                    .put("target", new JSONObject()
                            .putOpt("campusId", hc.targetCampus)
                            .putOpt("blgId", hc.targetBuilding)
                            .putOpt("flrId", hc.targetFloor)
                            .putOpt("znId", hc.targetZone))
                    .put("emails", emails));
        }
        return new JSONObject().put("maxcount", MAX_HEALTH_CHECKS).put("healthchecks", list).toString();
    }

    private String postMap(JSONObject query, byte[] body) throws HttpError, JSONException {
        JSONObject loc = query.optJSONObject("location");
        String flrId = loc == null ? null : loc.optString("flrId", null);
        if (findArea(loc == null ? null : loc.optString("blgId", null), flrId) == null) {
            throw new HttpError(404, "no such floor: " + flrId);
        }
        if (body.length == 0) {
            throw new HttpError(400, "map body missing");
        }
        maps.put(flrId, body);
        mapNames.put(flrId, query.optString("name", null));
        return new JSONObject().put("response", new JSONObject()
                .put("flrId", flrId).put("size", body.length)).toString();
    }

    private Area findArea(String blgId, String flrId) {
        for (Area b : buildings) {
            if (b.id.equals(blgId)) {
                for (Area f : b.children) {
                    if (f.id.equals(flrId)) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    private Port port(String uuid, String portId) {
        Switch s = switches.get(uuid);
        return s == null ? null : s.port(portId);
    }

    // ------------------------------------------------------------------ report

    private String areaName(HealthCheck hc) {
        StringBuilder name = new StringBuilder(campusName);
        for (Area b : buildings) {
            if (b.id.equals(hc.targetBuilding)) {
                name.append(" / ").append(b.name);
                for (Area f : b.children) {
                    if (f.id.equals(hc.targetFloor)) {
                        name.append(" / ").append(f.name);
                        for (Area z : f.children) {
                            if (z.id.equals(hc.targetZone)) {
                                name.append(" / ").append(z.name);
                            }
                        }
                    }
                }
            }
        }
        return name.toString();
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The report of a health check: the switches of its area and their ports, as they are now. */
    private String buildReport(HealthCheck hc) {
        List<Switch> list = switchesIn(hc.targetCampus, hc.targetBuilding, hc.targetFloor, hc.targetZone);
        int connected = 0, warnings = 0, errors = 0, down = 0;
        StringBuilder rows = new StringBuilder();
        for (Switch s : list) {
            rows.append("<h3>").append(esc(s.hostname)).append(" (").append(esc(s.model)).append(", ")
                    .append(esc(s.ipAddress)).append(")</h3>\n");
            rows.append("<p>Power used ").append(format(s.powerUsed())).append(" W of ")
                    .append(format(s.powerTotal)).append(" W, temperature ").append(esc(s.temperature))
                    .append(" C</p>\n");
            rows.append("<table border=\"1\"><tr><th>Port</th><th>Status</th><th>Device</th><th>Error</th></tr>\n");
            for (Port p : s.ports) {
                String status = p.status();
                if (isError(status)) {
                    errors++;
                } else if ("connected".equals(status) && p.error() != null) {
                    warnings++;
                } else if ("connected".equals(status)) {
                    connected++;
                } else {
                    down++;
                }
                rows.append("<tr><td>").append(esc(p.portId)).append("</td><td>").append(esc(status))
                        .append("</td><td>").append(esc(p.model)).append("</td><td>")
                        .append(esc(p.error())).append("</td></tr>\n");
            }
            rows.append("</table>\n");
        }
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta charset=\"utf-8\"><title>").append(esc(hc.name))
                .append("</title></head><body>\n");
        html.append("<h1>Health check: ").append(esc(hc.name)).append("</h1>\n");
        html.append("<p>Area: ").append(esc(areaName(hc))).append("</p>\n");
        html.append("<p>Status: ").append("1".equals(hc.status) ? "enabled" : "disabled")
                .append(", start ").append(esc(hc.start)).append(", end ").append(esc(hc.end))
                .append(", repeat ").append(esc(hc.repeat)).append("</p>\n");
        html.append("<p>Switches: ").append(list.size()).append(", connected: ").append(connected)
                .append(", warnings: ").append(warnings).append(", errors: ").append(errors)
                .append(", not connected or disabled: ").append(down).append("</p>\n");
        html.append(rows);
        html.append("</body></html>\n");
        return html.toString();
    }
}
