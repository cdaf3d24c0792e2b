/*
 * Tests app start-up: the permission check, the forced-update prompt, the prefix table kept in
 * step with the remote "prefixes" node, prefix lookups, the preferred-network sheet and the
 * tutorials. The update check reads a properties file whose path is set in a system property by
 * remoteVersion; the @After method clears that property so it does not carry into the next test.
 * Prefix tests write to the remote node, poll with waitFor until the local table has followed, and
 * restore the remote data in finally blocks. Small helpers answer dialogs, finish tutorials and
 * find the live main screen among the recorded screens.
 */
package teltedor.prefixph;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import teltedor.prefixph.Models.PrefixItem;
import teltedor.prefixph.activities.MainActivity;
import teltedor.prefixph.activities.TutorialActivity;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.UserSettings;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    /**
     * The background the preferred-network sheet gives to the stored choice, compared against a
     * row's ColorDrawable.
     */
    private static final int MARKED = Color.parseColor("#80aeafb2");
    /**
     * Prefix entries are written below this node as "network/digits" with a map from prefix().
     */
    private final DatabaseReference prefixes = FirebaseDatabase.getInstance().getReference().child("prefixes");

    @After
    public void clearRemoteConfig() {
        System.clearProperty("prefixph.remoteconfig");
    }

    @Test
    public void launchWithPermissionsAllowedOpensTheContactsTab() {
        MainActivity main = launchReturning();
        // Contact rows read "HEADER: name | number | network label".
        assertTrue(phone.contactRows(main).contains("GLOBE: Andrea Santos | 09171234567 | Globe"));
    }

    @Test
    public void launchWithPermissionsDeniedOpensTheAppSettingsAndCloses() {
        // With permissions denied, the app shows a toast, opens its own app-details settings and
        // leaves no screen open.
        phone.allow = false;
        phone.launch();
        assertEquals("\u201cPrefix Ph\u201d requires the following permissions, closing the application!", ShadowToast.getTextOfLatestToast());
        Intent settings = phone.outside.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:teltedor.prefixph", settings.getDataString());
        assertNull(phone.top());
    }

    @Test
    public void updatePromptGoOpensTheStoreAndLaterGoesOn() throws Exception {
        launchReturning();
        remoteVersion("9.9.9");
        phone.launch();
        // The positive button opens the store listing in an ACTION_VIEW intent.
        prompt(BUTTON_POSITIVE, "GO!");
        Intent store = phone.lastOutside();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.PreFIXPH&hl=en", store.getDataString());

        phone.launch();
        // The negative button shows the passes left; using one goes on to the main screen and
        // lowers the stored count from 3 to 2.
        prompt(BUTTON_NEGATIVE, "LATER (3)");
        assertTrue(phone.settle() instanceof MainActivity);
        assertEquals(2, (int) UserSettings.getForceUpdatePass());
    }

    @Test
    public void updatePassesRunOutToCloseRefillOnTheSameVersionAndOfflineSkipsTheCheck() throws Exception {
        launchReturning();
        remoteVersion("9.9.9");
        // Each launch uses up one pass, so the label counts down 3, 2, 1.
        for (String later : new String[]{"LATER (3)", "LATER (2)", "LATER (1)"}) {
            phone.launch();
            prompt(BUTTON_NEGATIVE, later);
        }
        Activity splash = phone.launch();
        // With no passes left the negative button reads CLOSE and finishes the splash screen, so
        // it stays the last screen recorded.
        prompt(BUTTON_NEGATIVE, "CLOSE");
        assertTrue(splash.isFinishing());
        assertEquals(splash, phone.screens.get(phone.screens.size() - 1));

        remoteVersion("3.5.6");
        // With this remote version there is no prompt: launch reaches the main screen and the
        // passes are back to 3.
        assertTrue(phone.launch() instanceof MainActivity);
        assertEquals(3, (int) UserSettings.getForceUpdatePass());

        remoteVersion("9.9.9");
        // A disconnected network makes launch skip the check although the remote version is higher
        // again, so the passes stay at 3.
        ConnectivityManager connectivity = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(phone.launch() instanceof MainActivity);
        assertEquals(3, (int) UserSettings.getForceUpdatePass());
    }

    @Test
    public void startUpSeedsThePrefixesAndFollowsTheirChanges() throws Exception {
        MainActivity main = launchReturning();
        // Start-up fills the local prefix table from the remote node; the test waits until it
        // holds 66 rows.
        waitFor(() -> PrefixItem.count(PrefixItem.class) == 66);
        try {
            // One prefix is added, one changes label, and one is removed from the remote data.
            prefixes.child("Smart/900").setValue(prefix("Smart"));
            prefixes.child("Globe/917").setValue(prefix("TM"));
            prefixes.child("Globe/906").setValue(null);
            // The removed prefix resolving to "Others" shows that the local table has taken in the
            // changes.
            waitFor(() -> PreFIXChecker.getNetwork("09061239999").equals("Others"));
            List<String> rows = phone.contactRows(main);
            assertTrue(rows.contains("SMART: Jose Bautista | 09001234567 | Smart"));
            assertTrue(rows.contains("GLOBE: Andrea Santos | 09171234567 | TM"));
            // A number whose prefix is unknown is listed under OTHERS with a blank name.
            assertTrue(rows.contains("OTHERS:     09061239999 | Unknown"));
            // The count is back to 66 because one prefix was added and one removed.
            assertEquals(66, PrefixItem.count(PrefixItem.class));

            phone.app.onCreate();
            // Running the application's onCreate again still resolves the added prefix from the
            // local table.
            assertEquals("Smart", PreFIXChecker.getNetwork("09001234567"));
        } finally {
            // The remote data is put back so later tests see the original prefixes, and settle
            // lets the app take the change in.
            prefixes.child("Smart/900").setValue(null);
            prefixes.child("Globe/917").setValue(prefix("Globe"));
            prefixes.child("Globe/906").setValue(prefix("Globe"));
            phone.settle();
        }
    }

    @Test
    public void prefixLookupsTryFiveFourThenThreeDigitsOfTheFormattedNumber() throws Exception {
        waitFor(() -> PrefixItem.count(PrefixItem.class) == 66);
        try {
            prefixes.child("Smart/9179").setValue(prefix("Smart Bro"));
            // These four- and five-digit prefixes overlap the three-digit 917 entry, so the lookup
            // has to pick the longest match.
            prefixes.child("Sun/91790").setValue(prefix("Sun Broadband"));
            waitFor(() -> PreFIXChecker.getNetwork("09179012345").equals("Sun"));
            // "+63", spaces and dashes are stripped: "+63 917 901 2345" gives 91790, which hits
            // the five-digit entry; "639179112345" misses 91791 and falls back to 9179.
            assertEquals("Sun", PreFIXChecker.getNetwork("+63 917 901 2345"));
            assertEquals("Smart", PreFIXChecker.getNetwork("639179112345"));
            assertEquals("Globe", PreFIXChecker.getNetwork("0917-123-4567"));
            // A 9-digit number is too short and resolves to "Others", as does the 900 prefix once
            // it has been removed again.
            assertEquals("Others", PreFIXChecker.getNetwork("091712345"));
            assertEquals("Others", PreFIXChecker.getNetwork("09001234567"));
            assertEquals("Sun Broadband", PreFIXChecker.fullNumGetSubNetwork("+639179012345"));
            assertEquals("Smart Bro", PreFIXChecker.fullNumGetSubNetwork("09179112345"));
            assertEquals("TM", PreFIXChecker.fullNumGetSubNetwork("639351234567"));
            // A 10-digit full number gets "Unknown" for its sub-network.
            assertEquals("Unknown", PreFIXChecker.fullNumGetSubNetwork("0935123456"));
            // Partial input: "09" is too short; "09171" tries only four digits and misses, while
            // "091791" misses 91791, falls back to 9179 and matches.
            assertEquals("Unknown", PreFIXChecker.getSubNetwork("09"));
            assertEquals("Globe", PreFIXChecker.getSubNetwork("0917"));
            assertEquals("Smart Bro", PreFIXChecker.getSubNetwork("09179"));
            assertEquals("Unknown", PreFIXChecker.getSubNetwork("09171"));
            assertEquals("Sun Broadband", PreFIXChecker.getSubNetwork("+6391790"));
            assertEquals("Smart Bro", PreFIXChecker.getSubNetwork("091791"));
            assertEquals("Globe", PreFIXChecker.getSubNetwork("091712"));
        } finally {
            prefixes.child("Smart/9179").setValue(null);
            prefixes.child("Sun/91790").setValue(null);
            phone.settle();
        }
    }

    @Test
    public void firstMainScreenAsksForThePreferredNetworkUntilOneIsApplied() {
        phone.launch();
        MainActivity main = main();
        BottomSheetDialog picker = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Back does not dismiss the sheet before a network has been applied.
        picker.onBackPressed();
        assertTrue(picker.isShowing());
        ListView options = picker.findViewById(R.id.option_listView);
        // Row 2 is clicked, and applying it stores 2 as the preferred network and shows a toast.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 0);
        phone.tap(picker.findViewById(R.id.applyView));
        assertFalse(picker.isShowing());
        assertEquals(2, UserSettings.getPrefNet());
        assertEquals("Sun Cellular network selected.", ShadowToast.getTextOfLatestToast());

        drawer(main, "Preferred Network");
        BottomSheetDialog again = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        options = again.findViewById(R.id.option_listView);
        assertTrue(again.isShowing());
        // Reopened from the drawer, the sheet marks the stored choice with the highlight and
        // leaves the other rows transparent.
        assertEquals(MARKED, ((ColorDrawable) options.getAdapter().getView(2, null, options).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) options.getAdapter().getView(1, null, options).getBackground()).getColor());
    }

    @Test
    public void firstVisitsShowEachTutorialUntilItsLastSlideIsDone() {
        // With a preferred network already stored, launch shows tutorials: the widget one first,
        // then contacts.
        UserSettings.setPrefNet(1);
        phone.launch();
        MainActivity main = main();
        finishTutorial("widget");
        finishTutorial("contacts");
        phone.tap(main.findViewById(R.id.favorites_menu));
        finishTutorial("favorites");
        phone.tap(main.findViewById(R.id.promos_menu));
        finishTutorial("promos");
        drawer(main, "Groups");
        finishTutorial("groups");

        // Only screens started after this point are checked, so the tutorials finished above are
        // not counted.
        int before = phone.screens.size();
        MainActivity again = (MainActivity) phone.launch();
        phone.tap(again.findViewById(R.id.favorites_menu));
        phone.tap(again.findViewById(R.id.promos_menu));
        drawer(again, "Groups");
        // Once finished, none of the tutorials come back when their screens are visited on a
        // second launch.
        assertFalse(phone.screens.subList(before, phone.screens.size()).stream().anyMatch(s -> s instanceof TutorialActivity));
    }

    @Test
    public void appGuideReopensEachTutorial() {
        MainActivity main = launchReturning();
        // The order matches the rows of the App Guide list, so row i opens types[i].
        String[] types = {"contacts", "favorites", "groups", "promos", "widget"};
        for (int i = 0; i < types.length; i++) {
            drawer(main, "App Guide");
            BottomSheetDialog guide = (BottomSheetDialog) ShadowDialog.getLatestDialog();
            ListView rows = guide.findViewById(R.id.option_listView);
            assertEquals(5, rows.getCount());
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, 0);
            phone.settle();
            // Picking a row closes the guide before its tutorial is opened.
            assertFalse(guide.isShowing());
            finishTutorial(types[i]);
        }
    }

    private MainActivity main() {
        for (Activity screen : phone.screens) {
            // The first main screen still running is returned, or null when there is none.
            if (screen instanceof MainActivity && !screen.isFinishing()) return (MainActivity) screen;
        }
        return null;
    }

    /** Swipes the tutorial on top to its last slide and taps the button there. */
    private void finishTutorial(String type) {
        TutorialActivity tutorial = (TutorialActivity) phone.top();
        assertEquals(type, tutorial.getIntent().getStringExtra("tutorial_type"));
        ViewPager slides = tutorial.findViewById(R.id.sliderViewPager);
        // Jumps straight to the last slide; the button there must be visible before it is tapped.
        slides.setCurrentItem(slides.getAdapter().getCount() - 1);
        View done = tutorial.findViewById(R.id.nextButton);
        assertEquals(View.VISIBLE, done.getVisibility());
        phone.tap(done);
        // Tapping it finishes the tutorial, which lets the next one, or the main screen, come back
        // on top.
        assertTrue(tutorial.isFinishing());
    }

    private void prompt(int button, String text) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The button's label is checked before it is clicked, and settle then runs the launch that
        // follows.
        assertEquals(text, prompt.getButton(button).getText().toString());
        prompt.getButton(button).performClick();
        phone.settle();
    }

    /** Remote Config turns the update check on and names the version on the store. */
    private void remoteVersion(String version) throws Exception {
        // The file turns the update check on and sets the store version; the system property
        // points launch at it, and the file is deleted when the JVM exits.
        File file = File.createTempFile("remote-config", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), ("force_update_droid=true\nprefixph_full_version_droid=" + version + "\n").getBytes());
        System.setProperty("prefixph.remoteconfig", file.getPath());
    }

    /**
     * Status is stored as the string "true", not a boolean.
     */
    private static Map<String, Object> prefix(String network) {
        Map<String, Object> prefix = new HashMap<>();
        prefix.put("network", network);
        prefix.put("status", "true");
        return prefix;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about ten seconds), running settle between tries,
        // then asserts once more so a timeout fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            phone.settle();
        }
        assertTrue(done.getAsBoolean());
    }
}
