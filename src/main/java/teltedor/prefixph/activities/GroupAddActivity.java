/*
 * Lets the user pick group members from the cached device contacts and writes the choice into the
 * group member table. onCreate reads the mode from the intent extras. Add mode starts with no
 * selections under the passed group id, while edit mode rebuilds the selections from the passed
 * GroupItem's stored members. Taps on the expandable list toggle SelectedContact entries in
 * selectedContacts, which is also handed to the adapter. The done button then inserts, updates or
 * deletes member rows, refusing more than 20, and finishes with RESULT_OK.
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
import teltedor.prefixph.Models.SelectedContact;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.SearchContactAdapterG;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.Utils;

/**
 * Holds the selection state for one editing session; nothing is written to the database until done
 * is pressed and the 20-member limit passes.
 */
public class GroupAddActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.searchMember)
    EditText memberSearch;
    @BindView(R.id.searhContactList)
    ExpandableListView mastercontactList;
    @BindView(R.id.noResults)
    TextView emptyContacts;
    @BindView(R.id.alphabetScroll)
    LinearLayout alphabetScroll;

    /**
     * Supplies the table name, content values and delete clause that are handed to Utils.preFix_db
     * for every write.
     */
    private GroupMemberDatabase memberDB;
    /**
     * Current selection. Each entry pairs a contact with the indexes of its chosen numbers in the
     * de-duplicated number list, and entries are matched by contact id, not by object.
     */
    private ArrayList<SelectedContact> selectedContacts;
    /**
     * Set only in edit mode by getSelectedContacts. It holds the same SelectedContact objects as
     * the starting selection, so only list membership, not chosen numbers, tells old from new.
     */
    private ArrayList<SelectedContact> originalContacts;
    private ArrayList<Contact> contactArrayList;
    /**
     * Holds either condition_add, condition_edit or "", and it decides which save path the done
     * button takes.
     */
    private String user_condition = "";
    /**
     * In add mode this comes from the "groupID" extra, in edit mode from the passed GroupItem. It
     * is stored on every inserted member row and used in delete arguments.
     */
    private int groupID =0;
    private String groupName = "";
    private GroupItem pass_item;
    private static final String condition_add = "add";
    private static final String condition_edit = "edit";
    private String condition;
    private SearchContactAdapterG adapter;
    /**
     * Selections up to and including 20 are saved; 21 or more block both save paths with a
     * snackbar.
     */
    private static final int max_members = 20;

    Resources.Theme currentTheme;
    TypedValue typedValue = new TypedValue();
    /**
     * Holds the resource id of the theme's colorPrimary, not a colour value. It is resolved in
     * onCreate and turned into a colour with ContextCompat.getColor when a tick is shown as
     * selected.
     */
    int color;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreFIXApplication.aContext = this;
        // Runs before setContentView so that the layout and the colorPrimary lookup below see the
        // theme it applies.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_group_add);
        ButterKnife.bind(this);
        currentTheme = getTheme();
        // Passing true resolves references, so resourceId names the colour resource behind the
        // attribute.
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;
        TextView tv = toolbar.findViewById(R.id.toolbar_title);
        TextView back = toolbar.findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller sees no change.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView done = toolbar.findViewById(R.id.doneButton);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user_condition is only ever assigned the two constants or "", so with no valid
                // extras neither branch runs and done does nothing.
                if (user_condition==condition_add){
                    saveInput();
                }else if (user_condition==condition_edit){
                    editInput();
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras!= null){
            condition = extras.getString("condition");
            groupName = extras.getString("groupTitle");
            // If either extra is missing, user_condition stays "", neither branch below runs and
            // no contacts are preselected. Any condition other than "add" is treated as an edit
            // and needs the "selected" GroupItem.
            if (condition!=null&& groupName!=null){
                // The comparison ignores case, so "Add" or "ADD" also selects add mode.
                if (condition.equalsIgnoreCase(condition_add)){
                    groupID=extras.getInt("groupID");
                    user_condition = condition_add;
                    tv.setText("Add New Group");
                }else {
                    pass_item = (GroupItem) extras.getSerializable("selected");
                    user_condition = condition_edit;
                    tv.setText("Edit Group");
                }
            }
        }
        this.selectedContacts = new ArrayList<>();
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        memberDB = new GroupMemberDatabase();
        contactArrayList = Utils.contactArrayList;
        // Add mode needs nothing preloaded. Edit mode must run before the adapter is built so that
        // the preselected contacts are already in the list it receives.
        if (user_condition.toLowerCase().equals("add")){
            selectedContacts = new ArrayList<>();
        }else if (user_condition.toLowerCase().equals("edit")){
            // Edit mode requires the "selected" extra; a missing GroupItem leaves pass_item null
            // and fails here.
            groupID=pass_item.getGroup_ID();
            getSelectedContacts(pass_item.getGroup_members());
        }
        // The adapter receives the same selectedContacts list that the click handlers below
        // mutate.
        adapter = new SearchContactAdapterG(this, contactArrayList, selectedContacts, alphabetScroll, mastercontactList);
        mastercontactList.setEmptyView(emptyContacts);
        mastercontactList.setAdapter(adapter);
        memberSearch.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this,R.drawable.ic_main_search),null,null,null);
        memberSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends the full current text, converted to a String, to the
                // filter.
                searchContacts(""+s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mastercontactList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Keeps at most one group expanded at a time. Expanding a different group collapses
            // the one opened before; on the first expansion previousGroup is still -1.
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                if (previousGroup != groupPosition) {
                    mastercontactList.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });

        mastercontactList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups that are not Contact objects fall through and return false, which leaves
                // the default expand handling in place.
                if (adapter.getGroup(groupPosition) instanceof Contact) {
                    Contact contact = (Contact) adapter.getGroup(groupPosition);
                    ImageView tick = v.findViewById(R.id.contactSelected);
                    // Only contacts with fewer than two distinct numbers toggle on the group row,
                    // and returning true stops the row from expanding. Contacts with two or more
                    // return false, so the row expands and selection happens per number in
                    // onChildClick.
                    if (filterDupeNumbers(contact.getPhoneNumbers()).size() < 2) {
                        SelectedContact newSelectedContact;
                        //Index has no value, pass as integer 0
                        ArrayList<Integer> index = new ArrayList<>();
                        index.add(0);
                        newSelectedContact = new SelectedContact(contact, index);
                        boolean addNew = false;
                        if (selectedContacts.size() != 0) {
                            SelectedContact cHolder = null;
                            // The match is by contact id and iterates over a copy of the list. If
                            // the contact is already selected, the tap removes it; otherwise a new
                            // entry with index [0] is added, meaning the first de-duplicated
                            // number.
                            for (SelectedContact cd : new ArrayList<>(selectedContacts)) {
                                if (cd.getContact().getId() == contact.getId()) {
                                    addNew = true;
                                    cHolder = cd;
                                    break;
                                }
                            }
                            if (!addNew) {
                                System.out.println("Added with list count");
                                selectedContacts.add(newSelectedContact);
                                tick.setColorFilter(ContextCompat.getColor(GroupAddActivity.this, color));
                                Utils.showSnackbar(GroupAddActivity.this, "You've added " + contact.getDisplayName() + " to " + groupName, true);
                            } else {
                                selectedContacts.remove(cHolder);
                                tick.setColorFilter(Color.parseColor("#CACACA"));
                                Utils.showSnackbar(GroupAddActivity.this, "You've removed " + contact.getDisplayName() + " from " + groupName, false);
                            }
                        } else {
                            System.out.println("Added firstly");
                            selectedContacts.add(newSelectedContact);
                            tick.setColorFilter(ContextCompat.getColor(GroupAddActivity.this, color));
                            Utils.showSnackbar(GroupAddActivity.this, "You've added " + contact.getDisplayName() + " to " + groupName, true);
                        }
                        System.out.println("Contact selected: " + contact.getDisplayName());
                        System.out.println("Selected contact size: " + selectedContacts.size());
                        return true;
                    }
                }
                return false;
            }
        });

        mastercontactList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The cast assumes every group that has children is a Contact.
                Contact contact = (Contact) adapter.getGroup(groupPosition);
                ImageView tick = v.findViewById(R.id.contactSelected);
                // Single-number contacts are selected on the group row, so child taps on them
                // change nothing but are still consumed by the final return true.
                if (filterDupeNumbers(contact.getPhoneNumbers()).size()>1) {
                    if (selectedContacts.size() != 0) {
                        boolean containsThis = false;
                        SelectedContact selectedContactHolder = null;
                        for (SelectedContact c : new ArrayList<>(selectedContacts)) {
                            if (contact.getId() == c.getContact().getId()) {
                                containsThis = true;
                                selectedContactHolder = c;
                                break;
                            }
                        }
                        if (containsThis) {
                            // childPosition is used as an index into the contact's de-duplicated
                            // numbers. Tapping a chosen number removes it, and removing the last
                            // one drops the whole contact. Tapping an unchosen number adds it to
                            // the existing entry.
                            if (selectedContactHolder.getSelectedNumbers().contains(childPosition)) {
                                tick.setColorFilter(Color.parseColor("#CACACA"));
                                // The Integer cast makes remove delete the value childPosition
                                // rather than the element at that position.
                                selectedContactHolder.getSelectedNumbers().remove((Integer) childPosition);
                                if (selectedContactHolder.getSelectedNumbers().size() == 0) {
                                    selectedContacts.remove(selectedContactHolder);
                                    Utils.showSnackbar(GroupAddActivity.this, "You've removed " + contact.getDisplayName() + " from " + groupName, false);
                                }
                            }else{
                                selectedContactHolder.getSelectedNumbers().add(childPosition);
                                tick.setColorFilter(ContextCompat.getColor(GroupAddActivity.this, color));
                            }
                        } else {
                            ArrayList<Integer> index = new ArrayList<>();
                            index.add(childPosition);
                            selectedContacts.add(new SelectedContact(contact, index));
                            tick.setColorFilter(ContextCompat.getColor(GroupAddActivity.this, color));
                            Utils.showSnackbar(GroupAddActivity.this, "You've added " + contact.getDisplayName() + " to " + groupName, true);
                        }
                    } else {
                        System.out.println("Child added firstly");
                        ArrayList<Integer> index = new ArrayList<>();
                        index.add(childPosition);
                        selectedContacts.add(new SelectedContact(contact, index));
                        tick.setColorFilter(ContextCompat.getColor(GroupAddActivity.this, color));
                        Utils.showSnackbar(GroupAddActivity.this, "You've added " + contact.getDisplayName() + " to " + groupName, true);
                    }
                }
                return true;
            }
        });
    }

    private void saveInput(){
        // Exactly 20 members is allowed; only 21 or more is refused.
        if (selectedContacts.size()> max_members){
            Utils.showSnackbar(this, "Maximum number of members allowed is 20", false);
        }else {
            // Inserts one member row per selected contact. The numbers column holds the chosen
            // numbers joined with ";", and the contact id is narrowed from long to int.
            for (SelectedContact c : selectedContacts) {
                Contact contact = c.getContact();
                Utils.preFix_db.addContenttoDB(memberDB.getMemberTable(),
                        memberDB.MemberContentVal(groupID, contact.getDisplayName(), contact.getPhotoUri(),
                                concatNumbers(c.getContact().getPhoneNumbers(), c.getSelectedNumbers()), (int) (long) contact.getId()),
                        Utils.preFix_db.getWritableDatabase());
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    private void editInput(){
        if (selectedContacts.size()>max_members){
            Utils.showSnackbar(this, "Maximum number of members allowed is 20", false);
        }else {
            // A contact whose id was in originalContacts is updated in place, using the member row
            // id found by getMemberId. A contact that was not there is inserted as a new row.
            for (SelectedContact sHolder : selectedContacts) {
                boolean exist = false;
                for (SelectedContact existed : originalContacts) {
                    if (sHolder.getContact().getId() == existed.getContact().getId()) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    System.out.println("Added new contact");
                    Utils.preFix_db.addContenttoDB(
                            memberDB.getMemberTable(),
                            memberDB.MemberContentVal(
                                    groupID, sHolder.getContact().getDisplayName(), sHolder.getContact().getPhotoUri(), concatNumbers(sHolder.getContact().getPhoneNumbers(), sHolder.getSelectedNumbers()), (int) (long) sHolder.getContact().getId()
                            ), Utils.preFix_db.getWritableDatabase()
                    );
                } else {
                    System.out.println("Updated contact");
                    Utils.preFix_db.updateContenttoDB(memberDB.getMemberTable()
                            , memberDB.MemberContentVal(
                                    groupID, sHolder.getContact().getDisplayName(), sHolder.getContact().getPhotoUri(), concatNumbers(sHolder.getContact().getPhoneNumbers(), sHolder.getSelectedNumbers()), (int) (long) sHolder.getContact().getId()
                            ), Utils.preFix_db.getWritableDatabase(), getMemberId(sHolder));
                }
            }
            // A second pass deletes the rows of original members that are no longer selected,
            // identified by group id and member row id. The inserts and updates above do not
            // affect which rows this pass removes.
            for (SelectedContact existed : originalContacts) {
                boolean stillSelected = false;
                for (SelectedContact selected : selectedContacts) {
                    if (existed.getContact().getId() == selected.getContact().getId()) {
                        stillSelected = true;
                        break;
                    }
                }
                if (!stillSelected) {
                    System.out.println("Deleted contact");
                    Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(),
                            memberDB.deleteMember(), memberDB.getMemberTable(), new String[]{"" + groupID, "" + getMemberId(existed)});
                }
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Maps a selection back to its stored member row id in pass_item, or returns 0 if nothing
     * matches. Members saved with a contact id match on that id, and the first hit wins. Members
     * saved with contact id 0 match when the name is equal and any stored number equals one of the
     * contact's de-duplicated numbers. That branch does not stop early, so a later matching member
     * overrides an earlier one.
     */
    private int getMemberId(SelectedContact selectedContact){
        int memberID = 0;
        for (GroupMember m : this.pass_item.getGroup_members()){
            boolean exist = false;
            if (m.getContact_id()==0){
                // The stored numbers column is split on ";", the same separator concatNumbers uses
                // when writing.
                for (String mPNumber : new ArrayList<String>(Arrays.asList(m.getPhoneNumber().split(";")))){
                    for (PhoneNumber pNumber : filterDupeNumbers(selectedContact.getContact().getPhoneNumbers())){
                        if (mPNumber.equals(pNumber.getNumber())&& m.getMemberName().equals(selectedContact.getContact().getDisplayName())){
                            exist = true;
                            break;
                        }
                    }
                    if (exist){
                        memberID = m.getMember_id();
                    }
                }
            }else{
                if (selectedContact.getContact().getId()==m.getContact_id()){
                    memberID = m.getMember_id();
                    break;
                }
            }
        }
        return memberID;
    }

    private void searchContacts(String searchTerm){
        if (adapter!=null){
            // The filter gets the term first, then the adapter is told the same term.
            adapter.getFilter().filter(searchTerm);
            adapter.setSearchTerm(searchTerm);
        }
    }

    //Filter duplicate numbers
    private ArrayList<PhoneNumber> filterDupeNumbers(List<PhoneNumber> phoneNumbers){
        // Keeps the first of any numbers whose Utils.formatNumber forms are equal, in the original
        // order. For example, two entries that format to the same string leave only the earlier
        // one. Every index stored in a SelectedContact refers to positions in this filtered list,
        // so selection, loading and saving must all filter the same way.
        ArrayList<PhoneNumber> filtered = new ArrayList<>();
        for (PhoneNumber p : phoneNumbers){
            boolean exist = false;
            for (PhoneNumber contactNum : filtered){
                String formatAdded = Utils.formatNumber(contactNum.getNumber());
                String formatOrig = Utils.formatNumber(p.getNumber());
                if (formatAdded.equals(formatOrig)){
                    exist = true;
                    break;
                }
            }
            if (!exist){
                filtered.add(p);
            }
        }
        return filtered;
    }

    /**
     * Rebuilds the edit-mode selection by matching each stored member against the cached contacts.
     * A member with contact id 0 needs an equal name and at least one equal number; otherwise the
     * contact ids must be equal.
     */
    private void getSelectedContacts(ArrayList<GroupMember> members) {
        for (GroupMember m : members) {
            for (Contact c : contactArrayList) {
                if (m.getContact_id() == 0){
                    System.out.println("Group member has no contact ID yet");
                    for (String mPNumber : new ArrayList<>(Arrays.asList(m.getPhoneNumber().split(";")))){
                        boolean exist = false;
                        for (PhoneNumber pNumber : filterDupeNumbers(c.getPhoneNumbers())){
                            if (mPNumber.equals(pNumber.getNumber())&& m.getMemberName().equals(c.getDisplayName())){
                                exist = true;
                                break;
                            }
                        }
                        if (exist){
                            ArrayList<Integer> indexCache = new ArrayList<>();
                            // Converts the stored numbers into index positions. For example,
                            // stored "B;A" against the de-duplicated list [A, B] gives indexes [1,
                            // 0]. A stored number no longer on the contact adds no index.
                            for (String cNumber : m.getPhoneNumber().split(";")){
                                List<PhoneNumber> nList = filterDupeNumbers(c.getPhoneNumbers());
                                for (int i=0; i<nList.size(); i++){
                                    if (nList.get(i).getNumber().equals(cNumber)){
                                        indexCache.add(i);
                                    }
                                }
                            }
                            selectedContacts.add(new SelectedContact(c, indexCache));
                            // indexCache already holds every matching stored number, so one
                            // selection per contact.
                            break;
                        }
                    }
                }else {
                    if (m.getContact_id() == c.getId()) {
                        ArrayList<Integer> indexCache = new ArrayList<>();
                        for (String cNumber : m.getPhoneNumber().split(";")) {
                            List<PhoneNumber> nList = filterDupeNumbers(c.getPhoneNumbers());
                            for (int i = 0; i < nList.size(); i++) {
                                if (nList.get(i).getNumber().equals(cNumber)) {
                                    indexCache.add(i);
                                }
                            }
                        }
                        selectedContacts.add(new SelectedContact(c, indexCache));
                        // Ends the scan of contacts for this member once its contact id has
                        // matched.
                        break;
                    }
                }
            }
        }
        // Snapshot of the starting selection, taken after all members are matched. editInput
        // compares the live list against it to choose between insert, update and delete.
        originalContacts = new ArrayList<>();
        originalContacts.addAll(selectedContacts);
    }

    /**
     * Joins every number with ";" and strips the trailing separator. It expects a non-empty list,
     * because with no numbers substring(0, -1) throws.
     */
    private String concatNumbers(List<PhoneNumber> phoneNumbers) {
        String result = "";
        for (PhoneNumber p : phoneNumbers) {
            result += p.getNumber() + ";";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Writes only the chosen numbers, in index order, after de-duplicating exactly as the
     * selection did. For example, the list [A, B, C] with indexes [2, 0] gives "C;A". An empty
     * index list returns "", and an index past the filtered list's end throws.
     */
    private String concatNumbers(List<PhoneNumber> phoneNumbers, ArrayList<Integer> indexes){
        List<PhoneNumber> pNumbers = filterDupeNumbers(phoneNumbers);
        String numbers = "";
        for (int i : indexes){
            numbers += pNumbers.get(i).getNumber()+";";
        }
        if (!numbers.isEmpty()) {
            numbers = numbers.substring(0,numbers.length()-1);
        }
        return numbers;
    }
}
