/*
 * Builds a long-press action sheet for one phone contact and carries out the option the user taps.
 * It fills a bottom-sheet list with options that depend on the contact's numbers, the preferred
 * network setting and whether the contact is already a favorite. Call, load-transfer and share
 * actions first go through checkMultipleNumbers and checkDuplicate, which settle on one number
 * (asking with a picker when several qualify) and then hand it to callPreferredNumber,
 * passLoadToNumber or sendUrl. Favorites are FavoriteItem records, matched by contact id or else
 * by display name plus the numbers joined by concatNumbers. Groups and their members are read from
 * Utils.preFix_db and new members are written through saveToGroup.
 */
package teltedor.prefixph.Modals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import teltedor.prefixph.Database.GroupContactDatabase;
import teltedor.prefixph.Database.GroupMemberDatabase;
import teltedor.prefixph.Models.FavoriteItem;
import teltedor.prefixph.Models.GroupItem;
import teltedor.prefixph.Models.GroupMember;
import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.AddGroupAdapter;
import teltedor.prefixph.adapters.CustomOptionAdapter;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.RequestCodes;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

/**
 * Stateless holder of static helpers; every piece of state lives in locals captured by the dialog
 * and list listeners.
 */
public class ContactListLongPressModal {
    /**
     * Creates the sheet, shows it at once and returns it already visible. networkname is the list
     * filter the caller is showing: the call and load options appear only when it is "All" or
     * equals the preferred network name. Every branch in the click listener compares the tapped
     * option's label case-insensitively with the label added here, so a label must be renamed in
     * both places.
     */
    public static BottomSheetDialog onLongPressContactsView(String networkname, final Context context, Contact publicContact){

        //final copies used by the listeners below
        final Context context_properties = context;

        // Resolved once, before the sheet opens. The edit and delete branches do nothing when it
        // is null.
        final Uri contact_URI = Utils.getContactURI(context, publicContact.getId());

        // The sheet is built on the caller's context, and the casts to Activity further down
        // assume that context is an Activity.
        BottomSheetDialog option_menu = new BottomSheetDialog(context);
        // Inflated without a parent; setContentView below supplies the container that
        // BottomSheetBehavior.from needs.
        final View custom_option = LayoutInflater.from(context).inflate(R.layout.custom_option_layout, null);

        //setting properties
        option_menu.setContentView(custom_option);
        // This must run after setContentView, because getParent is null until the view has been
        // placed in the sheet's container. The peek height of 2000 pixels makes the sheet open
        // close to full height.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View)custom_option.getParent());
        behavior.setPeekHeight(2000);

        //on scroll event
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Each time the user starts a drag, the state is set back to expanded. The sheet
            // therefore stays fully open, and it closes only through the dismiss label or an item
            // tap.
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_DRAGGING)
                {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            // Slide offsets are ignored; only the state change above matters.
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        //displaying bottomsheet
        option_menu.show();

        //top middle text
        TextView dismissView = custom_option.findViewById(R.id.dismissView);
        // The label at the top of the sheet closes it without choosing an option.
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_menu.dismiss();
            }
        });

        // Options appear in the order they are added to the adapter below.
        ListView option_listview = custom_option.findViewById(R.id.option_listView);

        //possible items
        final CustomOptionAdapter custom_option_adapter_items = new CustomOptionAdapter(context, Utils.checkIfNightMode(context));

        //count the contact's numbers on the preferred network
        int preferred_count = 0;
        // Counts raw entries, so a number saved twice is counted twice. That is harmless here,
        // because the count is only tested against zero.
        for(PhoneNumber numbers: publicContact.getPhoneNumbers()){
            // Each number is formatted before its network is looked up. The match against the
            // preferred network name ignores case.
            if(PreFIXChecker.getNetwork(Utils.formatNumber(numbers.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())){
                preferred_count++;
            }
        }

        // Example: with "Globe" as the preferred network, a contact holding one Globe number gets
        // the two options when the filter is "All" or "Globe". With the filter "Smart", neither
        // option appears.
        if(preferred_count > 0 && (networkname.equals("All") || networkname.equals(UserSettings.getPrefNetName()))) {
            // "Sun" is shown as "Sun Cellular". The label then reads "Call Sun Cellular", which
            // the click listener matches as "call sun cellular"; the other names give "Call Smart"
            // or "Call Globe".
            String preferred_network = UserSettings.getPrefNetName().equals("Sun") ? "Sun Cellular" : UserSettings.getPrefNetName();

            //Call contact's number on the preferred network
            custom_option_adapter_items.addOptionItem(new OptionItem("Call " + preferred_network, R.drawable.ic_call_preferred_network));
            // Only offered alongside the call option, because the transfer also needs a number on
            // the preferred network.
            custom_option_adapter_items.addOptionItem(new OptionItem("Pass-a-Load", R.drawable.ic_pass_a_load));
        }

        //Share PreFIX PH app through selected number
        custom_option_adapter_items.addOptionItem(new OptionItem("Share PreFIX PH App (SMS)", R.drawable.ic_share_prefix_app));

        // True when the sheet offers removal rather than addition. It is copied into the final
        // isContactAdded so the click listener can read it.
        Boolean isAdded = false;
        // The first lookup uses the contact id as a string, matched against the stored contactid
        // column.
        long count = FavoriteItem.count(FavoriteItem.class, "contactid=?", new String[]{publicContact.getId().toString()});

        // When no record carries this id, a record with the same display name and the same
        // semicolon-joined raw numbers still counts as a favorite. Both lookups set isAdded, so
        // the removal path below tries the same two matches in the same order.
        if(count == 0){
            //check the contact if already saved in favorites

            if(FavoriteItem.count(FavoriteItem.class, "fave_Name=? AND fave_Numbers=?", new String[]{publicContact.getDisplayName(), concatNumbers(publicContact.getPhoneNumbers())}) > 0) {
                // Matched by name and numbers only, so the removal path must fall back to that
                // same match.
                custom_option_adapter_items.addOptionItem(new OptionItem("Remove from Favorites", R.drawable.ic_delete_from_favorites));
                isAdded = true;
            }
            else{
                // Not found either way, so the option adds a new record built from the current
                // name, numbers and id.
                custom_option_adapter_items.addOptionItem(new OptionItem("Add to Favorites", R.drawable.ic_add_to_favorites));
            }
        }
        else if(count > 0){
            //Delete from favorites
            custom_option_adapter_items.addOptionItem(new OptionItem("Remove from Favorites", R.drawable.ic_delete_from_favorites));
            // Found by id. Removal will delete the first record with this id.
            isAdded = true;
        }

        //Add contact to groups
        custom_option_adapter_items.addOptionItem(new OptionItem("Add to Group", R.drawable.ic_add_to_group));

        //Copy phone number to clipboard
        custom_option_adapter_items.addOptionItem(new OptionItem("Copy phone number", R.drawable.ic_dialer));

        //Edit contacts
        custom_option_adapter_items.addOptionItem(new OptionItem("Edit", R.drawable.ic_edit));

        //Delete Contact
        custom_option_adapter_items.addOptionItem(new OptionItem("Delete", R.drawable.ic_delete));


        //set item to the list view
        option_listview.setAdapter(custom_option_adapter_items);

        //on choose item
        final Boolean isContactAdded = isAdded;
        // Runs once per tap. It reads the chosen OptionItem back from the adapter and branches on
        // its label.
        option_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into the adapter, because the list shows no headers.
                OptionItem choosed_item = (OptionItem)custom_option_adapter_items.getItem(position);

                //dismiss modal
                option_menu.dismiss();

                // The three label forms match the "Call " + network labels built above for Smart,
                // Globe and Sun.
                if(choosed_item.getOptionName().equalsIgnoreCase("call smart") || choosed_item.getOptionName().equalsIgnoreCase("call globe") || choosed_item.getOptionName().equalsIgnoreCase("call sun cellular")){

                    // The same event name goes to Firebase Analytics and AppsFlyer; the load and
                    // share branches do the same.
                    PreFIXApplication.firebaseAnalytics.logEvent("call_preferred", null);
                    AppsFlyerLib.getInstance().trackEvent(context_properties, "call_preferred", null);

                    //Call Preferred Network

                    //Getting preferred network phone numbers from selected user's phone number
                    //Gather all networks from contact's phone numbers
                    ArrayList<String> filtered_network_phonenumbers = new ArrayList<>();
                    // Always equal to the list's size; it is kept only to pick the branch below.
                    int filtered_network_count = 0;

                    // Numbers that format to the same string count once here, so a contact holding
                    // one number in two spellings still takes the direct-call path.
                    List<PhoneNumber> contactNumber = filterDuplicates(publicContact.getPhoneNumbers());

                    for(PhoneNumber numbers: contactNumber){
                        String formatted_number = Utils.formatNumber(numbers.getNumber());
                        if(PreFIXChecker.getNetwork(formatted_number).equalsIgnoreCase(UserSettings.getPrefNetName())){
                            filtered_network_phonenumbers.add(formatted_number);
                            filtered_network_count++;
                        }
                    }

                    // With exactly one match, get(count - 1) is get(0), and the call starts
                    // without a picker.
                    if(filtered_network_count == 1){
                        //If the selected number has 1 preferred network
                        Utils.showSnackbar((Activity)context_properties, "Preferred Network Found!", true);
                        // The snackbar is shown before the call is placed through the dual-SIM
                        // helper.
                        callPreferredNumber(context_properties, filtered_network_phonenumbers.get(filtered_network_count - 1));
                    }
                    else if(filtered_network_count > 1){
                        //If the selected number has multiple preferred network
                        //Ask the user to select from contact's network array
                        checkMultipleNumbers(context_properties, publicContact, "call");
                    }
                    else{
                        // Reached only when every preferred-network number was removed as a
                        // duplicate or failed to match after formatting. The option itself was
                        // shown only when at least one raw number matched.
                        Utils.showSnackbar((Activity)context_properties, "Preferred Network Not Found!", false);
                    }

                }
                else if(choosed_item.getOptionName().equalsIgnoreCase("pass-a-load")){

                    // Mirrors the call branch, but ends in the amount dialog instead of a call.
                    PreFIXApplication.firebaseAnalytics.logEvent("pass_a_load", null);
                    AppsFlyerLib.getInstance().trackEvent(context_properties, "pass_a_load", null);

                    //Pass a load to any selected number according preferred network
                    ArrayList<String> filtered_network_phonenumbers = new ArrayList<>();
                    // Counts the deduplicated preferred-network numbers, as in the call branch.
                    int filtered_network_count = 0;

                    // Deduplicated by formatted value, exactly as in the call branch.
                    List<PhoneNumber> contactNumber = filterDuplicates(publicContact.getPhoneNumbers());

                    for(PhoneNumber numbers: contactNumber){
                        String formatted_number = Utils.formatNumber(numbers.getNumber());
                        if(PreFIXChecker.getNetwork(formatted_number).equalsIgnoreCase(UserSettings.getPrefNetName())){
                            filtered_network_phonenumbers.add(formatted_number);
                            filtered_network_count++;
                        }
                    }

                    // A single match opens the amount dialog directly with that formatted number.
                    if(filtered_network_count == 1){
                        passLoadToNumber(context_properties,filtered_network_phonenumbers.get(filtered_network_count - 1));
                    }
                    else if(filtered_network_count > 1){
                        // With several matches, checkDuplicate shows a picker limited to
                        // preferred-network numbers and then opens the amount dialog.
                        checkMultipleNumbers(context_properties, publicContact, "pass");
                    }
                    else{
                        // Same empty case as the call branch, but with its own message.
                        Utils.showSnackbar((Activity)context_properties, "User has no number that matches the preferred network", false);
                    }

                }
                else if(choosed_item.getOptionName().equalsIgnoreCase("share prefix ph app (sms)")){

                    // Sharing lists every number of the contact, whatever its network.
                    PreFIXApplication.firebaseAnalytics.logEvent("share_app_sms", null);
                    // Unlike the other branches, the context is cast to Activity for AppsFlyer
                    // here, which still works because Activity is a Context.
                    AppsFlyerLib.getInstance().trackEvent((Activity)context_properties, "share_app_sms", null);

                    //Share PreFIX PH App URL either find SMS Apps or choose number to send
                    checkMultipleNumbers(context_properties, publicContact, "share");

                }
                else if(choosed_item.getOptionName().equalsIgnoreCase("add to favorites") || choosed_item.getOptionName().equalsIgnoreCase("remove from favorites")){

                    //Delete selected contact from favorites
                    if(isContactAdded){

                        //display dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(context_properties);
                        // The removal asks for confirmation; adding a favorite does not.
                        builder.setTitle("Delete Contact from Favorites?");
                        builder.setMessage("Are you sure you want to remove this contact from your favorites?");
                        // The record is deleted only when "Yes" is pressed. Any failure ends with
                        // an error snackbar and no success message.
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //delete contact logic
                                String contactID = publicContact.getId().toString();

                                // Looks up records by contact id first, the same order the sheet
                                // used to decide on "Remove".
                                List<FavoriteItem> contact_to_delete = FavoriteItem.find(FavoriteItem.class, "contactid=?", contactID);

                                // When several records share the id, only the first one found is
                                // deleted.
                                if(contact_to_delete.size() > 0){
                                    try {
                                        contact_to_delete.get(0).delete();
                                    }
                                    catch(Exception e){
                                        // The return skips the success snackbar below.
                                        Utils.showSnackbar((Activity)context_properties, "Oops, there was a problem on removing a contact from your Favorites", false);
                                        return;
                                    }
                                }
                                else{
                                    // No record has the id, so every record matching name and
                                    // joined numbers is deleted. A failure part-way through leaves
                                    // the earlier deletions in place.
                                    contact_to_delete = FavoriteItem.find(FavoriteItem.class, "fave_Name=? AND fave_Numbers=?", publicContact.getDisplayName(), concatNumbers(publicContact.getPhoneNumbers()));
                                    for(FavoriteItem contacts_found: contact_to_delete){
                                        try{
                                            contacts_found.delete();
                                        }
                                        catch(Exception e){
                                            Utils.showSnackbar((Activity)context_properties, "Oops, there was a problem on removing a contact from your Favorites", false);
                                            return;
                                        }
                                    }

                                }

                                // The list shown behind the sheet is not refreshed here.
                                Utils.showSnackbar((Activity) context_properties, publicContact.getDisplayName() + " was removed from your Favorites!", true);
                            }
                        });
                        // Closes the confirmation and leaves the records unchanged.
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //dismiss
                                dialog.dismiss();
                            }
                        });
                        // The sheet was already dismissed before this dialog opens.
                        builder.show();
                    }
                    else {
                        // The name, the joined raw numbers and the id are stored together, so
                        // either lookup above can find this record later.
                        try {
                            //Add Contact to Favorites
                            FavoriteItem fave_list = new FavoriteItem(publicContact.getDisplayName(), concatNumbers(publicContact.getPhoneNumbers()), publicContact.getId().intValue());
                            // Saved through the record's own save() method; the catch below
                            // reports any exception it throws.
                            fave_list.save();

                            // The sheet is already dismissed, so the snackbar is shown on the
                            // caller's Activity.
                            Utils.showSnackbar((Activity) context_properties, publicContact.getDisplayName() + " was added to your Favorites!", true);
                        } catch (Exception e) {
                            // The exception is printed to standard output, and the user sees a
                            // short error.
                            Utils.showSnackbar((Activity)context_properties, "Cannot add contact to Favorites!", false);
                            System.out.println("Error adding contact to favorites: " + e.toString());
                        }
                    }
                }
                else if(choosed_item.getOptionName().equalsIgnoreCase("add to group")){

                    //Add selected contact to group listed under your GroupContact Module
                    BottomSheetDialog group_menu = new BottomSheetDialog(context);
                    // This layout has a title view, and the plain options layout above does not.
                    final View group_custom_option = LayoutInflater.from(context).inflate(R.layout.custom_option_layout_title, null);

                    //setting properties
                    group_menu.setContentView(group_custom_option);
                    // Same full-height setup as the first sheet. This behavior shadows the outer
                    // variable, so the callback below controls the group sheet only.
                    final BottomSheetBehavior behavior = BottomSheetBehavior.from((View)group_custom_option.getParent());
                    behavior.setPeekHeight(2000);

                    //on scroll event
                    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(View bottomSheet, int newState) {
                            if(newState == BottomSheetBehavior.STATE_DRAGGING)
                            {
                                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }

                        @Override
                        public void onSlide(View bottomSheet, float slideOffset) {

                        }
                    });

                    //displaying bottomsheet
                    group_menu.show();

                    //layout title of group
                    TextView layout_title = group_custom_option.findViewById(R.id.layout_title);
                    // The title is set after show(); the sheet still displays it because the view
                    // is already attached.
                    layout_title.setText("Select from your Groups:");

                    //top middle text
                    TextView dismissView = group_custom_option.findViewById(R.id.dismissView);
                    // Closes only the group sheet; the option sheet was already dismissed.
                    dismissView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            group_menu.dismiss();
                        }
                    });

                    // This ListView shadows the outer option list and belongs to the group sheet.
                    ListView option_listview = group_custom_option.findViewById(R.id.option_listView);

                    //get all groups from db
                    //if empty, DISPLAY: No groups exist, you create one!
                    //else, DISPLAY: GROUP LIST

                    //possible items
                    final ArrayList<GroupItem> group_list = new ArrayList<>();

                    //Get groups
                    GroupContactDatabase group_db = new GroupContactDatabase();
                    // Supplies the member column names, the select query and the table used for
                    // inserts later in saveToGroup.
                    GroupMemberDatabase group_member_db = new GroupMemberDatabase();

                    // Reads every group. Each group then runs its own member query, so the cost
                    // grows with the number of groups.
                    Cursor group_cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), group_db.fetchGroups());

                    // With no groups, the else branch closes the sheet it just opened and shows a
                    // hint instead.
                    if(group_cursor.getCount() > 0){

                        // Builds a complete in-memory GroupItem for each group, members included.
                        // The membership and capacity checks later use these copies rather than a
                        // new query.
                        while(group_cursor.moveToNext()){

                            //get group id
                            int group_id = group_cursor.getInt(group_cursor.getColumnIndex(group_db.getGroupId()));

                            //get group name
                            String group_name = group_cursor.getString(group_cursor.getColumnIndex(group_db.getGroupName()));

                            // Selects the members of this group only.
                            Cursor member_cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), group_member_db.selectGroupMembers(group_id));
                            // Keeps this group's members in the order the cursor returns them.
                            ArrayList<GroupMember> group_members = new ArrayList<>();

                            //collect all group_members grouped by groupID
                            while(member_cursor.moveToNext()){
                                // Columns are looked up by the names that GroupMemberDatabase
                                // reports, so they must match the table schema.
                                int member_id = member_cursor.getInt(member_cursor.getColumnIndex(group_member_db.getMemberId()));
                                String member_title = member_cursor.getString(member_cursor.getColumnIndex(group_member_db.getMemberName()));
                                String member_photo = member_cursor.getString(member_cursor.getColumnIndex(group_member_db.getMemberPhoto()));
                                String member_pnumber = member_cursor.getString(member_cursor.getColumnIndex(group_member_db.getMemberPhoneNum()));
                                // A contact id of 0 marks a member entered by hand, as the
                                // membership check below assumes.
                                int contact_id = member_cursor.getInt(member_cursor.getColumnIndex(group_member_db.getMemberContactId()));

                                // Holds the values in the same order as the column reads above.
                                GroupMember member = new GroupMember(
                                        member_id,
                                        member_title,
                                        member_photo,
                                        member_pnumber,
                                        contact_id
                                );
                                // Added in the order the cursor returns the rows.
                                group_members.add(member);
                            }
                            // Closed on every group, so member cursors are not left open while the
                            // loop continues.
                            member_cursor.close();

                            //add all at once to GroupItem
                            group_list.add(
                                    new GroupItem(
                                            group_id,
                                            group_name,
                                            group_members)
                            );
                        }

                        // Only the first character of each title picks its bucket. Titles starting
                        // with a letter or digit-free alphanumeric come first, then titles
                        // starting with any other symbol, then titles starting with a digit.
                        // Within each bucket the full titles are compared upper-cased, so
                        // "alpha" and "Alpha" sort together.
                        Collections.sort(group_list, new Comparator<GroupItem>() {
                            // The pattern matches a string made entirely of characters other than
                            // ASCII letters and digits, so the negation is true for a
                            // one-character string holding a letter or a digit.
                            private boolean isAlphanumeric(String str){
                                return !str.matches("[^a-zA-Z0-9]*");
                            }

                            // True when exactly one of the two one-character strings is not an
                            // ASCII letter or digit.
                            private boolean isThereAnySpecChar(String val1, String val2){
                                // Used only after the digit test, so by then both characters are
                                // digits or both are not.
                                return isAlphanumeric(val1) != isAlphanumeric(val2);
                            }

                            private boolean isNumber(String str){
                                // Requires one or more digits and nothing else; a one-character
                                // string passes only for 0 to 9.
                                return str.matches("\\d+");
                            }

                            // True when exactly one of the two one-character strings is a digit.
                            private boolean isThereAnyNumber(String val1, String val2){
                                // Detects when one title starts with a digit and the other does
                                // not.
                                return isNumber(val1) != isNumber(val2);
                            }

                            // Traced examples: "Alpha" against "9 Lives" returns -1 from the digit
                            // check; "#tag" against "Beta" returns 1 from the symbol check; "#tag"
                            // against "1st" returns -1. The resulting order is letters, then
                            // symbols, then digits. Titles must not be empty, because
                            // substring(0,1) on an empty title throws
                            // StringIndexOutOfBoundsException.
                            @Override
                            public int compare(GroupItem left, GroupItem right) {
                                // The digit check must run before the symbol check, because a
                                // digit also counts as alphanumeric in isAlphanumeric and would
                                // otherwise land in the letter branch.
                                if(isThereAnyNumber(left.getGroup_Title().substring(0,1), right.getGroup_Title().substring(0,1))){
                                    // The title that starts with a digit sorts after the other
                                    // one.
                                    if(isNumber(left.getGroup_Title().substring(0,1))){
                                        return 1;
                                    }
                                    else{
                                        return -1;
                                    }
                                }

                                else if(isThereAnySpecChar(left.getGroup_Title().substring(0,1), right.getGroup_Title().substring(0,1))){
                                    // The title that starts with a letter sorts before the one
                                    // that starts with a symbol.
                                    if(isAlphanumeric(left.getGroup_Title().substring(0,1))){
                                        return -1;
                                    }
                                    else{
                                        return 1;
                                    }
                                }
                                else{
                                    // Reached when both first characters fall in the same bucket.
                                    // The full titles are compared after upper-casing.
                                    return left.getGroup_Title().toUpperCase().compareTo(right.getGroup_Title().toUpperCase());
                                }
                            }
                        });

                        // The adapter holds the sorted list, so a tapped position maps directly to
                        // a group.
                        final AddGroupAdapter groupmodal_result_items = new AddGroupAdapter(context, group_list);

                        //set item to the list view
                        option_listview.setAdapter(groupmodal_result_items);

                        // A tap adds the contact unless it is already a member or the group is
                        // full. The sheet stays open after either error so another group can be
                        // chosen.
                        option_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int item_position, long id) {
                                //check if contact is member
                                //if true, display error: Already in that group!
                                //else if group already has 20 members, display error: Group is already full!
                                //else, save member to group

                                Boolean isMember = false;

                                // Scans the tapped group's member copies and stops at the first
                                // match.
                                for(GroupMember members: ((GroupItem)groupmodal_result_items.getItem(item_position)).getGroup_members()){
                                    // Members added by hand carry no contact id, so they count as
                                    // matching only on display name plus an exact raw number from
                                    // their semicolon list.
                                    if(members.getContact_id() == 0){
                                        //if the loaded contact is manually added

                                        //get phone numbers
                                        String membernumber = members.getPhoneNumber();

                                        //create list of numbers
                                        ArrayList<String> numberlist = new ArrayList<String>(Arrays.asList(membernumber.split(";")));

                                        for(PhoneNumber contact_numbers: publicContact.getPhoneNumbers()){
                                            // Raw numbers are compared without formatting, so the
                                            // same number spelled differently does not count as a
                                            // match.
                                            if(numberlist.contains(contact_numbers.getNumber()) && publicContact.getDisplayName().equals(members.getMemberName())){
                                                isMember = true;
                                                break;
                                            }
                                        }
                                    }
                                    else{
                                        //isMember detect if contact is already a member or not
                                        if(publicContact.getId().longValue() == members.getContact_id()){
                                            // For members linked to a contact, equal ids are
                                            // enough; the name and numbers are ignored.
                                            isMember = true;
                                            break;
                                        }
                                    }
                                }

                                // Only non-members go on to the capacity check.
                                if(!isMember){

                                    //if group is not full

                                    if(((GroupItem)groupmodal_result_items.getItem(item_position)).getGroup_members().size() > 19){
                                        // The check is size() > 19, so a group caps at 20 members:
                                        // with 19 members the add goes through and the group
                                        // reaches 20, while with 20 it is refused.
                                        Toast.makeText(context, "Group is already full!", Toast.LENGTH_SHORT).show();
                                    }
                                    else{

                                        //save to group on db
                                        if(publicContact.getPhoneNumbers().size() == 1){
                                            //save with single number

                                            saveToGroup(
                                                    ((GroupItem)groupmodal_result_items.getItem(item_position)).getGroup_ID(),
                                                    publicContact.getDisplayName(),
                                                    publicContact.getPhotoUri(),
                                                    publicContact.getPhoneNumbers().get(0).getNumber(),
                                                    publicContact.getId(),
                                                    group_member_db,
                                                    context);
                                        }
                                        else{
                                            //save with multiple numbers

                                            String numbers = "";

                                            // Joins the raw numbers, each followed by ";".
                                            for(PhoneNumber contact_numbers: publicContact.getPhoneNumbers()){
                                                numbers += contact_numbers.getNumber() + ";";
                                            }

                                            // The substring removes the trailing ";"; for example,
                                            // "A;B;" is stored as "A;B", the form the membership
                                            // check splits on.
                                            saveToGroup(
                                                    ((GroupItem)groupmodal_result_items.getItem(item_position)).getGroup_ID(),
                                                    publicContact.getDisplayName(),
                                                    publicContact.getPhotoUri(),
                                                    numbers.substring(0, numbers.length() - 1),
                                                    publicContact.getId(),
                                                    group_member_db,
                                                    context);
                                        }

                                        // Closed only after a save. The error paths leave the
                                        // group sheet open.
                                        group_menu.dismiss();
                                    }
                                }
                                else{
                                    Toast.makeText(context, "Already in that group!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Closed once the listener is in place. The listener reads group_list,
                        // never the cursor.
                        group_cursor.close();
                    }
                    else{
                        //dismiss modal
                        group_cursor.close();
                        // The group sheet was shown before the groups were read, so it is closed
                        // here when there are none.
                        group_menu.dismiss();

                        // Offers a hint instead of an empty list.
                        Utils.showSnackbar((Activity)context, "No groups exists, you can create one!", true);
                    }
                }
                else if(choosed_item.getOptionName().equalsIgnoreCase("copy phone number")){

                    //Copy Phone Number to Clipboard
                    final ClipboardManager copy_clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);

                    // With several numbers, the user picks which one to copy; otherwise the first
                    // number is copied.
                    if(publicContact.getPhoneNumbers().size() > 1){

                        // Formatted numbers are both shown and copied, so the clipboard holds the
                        // same text the user picked.
                        final String[] phone_numbers = new String[publicContact.getPhoneNumbers().size()];
                        // Keeps the contact's order, so a picker position maps back to the same
                        // index.
                        for(int i = 0; i < publicContact.getPhoneNumbers().size(); i++){
                            phone_numbers[i] = Utils.formatNumber(publicContact.getPhoneNumbers().get(i).getNumber());
                        }

                        // A plain list dialog; tapping an item closes it and copies that number.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Select phone number to copy:");

                        //let the user pick which number to copy
                        builder.setItems(phone_numbers, new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int position){

                                // Labeled "phone_number" in the clip data; the position indexes
                                // the same array the dialog shows.
                                ClipData copy_phone = ClipData.newPlainText("phone_number", phone_numbers[position]);
                                // Replaces whatever the clipboard held before.
                                copy_clipboard.setPrimaryClip(copy_phone);

                                Utils.showSnackbar((Activity)context, "Phone number copied to clipboard!", true);
                            }
                        }).show();

                    }
                    else{

                        // Copies the first number in formatted form.
                        ClipData copy_phone = ClipData.newPlainText("phone_number", Utils.formatNumber(publicContact.getPhoneNumbers().get(0).getNumber()));
                        // Replaces whatever the clipboard held before.
                        copy_clipboard.setPrimaryClip(copy_phone);

                        // Confirms the copy on the caller's Activity.
                        Utils.showSnackbar((Activity)context, "Phone number copied to clipboard!", true);
                    }
                }
                else if(choosed_item.getOptionName().equalsIgnoreCase("edit")){

                    //Edit selected contact
                    if(contact_URI != null && context != null) {
                        // ACTION_EDIT on the contact URI, with the contact item MIME type, opens
                        // the system contacts editor.
                        Intent edit_contact = new Intent(Intent.ACTION_EDIT);
                        edit_contact.setDataAndType(contact_URI, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        // An extra read by the contacts editor, asking it to close after saving so
                        // control returns to this app.
                        edit_contact.putExtra("finishActivityOnSaveCompleted", true);
                        // resolveActivity avoids an ActivityNotFoundException when nothing can
                        // edit contacts. The result arrives in the caller's onActivityResult under
                        // EDIT_CONTACT_REQUEST.
                        if(edit_contact.resolveActivity(context.getPackageManager()) != null){
                            ((Activity) context).startActivityForResult(edit_contact, RequestCodes.EDIT_CONTACT_REQUEST);
                        }
                        else{
                            //display snackbar error message: cannot edit the selected contact
                            Utils.showSnackbar((Activity) context, "Cannot edit the contact", false);
                        }
                    }
                }
                else if(choosed_item.getOptionName().equalsIgnoreCase("delete")){

                    //Delete selected contact
                    if(contact_URI != null){
                        // Asks for confirmation before anything is deleted.
                        deleteContact(context, contact_URI);
                    }
                }
            }
        });

        // The caller gets the sheet that is already on screen.
        return option_menu;
    }

    /**
     * Deletes the contact through the content resolver after the user confirms, then broadcasts a
     * custom action so any registered receiver can reload its contact list.
     */
    private static void deleteContact(Context context, Uri contact_URI){

        // The confirmation is built on the caller's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Contact");
        builder.setMessage("Are you sure you want to delete this person?");
        // The row is deleted and the broadcast sent only when "Yes" is pressed.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //delete contact logic
                context.getContentResolver().delete(contact_URI, null, null);

                // An implicit broadcast with the custom action string only; receivers must
                // register for that exact string.
                Intent deleted_looper = new Intent();
                deleted_looper.setAction("teltedor.prefixph.broadcast.CONTACT_UPDATED");
                // The broadcast is sent whether or not the delete removed a row.
                context.sendBroadcast(deleted_looper);
            }
        });
        // A null listener means "No" just closes the dialog.
        builder.setNegativeButton("No", null);
        // Shown on the caller's context after the option sheet is already gone.
        builder.show();
    }

    /**
     * Writes one member row for the group. memberContactId carries the contact id that later
     * membership checks compare against.
     */
    private static void saveToGroup(int groupID, String memberName, String memberPhoto, String memberPhoneNum, long memberContactId, GroupMemberDatabase group_member_db, Context context)
    {
        //add contact to group
        Utils.preFix_db.addContenttoDB(group_member_db.getMemberTable(), group_member_db.MemberContentVal(groupID, memberName,memberPhoto, memberPhoneNum, memberContactId), Utils.preFix_db.getWritableDatabase());

        // Shows a success snackbar as soon as the insert call returns, and casts the context to
        // Activity for it.
        Utils.showSnackbar((Activity)context, memberName + " was added to the Group", true);
    }
    /**
     * Starts checkDuplicate with one contact and an empty list of chosen numbers. action must be
     * "call", "pass" or "share".
     */
    private static void checkMultipleNumbers(final Context context, final Contact contact, String action){

        // Wraps the single contact in a list, the form checkDuplicate takes.
        ArrayList<Contact> c = new ArrayList<>();
        c.add(contact);
        // checkDuplicate removes entries from this list as it goes, so it must be a fresh, mutable
        // list.
        checkDuplicate(context, c, new ArrayList<String>(), action);
    }
    /**
     * Works through contactList one contact at a time: it removes the first contact, records one
     * number for it in phone_number, then calls itself again. When a picker is shown, the next
     * step runs from the dialog callback, so the recursion continues only after the user taps a
     * number; closing the picker ends the flow. Once the list is empty, the action runs on
     * phone_number.get(0).
     */
    private static void checkDuplicate(Context context, final ArrayList<Contact> contactList, final ArrayList<String> phone_number, final String check_condition){

        // A non-empty list means there is still a contact to resolve.
        if(contactList.size() != 0){

            // Only the head of the list is handled on each call.
            final Contact contact = contactList.get(0);
            // Duplicates are removed by formatted value before the choices are built.
            final List<PhoneNumber> contactNumber = filterDuplicates(contact.getPhoneNumbers());
            ArrayList<String> phones = new ArrayList<>();

            // Call and load transfer offer only preferred-network numbers; share offers every
            // number.
            if(check_condition.equalsIgnoreCase("call") || check_condition.equalsIgnoreCase("pass")){
                for(PhoneNumber p: contactNumber){
                    // The network name is compared ignoring case, as in the option sheet.
                    if(UserSettings.getPrefNetName().equalsIgnoreCase(PreFIXChecker.getNetwork(Utils.formatNumber(p.getNumber())))){
                        phones.add(Utils.formatNumber(p.getNumber()));
                    }
                }
            }
            else{
                for(PhoneNumber p: contactNumber){
                    // Share lists every formatted number, whatever its network.
                    phones.add(Utils.formatNumber(p.getNumber()));
                }
            }

            // setItems needs an array, so the list is copied into one.
            final String[] choices = new String[phones.size()];

            for(int a=0; a < phones.size(); a++){
                choices[a] = phones.get(a);
            }

            // The picker appears only when more than one number qualifies.
            if(choices.length > 1){

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Any condition other than "call" or "share" gets the load-transfer title. The
                // contact's name goes on a second line.
                builder.setTitle(      ((check_condition.equalsIgnoreCase("call"))? "Select phone number to call:" :
                        ((check_condition.equalsIgnoreCase("share"))? "Select phone number to share the APP:" :
                                "Select phone number to pass the load:"))+ "\n" + contact.getDisplayName());

                //let the user pick a number, then continue with the remaining contacts
                builder.setItems(choices, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int position){

                        // Records the tapped formatted number, removes this contact and recurses
                        // with the same lists.
                        phone_number.add(choices[position]);
                        contactList.remove(contact);

                        checkDuplicate(context, contactList, phone_number, check_condition);
                    }
                }).show();
                // Printed to standard output when the picker is shown.
                System.out.println("Alert dialog displayed");
            }
            else{
                //only contains 1
                phone_number.add(Utils.formatNumber(contactNumber.get(0).getNumber()));

                // Removes the contact just handled; the recursive call below then sees an empty
                // list.
                contactList.remove(contact);

                // Recurses with the shrunk list, which leads to the action branch.
                checkDuplicate(context, contactList, phone_number, check_condition);
            }
        }
        else{
            // Any exception from the final step is printed and then ignored, so the user sees
            // nothing.
            try {

                // The condition string picks the final action, and only the first chosen number is
                // used.
                if (check_condition.equalsIgnoreCase("share")) {

                    // Opens the SMS composer for the chosen number.
                    sendUrl(context, phone_number.get(0));
                } else if(check_condition.equalsIgnoreCase("call")) {

                    // Places the call through the dual-SIM helper.
                    callPreferredNumber(context, phone_number.get(0));
                }
                else if(check_condition.equalsIgnoreCase("pass")){
                    // Opens the amount dialog for the chosen number.
                    passLoadToNumber(context, phone_number.get(0));
                }
            }
            catch(Exception e)
            {
                // Printed to standard output; the flow then simply stops.
                System.out.println(e.toString());
            }
        }
    }

    /**
     * An smsto: URI plus the "sms_body" extra open a messaging app addressed to the number with
     * the message prefilled. There is no resolveActivity check, so a missing SMS app throws, and
     * checkDuplicate's catch absorbs the exception.
     */
    private static void sendUrl(Context context, String phone_number){
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + phone_number));

        // The message is filled in but not sent; the user sends it from the messaging app.
        sendIntent.putExtra("sms_body", "Download now: https://app-download.example/get");
        // Started on the caller's context.
        context.startActivity(sendIntent);
    }

    /**
     * Asks for an amount, then writes an SMS whose recipient and body depend on which network
     * phone_number belongs to. Both callers pass numbers that are already formatted.
     */
    private static void passLoadToNumber(Context context, String phone_number){

        //Pass a load to any number according to preferred network
        AlertDialog.Builder passLoadModal = new AlertDialog.Builder(context);
        // A custom view holds the title, a description and the amount field.
        final View dialog = LayoutInflater.from( context ).inflate( R.layout.alert_dialog_custom_view, null );
        // The custom view replaces the builder's default message area.
        passLoadModal.setView(dialog);

        // The title, description and amount field all come from the custom layout.
        TextView modal_title = dialog.findViewById(R.id.dialog_title);
        // Fixed title text for this dialog.
        modal_title.setText("Pass-a-load");

        TextView modal_desc = dialog.findViewById(R.id.dialog_description);
        // The description labels the amount field.
        modal_desc.setText("Amount");

        EditText amountTxt = dialog.findViewById(R.id.amountText);
        // The phone input type brings up a numeric keypad but also accepts phone symbols, so the
        // amount is not checked to be a number.
        amountTxt.setInputType(InputType.TYPE_CLASS_PHONE);

        // The amount is read only when Send is pressed.
        passLoadModal.setPositiveButton("Send",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Both stay empty when the network is none of the three below, and the composer
                // then opens with no recipient or body.
                String smsText = "";
                // The recipient is set by whichever network branch matches.
                String phNum = "";

                // The network name is printed to standard output.
                System.out.println("Network: " + PreFIXChecker.getNetwork(Utils.formatNumber(phone_number)).toLowerCase());

                // The network checks look at the formatted number, but the message uses
                // phone_number as it was passed in.
                if(PreFIXChecker.getNetwork(Utils.formatNumber(phone_number)).equalsIgnoreCase("Smart")){
                    // The body is the number, a space, then the amount.
                    smsText = phone_number + " " + amountTxt.getText().toString();
                    phNum = "808";
                }
                else if(PreFIXChecker.getNetwork(Utils.formatNumber(phone_number)).equalsIgnoreCase("Globe")){
                    // The recipient is "2" followed by the number minus its first character; for
                    // example, "09171234567" becomes "29171234567". The body is only the amount.
                    phNum = "2" + phone_number.substring(1);
                    smsText = amountTxt.getText().toString();
                }
                else if(PreFIXChecker.getNetwork(Utils.formatNumber(phone_number)).equalsIgnoreCase("Sun")){
                    // The body is "GIVE", the amount and the number, separated by spaces.
                    smsText = "GIVE " + amountTxt.getText().toString() + " " + phone_number;
                    phNum = "2292";
                }

                // Built even when no branch matched.
                Uri smsUri = Uri.parse("smsto:" + phNum);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                        smsUri);

                // The message is filled in and the user still has to send it.
                sendIntent.putExtra("sms_body", smsText);
                // Started without a resolveActivity check.
                context.startActivity(sendIntent);

            }
        });
        // Closes the dialog; nothing is sent.
        passLoadModal.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the amount dialog.
                dialog.dismiss();
            }
        });

        // Shown on the caller's context.
        passLoadModal.show();
    }

    /**
     * Hands the number to MultiSimUtil.callSelectSim.
     */
    private static void callPreferredNumber(Context context, String call_assigned_number){
        //Call preferred network
        MultiSimUtil.callSelectSim(context, call_assigned_number);
    }


    /**
     * Joins raw numbers with ";" and no trailing separator; for example, "A" and "B" become "A;B",
     * and an empty list becomes "". This string is both stored in new favorites and used to look
     * them up, so the two must stay in the same format.
     */
    private static String concatNumbers(List<PhoneNumber> phone_numbers){

        // Built by repeated concatenation, with a trailing ";" after each number.
        String phone_concat = "";

        for(PhoneNumber phone_numbers_item: phone_numbers){
            phone_concat += phone_numbers_item.getNumber() + ";";
        }

        // The ternary avoids substring(0, -1) when there are no numbers.
        return (!phone_concat.isEmpty())? phone_concat.substring(0, phone_concat.length()-1) : phone_concat;
    }

    /**
     * Keeps the first entry of each group of numbers that format to the same string. The entry
     * keeps its raw form and its original order. Each number is checked against every one already
     * kept.
     */
    private static List<PhoneNumber> filterDuplicates(List<PhoneNumber> contactNumber){
        List<PhoneNumber> uniqueNumber = new ArrayList<>();

        // Walks the numbers in the contact's order.
        for(PhoneNumber phone_numbers_item: contactNumber){

            Boolean isAdded = false;
            // Compares formatted values, so two spellings of the same number collapse into one
            // entry.
            for(PhoneNumber unique_numbers: uniqueNumber){
                if(Utils.formatNumber(phone_numbers_item.getNumber()).equals(Utils.formatNumber(unique_numbers.getNumber()))) {
                    isAdded = true;
                    break;
                }
            }

            // Only the first occurrence is kept.
            if(!isAdded){
                uniqueNumber.add(phone_numbers_item);
            }
        }

        // A new list is returned and the input is left unchanged.
        return uniqueNumber;
    }
}
