/*
 * Robolectric tests for the Favorites tab, the contact picker, the dialer tab, the dialer screen
 * opened from the home-screen widget and the long-press sheet of a favourite, all run against
 * contacts seeded through StandInContactsProvider. Each test reaches a screen through
 * bottom-navigation or menu taps, then checks list rows through the inherited rows helper as "name
 * | ..." strings with section headers, the FavoriteItem records in storage, and the intents queued
 * in phone.outside. assertOutside takes the one queued intent and removes it, so consecutive
 * checks see only what the latest action sent. launch clears the queue first because start-up
 * sends a permission request to the system. dial turns a string into key taps, and typeFast clicks
 * keys without settling so that lookups overlap.
 */
package teltedor.prefixph;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.providers.contacts.StandInContactsProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import teltedor.prefixph.Models.FavoriteItem;
import teltedor.prefixph.activities.DialerActivityV2;
import teltedor.prefixph.activities.DialerWidget;
import teltedor.prefixph.activities.MainActivity;
import teltedor.prefixph.adapters.ViewPagerAdapter;
import teltedor.utils.SquareLinearLayout;
import teltedor.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesDialerTest extends AppTest {

    // Job 17
    @Test
    public void favoritesTabListsTheFavoritesWithTheirNetworksButtonsAndSheet() {
        MainActivity main = launch();
        View page = pickFavorites(main, "Andrea Santos", "Karen Aquino");
        // A contact whose numbers are on two networks lists both labels on its row, and each group
        // of names starts under its initial.
        assertEquals(Arrays.asList("A", "Andrea Santos | Globe", "K", "Karen Aquino | Globe | Smart"), rows(page));

        ExpandableListView list = page.findViewById(R.id.expandableListView);
        // The call and message buttons of a collapsed row act on the contact's first number.
        phone.tap(row(list, "Andrea Santos").findViewById(R.id.action_call));
        assertOutside(Intent.ACTION_CALL, "tel:09171234567");
        phone.tap(row(list, "Andrea Santos").findViewById(R.id.action_message));
        assertOutside(Intent.ACTION_SENDTO, "smsto:09171234567");
        // Tapping a row expands it into its numbers, and each child row has its own message
        // button.
        tapRow(list, "Karen Aquino");
        phone.tap(row(list, "09195550002").findViewById(R.id.action_message));
        assertOutside(Intent.ACTION_SENDTO, "smsto:09195550002");

        // The long press opens the sheet; its first row calls one of the contact's numbers, here
        // 09175550001.
        longPress(list, "Karen Aquino");
        assertEquals(Arrays.asList("Call Globe", "Pass-a-Load", "Share PreFIX PH App (SMS)", "Remove from Favorites",
                "Add to Group", "Copy phone number"), rows(sheet()));
        choose("Call Globe");
        assertOutside(Intent.ACTION_CALL, "tel:09175550001");
    }

    @Test
    public void favoritesAndTheirGroupSheetSortNamesThatStartWithADigitByName() {
        StandInContactsProvider.addContact(phone.app.getContentResolver(), "2 Ben", "09170000002");
        // The contacts are added in reverse order to show that the order comes from sorting, not
        // from insertion.
        StandInContactsProvider.addContact(phone.app.getContentResolver(), "1 Ann", "09170000001");
        MainActivity main = launch();
        newGroup("2 Work");
        newGroup("1 Home");
        ExpandableListView list = pickFavorites(main, "2 Ben", "1 Ann").findViewById(R.id.expandableListView);
        // Names beginning with a digit share the "#" header and are sorted by their whole name, so
        // 1 Ann comes before 2 Ben.
        assertEquals(Arrays.asList("#", "1 Ann | Globe", "2 Ben | Globe"), rows(list));
        longPress(list, "1 Ann");
        choose("Add to Group");
        // The groups offered in the sheet are sorted the same way.
        assertEquals(Arrays.asList("1 Home", "2 Work"), rows(sheet()));
    }

    // Job 18
    @Test
    public void pickerSavesExactlyTheTickedContactsAndBackChangesNothing() {
        MainActivity main = launch();
        View page = tab(main, R.id.favorites_menu, 1);
        menu(main, R.id.action_add_favorite);
        Activity picker = phone.top();
        ListView list = picker.findViewById(R.id.searhContactList);
        search(picker, "kar", 2);
        // A contact ticked while the list is filtered must stay ticked after the filter is cleared
        // on the next line.
        tapRow(list, "Karen Aquino");
        search(picker, "", 24);
        tapRow(list, "Andrea Santos");
        tapRow(list, "Benjie Cruz");
        // A second tap unticks the contact, so it must not be saved.
        tapRow(list, "Benjie Cruz");
        phone.tap(picker.findViewById(R.id.doneButton));
        assertEquals(Arrays.asList("A", "Andrea Santos | Globe", "K", "Karen Aquino | Globe | Smart"), rows(page));
        // Storage holds exactly the two contacts that were still ticked at Done.
        assertEquals(Arrays.asList("Andrea Santos", "Karen Aquino"), favorites());

        menu(main, R.id.action_add_favorite);
        picker = phone.top();
        tapRow(picker.findViewById(R.id.searhContactList), "Andrea Santos");
        tapRow(picker.findViewById(R.id.searhContactList), "Leo Navarro");
        // Back discards this session's changes: the untick and the new tick are both dropped.
        phone.tap(picker.findViewById(R.id.backButton));
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("A", "Andrea Santos | Globe", "K", "Karen Aquino | Globe | Smart"), rows(page));
        assertEquals(Arrays.asList("Andrea Santos", "Karen Aquino"), favorites());
    }

    @Test
    public void pickerSearchPassesOverAContactWithoutAName() {
        // A contact with a null name must not break filtering; only the matching named contact and
        // its header remain.
        StandInContactsProvider.addContact(phone.app.getContentResolver(), null, "09170000001");
        MainActivity main = launch();
        tab(main, R.id.favorites_menu, 1);
        menu(main, R.id.action_add_favorite);
        Activity picker = phone.top();
        search(picker, "kar", 2);
        assertEquals(Arrays.asList("K", "Karen Aquino | Globe | Smart"), rows(picker.findViewById(R.id.searhContactList)));
    }

    // Job 19
    @Test
    public void dialerShowsTheNetworkAndSuggestionsAndCallsTheTypedNumber() {
        MainActivity main = launch();
        View dialer = tab(main, R.id.dialer_menu, 3);
        dial(dialer, "0917");
        assertEquals("Globe", text(dialer, R.id.dial_net));
        ListView suggestions = dialer.findViewById(R.id.contacts_list);
        assertEquals(Arrays.asList("Andrea Santos | 09171234567 | Globe", "Karen Aquino | 09175550001 | Globe"), rows(suggestions));
        // Tapping a suggestion copies its number into the display.
        tapRow(suggestions, "Karen Aquino");
        assertEquals("09175550001", text(dialer, R.id.text_view_display));
        // The call button is found by its view type, not by an id.
        phone.tap(callButton(dialer));
        assertOutside(Intent.ACTION_CALL, "tel:09175550001");
    }

    @Test
    public void keysTypedFasterThanTheLookupsShowOnlyTheLastInputsSuggestions() {
        MainActivity main = launch();
        View dialer = tab(main, R.id.dialer_menu, 3);
        ListView suggestions = dialer.findViewById(R.id.contacts_list);
        // Clicks without settling queue one lookup per key, and only the result for the final
        // input may be shown.
        typeFast(dialer, R.id.button_zero, R.id.button_9, R.id.button_1, R.id.button_7);
        phone.settle();
        assertEquals("Globe", text(dialer, R.id.dial_net));
        assertEquals(Arrays.asList("Andrea Santos | 09171234567 | Globe", "Karen Aquino | 09175550001 | Globe"), rows(suggestions));

        dialer.findViewById(R.id.button_1).performClick();
        // Typing a digit and then clearing before the lookups finish must leave a blank label and
        // no suggestions, not the results of the earlier inputs.
        dialer.findViewById(R.id.button_del).performLongClick();
        phone.settle();
        assertEquals(" ", text(dialer, R.id.dial_net));
        assertEquals(0, suggestions.getCount());
    }

    // Job 20
    @Test
    public void dialerWidgetOpensTheDialerAfterThePermissionCheck() {
        AppWidgetManager manager = AppWidgetManager.getInstance(phone.app);
        // Robolectric creates one widget instance of the dialer widget layout and returns its id.
        int[] ids = shadowOf(manager).createWidgets(DialerWidget.class, R.layout.dialer_widget, 1);
        // phone.tap returns the activity started by the tap, which must be the dialer screen.
        Activity dialer = phone.tap(shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.dialerButton));
        assertTrue(dialer instanceof DialerActivityV2);
        View screen = dialer.getWindow().getDecorView();
        dial(screen, "0919");
        assertEquals("Smart", text(screen, R.id.dial_net));
        assertEquals(Arrays.asList("Ella Mendoza | 09198765432 | Smart", "Karen Aquino | 09195550002 | Smart"),
                rows((ListView) screen.findViewById(R.id.contacts_list)));
    }

    @Test
    public void dialerTypedFastShowsOnlyTheLastNumbersSuggestionsAndNetwork() {
        AppWidgetManager manager = AppWidgetManager.getInstance(phone.app);
        int[] ids = shadowOf(manager).createWidgets(DialerWidget.class, R.layout.dialer_widget, 1);
        View screen = phone.tap(shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.dialerButton)).getWindow().getDecorView();
        typeFast(screen, R.id.button_zero, R.id.button_9, R.id.button_1, R.id.button_9);
        phone.settle();
        assertEquals("Smart", text(screen, R.id.dial_net));
        assertEquals(Arrays.asList("Ella Mendoza | 09198765432 | Smart", "Karen Aquino | 09195550002 | Smart"),
                rows((ListView) screen.findViewById(R.id.contacts_list)));

        screen.findViewById(R.id.button_del).performLongClick();
        phone.settle();
        typeFast(screen, R.id.button_zero, R.id.button_9, R.id.button_1, R.id.button_7);
        // Clearing right after fast typing must again leave the label blank and the list empty.
        screen.findViewById(R.id.button_del).performLongClick();
        phone.settle();
        assertEquals(" ", text(screen, R.id.dial_net));
        assertEquals(0, ((ListView) screen.findViewById(R.id.contacts_list)).getCount());
    }

    @Test
    public void favoriteSheetOffersPreferredNetworkRowsOnlyAndSendsLoadSharesAndCopies() {
        MainActivity main = launch();
        ExpandableListView list = pickFavorites(main, "Jose Bautista", "Karen Aquino").findViewById(R.id.expandableListView);
        longPress(list, "Jose Bautista");
        // This contact's sheet has no call or load rows, only the four rows shown here.
        assertEquals(Arrays.asList("Share PreFIX PH App (SMS)", "Remove from Favorites", "Add to Group", "Copy phone number"),
                rows(sheet()));
        phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dismissView));

        longPress(list, "Karen Aquino");
        choose("Pass-a-Load");
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.amountText)).setText("50");
        phone.tap(((android.app.AlertDialog) amount).getButton(DialogInterface.BUTTON_POSITIVE));
        // The load SMS goes to the contact's number with its leading 0 replaced by 2: 09175550001
        // becomes 29175550001, and the body is the typed amount.
        Intent load = assertOutside(Intent.ACTION_SENDTO, "smsto:29175550001");
        assertEquals("50", load.getStringExtra("sms_body"));

        longPress(list, "Karen Aquino");
        choose("Share PreFIX PH App (SMS)");
        // For a contact with two numbers, sharing first asks which number to text.
        assertEquals(Arrays.asList("09175550001", "09195550002"), rows(sheet()));
        choose("09195550002");
        Intent share = assertOutside(Intent.ACTION_SENDTO, "smsto:09195550002");
        assertEquals("Download now: https://download.example/app", share.getStringExtra("sms_body"));

        longPress(list, "Karen Aquino");
        choose("Copy phone number");
        // Copying also asks for a number; the chosen one ends up as the first item of the primary
        // clip.
        choose("09195550002");
        ClipboardManager clipboard = (ClipboardManager) phone.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("09195550002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void favoriteSheetAddsToAGroupOnceAndRemovesTheFavorite() {
        MainActivity main = launch();
        ExpandableListView list = pickFavorites(main, "Andrea Santos", "Karen Aquino").findViewById(R.id.expandableListView);
        longPress(list, "Andrea Santos");
        choose("Add to Group");
        // With no groups stored yet, the sheet shows a message instead of a group list.
        assertShows(main, "No groups exists, you can create one!");

        // A group made on the Groups screen, then back to Favorites
        ListView drawer = main.findViewById(R.id.left_drawer);
        tapRow(drawer, "Groups");
        Activity groups = phone.top();
        menu(groups, R.id.action_add_group);
        // The new group's name is typed into the same amountText field id that the load dialog
        // uses.
        androidx.appcompat.app.AlertDialog name = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.amountText)).setText("Family");
        phone.tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        phone.tap(phone.top().findViewById(R.id.doneButton));
        // Finishing the groups screen returns to the main screen, whose favourites list is still
        // held in list.
        groups.finish();

        longPress(list, "Andrea Santos");
        choose("Add to Group");
        choose("Family");
        assertShows(main, "Andrea Santos was added to the Group");
        longPress(list, "Andrea Santos");
        choose("Add to Group");
        choose("Family");
        // Adding the same favourite to the same group a second time is refused with a message.
        assertShows(main, "Already in that group");

        longPress(list, "Andrea Santos");
        choose("Remove from Favorites");
        // Removing asks for confirmation first; the positive answer removes the row and the stored
        // record.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("K", "Karen Aquino | Globe | Smart"), rows(list));
        assertEquals(Arrays.asList("Karen Aquino"), favorites());
    }

    @Test
    public void favoritesFollowThePhoneBookAndUntickingRemovesThem() {
        // addContact returns the new contact's id, which is used later to delete it.
        long mia = StandInContactsProvider.addContact(phone.app.getContentResolver(), "Mia Cruz", "09081112222");
        MainActivity main = launch();
        View page = pickFavorites(main, "Andrea Santos", "Leo Navarro", "Mia Cruz");
        phone.app.getContentResolver().delete(Utils.getContactURI(phone.app, mia), null, null);
        tab(main, R.id.contacts_menu, 0);
        // Switching away and back reloads the page, which drops the favourite whose contact was
        // deleted.
        tab(main, R.id.favorites_menu, 1);
        assertEquals(Arrays.asList("A", "Andrea Santos | Globe", "L", "Leo Navarro | Globe"), rows(page));

        menu(main, R.id.action_add_favorite);
        Activity picker = phone.top();
        tapRow(picker.findViewById(R.id.searhContactList), "Leo Navarro");
        phone.tap(picker.findViewById(R.id.doneButton));
        // Unticking an existing favourite in the picker and tapping Done removes it from the page
        // and from storage.
        assertEquals(Arrays.asList("A", "Andrea Santos | Globe"), rows(page));
        assertTrue(favorites().contains("Andrea Santos"));
        assertFalse(favorites().contains("Leo Navarro"));
    }

    @Test
    public void keypadEditsTheNumberCallsUssdCodesAndAddsTheNumberToContacts() {
        MainActivity main = launch();
        View dialer = tab(main, R.id.dialer_menu, 3);
        EditText display = dialer.findViewById(R.id.text_view_display);
        dial(dialer, "0917");
        phone.tap(dialer.findViewById(R.id.button_del));
        assertEquals("091", display.getText().toString());
        dialer.findViewById(R.id.button_del).performLongClick();
        phone.settle();
        // A long press on delete clears the display, blanks the label, disables the call button
        // and empties the suggestions.
        assertEquals("", display.getText().toString());
        assertEquals(" ", text(dialer, R.id.dial_net));
        assertFalse(callButton(dialer).isEnabled());
        assertEquals(0, ((ListView) dialer.findViewById(R.id.contacts_list)).getCount());

        dialer.findViewById(R.id.button_zero).performLongClick();
        dial(dialer, "639271112222");
        // A long press on zero types "+", and +639271112222 still matches the contact stored as
        // 09271112222.
        assertEquals("+639271112222", display.getText().toString());
        assertEquals("Globe", text(dialer, R.id.dial_net));
        assertEquals(Arrays.asList("Carla Reyes | 09271112222 | Globe"), rows((ListView) dialer.findViewById(R.id.contacts_list)));

        dialer.findViewById(R.id.button_del).performLongClick();
        dial(dialer, "*143#");
        phone.tap(callButton(dialer));
        // The "#" of a USSD code is encoded as %23 in the tel URI.
        assertOutside(Intent.ACTION_CALL, "tel:*143%23");

        phone.tap(dialer.findViewById(R.id.dialer_addPerson));
        choose("Create new contact");
        Intent insert = assertOutside(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI.toString());
        assertEquals("*143#", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Handing the number to the create-contact screen also clears the display.
        assertEquals("", display.getText().toString());
        dial(dialer, "09281234567");
        phone.tap(dialer.findViewById(R.id.dialer_addPerson));
        choose("Add to an existing contact");
        // Adding to an existing contact sends no data URI, only the item type and the number as a
        // PHONE extra.
        Intent edit = assertOutside(Intent.ACTION_INSERT_OR_EDIT, null);
        assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, edit.getType());
        assertEquals("09281234567", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** The main screen after the launch, whose permission request went to the system. */
    private MainActivity launch() {
        MainActivity main = launchReturning();
        // Start-up queues a permission request intent; clearing it lets assertOutside count from
        // zero.
        phone.outside.clear();
        return main;
    }

    private View tab(MainActivity main, int item, int page) {
        phone.tap(main.findViewById(R.id.bottomNav).findViewById(item));
        ViewPager pager = main.findViewById(R.id.botViewPager);
        // The view comes from the fragment that the pager adapter holds for the page index, not
        // from the tapped menu item.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private View pickFavorites(MainActivity main, String... names) {
        View page = tab(main, R.id.favorites_menu, 1);
        menu(main, R.id.action_add_favorite);
        Activity picker = phone.top();
        // Each name is ticked once in the full list before Done saves them.
        for (String name : names) tapRow(picker.findViewById(R.id.searhContactList), name);
        phone.tap(picker.findViewById(R.id.doneButton));
        return page;
    }

    private void dial(View dialer, String keys) {
        for (char key : keys.toCharArray()) {
            // Maps *, # and 0 to their keys and the digits 1 to 9 through the array indexed by key
            // - '0', whose slot 0 is never used; for example '7' gives index 7 and button_7. Any
            // other character would index outside the array.
            int id = key == '*' ? R.id.button_star : key == '#' ? R.id.button_pound : key == '0' ? R.id.button_zero
                    : new int[]{0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
                    R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9}[key - '0'];
            phone.tap(dialer.findViewById(id));
        }
    }

    /** Presses the keys faster than the suggestions and the network come back. */
    private static void typeFast(View dialer, int... keys) {
        for (int key : keys) dialer.findViewById(key).performClick();
    }

    private static View callButton(View view) {
        // The search is depth-first, and the first SquareLinearLayout found is taken as the call
        // button.
        if (view instanceof SquareLinearLayout) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = callButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> rows(View page) {
        return rows((AbsListView) page.findViewById(R.id.expandableListView));
    }

    /** The names of the stored favorites, sorted. */
    private static List<String> favorites() {
        List<String> names = new ArrayList<>();
        // listAll reads every stored FavoriteItem; sorting makes the result independent of storage
        // order.
        for (FavoriteItem item : FavoriteItem.listAll(FavoriteItem.class)) names.add(item.getFave_name());
        Collections.sort(names);
        return names;
    }

    /** The one intent for another app sent since the last check. */
    private Intent assertOutside(String action, String data) {
        phone.settle();
        // The queue is used as the failure message, so a failing test shows which intents were
        // sent.
        assertEquals(phone.outside.toString(), 1, phone.outside.size());
        // Removing the intent means a later check sees only what newer actions sent.
        Intent intent = phone.outside.remove(0);
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
        return intent;
    }
}
