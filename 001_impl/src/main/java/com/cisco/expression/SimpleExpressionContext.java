package com.cisco.expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.jexl3.JexlContext;

/**
 * The named values that an expression can use, e.g. <code>row</code> in
 * <code>row[0].getAxlUid()</code>. Each value is kept in a {@link Data} in {@link #map} under its
 * name, and in {@link #list} at the slot of its {@link Data#index}; both are guarded by
 * <code>map</code>.
 */
public class SimpleExpressionContext implements JexlContext {

    /** name to {@link Data} */
    protected Map map = new HashMap();

    /** slot to {@link Data}; a removed variable leaves a null slot */
    protected List list = new ArrayList();

    /**
     * A named value.
     */
    protected static class Data {
        /** the slot of the value in <code>list</code> */
        public int index;
        /** the declared type */
        public Class type;
        /** the value */
        public Object value;

        Data(int index, Class type, Object value) {
            this.index = index;
            this.type = type;
            this.value = value;
        }
    }

    /** the context consulted for names this one does not bind, or null */
    private final SimpleExpressionContext template;

    /**
     * Creates an empty context over a template: names that this context does not bind are looked
     * up in the template when it is a SimpleExpressionContext; null gives a context of its own.
     */
    public SimpleExpressionContext(Object template) {
        this.template = (template instanceof SimpleExpressionContext)
            ? (SimpleExpressionContext) template : null;
    }

    /**
     * Binds a value to a name.
     * @param name the name the expressions use
     * @param type the declared type of the value
     * @param value the value
     * @param replace whether a value already bound to the name is replaced; when false, it stays
     */
    public void put(String name, Class type, Object value, boolean replace) {
        synchronized (map) {
            Data d = (Data) map.get(name);
            if (d != null) {
                if (replace) {
                    d.type = type;
                    d.value = value;
                }
                return;
            }
            d = new Data(list.size(), type, value);
            list.add(d);
            map.put(name, d);
        }
    }

    // (JexlContext)
    public Object get(String name) {
        synchronized (map) {
            Data d = (Data) map.get(name);
            if (d != null) {
                return d.value;
            }
        }
        return (template == null) ? null : template.get(name);
    }

    // (JexlContext) an assignment in an expression binds the value with its own type
    public void set(String name, Object value) {
        put(name, (value == null) ? Object.class : value.getClass(), value, true);
    }

    // (JexlContext)
    public boolean has(String name) {
        synchronized (map) {
            if (map.containsKey(name)) {
                return true;
            }
        }
        return template != null && template.has(name);
    }
}
