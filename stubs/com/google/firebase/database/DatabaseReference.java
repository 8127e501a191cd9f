/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a path in the tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static long lastPushKey;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** A child under a new unique key; keys sort in the order they were made. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastPushKey = Math.max(System.currentTimeMillis(), lastPushKey + 1);
            return child(String.format("-%015d", lastPushKey));
        }
    }

    /** Writes a string, or an object's public fields, here. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        String[] segments = segments();
        Map<String, Object> node = database.root;
        for (int i = 0; i < segments.length - 1; i++) {
            Object next = node.get(segments[i]);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(segments[i], next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(segments[segments.length - 1], toTree(value));
    }

    /**
     * Reads the value here as it is now and hands it to the listener on the main thread, or tells
     * the listener that the read was cancelled when the server's rules refuse it.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final boolean denied = database.readsDenied;
        final DataSnapshot snapshot = new DataSnapshot(copy(database.root)).child(path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (denied) {
                    listener.onCancelled(new DatabaseError());
                } else {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    private String[] segments() {
        return path.replaceAll("^/+", "").split("/+");
    }

    private static Object toTree(Object value) {
        if (value instanceof String) {
            return value;
        }
        Map<String, Object> node = new TreeMap<>();
        try {
            for (Field field : value.getClass().getFields()) {
                Object fieldValue = field.get(value);
                if (!Modifier.isStatic(field.getModifiers()) && fieldValue != null) {
                    node.put(field.getName(), toTree(fieldValue));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot write " + value.getClass(), e);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            node.put(entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }
}
