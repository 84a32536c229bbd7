/*
 * Adapts the bootstrap repository to RepositoryAccessor by forwarding each operation, unchanged,
 * to an XMLAccessor made for the bootstrap profile together with this accessor. getInstanceType is
 * the one method that answers on its own. The static debug helper writes the bootstrap accessors'
 * messages to the same CFG_MGR log the configuration manager uses.
 */
package com.cisco.config.impl.bsaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.impl.RepositoryAccessor;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.log.Log;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * The accessor of the bootstrap repository: the XML storage of {@link XMLAccessor} under the
 * profile <code>bootstrap</code>.
 */
public class BSAccessor extends RepositoryAccessor {

    private static final Log log = Log.getLog("CFG_MGR");

    /**
     * Each BSAccessor, including those that newInstance makes, owns a storage object of its own.
     */
    private final XMLAccessor storage = new XMLAccessor("bootstrap");

    /**
     * Logs a message of the bootstrap accessors at a level.
     */
    public static void debug(int level, String message, Throwable t) {
        // Nothing is written unless the level is enabled; when a throwable is given, the message
        // is written again with it through debug(message, t), so it appears twice.
        if (log.isEnabled(level)) {
            log.debug(level, message);
            if (t != null) {
                log.debug(message, t);
            }
        }
    }

    public void init() {
        // Forwarded so the storage is prepared when this accessor is.
        storage.init();
    }

    public RepositoryAccessor newInstance() {
        // A new accessor with new storage, sharing nothing with this one.
        return new BSAccessor();
    }

    public int getState() {
        return storage.getState();
    }

    public Iterator getAllSchemas() throws ConfigException {
        return storage.getAllSchemas();
    }

    /**
     * Declares no ConfigException, narrowing the abstract method's throws clause.
     */
    public String getProfileName() {
        return storage.getProfileName();
    }

    public int getInstanceType() {
        // A constant that does not depend on the storage.
        return 1;
    }

    public void destroy() {
        storage.destroy();
    }

    public ConfigImportRecord[] get(ConfigQuery[] query) throws ConfigException {
        return storage.get(query);
    }

    public Date get(ConfigRecordHeader crh) throws ConfigException {
        return storage.get(crh);
    }

    public void create(ConfigExportRecord cer) throws IOException, ConfigException {
        storage.create(cer);
    }

    public void delete(ConfigQuery[] query) throws ConfigException {
        storage.delete(query);
    }

    public void delete(ConfigRecord baseRecord, ConfigExportRecord cer) throws ConfigException {
        storage.delete(baseRecord, cer);
    }

    public void replace(ConfigRecord baseRecord, ConfigExportRecord cer) throws ConfigException, IOException {
        storage.replace(baseRecord, cer);
    }

    public void store(ConfigRecord baseRecord, ConfigExportRecord cer)
        throws IOException, ClassNotFoundException, ConfigException {
        storage.store(baseRecord, cer);
    }
}
