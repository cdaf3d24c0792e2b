// Stands in for the AppsFlyer SDK: there is no attribution service here, so each event name is
// only logged and no conversion data ever arrives.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    public static AppsFlyerLib getInstance() {
        return new AppsFlyerLib();
    }

    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
    }

    public void startTracking(Application application) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "Event: " + eventName);
    }
}
