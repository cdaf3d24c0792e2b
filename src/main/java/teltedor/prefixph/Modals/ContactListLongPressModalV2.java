/*
 * Builds and returns the long-press bottom sheet for one phone contact, then carries out whichever
 * option the user taps. The option list depends on the preferred network from UserSettings, the
 * network filter the caller passes in, the stored network overrides and any saved favorite. Each
 * tap closes the sheet and branches on the option's label text. A branch may open a further
 * dialog, write to the favorites or group tables, use the clipboard, or start an SMS, dial, edit
 * or delete action. Calls, load transfers and app shares go through checkDuplicate, which asks
 * which number to use when several qualify. Most branches cast the Context to Activity, so callers
 * must pass an Activity.
 */
package teltedor.prefixph.Modals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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
import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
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
 * Holds only static helpers, so it has no state of its own; all state lives in the dialogs and the
 * closures they capture.
 */
public class ContactListLongPressModalV2 {
    /**
     * Builds the option sheet for pContact and returns it without showing it, so the caller must
     * call show(). selectedNetwork is compared against "All", "Others" and the preferred network
     * name to decide which options appear.
     */
    public static BottomSheetDialog onLongPressContactsView(String selectedNetwork, final Context context, final PreFIXContact pContact) {
        final Contact contact = pContact.getContact();
        // Captured by the Edit and Delete branches, which do nothing when this lookup gives null.
        final Uri contactURI = Utils.getContactURI(context, contact.getId());
        Boolean isNightMode = Utils.checkIfNightMode(context);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_option_layout, null);
        dialog.setContentView(dialogView);

        // A peek height of 2000 pixels makes the sheet open tall rather than at its default
        // collapsed height.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) dialogView.getParent());
        behavior.setPeekHeight(2000);

        // Any drag is pushed straight back to the expanded state, so dragging never leaves the
        // sheet half open.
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

        LinearLayout sheet = dialogView.findViewById(R.id.bottom_sheet_container);
        // Only the night-mode case changes the background; the day look comes from the layout
        // itself.
        if (isNightMode) {
            sheet.setBackgroundColor(Color.DKGRAY);
        }

        TextView dismissView = dialogView.findViewById(R.id.dismissView);
        dismissView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView listView = dialogView.findViewById(R.id.option_listView);
        // Options go into this adapter in insertion order, and the list shows them in that same
        // order.
        final CustomOptionAdapter customOptionAdapter = new CustomOptionAdapter(context, Utils.checkIfNightMode(context));

        // Counts this contact's numbers that fall on the preferred network, taking stored network
        // overrides into account, to decide whether the call and load options are offered.
        int preferredCount = 0;

        // Overrides exist, so each number is first looked up in the override list by exact
        // raw-number equality.
        if (pContact.getItemList() != null && pContact.getItemList().size() > 0) {
            for (PhoneNumber number : contact.getPhoneNumbers()) {
                Boolean willBreak = false;
                // Only the first override with a matching number is looked at. If it names the
                // preferred network, the number is counted and willBreak skips the prefix lookup
                // below; if it names another network, the prefix lookup still runs.
                for (OverrideNetworkItem item : pContact.getItemList()) {
                    if (item.getPhoneNumber().equals(number.getNumber())) {
                        if (item.getNewCompany().equalsIgnoreCase(UserSettings.getPrefNetName())) {
                            preferredCount++;
                            willBreak = true;
                        }
                        break;// break from the override item loop
                    }
                }

                // Example: a number with no override whose formatted prefix maps to the preferred
                // network is counted here; one already counted through its override is not counted
                // twice.
                if (!willBreak) {
                    if (PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                        preferredCount++;
                    }
                }
            }
        } else {
            // With no overrides, the count comes from the prefix lookup on each formatted number
            // alone.
            for (PhoneNumber number : contact.getPhoneNumbers()) {
                if (PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                    preferredCount++;
                }
            }
        }

        //For preferred network
        if (preferredCount > 0 && (selectedNetwork.equals("All") || selectedNetwork.equals(UserSettings.getPrefNetName()))) {
            // The two preferred-network options appear only when at least one number qualifies and
            // the list filter is either "All" or the preferred network itself.
            String network = UserSettings.getPrefNetName().equals("Sun") ? "Sun Cellular" : UserSettings.getPrefNetName();

            // The click handler matches these labels by their exact lowercase text, so any change
            // to a label here has to be made there as well.
            customOptionAdapter.addOptionItem(new OptionItem("Call " + network, R.drawable.ic_call_preferred_network));
            customOptionAdapter.addOptionItem(new OptionItem("Pass-a-Load", R.drawable.ic_pass_a_load));
        }

        //For sharing the app
        customOptionAdapter.addOptionItem(new OptionItem("Share PreFIX PH App (SMS)", R.drawable.ic_share_prefix_app));

        //For favorites
        long countLocal = FavoriteItem.count(FavoriteItem.class, "contactid=?", new String[]{contact.getId().toString()});
        // Favorites are matched first by contact id. Only when no row has that id does the code
        // fall back to matching the display name together with the ";"-joined numbers built by
        // concatNumbers.
        Boolean isFavorite = false;

        if (countLocal != 0) {
            if (countLocal > 0) {
                customOptionAdapter.addOptionItem(new OptionItem("Remove from Favorites", R.drawable.ic_delete_from_favorites));
                isFavorite = true;
            }
        } else {
            // The fallback key must match exactly what the add branch stores: the display name
            // plus concatNumbers of the same number list.
            long count = FavoriteItem.count(FavoriteItem.class, "fave_Name=? AND fave_Numbers=?", new String[]{contact.getDisplayName(), concatNumbers(contact.getPhoneNumbers())});
            if (count > 0) {
                customOptionAdapter.addOptionItem(new OptionItem("Remove from Favorites", R.drawable.ic_delete_from_favorites));
                isFavorite = true;
            } else {
                customOptionAdapter.addOptionItem(new OptionItem("Add to Favorites", R.drawable.ic_add_to_favorites));
            }
        }

        //Common options
        customOptionAdapter.addOptionItem(new OptionItem("Add to Group", R.drawable.ic_add_to_group));
        // These options are always present whatever the network filter is.
        customOptionAdapter.addOptionItem(new OptionItem("Copy phone number", R.drawable.ic_dialer));

        //Options for networks other than Others
        if (!selectedNetwork.equals("Others")) {
            // Hidden when the list is filtered to "Others".
            customOptionAdapter.addOptionItem(new OptionItem("Change Network", R.drawable.ic_preferred_network));
        }

        //Other options
        customOptionAdapter.addOptionItem(new OptionItem("Edit", R.drawable.ic_edit));
        customOptionAdapter.addOptionItem(new OptionItem("Delete", R.drawable.ic_delete));

        // The adapter is attached only after every option has been added.
        listView.setAdapter(customOptionAdapter);

        // isFavorite is reassigned above, so a final copy is needed for the anonymous listener to
        // capture it; it fixes whether the favorites option adds or removes.
        final Boolean isFavorite2 = isFavorite;

        // Branches on the tapped option's label, compared without regard to case, against the
        // lowercase forms of the labels added above.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionItem item = (OptionItem) customOptionAdapter.getItem(position);
                // The option sheet closes before any follow-up dialog opens, so the later branches
                // never show on top of it.
                dialog.dismiss();

                //Calling
                if (item.getOptionName().equalsIgnoreCase("call smart") || item.getOptionName().equalsIgnoreCase("call globe")
                        || item.getOptionName().equalsIgnoreCase("call sun cellular")) {
                    // Each tracked action logs the same event name to both Firebase Analytics and
                    // AppsFlyer.
                    PreFIXApplication.firebaseAnalytics.logEvent("call_preferred", null);
                    AppsFlyerLib.getInstance().trackEvent(context, "call_preferred", null);

                    int preferredCount = 0;
                    ArrayList<String> list = new ArrayList<>();
                    // This recount uses the prefix lookup alone, on deduplicated numbers, without
                    // the overrides used for preferredCount when the sheet was built, so the two
                    // counts can differ.
                    List<PhoneNumber> cleanList = filterDuplicates(contact.getPhoneNumbers());

                    for (PhoneNumber number : cleanList) {
                        if (PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                            list.add(Utils.formatNumber(number.getNumber()));
                            preferredCount++;
                        }
                    }

                    // With exactly one match, preferredCount - 1 is index 0, the single collected
                    // number.
                    if (preferredCount == 1) {
                        Utils.showSnackbar((Activity) context, "Preferred Network Found!", true);
                        callPreferredNumber(context, list.get(preferredCount - 1));
                    } else if (preferredCount > 1) {
                        // Several qualifying numbers lead to a chooser through checkDuplicate,
                        // which redoes the same filtering before it offers the choices.
                        checkMultipleNumbers(context, contact, "call");
                    } else {
                        Utils.showSnackbar((Activity) context, "Preferred Network Not Found!", false);
                    }

                    //Pass a load
                } else if (item.getOptionName().equalsIgnoreCase("pass-a-load")) {
                    PreFIXApplication.firebaseAnalytics.logEvent("pass_a_load", null);
                    AppsFlyerLib.getInstance().trackEvent(context, "pass_a_load", null);

                    int preferredCount = 0;
                    ArrayList<String> list = new ArrayList<>();
                    // Same counting as the call branch, again using the prefix lookup only, on
                    // deduplicated numbers.
                    List<PhoneNumber> cleanList = filterDuplicates(contact.getPhoneNumbers());

                    for (PhoneNumber number : cleanList) {
                        if (PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())).equalsIgnoreCase(UserSettings.getPrefNetName())) {
                            list.add(Utils.formatNumber(number.getNumber()));
                            preferredCount++;
                        }
                    }

                    // One match is used directly for the load dialog; several go to the chooser;
                    // none gives a message.
                    if (preferredCount == 1) {
                        passLoadToNumber(context, list.get(preferredCount - 1));
                    } else if (preferredCount > 1) {
                        checkMultipleNumbers(context, contact, "pass");
                    } else {
                        Utils.showSnackbar((Activity) context, "User has no number that matches the preferred network", false);
                    }

                    //Changing the network provider
                } else if (item.getOptionName().equalsIgnoreCase("change network")) {
                    // A contact with several numbers first picks one from a list of raw,
                    // unformatted numbers. The picker index `which` maps straight back into
                    // getPhoneNumbers, because the array is built in that same order.
                    if (contact.getPhoneNumbers().size() > 1) {
                        AlertDialog.Builder builder;

                        if (isNightMode) {
                            builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
                        } else {
                            builder = new AlertDialog.Builder(context);
                        }

                        builder.setTitle("Choose the number to override its network: ");

                        final String[] phoneNumbers = new String[contact.getPhoneNumbers().size()];

                        for (int x = 0; x < contact.getPhoneNumbers().size(); x++) {
                            phoneNumbers[x] = contact.getPhoneNumbers().get(x).getNumber();
                        }

                        builder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ChangeNetworkModal.changeNetworkPicker(contact.getPhoneNumbers().get(which).getNumber(), pContact, context).show();
                            }
                        });

                        builder.show();
                    } else {
                        // A single number goes straight to the network picker at index 0.
                        ChangeNetworkModal.changeNetworkPicker(contact.getPhoneNumbers().get(0).getNumber(), pContact, context).show();
                    }

                    //Sharing the PreFIXPH app through SMS
                } else if (item.getOptionName().equalsIgnoreCase("share prefix ph app (sms)")) {
                    PreFIXApplication.firebaseAnalytics.logEvent("share_app_sms", null);
                    AppsFlyerLib.getInstance().trackEvent((Activity) context, "share_app_sms", null);

                    // Share does not filter by network, so every distinct formatted number is
                    // offered.
                    checkMultipleNumbers(context, contact, "share");

                    //Add to or remove from favorites
                } else if (item.getOptionName().equalsIgnoreCase("add to favorites") || item.getOptionName().equalsIgnoreCase("remove from favorites")) {
                    // isFavorite2 was fixed when the sheet was built, so a favorite change made
                    // after that is not seen until the sheet is rebuilt.
                    if (isFavorite2) {
                        AlertDialog.Builder builder;

                        if (isNightMode) {
                            builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
                        } else {
                            builder = new AlertDialog.Builder(context);
                        }

                        builder.setTitle("Delete Contact from Favorites?");
                        builder.setMessage("Are you sure you want to remove this contact from your favorites?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // On a match by contact id, only the first matching row is
                                // deleted.
                                List<FavoriteItem> itemList = FavoriteItem.find(FavoriteItem.class, "contactid=?", contact.getId().toString());

                                if (itemList.size() > 0) {
                                    try {
                                        itemList.get(0).delete();
                                    } catch (Exception e) {
                                        Utils.showSnackbar((Activity) context, "Oops, there was a problem on removing a contact from your Favorites", false);
                                        return;
                                    }
                                } else {
                                    // With no id match, every row matching the name and joined
                                    // numbers is deleted; the first failure stops the loop with a
                                    // message and skips the success message.
                                    List<FavoriteItem> matches = FavoriteItem.find(FavoriteItem.class, "fave_Name=? AND fave_Numbers=?", contact.getDisplayName(), concatNumbers(contact.getPhoneNumbers()));

                                    for (FavoriteItem favoriteItem : matches) {
                                        try {
                                            favoriteItem.delete();
                                        } catch (Exception e) {
                                            Utils.showSnackbar((Activity) context, "Oops, there was a problem on removing a contact from your Favorites", false);
                                            return;
                                        }
                                    }
                                }

                                // Reached only when no delete threw.
                                Utils.showSnackbar((Activity) context, contact.getDisplayName() + " was removed from your Favorites!", true);
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        try {
                            // Stores the name, the ";"-joined numbers and the contact id as an
                            // int, so later lookups can match by id or by the name-and-numbers
                            // fallback.
                            FavoriteItem newItem = new FavoriteItem(contact.getDisplayName(), concatNumbers(contact.getPhoneNumbers()), contact.getId().intValue());
                            newItem.save();
                            Utils.showSnackbar((Activity) context, contact.getDisplayName() + " was added to your Favorites!", true);
                        } catch (Exception e) {
                            Utils.showSnackbar((Activity) context, "Cannot add contact to Favorites!", false);
                            System.out.println("Error adding contact to favorites: " + e.toString());
                        }
                    }

                    //Adding it to group
                } else if (item.getOptionName().equalsIgnoreCase("add to group")) {
                    // This new sheet and its views shadow the outer dialog, dialogView, listView
                    // and behavior names; inside this branch they refer to the group chooser only.
                    final BottomSheetDialog dialog = new BottomSheetDialog(context);

                    View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_option_layout_title, null);
                    dialog.setContentView(dialogView);

                    if (isNightMode) {
                        dialogView.setBackgroundColor(Color.DKGRAY);
                    }

                    // Same sizing and drag rule as the main sheet.
                    final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) dialogView.getParent());
                    behavior.setPeekHeight(2000);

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

                    // The sheet is shown before its list is filled; when no groups exist it is
                    // dismissed again further down.
                    dialog.show();

                    TextView title = dialogView.findViewById(R.id.layout_title);
                    title.setText("Select from your Groups:");

                    TextView dismissView = dialogView.findViewById(R.id.dismissView);
                    dismissView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    ListView listView = dialogView.findViewById(R.id.option_listView);
                    final ArrayList<GroupItem> groupItems = new ArrayList<>();

                    GroupContactDatabase groupContactDatabase = new GroupContactDatabase();
                    GroupMemberDatabase groupMemberDatabase = new GroupMemberDatabase();
                    // Loads all groups, then runs one member query per group so that each
                    // GroupItem carries its full member list for the checks that follow.
                    Cursor cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupContactDatabase.fetchGroups());

                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int grp_id = cursor.getInt(cursor.getColumnIndex(groupContactDatabase.getGroupId()));
                            String grp_title = cursor.getString(cursor.getColumnIndex(groupContactDatabase.getGroupName()));

                            // cursor2 is closed after each group so that one cursor is not left
                            // open per group.
                            Cursor cursor2 = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), groupMemberDatabase.selectGroupMembers(grp_id));
                            ArrayList<GroupMember> groupMembers = new ArrayList<>();

                            while (cursor2.moveToNext()) {
                                GroupMember member = new GroupMember(
                                        cursor2.getInt(cursor2.getColumnIndex(groupMemberDatabase.getMemberId())),
                                        cursor2.getString(cursor2.getColumnIndex(groupMemberDatabase.getMemberName())),
                                        cursor2.getString(cursor2.getColumnIndex(groupMemberDatabase.getMemberPhoto())),
                                        cursor2.getString(cursor2.getColumnIndex(groupMemberDatabase.getMemberPhoneNum())),
                                        cursor2.getInt(cursor2.getColumnIndex(groupMemberDatabase.getMemberContactId()))
                                );

                                groupMembers.add(member);
                            }

                            cursor2.close();
                            GroupItem groupItem = new GroupItem(grp_id, grp_title, groupMembers);
                            groupItems.add(groupItem);
                        }

                        //Sort groups by the first character of the title, then by title ignoring case
                        Collections.sort(groupItems, new Comparator<GroupItem>() {
                            @Override
                            public int compare(final GroupItem object1, final GroupItem object2) {
                                // Orders groups by title so that titles starting with a letter or
                                // digit-free ASCII letter come first, then those starting with a
                                // symbol, then those starting with a digit, and titles in the same
                                // class sort by their upper-cased text. Example: "10 Club" against
                                // "Family" makes isThereAnyNumber true and returns 1, so "10 Club"
                                // goes after; "#Work" against "Family" makes isThereAnySpecChar
                                // true and returns 1, so "#Work" goes after.
                                boolean result = isThereAnyNumber(object1.getGroup_Title().substring(0, 1), object2.getGroup_Title().substring(0, 1));

                                if (result) {
                                    if (isNumber(object1.getGroup_Title().substring(0, 1))) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                } else {
                                    result = isThereAnySpecChar(object1.getGroup_Title().substring(0, 1), object2.getGroup_Title().substring(0, 1));

                                    if (result) {
                                        if (isAlphanumeric(object1.getGroup_Title().substring(0, 1))) {
                                            return -1;
                                        } else {
                                            return 1;
                                        }
                                    } else {
                                        // Both titles fall in the same class, so they are compared
                                        // by their upper-cased text, which ignores case.
                                        return object1.getGroup_Title().toUpperCase().compareTo(object2.getGroup_Title().toUpperCase());
                                    }
                                }
                            }

                            private boolean isAlphanumeric(final String a) {
                                // For a one-character string this is true only for an ASCII letter
                                // or digit; letters outside that range count as special
                                // characters.
                                return !a.matches("[^a-zA-Z0-9]*");
                            }

                            // True when exactly one of the two first characters is not alphanumeric
                            private boolean isThereAnySpecChar(final String a, final String b) {
                                return isAlphanumeric(a) != isAlphanumeric(b);
                            }

                            private boolean isNumber(final String a) {
                                // True when the whole string is digits; the comparator passes only
                                // the first character.
                                return a.matches("\\d+");
                            }

                            // True when exactly one of the two first characters is a digit
                            private boolean isThereAnyNumber(final String a, final String b) {
                                return isNumber(a) != isNumber(b);
                            }
                        });

                        // Positions in the adapter follow the sorted groupItems, which is why
                        // getItem(position) returns the group the user tapped.
                        final AddGroupAdapter addGroupAdapter = new AddGroupAdapter(context, groupItems);
                        listView.setAdapter(addGroupAdapter);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Boolean exists = false;
                                GroupItem group = (GroupItem) addGroupAdapter.getItem(position);

                                //check contact existence,
                                for (GroupMember member : group.getGroup_members()) {
                                    // A member with contact id 0 has no linked contact id, so it
                                    // counts as this contact only when the display names match and
                                    // one of the contact's raw numbers appears in the member's
                                    // ";"-split number list.
                                    if (member.getContact_id() == 0) {
                                        ArrayList<String> list = new ArrayList<>(Arrays.asList(member.getPhoneNumber().split(";")));

                                        for (PhoneNumber number : contact.getPhoneNumbers()) {
                                            if (list.contains(number.getNumber()) && contact.getDisplayName().equals(member.getMemberName())) {
                                                exists = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        // Linked members are matched by contact id alone.
                                        if (contact.getId().longValue() == member.getContact_id()) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                }

                                if (exists) {
                                    Toast.makeText(context, "Already in that group!", Toast.LENGTH_SHORT).show();
                                } else {

                                    // A group that already holds 20 or more members is refused, so
                                    // 20 is the most a group takes through this path.
                                    if (((GroupItem) addGroupAdapter.getItem(position)).getGroup_members().size() > 19) {
                                        Toast.makeText(context, "Group is already full!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // One number is stored as is; several are joined with ";"
                                        // the same way concatNumbers does, so the existence check
                                        // above can split them again.
                                        if (contact.getPhoneNumbers().size() == 1) {
                                            saveToGroup(((GroupItem) addGroupAdapter.getItem(position)).getGroup_ID(), contact.getDisplayName(), contact.getPhotoUri(), contact.getPhoneNumbers().get(0).getNumber(), contact.getId(), groupMemberDatabase, context);
                                        } else {
                                            String numbers = "";

                                            for (PhoneNumber number : contact.getPhoneNumbers()) {
                                                numbers += number.getNumber() + ";";
                                            }

                                            // Drops the trailing ";". Example: numbers a and b
                                            // build "a;b;" and store "a;b".
                                            saveToGroup(((GroupItem) addGroupAdapter.getItem(position)).getGroup_ID(), contact.getDisplayName(), contact.getPhotoUri(), numbers.substring(0, numbers.length() - 1), contact.getId(), groupMemberDatabase, context);
                                        }

                                        // The chooser stays open after "Already in that group!" or
                                        // "Group is already full!", so the user can pick another
                                        // group.
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });

                        // The group cursor is closed in both branches, only after everything has
                        // been read from it.
                        cursor.close();
                    } else {
                        cursor.close();
                        dialog.dismiss();

                        Utils.showSnackbar((Activity) context, "No groups exists, you can create one!", true);
                    }

                    //Copy phone number to clipboard
                } else if (item.getOptionName().equalsIgnoreCase("copy phone number")) {
                    // Numbers are copied in their formatted form, not as stored in the contact.
                    final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    if (contact.getPhoneNumbers().size() > 1) {
                        final String[] itemArray = new String[contact.getPhoneNumbers().size()];

                        for (int i = 0; i < contact.getPhoneNumbers().size(); i++) {
                            itemArray[i] = Utils.formatNumber(contact.getPhoneNumbers().get(i).getNumber());
                        }

                        AlertDialog.Builder builder;

                        if (isNightMode) {
                            builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
                        } else {
                            builder = new AlertDialog.Builder(context);
                        }

                        builder.setTitle("Select phone number to copy:");
                        // The index `which` matches itemArray, which was built in the same order
                        // as getPhoneNumbers.
                        builder.setItems(itemArray, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ClipData clip = ClipData.newPlainText("phone_number", itemArray[which]);
                                cm.setPrimaryClip(clip);

                                Utils.showSnackbar((Activity) context, "Phone number copied to clipboard!", true);
                            }
                        }).show();
                    } else {
                        // With a single number it is copied at once, without a chooser.
                        ClipData clip = ClipData.newPlainText("phone_number", Utils.formatNumber(contact.getPhoneNumbers().get(0).getNumber()));
                        cm.setPrimaryClip(clip);

                        Utils.showSnackbar((Activity) context, "Phone number copied to clipboard!", true);
                    }
                    //Edit contact
                } else if (item.getOptionName().equalsIgnoreCase("edit")) {
                    if (contactURI != null && context != null) {
                        Intent i = new Intent(Intent.ACTION_EDIT);
                        i.setDataAndType(contactURI, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        // This extra asks the contacts editor to finish after saving, so the user
                        // comes back here. The result arrives in the Activity's onActivityResult
                        // under EDIT_CONTACT_REQUEST.
                        i.putExtra("finishActivityOnSaveCompleted", true);

                        // Checking for a handling app first avoids starting an intent that nothing
                        // can receive and shows a message instead.
                        if (i.resolveActivity(context.getPackageManager()) != null) {
                            ((Activity) context).startActivityForResult(i, RequestCodes.EDIT_CONTACT_REQUEST);
                        } else {
                            Utils.showSnackbar((Activity) context, "Cannot edit the contact", false);
                        }
                    }

                    //Delete contact
                } else if (item.getOptionName().equalsIgnoreCase("delete")) {
                    // Deleting still asks for confirmation inside deleteContact.
                    if (contactURI != null) {
                        deleteContact(context, contactURI);
                    }
                }
            }
        });

        return dialog;
    }

    /**
     * Asks for confirmation, then deletes the contact row through the ContentResolver and
     * broadcasts CONTACT_UPDATED so that registered receivers can refresh their lists.
     */
    private static void deleteContact(final Context context, final Uri contactUri) {
        AlertDialog.Builder builder;

        if (Utils.checkIfNightMode(context)) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle("Delete Contact");
        builder.setMessage("Are you sure you want to delete this person?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.getContentResolver().delete(contactUri, null, null);

                // The broadcast has no extras; receivers learn only that some contact changed.
                Intent intent = new Intent();
                intent.setAction("teltedor.prefixph.broadcast.CONTACT_UPDATED");
                context.sendBroadcast(intent);
            }
        });

        // A null listener is enough here, because the dialog closes itself when the button is
        // pressed.
        builder.setNegativeButton("No", null);
        builder.show();
    }

    /**
     * Inserts one member row built by GroupMemberDatabase into its member table using the writable
     * database. number is either a single number or a ";"-joined list.
     */
    private static void saveToGroup(int groupID, String name, String uriPhoto, String number, long id, GroupMemberDatabase groups, Context context) {
        ContentValues insertVal = groups.MemberContentVal(groupID, name, uriPhoto, number, id);
        Utils.preFix_db.addContenttoDB(groups.getMemberTable(), insertVal, Utils.preFix_db.getWritableDatabase());
        Utils.showSnackbar((Activity) context, name + " was added to the Group", true);
    }

    /**
     * Wraps one contact in a list and starts checkDuplicate with no numbers chosen yet.
     * check_condition must be "call", "pass" or "share".
     */
    private static void checkMultipleNumbers(Context context, Contact contact, String check_condition) {
        ArrayList<Contact> singularList = new ArrayList<>();
        singularList.add(contact);

        checkDuplicate(context, singularList, new ArrayList<String>(), check_condition);
    }

    /**
     * Works through selectedContact one contact at a time. For each contact it picks a number,
     * asking the user only when more than one qualifies, then removes that contact and calls
     * itself again. When the list is empty it carries out the action with the first chosen number.
     * When a chooser is needed, the next call happens from the dialog's click callback rather than
     * at once.
     */
    private static void checkDuplicate(final Context context, final ArrayList<Contact> selectedContact, final ArrayList<String> selectedPhoneNum, final String check_condition) {
        if (selectedContact.size() != 0) {
            final Contact contact = selectedContact.get(0);
            // Duplicates are removed by formatted number before the candidates are built.
            List<PhoneNumber> cleanList = filterDuplicates(contact.getPhoneNumbers());
            final ArrayList<String> array = new ArrayList<>();

            // Calls and load transfers offer only numbers on the preferred network; share offers
            // every distinct number.
            if ((check_condition.equalsIgnoreCase("call")) || (check_condition.equalsIgnoreCase("pass"))) {
                for (PhoneNumber number : cleanList) {
                    String networkStatus = PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber()));
                    String preferredNetwork = UserSettings.getPrefNetName();
                    if (preferredNetwork.equalsIgnoreCase(networkStatus)) {
                        array.add(Utils.formatNumber(number.getNumber()));
                    }
                }
            } else {
                for (PhoneNumber phoneNumber : cleanList) {
                    array.add(Utils.formatNumber(phoneNumber.getNumber()));
                }
            }

            int totalContactNum = array.size();
            final String[] itemArray = new String[totalContactNum];

            for (int x = 0; x < array.size(); x++) {
                itemArray[x] = array.get(x);
            }

            // The user is asked only when more than one candidate remains.
            if (totalContactNum > 1) {
                AlertDialog.Builder builder;

                if (Utils.checkIfNightMode(context)) {
                    builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
                } else {
                    builder = new AlertDialog.Builder(context);
                }

                String title = "";

                if (check_condition.equalsIgnoreCase("call")) {
                    title = "Select phone number to call:";
                } else if (check_condition.equalsIgnoreCase("share")) {
                    title = "Select phone number to share the APP:";
                } else { //pass
                    title = "Select phone number to pass the load:";
                }
                // The contact's name goes on a second line of the title.
                builder.setTitle(title + "\n" + contact.getDisplayName());

                builder.setItems(itemArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing a number records it, removes the contact and continues the
                        // recursion from inside the dialog callback.
                        selectedPhoneNum.add(itemArray[which]);
                        selectedContact.remove(contact);
                        checkDuplicate(context, selectedContact, selectedPhoneNum, check_condition);
                    }
                }).show();

                System.out.println("Alert dialog displayed");
            } else {
                // With one candidate or none, no dialog appears and the first number of the
                // deduplicated list is used, formatted.
                selectedPhoneNum.add(Utils.formatNumber(cleanList.get(0).getNumber()));
                selectedContact.remove(contact);
                checkDuplicate(context, selectedContact, selectedPhoneNum, check_condition);
            }
        } else {
            // Only selectedPhoneNum.get(0) is used, which is enough because this path always
            // starts with exactly one contact. Any exception from the action is caught and
            // printed.
            try {
                if (check_condition.equalsIgnoreCase("share")) {
                    sendUrl(context, selectedPhoneNum.get(0));
                } else if (check_condition.equalsIgnoreCase("call")) {
                    callPreferredNumber(context, selectedPhoneNum.get(0));
                } else if (check_condition.equalsIgnoreCase("pass")) {
                    passLoadToNumber(context, selectedPhoneNum.get(0));
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }

    /**
     * Opens an SMS composer to the number with a download message already filled in; nothing is
     * sent until the user sends it.
     */
    private static void sendUrl(Context context, String number) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        smsIntent.putExtra("sms_body", "Download now: https://app-download.example/get");
        context.startActivity(smsIntent);
    }

    /**
     * Asks for an amount, then opens an SMS composer whose recipient and body depend on the
     * network that number's prefix maps to. The amount field uses the phone input type, so it
     * offers a numeric keypad.
     */
    private static void passLoadToNumber(final Context context, final String number) {
        AlertDialog.Builder builder;

        if (Utils.checkIfNightMode(context)) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        View mView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_custom_view, null);
        builder.setView(mView);

        TextView title = mView.findViewById(R.id.dialog_title);
        title.setText("Pass-a-load");

        TextView description = mView.findViewById(R.id.dialog_description);
        description.setText("Amount");

        final EditText amountTxt = mView.findViewById(R.id.amountText);
        amountTxt.setInputType(InputType.TYPE_CLASS_PHONE);

        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                System.out.println("Network: " + PreFIXChecker.getNetwork(Utils.formatNumber(number)).toLowerCase());
                String message = "";
                String recipient = "";

                // The network is looked up on the formatted number, while the raw number is what
                // goes into the message or recipient.
                if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Smart")) {
                    message = number + " " + amountTxt.getText().toString();
                    recipient = "808";
                } else if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Globe")) {
                    message = amountTxt.getText().toString();
                    // The recipient is "2" followed by the number without its first character.
                    // Example: number 0123 gives recipient 2123, and the body holds only the
                    // amount.
                    recipient = "2" + number.substring(1);
                } else if (PreFIXChecker.getNetwork(Utils.formatNumber(number)).equalsIgnoreCase("Sun")) {
                    message = "GIVE " + amountTxt.getText().toString() + " " + number;
                    recipient = "2292";
                }

                // When the network matches none of the three checked names, recipient and message
                // both stay empty and the composer opens with them blank.
                Uri uri = Uri.parse("smsto:" + recipient);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", message);
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Passes the number to MultiSimUtil.callSelectSim to place the call.
     */
    private static void callPreferredNumber(Context context, String number) {
        MultiSimUtil.callSelectSim(context, number);
    }

    /**
     * Joins the raw numbers with ";" and no trailing separator. Example: a and b give "a;b"; an
     * empty list gives an empty string. This is the key format used for the favorites fallback
     * lookups.
     */
    private static String concatNumbers(List<PhoneNumber> list) {
        String joined = "";

        for (PhoneNumber number : list) {
            joined += number.getNumber() + ";";
        }

        // Strips the final ";" only when at least one number was appended.
        if (!joined.isEmpty()) {
            return joined.substring(0, joined.length() - 1);
        } else {
            return joined;
        }
    }

    /**
     * Keeps the first occurrence of each number in its original order, comparing numbers by their
     * formatted form, so two entries written differently but formatting the same count as one. It
     * compares each number against every kept entry, so the work grows with the square of the list
     * length.
     */
    private static List<PhoneNumber> filterDuplicates(List<PhoneNumber> list) {
        List<PhoneNumber> cleaned = new ArrayList<>();

        for (PhoneNumber number : list) {
            Boolean exists = false;

            for (PhoneNumber number2 : cleaned) {
                // Example: if two raw forms both format to the same string, only the first is kept
                // and its raw form is what later code reformats.
                if (Utils.formatNumber(number.getNumber()).equals(Utils.formatNumber(number2.getNumber()))) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                cleaned.add(number);
            }
        }

        return cleaned;
    }
}
