package com.cisco.config;

import com.cisco.log.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.ClassUtils;

/**
 * The editor of one bean property of a configuration object, made by
 * {@link ConfigBridge#getCustomizers(Config)}: the property's name and its value as text.
 * {@link #canClose()} converts the text to the property's type and writes it into the object.
 * Strings, primitives and their wrappers, dates (in the form of <code>Date.toString()</code>) and
 * types with a static <code>valueOf(String)</code> are editable; an empty text is null for a
 * type that is not primitive. Other properties, and those without a setter, are shown only.
 */
class ConfigPropertyEditor extends JPanel implements ConfigCustomizer {

    private static final long serialVersionUID = 1L;

    private static final Log log = Log.getLog("CFG_MGR");

    /** the form of Date.toString() */
    private static final String DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";

    private final Config config;

    private final PropertyDescriptor property;

    private final JTextField field = new JTextField();

    ConfigPropertyEditor(Config config, PropertyDescriptor property) {
        super(new BorderLayout());
        this.config = config;
        this.property = property;
        JLabel label = new JLabel(property.getName());
        label.setPreferredSize(new Dimension(160, label.getPreferredSize().height));
        add(label, BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
        setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
        field.setText(toText(read()));
        field.setEditable(isEditable());
    }

    private Object read() {
        try {
            return property.getReadMethod().invoke(config);
        } catch (ReflectiveOperationException e) {
            log.debug("ConfigPropertyEditor: cannot read " + property.getName(), e);
            return null;
        }
    }

    private boolean isEditable() {
        Class type = property.getPropertyType();
        if (property.getWriteMethod() == null || property.getReadMethod() == null || type == null) {
            return false;
        }
        return type == String.class || type == Date.class || ClassUtils.isPrimitiveOrWrapper(type)
            || valueOf(type) != null;
    }

    private static Method valueOf(Class type) {
        try {
            Method m = type.getMethod("valueOf", String.class);
            return java.lang.reflect.Modifier.isStatic(m.getModifiers())
                && type.isAssignableFrom(m.getReturnType()) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value);
        }
        return value.toString();
    }

    /**
     * Converts a text to a property type.
     * @throws IllegalArgumentException when the text does not convert
     */
    private static Object convert(String text, Class type) throws IllegalArgumentException {
        if (type == String.class) {
            return (text.length() == 0) ? null : text;
        }
        String t = text.trim();
        if (t.length() == 0) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("a value is needed");
            }
            return null;
        }
        Class wrapper = ClassUtils.primitiveToWrapper(type);
        if (wrapper == Boolean.class) {
            if (!"true".equalsIgnoreCase(t) && !"false".equalsIgnoreCase(t)) {
                throw new IllegalArgumentException("true or false is needed");
            }
            return Boolean.valueOf(t);
        }
        if (wrapper == Character.class) {
            if (t.length() != 1) {
                throw new IllegalArgumentException("one character is needed");
            }
            return Character.valueOf(t.charAt(0));
        }
        if (type == Date.class) {
            try {
                return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(t);
            } catch (ParseException e) {
                throw new IllegalArgumentException("a date like " + toText(new Date()) + " is needed");
            }
        }
        try {
            return valueOf(wrapper).invoke(null, t);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(String.valueOf(e.getCause().getMessage()), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Writes the edited text into the object.
     * @return false, after a message unless headless, when the text does not convert
     */
    public boolean canClose() {
        if (!field.isEditable()) {
            return true;
        }
        String text = field.getText();
        try {
            Object value = convert(text, property.getPropertyType());
            property.getWriteMethod().invoke(config, value);
            log.debug("ConfigPropertyEditor: " + property.getName() + " = " + value);
            return true;
        } catch (Exception e) {
            Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
            String msg = "Invalid value \"" + text + "\" for " + property.getName() + ": "
                + cause.getMessage();
            log.debug("ConfigPropertyEditor: " + msg);
            if (!GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
    }
}
