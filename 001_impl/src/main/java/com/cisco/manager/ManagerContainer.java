package com.cisco.manager;

import com.cisco.bootstrap.BootstrapManager;
import com.cisco.config.impl.ConfigManagerImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The container of the managers, and the launcher of a startable:
 * <pre>java com.cisco.manager.ManagerContainer &lt;Startable class&gt; [args...]</pre>
 */
public class ManagerContainer {

    /** How often the started component is kept alive, in milliseconds. */
    private static final long KEEP_ALIVE_PERIOD = 30000;

    private final Map<Class, Object> managers = new HashMap<>();

    /**
     * Creates the container and its managers: the bootstrap manager, then the configuration
     * manager, which needs it.
     */
    public ManagerContainer() {
        managers.put(BootstrapManager.class, new BootstrapManager());
        managers.put(ConfigManagerImpl.class, new ConfigManagerImpl(this));
    }

    /**
     * Returns the manager registered under a class, or null.
     */
    public Object getManager(Class managerClass) {
        return managers.get(managerClass);
    }

    /**
     * Returns the container's configuration: the system properties.
     */
    public com.cisco.util.Properties getConfig() {
        com.cisco.util.Properties config = new com.cisco.util.Properties();
        config.putAll(System.getProperties());
        return config;
    }

    /**
     * Creates the container, then creates and starts the named startable with the remaining
     * arguments; keeps it alive while the process lives and stops it at shutdown.
     */
    public static void main(String[] args) throws Exception {
        new ManagerContainer();
        final Startable startable =
            (Startable) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        StartableController controller = new StartableController() {
            public void update(String status) {
                System.out.println(status);
            }
        };
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    startable.stop();
                } catch (ManagerException e) {
                    e.printStackTrace();
                }
            }
        });
        new Timer("keepAlive", true).schedule(new TimerTask() {
            public void run() {
                try {
                    startable.keepAlive();
                } catch (ManagerException e) {
                    e.printStackTrace();
                }
            }
        }, KEEP_ALIVE_PERIOD, KEEP_ALIVE_PERIOD);
        try {
            startable.start(controller, Arrays.copyOfRange(args, 1, args.length));
        } catch (ManagerException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
