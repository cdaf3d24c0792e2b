/*
 * Shows the user's contact groups as an expandable list, built from the group and member tables
 * and from the contact list held in Utils, and lets the user create, rename and delete groups.
 * onCreate binds the views, opens the groups tutorial on first use and calls initGroupList.
 * initGroupList reads every group with its members, filters the members against the loaded
 * contacts, sorts both levels and installs a fresh GroupListAdapter. Each change writes through
 * Utils.preFix_db, then either reloads the list through initGroupList or, for a rename, patches
 * the adapter in place. Dialogs and click handlers read the adapter field when they run, so they
 * act on whichever list was loaded last.
 */
package teltedor.prefixph.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.tamir7.contacts.PhoneNumber;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import teltedor.prefixph.Database.GroupContactDatabase;
import teltedor.prefixph.Database.GroupMemberDatabase;
import teltedor.prefixph.Models.GroupItem;
import teltedor.prefixph.Models.GroupMember;
import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.CustomOptionAdapter;
import teltedor.prefixph.adapters.GroupListAdapter;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.RequestCodes;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class GroupsActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields, so they are null until that call and no
     * code may touch these views before it.
     */
    @BindView(R.id.groupListView)
    ExpandableListView grouplistView;
    /**
     * A new instance replaces this one on each initGroupList. The long-press handlers look groups
     * up through it by group index.
     */
    private GroupListAdapter adapter;
    @BindView(R.id.empty_group)
    TextView emptyGroup;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    //Database
    private GroupContactDatabase groupDatabase;
    /**
     * Both helpers are created in onCreate before the first initGroupList, which uses them for
     * table names, column names and queries.
     */
    private GroupMemberDatabase memberDatabase;

    //Arraylist
    private ArrayList<GroupItem> groupMasterList;

    //Last expanded group, collapsed when another one expands
    private int previousGroup = -1;

    /**
     * Read once in onCreate. It picks the dark dialog style, the dark sheet background and the
     * night flag passed to both adapters.
     */
    private Boolean isNight;

    /**
     * Recreated on every long press to hold the option sheet's two rows.
     */
    private CustomOptionAdapter optionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity as the application-wide context before the theme and views are
        // set up.
        PreFIXApplication.aContext = this;
        // The theme has to be applied before setContentView inflates the layout, or the views keep
        // the default theme.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_groups);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        isNight = Utils.checkIfNightMode(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // On first use the tutorial opens on top of this screen, and the list below still loads
        // behind it.
        if (UserSettings.firstTimeGroups()) {
            Intent intent = new Intent(this, TutorialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("tutorial_type", "groups");
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // These must exist before initGroupList runs, since it reads column and query names from
        // them.
        groupDatabase = new GroupContactDatabase();
        memberDatabase = new GroupMemberDatabase();
        initGroupList();

        // Keeps at most one group open, because expanding a group collapses the one recorded in
        // previousGroup. Example: open group 2 and then group 5, and group 2 collapses and
        // previousGroup becomes 5. Re-expanding group 5 changes nothing.
        grouplistView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (previousGroup != groupPosition) {
                    if (previousGroup != -1) {
                        grouplistView.collapseGroup(previousGroup);
                        System.out.println("Collapsed!");
                    }
                }
                previousGroup = groupPosition;
            }
        });

        // Long-pressing any row opens a bottom sheet with Edit Group Name and Delete Group. A
        // header row and a member row both act on the group that row belongs to.
        grouplistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int gPosition, long l) {
                // gPosition counts every shown row; a member row stands for its group.
                long packed = grouplistView.getExpandableListPosition(gPosition);
                // Example: with group 0 expanded and showing three members, flat position 4 is
                // group 1's header and flat position 2 is a member of group 0. Each maps to its
                // own group index.
                final int group = ExpandableListView.getPackedPositionGroup(packed);

                BottomSheetDialog optionSheet = new BottomSheetDialog(GroupsActivity.this);
                View v = getLayoutInflater().inflate(R.layout.custom_option_layout, null);
                optionSheet.setContentView(v);

                if (isNight)
                    v.setBackgroundColor(Color.DKGRAY);

                // The behavior is attached to the container that BottomSheetDialog wraps the
                // content in, which is why the parent of v is used.
                final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) v.getParent());
                // The peek height is in pixels, so the height shown on open depends on screen
                // density.
                behavior.setPeekHeight(1000);
                // Keep the sheet expanded instead of letting it be dragged
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View view, int i) {
                        if (i == BottomSheetBehavior.STATE_DRAGGING)
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                    @Override
                    public void onSlide(@NonNull View view, float v) {

                    }
                });
                optionSheet.show();

                TextView dismiss = v.findViewById(R.id.dismissView);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionSheet.dismiss();
                    }
                });

                ListView optionList = v.findViewById(R.id.option_listView);
                optionAdapter = new CustomOptionAdapter(GroupsActivity.this, isNight);
                // Row order matters, because the click handler treats position 0 as rename and
                // position 1 as delete.
                optionAdapter.addOptionItem(new OptionItem("Edit Group Name", R.drawable.ic_edit));
                optionAdapter.addOptionItem(new OptionItem("Delete Group", R.drawable.ic_delete));
                optionList.setAdapter(optionAdapter);

                optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                        // Positions other than 0 and 1 do nothing except close the sheet.
                        if (i != 0) {
                            if (i == 1) {
                                AlertDialog.Builder deleteGroup;
                                if (isNight) {
                                    deleteGroup = new AlertDialog.Builder(GroupsActivity.this, R.style.AlertDialogDark);
                                } else {
                                    deleteGroup = new AlertDialog.Builder(GroupsActivity.this);
                                }
                                deleteGroup.setTitle("Delete Group?");
                                deleteGroup.setMessage("Are you sure you want to delete this group?");
                                // The group is deleted only on Yes. No just closes the dialog.
                                deleteGroup.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The group is looked up from the adapter when Yes is
                                        // pressed, using the group captured by the long click.
                                        GroupItem item = (GroupItem) adapter.getGroup(group);

                                        // deleteGroup removes the group's rows and then reloads
                                        // the whole list.
                                        deleteGroup(item);
                                    }
                                });
                                deleteGroup.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                deleteGroup.show();
                            }
                        } else {
                            AlertDialog.Builder editBuilder;
                            if (isNight) {
                                editBuilder = new AlertDialog.Builder(GroupsActivity.this, R.style.AlertDialogDark);
                            } else {
                                editBuilder = new AlertDialog.Builder(GroupsActivity.this);
                            }
                            View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
                            editBuilder.setView(dialogView);

                            TextView title = dialogView.findViewById(R.id.dialog_title);
                            title.setText("Edit Group Name");

                            TextView description = dialogView.findViewById(R.id.dialog_description);
                            description.setVisibility(View.GONE);

                            final EditText editText = dialogView.findViewById(R.id.amountText);
                            editText.setHint("Enter a group name");
                            // The field starts from the group's current title.
                            editText.setText(((GroupItem) adapter.getGroup(group)).getGroup_Title());

                            editBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // An empty name is refused with a snackbar, and nothing is
                                    // written.
                                    if (editText.getText().toString().isEmpty()) {
                                        Utils.showSnackbar(GroupsActivity.this, "Please put a group name", false);
                                        return;
                                    }
                                    // Only the title is written, to the row with this group's id.
                                    // The group's member rows are left as they are.
                                    ContentValues values = groupDatabase.GroupContentVal(editText.getText().toString());
                                    Utils.preFix_db.updateContenttoDB(groupDatabase.getGroupTable(), values,
                                            Utils.preFix_db.getWritableDatabase(), ((GroupItem) adapter.getGroup(group)).getGroup_ID());
                                    ((GroupItem) adapter.getGroup(group)).setGroup_Title(editText.getText().toString());
                                    // The in-memory title is changed and the adapter refreshed
                                    // without calling initGroupList, so the list is not re-sorted.
                                    // A renamed group keeps its place until the next reload.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            editBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            editBuilder.show();
                        }
                        // This runs right after a dialog is shown, so the sheet closes while the
                        // delete or rename dialog stays open. The group index was captured when
                        // the row was long-pressed, so closing the sheet does not lose it.
                        optionSheet.dismiss();
                    }
                });

                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_groups, menu);
        return true;
    }

    /**
     * Only the add-group item is handled here. Every item, handled or not, is still passed on to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case R.id.action_add_group:
                AlertDialog.Builder builder;
                if (isNight) {
                    builder = new AlertDialog.Builder(this, R.style.AlertDialogDark);
                } else {
                    builder = new AlertDialog.Builder(this);
                }
                View view = getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
                builder.setView(view);

                TextView title = view.findViewById(R.id.dialog_title);
                title.setText("Create Group");

                TextView description = view.findViewById(R.id.dialog_description);
                description.setVisibility(View.GONE);

                final EditText editText = view.findViewById(R.id.amountText);
                editText.setHint("Enter a group name");
                // Forces plain text input for the name field.
                editText.setInputType(InputType.TYPE_CLASS_TEXT);

                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Validation and the duplicate-name check happen in saveGroup, after this
                        // dialog has closed.
                        saveGroup(editText.getText().toString());
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();

                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A create result always shows the success snackbar and reloads the list, whatever
        // resultCode is. An edit result does both only on RESULT_OK.
        switch (requestCode) {
            case RequestCodes.CREATE_GROUP_REQUEST:
                Utils.showSnackbar(this, "Group successfully created!", true);
                initGroupList();
                break;
            case RequestCodes.EDIT_GROUP_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Utils.showSnackbar(this, "Group successfully edited!", true);
                    initGroupList();
                }
                break;
        }
    }

    /**
     * Rebuilds the whole list from the database. It runs one query for the groups and then one
     * member query per group, so its cost grows with the number of groups. Members are filtered
     * against Utils.nContactArrayList, both levels are sorted, and a new adapter replaces the old
     * one.
     */
    public void initGroupList() {
        groupMasterList = new ArrayList<>();

        // Reads every group row in the order fetchGroups returns them. The sort below sets the
        // final order.
        Cursor cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupDatabase.fetchGroups());
        while (cursor.moveToNext()) {
            int group_id = cursor.getInt(cursor.getColumnIndex(groupDatabase.getGroupId()));
            String title = cursor.getString(cursor.getColumnIndex(groupDatabase.getGroupName()));

            ArrayList<GroupMember> memberList = new ArrayList<>();

            // Members are fetched by group id, and each column is read by its name from
            // memberDatabase.
            Cursor cursor2 = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), memberDatabase.selectGroupMembers(group_id));
            while (cursor2.moveToNext()) {
                GroupMember member;
                int member_id = cursor2.getInt(cursor2.getColumnIndex(memberDatabase.getMemberId()));
                String memberName = cursor2.getString(cursor2.getColumnIndex(memberDatabase.getMemberName()));
                String memberPhoto = cursor2.getString(cursor2.getColumnIndex(memberDatabase.getMemberPhoto()));
                String memberPhone = cursor2.getString(cursor2.getColumnIndex(memberDatabase.getMemberPhoneNum()));
                int memberContactID = cursor2.getInt(cursor2.getColumnIndex(memberDatabase.getMemberContactId()));

                // When contacts are loaded, a stored member is kept only if its contact id matches
                // a loaded contact and at least one stored number is still on that contact.
                // Otherwise the member is dropped. When no contacts are loaded, every member is
                // kept exactly as stored.
                if (Utils.nContactArrayList != null && Utils.nContactArrayList.size() > 0) {
                    for (PreFIXContact contact : Utils.nContactArrayList) {
                        if (contact.getContact().getId() == memberContactID) {
                            // Keep only the stored numbers that the contact still has
                            ArrayList<String> phoneNumbers = new ArrayList<>();
                            // Stored numbers are joined with ';'. Example: stored "111;222;"
                            // splits into two numbers, because split drops the trailing empty
                            // piece. If the contact now has only 111, the member keeps "111;".
                            for (String number : memberPhone.split(";")) {
                                for (PhoneNumber phoneNumber : contact.getContact().getPhoneNumbers()) {
                                    if (number.equals(phoneNumber.getNumber())) {
                                        phoneNumbers.add(number);
                                        break;
                                    }
                                }
                            }

                            if (phoneNumbers.size() > 0) {
                                // When the contact has network overrides, each kept number takes
                                // the first override whose phone number matches it. Numbers with
                                // no match get no override.
                                if (contact.getItemList() != null && contact.getItemList().size() > 0) {
                                    ArrayList<OverrideNetworkItem> networkItems = new ArrayList<>();
                                    for (String number : phoneNumbers) {
                                        for (OverrideNetworkItem item : contact.getItemList()) {
                                            if (number.equals(item.getPhoneNumber())) {
                                                networkItems.add(item);
                                                break;
                                            }
                                        }
                                    }

                                    // Rebuilt with a ';' after every number, which is the same
                                    // shape the stored string was split from.
                                    String phoneNumberString = "";
                                    for (String num : phoneNumbers) {
                                        phoneNumberString = phoneNumberString + num + ";";
                                    }

                                    member = new GroupMember(member_id, memberName, memberPhoto,
                                            phoneNumberString, memberContactID);
                                    if (networkItems.size() > 0)
                                        member.setNetworkItems(networkItems);

                                    memberList.add(member);
                                } else {
                                    String phoneNumberString = "";
                                    for (String num : phoneNumbers) {
                                        phoneNumberString = phoneNumberString + num + ";";
                                    }

                                    memberList.add(new GroupMember(member_id, memberName,
                                            memberPhoto, phoneNumberString, memberContactID));
                                }
                            }
                        }
                    }
                } else {
                    memberList.add(new GroupMember(member_id, memberName, memberPhoto, memberPhone, memberContactID));
                }
            }
            // Each member cursor is closed before the next group is read.
            cursor2.close();

            // Orders members by the kind of their first character, then by name. A name that
            // starts with a letter comes before one that starts with a symbol, and both come
            // before one that starts with a digit. Within each kind, whole names are compared
            // after upper-casing. Example: "9 Lives", "#Tag", "bob" and "Amy" sort to "Amy",
            // "bob", "#Tag", "9 Lives". The first character is read with substring(0, 1), so every
            // name needs at least one character.
            Collections.sort(memberList, new Comparator<GroupMember>() {
                private boolean isAlphanumeric(String code) {
                    // True when the string contains at least one ASCII letter or digit. For one
                    // character, it is true when that character is alphanumeric.
                    return !code.matches("[^a-zA-Z0-9]*");
                }

                private boolean isThereAnySpecChar(String code1, String code2) {
                    // This is true when exactly one first character is not alphanumeric.
                    return isAlphanumeric(code1) != isAlphanumeric(code2);
                }

                private boolean isNumber(String code) {
                    return code.matches("\\d+");
                }

                private boolean isThereAnyNumber(String code1, String code2) {
                    // This is true when exactly one first character is a digit.
                    return isNumber(code1) != isNumber(code2);
                }

                @Override
                public int compare(GroupMember groupMember, GroupMember t1) {

                    // The digit test runs first, so a name that starts with a digit ranks last
                    // even against one that starts with a symbol. For example, "1a" against "#x"
                    // returns 1 here and never reaches the symbol test.
                    if (isThereAnyNumber(groupMember.getMemberName().substring(0, 1), t1.getMemberName().substring(0, 1))) {
                        if (isNumber(groupMember.getMemberName().substring(0, 1))) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else if (isThereAnySpecChar(groupMember.getMemberName().substring(0, 1), t1.getMemberName().substring(0, 1))) {
                        if (isAlphanumeric(groupMember.getMemberName().substring(0, 1))) {
                            return -1;
                        } else {
                            return 1;
                        }
                    } else {
                        // When both names start with the same kind of character, whole names are
                        // compared ignoring case. "amy" and "AMY" compare equal, and because
                        // Collections.sort is stable they keep their query order.
                        return groupMember.getMemberName().toUpperCase().compareTo(t1.getMemberName().toUpperCase());
                    }
                }
            });
            groupMasterList.add(new GroupItem(group_id, title, memberList));
        }
        cursor.close();

        // Groups are ordered by title under the same rules as members: letter-led titles first,
        // then symbol-led, then digit-led, each by upper-cased title. Example: "Work", "2nd Trip"
        // and "@home" sort to "Work", "@home", "2nd Trip". Titles need at least one character.
        Collections.sort(groupMasterList, new Comparator<GroupItem>() {
            private boolean isAlphanumeric(String code) {
                return !code.matches("[^a-zA-Z0-9]*");
            }

            private boolean isThereAnySpecChar(String code1, String code2) {
                // True when exactly one first character is not alphanumeric.
                return isAlphanumeric(code1) != isAlphanumeric(code2);
            }

            private boolean isNumber(String code) {
                return code.matches("\\d+");
            }

            private boolean isThereAnyNumber(String code1, String code2) {
                // True when exactly one first character is a digit.
                return isNumber(code1) != isNumber(code2);
            }

            @Override
            public int compare(GroupItem groupItem, GroupItem t1) {

                if (isThereAnyNumber(groupItem.getGroup_Title().substring(0, 1), t1.getGroup_Title().substring(0, 1))) {
                    if (isNumber(groupItem.getGroup_Title().substring(0, 1))) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else if (isThereAnySpecChar(groupItem.getGroup_Title().substring(0, 1), t1.getGroup_Title().substring(0, 1))) {
                    if (isAlphanumeric(groupItem.getGroup_Title().substring(0, 1))) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    return groupItem.getGroup_Title().toUpperCase().compareTo(t1.getGroup_Title().toUpperCase());
                }
            }
        });
        // A new adapter is built over the fresh list on every call, and the handlers that read the
        // adapter field see this list from now on.
        adapter = new GroupListAdapter(this, groupMasterList, isNight);
        grouplistView.setAdapter(adapter);
        // The empty-group text shows whenever the list has no groups.
        grouplistView.setEmptyView(emptyGroup);
    }


    /**
     * Creates a group named groupTitle and opens GroupAddActivityV2 to pick its members. An empty
     * title, or one that already matches a row, is refused with a snackbar and nothing is written.
     * The new row's id is read back by querying the title again. If several rows come back, the
     * last row's id is used, and if none come back, groupID stays 0.
     */
    private void saveGroup(String groupTitle) {
        // The lookup runs before the empty check, so even an empty title is queried. This cursor
        // is closed at the end either way.
        Cursor cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupDatabase.selectGroup(groupTitle));
        int groupID = 0;
        if (!groupTitle.isEmpty()) {
            if (cursor.getCount() < 1) {
                ContentValues values = groupDatabase.GroupContentVal(groupTitle);
                Utils.preFix_db.addContenttoDB(groupDatabase.getGroupTable(), values, Utils.preFix_db.getWritableDatabase());
                // The first cursor is closed before the variable is reused for the second query.
                // The final close at the end of the method handles the second cursor.
                cursor.close();

                cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupDatabase.selectGroup(groupTitle));
                while (cursor.moveToNext()) {
                    groupID = cursor.getInt(cursor.getColumnIndex(groupDatabase.getGroupId()));
                }

                Intent newIntent = new Intent(this, GroupAddActivityV2.class);
                Bundle bundle = new Bundle();
                bundle.putString("condition", "ADD");
                bundle.putInt("groupID", groupID);
                bundle.putString("groupTitle", groupTitle);
                newIntent.putExtras(bundle);
                // The result comes back to onActivityResult under CREATE_GROUP_REQUEST, which
                // reloads the list.
                startActivityForResult(newIntent, RequestCodes.CREATE_GROUP_REQUEST);
            } else {
                Utils.showSnackbar(this, "Group name already exists!", false);
            }
        } else {
            Utils.showSnackbar(this, "Please put a group name", false);
        }
        cursor.close();
    }

    private void deleteGroup(GroupItem group) {
        // The group row is removed by id. Member rows are removed by group id plus either the
        // member id (when there is a contact id) or name, phone and contact id (when the contact
        // id is 0).
        Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(), groupDatabase.delGroupQuery(),
                groupDatabase.getGroupTable(), groupDatabase.delValues(group.getGroup_ID()));

        for (GroupMember member : group.getGroup_members()) {

            // A nonzero contact id deletes by group id and member id, which are passed as strings
            // in that order.
            if (member.getContact_id() != 0) {
                Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(),
                        memberDatabase.deleteMember(), memberDatabase.getMemberTable(), new String[]{group.getGroup_ID() + "", member.getMember_id() + ""});
            } else {
                Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(), memberDatabase.delMemberQuery(),
                        memberDatabase.getMemberTable(), memberDatabase.delValues(group.getGroup_ID(), member.getMemberName(), member.getPhoneNumber(), member.getContact_id()));
            }
        }
        // Reloading afterwards removes the deleted group from view, and the remaining groups keep
        // their sorted order.
        Utils.showSnackbar(this, "Group successfully deleted!", true);
        initGroupList();
    }

}
