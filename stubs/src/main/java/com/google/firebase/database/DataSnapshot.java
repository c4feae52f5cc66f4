// Stand-in for Firebase Realtime Database: a node of the local JSON tree; getValue fills a class's fields from the node's keys.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object node;

    DataSnapshot(Object node) {
        this.node = node == JSONObject.NULL ? null : node;
    }

    /** The child nodes: an object's values, or an array's items, in order; none for a leaf or a missing path. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(((JSONObject) node).opt(keys.next())));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                children.add(new DataSnapshot(((JSONArray) node).opt(i)));
            }
        }
        return children;
    }

    /** This node as the given class: null when missing; a leaf converted; an object's keys set into same-named fields. */
    public <T> T getValue(Class<T> type) {
        if (node == null) {
            return null;
        }
        if (!(node instanceof JSONObject)) {
            return type.cast(convert(node, type));
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T value = constructor.newInstance();
            JSONObject json = (JSONObject) node;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    Object v = json.opt(f.getName());
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || v == null || v == JSONObject.NULL) {
                        continue;
                    }
                    f.setAccessible(true);
                    // Fields are set directly, private ones too, and setters are ignored; Firebase
                    // maps only public fields and getter/setter properties.
                    f.set(value, convert(v, f.getType()));
                }
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + type.getName() + " from " + node, e);
        }
    }

    private static Object convert(Object v, Class<?> t) {
        if (t == String.class) {
            // Any value becomes its text here, where Firebase throws a DatabaseException when a
            // non-string value is read as String.
            return String.valueOf(v);
        }
        if (t == boolean.class || t == Boolean.class) {
            return v instanceof Boolean ? v : Boolean.parseBoolean(v.toString());
        }
        Number n = v instanceof Number ? (Number) v : Double.valueOf(v.toString());
        if (t == double.class || t == Double.class) return n.doubleValue();
        if (t == float.class || t == Float.class) return n.floatValue();
        if (t == long.class || t == Long.class) return n.longValue();
        if (t == int.class || t == Integer.class) return n.intValue();
        throw new IllegalArgumentException("Cannot set " + t.getName() + " from " + v);
    }
}
