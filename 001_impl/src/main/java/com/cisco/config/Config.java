package com.cisco.config;

import com.cisco.config.impl.ConfigManagerImpl;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;

/**
 * Base of the configuration objects. A configuration class is a Java bean (public no-argument
 * constructor, getters and setters) that registers its schema with
 * {@link ConfigManagerImpl#addSchema(ConfigSchema)} when it is loaded; its objects are kept in the
 * repository of the configuration manager, one record an object, found by their key.
 */
public abstract class Config implements Serializable {

    private int recordId;

    private Date time = new Date();

    /**
     * Returns the schemas of every configuration class loaded so far.
     */
    public static Iterator getAllSchemas() throws ConfigNotFoundException {
        return ConfigManagerImpl.instance().getAllSchemas();
    }

    /**
     * Returns the stored objects of a configuration class, as an array of that class.
     * @exception ConfigNotFoundException when none is stored
     */
    public static Config[] getAll(Class configClass) throws ConfigNotFoundException, ConfigException {
        return ConfigManagerImpl.instance().getAll(configClass);
    }

    /**
     * Loads a properties file of the classpath.
     */
    public static com.cisco.util.Properties getProperties(String name) throws ConfigNotFoundException {
        return ConfigManagerImpl.instance().getProperties(name);
    }

    /**
     * Stores this new object; fails when an object with its key is stored.
     */
    public void create() throws IOException, ConfigException {
        ConfigManagerImpl.instance().create(this);
    }

    /**
     * Stores this object over the one with its key, or as a new one.
     */
    public void replace() throws IOException, ConfigException {
        ConfigManagerImpl.instance().replace(this);
    }

    /**
     * Removes the stored object with this object's key.
     */
    public void delete() throws ConfigException {
        ConfigManagerImpl.instance().delete(this);
    }

    /**
     * Tells the listeners of this object's class that it was refreshed.
     */
    public void refresh() throws ConfigException {
        ConfigManagerImpl.instance().refresh(this);
    }

    /**
     * Returns a copy of this object.
     */
    public Config getBase() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(this);
        out.close();
        return (Config) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * Returns the configuration class of this object: the nearest class with a schema.
     */
    public Class getConfigClass() {
        for (Class c = getClass(); c != Config.class; c = c.getSuperclass()) {
            if (ConfigManagerImpl.instance().getSchema(c) != null) {
                return c;
            }
        }
        return getClass();
    }

    public ConfigSchema getSchema() {
        return ConfigManagerImpl.instance().getSchema(getConfigClass());
    }

    /**
     * Returns the values of the key properties; none for a class with one object.
     */
    public Object[] getKey() {
        String[] names = getSchema().getKeyNames();
        Object[] key = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            for (PropertyDescriptor p : properties()) {
                if (p.getName().equals(names[i])) {
                    try {
                        key[i] = p.getReadMethod().invoke(this);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot read key " + names[i], e);
                    }
                }
            }
        }
        return key;
    }

    public int getRecordId() {
        return recordId;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Records carry no description; the editor shows the key instead.
     */
    public String getDescription() {
        return null;
    }

    /**
     * Sets the record id and time of the object's record; called by the accessors when they read
     * or write it.
     */
    public void setRecord(int recordId, Date time) {
        this.recordId = recordId;
        this.time = time;
    }

    /**
     * Returns the bean properties of this object's class, those of Config left out.
     */
    public PropertyDescriptor[] properties() {
        try {
            return Introspector.getBeanInfo(getClass(), Config.class).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the class name and the bean properties of this object.
     */
    public String toString() {
        StringBuilder s = new StringBuilder(getClass().getName()).append(" [");
        for (PropertyDescriptor p : properties()) {
            try {
                s.append(' ').append(p.getName()).append('=').append(p.getReadMethod().invoke(this));
            } catch (ReflectiveOperationException e) {
                s.append(' ').append(p.getName()).append("=?");
            }
        }
        return s.append(" ]").toString();
    }
}
