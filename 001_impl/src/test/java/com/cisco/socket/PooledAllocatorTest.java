/*
 * Exercises the pooled socket allocator against a loopback server that collects its accepted
 * connections in a list. The list lets the test see, from the server side, which connections exist
 * and what reaches them. In order, it checks reuse of a closed socket, replacement of a dirty one,
 * interrupt of a blocked read, and the timeout once the pool is exhausted. All steps share one
 * pool and build on each other.
 */
package com.cisco.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.log.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;

import org.junit.jupiter.api.Test;

class PooledAllocatorTest {

    @Test
    void reusesClosedSocketsDropsDirtyOnesAndWaitsNoLongerThanTheTimeout() throws Exception {
        List<Socket> accepted = new ArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        synchronized (accepted) {
                            accepted.add(s);
                        }
                    }
                } catch (IOException e) {
                    // server closed
                }
            });
            // Daemon, so it cannot keep the JVM alive; it ends when closing the server socket
            // makes accept throw.
            acceptor.setDaemon(true);
            acceptor.start();
            PooledAllocator pool = new PooledAllocator("TEST", Log.getLog("TEST"),
                new InetSocketAddress(server.getInetAddress(), server.getLocalPort()), SocketFactory.getDefault());

            // a closed socket comes back and is handed out again
            Socket first = pool.getSocket("test", 1000);
            first.close();
            Socket again = pool.getSocket("test", 1000);
            again.getOutputStream().write('x');
            assertEquals('x', read(accepted, 0));
            // Still one accepted connection: the second getSocket reused the first one's
            // connection instead of opening another.
            assertEquals(1, count(accepted));

            // a dirty one is closed and replaced
            ((AllocatorSocket) again).setDirty();
            again.close();
            // The server side reads end of stream, so closing a dirty socket really closes its
            // connection.
            assertEquals(-1, read(accepted, 0));
            Socket fresh = pool.getSocket("test", 1000);
            fresh.getOutputStream().write('y');
            assertEquals('y', read(accepted, 1));

            // interrupt breaks a blocked read
            new Thread(() -> {
                sleep(200);
                ((AllocatorSocket) fresh).interrupt();
            }).start();
            // The read blocks until the other thread interrupts the socket after about 200 ms, and
            // then throws.
            assertThrows(IOException.class, () -> fresh.getInputStream().read());
            fresh.close();
            // After the interrupt, close ends the connection as well.
            assertEquals(-1, read(accepted, 1));

            // with every socket handed out, a request waits its timeout and fails
            for (int i = 0; i < PooledAllocator.MAXIMUM_POOL_SIZE; i++) {
                pool.getSocket("test", 1000);
            }
            long start = System.currentTimeMillis();
            assertThrows(SocketException.class, () -> pool.getSocket("test", 300));
            long waited = System.currentTimeMillis() - start;
            assertTrue(waited >= 290 && waited < 3000, "waited " + waited);
            pool.closeAll();
        }
    }

    private static int count(List<Socket> accepted) {
        synchronized (accepted) {
            return accepted.size();
        }
    }

    private static int read(List<Socket> accepted, int i) throws Exception {
        // Polls until the acceptor has added connection i; the 5 s read timeout keeps a missing
        // byte from hanging the test.
        while (count(accepted) <= i) {
            sleep(10);
        }
        Socket s;
        synchronized (accepted) {
            s = accepted.get(i);
        }
        s.setSoTimeout(5000);
        return s.getInputStream().read();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
