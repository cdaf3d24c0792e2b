/*
 * Shows the user's favorite contacts in an expandable list and offers per-contact actions from a
 * long-press bottom sheet: calling or passing load to a number on the user's preferred network,
 * sharing the app by SMS, removing the favorite, adding the contact to a saved group, and copying
 * a number. initList rebuilds the list by matching stored FavoriteItem records against the device
 * contacts, first by contact id and otherwise by stored phone numbers, and runs on every resume
 * and whenever the fragment's menu becomes visible. Actions that may need one of several numbers
 * set check_condition, then go through checkMultipleNumbers and checkDuplicate, which ask for a
 * number when more than one fits and finally hand it to callPreferredNumber, passLoadToNumber or
 * sendUrl. Group lists are read from, and new members written to, the app database reached through
 * Utils.preFix_db.
 */
package teltedor.prefixph.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import teltedor.prefixph.Database.GroupContactDatabase;
import teltedor.prefixph.Database.GroupMemberDatabase;
import teltedor.prefixph.Models.FavoriteItem;
import teltedor.prefixph.Models.GroupItem;
import teltedor.prefixph.Models.GroupMember;
import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.FavoriteAddActivity;
import teltedor.prefixph.activities.TutorialActivity;
import teltedor.prefixph.adapters.AddGroupAdapter;
import teltedor.prefixph.adapters.CustomOptionAdapter;
import teltedor.prefixph.adapters.FavoriteListAdapter;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

/**
 * The views that initList fills are bound in onCreateView, and the long-press handler set up there
 * reads whichever adapter initList built last, so the sheet acts on the list currently shown.
 */
public class FavoritesFragment extends Fragment{

    /**
     * Rebuilt from scratch by every initList call; the long-press handler reads groups from it and
     * the remove dialog walks its item list.
     */
    private FavoriteListAdapter adapter;
    private Context context;
    /**
     * Replaced on each long press; the sheet's click listener reads the tapped option's label back
     * from it by position.
     */
    private CustomOptionAdapter optionAdapter;
    /**
     * Built over groups each time Add to Group opens; the group-list click listener reads the
     * tapped GroupItem from it.
     */
    private AddGroupAdapter groupAdapter;
    /**
     * In this class both helpers supply table and column names, query strings and content values;
     * the reads and writes themselves go through Utils.preFix_db.
     */
    private GroupContactDatabase groupDatabase;
    private GroupMemberDatabase groupMemberDatabase;

    /**
     * matchedContacts is the sorted list handed to FavoriteListAdapter; selectedContact is a work
     * list of contacts still waiting for a number choice, filled by checkMultipleNumbers and
     * emptied by checkDuplicate.
     */
    private ArrayList<Contact> matchedContacts, selectedContact;
    /**
     * Numbers chosen so far in the pick-a-number flow; the dispatch step in checkDuplicate reads
     * only its first entry.
     */
    private ArrayList<String> selectedPhoneNum;
    /**
     * Reloaded from the database and sorted each time Add to Group is opened.
     */
    private ArrayList<GroupItem> groups;
    /**
     * Every stored favorite row as loaded by initList; also handed to FavoriteAddActivity, so it
     * is null until initList has run once.
     */
    private ArrayList<FavoriteItem> favoriteItems;
    private ArrayList<Contact> contacts;

    /**
     * Selects what checkDuplicate does with the chosen number: "call", "pass" or "share", compared
     * case-insensitively. The option handlers set it before checkMultipleNumbers, and it keeps its
     * last value between actions.
     */
    private String check_condition = "";

    /**
     * Bound by ButterKnife in onCreateView; initList registers emptyList as the list's empty view
     * and hands alphabetScroll, the list and emptyList to the adapter.
     */
    @BindView(R.id.empty)
    TextView emptyList;
    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    @BindView(R.id.alphabetScroll)
    LinearLayout alphabetScroll;

    /**
     * The system recreates fragments through a public no-argument constructor, in which case
     * context stays null until onCreateView fills it.
     */
    public FavoritesFragment() {

    }

    /**
     * This is an instance method that builds a separate fragment. The remove and copy actions
     * build their dialogs and reach the clipboard through context; a fragment the system
     * recreates without it takes its activity in onCreateView.
     */
    public FavoritesFragment newInstance(Context ctx) {
        FavoritesFragment fragment = new FavoritesFragment();
        fragment.context = ctx;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the add-favorite menu entry would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Binding must happen before any @BindView field is touched, including expandableListView,
        // which gets its listener just below.
        ButterKnife.bind(this, rootView);
        // Keeps a context given to newInstance and otherwise falls back to the host, which is
        // attached while onCreateView runs.
        if (context == null) {
            context = requireContext();
        }

        groupDatabase = new GroupContactDatabase();
        groupMemberDatabase = new GroupMemberDatabase();

        // A long press on a favorite opens a bottom sheet of actions for that contact. The option
        // list is rebuilt on each press because the call and pass-a-load entries depend on the
        // contact's numbers and the current preferred network.
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet and its dialogs need the host activity, so a detached fragment ignores
                // the press.
                if(getActivity() == null) {
                    return false;
                } else {
                    // The id is treated as a packed position and only its group index is kept.
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    // Only groups backed by a Contact open the sheet; any other group object falls
                    // through to return false without doing anything.
                    if (adapter.getGroup(groupPosition) instanceof Contact) {
                        final Contact contact = (Contact) adapter.getGroup(groupPosition);
                        final BottomSheetDialog faveOptions = new BottomSheetDialog(getActivity());
                        // Inflated with a null parent because the dialog supplies its own
                        // container through setContentView.
                        final View sheetView = getActivity().getLayoutInflater().inflate(R.layout.custom_option_layout, null);
                        faveOptions.setContentView(sheetView);
                        faveOptions.show();
                        TextView dismissView = sheetView.findViewById(R.id.dismissView);
                        dismissView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                faveOptions.dismiss();
                            }
                        });
                        ListView list = sheetView.findViewById(R.id.option_listView);
                        // A fresh adapter per press, so options added for a previous contact never
                        // carry over.
                        optionAdapter = new CustomOptionAdapter(getActivity(), Utils.checkIfNightMode(getActivity()));
                        // Counts numbers whose network, as PreFIXChecker reports it for the
                        // formatted number, equals the preferred network ignoring case. This count
                        // runs over the raw list, so a number stored twice counts twice, but only
                        // whether it is above zero matters here.
                        int count = 0;
                        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
                            if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName()))
                                count++;
                        }
                        // The call and pass-a-load entries are offered only when at least one
                        // number is on the preferred network; with none, the sheet starts at the
                        // share entry.
                        if (count > 0) {
                            String prefName = "";
                            // The preferred name "Sun" is shown as "Sun Cellular", which is why
                            // the click handler looks for "call sun cellular"; other names give
                            // "Call " plus the name, which the handler matches against "call
                            // smart" and "call globe".
                            if (UserSettings.getPrefNetName().equals("Sun")) {
                                prefName = "Sun Cellular";
                            } else {
                                prefName = UserSettings.getPrefNetName();
                            }
                            optionAdapter.addOptionItem(new OptionItem("Call " + prefName, R.drawable.ic_call_preferred_network));
                            optionAdapter.addOptionItem(new OptionItem("Pass-a-Load", R.drawable.ic_pass_a_load));
                        }

                        // These four entries are always present. The click handler tells options
                        // apart by their label text, so renaming a label here means changing the
                        // matching string in the handler too.
                        optionAdapter.addOptionItem(new OptionItem("Share PreFIX PH App (SMS)", R.drawable.ic_share_prefix_app));
                        optionAdapter.addOptionItem(new OptionItem("Remove from Favorites", R.drawable.ic_delete_from_favorites));
                        optionAdapter.addOptionItem(new OptionItem("Add to Group", R.drawable.ic_add_to_group));
                        optionAdapter.addOptionItem(new OptionItem("Copy phone number", R.drawable.ic_add_to_group));

                        list.setAdapter(optionAdapter);
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("call smart")
                                        || ((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("call globe")
                                        || ((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("call sun cellular")) {

                                    // Logs call_preferred to both Firebase Analytics and
                                    // AppsFlyer, then collects preferred-network numbers from the
                                    // deduplicated list. A number stored twice is left once by
                                    // filterDuplicates, so count is 1 and it is called directly
                                    // instead of asking.
                                    int count = 0;
                                    PreFIXApplication.firebaseAnalytics.logEvent("call_preferred",null);
                                    AppsFlyerLib.getInstance().trackEvent(getContext(), "call_preferred", null);
                                    ArrayList<String> arrayList = new ArrayList<>();
                                    for (PhoneNumber num : filterDuplicates(contact.getPhoneNumbers())) {
                                        //if same as user pref net
                                        if (PreFIXChecker.getNetwork(Utils.formatNumber(num.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                                            count++;
                                            arrayList.add(Utils.formatNumber(num.getNumber()));
                                        }
                                    }

                                    // count equals the size of arrayList, so arrayList.get(count -
                                    // 1) is its only element. With more than one match the number
                                    // picker runs in call mode; with none a snackbar reports it.
                                    if (count == 1) {
                                        callPreferredNumber(arrayList.get(count - 1));
                                    } else if (count > 1) {
                                        check_condition = "call";
                                        checkMultipleNumbers(contact);
                                    } else {
                                        Utils.showSnackbar(getActivity(), "Preferred Network Not Found!", false);
                                    }
                                } else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("pass-a-load")) {
                                    PreFIXApplication.firebaseAnalytics.logEvent("pass_a_load",null);
                                    AppsFlyerLib.getInstance().trackEvent(getContext(), "pass_a_load", null);

                                    // check_condition is set here before the count is known; it
                                    // only takes effect if checkMultipleNumbers runs, where it is
                                    // set again.
                                    check_condition = "pass";

                                    ArrayList<String> num = new ArrayList<>();
                                    int count = 0;
                                    for (PhoneNumber number : filterDuplicates(contact.getPhoneNumbers())) {
                                        if (PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                                            num.add(Utils.formatNumber(number.getNumber()));
                                            count++;
                                        }
                                    }

                                    // Same three-way choice as the call branch: one match goes
                                    // straight to the amount dialog, several open the picker, none
                                    // shows a message.
                                    if (count == 1) {
                                        passLoadToNumber(Utils.formatNumber(num.get(count - 1)));
                                    } else if (count > 1) {
                                        check_condition = "pass";
                                        checkMultipleNumbers(contact);
                                    } else {
                                        Utils.showSnackbar(getActivity(), "User has no number that matches the preferred network!", false);
                                    }
                                } else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("share prefix ph app (sms)")) {
                                    PreFIXApplication.firebaseAnalytics.logEvent("share_app_sms",null);
                                    AppsFlyerLib.getInstance().trackEvent(getContext(), "share_app_sms", null);

                                    // Sharing may use any number, not just preferred-network ones,
                                    // so the picker is always entered; with a single number it
                                    // skips the dialog and opens the SMS at once.
                                    check_condition = "share";
                                    checkMultipleNumbers(contact);
                                } else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("remove from favorites")) {
                                    System.out.println("Contact: " + contact.getDisplayName());
                                    // Asks for confirmation; nothing is deleted unless Yes is
                                    // pressed.
                                    AlertDialog.Builder alert = new AlertDialog.Builder(context);

                                    alert.setTitle("Delete Contact from Favorites?");
                                    alert.setMessage("Are you sure you want to remove this contact from your favorites?");
                                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int whichButton) {
                                            // Removes the contact from the Arrays

                                            Iterator<Contact> itr = adapter.getItemList().iterator();
                                            // Walks the adapter's list for the entry with the
                                            // pressed contact's id; only the first such entry is
                                            // handled because of the break below.
                                            while (itr.hasNext()) {
                                                Contact cont = itr.next();
                                                if (contact.getId() == cont.getId()) {
                                                    // Favorites saved with a contact id are deleted by
                                                    // that id. A failure deleting one row shows a
                                                    // snackbar and goes on with the others.
                                                    List<FavoriteItem> items = FavoriteItem.find(FavoriteItem.class, "contactid=?", contact.getId().toString());
                                                    if (items.size() > 0) {
                                                        for (FavoriteItem item: items) {
                                                            try {
                                                                item.delete();
                                                            } catch (Exception e) {
                                                                Utils.showSnackbar(getActivity(), "Oops! There was a problem on removing your contact from Favorites", false);
                                                            }
                                                        }
                                                        matchedContacts.remove(contact);
                                                        // Removing through the iterator rather than the list
                                                        // keeps the walk from failing with
                                                        // ConcurrentModificationException.
                                                        itr.remove();
                                                    } else {
                                                        // Without an id match, rows are looked up by display
                                                        // name and by the contact's raw numbers joined with
                                                        // semicolons, the format concatNumbers produces; the
                                                        // stored string must equal that join exactly, e.g.
                                                        // numbers A and B match only "A;B".
                                                        List<FavoriteItem> nitem = FavoriteItem.find(FavoriteItem.class, "fave_Name=? AND fave_Numbers=?", contact.getDisplayName(), concatNumbers(contact.getPhoneNumbers()));
                                                        for (FavoriteItem item : nitem) {
                                                            try {
                                                                item.delete();
                                                            } catch (Exception e) {
                                                                Utils.showSnackbar(getActivity(), "Oops! There was a problem on removing your contact from Favorites", false);
                                                            }
                                                        }
                                                    }
                                                    Utils.showSnackbar(getActivity(), contact.getDisplayName() + " was removed from your Favorites!", true);
                                                    break;
                                                }
                                            }
                                            // Reloads favorites from storage so the list reflects
                                            // whichever rows were actually deleted, whether or not
                                            // the contact was found in the adapter's list.
                                            initList();
                                        }
                                    });
                                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });

                                    alert.show();
                                } else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("add to group")) {
                                    // Shows the stored groups in a second bottom sheet; tapping
                                    // one adds the contact to it.
                                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
                                    final View groupsView = getLayoutInflater().inflate(R.layout.custom_option_layout_title, null);
                                    bottomSheetDialog.setContentView(groupsView);
                                    // The sheet's behavior belongs to the view that setContentView
                                    // wrapped around groupsView, so it is taken from the parent.
                                    // setPeekHeight takes pixels, so the sheet first opens up to
                                    // 2000 px tall.
                                    final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) groupsView.getParent());
                                    behavior.setPeekHeight(2000);
                                    // Any drag is turned into STATE_EXPANDED, so the sheet springs
                                    // back open instead of being dragged down; it closes through
                                    // the dismiss view or a selection.
                                    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                                        @Override
                                        public void onStateChanged(@NonNull View view, int i) {
                                            if (i == BottomSheetBehavior.STATE_DRAGGING) {
                                                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            }
                                        }

                                        @Override
                                        public void onSlide(@NonNull View view, float v) {

                                        }
                                    });
                                    bottomSheetDialog.show();
                                    ((TextView) groupsView.findViewById(R.id.layout_title)).setText("Select from your Groups:");
                                    TextView dismiss = groupsView.findViewById(R.id.dismissView);
                                    dismiss.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bottomSheetDialog.dismiss();
                                        }
                                    });
                                    ListView existingGroups = groupsView.findViewById(R.id.option_listView);
                                    // Each opening rereads all groups and their members, so
                                    // membership changes made since the last opening are seen.
                                    groups = new ArrayList<>();
                                    // Runs the query string from fetchGroups on a readable handle;
                                    // this cursor is closed in both branches below.
                                    Cursor cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupDatabase.fetchGroups());

                                    // Every group row triggers its own member query; the members
                                    // are kept so the click handler can check for duplicates and
                                    // the size limit without another query.
                                    if (cursor.getCount() > 0) {
                                        while (cursor.moveToNext()) {
                                            int group_id = cursor.getInt(cursor.getColumnIndex(groupDatabase.getGroupId()));
                                            String name = cursor.getString(cursor.getColumnIndex(groupDatabase.getGroupName()));

                                            Cursor c2 = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupMemberDatabase.selectGroupMembers(group_id));
                                            ArrayList<GroupMember> items = new ArrayList<>();
                                            while (c2.moveToNext()) {
                                                items.add(new GroupMember(
                                                        c2.getInt(c2.getColumnIndex(groupMemberDatabase.getMemberId())),
                                                        c2.getString(c2.getColumnIndex(groupMemberDatabase.getMemberName())),
                                                        c2.getString(c2.getColumnIndex(groupMemberDatabase.getMemberPhoto())),
                                                        c2.getString(c2.getColumnIndex(groupMemberDatabase.getMemberPhoneNum())),
                                                        c2.getInt(c2.getColumnIndex(groupMemberDatabase.getMemberContactId()))));
                                            }
                                            // c2 is closed right after reading, so only the outer
                                            // cursor stays open during the loop.
                                            c2.close();
                                            groups.add(new GroupItem(group_id, name, items));
                                        }
                                        // Groups are sorted by title before display, and the
                                        // tapped position indexes this sorted list through
                                        // groupAdapter.
                                        Collections.sort(groups, new Comparator<GroupItem>() {
                                            // isAlphanumeric is true when the string holds at least
                                            // one letter or digit, and isThereAnySpecChar is true
                                            // when exactly one of the two does, as isThereAnyNumber
                                            // is when exactly one is a digit. For the single first
                                            // characters compared here, titles starting with a
                                            // letter sort first, then titles starting with any
                                            // other character, and titles starting with a digit
                                            // sort after both; titles of one kind compare
                                            // case-insensitively.
                                            private boolean isAlphanumeric(String str) {
                                                return !str.matches("[^a-zA-Z0-9]*");
                                            }

                                            private boolean isThereAnySpecChar(String str1, String str2) {
                                                return isAlphanumeric(str1) != isAlphanumeric(str2);
                                            }


                                            private boolean isNumber(String s) {
                                                return s.matches("\\d+");
                                            }

                                            private boolean isThereAnyNumber(String s1, String s2) {
                                                return isNumber(s1) != isNumber(s2);
                                            }


                                            @Override
                                            public int compare(GroupItem lhs, GroupItem rhs) {

                                                // Example: "2Friends" against "Work" gives "2" and
                                                // "W"; only lhs is a digit, so 1 is returned and
                                                // Work comes first. "#Team" against "Work" has no
                                                // digit, but only "W" is alphanumeric, so lhs
                                                // returns 1 and Work again comes first. Titles need
                                                // at least one character, since substring(0, 1)
                                                // throws StringIndexOutOfBoundsException on an empty
                                                // string.
                                                if (isThereAnyNumber(lhs.getGroup_Title().substring(0, 1), rhs.getGroup_Title().substring(0, 1))) {
                                                    if (isNumber(lhs.getGroup_Title().substring(0, 1))) {
                                                        return 1;
                                                    } else {
                                                        return -1;
                                                    }
                                                } else {
                                                    if (isThereAnySpecChar(lhs.getGroup_Title().substring(0, 1), rhs.getGroup_Title().substring(0, 1))) {
                                                        if (isAlphanumeric(lhs.getGroup_Title().substring(0, 1))) {
                                                            return -1;
                                                        } else {
                                                            return 1;
                                                        }
                                                    } else {
                                                        // Reached when both first characters are of the same
                                                        // kind, including two digits; whole titles are
                                                        // compared in upper case, so "alpha" and "Beta"
                                                        // order as ALPHA before BETA.
                                                        return lhs.getGroup_Title().toUpperCase().compareTo(rhs.getGroup_Title().toUpperCase());
                                                    }
                                                }
                                            }
                                        });
                                        groupAdapter = new AddGroupAdapter(getActivity(), groups);
                                        existingGroups.setAdapter(groupAdapter);

                                        existingGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Scans the tapped group's members, loaded when the
                                                // sheet opened, for the pressed contact.
                                                Iterator<GroupMember> itr = ((GroupItem) groupAdapter.getItem(position)).getGroup_members().iterator();
                                                Boolean error = false;
                                                int ctr = 0;
                                                while (itr.hasNext()) {
                                                    GroupMember member = itr.next();
                                                    // Members saved with contact id 0 count as this
                                                    // contact only when the display name is equal and
                                                    // one of the contact's raw numbers appears in the
                                                    // member's semicolon-separated number string.
                                                    // Members with a nonzero id match by id alone.
                                                    if(member.getContact_id()==0){
                                                        ArrayList<String> numList = new ArrayList<>(Arrays.asList(member.getPhoneNumber().split(";")));
                                                        for (PhoneNumber phone : contact.getPhoneNumbers()) {
                                                            if (numList.contains(phone.getNumber()) && contact.getDisplayName().equals(member.getMemberName())) {
                                                                // This break leaves only the number loop; the outer
                                                                // scan goes on, but ctr stays 1 so the result cannot
                                                                // change.
                                                                ctr = 1;
                                                                break;
                                                            }
                                                        }
                                                    }else {
                                                        if (contact.getId() == member.getContact_id()) {
                                                            ctr = 1;
                                                            break;
                                                        }
                                                    }
                                                }

                                                // A contact already in the group is not added again,
                                                // and the groups sheet stays open.
                                                if (ctr != 0) {
                                                    Utils.showSnackbar(getActivity(), "Already in that group", error);
                                                } else {
                                                    // More than 19 members means the group already has
                                                    // 20, the limit used here; a group with 19 still
                                                    // accepts one more.
                                                    if (((GroupItem) groupAdapter.getItem(position)).getGroup_members().size() > 19) {
                                                        Utils.showSnackbar(getActivity(), "Group is already full", error);
                                                    } else {
                                                        // One number is stored as is; several are joined
                                                        // with semicolons and the trailing one is cut, e.g.
                                                        // A and B become "A;B", the same format the id-0
                                                        // member check above splits on.
                                                        if (contact.getPhoneNumbers().size() == 1) {
                                                            saveToGroup(((GroupItem) groupAdapter.getItem(position)).getGroup_ID(), contact.getDisplayName(), contact.getPhotoUri(), contact.getPhoneNumbers().get(0).getNumber(), contact.getId());
                                                        } else {
                                                            String conc = "";
                                                            for (PhoneNumber num : contact.getPhoneNumbers()) {
                                                                conc += num.getNumber() + ";";
                                                            }
                                                            saveToGroup(((GroupItem) groupAdapter.getItem(position)).getGroup_ID(), contact.getDisplayName(), contact.getPhotoUri(), conc.substring(0, conc.length() - 1), contact.getId());
                                                        }
                                                        // Only a successful add closes the groups sheet; the
                                                        // duplicate and full cases leave it open for another
                                                        // choice.
                                                        bottomSheetDialog.dismiss();
                                                    }
                                                }
                                            }
                                        });
                                        // Closed only after the listener is set; the listener
                                        // works from the groups list, not the cursor.
                                        cursor.close();
                                    } else {
                                        // With no groups at all the groups sheet closes again and
                                        // a snackbar suggests creating one.
                                        Utils.showSnackbar(getActivity(), "No groups exists, you can create one!", false);
                                        cursor.close();
                                        bottomSheetDialog.dismiss();
                                    }
                                } else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("copy phone number")) {

                                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                                    // With more than one number a chooser lists them all,
                                    // formatted, and copies the picked one; otherwise the first
                                    // number is copied directly. Both write a plain-text clip
                                    // labeled phone_number.
                                    if (contact.getPhoneNumbers().size() > 1) {
                                        String[] numberList = new String[contact.getPhoneNumbers().size()];
                                        for (int i = 0; i < contact.getPhoneNumbers().size(); i++) {
                                            numberList[i] = Utils.formatNumber(contact.getPhoneNumbers().get(i).getNumber());
                                        }
                                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                        alert.setTitle("Select phone number to copy:");
                                        alert.setItems(numberList, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ClipData clip = ClipData.newPlainText("phone_number", numberList[which]);
                                                clipboardManager.setPrimaryClip(clip);
                                                Utils.showSnackbar((Activity) context, "Phone number copied to clipboard!", true);
                                            }
                                        }).show();
                                    } else {
                                        ClipData clip = ClipData.newPlainText("phone_number", Utils.formatNumber(contact.getPhoneNumbers().get(0).getNumber()));
                                        clipboardManager.setPrimaryClip(clip);
                                        Utils.showSnackbar((Activity) context, "Phone number copied to clipboard!", true);
                                    }
                                }
                                // Closes the option sheet after every branch; dialogs or sheets a
                                // branch just opened are separate windows and stay up.
                                faveOptions.dismiss();
                            }
                        });
                    }
                }
                // Always reports the long press as not consumed, whether or not a sheet was shown.
                return false;
            }
        });
        return rootView;
    }

    /**
     * Rebuilds the favorites list from storage: every FavoriteItem row is matched to at most one
     * device contact, rows with no match are left out, and the result is sorted and wrapped in a
     * new adapter. Two rows that match the same contact add it twice.
     */
    public void initList() {

        // Initializing the number and contact objects
        favoriteItems = new ArrayList<>(FavoriteItem.listAll(FavoriteItem.class));

        matchedContacts = new ArrayList<>();
        for(FavoriteItem item : favoriteItems) {
            // The device contacts are loaded once and kept in Utils.contactArrayList; this if
            // covers only the assignment, and the contact loop below runs for every item.
            if(Utils.contactArrayList == null)
                Utils.contactArrayList = Utils.getContacts();
                for(Contact contact : Utils.contactArrayList) {
                    // A nonzero stored contact id matches only that contact; otherwise a contact
                    // matches when any of its raw numbers equals one of the stored numbers split
                    // on semicolons. The first matching contact in the device list wins and the
                    // search for that row stops.
                    if(item.getContact_id()!=0) {
                        if(item.getContact_id() == contact.getId()) {
                            matchedContacts.add(contact);
                            break;
                        }
                    } else {
                        // numMatch is only ever set to true, so one shared number is enough; the
                        // loops run to the end but cannot change the result back.
                        boolean numMatch = false;
                        ArrayList<String> arr_Fave_Nums = new ArrayList<>(Arrays.asList(item.getFave_numbers().split(";")));
                        for (String number : arr_Fave_Nums) {
                            for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
                                if (number.equals(phoneNumber.getNumber())) {
                                    numMatch = true;
                                }
                            }
                        }
                        if (numMatch) {
                            matchedContacts.add(contact);
                            break;
                        }
                    }
                }

        }

        Collections.sort(matchedContacts, new Comparator<Contact>() {
            // Same ordering rules as the group comparator, applied to display names: letters
            // first, then other characters, then digits, each kind in case-insensitive order.
            private boolean isAlphanumeric(String str) {
                return !str.matches("[^a-zA-Z0-9]*");
            }

            private boolean isThereAnySpecChar(String str1, String str2) {
                return isAlphanumeric(str1) != isAlphanumeric(str2);
            }


            private boolean isNumber(String s) {
                return s.matches("\\d+");
            }

            private boolean isThereAnyNumber(String s1, String s2) {
                return isNumber(s1) != isNumber(s2);
            }


            @Override
            public int compare(Contact lhs, Contact rhs) {

                // Example: "Office" against "3rd Floor" gives "O" and "3"; only rhs is a digit, so
                // -1 is returned and Office sorts first. Every display name needs at least one
                // character for substring(0, 1).
                if (isThereAnyNumber(lhs.getDisplayName().substring(0,1),rhs.getDisplayName().substring(0,1))) {
                    if(isNumber(lhs.getDisplayName().substring(0,1))) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    if(isThereAnySpecChar(lhs.getDisplayName().substring(0,1),rhs.getDisplayName().substring(0,1))) {
                        if (isAlphanumeric(lhs.getDisplayName().substring(0, 1)))
                            return -1;
                        else
                            return 1;
                    } else {
                        return lhs.getDisplayName().toUpperCase().compareTo(rhs.getDisplayName().toUpperCase());
                    }
                }
            }
        });

        // A new adapter is made on every call, so the long-press handler always sees the current
        // list; alphabetScroll, the list and emptyList are passed in for the adapter's use.
        adapter = new FavoriteListAdapter(getActivity(), matchedContacts, alphabetScroll, expandableListView, emptyList);
        expandableListView.setAdapter(adapter);
        // With no matched favorites, emptyList is shown in place of the list.
        expandableListView.setEmptyView(emptyList);
    }

    /**
     * Inserts one member row and confirms it with a snackbar; duplicate and size checks are left
     * to the group click handler, which runs them first. memberPhoneNum is a single number or
     * several joined by semicolons.
     */
    private  void saveToGroup(int group_ID, String memberName, String memberPhoto, String memberPhoneNum, long contact_id) {
        Utils.preFix_db.addContenttoDB(groupMemberDatabase.getMemberTable(), groupMemberDatabase.MemberContentVal(group_ID, memberName, memberPhoto, memberPhoneNum, contact_id), Utils.preFix_db.getWritableDatabase());
        Utils.showSnackbar(getActivity(), memberName + " was added to the Group", true);
    }

    /**
     * Joins the raw numbers with semicolons and cuts the trailing one: numbers A and B give "A;B",
     * one number gives just that number, and an empty list gives an empty string, which the
     * isEmpty check keeps from being cut.
     */
    private String concatNumbers(List<PhoneNumber> arr_PhoneNumbers) {
        String numbers = "";
        for (PhoneNumber number : arr_PhoneNumbers) {
            numbers += number.getNumber() + ";";
        }
        if (!numbers.isEmpty()){
            numbers = numbers.substring(0, numbers.length() - 1);
        }
        return numbers;
    }

    /**
     * Starts the number-choice flow for one contact: the contact is queued in selectedContact,
     * earlier choices are cleared, and checkDuplicate does the rest. check_condition must already
     * be set.
     */
    private void checkMultipleNumbers(final Contact contact) {
        selectedContact = new ArrayList<>();
        selectedContact.add(contact);
        selectedPhoneNum = new ArrayList<>();
        checkDuplicate();
    }

    /**
     * Works in two steps through recursion. While a contact is queued it gathers the candidate
     * numbers, asks for one if there are several, records the choice, dequeues the contact and
     * calls itself; once the queue is empty it acts on the first chosen number according to
     * check_condition. For a picked number the recursive call happens in the dialog callback, so
     * the action runs only after the user chooses.
     */
    private void checkDuplicate() {
        if (selectedContact.size() != 0) {
            final Contact contact = selectedContact.get(0);
            List<PhoneNumber> numbersList = filterDuplicates(contact.getPhoneNumbers());
            final ArrayList<String> numbers = new ArrayList<>();
            // Call and pass consider only numbers on the preferred network; share offers every
            // number. Both start from the deduplicated list and use the formatted form.
            if (check_condition.equalsIgnoreCase("call") || check_condition.equalsIgnoreCase("pass")) {
                for (PhoneNumber number : numbersList) {
                     if(UserSettings.getPrefNetName().equalsIgnoreCase(PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())))) {
                        numbers.add(Utils.formatNumber(number.getNumber()));
                    }
                }
            } else {
                for (PhoneNumber number : numbersList) {
                    numbers.add(Utils.formatNumber(number.getNumber()));
                }
            }

            // setItems needs an array; its indexes line up with numbers, so which maps straight to
            // the chosen number.
            final String[] numberChoices = new String[numbers.size()];
            for (int i = 0; i < numbers.size(); i++) {
                numberChoices[i] = numbers.get(i);
            }

            // With a single candidate no dialog is shown. Call and pass arrive here only after
            // counting more than one preferred-network number in the same deduplicated list, so
            // this branch serves share for a contact with one number; it takes the first
            // deduplicated number.
            if (numberChoices.length > 1) {
                AlertDialog.Builder alert;
                alert = new AlertDialog.Builder(getActivity());
                // The title names the action from check_condition; anything other than call or
                // share gets the pass-the-load title.
                if (check_condition.equalsIgnoreCase("call")) {
                    alert.setTitle("Select phone number to call:" + "\n" + contact.getDisplayName());
                } else if (check_condition.equalsIgnoreCase("share")) {
                    alert.setTitle("Select phone number to share the APP:" + "\n" + contact.getDisplayName());
                } else {
                    alert.setTitle("Select phone number to pass the load:" + "\n" + contact.getDisplayName());
                }

                alert.setItems(numberChoices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        selectedPhoneNum.add(numberChoices[which]);
                        // Dequeuing before the recursive call is what ends the loop: the next call
                        // finds selectedContact empty and performs the action.
                        selectedContact.remove(contact);
                        checkDuplicate();
                    }
                });
                alert.show();
                System.out.println("Alert dialog displayed");
            } else {
                    selectedPhoneNum.add(Utils.formatNumber(numbersList.get(0).getNumber()));
                    selectedContact.remove(contact);
                    checkDuplicate();
                }
        } else {
            // Only the first chosen number is used; since checkMultipleNumbers queues one contact,
            // only one number is chosen. A check_condition other than these three values does
            // nothing.
            if (check_condition.equalsIgnoreCase("share")) {
                sendUrl(selectedPhoneNum.get(0));
            } else if (check_condition.equalsIgnoreCase("call")) {
                callPreferredNumber(selectedPhoneNum.get(0));
            } else if (check_condition.equalsIgnoreCase("pass")) {
                passLoadToNumber(Utils.formatNumber(selectedPhoneNum.get(0)));
            }
        }
    }

    /**
     * Opens the messaging app addressed to number with a prefilled download message; the user
     * still sends it. startActivity throws ActivityNotFoundException if no app handles smsto.
     */
    private void sendUrl(String number) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        smsIntent.putExtra("sms_body", "Download now: https://share-link.example/app");
        startActivity(smsIntent);
    }

    /**
     * Asks for an amount, then opens an SMS whose recipient and body depend on the number's
     * network as PreFIXChecker reports it.
     */
    private void passLoadToNumber(final String number) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_custom_view, null);
        alert.setView(dialoglayout);
        ((TextView) dialoglayout.findViewById(R.id.dialog_title)).setText("Pass-a-load");
        ((TextView) dialoglayout.findViewById(R.id.dialog_description)).setText("Amount");
        final EditText amountTxt = dialoglayout.findViewById(R.id.amountText);
        // The phone input class brings up a dial-pad style keyboard for entering the amount.
        amountTxt.setInputType(InputType.TYPE_CLASS_PHONE);
        alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String recipient = "";
                String message = "";
                System.out.println("Network: " + PreFIXChecker.getNetwork(Utils.formatNumber(number)).toLowerCase());
                // The network is looked up again from the formatted number when Send is pressed,
                // not when the dialog opened.
                if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Smart")) {
                    recipient = "808";
                    // For Smart the body is the number followed by the amount, e.g. number N and
                    // amount 50 give "N 50".
                    message = number + " " + amountTxt.getText().toString();
                } else if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Globe")) {
                    // For Globe the recipient is built from the number by replacing its first
                    // character with "2", e.g. 09171234567 becomes 29171234567, and the body is
                    // the amount alone.
                    recipient = "2" + number.substring(1);
                    message = amountTxt.getText().toString();
                } else if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Sun")) {
                    recipient = "2292";
                    // For Sun the body is GIVE, the amount and the number, e.g. "GIVE 50 N".
                    message = "GIVE " + amountTxt.getText().toString() + " " + number;
                }

                System.out.println("Recipient:" + recipient);
                // The SMS is only prepared; the user reviews and sends it in the messaging app.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipient));
                smsIntent.putExtra("sms_body", message);
                startActivity(smsIntent);
            }

        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Keeps the first PhoneNumber of each formatted value in original order and returns those
     * objects unformatted, so callers still format them. Entries that format to the same string
     * count as one. Each number is compared against all kept ones, so the work grows with the
     * square of the list size.
     */
    private List<PhoneNumber> filterDuplicates(List<PhoneNumber> phoneNumbers) {
        List<PhoneNumber> numbers = new ArrayList<>();
        Boolean duplicate;
        for (PhoneNumber number : phoneNumbers) {
            duplicate = false;
            for(PhoneNumber num : numbers) {
                if (Utils.formatNumber(number.getNumber()).equals(Utils.formatNumber(num.getNumber()))){
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    /**
     * Calls go through MultiSimUtil.callSelectSim with the fragment's context, which getContext
     * returns as null once the fragment is detached.
     */
    private void callPreferredNumber(String number) {
        MultiSimUtil.callSelectSim(getContext(), number);
    }

    @Override
    public void onResume() {
        // Invoke the superclass onResume()
        super.onResume();

        // Reloading on every resume picks up favorites added or removed while another screen, such
        // as FavoriteAddActivity, was in front.
        initList();
    }

    /**
     * Becoming visible reloads the list and, if UserSettings.firstTimeFave() returns true, first
     * opens TutorialActivity with tutorial_type set to favorites.
     */
    @Override
    public void setMenuVisibility(boolean visible){
        super.setMenuVisibility(visible);
        if(visible){
            if(UserSettings.firstTimeFave()) {
                Intent intent = new Intent(getActivity(), TutorialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tutorial_type", "favorites");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
            initList();
        }
    }

    /**
     * Inflates the favorites menu into the menu passed in; it is called because onCreate asked for
     * an options menu.
     */
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_favorites, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Receiving the Menu Item through a variable
        int menuItemSelected = item.getItemId();

        // Opens FavoriteAddActivity with the current favorite rows under pass_item, the ArrayList
        // put in as a Serializable.
        if (menuItemSelected == R.id.action_add_favorite) {
            Intent passIntent = new Intent(getActivity(), FavoriteAddActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pass_item", favoriteItems);
            passIntent.putExtras(bundle);
            startActivity(passIntent);
        }
        // The superclass result is returned even after handling, and Fragment's default returns
        // false, so the click is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }
}
