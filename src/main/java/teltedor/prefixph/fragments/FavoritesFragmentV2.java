/*
 * Shows the user's favourite contacts in an expandable list and offers actions for each contact
 * from a bottom sheet that a long press opens. initList rebuilds the list from the stored
 * FavoriteItem rows. It matches each row to a device contact by contact id or by phone number,
 * sorts the matches by display name and installs a new adapter. It runs on resume, when the page's
 * menu becomes visible, and after a removal. Actions that may need a number choice set
 * check_condition, put the contact in selectedContact and go through checkDuplicate, which shows a
 * picker when several numbers qualify and then runs the call, share or load action named by
 * check_condition. Group members are read and written through Utils.preFix_db using the two group
 * database helpers.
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
import android.graphics.Color;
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
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.FavoriteAddActivityV2;
import teltedor.prefixph.activities.TutorialActivity;
import teltedor.prefixph.adapters.AddGroupAdapter;
import teltedor.prefixph.adapters.CustomOptionAdapter;
import teltedor.prefixph.adapters.FavoriteListAdapterV2;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class FavoritesFragmentV2 extends Fragment {

    /**
     * Not null once onCreateView has run; the copy action casts it to Activity for its snackbars,
     * so it must be an Activity there.
     */
    private Context context;
    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    /**
     * Replaced on every initList call; the long-press handler reads this field at press time, so
     * it indexes the adapter currently on screen.
     */
    private FavoriteListAdapterV2 adapter;

    /**
     * Device contacts matched to favourite rows, in display-name order after initList, and handed
     * to the adapter as its data.
     */
    private ArrayList <PreFIXContact> matchedContacts;
    /**
     * Every stored FavoriteItem row as of the last initList; null until initList first runs, and
     * passed whole to the add screen from the options menu.
     */
    private ArrayList <FavoriteItem> favoriteItems;

    @BindView(R.id.alphabetScroll)
    LinearLayout alphabetScroll;

    @BindView(R.id.empty)
    TextView emptyList;

    /**
     * Rebuilt from the database each time the Add to Group sheet opens, then sorted before it is
     * shown.
     */
    private ArrayList<GroupItem> groups;
    private CustomOptionAdapter optionAdapter;
    private AddGroupAdapter groupAdapter;
    private GroupContactDatabase groupDatabase;
    private GroupMemberDatabase groupMemberDatabase;

    /**
     * Names the pending action, one of call, pass or share. It must be set before
     * checkMultipleNumbers, because checkDuplicate reads it both to filter the numbers and to
     * choose what to do with the picked one. The empty start value matches none of the dispatch
     * branches.
     */
    private String check_condition = "";

    /**
     * Holds at most one contact, the one still waiting for a number choice; checkDuplicate removes
     * it once a number is chosen, and the emptied list then triggers the action.
     */
    private ArrayList<Contact> selectedContact;
    /**
     * Collects the chosen numbers; only the first entry is used by the action.
     */
    private ArrayList<String> selectedPhoneNum;

    /**
     * The long-press handlers use context for dialogs, the clipboard and snackbars; a fragment the
     * system recreates without it takes its activity in onCreateView.
     */
    public FavoritesFragmentV2 newInstance(Context context) {
        // The context is set on the new fragment, not on the instance this is called on, so the
        // caller must already hold some instance.
        FavoritesFragmentV2 frag = new FavoritesFragmentV2();
        frag.context = context;
        return frag;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onCreateOptionsMenu, and the add-favourite action
        // would not appear.
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Binding must come before anything below, since the long-press listener and initList both
        // use the bound views.
        ButterKnife.bind(this, view);
        if (context == null) {
            context = requireContext();
        }


        // make sure to make the background light when the theme is not set to night
        if(!Utils.checkIfNightMode(getActivity())){
            view.setBackgroundColor(Color.WHITE);
        }


        // These helpers supply the table, column and query names for groups and their members; the
        // Add to Group action needs both.
        groupDatabase = new GroupContactDatabase();
        groupMemberDatabase = new GroupMemberDatabase();

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (getActivity() == null)
                    return false;

                // Only the group index is taken from the packed id, so the sheet always acts on
                // the contact at the group level.
                final int groupPosition = ExpandableListView.getPackedPositionGroup(id);

                // Group entries that are not contacts get no sheet.
                if (!(adapter.getGroup(groupPosition) instanceof PreFIXContact))
                    return false;

                final PreFIXContact contactItem = (PreFIXContact) adapter.getGroup(groupPosition);
                final Contact contact = contactItem.getContact();

                final BottomSheetDialog faveOptions = new BottomSheetDialog(getActivity());

                View sheetView = getActivity().getLayoutInflater().inflate(R.layout.custom_option_layout, null);
                faveOptions.setContentView(sheetView);
                faveOptions.show();


                if(Utils.checkIfNightMode(context)){
                    sheetView.setBackgroundColor(Color.DKGRAY);
                }

                TextView dismiss = sheetView.findViewById(R.id.dismissView);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        faveOptions.dismiss();
                    }
                });

                ListView options = sheetView.findViewById(R.id.option_listView);
                optionAdapter = new CustomOptionAdapter(getActivity(), Utils.checkIfNightMode(getActivity()));

                // Counts the contact's raw numbers, duplicates included, whose network name equals
                // the preferred one ignoring case; the call and load options appear only when at
                // least one does.
                int netFound = 0;
                for (PhoneNumber number : contact.getPhoneNumbers()) {
                    if (PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                        netFound++;
                    }
                }

                if (netFound > 0) {
                    // Builds the call label from the preferred network name, with one short name
                    // replaced by a longer label. The click handler below finds this option by its
                    // text, so these labels and the three strings it tests must stay in step.
                    String network = (UserSettings.getPrefNetName().equals("Sun")) ? "Sun Cellular" : UserSettings.getPrefNetName();
                    optionAdapter.addOptionItem(new OptionItem("Call " + network, R.drawable.ic_call_preferred_network));
                    optionAdapter.addOptionItem(new OptionItem("Pass-a-Load", R.drawable.ic_pass_a_load));
                }
                // These four options are always offered, in this order, after any network options.
                optionAdapter.addOptionItem(new OptionItem("Share PreFIX PH App (SMS)", R.drawable.ic_share_prefix_app));
                optionAdapter.addOptionItem(new OptionItem("Remove from Favorites", R.drawable.ic_delete_from_favorites));
                optionAdapter.addOptionItem(new OptionItem("Add to Group", R.drawable.ic_add_to_group));
                optionAdapter.addOptionItem(new OptionItem("Copy phone number", R.drawable.ic_dialer));

                options.setAdapter(optionAdapter);

                options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Options are found by label text compared ignoring case, not by position,
                        // because the list holds two extra entries whenever a preferred-network
                        // number exists.
                        if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("call smart")
                                || ((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("call globe")
                                || ((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("call sun cellular")) {

                            // Each action first logs a named event through the application's
                            // analytics object and through AppsFlyer.
                            PreFIXApplication.firebaseAnalytics.logEvent("call_preferred", null);
                            AppsFlyerLib.getInstance().trackEvent(getContext(), "call_preferred", null);

                            int count = 0;
                            String number = "";

                            ArrayList<String> countNumbers = new ArrayList<>();
                            // Numbers are deduplicated by formatted form before counting, so a
                            // contact that lists the same number twice counts it once here:
                            // netFound above would be 2, count here is 1, and the call goes
                            // straight through.
                            List<PhoneNumber> list = filterDuplicates(contact.getPhoneNumbers());

                            for (PhoneNumber phoneNumber : list) {
                                if(PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                                    countNumbers.add(Utils.formatNumber(phoneNumber.getNumber()));
                                    count++;
                                }
                            }

                            // One match is called directly, with count - 1 being index 0. Several
                            // matches open a picker through checkMultipleNumbers once
                            // check_condition says call, and none shows a snackbar.
                            if (count == 1) {
                                number = countNumbers.get(count - 1);
                                callPreferredNumber(number);
                            }else if(count > 1){
                                check_condition = "call";
                                checkMultipleNumbers(contact);
                            }else{
                                Utils.showSnackbar(getActivity(), "Preferred Network Not Found!", false);
                            }

                        } else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("pass-a-load")) {

                            PreFIXApplication.firebaseAnalytics.logEvent("pass_a_load", null);
                            AppsFlyerLib.getInstance().trackEvent(getContext(), "pass_a_load", null);

                            check_condition = "pass";

                            int matchCount = 0;
                            ArrayList<String> matchingNumbers = new ArrayList<String>();
                            List<PhoneNumber> list = filterDuplicates(contact.getPhoneNumbers());

                            for (PhoneNumber phoneNumber : list) {
                                if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                                    matchingNumbers.add(Utils.formatNumber(phoneNumber.getNumber()));
                                    matchCount++;
                                }
                            }

                            // Same three-way split as the call option: one match opens the amount
                            // dialog at once, several go through the picker with check_condition
                            // already set to pass, and none shows a snackbar.
                            if (matchCount == 1) {
                                //direct pass load
                                passLoadToNumber(Utils.formatNumber(matchingNumbers.get(matchCount - 1)));
                            } else if (matchCount > 1) {
                                //phone number choice dialog
                                check_condition = "pass";
                                checkMultipleNumbers(contact);
                            }else{
                                Utils.showSnackbar(getActivity(), "User has no number that matches the preferred network!", false);
                            }


                        } else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("share prefix ph app (sms)")) {

                            PreFIXApplication.firebaseAnalytics.logEvent("share_app_sms", null);
                            AppsFlyerLib.getInstance().trackEvent(getContext(), "share_app_sms", null);

                            // Share considers every number, not only preferred-network ones, so
                            // any contact with two distinct numbers gets the picker.
                            check_condition = "share";
                            checkMultipleNumbers(contact);

                        }else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("remove from favorites")) {
                            // The confirmation dialog follows the night-mode theme; nothing is
                            // deleted until Yes is pressed.
                            AlertDialog.Builder alertDialog ;
                            if(Utils.checkIfNightMode(context) == true){
                                alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogDark);
                            }else{
                                alertDialog = new AlertDialog.Builder(context);
                            }
                            alertDialog.setTitle("Delete Contact from Favorites?");
                            alertDialog.setMessage("Are you sure you want to remove this contact from your favorites?");

                            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Walks the adapter's contact list for the entry with the same
                                    // contact id; the loop stops after handling the first match.
                                    for (Iterator<PreFIXContact> iter = adapter.getItemList().iterator(); iter.hasNext(); ) {
                                        PreFIXContact item = iter.next();
                                        Contact c = item.getContact();

                                        if (contact.getId() == c.getId()) {

                                            // Favourite rows are looked up by stored contact id
                                            // first; rows saved without an id are found by name
                                            // and joined numbers in the other branch.
                                            List <FavoriteItem> faves = FavoriteItem.find(FavoriteItem.class, "contactid=?", contact.getId().toString());

                                            // Each matching row is deleted on its own; a failure
                                            // on one shows a snackbar and the loop goes on to the
                                            // rest.
                                            if(faves.size() > 0){

                                                //contains contact id
                                                for(FavoriteItem item2 : faves){
                                                    try{
                                                        item2.delete();
                                                    }catch(Exception e){
                                                        Utils.showSnackbar(getActivity(), "Oops! There was a problem on removing your contact from Favorites", false);
                                                    }
                                                }

                                                // Then remove the Fav item from adapter
                                                matchedContacts.remove(contact);
                                                // Removing through the iterator drops the current
                                                // element without a ConcurrentModificationException
                                                // from the loop that is still running.
                                                iter.remove();
                                            }else{
                                                //no contact id match
                                                List <FavoriteItem> fItems = FavoriteItem.find(FavoriteItem.class,
                                                        "fave_Name=? AND fave_Numbers=?", contact.getDisplayName(), concatNumbers(contact.getPhoneNumbers()));
                                                // The query compares the display name and the
                                                // numbers joined by semicolons, so concatNumbers
                                                // must rebuild exactly the string stored in the row.
                                                for(FavoriteItem item3 : fItems){
                                                    try{
                                                        item3.delete();
                                                    }catch(Exception e){
                                                        Utils.showSnackbar(getActivity(), "Oops! There was a problem on removing your contact from Favorites", false);
                                                    }
                                                }
                                            }

                                            Utils.showSnackbar(getActivity(), "" + contact.getDisplayName() + " was removed from your Favorites!", true);
                                            break;
                                        }
                                    }
                                    // Runs after Yes whether or not a match was found, rebuilding
                                    // the list from the rows that remain stored.
                                    initList();
                                }
                            });

                            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("add to group")) {

                            // Builds a second, taller sheet listing the groups; the first sheet is
                            // closed after this branch returns.
                            final BottomSheetDialog groupsDialog = new BottomSheetDialog(getActivity());

                            View groupsView = getLayoutInflater().inflate(R.layout.custom_option_layout_title, null);
                            groupsDialog.setContentView(groupsView);

                            // The behavior is taken from the sheet's parent view, which exists
                            // only after setContentView.
                            final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) groupsView.getParent());
                            // A large peek height opens the sheet at its full content height, and
                            // any drag is turned back into the expanded state, so the sheet does
                            // not collapse by dragging; the dismiss text closes it.
                            behavior.setPeekHeight(2000);
                            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                                @Override
                                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                                    if (newState == BottomSheetBehavior.STATE_DRAGGING)
                                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                }

                                @Override
                                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                                }
                            });

                            groupsDialog.show();

                            LinearLayout container = groupsView.findViewById(R.id.bottom_sheet_container);
                            if(Utils.checkIfNightMode(getActivity())){
                                container.setBackgroundColor(Color.DKGRAY);
                            }
                            TextView layout_title = groupsView.findViewById(R.id.layout_title);
                            layout_title.setText("Select from your Groups:");

                            TextView dismiss = groupsView.findViewById(R.id.dismissView);
                            dismiss.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    groupsDialog.dismiss();
                                }
                            });

                            ListView options = groupsView.findViewById(R.id.option_listView);
                            groups = new ArrayList<>();
                            // Reads every group, then queries each group's members, so each
                            // GroupItem carries its current member list for the membership and
                            // size checks below.
                            Cursor data = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupDatabase.fetchGroups());
                            if (data.getCount() > 0) {
                                while (data.moveToNext()) {
                                    int groupID = data.getInt(data.getColumnIndex(groupDatabase.getGroupId()));
                                    String groupName = data.getString(data.getColumnIndex(groupDatabase.getGroupName()));

                                    //get group members per group id
                                    Cursor groupMems = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupMemberDatabase.selectGroupMembers(groupID));
                                    ArrayList<GroupMember> groupMembers = new ArrayList<>();
                                    while (groupMems.moveToNext()) {
                                        groupMembers.add(new GroupMember(groupMems.getInt(groupMems.getColumnIndex(groupMemberDatabase.getMemberId())),
                                                groupMems.getString(groupMems.getColumnIndex(groupMemberDatabase.getMemberName())),
                                                groupMems.getString(groupMems.getColumnIndex(groupMemberDatabase.getMemberPhoto())),
                                                groupMems.getString(groupMems.getColumnIndex(groupMemberDatabase.getMemberPhoneNum())),
                                                groupMems.getInt(groupMems.getColumnIndex(groupMemberDatabase.getMemberContactId())))
                                        );
                                    }
                                    // Each member cursor is closed after its group is built; the
                                    // outer cursor is closed in both branches below.
                                    groupMems.close();
                                    groups.add(new GroupItem(groupID, groupName, groupMembers));
                                }

                                // Only the first character decides the group. Titles starting with
                                // a letter come first, then other characters, then digits. Within
                                // each of these groups, titles are compared by their full upper-cased
                                // text. Titles must be non-empty, because substring(0,1) is taken
                                // from each one.
                                Collections.sort(groups, new Comparator<GroupItem>() {
                                    // The pattern matches strings made only of characters that are
                                    // not ASCII letters or digits, including the empty string, so
                                    // for the single characters passed here the result is whether
                                    // that character is a letter or digit.
                                    private boolean isAlphanumeric(String string) {
                                        return string.matches("[^a-zA-Z0-9]*") ? false: true;
                                    }

                                    // True when exactly one of the two is a letter or digit.
                                    private boolean isThereAnySpecChar(String s1, String s2) {
                                        return isAlphanumeric(s1) != isAlphanumeric(s2);
                                    }

                                    private boolean isNumber(String text)
                                    {
                                        // Java's \d means the ASCII digits 0 to 9 here, so a title
                                        // that starts with a digit from another script is not
                                        // treated as a number.
                                        return text.matches("\\d+");
                                    }

                                    // True when exactly one of the two is a digit.
                                    private boolean isThereAnyNumber(String s1, String s2)
                                    {
                                        return isNumber(s1) != isNumber(s2);
                                    }

                                    @Override
                                    public int compare( GroupItem o1,  GroupItem o2) {
                                        // The digit test runs first because a digit also passes
                                        // isAlphanumeric; checked the other way round, titles
                                        // starting with a digit would sort among the letters.
                                        if(isThereAnyNumber(o1.getGroup_Title().substring(0,1), o2.getGroup_Title().substring(0,1))){
                                            return isNumber(o1.getGroup_Title().substring(0,1)) ? 1 : -1;
                                        }else if(isThereAnySpecChar(o1.getGroup_Title().substring(0,1), o2.getGroup_Title().substring(0,1))) {
                                            return isAlphanumeric(o1.getGroup_Title().substring(0,1)) ? -1 : 1;
                                        }else {
                                            // Upper-casing both titles makes titles that differ
                                            // only in case compare equal, and Collections.sort is
                                            // stable, so such titles keep the order they were read
                                            // in.
                                            return o1.getGroup_Title().toUpperCase().compareTo(o2.getGroup_Title().toUpperCase());
                                        }
                                    }
                                });

                                // The adapter and the click handler both read this sorted list, so
                                // a clicked position maps into sorted order.
                                groupAdapter = new AddGroupAdapter(getActivity(), groups);
                                options.setAdapter(groupAdapter);
                                options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // The contact already belongs to the group if any member
                                        // matches it, checked member by member until the first
                                        // match.
                                        boolean isMember = false;
                                        Iterator iterator = ((GroupItem) groupAdapter.getItem(position)).getGroup_members().iterator();

                                        while (iterator.hasNext()) {
                                            GroupMember member = (GroupMember) iterator.next();
                                            // A member saved with contact id 0 has no link to a
                                            // device contact; it counts as this contact only when
                                            // the names match exactly and one of its
                                            // semicolon-split stored numbers equals one of the
                                            // contact's raw numbers.
                                            if (member.getContact_id() == 0) {

                                                ArrayList<String> numbers = new ArrayList<>(Arrays.asList(member.getPhoneNumber().split(";")));
                                                List<PhoneNumber> list = contact.getPhoneNumbers();
                                                for (PhoneNumber phoneNumber : list) {
                                                    if (numbers.contains(phoneNumber.getNumber()) && contact.getDisplayName().equals(member.getMemberName())) {
                                                        isMember = true;
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // A member with a contact id is matched by id alone,
                                                // without comparing names or numbers.
                                                if (contact.getId() == member.getContact_id()) {
                                                    isMember = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (isMember) {
                                            Utils.showSnackbar(getActivity(), "Already in that group", false);
                                        } else {

                                            // More than 19 members means 20 or more, so a group
                                            // holds at most 20: a group with 19 members accepts
                                            // this contact and reaches 20, while a group with 20
                                            // is refused.
                                            if(((GroupItem) groupAdapter.getItem(position)).getGroup_members().size() > 19){
                                                Utils.showSnackbar(getActivity(), "Group is already full", false);
                                                return;
                                            }

                                            // Numbers are saved raw, not formatted. Several are
                                            // joined with semicolons and the trailing one is cut,
                                            // so numbers A and B are stored as A;B, the same form
                                            // the membership check splits.
                                            if (contact.getPhoneNumbers().size() == 1) {
                                                saveToGroup(((GroupItem) groupAdapter.getItem(position)).getGroup_ID(),
                                                        contact.getDisplayName(), contact.getPhotoUri(),
                                                        contact.getPhoneNumbers().get(0).getNumber(),
                                                        contact.getId());
                                            } else {
                                                Iterator iterator2 = contact.getPhoneNumbers().iterator();
                                                String phoneNums = "";
                                                while (iterator2.hasNext()) {
                                                    PhoneNumber number = (PhoneNumber) iterator2.next();
                                                    phoneNums = phoneNums + number.getNumber() + ";";
                                                }
                                                saveToGroup(((GroupItem) groupAdapter.getItem(position)).getGroup_ID(), contact.getDisplayName(),
                                                        contact.getPhotoUri(), phoneNums.substring(0, phoneNums.length() - 1), contact.getId());
                                            }
                                            // The groups sheet closes only after a save; the
                                            // already-member and full cases leave it open for
                                            // another choice.
                                            groupsDialog.dismiss();
                                        }
                                    }
                                });
                                data.close();
                            } else {
                                // With no groups, the sheet already shown is closed at once and
                                // the snackbar tells the user to create one.
                                Utils.showSnackbar(getActivity(), "No groups exists, you can create one!", false);
                                data.close();
                                groupsDialog.dismiss();
                            }

                        }else if (((OptionItem) optionAdapter.getItem(position)).getOptionName().equalsIgnoreCase("copy phone number")) {

                            final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                            // With several numbers, a chooser lists them in formatted form; with
                            // one, it is copied without asking. In both cases the clipboard gets
                            // the formatted number.
                            if (contact.getPhoneNumbers().size() > 1) {
                                String[] numberList = new String[contact.getPhoneNumbers().size()];

                                for (int y = 0; y < contact.getPhoneNumbers().size(); y++) {
                                    numberList[y] = Utils.formatNumber(contact.getPhoneNumbers().get(y).getNumber());
                                }
                                AlertDialog.Builder alertDialog ;
                                if(Utils.checkIfNightMode(context) == true){
                                    alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogDark);
                                }else{
                                    alertDialog = new AlertDialog.Builder(context);
                                }
                                alertDialog.setTitle("Select phone number to copy:");

                                alertDialog.setItems(numberList, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClipData clipData = ClipData.newPlainText("phone_number", numberList[which]);
                                        clipboardManager.setPrimaryClip(clipData);
                                        // The cast requires context to be an Activity.
                                        Utils.showSnackbar((Activity) context, "Phone number copied to clipboard!", true);
                                    }
                                }).show();

                            } else {
                                ClipData clipData = ClipData.newPlainText("phone_number", Utils.formatNumber(contact.getPhoneNumbers().get(0).getNumber()));
                                clipboardManager.setPrimaryClip(clipData);
                                Utils.showSnackbar((Activity) context, "Phone number copied to clipboard!", true);
                            }

                        }
                        // The option sheet closes after every choice; any dialog that the choice
                        // opened is a separate window and stays up.
                        faveOptions.dismiss();
                    }
                });
                // Returning false on every path reports the long press to the list view as not
                // consumed.
                return false;
            }
        });
        return view;
    }

    public void initList() {

        // Reloads every stored favourite row, so rows added on the add screen or deleted above are
        // reflected on each call.
        favoriteItems = new ArrayList<>(FavoriteItem.listAll(FavoriteItem.class));
        matchedContacts = new ArrayList<>();

        for (FavoriteItem favoriteItem : favoriteItems) {

            // Each favourite is checked against the contacts returned by Utils.getNewContacts; the
            // first contact that matches is added and the search moves on to the next favourite,
            // so one favourite adds at most one contact.
            for (PreFIXContact contact : Utils.getNewContacts()) {

                // A nonzero stored contact id is matched by id only; zero marks a row saved
                // without one, which is matched by number.
                if (favoriteItem.getContact_id() != 0) {

                    if (favoriteItem.getContact_id() == contact.getContact().getId()) {
                        matchedContacts.add(contact);
                        break;
                    }

                } else {
                    boolean isMember = false;
                    // Any stored semicolon-separated number exactly equal to any of the contact's
                    // raw numbers makes a match; names are not compared here, unlike in the group
                    // membership test.
                    ArrayList<String> numbers = new ArrayList<>(Arrays.asList(favoriteItem.getFave_numbers().split(";")));

                    for (String s : numbers) {
                        for (PhoneNumber phoneNumber : contact.getContact().getPhoneNumbers()) {
                            if (s.equals(phoneNumber.getNumber())) {
                                isMember = true;
                                break;
                            }
                        }
                    }

                    if (isMember) {
                        matchedContacts.add(contact);
                        break;
                    }
                }
            }
        }

        // Sorts contacts on the first character of the display name: letters first, then other
        // characters, then digits, and within each band by the full upper-cased name. Display
        // names must be non-empty, because substring(0,1) is taken from each.
        Collections.sort(matchedContacts, new Comparator<PreFIXContact>() {
            private boolean isAlphanumeric(String string) {
                return string.matches("[^a-zA-Z0-9]*") ? false: true;
            }

            // True when exactly one of the two is a letter or digit.
            private boolean isThereAnySpecChar(String s1, String s2) {
                return isAlphanumeric(s1) != isAlphanumeric(s2);
            }

            private boolean isNumber(String text)
            {
                return text.matches("\\d+");
            }

            // True when exactly one of the two is a digit.
            private boolean isThereAnyNumber(String s1, String s2)
            {
                return isNumber(s1) != isNumber(s2);
            }
            @Override
            public int compare(PreFIXContact object1, PreFIXContact object2) {
                Contact lhs = object1.getContact();
                Contact rhs = object2.getContact();

                // Tracing 42 against Bob: exactly one first character is a digit and it is 4, so
                // 42 sorts after. For #tag against 42, exactly one is again a digit and # is not,
                // so #tag comes first. For #tag against Bob, neither is a digit, but only B is a
                // letter or digit, so #tag goes after. The result is Bob, #tag, 42.
                if(isThereAnyNumber(lhs.getDisplayName().substring(0,1), rhs.getDisplayName().substring(0,1))){
                    return isNumber(lhs.getDisplayName().substring(0,1)) ? 1 : -1;
                }else if(isThereAnySpecChar(lhs.getDisplayName().substring(0,1), rhs.getDisplayName().substring(0,1))) {
                    return isAlphanumeric(lhs.getDisplayName().substring(0,1)) ? -1 : 1;
                }else {
                    // Upper-casing makes bob and Bob compare equal, and both land between Alice
                    // and Carl whatever their case.
                    return lhs.getDisplayName().toUpperCase().compareTo(rhs.getDisplayName().toUpperCase());
                }
            }
        });

        // A new adapter is built on each call with the current night-mode flag, so both data and
        // theme changes show after the next initList.
        adapter = new FavoriteListAdapterV2(getActivity(), matchedContacts, alphabetScroll, expandableListView, emptyList,Utils.checkIfNightMode(getActivity()));
        expandableListView.setAdapter(adapter);
        // The empty view shows whenever no favourite matched a device contact.
        expandableListView.setEmptyView(emptyList);

    }

    /**
     * Inserts one member row linking the group id to the contact's name, photo URI, joined numbers
     * and contact id, then confirms with a snackbar.
     */
    private void saveToGroup(int groupID, String name, String photoUri, String numbers, long contact_id) {

        Utils.preFix_db.addContenttoDB(groupMemberDatabase.getMemberTable(),
                groupMemberDatabase.MemberContentVal(groupID, name, photoUri, numbers, contact_id),
                Utils.preFix_db.getWritableDatabase());

        Utils.showSnackbar(getActivity(), name + " was added to the Group", true);
    }

    /**
     * Joins the raw numbers with semicolons and drops the trailing one, so numbers A and B give
     * A;B and an empty list gives an empty string.
     */
    private String concatNumbers(List<PhoneNumber> phoneNumberList) {
        Iterator iterator = phoneNumberList.iterator();
        String phoneNums = "";
        while (iterator.hasNext()) {
            PhoneNumber phoneNum = (PhoneNumber) iterator.next();
            phoneNums = phoneNums + phoneNum.getNumber() + ";";
        }
        if (!phoneNums.isEmpty()) {
            return phoneNums.substring(0, phoneNums.length() - 1);
        } else {
            return phoneNums;
        }
    }

    /**
     * Starts a fresh selection for one contact; check_condition must already be set, because
     * checkDuplicate reads it.
     */
    private void checkMultipleNumbers(Contact contact) {
        selectedContact = new ArrayList<>();
        selectedContact.add(contact);

        selectedPhoneNum = new ArrayList<>();
        checkDuplicate();
    }

    /**
     * Runs in two passes. While selectedContact holds the contact, it picks a number, by dialog or
     * directly, then calls itself again; once selectedContact is empty, it runs the action named
     * by check_condition on the first selected number.
     */
    private void checkDuplicate() {
        if (selectedContact.size() != 0) {
            final Contact contact = selectedContact.get(0);
            // Deduplicating by formatted form keeps the picker from showing the same number twice.
            List<PhoneNumber> list = filterDuplicates(contact.getPhoneNumbers());

            ArrayList<String> numbers = new ArrayList<>();

            // Call and load offer only the numbers on the preferred network; share offers all of
            // them, in formatted form.
            if(check_condition.equalsIgnoreCase("call") || check_condition.equalsIgnoreCase("pass")){
                for (PhoneNumber phoneNumber: list) {
                    if(UserSettings.getPrefNetName().equalsIgnoreCase(PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())))){
                        numbers.add(Utils.formatNumber(phoneNumber.getNumber()));
                    }
                }
            }else{
                for (PhoneNumber phoneNumber: list) {
                    numbers.add(Utils.formatNumber(phoneNumber.getNumber()));
                }
            }

            int count = numbers.size();
            final String[] numberList = new String[count];
            for (int i = 0; i < numbers.size(); i++) {
                numberList[i] = numbers.get(i);
            }

            // Only two or more candidates need a picker; the title names the action, and the
            // contact's name follows on a second line.
            if (count > 1) {
                AlertDialog.Builder alertDialog ;
                if(Utils.checkIfNightMode(getActivity()) == true){
                    alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogDark);
                }else{
                    alertDialog = new AlertDialog.Builder(getActivity());
                }
                String title = (check_condition.equalsIgnoreCase("call") ? "Select phone number to call:" : (check_condition.equalsIgnoreCase("share") ? "Select phone number to share the APP:" : "Select phone number to pass the load:"));
                alertDialog.setTitle(title + "\n" + contact.getDisplayName());

                alertDialog.setItems(numberList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing a number records it, clears the pending contact and re-enters
                        // this method, which now finds selectedContact empty and performs the
                        // action.
                        selectedPhoneNum.add(numberList[which]);
                        selectedContact.remove(contact);
                        checkDuplicate();
                    }
                }).show();
                System.out.println("Alert dialog displayed");
            } else {
                // With one or no candidates, the first entry of the deduplicated list is taken
                // without asking, and the action runs on the second pass.
                selectedPhoneNum.add(Utils.formatNumber(list.get(0).getNumber()));
                selectedContact.remove(contact);
                checkDuplicate();
            }
        } else if (check_condition.equalsIgnoreCase("share")) {
            sendUrl(selectedPhoneNum.get(0));
        } else if (check_condition.equalsIgnoreCase("call")) {
            callPreferredNumber(selectedPhoneNum.get(0));
        } else if (check_condition.equalsIgnoreCase("pass")) {
            passLoadToNumber(Utils.formatNumber(selectedPhoneNum.get(0)));
        }
    }

    /**
     * Opens the SMS app addressed to the number with a preset download message as the body; the
     * user still has to send it.
     */
    private void sendUrl(String number){
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        smsIntent.putExtra("sms_body", "Download now: https://download.example/app");
        startActivity(smsIntent);
    }

    /**
     * Asks for an amount in a dialog, then on Send builds an SMS whose recipient and body depend
     * on the network of the target number.
     */
    private void passLoadToNumber(final String number) {
        AlertDialog.Builder alertDialog;
        if(Utils.checkIfNightMode(getContext()) == true){
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogDark);
        }else{
            alertDialog = new AlertDialog.Builder(getActivity());
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
        alertDialog.setView(view);

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setText("Pass-a-load");

        TextView dialogDescription = view.findViewById(R.id.dialog_description);
        dialogDescription.setText("Amount");

        final EditText amountTxt = view.findViewById(R.id.amountText);
        // The phone input type brings up a numeric keypad for the amount.
        amountTxt.setInputType(InputType.TYPE_CLASS_PHONE);


        alertDialog.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // These stay empty when the number's network matches none of the three branches,
                // so the SMS app then opens with no recipient and no body.
                String passLoadNumber = "";
                String messageBody = "";

                System.out.println("Network: " + PreFIXChecker.getNetwork(Utils.formatNumber(number)).toLowerCase());

                // For the first network, the message goes to a fixed short code, with the target
                // number and the amount separated by a space as its body.
                if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Smart")) {
                    passLoadNumber = "808";
                    messageBody = number + " " + amountTxt.getText().toString();
                } else if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Globe")) {
                    // For the second network, the recipient is the number itself with its first
                    // character replaced by 2, so 09171234567 becomes 29171234567, and the body is
                    // the amount alone.
                    String newNum = number;
                    newNum = "2" + newNum.substring(1);
                    passLoadNumber = newNum;
                    messageBody = amountTxt.getText().toString();
                } else if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Sun")) {
                    // For the third network, the message goes to a fixed short code, with GIVE,
                    // the amount and the number as its body.
                    passLoadNumber = "2292";
                    messageBody = "GIVE " + amountTxt.getText().toString() + " " + number;
                }

                System.out.println("Recipient:" + passLoadNumber);
                // The SMS app opens prefilled; nothing is sent unless the user sends it there.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + passLoadNumber));
                smsIntent.putExtra("sms_body", messageBody);
                startActivity(smsIntent);
            }
        });


        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Keeps the first of any numbers whose formatted strings are equal, in their original order,
     * and returns the raw PhoneNumber objects.
     */
    private List<PhoneNumber> filterDuplicates(List<PhoneNumber> phoneNumbers) {
        List<PhoneNumber> tempList = new ArrayList<>();
        for (PhoneNumber number : phoneNumbers) {
            Boolean isExists = false;
            for (PhoneNumber phoneNumber : tempList) {
                if (Utils.formatNumber(number.getNumber()).equals(Utils.formatNumber(phoneNumber.getNumber()))) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                tempList.add(number);
            }
        }
        return tempList;
    }

    /**
     * Hands the already formatted number and this fragment's context to
     * MultiSimUtil.callSelectSim.
     */
    private void callPreferredNumber(String number) {
        MultiSimUtil.callSelectSim(getContext(), number);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, so rows added on the add screen show up.
        initList();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Menu visibility turns true when this page becomes the one on screen, so the list is
        // refreshed then as well.
        if (menuVisible) {

            // Opens the tutorial screen with the favorites type while UserSettings.firstTimeFave()
            // reports true.
            if(UserSettings.firstTimeFave()) {

                Intent tutorialIntent = new Intent(getActivity(), TutorialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tutorial_type", "favorites");
                tutorialIntent.putExtras(bundle);
                getActivity().startActivity(tutorialIntent);
            }

            initList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflated through the activity's menu inflater rather than the one passed in; the result
        // is the same menu resource added to menu.
        getActivity().getMenuInflater().inflate(R.menu.menu_favorites, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_favorite) {
            Intent intent = new Intent(getActivity(), FavoriteAddActivityV2.class);

            Bundle bundle = new Bundle();
            // Passes the favourites list loaded by the last initList; if initList has not run yet,
            // this is null.
            bundle.putSerializable("pass_item", favoriteItems);
            intent.putExtras(bundle);

            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

}
