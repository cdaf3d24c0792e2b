package teltedor.prefixph;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import teltedor.prefixph.Database.GroupContactDatabase;
import teltedor.prefixph.activities.MainActivity;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone with the sample contacts on which the app is installed, and what a user does on its screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected Phone phone;

    @Before
    public void installApp() throws Exception {
        phone = new Phone().withSampleContacts();
    }

    /** Launches the app for a user who chose Globe and has seen every tutorial; returns the main screen. */
    protected MainActivity launchReturning() {
        UserSettings.setPrefNet(1);
        UserSettings.setFirstTimeWidget(false);
        UserSettings.setFirstTimeContacts(false);
        UserSettings.setFirstTimeFave(false);
        UserSettings.setFirstTimePromos(false);
        UserSettings.setFirstTimeGroups(false);
        return (MainActivity) phone.launch();
    }

    /** Taps an item of the main screen's drawer. */
    protected void drawer(MainActivity main, String name) {
        tapRow(main.findViewById(R.id.left_drawer), name);
    }

    /** Taps an item of a screen's toolbar menu. */
    protected void menu(Activity activity, int id) {
        Toolbar bar = activity.findViewById(R.id.toolbar);
        assertNotNull(bar.getMenu().findItem(id));
        bar.getMenu().performIdentifierAction(id, 0);
        phone.settle();
    }

    /** The position of the first row whose text starts with the given text. */
    protected int position(AbsListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (Phone.texts(list.getAdapter().getView(i, null, list)).startsWith(text)) return i;
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    protected View row(AbsListView list, String text) {
        return list.getAdapter().getView(position(list, text), null, list);
    }

    protected void tapRow(AbsListView list, String text) {
        int i = position(list, text);
        list.performItemClick(row(list, text), i, list.getItemIdAtPosition(i));
        phone.settle();
    }

    protected void longPress(AbsListView list, String text) {
        int i = position(list, text);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, text), i, list.getItemIdAtPosition(i));
        phone.settle();
    }

    /** The option list of the open bottom sheet, or the item list of the open dialog. */
    protected static AbsListView sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) return ((android.app.AlertDialog) dialog).getListView();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) return ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        return dialog.findViewById(R.id.option_listView);
    }

    /** Taps an option of the open bottom sheet or dialog. */
    protected void choose(String option) {
        tapRow(sheet(), option);
    }

    /** Taps a button of the open dialog, of either AlertDialog kind. */
    protected void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        phone.tap(dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(button)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(button));
    }

    /** Types into a contact picker's search box and waits for its list, which filters on another thread. */
    protected void search(Activity picker, String text, int rows) {
        ((EditText) picker.findViewById(R.id.searchMember)).setText(text);
        AbsListView list = picker.findViewById(R.id.searhContactList);
        for (int i = 0; i < 500 && list.getCount() != rows; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            phone.settle();
        }
        assertEquals(rows, list.getCount());
    }

    protected static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(Phone.texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /** Waits, as the user watches, up to 4 s until the screen shows the text: a snackbar waits for the one before it to leave (in, 1.5 s shown, out). */
    protected void assertShows(Activity screen, String text) {
        for (int i = 0; i < 40 && !shown(screen).contains(text); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shown(screen), shown(screen).contains(text));
    }

    /** Stores a group by name, as the Groups screen does, and returns its id. */
    protected static int newGroup(String name) {
        GroupContactDatabase groups = new GroupContactDatabase();
        Utils.preFix_db.addContenttoDB(groups.getGroupTable(), groups.GroupContentVal(name), Utils.preFix_db.getWritableDatabase());
        Cursor cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groups.selectGroup(name));
        cursor.moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndex(groups.getGroupId()));
        cursor.close();
        return id;
    }

    /** Every text that the screen shows. */
    protected static String shown(Activity activity) {
        return Phone.texts(activity.getWindow().getDecorView());
    }
}
