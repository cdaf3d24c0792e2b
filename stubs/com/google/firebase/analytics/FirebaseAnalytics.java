// Stands in for Firebase Analytics: there is no analytics service here, so each event name is only
// logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "Event: " + name);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
