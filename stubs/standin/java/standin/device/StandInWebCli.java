// Stand-in for the switch's web CLI, its HTTPS server on port 443 (and plain HTTP on 80, which the
// app uses only to regenerate the switch's key): the app (manager/wireless/HttpClientImpl) sends
// GET or POST /level/15/exec/-/WORDS[/CR], /level/15/configure/-/WORDS and
// /level/15/interface/PORT/-/WORDS with HTTP Basic authentication and reads the command output
// between "<PRE><HR>" and "</DL>" of the page that comes back, the csrf_token of its form,
// "command completed" and the HREF links of a sub-mode's keywords. Commands run on the
// StandInSwitch that StandInSwitchHost currently serves.
package standin.device;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class StandInWebCli {

    /** One token for the life of the test JVM's class loader, as the app keeps the last one seen. */
    private static final String CSRF_TOKEN = newToken();
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    private final StandInSwitchHost host;
    private final List<ServerSocket> sockets = new ArrayList<>();
    private ExecutorService workers;

    StandInWebCli(StandInSwitchHost host) {
        this.host = host;
    }

    void start() throws IOException {
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-web-cli");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ServerSocket https = tls().getServerSocketFactory().createServerSocket();
        listen(https, new InetSocketAddress(loopback, 443));
        listen(new ServerSocket(), new InetSocketAddress(loopback, 80));
    }

    void close() {
        for (ServerSocket s : sockets) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
        sockets.clear();
        if (workers != null) {
            workers.shutdownNow();
        }
    }

    private void listen(final ServerSocket server, InetSocketAddress address) throws IOException {
        server.setReuseAddress(true);
        server.bind(address, 50);
        sockets.add(server);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    workers.execute(() -> serve(socket));
                } catch (Exception e) {
                    // closed, or the pool is shut down
                }
            }
        }, "standin-web-cli-accept-" + address.getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ------------------------------------------------------------------ one request

    private void serve(Socket socket) {
        try (Socket s = socket) {
            // Without an RSA key pair the switch has no certificate: the TLS handshake fails.
            if (s instanceof javax.net.ssl.SSLSocket && host.getSwitch().getRsaKeys().isEmpty()) {
                return;
            }
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            int first = requestLine.indexOf(' ');
            int last = requestLine.lastIndexOf(' ');
            if (first < 0 || last <= first) {
                respond(s.getOutputStream(), 400, "Bad Request", "", null);
                return;
            }
            String method = requestLine.substring(0, first);
            String target = requestLine.substring(first + 1, last);
            byte[] body = new byte[0];
            String length = headers.get("content-length");
            if (length != null) {
                body = readBytes(in, Integer.parseInt(length));
            }
            handle(method, target, headers.get("authorization"), body, s.getOutputStream());
        } catch (Exception e) {
            // the client went away
        }
    }

    private void handle(String method, String target, String authorization, byte[] body, OutputStream out)
            throws IOException {
        StandInSwitch sw = host.getSwitch();
        String[] credentials = basicCredentials(authorization);
        if (sw == null || credentials == null || !sw.login(credentials[0], credentials[1])) {
            respond(out, 401, "Unauthorized", "", "WWW-Authenticate: Basic realm=\"level_15_access\"\r\n");
            return;
        }
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        List<String> words = pathWords(path);
        if (words.size() < 3 || !words.get(0).equals("level") || !words.get(1).equals("15")) {
            respond(out, 404, "Not Found", "", null);
            return;
        }
        if ("POST".equals(method)) {
            String token = formValue(new String(body, StandardCharsets.ISO_8859_1), "csrf_token");
            if (!CSRF_TOKEN.equals(token)) {
                respond(out, 404, "Not Found", "", null);
                return;
            }
        }
        String mode = words.get(2);
        String base;
        String port = null;
        int commandStart;
        if ((mode.equals("exec") || mode.equals("configure")) && words.size() >= 4 && words.get(3).equals("-")) {
            base = "/level/15/" + mode + "/-";
            commandStart = 4;
        } else if (mode.equals("interface") && words.size() >= 5 && words.get(4).equals("-")) {
            port = words.get(3);
            base = "/level/15/interface/" + port.replace("/", "\\/") + "/-";
            commandStart = 5;
        } else {
            respond(out, 404, "Not Found", "", null);
            return;
        }
        List<String> command = new ArrayList<>(words.subList(commandStart, words.size()));
        // A trailing CR word only ends the command and is dropped, so exec/-/show/version/CR and
        // exec/-/show/version run the same line.
        if (!command.isEmpty() && command.get(command.size() - 1).equals("CR")) {
            command.remove(command.size() - 1);
        }
        String line = String.join(" ", command);

        String output;
        boolean rejected;
        List<String> keywords = new ArrayList<>();
        String hostname;
        synchronized (sw) {
            if (mode.equals("exec")) {
                output = sw.exec(line);
            } else if (port == null) {
                output = sw.configurePath(line);
            } else {
                output = sw.configureInterface(port, line);
            }
            rejected = sw.lastCommandRejected();
            if (port == null && mode.equals("configure") && !rejected) {
                keywords = sw.subCommands(line);
            }
            hostname = sw.getHostname();
        }
        respond(out, 200, "OK", page(hostname, base, path, line, output, rejected, keywords, command), null);
    }

    /** The command page: form with the csrf token, the output, and links for a sub-mode's keywords. */
    private static String page(String hostname, String base, String path, String line, String output,
                               boolean rejected, List<String> keywords, List<String> command) {
        StringBuilder b = new StringBuilder();
        b.append("<HTML><HEAD><TITLE>").append(hostname).append(" Home Page</TITLE></HEAD>\n");
        b.append("<BODY><H1>").append(hostname).append("</H1>\n");
        b.append("<FORM METHOD=POST ACTION=\"").append(base).append("\">\n");
        b.append("<INPUT TYPE=hidden NAME=\"csrf_token\" VALUE=\"").append(CSRF_TOKEN).append("\">\n");
        b.append("<INPUT TYPE=hidden NAME=\"command_url\" VALUE=\"").append(base).append("\">\n");
        b.append("</FORM>\n");
        b.append("<DL><DT>Command base-URL was: ").append(base).append("\n");
        b.append("<DT>Complete URL was: ").append(escape(path)).append("\n");
        b.append("<DT>Command was: ").append(escape(line)).append("\n");
        b.append("<DD><PRE><HR>").append(escape(output)).append("</DL>\n");
        if (!rejected) {
            b.append("<P>command completed.</P>\n");
        }
        if (!keywords.isEmpty()) {
            StringBuilder href = new StringBuilder(base);
            for (String word : command) {
                href.append('/').append(urlWord(word));
            }
            b.append("<DL>\n");
            for (String keyword : keywords) {
                b.append("<DT><A HREF=").append(href).append('/').append(urlWord(keyword)).append('>')
                        .append(keyword).append("</A>\n");
            }
            b.append("</DL>\n");
        }
        b.append("</BODY></HTML>\n");
        return b.toString();
    }

    /** Page text: only the double quote is written as an entity (the app turns &#34; back). */
    private static String escape(String text) {
        return text.replace("\"", "&#34;");
    }

    /** One word as a path segment: a slash inside it is escaped as %5c/, unsafe characters as %XX. */
    private static String urlWord(String word) {
        StringBuilder b = new StringBuilder();
        for (byte x : word.getBytes(StandardCharsets.UTF_8)) {
            int c = x & 0xff;
            if (c == '/') {
                b.append("%5c/");
            } else if (c <= ' ' || c >= 0x7f || "<>\"%#?|\\".indexOf(c) >= 0) {
                b.append(String.format("%%%02X", c));
            } else {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    /**
     * Words of a web CLI path: "/" separates words; a backslash (sent as %5c) stands for a slash
     * inside a word ("Gi1%5c/0%5c/1" is Gi1/0/1, "%5c/safe" is /safe, "flash:%5cx" is flash:/x);
     * %XX escapes are decoded afterwards, "+" stays as it is.
     */
    static List<String> pathWords(String rawPath) {
        String p = rawPath.replace("%5c", "\\").replace("%5C", "\\");
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (c == '\\') {
                word.append('/');
                if (i + 1 < p.length() && p.charAt(i + 1) == '/') {
                    i++;
                }
            } else if (c == '/') {
                if (word.length() > 0) {
                    words.add(percentDecode(word.toString()));
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            words.add(percentDecode(word.toString()));
        }
        return words;
    }

    /** %XX escapes of a request-line text (read as ISO-8859-1) decoded as UTF-8. */
    private static String percentDecode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c & 0xff);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** {user, password} of a Basic Authorization header, or null. */
    private static String[] basicCredentials(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon < 0 ? null : new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void respond(OutputStream out, int code, String reason, String page, String extraHeaders)
            throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: text/html\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + (extraHeaders == null ? "" : extraHeaders)
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            int n = in.read(data, done, length - done);
            if (n < 0) {
                break;
            }
            done += n;
        }
        return data;
    }

    private static String newToken() {
        byte[] random = new byte[12];
        new SecureRandom().nextBytes(random);
        StringBuilder b = new StringBuilder();
        for (byte x : random) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ the switch's key

    /** TLS with a self-signed key made once per JVM by the JDK's keytool (the switch's own key). */
    private static SSLContext tls() throws IOException {
        try {
            File store = keyStore();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, KEY_PASSWORD);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("switch key: " + e, e);
        }
    }

    private static synchronized File keyStore() throws IOException, InterruptedException {
        String known = System.getProperty("standin.device.keystore");
        if (known != null && new File(known).isFile()) {
            return new File(known);
        }
        File dir = new File(System.getProperty("java.io.tmpdir"));
        File store = File.createTempFile("standin-switch-key", ".p12", dir);
        store.delete();
        store.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "switch", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(KEY_PASSWORD),
                "-keypass", new String(KEY_PASSWORD), "-noprompt")
                .redirectErrorStream(true).start();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            log.write(buffer, 0, n);
        }
        if (p.waitFor() != 0 || !store.isFile()) {
            throw new IOException("keytool failed: " + log);
        }
        System.setProperty("standin.device.keystore", store.getPath());
        return store;
    }
}
