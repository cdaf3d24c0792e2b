// Stands in for Firebase Realtime Database's DataSnapshot: the data of one location at one moment.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Boolean, Long, Double, String, or a Map of the children; null where there is no data. */
    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        String[] segments = FirebaseDatabase.segments(path);
        return new DataSnapshot(segments[segments.length - 1], FirebaseDatabase.valueAt(value, segments));
    }

    public boolean hasChild(String path) {
        return child(path).getValue() != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey().toString(), entry.getValue()));
            }
        }
        return children;
    }
}
