// Stands in for Firebase Realtime Database's DatabaseError, the type ValueEventListener.onCancelled
// takes; the held tree has no access rules, so no read is ever cancelled.
package com.google.firebase.database;

public class DatabaseError {
}
