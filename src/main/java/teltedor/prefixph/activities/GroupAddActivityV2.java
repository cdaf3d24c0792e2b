/*
 * Lets the user pick device contacts for a group and writes the choice to the group member table:
 * new rows for a new group, or inserts, updates and deletes for an existing one. onCreate reads
 * intent extras to choose add or edit mode and, in edit mode, rebuilds the selection from the
 * stored GroupMember rows. List click handlers toggle entries in selectedContacts, a list shared
 * with the adapter; each entry holds a contact and indexes into its deduplicated numbers. The Done
 * button passes that list to saveInput or editInput, which write one row per contact.
 */
package teltedor.prefixph.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import teltedor.prefixph.Database.GroupMemberDatabase;
import teltedor.prefixph.Models.GroupItem;
import teltedor.prefixph.Models.GroupMember;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.Models.SelectedContactV2;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.SearchContactAdapterGV2;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.Utils;

/**
 * The activity for adding or editing a group.
 * Modifies the group members table based on the changes made to group contents.
 */
public class GroupAddActivityV2 extends AppCompatActivity {
    /**
     * Supplies the member table name, the row content values and the delete clause used by
     * saveInput and editInput; it is built in onCreate before any click can reach the save paths.
     */
    private GroupMemberDatabase memberDB;
    /**
     * condition holds the raw "condition" extra; user_condition stays "" unless both the condition
     * and group title extras are present, and then holds condition_add or condition_edit.
     */
    private String condition, user_condition = "";

    @BindView(R.id.searhContactList)
    ExpandableListView mastercontactList;
    @BindView(R.id.searchMember)
    EditText memberSearch;
    @BindView(R.id.alphabetScroll)
    LinearLayout alphabetScroll;
    @BindView(R.id.noResults)
    TextView emptyContacts;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * user_condition is only ever assigned these constant objects or "", which is why the Done
     * handler can compare it with == and still match.
     */
    private static final String condition_add = "add", condition_edit = "edit";
    /**
     * Checked by saveInput and editInput with <=, so a group of exactly 20 members saves, while 21
     * shows a snackbar and keeps the screen open.
     */
    private static final int max_members = 20;

    /**
     * Each entry pairs a device contact with indexes into that contact's deduplicated number list.
     * originalContacts is set only by getSelectedContacts in edit mode and is the baseline
     * editInput compares against to decide inserts, updates and deletes.
     */
    private ArrayList<SelectedContactV2> selectedContacts, originalContacts;
    private int groupID = 0;
    private String groupName = "";

    private SearchContactAdapterGV2 adapter;

    /**
     * Theme lookup state: color ends up holding the resource ID of the theme's colorPrimary, used
     * to tint selection icons in day mode.
     */
    TypedValue typedValue = new TypedValue();
    Resources.Theme currentTheme;
    int color;

    private ArrayList<PreFIXContact> contactArrayList;
    private GroupItem pass_item;

    /**
     * In night mode selection icons are tinted white instead of colorPrimary.
     */
    private Boolean isNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity in a static field of PreFIXApplication so code outside the
        // activity can reach a context.
        PreFIXApplication.aContext = this;
        // The theme has to be applied before setContentView so the inflated layout and the
        // colorPrimary lookup below use it.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_group_add_v2);
        ButterKnife.bind(this);
        isNight = Utils.checkIfNightMode(this);

        currentTheme = getTheme();
        currentTheme.resolveAttribute(R.attr.colorPrimary,typedValue,true);
        // resourceId is kept rather than the resolved data because ContextCompat.getColor later
        // expects a color resource ID.
        color = typedValue.resourceId;

        TextView toolbarText = toolbar.findViewById(R.id.toolbar_title);
        TextView backButton = toolbar.findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without writing anything; the caller sees RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        TextView doneButton = toolbar.findViewById(R.id.doneButton);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no valid extras user_condition is "", so neither branch runs and Done does
                // nothing.
                if (user_condition == condition_add)
                    saveInput();
                else if (user_condition == condition_edit)
                    editInput();
            }
        });

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            condition = extras.getString("condition");
            groupName = extras.getString("groupTitle");
            // Both extras must be present; otherwise the mode stays unset and the screen cannot
            // save.
            if (condition != null && groupName != null) {
                // Any condition other than "add", case ignored, is treated as edit.
                if (condition.equalsIgnoreCase(condition_add)){
                    // getInt yields 0 when the "groupID" extra is missing.
                    groupID = extras.getInt("groupID");
                    user_condition = condition_add;
                    toolbarText.setText("Add New Group");
                }
                else {
                    // In edit mode the group ID is read from this item further down, not from the
                    // extras.
                    pass_item = (GroupItem) extras.getSerializable("selected");
                    user_condition = condition_edit;
                    toolbarText.setText("Edit Group");
                }
            }
        }

        // Created before mode handling so getSelectedContacts has a list to append to in edit
        // mode.
        selectedContacts = new ArrayList<>();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        memberDB = new GroupMemberDatabase();

        // The device contact list; getSelectedContacts matches stored members against it, so it
        // must be loaded before that call.
        contactArrayList = Utils.getNewContacts();

        if (user_condition.toLowerCase().equals(condition_add.toLowerCase()))
            selectedContacts = new ArrayList<>();  // Initialize array to be array of new members to be added in DB
        else if (user_condition.toLowerCase().equals(condition_edit.toLowerCase())) {   //Create a new array with existing members
            // Without a GroupItem, edit mode keeps an empty selection and originalContacts stays
            // unset.
            if (pass_item != null) {
                groupID = pass_item.getGroup_ID();
                getSelectedContacts(pass_item.getGroup_members());
            }
        }

        // The adapter receives the same selectedContacts object, so clicks that add or remove
        // entries act on the list the adapter holds.
        adapter = new SearchContactAdapterGV2(this, contactArrayList, selectedContacts, alphabetScroll, mastercontactList, isNight);
        mastercontactList.setEmptyView(emptyContacts);
        mastercontactList.setAdapter(adapter);

        memberSearch.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(GroupAddActivityV2.this, R.drawable.ic_main_search), null, null, null);

        memberSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke refilters; the + "" turns the CharSequence into a String.
                searchContacts(charSequence + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mastercontactList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group so that expanding another collapses it, keeping
            // one contact's numbers open at a time; -1 means none yet.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int i) {
                if (previousGroup != i) {
                    mastercontactList.collapseGroup(previousGroup);
                }
                previousGroup = i;
            }
        });

        mastercontactList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // Only PreFIXContact groups are handled; other group items fall through to return
                // false and keep the default behaviour.
                if (adapter.getGroup(i) instanceof PreFIXContact) {
                    PreFIXContact prefixContact = (PreFIXContact) adapter.getGroup(i);
                    Contact contact = prefixContact.getContact();
                    ImageView iv = view.findViewById(R.id.contactSelected);

                    // Get only lists with 1 number
                    if (filterDupeNumbers(contact.getPhoneNumbers()).size() < 2) {
                        // A single-number contact is toggled as a whole with index 0, the first
                        // deduplicated number.
                        ArrayList<Integer> selectedIndex = new ArrayList<>();
                        selectedIndex.add(0);
                        SelectedContactV2 selected_contact = new SelectedContactV2(prefixContact, selectedIndex);

                        // If the contact is already selected, matched by ID, this click removes
                        // it; otherwise it is added and its icon tinted. An empty list skips the
                        // search.
                        if (selectedContacts.size() != 0) {
                            SelectedContactV2 deleteItem = null;
                            boolean forDeleting = false;
                            for (SelectedContactV2 addedCon : new ArrayList<>(selectedContacts)) {
                                if (addedCon.getContact().getContact().getId() == contact.getId()) {
                                    deleteItem = addedCon;
                                    forDeleting = true;
                                    break;
                                }
                            }
                            if (!forDeleting) {
                                selectedContacts.add(selected_contact);
                                if (isNight)
                                    iv.setColorFilter(Color.WHITE);
                                else
                                    iv.setColorFilter(ContextCompat.getColor(GroupAddActivityV2.this, color));

                                Utils.showSnackbar(GroupAddActivityV2.this, "You've added " + contact.getDisplayName() + " to " + groupName, true);
                            } else {
                                selectedContacts.remove(deleteItem);
                                iv.setColorFilter(ContextCompat.getColor(GroupAddActivityV2.this, R.color.unselected_gray));

                                Utils.showSnackbar(GroupAddActivityV2.this, "You've removed " + contact.getDisplayName() + " from " + groupName, false);
                            }
                        } else {
                            selectedContacts.add(selected_contact);
                            if (isNight)
                                iv.setColorFilter(Color.WHITE);
                            else
                                iv.setColorFilter(ContextCompat.getColor(GroupAddActivityV2.this, color));

                            Utils.showSnackbar(GroupAddActivityV2.this, "You've added " + contact.getDisplayName() + " to " + groupName, true);
                        }
                        // Returning true consumes the click so a single-number row never expands.
                        return true;
                    }
                }
                // False lets the list expand the group, which is how a multi-number contact shows
                // its numbers as children.
                return false;
            }
        });

        mastercontactList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {

                // Child position i1 is stored as an index into the deduplicated number list, the
                // same list concatNumbers reads when saving.
                PreFIXContact prefixContact = (PreFIXContact) adapter.getGroup(i);
                Contact contact = prefixContact.getContact();
                ImageView iv = view.findViewById(R.id.contactSelected);

                // Only contacts with more than 1 number have selectable children
                if (filterDupeNumbers(contact.getPhoneNumbers()).size() > 1) {
                    // For a contact already selected, a child click toggles just that number; the
                    // contact entry is dropped only when its last number is deselected.
                    if (selectedContacts.size() != 0) {
                        SelectedContactV2 deleteItem = null;
                        boolean forDeleting = false;

                        for (SelectedContactV2 addedCon : new ArrayList<>(selectedContacts)) {
                            if (contact.getId() == addedCon.getContact().getContact().getId()) {
                                deleteItem = addedCon;
                                forDeleting = true;
                                break;
                            }
                        }

                        if (forDeleting) {  // Meaning it's already in the list
                            if (deleteItem.getSelectedNumberIndexs().contains(i1)) {
                                iv.setColorFilter(ContextCompat.getColor(GroupAddActivityV2.this, R.color.unselected_gray));
                                // indexOf turns the value i1 into a position so remove(int) drops
                                // that number; remove(i1) alone would treat i1 as a position.
                                // Example: indexes [2, 0], tapping child 0 removes position 1,
                                // leaving [2].
                                deleteItem.getSelectedNumberIndexs().remove(deleteItem.getSelectedNumberIndexs().indexOf(i1));
                                // Only removing the last number shows a snackbar; deselecting one
                                // of several numbers is silent.
                                if (deleteItem.getSelectedNumberIndexs().size() == 0) {
                                    selectedContacts.remove(deleteItem);
                                    Utils.showSnackbar(GroupAddActivityV2.this, "You've removed " + contact.getDisplayName() + " from " + groupName, false);
                                }
                            } else {
                                // Adding a further number to an existing entry shows no snackbar.
                                deleteItem.getSelectedNumberIndexs().add(i1);
                                if (isNight)
                                    iv.setColorFilter(Color.WHITE);
                                else
                                    iv.setColorFilter(ContextCompat.getColor(GroupAddActivityV2.this, color));
                            }
                        } else {

                            // First number picked for a contact not yet selected: a new entry
                            // holding just this index.
                            ArrayList<Integer> selectedIndex = new ArrayList<>();
                            selectedIndex.add(i1);

                            selectedContacts.add(new SelectedContactV2(prefixContact, selectedIndex));
                            if (isNight)
                                iv.setColorFilter(Color.WHITE);
                            else
                                iv.setColorFilter(ContextCompat.getColor(GroupAddActivityV2.this, color));

                            Utils.showSnackbar(GroupAddActivityV2.this, "You've added " + contact.getDisplayName() + " to " + groupName, true);
                        }

                    } else {
                        // Empty selection: same as the case above without the search.
                        ArrayList<Integer> selectedIndex = new ArrayList<>();
                        selectedIndex.add(i1);

                        selectedContacts.add(new SelectedContactV2(prefixContact, selectedIndex));
                        if (isNight)
                            iv.setColorFilter(Color.WHITE);
                        else
                            iv.setColorFilter(ContextCompat.getColor(GroupAddActivityV2.this, color));

                        Utils.showSnackbar(GroupAddActivityV2.this, "You've added " + contact.getDisplayName() + " to " + groupName, true);
                    }
                }
                // Child clicks are always consumed, including for contacts with fewer than two
                // distinct numbers.
                return true;
            }
        });

    }

    /**
     * Joins the numbers at the given indexes of the deduplicated list with ';', in index order.
     * Example: numbers [A, B, A2] where A2 formats the same as A give the list [A, B]; indexes [1,
     * 0] yield "B;A". Empty indexes give "". An index beyond the deduplicated list throws
     * IndexOutOfBoundsException.
     */
    private String concatNumbers(List<PhoneNumber> numbers, ArrayList<Integer> indexes) {
        String str_numbers = "";
        List<PhoneNumber> dupeClean = filterDupeNumbers(numbers);
        for (int i : indexes) {
            str_numbers += dupeClean.get(i).getNumber() + ";";
        }
        if (!str_numbers.isEmpty()) // Remove trailing separator
            str_numbers = str_numbers.substring(0, str_numbers.length() - 1);
        return str_numbers;
    }

    /**
     * Add mode: inserts one member row per selected contact with groupID, display name, photo URI,
     * joined numbers and the contact ID narrowed to int, then finishes with RESULT_OK. Nothing is
     * written when the limit is exceeded.
     */
    private void saveInput() {
        if (selectedContacts.size() <= max_members) {
            for (SelectedContactV2 con : selectedContacts) {
                Contact c = con.getContact().getContact();
                Utils.preFix_db.addContenttoDB(memberDB.getMemberTable(),
                        memberDB.MemberContentVal(groupID, c.getDisplayName(), c.getPhotoUri(),
                                concatNumbers(con.getContact().getContact().getPhoneNumbers(), con.getSelectedNumberIndexs()),
                                c.getId().intValue()),
                        Utils.preFix_db.getWritableDatabase());
            }
            setResult(RESULT_OK);
            finish();
        } else
            Utils.showSnackbar(GroupAddActivityV2.this, "Maximum number of members allowed is " + max_members, false);
    }

    /**
     * Saves the changes in the DB, when editing an existing group.
     */
    private void editInput() {

        //Add new contact that aren't previously selected
        if (selectedContacts.size() <= max_members) {
            // First pass: contacts whose ID is not in originalContacts are inserted; those already
            // there get their row updated through the member ID from getMemberId, so a changed set
            // of numbers is rewritten.
            for (SelectedContactV2 con : selectedContacts) {
                boolean alreadySelected = false;
                for (SelectedContactV2 prev_con : originalContacts) {
                    if (con.getContact().getContact().getId() == prev_con.getContact().getContact().getId()) {
                        alreadySelected = true;
                        break;
                    }
                }
                if (!alreadySelected) {
                    System.out.println("Added new contact");
                    Utils.preFix_db.addContenttoDB(memberDB.getMemberTable(),
                            memberDB.MemberContentVal(groupID,
                                    con.getContact().getContact().getDisplayName(),
                                    con.getContact().getContact().getPhotoUri(),
                                    concatNumbers(con.getContact().getContact().getPhoneNumbers(), con.getSelectedNumberIndexs()),
                                    con.getContact().getContact().getId().intValue()),
                            Utils.preFix_db.getWritableDatabase());
                } else {
                    System.out.println("Updated contact");
                    Utils.preFix_db.updateContenttoDB(memberDB.getMemberTable(),
                            memberDB.MemberContentVal(groupID,
                                    con.getContact().getContact().getDisplayName(),
                                    con.getContact().getContact().getPhotoUri(),
                                    concatNumbers(con.getContact().getContact().getPhoneNumbers(), con.getSelectedNumberIndexs()),
                                    con.getContact().getContact().getId().intValue()),
                            Utils.preFix_db.getWritableDatabase(),
                            getMemberId(con));
                }
            }
            // Check removed contact
            for (SelectedContactV2 prev_con : originalContacts) {
                // Only contacts no longer selected have their row deleted.
                boolean stillSelected = false;
                for (SelectedContactV2 con : selectedContacts) {
                    if (prev_con.getContact().getContact().getId() == con.getContact().getContact().getId()) {
                        stillSelected = true;
                        break;
                    }
                }
                if (!stillSelected) {
                    System.out.println("Deleted contact");
                    // Delete arguments are passed as strings in the order group ID, then member
                    // ID.
                    Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(),
                            memberDB.deleteMember(),
                            memberDB.getMemberTable(),
                            new String[]{"" + groupID, "" + getMemberId(prev_con)});
                }
            }
            // Reached only after both passes, so RESULT_OK means every insert, update and delete
            // call was made.
            setResult(RESULT_OK);
            finish();
        } else
            Utils.showSnackbar(GroupAddActivityV2.this, "Maximum number of members allowed is " + max_members, false);
    }

    /**
     * Finds the stored member row ID for a selected contact among pass_item's members, or 0 when
     * there is no GroupItem or no match. Members stored with a contact ID are matched by ID; those
     * with contact ID 0 match when one of their ';'-separated stored numbers equals one of the
     * contact's deduplicated numbers and the names are equal.
     */
    private int getMemberId(SelectedContactV2 contact) {

        if (pass_item == null)
            return 0;
        else {
            int memberId = 0;
            for (GroupMember member : pass_item.getGroup_members()) {
                Boolean sameNumberAndName = false;
                if (member.getContact_id() == 0) {
                    // Get list of numbers
                    ArrayList<String> numberList = new ArrayList<>(Arrays.asList(member.getPhoneNumber().split(";")));
                    for (String number : numberList) {
                        for (PhoneNumber n : filterDupeNumbers(contact.getContact().getContact().getPhoneNumbers())) {
                            // Check same phone number and name
                            if (number.equals(n.getNumber()) &&
                                    member.getMemberName().equals(contact.getContact().getContact().getDisplayName())) {
                                sameNumberAndName = true;
                                break;
                            }
                        }
                        // This branch does not break out of the member loop, so a later matching
                        // member overwrites memberId.
                        if (sameNumberAndName) {
                            memberId = member.getMember_id();
                        }
                    }
                } else {
                    // The ID branch stops at the first member with the same contact ID.
                    if (contact.getContact().getContact().getId() == member.getContact_id()) {
                        memberId = member.getMember_id();
                        break;
                    }
                }
            }
            return memberId;
        }
    }

    /**
     * Executes filter to list of contacts based on the entered search term
     *
     * @param newText Text in searchView
     */
    private void searchContacts(String newText) {
        // Guards against filtering before the adapter is set.
        if (adapter != null) {
            adapter.getFilter().filter(newText);
            adapter.setSearchTerm(newText);
        }
    }

    /**
     * Gets a list of phone numbers, then returns another list with no duplicates
     *
     * @param contactNumbers The list of numbers to be filtered
     * @return The list of numbers without duplicates
     */
    private ArrayList<PhoneNumber> filterDupeNumbers(List<PhoneNumber> contactNumbers) {
        // Keeps the first of each set of numbers that are equal after Utils.formatNumber,
        // preserving order. Example: [A, B, A2] with A2 formatting like A gives [A, B]. Selection
        // indexes refer to positions in this result, so callers must index into it rather than the
        // raw list.
        ArrayList<PhoneNumber> nodupes = new ArrayList<>();
        for (PhoneNumber number : contactNumbers) {
            Boolean isDupe = false;
            for (PhoneNumber numberCheck : nodupes) {
                // Only the formatted forms are compared; the kept PhoneNumber keeps its
                // unformatted text.
                if (Utils.formatNumber(numberCheck.getNumber()).equals(Utils.formatNumber(number.getNumber()))) {
                    isDupe = true;
                    break;
                }
            }
            if (!isDupe) {
                nodupes.add(number);
            }
        }
        return nodupes;
    }

    /**
     * Edit mode: turns stored GroupMember rows into selection entries by matching each against the
     * device contacts, then copies the result into originalContacts. A member with a contact ID
     * matches the contact with that ID; one with contact ID 0 matches a contact with the same
     * display name sharing a stored number. Members matching no device contact are left out of the
     * selection.
     */
    private void getSelectedContacts(ArrayList<GroupMember> contacts) {

        for (GroupMember member : contacts) {
            for (PreFIXContact prefixContact : this.contactArrayList) {
                Contact contact = prefixContact.getContact();
                // Numbers are compared here on raw text, not the formatNumber form used for
                // deduplication.
                if (member.getContact_id() == 0) {
                    System.out.println("Group member has no contact ID yet");
                    // Get list of numbers
                    ArrayList<String> numberList = new ArrayList<>(Arrays.asList(member.getPhoneNumber().split(";")));
                    for (String number : numberList) {
                        Boolean sameNumberAndName = false;
                        for (PhoneNumber n : filterDupeNumbers(contact.getPhoneNumbers())) {
                            // Check same phone number and name
                            if (number.equals(n.getNumber()) && member.getMemberName().equals(contact.getDisplayName())) {
                                sameNumberAndName = true;
                                break;
                            }
                        }
                        if (sameNumberAndName) {
                            ArrayList<Integer> index = new ArrayList<>();
                            // Numbers stored in the DB
                            String[] numbers = member.getPhoneNumber().split(";");
                            // Numbers of the device contact, duplicates removed
                            ArrayList<PhoneNumber> contactNumbers = filterDupeNumbers(contact.getPhoneNumbers());
                            // For each stored number, adds every position in the deduplicated list
                            // whose raw text is equal. Example: stored "A;C" against [A, B, C]
                            // gives [0, 2].
                            for (String num : numbers) {
                                for (int s = 0; s < contactNumbers.size(); s++) {
                                    if (contactNumbers.get(s).getNumber().equals(num))
                                        index.add(s);
                                }
                            }
                            selectedContacts.add(new SelectedContactV2(prefixContact, index));
                            // index already holds every matching stored number, so one selection
                            // per contact.
                            break;
                        }
                    }
                } else {
                    if (member.getContact_id() == contact.getId().longValue()) {
                        ArrayList<Integer> index = new ArrayList<>();
                        // Numbers stored in the DB
                        String[] numbers = member.getPhoneNumber().split(";");
                        // Numbers of the device contact, duplicates removed
                        ArrayList<PhoneNumber> contactNumbers = filterDupeNumbers(contact.getPhoneNumbers());
                        // Same index building as in the contact ID 0 branch.
                        for (String num : numbers) {
                            for (int s = 0; s < contactNumbers.size(); s++) {
                                if (contactNumbers.get(s).getNumber().equals(num))
                                    index.add(s);
                            }
                        }

                        selectedContacts.add(new SelectedContactV2(prefixContact, index));
                        // Stops scanning device contacts once the member's ID is found, so each
                        // such member yields one entry.
                        break;
                    }
                }
            }
        }
        // A new list holding the same entry objects; editInput compares only contact IDs, so later
        // index changes on shared entries do not alter which rows it inserts, updates or deletes.
        originalContacts = new ArrayList<>();
        originalContacts.addAll(selectedContacts);
    }
}
