package com.cisco.config;

import java.lang.reflect.InvocationTargetException;

/**
 * Makes configuration objects and the components that edit them.
 */
public class ConfigBridge {

    /**
     * Makes a blank object of a schema, implemented by the given class (the schema's class or a
     * subclass of it).
     */
    public Config newInstance(ConfigSchema schema, Class implClass)
        throws InstantiationException, InvocationTargetException {
        if (!schema.getConfigClass().isAssignableFrom(implClass)) {
            throw new InstantiationException(implClass.getName() + " does not implement "
                + schema.getConfigClass().getName());
        }
        try {
            return (Config) implClass.getConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new InstantiationException(implClass.getName() + ": " + e);
        }
    }
}
