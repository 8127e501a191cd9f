/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a value of the tree as it
 * was read.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            }
        }
        return new DataSnapshot(node);
    }

    /** A string, number or boolean; a map for a node; null where nothing is. */
    public Object getValue() {
        return value;
    }

    /** Fills a new object's public fields from the node's children of the same names. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) {
            return valueType.cast(value);
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                Object fieldValue = ((Map<?, ?>) value).get(field.getName());
                if (!Modifier.isStatic(field.getModifiers()) && fieldValue != null) {
                    field.set(object, fieldValue);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + valueType, e);
        }
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }
}
