/*
 * Stores each configuration record as its own XML file at repository/profile/class name/record
 * id.xml, where the repository folder comes from the REPOSITORY system property. The query get
 * reads every numbered file of each queried class and keeps the ones whose key matches. create
 * uses that same get to refuse a duplicate key, then writes the next free id. write encodes the
 * object, reports any encoder failure as an IOException and stamps the object with its id and file
 * time. The mutating methods and the query get synchronize on the instance, so calls on one
 * accessor do not interleave.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.config.impl.RepositoryAccessor;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the repository in XML files, one a record, readable and editable by hand:
 * <code>&lt;com.cisco.config.repository&gt;/&lt;profile&gt;/&lt;config class&gt;/&lt;record id&gt;.xml</code>,
 * written with {@link XMLEncoder}; a record's time is its file's.
 */
public class XMLAccessor extends RepositoryAccessor {

    /** The setting that names the repository folder. */
    public static final String REPOSITORY = "com.cisco.config.repository";

    private static final String SUFFIX = ".xml";

    private final String profile;

    private final File root;

    /**
     * Uses the "default" profile, so root here is the default folder inside the repository. It
     * fails only when that path is an existing file.
     */
    public XMLAccessor() throws ConfigException {
        this("default");
        if (root.isFile()) {
            throw new ConfigException("XMLAccessor - the repository is not a folder: " + root);
        }
    }

    public XMLAccessor(String profile) {
        this.profile = profile;
        // The property is read once, at construction, so it must be set before the accessor is
        // made; with no property the repository is the relative folder ClusterData.
        this.root = new File(System.getProperty(REPOSITORY, "ClusterData"), profile);
    }

    public void init() {
        // Makes both the repository folder and the profile folder when they are missing.
        root.mkdirs();
    }

    public RepositoryAccessor newInstance() {
        // The copy has the same profile but reads the property again.
        return new XMLAccessor(profile);
    }

    public int getState() {
        // 1 once the profile folder exists, 0 before init or when the folder is gone.
        return root.isDirectory() ? 1 : 0;
    }

    public int getInstanceType() {
        return 0;
    }

    public void destroy() {
    }

    public String getProfileName() {
        return profile;
    }

    /**
     * Returns the schemas of the classes that have a folder in the repository.
     */
    public Iterator getAllSchemas() throws ConfigException {
        List schemas = new ArrayList();
        // Each sub-folder name is taken as a fully qualified class name. When root is not a
        // folder, list gives null, the loop guard stops at once and the iterator is empty.
        String[] names = root.list();
        for (int i = 0; names != null && i < names.length; i++) {
            Object schema = ConfigManagerImpl.instance().getSchema(classFor(names[i]));
            if (schema != null) {
                schemas.add(schema);
            }
        }
        return schemas.iterator();
    }

    public synchronized ConfigImportRecord[] get(ConfigQuery[] query) throws ConfigException {
        List records = new ArrayList();
        for (int i = 0; i < query.length; i++) {
            // Files come in ascending id order. Queries that overlap can add the same record more
            // than once.
            File[] files = files(query[i].getClassName());
            for (int j = 0; j < files.length; j++) {
                // Every file of the class is decoded before its key is tested. One unreadable file
                // aborts the whole query with a ConfigException.
                Config config = read(files[j]);
                if (query[i].matches(config.getKey())) {
                    records.add(new ConfigImportRecord(config, idOf(files[j]),
                        new Date(files[j].lastModified())));
                }
            }
        }
        return (ConfigImportRecord[]) records.toArray(new ConfigImportRecord[records.size()]);
    }

    public Date get(ConfigRecordHeader crh) throws ConfigException {
        // Also fails when the path exists but is a folder.
        File f = file(crh.getClassName(), crh.getRecordId());
        if (!f.isFile()) {
            throw new ConfigNotFoundException("XMLAccessor - no record " + f);
        }
        return new Date(f.lastModified());
    }

    /**
     * Writes a new record; fails when a record with the same key exists.
     */
    public synchronized void create(ConfigExportRecord cer) throws IOException, ConfigException {
        // The duplicate check is a query on the record's class name and key.
        if (get(new ConfigQuery[] {query(cer)}).length > 0) {
            throw new ConfigException("XMLAccessor - " + cer.getClassName() + " with key "
                + Arrays.toString(cer.getKey()) + " exists");
        }
        // The new id is one more than the highest existing id. With 1.xml, 2.xml and 7.xml present
        // the record becomes 8.xml; an empty class gets 1.xml. Ids freed below the highest are not
        // reused.
        int id = 0;
        File[] files = files(cer.getClassName());
        for (int i = 0; i < files.length; i++) {
            id = Math.max(id, idOf(files[i]));
        }
        write(file(cer.getClassName(), id + 1), cer.getConfig());
    }

    public synchronized void delete(ConfigQuery[] query) throws ConfigException {
        ConfigImportRecord[] records = get(query);
        for (int i = 0; i < records.length; i++) {
            file(records[i].getClassName(), records[i].getRecordId()).delete();
        }
    }

    public synchronized void delete(ConfigRecord baseRecord, ConfigExportRecord cer) throws ConfigException {
        file(baseRecord.getClassName(), baseRecord.getRecordId()).delete();
    }

    /**
     * Writes the export record over the base record.
     */
    public synchronized void replace(ConfigRecord baseRecord, ConfigExportRecord cer)
        throws ConfigException, IOException {
        // Keeps the base record's id and class and overwrites its file with the new object.
        write(file(baseRecord.getClassName(), baseRecord.getRecordId()), cer.getConfig());
    }

    /**
     * Replaces the base record, or creates the record when there is none.
     */
    public void store(ConfigRecord baseRecord, ConfigExportRecord cer)
        throws IOException, ClassNotFoundException, ConfigException {
        // A null base record means the object has never been stored.
        if (baseRecord == null) {
            create(cer);
        } else {
            replace(baseRecord, cer);
        }
    }

    private static ConfigQuery query(ConfigRecord record) {
        return new ConfigQuery(record.getClassName(), record.getKey());
    }

    private static Class classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private File file(String className, int recordId) {
        return new File(new File(root, className), recordId + SUFFIX);
    }

    private File[] files(String className) {
        // Accepts only names of digits followed by .xml, so 12.xml counts and 12.xml.bak or a.xml
        // do not. A missing class folder gives null, which becomes an empty array.
        File[] files = new File(root, className).listFiles((dir, name) -> name.matches("\\d+\\" + SUFFIX));
        if (files == null) {
            return new File[0];
        }
        // Sorts by numeric id, so 10.xml comes after 9.xml rather than after 1.xml.
        Arrays.sort(files, (a, b) -> Integer.compare(idOf(a), idOf(b)));
        return files;
    }

    private static int idOf(File f) {
        // Strips the four-character suffix, so 12.xml gives 12. A digit run too long for an int
        // passes the name filter but throws NumberFormatException here.
        return Integer.parseInt(f.getName().substring(0, f.getName().length() - SUFFIX.length()));
    }

    private static Config read(File f) throws ConfigException {
        try (XMLDecoder in = new XMLDecoder(new BufferedInputStream(new FileInputStream(f)))) {
            // A missing file, malformed XML or an object that is not a Config all end up wrapped
            // in a ConfigException.
            return (Config) in.readObject();
        } catch (IOException | RuntimeException e) {
            throw new ConfigException("XMLAccessor - cannot read " + f, e);
        }
    }

    /**
     * Writes an object to its record's file, and gives the object the record's id and time.
     */
    private static void write(File f, Config config) throws IOException {
        // Makes the class folder on the first write to that class.
        f.getParentFile().mkdirs();
        // XMLEncoder reports errors to its listener instead of throwing. The one-element array
        // lets the lambda record them, and a later failure overwrites an earlier one.
        IOException[] failure = new IOException[1];
        try (XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(f)))) {
            out.setExceptionListener(e -> failure[0] = new IOException("XMLAccessor - cannot write " + f, e));
            out.writeObject(config);
        }
        // Checked only after the encoder has been closed, so the stream is flushed and closed
        // before the error is raised.
        if (failure[0] != null) {
            throw failure[0];
        }
        // Runs after the file is closed, so the time taken is that of the finished file.
        config.setRecord(idOf(f), new Date(f.lastModified()));
    }
}
