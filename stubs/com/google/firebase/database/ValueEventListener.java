// Stands in for Firebase Realtime Database's ValueEventListener: called with a location's data
// when it is first read and each time it changes.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
