/*
 * Stand-in for the router's AXL (IOS XML) service, used only to run the project's CME client
 * (002_axl, package com.cisco.config.axl.cme) against this machine. Not part of the product.
 */
package axl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the router's AXL (IOS XML) service: plain HTTP/1.0 on 127.0.0.1, path
 * {@code /ios_xml_app/cme}, one request per connection. {@code ISexecCLI} runs the CLI commands
 * that the client sends against an in-memory configuration (voice register global, session
 * servers, pools, DNs, presence, ephone-dns and ephones); the {@code ISget...} requests answer
 * from that configuration, with an empty {@code <response>} when nothing matches.
 */
public class CmeServer {

    private static final String PATH = "/ios_xml_app/cme";
    private static final String ADDRESS = "127.0.0.1";

    private final Map<String, String> users;
    private ServerSocket server;
    private ExecutorService workers;

    // configuration of the router, guarded by "this"
    private final String version = "1.0";
    private String vrgMode = "cme", vrgAuth = "none", vrgAddress = ADDRESS;
    private int maxDN = 100, maxPool = 50;
    private final int vrgPort = 5060, maxRedirect = 5;
    private boolean presenceEnable, presenceWatch, presenceSub;
    private int presenceMaxSub = 100;
    private final TreeMap<Integer, SessionServer> sessionServers = new TreeMap<>();
    private final TreeMap<Integer, Pool> pools = new TreeMap<>();
    private final TreeMap<Integer, Dn> dns = new TreeMap<>();
    private final TreeMap<Integer, Dn> ephoneDns = new TreeMap<>();
    private final TreeMap<Integer, TreeMap<Integer, Integer>> ephones = new TreeMap<>();

    /** voice register session-server N */
    private static final class SessionServer {
        String registerId = "";
        int keepalive = 60;
    }

    /** voice register pool N; lines: number K -> voice register dn tag */
    private static final class Pool {
        int sessionServer, maxReg = 1;
        String dtmfRelay = "", codec = "";
        final TreeMap<Integer, Integer> lines = new TreeMap<>();
    }

    /** voice register dn N, or ephone-dn N */
    private static final class Dn {
        String number = "";
        int sessionServer;
        boolean allowWatch, referDialPeer;
    }

    /**
     * @param users the accepted Basic logins, user name to password
     */
    public CmeServer(Map<String, String> users) {
        this.users = new HashMap<>(users);
    }

    /**
     * Binds 127.0.0.1:port and serves in background threads until {@link #stop()}.
     */
    public void start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(ADDRESS, port));
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cme-stand-in");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    workers.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "cme-stand-in-accept");
        acceptor.start();
    }

    /**
     * Closes the listening socket and stops the worker threads.
     */
    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // nothing left to do
        }
        if (workers != null) {
            workers.shutdownNow();
        }
    }

    /**
     * Runs the stand-in alone: port 80, users from {@code stubs.axl.users}
     * ({@code user:password,...}, default {@code axladmin:axlpass}).
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> users = new HashMap<>();
        for (String entry : System.getProperty("stubs.axl.users", "axladmin:axlpass").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                users.put(entry.substring(0, colon).trim(), entry.substring(colon + 1));
            }
        }
        new CmeServer(users).start(80);
        System.err.println("CME stand-in on http://" + ADDRESS + ":80" + PATH);
    }

    // ------------------------------------------------------------------ HTTP

    /** Reads one request, answers it and closes the connection (HTTP/1.0). */
    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            line.substring(colon + 1).trim());
                }
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = in.readNBytes(length);
            OutputStream out = socket.getOutputStream();
            if (requestLine.length < 2 || !PATH.equals(requestLine[1])) {
                respond(out, "404 Not Found", "");
            } else if (!"POST".equals(requestLine[0])) {
                respond(out, "405 Method Not Allowed", "");
            } else if (!loggedIn(headers.get("authorization"))) {
                // A missing or wrong login gets 403 with no challenge header in this stub, while
                // an HTTP server using Basic authentication answers 401 with a WWW-Authenticate
                // header.
                respond(out, "403 Forbidden", "");
            } else {
                String answer = answer(body);
                respond(out, answer == null ? "400 Bad Request" : "200 OK", answer == null ? "" : answer);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP; nothing to answer
        }
    }

    /** A header or request line, read as Latin-1 up to LF; the CR is dropped. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private boolean loggedIn(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        String pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon > 0 && pair.substring(colon + 1).equals(users.get(pair.substring(0, colon)));
    }

    private static void respond(OutputStream out, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.0 " + status + "\r\nContent-Type: text/xml; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    // ------------------------------------------------------------------ requests

    /**
     * Answers the body of one request: the method is the first element inside {@code <request>}.
     * The client's envelope uses the undeclared prefix {@code xsi:}, so it is parsed without
     * namespaces. Returns null when the body is not such a request.
     */
    private synchronized String answer(byte[] body) {
        Element method;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body));
            NodeList requests = doc.getElementsByTagName("request");
            method = requests.getLength() == 0 ? null : firstChild((Element) requests.item(0));
        } catch (Exception e) {
            return null;
        }
        if (method == null) {
            return null;
        }
        String name = method.getTagName();
        Element key = firstChild(method);
        String keyName = key == null ? "" : key.getTagName();
        String keyValue = key == null ? "" : key.getTextContent().trim();
        StringBuilder sb = new StringBuilder();
        switch (name) {
        case "ISexecCLI":
            NodeList clis = method.getElementsByTagName("CLI");
            List<String> commands = new ArrayList<>();
            for (int i = 0; i < clis.getLength(); i++) {
                commands.add(clis.item(i).getTextContent());
            }
            String failed = execute(commands);
            if (failed == null) {
                sb.append("<ISexecCLIResponse>0</ISexecCLIResponse>");
            } else {
                sb.append("<ISexecCLIResponse>1</ISexecCLIResponse><ISexecCLIError>")
                        .append(esc("% Invalid input detected: '" + failed + "'")).append("</ISexecCLIError>");
            }
            break;
        case "ISgetGlobal":
            sb.append("<ISGlobal>").append(el("ISVersion", version)).append(el("ISAddress", ADDRESS))
                    .append("</ISGlobal>");
            break;
        case "ISgetVoiceRegGlobal":
            sb.append("<ISVoiceRegGlobal>").append(el("ISAddress", vrgAddress)).append(el("ISMode", vrgMode))
                    .append(el("ISVersion", version)).append(el("ISAuthMode", vrgAuth))
                    .append(el("ISPortNumber", vrgPort)).append(el("ISMaxPool", maxPool))
                    .append(el("ISMaxDN", maxDN)).append(el("ISMaxRedirect", maxRedirect))
                    .append("</ISVoiceRegGlobal>");
            break;
        case "ISgetPresenceGlobal":
            sb.append("<ISPresenceGlobal>").append(el("ISPresenceEnable", presenceEnable))
                    .append(el("ISMode", "cme")).append(el("ISAllowWatch", presenceWatch))
                    .append(el("ISAllowSub", presenceSub)).append(el("ISMaxSubAllow", presenceMaxSub))
                    .append(el("ISSipUaPresenceStatus", false)).append("</ISPresenceGlobal>");
            break;
        case "ISgetSessionServer":
            if ("ISSessionServerName".equals(keyName) && "available".equals(keyValue)) {
                int tag = freeTag(sessionServers, Integer.MAX_VALUE);
                sb.append("<ISSessionServer>").append(el("ISSessionServerID", tag)).append("</ISSessionServer>");
            } else if ("ISSessionServerID".equals(keyName) && sessionServers.containsKey(tag(keyValue))) {
                SessionServer ss = sessionServers.get(tag(keyValue));
                sb.append("<ISSessionServer>").append(el("ISSessionServerID", tag(keyValue)))
                        .append(el("ISSessionRegisterID", ss.registerId))
                        .append(el("ISSessionKeepAlives", ss.keepalive)).append("</ISSessionServer>");
            }
            break;
        case "ISgetDevice":
            if ("ISPoolName".equals(keyName) && "available".equals(keyValue)) {
                int tag = freeTag(pools, maxPool);
                if (tag > 0) {
                    sb.append("<ISDevice>").append(el("ISPoolID", tag)).append("</ISDevice>");
                }
            } else if ("ISPoolID".equals(keyName) && pools.containsKey(tag(keyValue))) {
                Pool p = pools.get(tag(keyValue));
                sb.append("<ISDevice>").append(el("ISPoolID", tag(keyValue)))
                        .append(el("IPDevSessionServer", p.sessionServer)).append(el("ISPoolDtmfRelay", p.dtmfRelay))
                        .append(el("ISDevCodec", p.codec)).append(el("ISPoolMaxRegistration", p.maxReg))
                        .append(el("ISDevGCID", "no")).append("<ISPhoneLineList>");
                for (Map.Entry<Integer, Integer> line : p.lines.entrySet()) {
                    sb.append("<ExtMapStatus>").append(el("LineId", line.getKey()))
                            .append(el("ExtId", line.getValue()))
                            .append(el("ExtNumber", dns.get(line.getValue()).number)).append("</ExtMapStatus>");
                }
                sb.append("</ISPhoneLineList></ISDevice>");
            }
            break;
        case "ISgetExtension":
            extension(keyName, keyValue, sb);
            break;
        default:
            // a request this stand-in does not know: nothing matches
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
                + " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body><axl>"
                + "<response xsi:type=\"" + esc(name) + "Response\">" + sb + "</response>"
                + "</axl></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /**
     * ISgetExtension: by ISVoiceRegDNID, ISVoiceRegNumber or ISVoiceRegDNName=available it answers
     * voice register DNs (with the pools that use them); by ISExtNumber, ephone-dns (with the
     * ephones that have them on a button).
     */
    private void extension(String keyName, String keyValue, StringBuilder sb) {
        if ("ISVoiceRegDNName".equals(keyName) && "available".equals(keyValue)) {
            int tag = freeTag(dns, maxDN);
            if (tag > 0) {
                sb.append("<ISExtension>").append(el("ISVoiceRegDNID", tag)).append("</ISExtension>");
            }
            return;
        }
        if ("ISExtNumber".equals(keyName)) {
            for (Map.Entry<Integer, Dn> e : ephoneDns.entrySet()) {
                if (e.getValue().number.equals(keyValue)) {
                    sb.append("<ISExtension>").append(el("ISExtID", e.getKey()))
                            .append(el("ISExtNumber", e.getValue().number))
                            .append(el("ISAllowWatch", e.getValue().allowWatch)).append("<ISDevList>");
                    for (Map.Entry<Integer, TreeMap<Integer, Integer>> ephone : ephones.entrySet()) {
                        if (ephone.getValue().containsValue(e.getKey())) {
                            sb.append(el("ISDeviceID", ephone.getKey()));
                        }
                    }
                    sb.append("</ISDevList></ISExtension>");
                }
            }
            return;
        }
        for (Map.Entry<Integer, Dn> e : dns.entrySet()) {
            Dn dn = e.getValue();
            if (("ISVoiceRegDNID".equals(keyName) && e.getKey() == tag(keyValue))
                    || ("ISVoiceRegNumber".equals(keyName) && dn.number.equals(keyValue))) {
                sb.append("<ISExtension>").append(el("ISVoiceRegDNID", e.getKey()))
                        .append(el("ISVoiceRegNumber", dn.number)).append(el("ISExtNumber", dn.number))
                        .append(el("ISDevSessionServer", dn.sessionServer))
                        .append(el("ISAllowWatch", dn.allowWatch)).append("<ISDevList>");
                for (Map.Entry<Integer, Pool> pool : pools.entrySet()) {
                    if (pool.getValue().lines.containsValue(e.getKey())) {
                        sb.append(el("ISPoolID", pool.getKey()));
                    }
                }
                sb.append("</ISDevList></ISExtension>");
            }
        }
    }

    // ------------------------------------------------------------------ CLI

    /**
     * Runs the commands in order, starting in global configuration mode. A command unknown in the
     * current submode is tried in global mode, which leaves the submode. Returns null when all
     * ran, else the first command that is unknown or invalid (the ones before it stay applied).
     */
    private String execute(List<String> commands) {
        String mode = "global";
        int tag = 0;
        for (String command : commands) {
            String cmd = command.trim().replaceAll("\\s+", " ");
            String[] w = cmd.split(" ");
            try {
                // In this stub, do write memory is accepted and changes nothing, since the
                // configuration lives only in memory; on IOS it writes the running configuration
                // to the startup configuration.
                if (cmd.isEmpty() || cmd.equals("do write memory")) {
                    continue;
                }
                if (cmd.equals("exit") || cmd.equals("end")) {
                    mode = "global";
                    continue;
                }
                if (!"global".equals(mode) && submode(mode, tag, cmd, w)) {
                    continue;
                }
                mode = "global";
                if (cmd.equals("voice register global")) {
                    mode = "vrg";
                } else if (cmd.startsWith("voice register session-server ") && w.length == 4) {
                    tag = bounded(w[3], Integer.MAX_VALUE);
                    sessionServers.putIfAbsent(tag, new SessionServer());
                    mode = "ss";
                } else if (cmd.startsWith("voice register pool ") && w.length == 4) {
                    tag = bounded(w[3], maxPool);
                    pools.putIfAbsent(tag, new Pool());
                    mode = "pool";
                } else if (cmd.startsWith("voice register dn ") && w.length == 4) {
                    tag = bounded(w[3], maxDN);
                    dns.putIfAbsent(tag, new Dn());
                    mode = "dn";
                } else if (cmd.startsWith("no voice register session-server ") && w.length == 5) {
                    existing(sessionServers.remove(tag(w[4])));
                } else if (cmd.startsWith("no voice register pool ") && w.length == 5) {
                    existing(pools.remove(tag(w[4])));
                } else if (cmd.startsWith("no voice register dn ") && w.length == 5) {
                    int dn = tag(w[4]);
                    existing(dns.remove(dn));
                    for (Pool p : pools.values()) {
                        p.lines.values().removeIf(d -> d == dn);
                    }
                } else if (cmd.equals("presence")) {
                    presenceEnable = true;
                    mode = "presence";
                } else if (cmd.equals("presence call-list")) {
                    // accepted; nothing in the state depends on it
                } else if (cmd.startsWith("ephone-dn ") && w.length == 2) {
                    tag = bounded(w[1], Integer.MAX_VALUE);
                    ephoneDns.putIfAbsent(tag, new Dn());
                    mode = "ephone-dn";
                } else if (cmd.startsWith("ephone ") && w.length == 2) {
                    tag = bounded(w[1], Integer.MAX_VALUE);
                    ephones.putIfAbsent(tag, new TreeMap<>());
                    mode = "ephone";
                } else {
                    // In this stub, any global command outside the forms above fails and ends the
                    // run, including ones IOS accepts, such as no ephone-dn N or no ephone N.
                    return command.trim();
                }
            } catch (IllegalArgumentException e) {
                return command.trim();
            }
        }
        return null;
    }

    /**
     * A command of the given submode (object {@code tag}); false when the submode has no such
     * command, IllegalArgumentException when its arguments are invalid.
     */
    private boolean submode(String mode, int tag, String cmd, String[] w) {
        String arg = w.length == 2 ? w[1] : null;
        switch (mode) {
        case "vrg":
            if (w[0].equals("mode") && arg != null) {
                vrgMode = arg;
            } else if (w[0].equals("authenticate") && w.length > 1) {
                vrgAuth = cmd.substring("authenticate ".length());
            } else if (w[0].equals("max-dn") && arg != null) {
                maxDN = bounded(arg, Integer.MAX_VALUE);
            } else if (w[0].equals("max-pool") && arg != null) {
                maxPool = bounded(arg, Integer.MAX_VALUE);
            } else if (w[0].equals("source-address") && w.length > 1) {
                vrgAddress = w[1];
            } else {
                return false;
            }
            return true;
        case "ss":
            SessionServer ss = sessionServers.get(tag);
            if (w[0].equals("keepalive") && arg != null) {
                ss.keepalive = bounded(arg, Integer.MAX_VALUE);
            } else if (w[0].equals("register-id") && arg != null) {
                ss.registerId = arg;
            } else {
                return false;
            }
            return true;
        case "pool":
            Pool p = pools.get(tag);
            if (w[0].equals("session-server") && arg != null) {
                p.sessionServer = bounded(arg, Integer.MAX_VALUE);
            } else if (cmd.startsWith("max registrations ") && w.length == 3) {
                p.maxReg = bounded(w[2], Integer.MAX_VALUE);
            } else if (w[0].equals("dtmf-relay") && w.length > 1) {
                p.dtmfRelay = cmd.substring("dtmf-relay ".length());
            } else if (w[0].equals("codec") && arg != null) {
                p.codec = arg;
            } else if (w[0].equals("number")) {
                if (w.length != 4 || !w[2].equals("dn") || !dns.containsKey(tag(w[3]))) {
                    throw new IllegalArgumentException(cmd);
                }
                p.lines.put(bounded(w[1], Integer.MAX_VALUE), tag(w[3]));
            } else {
                return false;
            }
            return true;
        case "dn":
        case "ephone-dn":
            Dn dn = ("dn".equals(mode) ? dns : ephoneDns).get(tag);
            if (w[0].equals("number") && arg != null) {
                dn.number = arg;
            } else if (cmd.equals("allow watch")) {
                dn.allowWatch = true;
            } else if (cmd.equals("no allow watch")) {
                dn.allowWatch = false;
            } else if ("dn".equals(mode) && w[0].equals("session-server") && arg != null) {
                dn.sessionServer = bounded(arg, Integer.MAX_VALUE);
            } else if ("dn".equals(mode) && cmd.equals("refer target dial-peer")) {
                dn.referDialPeer = true;
            } else {
                return false;
            }
            return true;
        case "presence":
            if (cmd.equals("watcher all")) {
                presenceWatch = true;
            } else if (cmd.equals("allow subscribe")) {
                presenceSub = true;
            } else if (w[0].equals("max-subscription") && arg != null) {
                presenceMaxSub = bounded(arg, Integer.MAX_VALUE);
            } else if (!cmd.equals("presence call-list")) {
                return false;
            }
            return true;
        case "ephone":
            if (!w[0].equals("button") || w.length < 2) {
                return false;
            }
            for (int i = 1; i < w.length; i++) {
                String[] button = w[i].split(":");
                if (button.length != 2 || !ephoneDns.containsKey(tag(button[1]))) {
                    throw new IllegalArgumentException(cmd);
                }
                ephones.get(tag).put(bounded(button[0], Integer.MAX_VALUE), tag(button[1]));
            }
            return true;
        default:
            return false;
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A tag or count: an integer in 1..max (NumberFormatException is an IllegalArgumentException). */
    private static int bounded(String text, int max) {
        int n = Integer.parseInt(text);
        if (n < 1 || n > max) {
            throw new IllegalArgumentException(text);
        }
        return n;
    }

    /** A tag as looked up; anything unparsable matches nothing. */
    private static int tag(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void existing(Object removed) {
        if (removed == null) {
            throw new IllegalArgumentException("no such object");
        }
    }

    /** The smallest tag in 1..max that the map does not hold, or -1. */
    private static int freeTag(Map<Integer, ?> map, int max) {
        for (int i = 1; i <= max; i++) {
            if (!map.containsKey(i)) {
                return i;
            }
        }
        return -1;
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
