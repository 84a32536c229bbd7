/*
 * Tests SFTPConnect against an SSH server started once on a free port, with its root folder in a
 * temporary directory. Each test connects as "cetadmin" with a password and closes the connection
 * in a finally block. The test then checks the effects on the remote side directly in the server's
 * root folder. A Recorder is passed to the transfers to check the progress they report and that
 * they signal their end.
 */
package com.cisco.config.impl.cettool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ssh.SshServerStub;

/**
 * SFTPConnect against the SSH/SFTP stand-in (on a free port, rooted in a temporary folder).
 */
class SFTPConnectTest {

    @TempDir
    static Path dir;

    static SshServerStub server;

    @BeforeAll
    static void startServer() throws Exception {
        // Port "0" makes the server take a free port, which connect reads back with getPort.
        System.setProperty("stubs.ssh.port", "0");
        // Remote paths such as "/work" resolve under this folder, which is why the tests read
        // server.getRoot() to check what arrived.
        System.setProperty("stubs.ssh.root", dir.resolve("root").toString());
        server = SshServerStub.start();
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop();
    }

    static SFTPConnect connect(String password) throws Exception {
        return new SFTPConnect("cetadmin", "127.0.0.1", password, server.getPort());
    }

    /** Records what a transfer tells its listener. */
    static class Recorder implements ProgressListener {
        /**
         * Every percent reported, in order; the last one is checked to be 100.
         */
        final List<Integer> percents = new ArrayList<>();
        boolean ended;

        /**
         * The operation details are not checked.
         */
        public void init(int op, String src, String dest, long max) {
        }

        public void progress(int percent) {
            percents.add(percent);
        }

        public void end() {
            ended = true;
        }
    }

    @Test
    void filesAndTreesGoBothWays() throws Exception {
        Path local = Files.createDirectories(dir.resolve("local"));
        // A file of 100000 bytes, whose size on the remote side is checked with stat after the
        // upload.
        Path file = Files.writeString(local.resolve("a.txt"), "x".repeat(100000));
        Path tree = Files.createDirectories(local.resolve("tree/sub"));
        Files.writeString(tree.getParent().resolve("one.txt"), "one");
        Files.writeString(tree.resolve("two.txt"), "two");
        Path back = Files.createDirectories(dir.resolve("back"));
        Path remote = server.getRoot().resolve("work");

        SFTPConnect sftp = connect("cetpass");
        try {
            assertTrue(sftp.isConnected());
            sftp.mkdir("/work");
            sftp.cd("/work");

            Recorder up = new Recorder();
            sftp.put(file.toString(), "/work", up);
            assertEquals(100, up.percents.get(up.percents.size() - 1));
            assertTrue(up.ended);
            assertEquals(100000L, sftp.stat("/work/a.txt").getSize());

            Recorder down = new Recorder();
            sftp.get("/work/a.txt", back.toString(), down);
            assertEquals(100, down.percents.get(down.percents.size() - 1));
            assertEquals(Files.readString(file), Files.readString(back.resolve("a.txt")));

            // putdir makes the remote folders that are missing and empties those that exist
            sftp.putdir(local.resolve("tree").toString(), "/work", new Recorder());
            assertEquals("two", Files.readString(remote.resolve("tree/sub/two.txt")));
            // A file written straight into the server's folder, which the second putdir must
            // remove.
            Files.writeString(remote.resolve("tree/sub/stale.txt"), "stale");
            sftp.putdir(local.resolve("tree").toString(), "/work", new Recorder());
            assertFalse(Files.exists(remote.resolve("tree/sub/stale.txt")));
            // getdir copies the remote tree into the local "back" folder, keeping its sub folder.
            sftp.getdir("/work/tree", back.toString(), new Recorder());
            assertEquals("one", Files.readString(back.resolve("tree/one.txt")));
            assertEquals("two", Files.readString(back.resolve("tree/sub/two.txt")));

            sftp.rename("/work/a.txt", "/work/b.txt");
            assertTrue(Files.exists(remote.resolve("b.txt")));
            assertFalse(Files.exists(remote.resolve("a.txt")));
            sftp.rm("/work/b.txt");
            // The test then removes the emptied folders itself, the innermost first.
            sftp.rmCompleteDir("/work/tree");
            sftp.rmdir("/work/tree/sub");
            sftp.rmdir("/work/tree");
            assertFalse(Files.exists(remote.resolve("tree")));
            assertTrue(sftp.isDirectory("/work"));
        } finally {
            sftp.closeConnection();
        }
        // Once the connection is closed, isConnected reports false.
        assertFalse(sftp.isConnected());
    }

    @Test
    void missingPathsAndWrongPasswordsAreRefused() throws Exception {
        SFTPConnect sftp = connect("cetpass");
        try {
            // Each missing remote path is refused with FileNotExistsException: by cd, by the
            // two-argument get and by rm.
            assertThrows(FileNotExistsException.class, () -> sftp.cd("/missing"));
            assertThrows(FileNotExistsException.class,
                () -> sftp.get("/missing.txt", dir.toString()));
            assertThrows(FileNotExistsException.class, () -> sftp.rm("/missing.txt"));
        } finally {
            sftp.closeConnection();
        }
        // A wrong password already fails in the constructor, so there is no connection to close.
        assertThrows(AuthFailureException.class, () -> connect("wrong"));
    }
}
