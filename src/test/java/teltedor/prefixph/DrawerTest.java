/*
 * Robolectric tests that drive the main screen through push notifications, its navigation drawer,
 * the theme sheet, the purchase state and the ad banner, then check the dialogs, stored settings,
 * intents aimed at other apps, log events and files that result. Each test starts with the
 * inherited launchReturning, acts through phone.tap and phone.settle, and reads the outcome from
 * Robolectric shadows and from phone.lastOutside, the latest intent sent to another app.
 * BillingProcessor.ownedProducts and the default night mode are static and outlive a test, so
 * restore resets both after every test. The private helpers bundle repeated steps such as picking
 * a sheet row, applying a theme, typing on a keypad and checking the shape of an SMS or view
 * intent.
 */
package teltedor.prefixph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import teltedor.prefixph.Models.DrawerItem;
import teltedor.prefixph.activities.GroupsActivity;
import teltedor.prefixph.activities.MainActivity;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 34-42: push dialogs, the drawer's utilities, theme, remove ads and the house banner. */
public class DrawerTest extends AppTest {
    /**
     * JSONObject accepts this lenient text with unquoted keys and values. The recipient 8080 and
     * the code GOSURF50 come back later as the address and body of the Subscribe SMS.
     */
    private static final String PROMO = "{notification_type: promo, code: GOSURF50, name: GoSURF50, network: Globe,"
            + " price: 50, recipient: 8080, status: true, validity: '3 days'}";

    /**
     * JUnit runs this after every test, including failing ones, so a purchase or night mode set by
     * one test cannot change the next one.
     */
    @After
    public void restore() {
        BillingProcessor.ownedProducts.clear();
        // changeTheme switches the process-wide default night mode, so it is put back to following
        // the system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    // Jobs

    @Test
    public void promoPushWhileMainIsOpenShowsThePromoDialogAndCloseClearsIt() throws Exception {
        // The returned activity is not needed here; it only matters that the main screen is in
        // front when the push arrives.
        launchReturning();
        tapPush(PROMO);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title and message come from the heading and content strings that tapPush passes in,
        // not from the JSON data.
        assertEquals("Title: Body", shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        assertEquals("Save", button(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("Subscribe", button(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Close", button(dialog, DialogInterface.BUTTON_NEUTRAL));
        phone.tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        // Concatenating a null would give "null", so equality with "" shows that all three stored
        // fields were reset to empty strings.
        assertEquals("", UserSettings.getNotifTitle() + UserSettings.getNotifBody() + UserSettings.getNotifData());
    }

    @Test
    public void generalPushTappedBeforeLaunchShowsTheMessageOnStart() throws Exception {
        // The push is opened before any activity exists, so its content has to survive until the
        // main screen starts and shows it.
        tapPush("{notification_type: general}");
        launchReturning();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Okay", button(dialog, DialogInterface.BUTTON_POSITIVE));
        phone.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", UserSettings.getNotifTitle() + UserSettings.getNotifBody() + UserSettings.getNotifData());
    }

    @Test
    public void checkNetworkShowsTheNetworkAsTheNumberIsTyped() {
        drawer(launchReturning(), "Check Network");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The keys enter 0917, and the sheet resolves the network as each key arrives, with no
        // confirm step.
        type(sheet, R.id.button_zero, R.id.button_9, R.id.button_1, R.id.button_7);
        assertEquals("Globe", network(sheet));
    }

    @Test
    public void checkBalanceTextsTheGlobeBalanceCode() {
        drawer(launchReturning(), "Check Prepaid Balance");
        // With the preferred network that launchReturning leaves in place, the balance check is an
        // SMS to 222 with the body BAL.
        assertSms("smsto:222", "BAL", phone.lastOutside());
    }

    @Test
    public void shareOpensAChooserForTheDownloadText() {
        drawer(launchReturning(), "Share PreFIX PH");
        Intent chooser = phone.lastOutside();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent, which travels as its EXTRA_INTENT
        // parcelable.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Download now: https://share.app-site.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity main = launchReturning();
        drawer(main, "Rate Our App");
        // The store link is built from the running package name, so the expected URI follows the
        // package of the build under test.
        assertView("market://details?id=" + main.getPackageName(), phone.lastOutside());
    }

    @Test
    public void aboutUsOpensTheWebSite() {
        drawer(launchReturning(), "About Us");
        assertView("https://www.app-site.example/", phone.lastOutside());
    }

    @Test
    public void changeThemeRestartsInTheChosenColourAndDarkModeForEveryScreen() {
        MainActivity main = launchReturning();
        // Turning on the dark switch changes the night mode, and the app answers by replacing the
        // running activity.
        changeTheme(main, 4, true); // Apple Green, dark switch on
        Activity restarted = phone.top();
        // The old instance must be finishing and a new MainActivity must be on top.
        assertTrue(main.isFinishing());
        assertTrue(restarted instanceof MainActivity);
        assertTheme(restarted, R.color.colorPrimary_green);
        // Dark mode is already on, so this call changes only the colour; the screen is still
        // replaced, which shows that the restart does not depend on a night-mode change.
        changeTheme((MainActivity) restarted, 2, false); // Magenta alone: no night-mode change restarts it
        assertNotSame(restarted, phone.top());
        assertTheme(phone.top(), R.color.colorPrimary_magenta);
        // A different screen opened afterwards must also use the stored colour, not only the one
        // that was restarted.
        drawer((MainActivity) phone.top(), "Groups");
        assertTrue(phone.top() instanceof GroupsActivity);
        assertTheme(phone.top(), R.color.colorPrimary_magenta);
    }

    @Test
    public void aColourTappedInADismissedThemeSheetIsNotAppliedLater() {
        MainActivity main = launchReturning();
        drawer(main, "Change Theme");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Position 4 is tapped and the sheet is then dismissed; the next changeTheme call taps no
        // colour, so green could only appear from a pending choice left over from this sheet.
        pick(sheet, 4);
        phone.tap(sheet.findViewById(R.id.dismissView));
        changeTheme(main, -1, true);
        // The default colorPrimary shows the dismissed pick was dropped; the dark toggle in the
        // same call satisfies the night-mode part of assertTheme.
        assertTheme(phone.top(), R.color.colorPrimary);
    }

    @Test
    public void removeAdsUnpaidKeepsTheAdsAndTheItem() {
        MainActivity main = launchReturning();
        drawer(main, "Remove Ads");
        // When unpaid, the container stays visible and holds exactly one child, the banner view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adContainerView).getVisibility());
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.adContainerView)).getChildCount());
        assertTrue(drawerPosition(main, "Remove Ads") >= 0);
    }

    @Test
    public void paidRemoveAdsHidesTheAdsAndTheItem() {
        // The purchase is recorded before launch because the app checks owned products as it
        // starts.
        BillingProcessor.ownedProducts.add("remove_ads");
        MainActivity main = launchReturning();
        assertEquals(View.GONE, main.findViewById(R.id.adContainerView).getVisibility());
        assertEquals(-1, drawerPosition(main, "Remove Ads"));
        // The stored ad status turns true once the purchase has been seen.
        assertTrue(UserSettings.getAdStatus());
    }

    @Test
    public void bannerShowsAndKeepsTheNewestAdAndATapOpensTheLink() throws Exception {
        MainActivity main = launchReturning();
        // Blocks until the banner download has written sample_ad.png into the private pf_ads
        // directory.
        awaitAd(main, "sample_ad.png");
        assertTrue(impressions().isEmpty()); // the built-in banner until the ad is stored
        // After a restart the stored ad is shown, and an impression event named after the file
        // without its extension is logged.
        main = (MainActivity) phone.launch();
        assertEquals("Event: offline_ad_impression_sample_ad", impressions().get(0));
        // The older enabled ad (old_ad) neither replaces the newest nor is downloaded.
        assertEquals("[sample_ad.png]", Arrays.toString(main.getDir("pf_ads", Context.MODE_PRIVATE).list()));
        // The first child of the container is the banner view, so tapping it follows the ad's
        // link.
        phone.tap(((LinearLayout) main.findViewById(R.id.adContainerView)).getChildAt(0));
        Intent view = phone.lastOutside();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the prefix of the link is checked.
        assertTrue(view.getDataString().startsWith("https://www.dev-studio.example/"));
    }

    @Test
    public void aNewAdWhileTheAppIsClosedLeavesTheStoredAdForTheNextStart() throws Exception {
        MainActivity main = launchReturning();
        awaitAd(main, "sample_ad.png");
        main.onBackPressed();
        // settle runs the destruction callbacks queued by the back press, so isDestroyed is true
        // afterwards.
        phone.settle();
        assertTrue(main.isDestroyed());
        // Adds a third active ad to the realtime database; the finally block deletes it so later
        // tests see the seeded data.
        DatabaseReference ad = FirebaseDatabase.getInstance().getReference().child("ads/active/ad3");
        try {
            ad.setValue(new JSONObject("{name: new_ad, url: 'stubs/sample-ad.png', originalName: 'new-ad.png',"
                    + " status: enabled, platform: full}"));
            phone.settle();
            // While the app is closed the new ad is not fetched, so the directory still holds only
            // the earlier file.
            assertEquals("[sample_ad.png]", Arrays.toString(main.getDir("pf_ads", Context.MODE_PRIVATE).list()));
            main = (MainActivity) phone.launch();
            // The next start first shows the stored ad, and only then does awaitAd see the new
            // file arrive during this run.
            assertEquals("Event: offline_ad_impression_sample_ad", impressions().get(0));
            awaitAd(main, "new_ad.png");
        } finally {
            // Writing null deletes the node from the database.
            ad.setValue(null);
            phone.settle();
        }
    }

    // Rules under the jobs

    @Test
    public void trayPushWaitsForTheTapAndAnInFocusPushShowsAtOnce() throws Exception {
        launchReturning();
        // The latest dialog before the push, possibly null, is kept so that a new one can be
        // detected by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The false flag delivers the push to the tray, as when the app is not in focus, so no
        // dialog may appear until it is opened.
        OSNotification tray = OneSignal.notificationReceived("Title", "Body", new JSONObject("{notification_type: general}"), false);
        phone.settle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        OneSignal.notificationOpened(tray);
        phone.settle();
        AlertDialog tapped = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, tapped);
        phone.tap(tapped.getButton(DialogInterface.BUTTON_POSITIVE));
        // With true the push counts as arriving in focus and shows its dialog at once, without
        // notificationOpened.
        OneSignal.notificationReceived("Sale", "Now", new JSONObject(PROMO), true);
        phone.settle();
        assertNotSame(tapped, ShadowAlertDialog.getLatestAlertDialog());
        // Only the promo dialog has a Subscribe button, so this shows the newest dialog is the
        // promo one.
        assertEquals("Subscribe", button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void promoPushSaveStoresThePromoAndSubscribeTextsTheCode() throws Exception {
        launchReturning();
        tapPush(PROMO);
        // The positive button is Save, which adds the promo to the favourites.
        phone.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Added to Favorite promos!", ShadowToast.getTextOfLatestToast());
        tapPush(PROMO);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the same promo again hides Save because the promo is already stored.
        assertEquals(View.GONE, again.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility()); // already saved
        phone.tap(again.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertSms("smsto:8080", "GOSURF50", phone.lastOutside());
        // Subscribe also clears the stored notification data.
        assertEquals("", UserSettings.getNotifData());
    }

    @Test
    public void checkNetworkKeypadEdits() {
        drawer(launchReturning(), "Check Network");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The prefix 0935 resolves to a sub-network label, not to the label of its parent network.
        type(sheet, R.id.button_zero, R.id.button_9, R.id.button_3, R.id.button_5);
        assertEquals("TM", network(sheet)); // the sub-network of the prefix
        phone.tap(sheet.findViewById(R.id.deleteBtn));
        // One delete leaves 093, which matches no prefix.
        assertEquals("Unknown", network(sheet)); // 093
        sheet.findViewById(R.id.deleteBtn).performLongClick();
        // A long press on delete clears the whole number and the prompt returns.
        assertEquals("Dial the numbers", network(sheet));
        // A long press on zero types "+", so 6, 3, 9 give +639, which is still too short to
        // resolve and shows a blank label; two more 2s make it resolvable.
        sheet.findViewById(R.id.button_zero).performLongClick();
        type(sheet, R.id.button_6, R.id.button_3, R.id.button_9);
        assertEquals("+639", ((TextView) sheet.findViewById(R.id.phoneNumber)).getText().toString());
        assertEquals(" ", network(sheet));
        type(sheet, R.id.button_2, R.id.button_2);
        assertEquals("Sun Cellular", network(sheet));
        // Cancel closes the sheet.
        phone.tap(sheet.findViewById(R.id.button_cancel));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void checkBalanceFollowsTheChosenNetworkAndAsksForOneWhenNoneIsSet() {
        MainActivity main = launchReturning();
        choosePreferredNetwork(main, 0); // Smart
        drawer(main, "Check Prepaid Balance");
        // Position 0 in the preferred-network sheet makes the balance check an SMS to 214 with
        // ?1515.
        assertSms("smsto:214", "?1515", phone.lastOutside());
        choosePreferredNetwork(main, 2); // Sun Cellular
        drawer(main, "Check Prepaid Balance");
        Intent call = phone.lastOutside();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Position 2 makes it a USSD call instead, and the "#" in the code is encoded as %23 in
        // the tel URI.
        assertEquals("tel:*221%23", call.getDataString());

        // -1 marks no preferred network; the relaunch then opens the picker sheet, which the next
        // line dismisses.
        UserSettings.setPrefNet(-1);
        main = (MainActivity) phone.launch();
        phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dismissView)); // skips the picker
        int sent = phone.outside.size();
        drawer(main, "Check Prepaid Balance");
        // Equal counts before and after the drawer tap show that no balance request left the app.
        assertEquals(sent, phone.outside.size());
        // The prompt is looked for among the texts of the window's views, not as a toast.
        assertTrue(Phone.texts(main.getWindow().getDecorView()).contains("Choose your preferred network first"));
    }

    @Test
    public void rateAndAboutUsToastWhenNoAppCanOpenThem() {
        MainActivity main = launchReturning();
        // With checkActivities(true), startActivity throws ActivityNotFoundException when no
        // activity matches the intent, which is the path this test exercises.
        shadowOf(phone.app).checkActivities(true);
        drawer(main, "Rate Our App");
        assertEquals("Can't connect right now!", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the second assertion depend only on the About Us tap.
        ShadowToast.reset();
        drawer(main, "About Us");
        assertEquals("Can't connect right now!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerTapOfflineTextsUs() {
        MainActivity main = launchReturning();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a disconnected Wi-Fi network, so the app treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        phone.tap(((LinearLayout) main.findViewById(R.id.adContainerView)).getChildAt(0));
        // Offline, the banner tap composes an SMS with a prompt body instead of opening the ad
        // link.
        assertSms("smsto:+630000000000", "Tell us what you need here...", phone.lastOutside());
    }

    /** Delivers a push that the user taps in the tray. */
    private void tapPush(String data) throws Exception {
        // A push received for the tray and then opened, just as a tray tap would be.
        OneSignal.notificationOpened(OneSignal.notificationReceived("Title", "Body", new JSONObject(data), false));
        phone.settle();
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    private int drawerPosition(MainActivity main, String name) {
        Adapter items = ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Rows that are not DrawerItem, such as headers, are skipped; the result is the
            // adapter position of the first row with that name, or -1 when none has it.
            if (items.getItem(i) instanceof DrawerItem && ((DrawerItem) items.getItem(i)).getItemName().equals(name)) return i;
        }
        return -1;
    }

    /** Taps a row of a bottom sheet's option list. */
    private void pick(Dialog sheet, int position) {
        ListView list = sheet.findViewById(R.id.option_listView);
        // performItemClick needs a row view, which getView builds without a recycled view; the
        // position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // settle lets any work posted by the click handler run before the caller checks the
        // result.
        phone.settle();
    }

    /** Applies the theme sheet after tapping the colour (-1: none) and, if asked, the dark switch. */
    private void changeTheme(MainActivity main, int colour, boolean switchDark) {
        drawer(main, "Change Theme");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A negative colour leaves the colour list untouched.
        if (colour >= 0) pick(sheet, colour);
        if (switchDark) phone.tap(sheet.findViewById(R.id.dark_theme_toggle));
        // Nothing takes effect until Apply is tapped.
        phone.tap(sheet.findViewById(R.id.applyView));
    }

    private void choosePreferredNetwork(MainActivity main, int position) {
        drawer(main, "Preferred Network");
        Dialog sheet = ShadowDialog.getLatestDialog();
        pick(sheet, position);
        // Like the theme sheet, the chosen row is only stored once Apply is tapped.
        phone.tap(sheet.findViewById(R.id.applyView));
    }

    private void type(Dialog sheet, int... keys) {
        for (int key : keys) phone.tap(sheet.findViewById(key));
    }

    /**
     * The label that the Check Network sheet shows for the number typed so far.
     */
    private static String network(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.networkFound)).getText().toString();
    }

    private static void assertSms(String to, String body, Intent sms) {
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(to, sms.getDataString());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }

    private static void assertView(String uri, Intent view) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getDataString());
    }

    private static void assertTheme(Activity screen, int colour) {
        TypedValue primary = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(screen, colour), primary.data);
        // Every theme check also requires night mode, which holds in these tests because each
        // theme change before it turned the dark switch on.
        assertTrue(Utils.checkIfNightMode(screen));
    }

    /** Waits for the banner download (Glide works on its own threads) to store the ad file. */
    private void awaitAd(Activity main, String file) throws InterruptedException {
        // getDir returns the app's private pf_ads directory, creating it if needed.
        File ad = new File(main.getDir("pf_ads", Context.MODE_PRIVATE), file);
        // Polls at most 600 times at 100 ms, about 60 seconds; settle on each pass lets
        // main-thread callbacks from the download run.
        for (int i = 0; i < 600 && !ad.exists(); i++) {
            Thread.sleep(100);
            phone.settle();
        }
        assertTrue(ad.exists());
    }

    private static List<String> impressions() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Keeps only the offline ad impression events logged under the analytics tag, in the
            // order they were logged.
            if (item.msg.startsWith("Event: offline_ad_impression_")) events.add(item.msg);
        }
        return events;
    }
}
