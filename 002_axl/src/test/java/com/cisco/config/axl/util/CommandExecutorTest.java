package com.cisco.config.axl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.config.axl.CCMAXLExecutionContext;
import com.cisco.config.axl.InvalidUserAXLException;
import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.config.axl.cme.CMEAXLExecutionContext;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A CME context with hosts goes over plain sockets to port 80, so two listeners on 127.0.0.1 and
 * 127.0.0.2 port 80 play the two AXL servers; a CCM context goes over TLS to port 8443, played by
 * a listener with the AXL stand-in's certificate.
 */
class CommandExecutorTest {

    /**
     * The body every answering listener sends, which execute must return unchanged.
     */
    private static final String BODY = "<axl><response>ok</response></axl>";

    /** The call-control server of a CCM context without hosts: the listener of listenTls. */
    @BeforeAll
    static void storeTheCallControlServer() throws Exception {
        // A CCM context built with only a timeout, as at 698, takes its host from this stored
        // login and reaches the TLS listener on 127.0.0.1.
        CCMAuthenticationConfig auth = new CCMAuthenticationConfig();
        auth.setAxlUid("axladmin");
        auth.setAxlPwd("axlpass");
        auth.setCcmHost("127.0.0.1");
        auth.replace();
    }

    @Test
    void failsOverFromA404ServerToOneAnswering200() throws Exception {
        // Both listeners use port 80 on different loopback addresses, and the context lists them
        // in that order.
        try (ServerSocket first = listen("127.0.0.1"); ServerSocket second = listen("127.0.0.2")) {
            CompletableFuture<String> disabled = answerOnce(first, "404 Not Found", "");
            CompletableFuture<String> working = answerOnce(second, "200 OK", BODY);

            // The first host answers 404, so execute moves on to the second and returns its body.
            String result = new CommandExecutor().execute("test", request(), context(first, second), false);

            assertEquals(BODY, result);
            // The request to the first host carried Basic authorization, meaning Base64 of
            // "axladmin:axlpass".
            String expected = "Authorization: Basic "
                + Base64.getEncoder().encodeToString("axladmin:axlpass".getBytes(StandardCharsets.UTF_8));
            assertTrue(disabled.get().contains(expected), disabled.get());
            // The working host's request line shows the path and HTTP/1.0.
            assertTrue(working.get().startsWith("POST /ios_xml_app/cme HTTP/1.0"), working.get());
        }
    }

    @Test
    void aForbiddenOrUnauthorizedAnswerIsARejectedLogin() throws Exception {
        // Each status gets its own listener, which is closed before the next one binds port 80
        // again.
        for (String status : new String[] {"403 Forbidden", "401 Unauthorized"}) {
            try (ServerSocket server = listen("127.0.0.1")) {
                answerOnce(server, status, "");
                assertThrows(InvalidUserAXLException.class,
                    () -> new CommandExecutor().execute("test", request(), context(server), false));
            }
        }
    }

    @Test
    void anAnswerCutShortInItsHeadersIsRetriedThenFailsOver() throws Exception {
        try (ServerSocket first = listen("127.0.0.1"); ServerSocket second = listen("127.0.0.2")) {
            // The first listener answers up to IO_ERRORS_NUM_RETRIES connections with headers that
            // promise 40 bytes but end before the blank line. Execute is then expected to reach
            // the second host and return its body.
            answer(first, ExecutionCmd.IO_ERRORS_NUM_RETRIES, "HTTP/1.0 200 OK\r\nContent-Length: 40\r\n");
            answerOnce(second, "200 OK", BODY);

            assertEquals(BODY, new CommandExecutor().execute("test", request(), context(first, second), false));
        }
    }

    @Test
    void aKeptAliveAnswerCutShortIsRetriedOnAnotherPooledSocket() throws Exception {
        try (ServerSocket server = listenTls("127.0.0.1")) {
            // The first connection gets headers for 100 bytes but only "<axl>" and is then closed.
            // The next connection gets the full reply, which execute must return.
            serveEach(server, "HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n<axl>",
                      "HTTP/1.1 200 OK\r\nContent-Length: " + BODY.length() + "\r\n\r\n" + BODY);

            // Port 8443 and the host come from the stored login, since the context names only a
            // timeout.
            assertEquals(BODY, new CommandExecutor().execute("test", request(), new CCMAXLExecutionContext(10000L), false));
        }
    }

    @Test
    void aCertificateMadeForAnotherHostIsRefused() throws Exception {
        // the certificate names 127.0.0.1, not 127.0.0.2
        try (ServerSocket server = listenTls("127.0.0.2")) {
            answerOnce(server, "200 OK", BODY);
            AXLExecutionContext context =
                new CCMAXLExecutionContext(new InetAddress[] {server.getInetAddress()}, "axladmin", "axlpass", 10000L);
            assertThrows(UnknownHostAXLException.class, () -> new CommandExecutor().execute("test", request(), context, false));
        }
    }

    @Test
    void aKeepAliveAnsweredByEndOfStreamFails() throws Exception {
        // The test opens its own client socket to the listener and hands it to processKeepAlive.
        try (ServerSocket server = listen("127.0.0.1"); Socket socket = new Socket(server.getInetAddress(), 80)) {
            // reads the HEAD request, then closes without an answer
            answer(server, 1, "");
            assertThrows(IOException.class,
                () -> new AXLSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault()).processKeepAlive(socket));
        }
    }

    private static ServerSocket listen(String address) throws Exception {
        // Port 80 on the given address, with a backlog of 5.
        return new ServerSocket(80, 5, InetAddress.getByName(address));
    }

    private static AXLExecutionContext context(ServerSocket... servers) {
        // The hosts keep the order of the listeners passed in, which is the order the failover
        // tests rely on.
        InetAddress[] hosts = new InetAddress[servers.length];
        for (int i = 0; i < servers.length; i++) {
            hosts[i] = servers[i].getInetAddress();
        }
        // A CME context with explicit hosts and the same login as the stored one;
        // CommandExecutorTest's header check at 664 depends on these credentials.
        return new CMEAXLExecutionContext(hosts, "axladmin", "axlpass", 10000L);
    }

    private static Element request() throws Exception {
        // Builds the smallest envelope that execute is given: Envelope, then Body, then an empty
        // axl element. The envelope element is returned.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element envelope = doc.createElement("SOAP-ENV:Envelope");
        doc.appendChild(envelope);
        envelope.appendChild(doc.createElement("SOAP-ENV:Body")).appendChild(doc.createElement("axl"));
        return envelope;
    }

    /** A TLS listener on port 8443 with the AXL stand-in's certificate, which names 127.0.0.1. */
    private static ServerSocket listenTls(String address) throws Exception {
        char[] password = "changeit".toCharArray();
        // The key store is a PKCS12 file whose path comes from the stubs.axl.keystore system
        // property.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.axl.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // A server socket needs only key managers; null trust managers and null randomness take
        // the defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 8443 on the given address, with a backlog of 50.
        return tls.getServerSocketFactory().createServerSocket(8443, 50, InetAddress.getByName(address));
    }

    /**
     * Reads one request (headers and Content-length body), answers it with the status and body
     * and closes; completes with the request text.
     */
    private static CompletableFuture<String> answerOnce(ServerSocket server, String status, String body) {
        // Content-Length counts the body's UTF-8 bytes, not its characters, and "Connection:
        // close" tells the client that no more replies follow on this socket.
        return answer(server, 1, "HTTP/1.0 " + status + "\r\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length
            + "\r\nConnection: close\r\n\r\n" + body);
    }

    /**
     * Takes the given number of connections in turn: reads one request from each, writes the raw
     * reply and closes; completes with the last request text.
     */
    private static CompletableFuture<String> answer(ServerSocket server, int times, String reply) {
        return CompletableFuture.supplyAsync(() -> {
            // Stays null when times is 0. Otherwise it holds the last request read.
            String request = null;
            for (int i = 0; i < times; i++) {
                // Each accepted socket is closed after its reply, so the client reads to end of
                // stream.
                try (Socket s = server.accept()) {
                    request = readRequest(s);
                    s.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // A failure ends the loop and completes the future exceptionally.
                    throw new RuntimeException(e);
                }
            }
            return request;
        });
    }

    /**
     * Serves each connection on a thread of its own, as a kept-alive server: one request, answered
     * with the next of the replies; the connection of the first reply is then closed.
     */
    private static void serveEach(ServerSocket server, String... replies) {
        // One counter shared by all connection threads, so the replies go out in the order the
        // requests finish being read.
        AtomicInteger next = new AtomicInteger();
        daemon(() -> {
            for (;;) {
                Socket s = server.accept();
                daemon(() -> {
                    readRequest(s);
                    int i = next.getAndIncrement();
                    s.getOutputStream().write(replies[i].getBytes(StandardCharsets.UTF_8));
                    // Only the first reply's connection is closed. Later connections stay open,
                    // like a kept-alive server.
                    if (i == 0) {
                        s.close();
                    }
                    return null;
                });
            }
        });
    }

    private static void daemon(Callable<?> work) {
        // Exceptions end the thread quietly. Daemon threads do not keep the test JVM alive once
        // the tests are done.
        Thread t = new Thread(() -> {
            try {
                work.call();
            } catch (Exception e) {
                // the connection or the listener is gone
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static String readRequest(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder request = new StringBuilder();
        int length = 0;
        // Reads header lines up to the blank line, keeping each line with a newline.
        for (String line; !(line = in.readLine()).isEmpty();) {
            request.append(line).append('\n');
            if (line.toLowerCase().startsWith("content-length:")) {
                // Fifteen is the length of "content-length:", so "Content-Length: 34" gives 34.
                // The prefix is matched case-insensitively.
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] content = new char[length];
        // Keeps reading until the declared number of characters has arrived. When there is no
        // Content-Length, the length stays 0 and nothing is read.
        for (int n = 0; n < length;) {
            n += in.read(content, n, length - n);
        }
        // The result is the headers, a blank line, and then the body.
        return request.append('\n').append(content).toString();
    }
}
