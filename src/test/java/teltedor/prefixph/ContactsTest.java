/*
 * Robolectric tests that drive the main screen's Contacts tab with the tap, long-press and dialog
 * helpers inherited from AppTest. They check the intents sent out of the app, dialogs, toasts,
 * snackbars, the clipboard and the group tables in the app database. Each test launches as a
 * returning user, sometimes after adding contacts to the phone's contacts provider first, and
 * keeps the main activity in a field that the view helpers read. Helpers reach a tab's expandable
 * list through the pager's adapter, find a contact's group by exact display name and long-press it
 * through its packed group position. Row texts are compared as Phone.texts renders them.
 */
package teltedor.prefixph;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.contacts.StandInContactsProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import teltedor.prefixph.Database.GroupMemberDatabase;
import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.activities.MainActivity;
import teltedor.prefixph.adapters.ViewPagerAdapter;
import teltedor.prefixph.fragments.FavoritesFragmentV2;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Contacts tab: its network tabs, search, row buttons, add-contact menu and long-press sheet. */
public class ContactsTest extends AppTest {
    /**
     * Positions of pages in the contact pager's adapter, as passed to getItem. Position 3 is not
     * used by these tests.
     */
    private static final int ALL = 0, GLOBE = 1, SMART = 2, OTHERS = 4;
    /**
     * Assigned by each test's launch before any view helper runs. page, list, favorites,
     * showContacts and snackbars all read their views from it.
     */
    private MainActivity main;

    @Test
    public void tabsListContactsByNetworkWithIndexAndSearch() {
        main = launchReturning();
        List<String> rows = phone.contactRows(main);
        // Karen Aquino's two numbers are split by prefix. The GLOBE tab lists her with the 0917
        // number and SMART with the 0919 one, while ALL shows the 0919 number as a row with a
        // blank name part.
        assertTrue(rows.contains("ALL:     09195550002 | Smart"));
        assertTrue(rows.contains("GLOBE: Karen Aquino | 09175550001 | Globe"));
        assertTrue(rows.contains("SMART: Karen Aquino | 09195550002 | Smart"));
        assertTrue(rows.contains("SUN: Gina Ramos | 09221234567 | Sun Cellular"));
        assertTrue(rows.contains("OTHERS: Jose Bautista | 1 contact number"));
        // Andrea Santos's only number is labelled Globe, so she is absent from the SMART tab.
        assertFalse(rows.contains("SMART: Andrea Santos | 09171234567 | Globe"));
        // indexLetters keeps only the index entries that have a click listener; five such letters
        // are expected on the GLOBE page.
        assertEquals("[A, B, C, K, L]", indexLetters(GLOBE).toString());

        // A name query returns a letter header row followed by the contact, with the count of all
        // its numbers.
        type("aqu");
        assertEquals("[K, Karen Aquino | 2 contact numbers]", groups(ALL).toString());
        // A digit query matches numbers instead. Each hit shows how many of its numbers matched,
        // so Karen Aquino counts only her 0919 number and Ella Mendoza appears under her own
        // letter.
        type("0919");
        assertEquals("[E, Ella Mendoza | 1 contact number matched, K, Karen Aquino | 1 contact number matched]", groups(ALL).toString());
    }

    @Test
    public void searchPassesOverAContactWithoutAName() {
        // A contact is added with a null display name. The "aqu" search must still return only
        // Karen Aquino and not stop on the nameless row.
        StandInContactsProvider.addContact(phone.app.getContentResolver(), null, "09175550077");
        main = launchReturning();
        type("aqu");
        assertEquals("[K, Karen Aquino | 2 contact numbers]", groups(ALL).toString());
    }

    @Test
    public void rowButtonsCallAndSmsTheirNumber() {
        // Noel Sy's first number is 0932 and his second 0995. The GLOBE row shows only the 0995
        // number, labelled Globe, and both of its buttons act on that number.
        StandInContactsProvider.addContact(phone.app.getContentResolver(), "Noel Sy", "09325550099", "09955550100");
        main = launchReturning();
        View andrea = groupView(GLOBE, "Andrea Santos");
        phone.tap(andrea.findViewById(R.id.action_call));
        assertOutside(Intent.ACTION_CALL, "tel:09171234567");
        View noel = groupView(GLOBE, "Noel Sy");
        assertEquals("Noel Sy | 09955550100 | Globe", Phone.texts(noel));
        phone.tap(noel.findViewById(R.id.action_call));
        assertOutside(Intent.ACTION_CALL, "tel:09955550100");
        phone.tap(noel.findViewById(R.id.action_message));
        assertOutside(Intent.ACTION_SENDTO, "smsto:09955550100");
        // Child 1 of Karen Aquino's group in ALL is her second number. It is built collapsed and
        // unattached, like groupView, so its message button can be tapped directly.
        View karenSmart = list(ALL).getExpandableListAdapter().getChildView(group(ALL, "Karen Aquino"), 1, true, null, list(ALL));
        phone.tap(karenSmart.findViewById(R.id.action_message));
        assertOutside(Intent.ACTION_SENDTO, "smsto:09195550002");
    }

    @Test
    public void callWithoutThePhonePermissionOffersTheAppSettings() {
        main = launchReturning();
        // Call permission is denied on the application, and phone.allow is cleared before the call
        // button is tapped.
        shadowOf(phone.app).denyPermissions(Manifest.permission.CALL_PHONE);
        phone.allow = false;
        phone.tap(groupView(GLOBE, "Andrea Santos").findViewById(R.id.action_call));
        // The refusal shows a dialog with this title. Its positive button must open this package's
        // details page in the system settings.
        assertEquals("Unable to make call", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertOutside(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:" + main.getPackageName());
    }

    @Test
    public void addContactOpensTheEditorAndTheTabShowsTheNewContactOnOk() {
        main = launchReturning();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_add_contact, 0);
        // The add-contact menu item sends an insert intent for the contacts URI. It asks the
        // editor to finish itself once the contact is saved.
        Intent editor = assertOutside(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI.toString());
        assertTrue(editor.getBooleanExtra("finishActivityOnSaveCompleted", false));
        // The new contact is written to the provider before the OK result is delivered, so the
        // reload that the result starts finds it.
        StandInContactsProvider.addContact(phone.app.getContentResolver(), "Zoe Cruz", "09170000001");
        shadowOf(main).receiveResult(editor, MainActivity.RESULT_OK, new Intent());
        phone.settle();
        assertTrue(phone.contactRows(main).contains("GLOBE: Zoe Cruz | 09170000001 | Globe"));
    }

    @Test
    public void reloadThatEndsAfterTheScreenStartedClosingDismissesItsProgressDialog() {
        main = launchReturning();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_add_contact, 0);
        // An OK result starts a reload that shows a progress dialog. The dialog must be showing at
        // this point, before the activity begins to finish.
        shadowOf(main).receiveResult(phone.lastOutside(), MainActivity.RESULT_OK, new Intent());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The activity starts finishing while the reload is still pending. Once the work has run,
        // the dialog must no longer be showing.
        main.finish();
        phone.settle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void callPreferredNetworkCallsTheMatchingNumberOrAsksWhichOne() {
        // Both of Mia Flores's numbers match the preferred network, so Call Globe opens a chooser.
        // Karen Aquino has one matching number and is dialled at once.
        StandInContactsProvider.addContact(phone.app.getContentResolver(), "Mia Flores", "09170000011", "09270000022");
        main = launchReturning();
        longPress(ALL, "Karen Aquino");
        choose("Call Globe");
        assertOutside(Intent.ACTION_CALL, "tel:09175550001");

        longPress(ALL, "Mia Flores");
        choose("Call Globe");
        pick(1);
        assertOutside(Intent.ACTION_CALL, "tel:09270000022");
    }

    @Test
    public void passALoadSendsTheSmsEachNetworkExpects() {
        main = launchReturning();
        // passLoad sets the preferred network before opening the sheet, and the recipient and body
        // follow that setting. For 0 the body is the target number then the amount.
        passLoad(0, "Dennis Lim");
        assertSms("smsto:808", "09181239876 50");
        // For 1 the recipient carries Andrea Santos's number and the body is the amount alone.
        passLoad(1, "Andrea Santos");
        assertSms("smsto:29171234567", "50");
        // For 2 the body is a keyword, then the amount, then the target number.
        passLoad(2, "Gina Ramos");
        assertSms("smsto:2292", "GIVE 50 09221234567");
    }

    @Test
    public void shareAppSendsAnSmsToTheChosenNumber() {
        main = launchReturning();
        longPress(ALL, "Karen Aquino");
        choose("Share PreFIX PH App (SMS)");
        // The chooser lists Karen Aquino's numbers, and index 1 is her 0919 one, which the share
        // SMS is addressed to.
        pick(1);
        Intent sms = assertOutside(Intent.ACTION_SENDTO, "smsto:09195550002");
        assertTrue(sms.getStringExtra("sms_body").startsWith("Download now: "));
    }

    @Test
    public void favoritesTabShowsThenDropsTheContact() {
        main = launchReturning();
        longPress(ALL, "Andrea Santos");
        choose("Add to Favorites");
        assertTrue(favorites().contains("Andrea Santos"));

        // The local longPress reads the Contacts tab's pager, so the bottom navigation has to
        // return there after favorites() switched away.
        showContacts();
        longPress(ALL, "Andrea Santos");
        choose("Remove from Favorites");
        // Removal waits for confirmation; only the positive answer removes the contact from the
        // Favorites list.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(favorites().contains("Andrea Santos"));
    }

    @Test
    public void addToGroupMakesTheContactAMember() {
        main = launchReturning();
        // The group is stored directly in the database, so Add to Group finds it when listing
        // groups.
        int friends = newGroup("Friends");
        longPress(ALL, "Karen Aquino");
        choose("Add to Group");
        choose("Friends");
        // Both of the contact's numbers go into one member row, joined by a semicolon.
        assertEquals("[Karen Aquino 09175550001;09195550002]", members(friends).toString());
    }

    @Test
    public void addToGroupRefusesWithoutGroupsAMemberAndAFullGroup() {
        main = launchReturning();
        longPress(ALL, "Andrea Santos");
        choose("Add to Group");
        // With no group stored yet, Add to Group shows a snackbar instead of a group list.
        assertTrue(snackbars().contains("No groups exists, you can create one!"));

        int friends = newGroup("Friends");
        int full = newGroup("Team");
        GroupMemberDatabase members = new GroupMemberDatabase();
        // Twenty members are written straight into Team, which makes it count as full when the
        // contact is offered.
        for (int i = 0; i < 20; i++) {
            Utils.preFix_db.addContenttoDB(members.getMemberTable(),
                    members.MemberContentVal(full, "Member " + i, null, "0917000000" + i, 1000 + i), Utils.preFix_db.getWritableDatabase());
        }
        // The first pass adds Andrea Santos to Friends. The second pass tries again and is refused
        // with a toast.
        for (int i = 0; i < 2; i++) {
            longPress(ALL, "Andrea Santos");
            choose("Add to Group");
            choose("Friends");
        }
        assertEquals("Already in that group!", ShadowToast.getTextOfLatestToast());
        longPress(ALL, "Andrea Santos");
        choose("Add to Group");
        choose("Team");
        // Team already holds twenty members, so adding to it is refused with a toast of its own.
        assertEquals("Group is already full!", ShadowToast.getTextOfLatestToast());
        // Neither refusal wrote a row: Friends keeps the one member from the first add and Team
        // stays at twenty.
        assertEquals(1, members(friends).size());
        assertEquals(20, members(full).size());
    }

    @Test
    public void copyPhoneNumberPutsTheFormattedNumberOnTheClipboard() {
        main = launchReturning();
        longPress(ALL, "Benjie Cruz");
        choose("Copy phone number");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold Benjie Cruz's number as 11 plain digits.
        assertEquals("09052345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void changeNetworkRelabelsTheNumberAndItsPrefixNetworkRemovesTheOverride() {
        main = launchReturning();
        // Andrea Santos has a single number, so no number chooser opens before the network sheet.
        changeNetwork("Andrea Santos", -1, "Talk N Text");
        List<String> rows = phone.contactRows(main);
        // The override relabels the number everywhere and moves it from the GLOBE tab to SMART.
        assertTrue(rows.contains("ALL:     09171234567 | Talk N Text"));
        assertTrue(rows.contains("SMART: Andrea Santos | 09171234567 | Talk N Text"));
        assertFalse(rows.contains("GLOBE: Andrea Santos | 09171234567 | Globe"));

        // Choosing Globe, the label her number had before any override, removes the override. The
        // number returns to the GLOBE tab with the ALL row relabelled.
        changeNetwork("Andrea Santos", -1, "Globe");
        rows = phone.contactRows(main);
        assertTrue(rows.contains("GLOBE: Andrea Santos | 09171234567 | Globe"));
        assertFalse(rows.contains("ALL:     09171234567 | Talk N Text"));
    }

    @Test
    public void applyingTheHighlightedNetworkKeepsTheOverride() {
        main = launchReturning();
        changeNetwork("Andrea Santos", -1, "Talk N Text");
        // A null network applies whatever the sheet highlights, here the stored Talk N Text.
        // Neither this apply nor reapplying the same value may drop the override.
        changeNetwork("Andrea Santos", -1, null);
        assertTrue(phone.contactRows(main).contains("SMART: Andrea Santos | 09171234567 | Talk N Text"));
        changeNetwork("Andrea Santos", -1, "Talk N Text");
        assertTrue(phone.contactRows(main).contains("SMART: Andrea Santos | 09171234567 | Talk N Text"));
    }

    @Test
    public void overridingTheSecondNumberKeepsTheFirstNumbersOverride() {
        main = launchReturning();
        // The index picks a number in the chooser, 0 for the 0917 one and 1 for the 0919 one. Each
        // number must keep its own override after the other changes.
        changeNetwork("Karen Aquino", 0, "Cherry Mobile");
        changeNetwork("Karen Aquino", 1, "Sun Cellular");
        List<String> rows = phone.contactRows(main);
        assertTrue(rows.contains("ALL:     09175550001 | Cherry Mobile"));
        assertTrue(rows.contains("ALL:     09195550002 | Sun Cellular"));
    }

    @Test
    public void editOpensTheContactsEditorOnTheContactAndReloadsOnOk() throws Exception {
        // Registers an activity with a filter for edit intents on a contact item type, so the Edit
        // option's intent resolves to an activity.
        ComponentName editorApp = new ComponentName("com.android.contacts", "com.android.contacts.ContactEditorActivity");
        shadowOf(phone.app.getPackageManager()).addActivityIfNotPresent(editorApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_EDIT, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(phone.app.getPackageManager()).addIntentFilterForActivity(editorApp, filter);
        main = launchReturning();
        longPress(ALL, "Andrea Santos");
        choose("Edit");
        Intent editor = phone.lastOutside();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, editor.getType());
        assertTrue(editor.getBooleanExtra("finishActivityOnSaveCompleted", false));
        // Characters 1 to 15 of the path must read contacts/lookup, and the URI must end in the
        // contact's id.
        assertEquals("contacts/lookup", editor.getData().getPath().substring(1, 16));
        assertEquals(contactId("Andrea Santos"), ContentUris.parseId(editor.getData()));

        // A 0908 number is added to the contact before the OK result, and the reload must list it
        // in the SMART tab.
        ContentValues number = new ContentValues();
        number.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId("Andrea Santos"));
        number.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "09081112222");
        phone.app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, number);
        shadowOf(main).receiveResult(editor, MainActivity.RESULT_OK, new Intent());
        phone.settle();
        assertTrue(phone.contactRows(main).contains("SMART: Andrea Santos | 09081112222 | Smart"));
    }

    @Test
    public void deleteRemovesTheContactFromThePhoneAndTheTab() {
        main = launchReturning();
        longPress(ALL, "Leo Navarro");
        choose("Delete");
        answer(DialogInterface.BUTTON_POSITIVE);
        // contactId returns -1 when no contact of that name is left in the provider.
        assertEquals(-1, contactId("Leo Navarro"));
        for (String row : phone.contactRows(main)) {
            assertFalse(row, row.contains("Leo Navarro"));
        }
    }

    @Test
    public void sheetOffersPreferredCallsOnlyWhereTheyApplyAndNoNetworkChangeOnOthers() {
        main = launchReturning();
        // options opens the sheet, collects its option names and dismisses it. Call Globe appears
        // for a Globe contact but not for Dennis Lim in ALL, and Pass-a-Load is not offered for
        // Karen Aquino on the SMART tab.
        assertTrue(options(GLOBE, "Andrea Santos").contains("Call Globe"));
        assertFalse(options(ALL, "Dennis Lim").contains("Call Globe"));
        assertFalse(options(SMART, "Karen Aquino").contains("Pass-a-Load"));
        // Change Network is offered for Jose Bautista from ALL but not from the OTHERS tab.
        assertTrue(options(ALL, "Jose Bautista").contains("Change Network"));
        assertFalse(options(OTHERS, "Jose Bautista").contains("Change Network"));
    }

    // ---- helpers ----

    private View page(int tab) {
        // getItem returns the fragment already added at that position. getView stays null until
        // that fragment has created its view.
        ViewPager pager = main.findViewById(R.id.contactListViewPager);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private ExpandableListView list(int tab) {
        return page(tab).findViewById(R.id.expandableListView);
    }

    /**
     * Letter header groups are not PreFIXContact items and are skipped. The first exact
     * display-name match wins, and a missing name fails the test.
     */
    private int group(int tab, String name) {
        ExpandableListAdapter adapter = list(tab).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            Object item = adapter.getGroup(g);
            if (item instanceof PreFIXContact && ((PreFIXContact) item).getContact().getDisplayName().equals(name)) return g;
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Builds a fresh, collapsed group view without a recycled view, so its buttons and texts can
     * be used without the row being on screen.
     */
    private View groupView(int tab, String name) {
        return list(tab).getExpandableListAdapter().getGroupView(group(tab, name), false, null, list(tab));
    }

    /**
     * Renders every group collapsed, letter headers included; child rows are never part of the
     * result.
     */
    private List<String> groups(int tab) {
        ExpandableListView list = list(tab);
        List<String> texts = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            texts.add(Phone.texts(list.getExpandableListAdapter().getGroupView(g, false, null, list)));
        }
        return texts;
    }

    /**
     * Only index children with a click listener are collected. They are read as TextView, so any
     * clickable child of another view type would fail the cast.
     */
    private List<String> indexLetters(int tab) {
        LinearLayout index = page(tab).findViewById(R.id.alphabetScroll);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < index.getChildCount(); i++) {
            if (index.getChildAt(i).hasOnClickListeners()) letters.add(((TextView) index.getChildAt(i)).getText().toString());
        }
        return letters;
    }

    private void type(String text) {
        ((EditText) main.findViewById(R.id.searchView)).setText(text);
        // The adapter filters on its "Filter" thread and publishes on the main looper.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("Filter")) shadowOf(looper).idle();
        }
        phone.settle();
    }

    /**
     * Calls the long-click listener directly with a null view and position 0. Only the id, a
     * packed group position, identifies the contact.
     */
    private void longPress(int tab, String name) {
        ExpandableListView list = list(tab);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, ExpandableListView.getPackedPositionForGroup(group(tab, name)));
        phone.settle();
    }

    /**
     * Reads the names from the bottom sheet the long-press opened, through OptionItem adapter
     * items.
     */
    private List<String> options(int tab, String name) {
        longPress(tab, name);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) names.add(((OptionItem) options.getAdapter().getItem(i)).getOptionName());
        // The sheet is dismissed so the next long-press opens a new one, and getLatestDialog
        // returns that new sheet.
        ShadowDialog.getLatestDialog().dismiss();
        return names;
    }

    /**
     * Clicks an item in the latest AlertDialog's list, using the index as both position and id and
     * passing no view.
     */
    private void pick(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
        phone.settle();
    }

    /**
     * Checks the last intent sent out of the app against an exact action and data string, and
     * returns it for extra checks.
     */
    private Intent assertOutside(String action, String data) {
        Intent intent = phone.lastOutside();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getData().toString());
        return intent;
    }

    private void assertSms(String to, String body) {
        assertEquals(body, assertOutside(Intent.ACTION_SENDTO, to).getStringExtra("sms_body"));
    }

    /**
     * The preferred network is stored before the sheet opens. The amount dialog always gets 50 and
     * is confirmed with its positive button.
     */
    private void passLoad(int preferredNetwork, String name) {
        UserSettings.setPrefNet(preferredNetwork);
        longPress(ALL, name);
        choose("Pass-a-Load");
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.amountText)).setText("50");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
    }

    /** Long-presses the contact, picks its number (index, or -1 when it has one) and applies the network (null: the highlighted one). */
    private void changeNetwork(String name, int number, String network) {
        // When number is 0 or more the number chooser comes first, so the dialog read next is the
        // network sheet.
        longPress(ALL, name);
        choose("Change Network");
        if (number >= 0) pick(number);
        // The sheet is kept because its apply button is looked up on it after choose has acted on
        // the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (network != null) choose(network);
        phone.tap(sheet.findViewById(R.id.applyView));
    }

    /**
     * Switches the bottom navigation to Favorites and finds the FavoritesFragmentV2 among the
     * activity's fragments.
     */
    private List<String> favorites() {
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.favorites_menu);
        phone.settle();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof FavoritesFragmentV2) {
                ExpandableListView list = page.getView().findViewById(R.id.expandableListView);
                List<String> texts = new ArrayList<>();
                for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
                    // Each group's text is split on " | ", so a contains check can match a bare
                    // name.
                    texts.addAll(Arrays.asList(Phone.texts(list.getExpandableListAdapter().getGroupView(g, false, null, list)).split(" \\| ")));
                }
                return texts;
            }
        }
        throw new AssertionError("no Favorites tab");
    }

    private void showContacts() {
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.contacts_menu);
        phone.settle();
    }

    /**
     * Walks the window's whole view tree and collects the text of every view with the Material
     * snackbar text id.
     */
    private List<String> snackbars() {
        List<String> texts = new ArrayList<>();
        collectSnackbars(main.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectSnackbars(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Reads one "name numbers" string per member row of the group, straight from the database, in
     * cursor order.
     */
    private List<String> members(int group) {
        GroupMemberDatabase members = new GroupMemberDatabase();
        Cursor cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), members.selectGroupMembers(group));
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(cursor.getColumnIndex(members.getMemberName())) + " " + cursor.getString(cursor.getColumnIndex(members.getMemberPhoneNum())));
        }
        cursor.close();
        return rows;
    }

    /**
     * Looks up a contact by exact display name in the provider.
     */
    private long contactId(String name) {
        Cursor cursor = phone.app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null);
        // Returns the first matching row's id, or -1 when the name has no match.
        long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        return id;
    }
}
