/*
 * Stand-in for the call-control server's AXL service (test use only, not part of the product).
 * The launcher: TLS on 127.0.0.1:8443 path /axl/ for the call-control side, and the router side
 * (CmeServer) on 127.0.0.1:80. All settings of the AXL stand-in are read here.
 */
package axl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the AXL stand-in: the call-control side served here over HTTPS, the router side by
 * {@link CmeServer}. One thread per connection; requests are answered in order on each connection.
 */
public class AxlServer {
    /** Port and path are fixed in the client. */
    static final int CCM_PORT = 8443;
    static final String CCM_PATH = "/axl/";
    static final int CME_PORT = 80;

    private final Map<String, String> users;
    private final CcmService service;
    private final CmeServer cme;
    private ServerSocket server;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    private AxlServer(Map<String, String> users, CcmService service) {
        this.users = users;
        this.service = service;
        this.cme = new CmeServer(users);
    }

    /**
     * Reads the settings (system properties), builds the database and starts both listeners.
     */
    public static AxlServer start() throws Exception {
        Map<String, String> users = new LinkedHashMap<>();
        for (String pair : System.getProperty("stubs.axl.users", "axladmin:axlpass").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                users.put(pair.substring(0, colon).trim(), pair.substring(colon + 1));
            }
        }
        String version = System.getProperty("stubs.axl.version", "8.5.1.10000-26");
        String keyStore = System.getProperty("stubs.axl.keystore", "stubs/axl/keystore.p12");
        char[] keyPass = System.getProperty("stubs.axl.keystorePassword", "changeit").toCharArray();
        String tables = System.getProperty("stubs.axl.tables");

        Reader script;
        if (tables != null) {
            script = Files.newBufferedReader(Paths.get(tables), StandardCharsets.UTF_8);
        } else {
            InputStream in = AxlServer.class.getResourceAsStream("/axl/tables.sql");
            if (in == null) {
                throw new IOException("classpath resource axl/tables.sql not found");
            }
            script = new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        CcmService service;
        try (Reader r = script) {
            service = new CcmService(new CcmStore(r), version);
        }

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, keyPass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, keyPass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        AxlServer axl = new AxlServer(users, service);
        axl.server = ssl.getServerSocketFactory().createServerSocket(CCM_PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(axl::accept, "axl-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        try {
            axl.cme.start(CME_PORT);
        } catch (IOException e) {
            axl.stop();
            throw e;
        }
        System.err.println("AXL stand-in: https://127.0.0.1:" + CCM_PORT + CCM_PATH + " and router side on port " + CME_PORT
                           + ", users " + users.keySet() + ", version " + version);
        return axl;
    }

    /**
     * Closes the listeners and every open connection.
     */
    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        cme.stop();
        service.close();
    }

    public static void main(String[] args) throws Exception {
        AxlServer axl = start();
        Runtime.getRuntime().addShutdownHook(new Thread(axl::stop));
        Thread.currentThread().join();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                open.add(s);
                Thread t = new Thread(() -> serve(s), "axl-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // the listener was closed, or one handshake failed; the loop condition decides
            }
        }
    }

    /**
     * Reads requests from one connection until the client closes it, or until a response that
     * ends it (HTTP/1.0 without keep-alive, or "Connection: close").
     */
    private void serve(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            for (;;) {
                String request = readLine(in);
                if (request == null) {
                    return;
                }
                if (request.isBlank()) {
                    continue;
                }
                String[] parts = request.trim().split("\\s+");
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
                String length = headers.get("Content-Length");
                byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
                String version = parts.length > 2 ? parts[2] : "HTTP/1.0";
                String connection = headers.getOrDefault("Connection", "");
                boolean keep = version.equals("HTTP/1.1") ? !connection.equalsIgnoreCase("close")
                                                          : connection.equalsIgnoreCase("keep-alive");
                String method = parts[0];
                String path = parts.length > 1 ? parts[1] : "";

                String status;
                byte[] answer = new byte[0];
                if (method.equals("HEAD")) {
                    status = "200 OK";
                } else if (!method.equals("POST") || !path.startsWith(CCM_PATH)) {
                    status = "404 Not Found";
                } else if (!loggedIn(headers.get("Authorization"))) {
                    // A missing or wrong login gets 403 here, while the real AXL service answers
                    // it with 401 Unauthorized.
                    status = "403 Forbidden";
                } else {
                    CcmService.Answer a = service.handle(body);
                    status = a.fault() ? "500 Internal Server Error" : "200 OK";
                    answer = a.xml().getBytes(StandardCharsets.UTF_8);
                }
                StringBuilder head = new StringBuilder(version.equals("HTTP/1.1") ? "HTTP/1.1 " : "HTTP/1.0 ").append(status).append("\r\n");
                if (answer.length > 0) {
                    head.append("Content-Type: text/xml; charset=utf-8\r\n");
                }
                head.append("Content-Length: ").append(answer.length).append("\r\n");
                head.append(keep ? (version.equals("HTTP/1.1") ? "" : "Connection: keep-alive\r\n") : "Connection: close\r\n");
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                if (!method.equals("HEAD")) {
                    out.write(answer);
                }
                out.flush();
                if (!keep) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // a broken connection or request ends this connection only
        } finally {
            open.remove(s);
        }
    }

    /**
     * True when the Basic credentials name a user of the settings with its password.
     */
    private boolean loggedIn(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            String pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon > 0 && pair.substring(colon + 1).equals(users.get(pair.substring(0, colon)));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * One header line as Latin-1 without its line end; null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}
