/*
 * STAND-IN: this file is a stand-in for the server box's SSH/SFTP service (the box that
 * Import and Execute reach on port 22). It is not part of the product.
 */
package ssh;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystem;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for the server box's SSH/SFTP service, on Apache MINA SSHD.
 * <p>
 * It binds 127.0.0.1, accepts one user by password, serves SFTP in a virtual file system rooted
 * in a folder (so <code>/opt/cisco/uccx/temp</code> is a folder below it, made at start) and runs
 * the two server scripts over exec channels (see {@link ScriptCommand}). As a real server's SFTP
 * does, <code>realpath</code> of a path that does not exist answers "no such file".
 * <p>
 * Settings (system properties, read here only, when the stand-in starts):
 * <ul>
 * <li><code>stubs.ssh.port</code>: port to listen on (default 22)</li>
 * <li><code>stubs.ssh.user</code>, <code>stubs.ssh.password</code>: the login
 * (default <code>cetadmin</code> / <code>cetpass</code>)</li>
 * <li><code>stubs.ssh.root</code>: the folder that is <code>/</code> over SFTP
 * (default <code>target/sshroot</code>); the host key is generated in <code>hostkey.ser</code>
 * there and kept</li>
 * <li><code>stubs.ssh.repository</code>: the server's repository folder, passed to the scripts'
 * child process as <code>com.cisco.config.repository</code>
 * (default <code>&lt;root&gt;/ClusterData</code>)</li>
 * <li><code>stubs.ssh.classpath</code>: class path of the scripts' child process
 * (default this JVM's <code>java.class.path</code>)</li>
 * </ul>
 */
public final class SshServerStub {

    /**** Address bound: this machine only. */
    private static final String HOST = "127.0.0.1";

    /**** Folder below the root where the scripts read and write their archives. */
    public static final String TEMP_DIR = "opt/cisco/uccx/temp";

    /**** The running server. */
    private final SshServer server;

    /**** Folder that is the SFTP root. */
    private final Path root;

    /**** The server's repository folder. */
    private final Path repository;

    /**
     * Reads the settings, prepares the root folder and starts listening.
     * @throws IOException if the root cannot be made or the port cannot be bound.
     */
    private SshServerStub() throws IOException {
        int port = Integer.parseInt(System.getProperty("stubs.ssh.port", "22"));
        final String user = System.getProperty("stubs.ssh.user", "cetadmin");
        final String password = System.getProperty("stubs.ssh.password", "cetpass");
        root = Paths.get(System.getProperty("stubs.ssh.root", "target/sshroot"))
            .toAbsolutePath().normalize();
        repository = Paths.get(System.getProperty("stubs.ssh.repository",
            root.resolve("ClusterData").toString())).toAbsolutePath().normalize();
        String classpath = System.getProperty("stubs.ssh.classpath",
            System.getProperty("java.class.path"));

        Files.createDirectories(root.resolve(TEMP_DIR));

        server = SshServer.setUpDefaultServer();
        server.setHost(HOST);
        server.setPort(port);
        server.setKeyPairProvider(
            new SimpleGeneratorHostKeyProvider(root.resolve("hostkey.ser")));
        server.setPasswordAuthenticator((u, p, session) ->
            user.equals(u) && password.equals(p));
        server.setPublickeyAuthenticator((u, key, session) -> false);
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.setSubsystemFactories(
            Collections.singletonList(new SftpSubsystemFactory() {
                @Override
                public Command createSubsystem(ChannelSession channel) throws IOException {
                    return new SftpSubsystem(channel, this) {
                        @Override
                        protected SimpleImmutableEntry<Path, Boolean> doRealPathV345(int id,
                                String path, Path p, LinkOption... options) throws IOException {
                            SimpleImmutableEntry<Path, Boolean> result =
                                super.doRealPathV345(id, path, p, options);
                            if (Files.notExists(result.getKey(), options)) {
                                throw new NoSuchFileException(path);
                            }
                            return result;
                        }
                    };
                }
            }));
        server.setCommandFactory((channel, command) ->
            new ScriptCommand(command, root.resolve(TEMP_DIR), repository, classpath));
        server.start();
    }

    /**
     * Starts the stand-in with the settings of the system properties.
     * @return the running stand-in; {@link #stop()} ends it.
     * @throws IOException if it cannot start.
     */
    public static SshServerStub start() throws IOException {
        return new SshServerStub();
    }

    /**
     * Stops listening and closes the open sessions.
     * @throws IOException if the server does not close.
     */
    public void stop() throws IOException {
        server.stop(true);
    }

    /**
     * Returns the port listened on.
     * @return the port.
     */
    public int getPort() {
        return server.getPort();
    }

    /**
     * Returns the folder that is the SFTP root.
     * @return the absolute root folder.
     */
    public Path getRoot() {
        return root;
    }

    /**
     * Returns the server's repository folder that the scripts work on.
     * @return the absolute repository folder.
     */
    public Path getRepository() {
        return repository;
    }

    /**
     * Runs the stand-in until the process is killed.
     * @param args not used; settings are system properties.
     * @throws Exception if it cannot start.
     */
    public static void main(String[] args) throws Exception {
        final SshServerStub stub = start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stub.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }));
        System.out.println("SSH/SFTP stand-in on " + HOST + ":" + stub.getPort()
            + ", root " + stub.getRoot() + ", repository " + stub.getRepository());
        Thread.currentThread().join();
    }
}
