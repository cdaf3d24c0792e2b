/*
 * Builds references to fixed top-level nodes of the Firebase Realtime Database. The database
 * instance is cached in a static field on first use.
 */
package teltedor.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseUtil {

    private static FirebaseDatabase mDatabase;

    private static DatabaseReference getBaseRef() {
        // The instance is fetched only once and then reused by every getter.
        if(mDatabase == null) {
            mDatabase = FirebaseDatabase
                    .getInstance();
        }
        return mDatabase.getReference();
    }

    public static DatabaseReference getPrefixRef() {
        return getBaseRef().child("prefixes");
    }

    public static DatabaseReference getPromosRef() {
        return getBaseRef().child("promos");
    }

    /**
     * This stays private, so callers reach the ads node only through its "active" child.
     */
    private static DatabaseReference getAdRef() {
        return getBaseRef().child("ads");
    }

    public static DatabaseReference getActiveAdRef() {
        return getAdRef().child("active");
    }
}
