/*
 * Stand-in for the Firebase Realtime Database (firebase-database), which is not served here: an
 * in-memory tree of the server's data, started from database.json beside this file. The game's
 * server, which ranks submitted scores, is not rebuilt: entries keep the rank they are written with.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static Application instanceApp;

    /** Nodes are maps sorted by key; leaves are strings, numbers or booleans. */
    final Map<String, Object> root;

    /** Whether the server's rules refuse reads, as for a user without the right; only a test sets it. */
    public boolean readsDenied;

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    /** One per running app, as Firebase keeps one per app; a new app starts from the server's data. */
    public static synchronized FirebaseDatabase getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instanceApp != app) {
            instance = new FirebaseDatabase(loadServerData());
            instanceApp = app;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadServerData() {
        InputStream in = FirebaseDatabase.class.getResourceAsStream("database.json");
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return (Map<String, Object>) toTree(new JSONObject(scanner.next()));
        } catch (JSONException e) {
            throw new IllegalStateException("database.json is not valid JSON", e);
        }
    }

    private static Object toTree(Object json) throws JSONException {
        if (!(json instanceof JSONObject)) {
            return json;
        }
        JSONObject object = (JSONObject) json;
        Map<String, Object> node = new TreeMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            node.put(key, toTree(object.get(key)));
        }
        return node;
    }
}
