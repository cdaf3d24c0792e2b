// Stands in for Firebase Realtime Database: holds the server's data tree, read from the JSON file
// named by the system property prefixph.firebase.database (default stubs/firebase-database.json).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Nested TreeMaps (children in key order) of Boolean, Long, Double and String leaves; null when empty. */
    private Object root;
    private final List<Map.Entry<String, ValueEventListener>> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String file = System.getProperty("prefixph.firebase.database", "stubs/firebase-database.json");
            try {
                instance = new FirebaseDatabase(toValue(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                throw new RuntimeException("Cannot read the database file " + file, e);
            }
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean isEnabled) {
        // The whole tree is held here, so there is nothing more to keep for offline use.
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** As the server does, the listener gets the node's data now and again whenever it changes. */
    synchronized void addListener(String path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        deliver(path, listener, valueAt(root, segments(path)));
    }

    /** The listener hears no more changes of the node. */
    synchronized void removeListener(String path, ValueEventListener listener) {
        listeners.remove(new AbstractMap.SimpleEntry<>(path, listener));
    }

    /** A write on the server: the tree is copied along the path, so earlier snapshots stay as they were. */
    synchronized void setValue(String path, Object value) {
        Object before = root;
        root = put(root, segments(path), 0, toValue(value));
        for (Map.Entry<String, ValueEventListener> listener : listeners) {
            Object now = valueAt(root, segments(listener.getKey()));
            if (!Objects.equals(valueAt(before, segments(listener.getKey())), now)) {
                deliver(listener.getKey(), listener.getValue(), now);
            }
        }
    }

    /** Listeners are answered on the main thread, as the real client does. */
    private void deliver(String path, ValueEventListener listener, Object value) {
        String[] segments = segments(path);
        DataSnapshot snapshot = new DataSnapshot(segments.length == 0 ? null : segments[segments.length - 1], value);
        mainHandler.post(() -> listener.onDataChange(snapshot));
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object valueAt(Object node, String[] path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(path[i]), path, i + 1, value);
        if (child == null) {
            copy.remove(path[i]);
        } else {
            copy.put(path[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** JSON or app values as the client gives them back: whole numbers as Long, objects as maps, no empty objects. */
    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            HashMap<String, Object> fields = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.opt(key));
            }
            value = fields;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toValue(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey().toString(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            return number.doubleValue() == number.longValue() ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }
}
