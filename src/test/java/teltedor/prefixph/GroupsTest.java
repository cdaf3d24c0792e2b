/*
 * Tests the groups screen by driving its UI: groups are created through the menu's name dialog and
 * the member picker, then listed, expanded, renamed, deleted, messaged and edited. Rows are read
 * back as "name | count" for groups and "name | networks" for members, so each assertion checks
 * both order and content. Helpers at the end chain together: newGroup types the name and confirms,
 * and createGroup then ticks picker rows and taps Done. Two helpers, oldGroup and storedMembers,
 * go straight to the app's database to seed members with contact id 0 and to count stored member
 * rows.
 */
package teltedor.prefixph;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.android.providers.contacts.StandInContactsProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import teltedor.prefixph.Database.GroupMemberDatabase;
import teltedor.prefixph.activities.GroupsActivity;
import teltedor.prefixph.activities.MainActivity;
import teltedor.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GroupsTest extends AppTest {

    // Job 21
    @Test
    public void groupsScreenListsGroupsWithMemberCountsAndMembersWithNetworks() {
        // Each test starts from a normal launch and reaches the Groups screen through the drawer.
        GroupsActivity groups = openGroups(launchReturning());
        createGroup(groups, "Work", "Dennis Lim");
        createGroup(groups, "Family", "Andrea Santos", "Karen Aquino", "09175550001", "09195550002");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        // Groups are sorted by name, and the count label stays singular for one member.
        assertEquals(Arrays.asList("Family | 2 contacts", "Work | 1 contact"), rows(list));
        // Tapping a group expands it and lists its members right after it; one contact with two
        // picked numbers shows two network labels.
        tapRow(list, "Family");
        assertEquals(Arrays.asList("Family | 2 contacts", "Andrea Santos | Globe", "Karen Aquino | Globe | Smart",
                "Work | 1 contact"), rows(list));
        // Opening a second group collapses the first, so only one group's members are listed at a
        // time.
        tapRow(list, "Work");
        assertEquals(Arrays.asList("Family | 2 contacts", "Work | 1 contact", "Dennis Lim | Smart"), rows(list));
    }

    @Test
    public void groupsAndMembersStartingWithDigitsOrSymbolsSortByNameAfterTheLetters() {
        // These contacts have names that start with digits, so member sorting can be checked
        // against lettered names.
        StandInContactsProvider.addContact(phone.app.getContentResolver(), "2 Tito", "09170000002");
        StandInContactsProvider.addContact(phone.app.getContentResolver(), "1 Lola", "09170000001");
        GroupsActivity groups = openGroups(launchReturning());
        createGroup(groups, "2 Team", "2 Tito", "1 Lola", "Dennis Lim");
        createGroup(groups, "1 Team");
        createGroup(groups, "#B Team");
        createGroup(groups, "#A Team");
        createGroup(groups, "Work");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        // Lettered names come first, then names starting with a symbol, then those starting with a
        // digit; "0 contact" shows the singular label is also used for zero.
        assertEquals(Arrays.asList("Work | 0 contact", "#A Team | 0 contact", "#B Team | 0 contact", "1 Team | 0 contact",
                "2 Team | 3 contacts"), rows(list));
        tapRow(list, "2 Team");
        // The first five rows are the groups themselves, so rows 5 to 7 are the expanded group's
        // members in the same letters-first order.
        assertEquals(Arrays.asList("Dennis Lim | Smart", "1 Lola | Globe", "2 Tito | Globe"), rows(list).subList(5, 8));
    }

    // Job 22
    @Test
    public void newGroupRefusesAnEmptyOrTakenNameAndSavesThePickedMembers() {
        GroupsActivity groups = openGroups(launchReturning());
        // An empty name keeps Groups on top instead of opening the picker, and a message is shown.
        assertSame(groups, newGroup(groups, ""));
        assertTrue(shown(groups).contains("Please put a group name"));

        Activity picker = newGroup(groups, "Family");
        ExpandableListView members = picker.findViewById(R.id.searhContactList);
        search(picker, "0919", 4);
        // Tapping a contact and then one of its number rows leaves only that number picked, so
        // this member later shows a single network label.
        tapRow(members, "Karen Aquino");
        tapRow(members, "09195550002");
        // Clearing the query brings back the other contacts so a second member can be ticked.
        search(picker, "", 24);
        tapRow(members, "Andrea Santos");
        done(picker);
        assertTrue(shown(groups).contains("Group successfully created!"));
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        tapRow(list, "Family");
        assertEquals(Arrays.asList("Family | 2 contacts", "Andrea Santos | Globe", "Karen Aquino | Smart"), rows(list));

        // A name already in use is refused the same way an empty one is.
        assertSame(groups, newGroup(groups, "Family"));
        assertTrue(shown(groups).contains("Group name already exists!"));
    }

    @Test
    public void memberSearchPassesOverAContactWithoutAName() {
        // A contact with a null name is added so that the search has to skip it rather than fail
        // on it.
        StandInContactsProvider.addContact(phone.app.getContentResolver(), null, "09170000001");
        Activity picker = newGroup(openGroups(launchReturning()), "Family");
        search(picker, "kar", 2);
        // The picker shows a letter header row before the matching contact.
        assertEquals(Arrays.asList("K", "Karen Aquino | Globe | Smart"), rows(picker.findViewById(R.id.searhContactList)));
    }

    // Job 23
    @Test
    public void addMemberButtonOpensThePickerWithTheMembersTickedAndDoneAppliesTheChanges() {
        GroupsActivity groups = openGroups(launchReturning());
        createGroup(groups, "Family", "Andrea Santos", "Karen Aquino", "09195550002");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        // The add-member button on a group row opens the picker with the current members already
        // ticked.
        Activity picker = phone.tap(row(list, "Family").findViewById(R.id.addGroupMember));
        ExpandableListView members = picker.findViewById(R.id.searhContactList);
        // Tapping an already ticked member unticks it, so this removes one member while the next
        // tap adds another.
        tapRow(members, "Andrea Santos");
        tapRow(members, "Dennis Lim");
        done(picker);
        assertTrue(shown(groups).contains("Group successfully edited!"));
        tapRow(list, "Family");
        // The edit replaced one member, and the member kept from before still has only the number
        // picked at creation.
        assertEquals(Arrays.asList("Family | 2 contacts", "Dennis Lim | Smart", "Karen Aquino | Smart"), rows(list));
    }

    // Job 24
    @Test
    public void longPressRenamesOrDeletesAGroupWithItsMembers() {
        GroupsActivity groups = openGroups(launchReturning());
        createGroup(groups, "Family", "Andrea Santos");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        // The rename dialog is filled with the group's current name, which rename returns.
        assertEquals("Family", rename(list, "Family", "Relatives"));
        assertEquals(Arrays.asList("Relatives | 1 contact"), rows(list));

        longPress(list, "Relatives");
        choose("Delete Group");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(groups).contains("Group successfully deleted!"));
        assertEquals(Arrays.asList(), rows(list));
        // Deleting a group also deletes its rows from the member table.
        assertEquals(0, storedMembers());
    }

    @Test
    public void longPressUnderAnOpenGroupActsOnThePressedRowsGroup() {
        GroupsActivity groups = openGroups(launchReturning());
        createGroup(groups, "Family", "Andrea Santos");
        createGroup(groups, "School", "Dennis Lim");
        createGroup(groups, "Work");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        tapRow(list, "Family");
        // Renaming works by long-pressing a group row even while another group is expanded above
        // it.
        assertEquals("School", rename(list, "School", "Class"));
        assertEquals(Arrays.asList("Family | 1 contact", "Andrea Santos | Globe", "Class | 1 contact", "Work | 0 contact"),
                rows(list));

        // A long press on a member row acts on the group that row belongs to, not on the group
        // listed after it.
        longPress(list, "Andrea Santos");
        choose("Delete Group");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Class | 1 contact", "Work | 0 contact"), rows(list));
    }

    @Test
    public void deletingOneOfTwoGroupsRenamedAlikeKeepsTheOther() {
        GroupsActivity groups = openGroups(launchReturning());
        createGroup(groups, "Family", "Andrea Santos");
        createGroup(groups, "Work", "Dennis Lim");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        // Renaming is allowed to give two groups the same name.
        rename(list, "Work", "Family");
        longPress(list, "Family");
        choose("Delete Group");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only the pressed group is deleted; the other, same-named group and its one stored member
        // remain.
        assertEquals(Arrays.asList("Family | 1 contact"), rows(list));
        assertEquals(1, storedMembers());
    }

    // Job 25
    @Test
    public void memberDeleteButtonRemovesTheMemberAfterTheConfirmation() {
        MainActivity main = launchReturning();
        GroupsActivity groups = openGroups(main);
        createGroup(groups, "Family", "Andrea Santos", "Dennis Lim");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        tapRow(list, "Family");
        phone.tap(row(list, "Andrea Santos").findViewById(R.id.deleteMember));
        // The confirmation dialog is held so the list can be checked before anything is removed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is removed before the positive button is tapped.
        assertEquals(Arrays.asList("Family | 2 contacts", "Andrea Santos | Globe", "Dennis Lim | Smart"), rows(list));
        phone.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Family | 1 contact", "Dennis Lim | Smart"), rows(list));

        // Reopening the screen shows the deletion was stored, not just hidden; groups come back
        // collapsed.
        groups.finish();
        list = openGroups(main).findViewById(R.id.groupListView);
        assertEquals(Arrays.asList("Family | 1 contact"), rows(list));
    }

    @Test
    public void deletingAMemberSavedBeforeContactIdsLeavesTheOtherGroupsOldMembers() {
        // With the phone book empty, the groups show their members as stored.
        for (String key : lookupKeys()) {
            // Each contact is deleted by its lookup key, so no stored member can be matched to a
            // live contact.
            phone.app.getContentResolver().delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key), null, null);
        }
        // Both groups get a member with contact id 0, so deleting by contact id alone would hit
        // both.
        oldGroup("Family", "Andrea Santos", "09171234567;");
        oldGroup("Work", "Dennis Lim", "09181239876;");
        MainActivity main = launchReturning();
        GroupsActivity groups = openGroups(main);
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        tapRow(list, "Family");
        phone.tap(row(list, "Andrea Santos").findViewById(R.id.deleteMember));
        answer(DialogInterface.BUTTON_POSITIVE);

        groups.finish();
        list = openGroups(main).findViewById(R.id.groupListView);
        tapRow(list, "Work");
        // Only the deleted member is gone: the other group's member with the same contact id 0 is
        // still stored.
        assertEquals(Arrays.asList("Family | 0 contact", "Work | 1 contact", "Dennis Lim | Smart"), rows(list));
        assertEquals(1, storedMembers());
    }

    // Job 26
    @Test
    public void groupMessageButtonTextsEveryMembersNumbers() {
        GroupsActivity groups = openGroups(launchReturning());
        createGroup(groups, "Family", "Andrea Santos", "Karen Aquino", "09175550001", "09195550002");
        createGroup(groups, "Empty");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        // Earlier outside intents are cleared so lastOutside returns the message intent.
        phone.outside.clear();
        phone.tap(row(list, "Family").findViewById(R.id.groupMessage));
        Intent sms = phone.lastOutside();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Every picked number of every member is joined with ";" into one smsto address, the first
        // member's single number followed by both numbers picked for the second.
        assertEquals("smsto:09171234567;09175550001;09195550002", sms.getDataString());
        // A group with no members has its message button disabled.
        assertFalse(row(list, "Empty").findViewById(R.id.groupMessage).isEnabled());
    }

    @Test
    public void aGroupTakesAtMostTwentyMembers() {
        for (int i = 1; i <= 9; i++) {
            // Nine extra contacts make sure the picker offers more than twenty members to pick.
            StandInContactsProvider.addContact(phone.app.getContentResolver(), "Extra " + i, "0918000000" + i);
        }
        GroupsActivity groups = openGroups(launchReturning());
        Activity picker = newGroup(groups, "Big");
        ExpandableListView members = picker.findViewById(R.id.searhContactList);
        // Only rows containing "|" are contacts; letter header rows are skipped.
        for (String row : rows(members)) {
            if (row.contains("|")) tapRow(members, row);
        }
        // One more number row is tapped on top of every contact already ticked.
        tapRow(members, "09195550002");
        done(picker);
        // With too many members picked, Done keeps the picker on top and shows the limit.
        assertSame(picker, phone.top());
        assertTrue(shown(picker).contains("Maximum number of members allowed is 20"));
        // Unticking one contact brings the selection down to twenty, and Done then saves the
        // group.
        tapRow(members, "Leo Navarro");
        done(picker);
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        assertEquals(Arrays.asList("Big | 20 contacts"), rows(list));

        // Editing a full group runs into the same limit when one more contact is ticked.
        picker = phone.tap(row(list, "Big").findViewById(R.id.addGroupMember));
        tapRow(picker.findViewById(R.id.searhContactList), "Leo Navarro");
        done(picker);
        assertSame(picker, phone.top());
        assertTrue(shown(picker).contains("Maximum number of members allowed is 20"));
        // Leaving with Back discards the refused edit, so the table still holds exactly twenty
        // members.
        phone.tap(picker.findViewById(R.id.backButton));
        assertEquals(Arrays.asList("Big | 20 contacts"), rows(list));
        assertEquals(20, storedMembers());
    }

    @Test
    public void deletingAMemberOrAGroupLeavesTheOtherGroupsAlone() {
        MainActivity main = launchReturning();
        GroupsActivity groups = openGroups(main);
        createGroup(groups, "Family", "Andrea Santos", "Dennis Lim");
        createGroup(groups, "Work", "Andrea Santos");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        tapRow(list, "Family");
        // The contact being deleted is a member of both groups.
        phone.tap(row(list, "Andrea Santos").findViewById(R.id.deleteMember));
        answer(DialogInterface.BUTTON_POSITIVE);
        tapRow(list, "Work");
        // Removing the member from one group leaves that contact in the other group.
        assertEquals(Arrays.asList("Family | 1 contact", "Work | 1 contact", "Andrea Santos | Globe"), rows(list));

        // Tapping the open group again collapses it before the other group is long-pressed.
        tapRow(list, "Work");
        longPress(list, "Family");
        choose("Delete Group");
        answer(DialogInterface.BUTTON_POSITIVE);
        groups.finish();
        list = openGroups(main).findViewById(R.id.groupListView);
        tapRow(list, "Work");
        // After reopening, the remaining group still has its member although that contact was also
        // in the deleted group.
        assertEquals(Arrays.asList("Work | 1 contact", "Andrea Santos | Globe"), rows(list));
    }

    @Test
    public void editingKeepsTheNumbersPickedPerMemberAndRenameNeedsAName() {
        GroupsActivity groups = openGroups(launchReturning());
        createGroup(groups, "Family", "Karen Aquino", "09195550002");
        ExpandableListView list = groups.findViewById(R.id.groupListView);
        Activity picker = phone.tap(row(list, "Family").findViewById(R.id.addGroupMember));
        ExpandableListView members = picker.findViewById(R.id.searhContactList);
        tapRow(members, "Karen Aquino");
        // The member's other number is ticked too, so the member keeps both numbers, listed in the
        // order they were picked.
        tapRow(members, "09175550001");
        done(picker);
        tapRow(list, "Family");
        assertEquals(Arrays.asList("Family | 1 contact", "Karen Aquino | Smart | Globe"), rows(list));
        tapRow(list, "Family");

        // An empty new name is refused and the group keeps its old name.
        rename(list, "Family", "");
        assertTrue(shown(groups).contains("Please put a group name"));
        assertEquals(Arrays.asList("Family | 1 contact"), rows(list));
    }

    /** Opens the Groups screen from the drawer. */
    private GroupsActivity openGroups(MainActivity main) {
        // The Groups screen is read as the activity left on top after the drawer item is chosen.
        drawer(main, "Groups");
        return (GroupsActivity) phone.top();
    }

    /** Creates a group from the menu and returns the member picker. */
    private Activity newGroup(GroupsActivity groups, String name) {
        menu(groups, R.id.action_add_group);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.amountText)).setText(name);
        // The screen tapping OK leaves on top: the member picker when the name is accepted, or
        // Groups itself when it is refused.
        return phone.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Long-presses the group, saves the name in its edit dialog and returns the name the dialog showed first. */
    private String rename(ExpandableListView list, String group, String name) {
        longPress(list, group);
        // Both rename and delete start from the same long-press menu, chosen here by its item
        // label.
        choose("Edit Group Name");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.amountText);
        // The field's text is read before it is overwritten, so the caller sees the name the
        // dialog was opened with.
        String shown = field.getText().toString();
        field.setText(name);
        phone.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return shown;
    }

    /** Creates a group and taps the rows (contacts or numbers) in its member picker. */
    private void createGroup(GroupsActivity groups, String name, String... rows) {
        Activity picker = newGroup(groups, name);
        // Rows are tapped in the given order, so a contact followed by one of its numbers picks
        // only that number.
        for (String row : rows) tapRow(picker.findViewById(R.id.searhContactList), row);
        done(picker);
    }

    private void done(Activity picker) {
        // Tapping Done is what saves the picked members.
        phone.tap(picker.findViewById(R.id.doneButton));
    }

    /** Saves a group with one member as the versions before contact ids did: the member's contact id is 0. */
    private static void oldGroup(String name, String member, String numbers) {
        // The static newGroup overload takes only a name and returns the new group's id, which
        // links the member row to it.
        int id = newGroup(name);
        GroupMemberDatabase members = new GroupMemberDatabase();
        // The contact id passed is 0, so the member is matched to nothing in the phone book.
        Utils.preFix_db.addContenttoDB(members.getMemberTable(), members.MemberContentVal(id, member, null, numbers, 0), Utils.preFix_db.getWritableDatabase());
    }

    private List<String> lookupKeys() {
        // Every contact's lookup key is collected first so the caller can delete contacts by their
        // lookup URIs.
        Cursor cursor = phone.app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
        List<String> keys = new ArrayList<>();
        while (cursor.moveToNext()) keys.add(cursor.getString(0));
        cursor.close();
        return keys;
    }

    private static int storedMembers() {
        // Counts member rows across every group, which lets tests check that deletions left no
        // member rows behind.
        Cursor members = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), "SELECT * FROM GROUPS_MEMBERS");
        int count = members.getCount();
        members.close();
        return count;
    }
}
