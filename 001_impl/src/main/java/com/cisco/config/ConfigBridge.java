package com.cisco.config;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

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

    /**
     * Makes the component that edits an object: a panel holding one editor per bean property,
     * each a {@link ConfigCustomizer} whose <code>canClose()</code> writes the edited value into
     * the object.
     */
    public JComponent getCustomizers(Config config) throws ClassNotFoundException {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        PropertyDescriptor[] properties = config.properties();
        for (int i = 0; i < properties.length; i++) {
            panel.add(new ConfigPropertyEditor(config, properties[i]));
        }
        return panel;
    }
}
