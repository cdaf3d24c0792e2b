/*
 * Shows the stored contact groups in an expandable list, each group with its members, and lets the
 * user create, rename and delete groups. initGroupList reads the groups and, for each, its member
 * rows through the shared preFix_db, sorts members and groups by first character and then by name,
 * and installs a new adapter. It runs whenever the menu becomes visible, on most resumes, and
 * after a delete. A long press opens a bottom sheet whose rename and delete options act on the
 * pressed row's group, writing to the database before touching the shown item. Creating a group
 * inserts a row under an unused title, reads its id back by that title, and passes id and title to
 * GroupAddActivityV2; the database helpers and views used here are set up in onCreateView, which
 * must run before any list load.
 */
package teltedor.prefixph.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import teltedor.prefixph.R;
import teltedor.prefixph.activities.GroupAddActivityV2;
import teltedor.prefixph.activities.TutorialActivity;
import teltedor.prefixph.adapters.CustomOptionAdapter;
import teltedor.prefixph.adapters.GroupListAdapter;
import teltedor.utils.UserSettings;

import static teltedor.utils.Utils.checkIfNightMode;
import static teltedor.utils.Utils.preFix_db;
import static teltedor.utils.Utils.showSnackbar;

public class GroupsFragment extends Fragment {
    /**
     * Filled by the generated binding during onCreateView; emptyGroup is set as this list's empty
     * view in initGroupList.
     */
    @BindView(R.id.groupListView) ExpandableListView grouplistView;
    @BindView(R.id.empty_group) TextView emptyGroup;
    private Context context;
    /**
     * Replaced by a fresh list on every initGroupList call, then handed to a new adapter.
     */
    private ArrayList<GroupItem> groupMasterList;
    private GroupContactDatabase groupDatabase;
    private GroupMemberDatabase memberDatabase;
    /**
     * Rebuilt with each list load; the long-press dialogs look groups up in it by index when their
     * buttons are pressed.
     */
    private GroupListAdapter adapter;
    /**
     * A new one is built on each long press and lists the two group options.
     */
    private CustomOptionAdapter optionAdapter;
    /**
     * Position of the last expanded group, or -1 before any has been expanded; the expand listener
     * uses it to keep at most one group open.
     */
    private int previousGroup = -1;
    /**
     * When true, the next onResume skips one reload and resets the flag to false.
     */
    private Boolean adClosed = false;

    /**
     * Returns a new fragment that holds the given context; the fragment this is called on is not
     * changed.
     */
    public GroupsFragment newInstance(Context context){
        GroupsFragment frag = new GroupsFragment();
        frag.context = context;
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groups, container, false);
        // Sets grouplistView and emptyGroup; the listeners below need grouplistView to be
        // non-null.
        ButterKnife.bind(this,view);
        // Supply the table, column and query names that initGroupList, deleteGroup and saveGroup
        // use, so those methods work only after the view has been created.
        groupDatabase = new GroupContactDatabase();
        memberDatabase = new GroupMemberDatabase();
        grouplistView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { //AUTO COLLAPSE GROUP WHEN ANOTHER ONE IS EXPANDED
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: expanding group 2 and then group 5 collapses 2 and stores 5. Expanding
                // the same group again, or the first expand while the value is -1, collapses
                // nothing.
                if(previousGroup != groupPosition && previousGroup != -1) {
                    grouplistView.collapseGroup(previousGroup);
                    System.out.println("Collapsed!");
                }

                previousGroup = groupPosition;
            }
        });

        grouplistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts every shown row, members of an open group included; the group
                // is read from it, so a member row acts on its own group.
                long packed = grouplistView.getExpandableListPosition(position);
                // Captured as final for the dialog callbacks, which read the group from the
                // adapter again only when a button is pressed.
                final int group = ExpandableListView.getPackedPositionGroup(packed);
                final BottomSheetDialog groupOptions = new BottomSheetDialog(getActivity());
                View sheetView = getActivity().getLayoutInflater().inflate(R.layout.custom_option_layout, null);
                groupOptions.setContentView(sheetView);
                // The behavior belongs to the sheet's container, the parent of the inflated
                // layout.
                final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) sheetView.getParent());
                // Peek height is in pixels, so the sheet opens tall rather than at its default
                // peek.
                behavior.setPeekHeight(1000);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // A drag is answered by forcing the sheet back to expanded, so the user
                        // cannot pull it down to a half state.
                        if(newState == BottomSheetBehavior.STATE_DRAGGING){
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
                groupOptions.show();

                TextView dismissView = sheetView.findViewById(R.id.dismissView);
                dismissView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        groupOptions.dismiss();
                    }
                });

                ListView optionList = sheetView.findViewById(R.id.option_listView);
                // Options are added in order, so Edit is index 0 and Delete is index 1, matching
                // the switch below.
                optionAdapter = new CustomOptionAdapter(getActivity(), checkIfNightMode(getActivity()));
                optionAdapter.addOptionItem(new OptionItem("Edit Group Name",R.drawable.ic_edit));
                optionAdapter.addOptionItem(new OptionItem("Delete Group",R.drawable.ic_delete));
                optionList.setAdapter(optionAdapter);
                optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int option, long id) {
                        switch(option){
                            case 0:
                                AlertDialog.Builder editGroupDialog = new AlertDialog.Builder(getActivity());
                                View editGroupView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_custom_view,null);
                                editGroupDialog.setView(editGroupView);
                                TextView title = editGroupView.findViewById(R.id.dialog_title);
                                title.setText("Edit Group Name");
                                TextView content = editGroupView.findViewById(R.id.dialog_description);
                                content.setVisibility(View.GONE);
                                final EditText groupName = editGroupView.findViewById(R.id.amountText);
                                groupName.setHint("Enter a group name");
                                // Pre-fills the field with the group's current title.
                                groupName.setText(((GroupItem) adapter.getGroup(group)).getGroup_Title());
                                editGroupDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An empty name is refused, as saveGroup does; the title
                                        // sort needs a first character.
                                        if(groupName.getText().toString().isEmpty()){
                                            showSnackbar(getActivity(), "Please enter a group name", false);
                                            return;
                                        }
                                        // The row is updated by group id first, then the shown
                                        // title; the list is not re-sorted until the next
                                        // initGroupList.
                                        preFix_db.updateContenttoDB(groupDatabase.getGroupTable(),groupDatabase.GroupContentVal(groupName.getText().toString()), preFix_db.getWritableDatabase(), ((GroupItem) adapter.getGroup(group)).getGroup_ID());
                                        ((GroupItem) adapter.getGroup(group)).setGroup_Title(groupName.getText().toString());
                                        adapter.notifyDataSetChanged();
                                        showSnackbar(getActivity(),"Group name edited!",true);
                                    }
                                });
                                editGroupDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                editGroupDialog.show();
                                break;

                            case 1:
                                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
                                deleteDialog.setTitle("Delete Group?");
                                deleteDialog.setMessage("Are you sure you want to delete this group?");
                                deleteDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // deleteGroup removes the rows and then reloads the whole
                                        // list.
                                        deleteGroup((GroupItem) adapter.getGroup(group));
                                    }
                                });
                                deleteDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                deleteDialog.show();
                                break;
                        }
                        // The sheet closes right after any choice; the edit or delete dialog
                        // opened above stays on screen.
                        groupOptions.dismiss();
                    }
                });

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        return view;
    }

    /**
     * Rebuilds the whole list from the database: one query for the groups, then one member query
     * per group id, with each member list sorted before its GroupItem is made and the groups
     * sorted at the end.
     */
    public void initGroupList(){
        groupMasterList = new ArrayList<GroupItem>();
        @SuppressLint("Recycle") Cursor cursor = preFix_db.queryAll(preFix_db.getReadableDatabase(),groupDatabase.fetchGroups());
        while(cursor.moveToNext()){
            @SuppressLint("Range")int groupId = cursor.getInt(cursor.getColumnIndex(groupDatabase.getGroupId()));
            @SuppressLint("Range")String groupName = cursor.getString(cursor.getColumnIndex(groupDatabase.getGroupName()));
            ArrayList<GroupMember> groupMemberList = new ArrayList<GroupMember>();

            // Members are fetched by the current group's id, so each group gets its own list.
            @SuppressLint("Recycle") Cursor memberCursor = preFix_db.queryAll(preFix_db.getReadableDatabase(), memberDatabase.selectGroupMembers(groupId));
            while(memberCursor.moveToNext()){
                @SuppressLint("Range")int memberId = memberCursor.getInt(memberCursor.getColumnIndex(memberDatabase.getMemberId()));
                @SuppressLint("Range")String memberName = memberCursor.getString(memberCursor.getColumnIndex(memberDatabase.getMemberName()));
                @SuppressLint("Range")String memberPhoto = memberCursor.getString(memberCursor.getColumnIndex(memberDatabase.getMemberPhoto()));
                @SuppressLint("Range")String memberNum = memberCursor.getString(memberCursor.getColumnIndex(memberDatabase.getMemberPhoneNum()));
                @SuppressLint("Range")int memberContactId = memberCursor.getInt(memberCursor.getColumnIndex(memberDatabase.getMemberContactId()));
                groupMemberList.add(new GroupMember(memberId,memberName,memberPhoto, memberNum, memberContactId));
            }
            // Closed before the next group's query.
            memberCursor.close();

            // Members end up as names starting with a letter, then those starting with any other
            // character, then those starting with a digit; for example "Ann", "#team", "7up".
            // Every name needs at least one character for substring(0,1).
            Collections.sort(groupMemberList, new Comparator<GroupMember>() { //ALPHABETIZING GROUP MEMBERS
                private boolean isAlphanumeric(String x){
                    // True when x holds an ASCII letter or digit. For example, "a" gives true and
                    // "#" gives false.
                    return !x.matches("[^a-zA-Z0-9]*");
                }

                private boolean isThereAnySpecChar(String o1, String o2){
                    // True when exactly one of the two is an ASCII letter or digit.
                    return isAlphanumeric(o1) != isAlphanumeric(o2);
                }

                // Called with a single character, so this tests for one ASCII digit.
                private boolean isNumber(String x){return x.matches("\\d+");}

                // True when exactly one of the two is a digit.
                private boolean isThereAnyNumber(String o1, String o2){ return isNumber(o1) != isNumber(o2);}

                @Override
                public int compare(GroupMember o1, GroupMember o2) {
                    // Digits are tested first: "7up" against "Ann" returns 1, so the digit name
                    // goes after. Past this branch, both first characters are digits or neither
                    // is, so the next test separates letters from other characters.
                    if(isThereAnyNumber(o1.getMemberName().substring(0,1), o2.getMemberName().substring(0,1))){
                        if(isNumber(o1.getMemberName().substring(0,1))){
                            return 1;
                        }else{
                            return -1;
                        }
                    }else if(isThereAnySpecChar(o1.getMemberName().substring(0,1), o2.getMemberName().substring(0,1))){
                        // Otherwise, a leading letter sorts before a leading character that is
                        // not a letter or digit. "Ann" vs "#a" gives -1.
                        if(isAlphanumeric(o1.getMemberName().substring(0,1))){
                            return -1;
                        }else{
                            return 1;
                        }
                    }else{
                        // Case-insensitive, so "bob" and "BOB" compare equal. This is reached when
                        // both first characters are of one kind: letters, digits or other.
                        return o1.getMemberName().toUpperCase().compareTo(o2.getMemberName().toUpperCase());
                    }
                }
            });

            // Each group carries its already-sorted member list.
            groupMasterList.add(new GroupItem(groupId,groupName,groupMemberList));
        }

        // Closed once every group has been read.
        cursor.close();

        // Same ordering as the members, applied to titles: a letter first, then any other
        // character, then a digit. Names are compared by their first character only, so "Éclair"
        // counts as an other-character title.
        Collections.sort(groupMasterList, new Comparator<GroupItem>() { //ALPHABETIZING GROUP LIST
            private boolean isAlphanumeric(String x){
                // True when x holds an ASCII letter or digit, as in the member comparator.
                return !x.matches("[^a-zA-Z0-9]*");
            }

            // True when exactly one of the two is an ASCII letter or digit.
            private boolean isThereAnySpecChar(String o1, String o2){
                return isAlphanumeric(o1) != isAlphanumeric(o2);
            }

            private boolean isNumber(String x){return x.matches("\\d+");}

            // True when exactly one of the two is a digit.
            private boolean isThereAnyNumber(String o1, String o2){ return isNumber(o1) != isNumber(o2);}

            @Override
            public int compare(GroupItem o1, GroupItem o2) {
                // Example: "2024 trip" against "Family" returns 1, so the digit title goes last.
                if(isThereAnyNumber(o1.getGroup_Title().substring(0,1), o2.getGroup_Title().substring(0,1))){
                    if(isNumber(o1.getGroup_Title().substring(0,1))){
                        return 1;
                    }else{
                        return -1;
                    }
                }else if(isThereAnySpecChar(o1.getGroup_Title().substring(0,1), o2.getGroup_Title().substring(0,1))){
                    if(isAlphanumeric(o1.getGroup_Title().substring(0,1))){
                        return -1;
                    }else{
                        return 1;
                    }
                }else{
                    // Example: "beta" against "Alpha" compares "BETA" with "ALPHA", which is
                    // positive, so "Alpha" comes first.
                    return o1.getGroup_Title().toUpperCase().compareTo(o2.getGroup_Title().toUpperCase());
                }
            }
        });

        // A new adapter each time, so any previously expanded group is not carried over.
        adapter = new GroupListAdapter(getActivity(), groupMasterList, checkIfNightMode(getActivity()));
        grouplistView.setAdapter(adapter);
        // emptyGroup shows in place of the list when there are no groups.
        grouplistView.setEmptyView(emptyGroup);
    }

    private void deleteGroup(GroupItem item){
        // The group row is matched by id, so another group with the same title stays.
        preFix_db.deleteContentArgs(preFix_db.getWritableDatabase(), groupDatabase.delGroupQuery(), groupDatabase.getGroupTable(), groupDatabase.delValues(item.getGroup_ID()));

        // Member rows are removed one by one. Members linked to a contact (contact id not 0) are
        // matched by group id and member id; the rest are matched by group id, name, phone number
        // and contact id.
        for(GroupMember curMember : item.getGroup_members()){
            if(curMember.getContact_id() != 0){
                preFix_db.deleteContentArgs(preFix_db.getWritableDatabase(), memberDatabase.deleteMember(), memberDatabase.getMemberTable(), new String[]{item.getGroup_ID()+"",curMember.getMember_id()+""});
            }else{
                preFix_db.deleteContentArgs(preFix_db.getWritableDatabase(), memberDatabase.delMemberQuery(), memberDatabase.getMemberTable(), memberDatabase.delValues(item.getGroup_ID(), curMember.getMemberName(), curMember.getPhoneNumber(), curMember.getContact_id()));
            }
        }

        // getActivity() is null once the fragment is detached; the snackbar is skipped then, but
        // the reload below still runs.
        if(getActivity() != null){
            showSnackbar(getActivity(),"Group deleted!", false);
        }
        // Reloads from the database, so the deleted group drops out and the list is re-sorted.
        initGroupList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates with the activity's inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_groups, menu);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Used here as the signal that this page has become visible; each time it does, the
        // tutorial may open and the list is reloaded.
        super.setMenuVisibility(menuVisible);
        if(menuVisible){
            // When UserSettings.firstTimeGroups() is true, the tutorial activity is started with
            // tutorial_type "groups".
            if(UserSettings.firstTimeGroups()){
                Intent intent = new Intent(getActivity(),TutorialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tutorial_type","groups");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
            initGroupList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The normal path reloads, so a group added in GroupAddActivityV2 appears on return.
        if(!adClosed){
            initGroupList();
        }else{
            adClosed = false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-group item is handled here; every item still goes on to the superclass,
        // whose result is returned.
        if(item.getItemId() == R.id.action_add_group){
            AlertDialog.Builder addGroup = new AlertDialog.Builder(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
            addGroup.setView(view);
            TextView title = view.findViewById(R.id.dialog_title);
            title.setText("Create Group");
            TextView content = view.findViewById(R.id.dialog_description);
            content.setVisibility(View.GONE);
            final EditText groupName = view.findViewById(R.id.amountText);
            groupName.setHint("Enter a group name");
            // Plain single-line text input for the title.
            groupName.setInputType(InputType.TYPE_CLASS_TEXT);
            addGroup.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The title is checked for being empty or already in use inside saveGroup, not
                    // here.
                    saveGroup(groupName.getText().toString());
                }
            });
            addGroup.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            addGroup.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates a group only when the title is non-empty and no row with that title exists yet, then
     * opens GroupAddActivityV2 in ADD mode for it.
     */
    private void saveGroup(String groupTitle){
        // Queried before the empty check, and closed at the end on every branch.
        @SuppressLint("Recycle") Cursor cursor = preFix_db.queryAll(preFix_db.getReadableDatabase(),groupDatabase.selectGroup(groupTitle));
        if(!groupTitle.isEmpty()){
            // Any row with this title blocks the insert, so a new group never repeats an existing
            // title.
            if(cursor.getCount()<1){
                preFix_db.addContenttoDB(groupDatabase.getGroupTable(), groupDatabase.GroupContentVal(groupTitle), preFix_db.getWritableDatabase());

                // Stays 0 if the re-read finds no row; if several rows match, the last one's id is
                // kept.
                int id = 0;

                // The new id is found by title, which relies on the uniqueness check above.
                Cursor cursor2 = preFix_db.queryAll(preFix_db.getReadableDatabase(),groupDatabase.selectGroup(groupTitle));
                while(cursor2.moveToNext()){
                    id = cursor2.getInt(cursor2.getColumnIndex(groupDatabase.getGroupId()));
                }
                cursor2.close();

                // The extras "condition", "groupID" and "groupTitle" tell GroupAddActivityV2 which
                // group to fill.
                Intent intent = new Intent(getActivity(),GroupAddActivityV2.class);
                Bundle data = new Bundle();
                data.putString("condition","ADD");
                data.putInt("groupID",id);
                data.putString("groupTitle",groupTitle);
                intent.putExtras(data);
                startActivity(intent);
            }else{
                if(getActivity() != null){
                    showSnackbar(getActivity(),"Group name already exists!",false);
                }
            }
        }else{
            if(getActivity() != null){
                showSnackbar(getActivity(), "Please enter a group name", false);
            }
        }
        cursor.close();
    }

}
