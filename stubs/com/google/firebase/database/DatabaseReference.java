// Stands in for Firebase Realtime Database's DatabaseReference: a location in the data tree that
// FirebaseDatabase holds.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public void keepSynced(boolean keepSynced) {
        // Every location of the held tree is always up to date.
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Writes the value here (null removes it); listeners whose data changed are called again. */
    public void setValue(Object value) {
        database.setValue(path, value);
    }
}
