/*
 * Robolectric tests of the Promos tab, driven through the inherited `phone` the way a user would
 * tap through the app. Each test starts with `promosTab`, which sets the promo network, launches
 * the app and opens the tab. `tapItem`, `option` and `save` then act on the shown screens, and
 * each one settles the phone so that new activities, dialogs and outside intents are in place
 * before anything is read. Results are read back as text: `items` and `codes` read on-screen
 * lists, `widgetCodes` reads the widget service, `smsSent` reads the SMS intents, and
 * `catalogOnceSaved` polls the background save of the promo catalog.
 */
package teltedor.prefixph;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OneSignal;

import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.activities.FavePromoWidget;
import teltedor.prefixph.activities.MainActivity;
import teltedor.prefixph.activities.PromoInfoActivity;
import teltedor.prefixph.activities.PromoListActivity;
import teltedor.prefixph.activities.PromosAddActivity;
import teltedor.prefixph.activities.SplashActivity;
import teltedor.prefixph.widget.FavePromoRemoteService;
import teltedor.utils.UserSettings;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromosTest extends AppTest {
    /**
     * Network indexes that `promosTab` passes to `UserSettings.setPromoPrefNet`.
     */
    private static final int SMART = 0, GLOBE = 3;
    /**
     * Expected Globe grid with no favorites; each cell reads as its texts joined by `Phone.texts`,
     * "TYPE | N Promos".
     */
    private static final List<String> GLOBE_GRID = asList("ADD ONS | 1 Promos", "CALL | 1 Promos",
            "MOBILE INTERNET | 1 Promos", "IWANT TV | 1 Promos", "FAVORITE PROMOS | 0 Promos");
    /**
     * Field order that `save` fills and `errors` reports: code, recipient, price, validity, short
     * text, call, data. `save` writes `values[i]` into `FORM[i]`, so more than seven values would
     * throw, and fewer leave the later fields as they were.
     */
    private static final int[] FORM = {R.id.promoInput, R.id.recipientInput, R.id.priceInput, R.id.validityInput,
            R.id.textShortInput, R.id.callShortInput, R.id.dataShortInput};

    // Jobs

    @Test
    public void promosTabShowsTheNetworksCategoriesAndACategoryOpensItsPromos() throws Exception {
        MainActivity main = promosTab(GLOBE);
        assertEquals(GLOBE_GRID, items(grid(main)));
        Activity list = tapItem(grid(main), "IWANT TV");
        assertTrue(list instanceof PromoListActivity);
        // A promo row reads code, price, validity, text, call and data, with "N/A" for the parts
        // the promo lacks.
        assertEquals(asList("GOWATCH30 | ₱ 30 | 3 days | N/A | N/A | 500MB"), items(rows(list)));

        // The catalog from the app's file is saved; the next start syncs it with the network's.
        assertEquals(13, catalogOnceSaved(13).size());
        main = promosTab(GLOBE);
        assertEquals(asList("MOBILE INTERNET | 1 Promos", "FAVORITE PROMOS | 0 Promos"), items(grid(main)));
        // The `TreeSet` sorts the codes, so the comparison does not depend on the order of the
        // saved rows.
        assertEquals(new TreeSet<>(asList("CTU25", "GIGA99", "GOSURF50")), catalogOnceSaved(3));
    }

    @Test
    public void promosTabLeftWithBackStopsListeningSoTheNextStartListensOnce() throws Exception {
        promosTab(GLOBE).onBackPressed();
        // Lets the first start's save of 13 finish, so the listener count below is taken after the
        // first start's save has completed.
        catalogOnceSaved(13);
        MainActivity main = promosTab(GLOBE);
        // If leaving with back did not remove the listener, the relaunch would add one and the
        // count would grow by one.
        int listening = promoListeners();
        main.onBackPressed();
        phone.settle();
        promosTab(GLOBE);
        assertEquals(listening, promoListeners());
        // Waits for the relaunch's sync, so it does not run into the next test.
        catalogOnceSaved(3);
    }

    @Test
    public void firstVisitAsksForThePromoNetworkAndTheFilterChangesIt() {
        MainActivity main = launchReturning();
        phone.tap(main.findViewById(R.id.promos_menu));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("Select network promos to view", Phone.texts(picker.findViewById(R.id.layout_title)));
        // Neither back nor a tap outside the list closes the picker while no network is chosen;
        // the toast asks for a choice instead.
        picker.onBackPressed();
        phone.tap(picker.findViewById(R.id.dismissView));
        assertTrue(picker.isShowing());
        assertEquals("Please choose your preferred network for promos", ShadowToast.getTextOfLatestToast());

        tapItem(picker.findViewById(R.id.option_listView), "Smart");
        assertFalse(picker.isShowing());
        assertEquals(asList("MOBILE INTERNET | 1 Promos", "INTERNATIONAL | 1 Promos", "FAVORITE PROMOS | 0 Promos"), items(grid(main)));
        // The chosen network is also pushed as a OneSignal tag.
        assertEquals("Smart", OneSignal.getTags().get("promo_network"));

        phone.tap(main.findViewById(R.id.action_set_filter_promo));
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.option_listView), "Globe");
        assertEquals(GLOBE_GRID, items(grid(main)));
        assertEquals("Globe", OneSignal.getTags().get("promo_network"));
    }

    @Test
    public void promoRowOpensItsDetails() {
        // Chains grid → CALL list → GOCALL20 row, each `tapItem` returning the screen that opened.
        Activity info = tapItem(rows(tapItem(grid(promosTab(GLOBE)), "CALL")), "GOCALL20");
        assertTrue(info instanceof PromoInfoActivity);
        // Details read as "label | value" pairs.
        assertEquals(asList("Promo Code | GOCALL20", "Send to | 8080", "Cost | ₱ 20", "Text | N/A",
                "Calls | 20 minutes of calls to Globe and TM", "Data | N/A", "Validity | 1 day"), items(info.findViewById(R.id.promoInfoList)));
    }

    @Test
    public void subscribeTextsThePromoCodeToItsRecipient() {
        Activity list = tapItem(grid(promosTab(GLOBE)), "CALL");
        option(list, "GOCALL20", "Subscribe");
        // A negative answer to the confirm dialog opens no SMS screen.
        answer(BUTTON_NEGATIVE);
        assertEquals(asList(), smsSent());
        option(list, "GOCALL20", "Subscribe");
        answer(BUTTON_POSITIVE);
        // `smsSent` turns the SENDTO intent into its data URI plus the `sms_body` extra.
        assertEquals(asList("smsto:8080 GOCALL20"), smsSent());

        // The details screen's own subscribe button asks the same question. `smsSent` lists every
        // SMS intent so far, so the list grows to two.
        phone.tap(tapItem(rows(list), "GOCALL20").findViewById(R.id.subscribe_button));
        answer(BUTTON_POSITIVE);
        assertEquals(asList("smsto:8080 GOCALL20", "smsto:8080 GOCALL20"), smsSent());
    }

    @Test
    public void savedPromoIsInFavoritePromosAndTheWidgetUntilRemoved() {
        MainActivity main = promosTab(GLOBE);
        Activity list = tapItem(grid(main), "CALL");
        // `option` returns the choices offered before the pick; a promo that is not yet a favorite
        // offers "Add to".
        assertEquals(asList("Subscribe", "Add to Favorite Promos"), option(list, "GOCALL20", "Add to Favorite Promos"));
        assertEquals("Added to Favorite promos!", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("GOCALL20"), widgetCodes());
        back(list, main);
        assertEquals("FAVORITE PROMOS | 1 Promos", last(items(grid(main))));

        Activity favorites = tapItem(grid(main), "FAVORITE PROMOS");
        Activity info = tapItem(rows(favorites), "GOCALL20");
        // Details opened from the favorites show the remove action and no save action.
        assertNull(info.findViewById(R.id.save_promo));
        phone.tap(info.findViewById(R.id.remove_promo));
        answer(BUTTON_POSITIVE);
        assertEquals(asList(), items(rows(favorites)));
        assertEquals(asList(), widgetCodes());
        back(favorites, main);
        assertEquals("FAVORITE PROMOS | 0 Promos", last(items(grid(main))));
    }

    @Test
    public void ownPromoIsAddedToFavoritePromosAndEdited() {
        MainActivity main = promosTab(GLOBE);
        Activity form = phone.tap(main.findViewById(R.id.action_add_promo));
        assertTrue(form instanceof PromosAddActivity);
        phone.tap(form.findViewById(R.id.saveButton));
        // An empty form flags only the four required fields; the short-description fields stay
        // without an error (null).
        assertEquals(asList("Set the promo code", "Set the promo recipient", "Set the promo price", "Set the promo validity",
                null, null, null), errors(form));
        save(form, "load15", "1234", "15", "2 days", "100 texts");
        assertEquals("New promo saved!", ShadowToast.getTextOfLatestToast());
        assertEquals("FAVORITE PROMOS | 1 Promos", last(items(grid(main))));

        Activity favorites = tapItem(grid(main), "FAVORITE PROMOS");
        // The list shows the typed code "load15" as "LOAD15", while the widget below keeps it as
        // typed.
        assertEquals(asList("Subscribe", "Remove from Favorite Promos", "Edit"), option(favorites, "LOAD15", "Edit"));
        Activity edit = phone.top();
        assertEquals("Edit Promo", Phone.texts(edit.findViewById(R.id.toolbar_title)));
        // Only three values are given, so validity and the short texts keep their earlier values,
        // as the row then shows.
        save(edit, "load15", "1234", "20");
        assertEquals(asList("LOAD15 | ₱ 20 | 2 days | 100 texts | N/A | N/A"), items(rows(favorites)));
        assertEquals(asList("load15"), widgetCodes());
    }

    @Test
    public void widgetListsTheFavoritePromosAndTextsTheirCode() throws Exception {
        MainActivity main = promosTab(GLOBE);
        option(tapItem(grid(main), "CALL"), "GOCALL20", "Add to Favorite Promos");
        AppWidgetManager widgets = AppWidgetManager.getInstance(phone.app);
        // `createWidget` places a widget on a home screen and `getViewFor` returns its inflated
        // view, which holds the list's click template.
        View widget = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(FavePromoWidget.class, R.layout.fave_promo_collection_widget));
        RemoteViews row = widgetRows().get(0);
        assertEquals("GOCALL20", Phone.texts(row.apply(phone.app, null)));

        // A tap on the row's send button: the home screen sends the list's template with the row's fill-in.
        ((PendingIntent) widget.findViewById(R.id.widgetListView).getTag()).send(phone.app, 0, fillIn(row));
        assertEquals(asList("smsto:8080 GOCALL20"), smsSent());
        // The widget starts the SMS screen from outside an activity, with the new-task flag set.
        assertTrue((phone.lastOutside().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The index is taken before the tap, so the first screen the tap opens sits at that index.
        int screens = phone.screens.size();
        phone.tap(widget.findViewById(R.id.widgetAppIcon));
        assertTrue(phone.screens.get(screens) instanceof SplashActivity);
        catalogOnceSaved(3); // the started app syncs the catalog in the background; it ends before the next test
    }

    // Rules

    @Test
    public void addFormNeedsCodeRecipientPriceAndValidityAndShortDescriptionsUpToTen() {
        MainActivity main = promosTab(GLOBE);
        Activity form = phone.tap(main.findViewById(R.id.action_add_promo));
        // A code of one space counts as unset, and eleven characters exceed the ten allowed for
        // each short description.
        save(form, " ", "1234", "15", "1 day", "12345678901", "12345678901", "12345678901");
        assertEquals(asList("Set the promo code", null, null, null,
                "Maximum characters is 10", "Maximum characters is 10", "Maximum characters is 10"), errors(form));
        assertFalse(form.isFinishing());
        // Exactly ten characters pass, and empty short descriptions are allowed.
        save(form, "A1", "", "", "", "1234567890", "", "");
        assertEquals(asList(null, "Set the promo recipient", "Set the promo price", "Set the promo validity", null, null, null), errors(form));
        assertFalse(form.isFinishing());
        // Only four values are given, so the short text keeps "1234567890" from before, which is
        // valid; the form then finishes.
        save(form, "A1", "1234", "15", "1 day");
        assertTrue(form.isFinishing());
        assertEquals("FAVORITE PROMOS | 1 Promos", last(items(grid(main))));
    }

    @Test
    public void promoListsSortByPriceAsANumber() {
        MainActivity main = promosTab(GLOBE);
        // As strings these prices would sort "100", "49.50", "9"; as numbers they sort 9, 49.50,
        // 100.
        for (String price : asList("100", "9", "49.50")) {
            save(phone.tap(main.findViewById(R.id.action_add_promo)), "P" + price, "1234", price, "1 day");
        }
        Activity favorites = tapItem(grid(main), "FAVORITE PROMOS");
        assertEquals(asList("P9", "P49.50", "P100"), codes(favorites));

        // Adding from the favorites screen refreshes its list in place, so P20 lands between P9
        // and P49.50.
        Activity form = phone.tap(favorites.findViewById(R.id.action_add_promo));
        save(form, "P20", "1234", "20", "1 day");
        assertEquals(asList("P9", "P20", "P49.50", "P100"), codes(favorites));
    }

    @Test
    public void gridHoldsTheNetworksPromosByEachTypeAndEveryFavorite() {
        MainActivity main = promosTab(GLOBE);
        Activity list = tapItem(grid(main), "CALL");
        option(list, "GOCALL20", "Add to Favorite Promos");
        back(list, main);
        assertEquals(asList("ADD ONS | 1 Promos", "CALL | 1 Promos", "MOBILE INTERNET | 1 Promos", "IWANT TV | 1 Promos",
                "FAVORITE PROMOS | 1 Promos"), items(grid(main)));

        phone.tap(main.findViewById(R.id.action_set_filter_promo));
        // After switching to TNT, the grid shows TNT's categories but still counts the Globe
        // favorite.
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.option_listView), "Talk N Text (TNT)");
        assertEquals(asList("CALL & TEXT COMBOS | 1 Promos", "UNLIMITED CALL & TEXT | 1 Promos", "MOBILE INTERNET | 1 Promos",
                "FAVORITE PROMOS | 1 Promos"), items(grid(main)));
    }

    @Test
    public void favoriteIsSavedFromTheDetailsAndRemovedFromAListWhichDropsItOnlyInFavorites() {
        MainActivity main = promosTab(GLOBE);
        Activity list = tapItem(grid(main), "CALL");
        Activity info = tapItem(rows(list), "GOCALL20");
        // Details opened from a network list show the save action and no remove action.
        assertNull(info.findViewById(R.id.remove_promo));
        phone.tap(info.findViewById(R.id.save_promo));
        assertEquals(asList("Subscribe", "Remove from Favorite Promos"), option(list, "GOCALL20", "Remove from Favorite Promos"));
        answer(BUTTON_NEGATIVE);
        assertEquals(asList("GOCALL20"), widgetCodes());
        option(list, "GOCALL20", "Remove from Favorite Promos");
        answer(BUTTON_POSITIVE);
        assertEquals(asList(), widgetCodes());
        // Removing from a network list drops the favorite only; the promo stays in its network
        // list.
        assertEquals(asList("GOCALL20"), codes(list));

        option(list, "GOCALL20", "Add to Favorite Promos");
        back(list, main);
        Activity favorites = tapItem(grid(main), "FAVORITE PROMOS");
        option(favorites, "GOCALL20", "Remove from Favorite Promos");
        answer(BUTTON_POSITIVE);
        // Removing from the favorites list drops its row there.
        assertEquals(asList(), codes(favorites));
    }

    // Helpers

    /** Launches the app for a user whose promo network is set and opens the Promos tab. */
    private MainActivity promosTab(int network) {
        // Setting the network before launch makes the tab open on that network's grid instead of
        // the picker, which the first-visit test shows opening without it.
        UserSettings.setPromoPrefNet(network);
        MainActivity main = launchReturning();
        phone.tap(main.findViewById(R.id.promos_menu));
        return main;
    }

    private static AdapterView<?> grid(Activity main) {
        return main.findViewById(R.id.promoGrid);
    }

    private static AdapterView<?> rows(Activity list) {
        return list.findViewById(R.id.promoListview);
    }

    /** The shown rows or cells, each as its texts. */
    private static List<String> items(AdapterView<?> list) {
        List<String> items = new ArrayList<>();
        // An `AdapterView` holds children only for the rows it has laid out; children that are not
        // visible are skipped as well.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) items.add(Phone.texts(list.getChildAt(i)));
        }
        return items;
    }

    private static List<String> codes(Activity list) {
        List<String> codes = new ArrayList<>();
        // The pipe is escaped because `split` takes a regex; the first field of a row is the code.
        for (String row : items(rows(list))) codes.add(row.split(" \\| ")[0]);
        return codes;
    }

    private static String last(List<String> items) {
        // Throws on an empty list.
        return items.get(items.size() - 1);
    }

    /** Taps the row or cell whose texts start with the text; returns the screen on top. */
    private Activity tapItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first child whose texts start with the text wins, so "CALL" would also match a
            // cell such as "CALL & TEXT COMBOS" if it came first.
            if (Phone.texts(list.getChildAt(i)).startsWith(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                // `settle` returns the top screen, which is the newly opened activity or the same
                // one if nothing opened.
                return phone.settle();
            }
        }
        throw new AssertionError(text + " is not in " + items(list));
    }

    /** Opens the options of the promo's row and picks one; returns the options offered. */
    private List<String> option(Activity list, String code, String choice) {
        for (int i = 0; i < rows(list).getChildCount(); i++) {
            // Matching `code + " "` keeps "P9" from also matching a row "P99 | …"; every matching
            // row's options button is tapped.
            if (Phone.texts(rows(list).getChildAt(i)).startsWith(code + " ")) {
                phone.tap(rows(list).getChildAt(i).findViewById(R.id.promoOptions));
            }
        }
        // The newest dialog is taken as the options popup; if no row matched, it is whatever
        // dialog opened last.
        AdapterView<?> options = ShadowDialog.getLatestDialog().findViewById(R.id.option_listView);
        List<String> offered = items(options);
        tapItem(options, choice);
        return offered;
    }

    /** Types the values into the form's fields (code, recipient, price, validity, short text, call, data) and saves. */
    private Activity save(Activity form, String... values) {
        for (int i = 0; i < values.length; i++) ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        phone.tap(form.findViewById(R.id.saveButton));
        return form;
    }

    private static List<String> errors(Activity form) {
        List<String> errors = new ArrayList<>();
        for (int field : FORM) {
            CharSequence error = ((EditText) form.findViewById(field)).getError();
            // A null entry is kept, so each position still lines up with `FORM`.
            errors.add(error == null ? null : error.toString());
        }
        return errors;
    }

    /** The user goes back from a list to the main screen. */
    private void back(Activity list, MainActivity main) {
        // Settling after the tap destroys the finished list and resumes the screen below it.
        phone.tap(list.findViewById(R.id.backButton));
    }

    /** The SMS screens opened so far, as "address body". */
    private List<String> smsSent() {
        // Settles first, so starts that are still pending are collected into `phone.outside`.
        phone.settle();
        List<String> sms = new ArrayList<>();
        for (Intent intent : phone.outside) {
            if (Intent.ACTION_SENDTO.equals(intent.getAction())) sms.add(intent.getData() + " " + intent.getStringExtra("sms_body"));
        }
        return sms;
    }

    /** The favorite-promos widget's rows, as the home screen gets them from the app's service. */
    private List<RemoteViews> widgetRows() {
        // The factory is driven through the calls a home screen makes: create, then
        // `onDataSetChanged` to load the favorites before `getCount`, then destroy.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(FavePromoRemoteService.class)
                .onGetViewFactory(new Intent(phone.app, FavePromoRemoteService.class));
        factory.onCreate();
        factory.onDataSetChanged();
        List<RemoteViews> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) rows.add(factory.getViewAt(i));
        factory.onDestroy();
        return rows;
    }

    private List<String> widgetCodes() {
        List<String> codes = new ArrayList<>();
        // `apply` inflates each RemoteViews into a real view, with no parent, so its texts can be
        // read.
        for (RemoteViews row : widgetRows()) codes.add(Phone.texts(row.apply(phone.app, null)));
        return codes;
    }

    /** The fill-in intent that a row's send button adds to the list's template. */
    private static Intent fillIn(RemoteViews row) {
        // Reads the RemoteViews' private action list by reflection: the "SetOnClickResponse"
        // action holds a response whose `mFillIntent` is the row's fill-in. This depends on the
        // internals of the framework Robolectric runs.
        for (Object action : (List<?>) ReflectionHelpers.getField(row, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
            }
        }
        throw new AssertionError("no fill-in intent");
    }

    /** How many listeners the database server holds on the promos. */
    private static int promoListeners() {
        int count = 0;
        // Reads the database instance's private `listeners` field, whose entries are keyed by
        // path, and counts those on "promos".
        for (Map.Entry<?, ?> listener : (List<Map.Entry<?, ?>>) ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "listeners")) {
            if (listener.getKey().equals("promos")) count++;
        }
        return count;
    }

    /** Waits for the app's background save of the promo catalog to reach the size; returns the saved codes. */
    private static Set<String> catalogOnceSaved(int size) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, about 10 s in all. If the size is never reached,
        // it returns whatever is saved and the caller's check fails.
        for (int i = 0; i < 200 && PromoItem.count(PromoItem.class) != size; i++) Thread.sleep(50);
        Set<String> codes = new TreeSet<>();
        for (PromoItem promo : PromoItem.listAll(PromoItem.class)) codes.add(promo.getCode());
        return codes;
    }
}
