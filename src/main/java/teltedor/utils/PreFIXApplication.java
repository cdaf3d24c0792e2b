/*
 * Sets up the app's shared services once per process, before any activity is created: Firebase
 * with offline persistence and three references kept synced, the Sugar ORM tables, user settings,
 * OneSignal push handling, the prefix database and PreFIXChecker, contacts, analytics, crash
 * reporting and AppsFlyer attribution. The order of setup matters. Persistence is enabled before
 * any reference is fetched, and Sugar is ready before PreFIXChecker queries it. Both push handlers
 * pass through saveNotifContents, which stores the notification's title, body and extra data in
 * UserSettings and then sends a broadcast.
 */
package teltedor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.GlooFish.PreFIXPH.R;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.github.tamir7.contacts.Contacts;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.orm.SugarContext;
import com.orm.SugarDb;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import teltedor.prefixph.Database.PreFixDatabase;

public class PreFIXApplication extends MultiDexApplication {
    public static final String DATABASE_NAME = "PREFIX";
    public static final int DATABASE_VERSION = 4;
    public static Context aContext;


    /**
     * Shared analytics handle; it is null until onCreate assigns it below.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // The Firebase SDK requires persistence to be enabled before the database instance is used
        // in any other way. So this must stay ahead of the keepSynced calls and of creating
        // PreFIXChecker, whose static field fetches the prefix reference.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        // keepSynced keeps these three locations cached and updated locally even while no listener
        // is attached, so offline reads find recent data.
        FirebaseUtil.getPrefixRef().keepSynced(true);
        FirebaseUtil.getPromosRef().keepSynced(true);
        FirebaseUtil.getActiveAdRef().keepSynced(true);

        //Initialise Sugar ORM and create its tables
        SugarContext.init(this);
        // This must come before the PreFIXChecker construction below, which counts and lists
        // PrefixItem rows immediately.
        SugarDb sugarDb = new SugarDb(this);
        sugarDb.onCreate(sugarDb.getDB());

        // Runs before the push handlers and the dark-mode check, which call static UserSettings
        // methods.
        UserSettings.getInstance(this);

        //Initiate push notif
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .setNotificationOpenedHandler(new PushNotificationOpenedHandler())
                .setNotificationReceivedHandler(new PushNotificationReceivedHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // Opened with the name and version constants above and kept in a static Utils field.
        Utils.preFix_db = new PreFixDatabase(this, DATABASE_NAME, DATABASE_VERSION);
        // The instance is discarded because the constructor does the work: it fills the static
        // prefix map and starts Firebase syncing. The application context is passed because
        // PreFIXChecker keeps it in a static field for later broadcasts.
        new PreFIXChecker(getApplicationContext());
        Contacts.initialize(this);
        // The shared contact list starts empty on each process start.
        Utils.contactArrayList = new ArrayList<>();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        //Initiate firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FacebookSdk.sdkInitialize(this);

        // Crash and analytics collection are switched on explicitly at every launch.
        FirebaseCrashlytics.getInstance()
                .setCrashlyticsCollectionEnabled(true);

        firebaseAnalytics
                .setAnalyticsCollectionEnabled(true);

        // Every callback is empty, so install and app-open attribution data from AppsFlyer is
        // received and ignored.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }

        };

        // The key comes from a string resource; init must run before startTracking.
        AppsFlyerLib.getInstance().init(getString(R.string.apps_flyer_id), conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);

        // This only forces night mode on; when the toggle is off, the default night mode is left
        // unchanged here.
        if (UserSettings.getDarkModeToggle()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        // Only on releases before Android 8.0 (API 26) is each activity locked to portrait as it
        // is created; on newer releases this code sets no orientation.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }

    }
    @Override
    public void onTerminate() {
        // Releases the Sugar ORM context that onCreate set up.
        super.onTerminate();
        SugarContext.terminate();
    }

    /**
     * Callback to implement when a push notification is opened on the device.
     */
    private class PushNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // Display types are compared by their string forms. Because in-focus display is set to
            // None, notifications that arrive while the app is open are never shown in the tray;
            // the received handler stores those instead. This check limits the tap path to tray
            // notifications, so one notification is not saved twice.
            if(result.notification.displayType.toString().equals(OSNotification.DisplayType.Notification.toString())){
                saveNotifContents(result.notification);
            }
        }
    }

    /**
     * Callback to implement when a push notification is received on the device.
     */
    private class PushNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        // This fires when a notification arrives; contents are saved only while the app is in focus.
        @Override
        public void notificationReceived(OSNotification result) {
            // Only arrivals while the app is in focus are stored here; those arriving in the
            // background are stored only if tapped.
            if(result.isAppInFocus){
                saveNotifContents(result);
            }
        }
    }

    /**
     * This will save the notification contents, and broadcast that a push notification was opened.
     * @param notification the notification whose title, body and additional data are stored
     */
    private void saveNotifContents(OSNotification notification){
        System.out.println("Notification: " + notification.payload.body + " " + notification.displayType.toString());
        JSONObject data = notification.payload.additionalData;
        // Extra data is stored only when present, so a notification without it leaves the previous
        // data in place. Title and body are always overwritten.
        if(data != null){
            UserSettings.setNotifData(data.toString());
        }
        UserSettings.setNotifTitle(notification.payload.title);
        UserSettings.setNotifBody(notification.payload.body);

        //Broadcast that a push notification was opened
        Intent intent = new Intent();
        // Receivers registered for this action learn that new contents were stored; the intent
        // carries no extras, so any details come from UserSettings.
        intent.setAction("teltedor.prefixph.broadcast.PUSH_NOTIF_OPENED");
        sendBroadcast(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files; attachBaseContext runs before onCreate, so this
        // happens before any other setup.
        MultiDex.install(this);
    }
}
