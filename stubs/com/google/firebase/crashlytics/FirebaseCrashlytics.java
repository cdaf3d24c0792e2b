// Stands in for Firebase Crashlytics: there is no crash reporting service here.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    public static FirebaseCrashlytics getInstance() {
        return new FirebaseCrashlytics();
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
