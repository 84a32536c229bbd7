package com.cisco.config.axl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.config.axl.InvalidUserAXLException;
import com.cisco.config.axl.cme.CMEAXLExecutionContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A CME context with hosts goes over plain sockets to port 80, so two listeners on 127.0.0.1 and
 * 127.0.0.2 port 80 play the two AXL servers.
 */
class CommandExecutorTest {

    private static final String BODY = "<axl><response>ok</response></axl>";

    @Test
    void failsOverFromA404ServerToOneAnswering200() throws Exception {
        try (ServerSocket first = listen("127.0.0.1"); ServerSocket second = listen("127.0.0.2")) {
            CompletableFuture<String> disabled = answerOnce(first, "404 Not Found", "");
            CompletableFuture<String> working = answerOnce(second, "200 OK", BODY);

            String result = new CommandExecutor().execute("test", request(), context(first, second), false);

            assertEquals(BODY, result);
            String expected = "Authorization: Basic "
                + Base64.getEncoder().encodeToString("axladmin:axlpass".getBytes(StandardCharsets.UTF_8));
            assertTrue(disabled.get().contains(expected), disabled.get());
            assertTrue(working.get().startsWith("POST /ios_xml_app/cme HTTP/1.0"), working.get());
        }
    }

    @Test
    void aForbiddenAnswerIsARejectedLogin() throws Exception {
        try (ServerSocket server = listen("127.0.0.1")) {
            answerOnce(server, "403 Forbidden", "");
            assertThrows(InvalidUserAXLException.class,
                () -> new CommandExecutor().execute("test", request(), context(server), false));
        }
    }

    private static ServerSocket listen(String address) throws Exception {
        return new ServerSocket(80, 5, InetAddress.getByName(address));
    }

    private static AXLExecutionContext context(ServerSocket... servers) {
        InetAddress[] hosts = new InetAddress[servers.length];
        for (int i = 0; i < servers.length; i++) {
            hosts[i] = servers[i].getInetAddress();
        }
        return new CMEAXLExecutionContext(hosts, "axladmin", "axlpass", 10000L);
    }

    private static Element request() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element envelope = doc.createElement("SOAP-ENV:Envelope");
        doc.appendChild(envelope);
        envelope.appendChild(doc.createElement("SOAP-ENV:Body")).appendChild(doc.createElement("axl"));
        return envelope;
    }

    /**
     * Reads one request (headers and Content-length body), answers it with the status and body
     * and closes; completes with the request text.
     */
    private static CompletableFuture<String> answerOnce(ServerSocket server, String status, String body) {
        return CompletableFuture.supplyAsync(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder request = new StringBuilder();
                int length = 0;
                for (String line; !(line = in.readLine()).isEmpty();) {
                    request.append(line).append('\n');
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                char[] content = new char[length];
                for (int n = 0; n < length;) {
                    n += in.read(content, n, length - n);
                }
                request.append('\n').append(content);
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
                out.write(b);
                return request.toString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
