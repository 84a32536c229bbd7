/*
 * Serves as the configuration manager behind the static methods of Config through one shared
 * instance that the constructor sets. Schemas sit in a static map that classes fill as they
 * register, so they do not depend on any instance; listeners are kept per configuration class.
 * create, replace and delete write through the repository accessor first and notify the listeners
 * of the object's configuration class only when that call returns normally. A runtime failure of
 * one listener is logged and the rest are still told. The constructor may also start an RMI
 * registry and bind the service that answers remote reads from the same accessor.
 */
package com.cisco.config.impl;

import com.cisco.config.Config;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.bsaccessor.BootstrapAccessor;
import com.cisco.log.Log;
import com.cisco.manager.ManagerContainer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * The configuration manager: keeps the schemas of the configuration classes and the listeners of
 * their objects, and works on the repository through the bootstrap accessor.
 * <p>
 * When <code>com.cisco.config.rmi.port</code> is set, it exports its RMI service in a registry on
 * that port under {@link RMIIntraConfigManager#SERVICE_NAME}.
 */
public class ConfigManagerImpl implements Mnemonics {

    private static final Log log = Log.getLog("CFG_MGR");

    /**
     * Assigned only in the constructor; instance() builds a ManagerContainer and returns whatever
     * this holds afterwards, which stays null if that construction builds no manager.
     */
    private static ConfigManagerImpl instance = null;

    /**
     * Insertion-ordered, so getAllSchemas lists schemas in the order their classes registered;
     * registering a class again replaces its schema but keeps its place.
     */
    private static final Map<Class, ConfigSchema> schemas = new LinkedHashMap<>();

    private final ManagerContainer container;

    private final ConfigBridge bridge = new ConfigBridge();

    /**
     * Keyed by the class that Config.getConfigClass returns, not by an object's runtime class. The
     * map is guarded by its own lock, and each list is copy-on-write so notify can walk it outside
     * that lock.
     */
    private final Map<Class, List<ConfigAdapter>> listeners = new HashMap<>();

    private final RepositoryAccessor accessor;

    private Registry registry = null;

    /**
     * Creates the manager of a container. It is published before its accessor is built, since
     * the bootstrap accessor asks for it.
     */
    public ConfigManagerImpl(ManagerContainer container) {
        this.container = container;
        // Uses the class monitor that the static synchronized instance() also holds, so callers of
        // instance() see this assignment.
        synchronized (ConfigManagerImpl.class) {
            instance = this;
        }
        accessor = BootstrapAccessor.getInstance();
        ((BootstrapAccessor) accessor).resetCurrAccessor();
        // Without this property no registry is made and registry stays null.
        String port = System.getProperty("com.cisco.config.rmi.port");
        if (port != null) {
            try {
                // The value is trimmed before parsing; a non-numeric value makes Integer.parseInt
                // throw NumberFormatException, which the RemoteException handler below does not
                // catch, so construction fails.
                registry = LocateRegistry.createRegistry(Integer.parseInt(port.trim()));
                registry.rebind(RMIIntraConfigManager.SERVICE_NAME, new RMIIntraConfigManagerService(this));
                log.debug("ConfigManagerImpl: RMI service bound on port " + port);
            } catch (RemoteException e) {
                // The failure is logged and the manager goes on without RMI; registry stays null
                // if creation failed, or holds the registry if only the bind failed.
                log.log(REMOTE_ACCESS_FAILED, new Object[] {e});
            }
        }
    }

    /**
     * Returns the manager, creating a container (and so the manager) when none exists yet.
     */
    public static synchronized ConfigManagerImpl instance() {
        // The container is built only for its side effect of constructing a manager.
        if (instance == null) {
            new ManagerContainer();
        }
        return instance;
    }

    /**
     * Registers the schema of a configuration class; called when the class is loaded.
     */
    public static void addSchema(ConfigSchema schema) {
        synchronized (schemas) {
            // Registering a second schema for the same class replaces the earlier one.
            schemas.put(schema.getConfigClass(), schema);
        }
    }

    public ConfigSchema getSchema(Class configClass) {
        synchronized (schemas) {
            // Exact lookup with no superclass search; null means the class has no schema, which
            // Config.getConfigClass relies on while walking superclasses.
            return schemas.get(configClass);
        }
    }

    public Iterator getAllSchemas() {
        synchronized (schemas) {
            // Copies the values under the lock, so the iterator is unaffected by later
            // registrations.
            return new ArrayList<>(schemas.values()).iterator();
        }
    }

    public ManagerContainer getManagerContainer() {
        return container;
    }

    public ConfigBridge getConfigBridge() {
        return bridge;
    }

    /**
     * Package-private so the RMI service in this package can reach the accessor.
     */
    RepositoryAccessor getAccessor() {
        return accessor;
    }

    /**
     * Loads a properties file of the classpath.
     */
    public com.cisco.util.Properties getProperties(String name) throws ConfigNotFoundException {
        // Resolved by this class's class loader, so the name is a classpath path without a leading
        // slash.
        InputStream in = ConfigManagerImpl.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new ConfigNotFoundException("no properties " + name);
        }
        com.cisco.util.Properties p = new com.cisco.util.Properties();
        try {
            // The stream is closed whether load succeeds or not; a failure in either load or close
            // becomes ConfigNotFoundException.
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ConfigNotFoundException("cannot read properties " + name + ": " + e);
        }
        return p;
    }

    /**
     * Registers a listener of the objects of a configuration class.
     */
    public void addConfigListener(Class configClass, ConfigAdapter listener) {
        synchronized (listeners) {
            // A class's list is created on first use; adding the same listener twice makes it hear
            // each event twice.
            listeners.computeIfAbsent(configClass, c -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    public Config[] getAll(Class configClass) throws ConfigException {
        // A null key matches every record of the class, which is selected by its name.
        ConfigImportRecord[] records = accessor.get(new ConfigQuery[] {new ConfigQuery(configClass.getName(), null)});
        // An empty result is reported as not found rather than returned as an empty array.
        if (records.length == 0) {
            throw new ConfigNotFoundException("no objects of " + configClass.getName());
        }
        // The array's runtime type is configClass, so callers can cast it to that class's array
        // type.
        Config[] configs = (Config[]) Array.newInstance(configClass, records.length);
        for (int i = 0; i < records.length; i++) {
            configs[i] = records[i].getConfig();
        }
        return configs;
    }

    public void create(Config config) throws IOException, ConfigException {
        accessor.create(new ConfigExportRecord(config));
        notify(config, (l, e) -> l.configCreated(e));
    }

    public void replace(Config config) throws IOException, ConfigException {
        ConfigExportRecord record = new ConfigExportRecord(config);
        // Looks up the stored record by the new record's class name and key; with none found it
        // creates, otherwise the first match is the base record the accessor replaces. Listeners
        // hear configModified in both cases.
        ConfigImportRecord[] old = accessor.get(new ConfigQuery[] {new ConfigQuery(record.getClassName(), record.getKey())});
        if (old.length == 0) {
            accessor.create(record);
        } else {
            accessor.replace(old[0], record);
        }
        notify(config, (l, e) -> l.configModified(e));
    }

    public void delete(Config config) throws ConfigException {
        // Deletes by a query on class name and key, not by record id or time.
        accessor.delete(new ConfigQuery[] {new ConfigQuery(config.getConfigClass().getName(), config.getKey())});
        notify(config, (l, e) -> l.configDeleted(e));
    }

    public void refresh(Config config) {
        // Only notifies; nothing is read from or written to the repository.
        notify(config, (l, e) -> l.configRefresh(e));
    }

    private void notify(Config config, BiConsumer<ConfigAdapter, ConfigEvent> callback) {
        List<ConfigAdapter> list;
        synchronized (listeners) {
            // Because the lookup goes through getConfigClass, objects of a subclass without its
            // own schema reach the listeners of the registered superclass; the lock is held only
            // for this lookup.
            list = listeners.get(config.getConfigClass());
        }
        if (list == null) {
            return;
        }
        // One event object is shared by all listeners of this call.
        ConfigEvent event = new ConfigEvent(config);
        for (ConfigAdapter l : list) {
            try {
                callback.accept(l, event);
            } catch (RuntimeException e) {
                // Only RuntimeException is caught; an Error passes through and stops the loop.
                log.log(NOTIFICATION_ERROR, new Object[] {e});
            }
        }
    }
}
