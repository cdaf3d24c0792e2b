/*
 * Feeds an ExpandableListView of phone contacts in which every group row is either a letter header
 * or a contact, and a contact's children are its phone numbers. setupListWithSections turns
 * filteredContacts into itemList, records header positions in sectionHeader and rebuilds the side
 * letter index. The constructor and ItemFilter.publishResults both run it, so each filter result
 * rebuilds the whole list. The network field narrows which numbers count: "All" keeps every
 * distinct number, and any other value keeps numbers whose carrier, taken from an override item or
 * PreFIXChecker, equals it. searchTerm, changed only through setSearchTerm, drives highlighting
 * and the numeric-search row layout independently of the filter constraint.
 */
package teltedor.prefixph.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class ContactListAdapterV2 extends BaseExpandableListAdapter implements Filterable {
    /**
     * Group view types: TYPE_ITEM rows hold a PreFIXContact and TYPE_HEADER rows hold the section
     * letter String. getGroupTypeCount returns 2 to match these two values.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_HEADER = 1;
    private Context context;
    /**
     * Full unfiltered list from the caller. ItemFilter always searches this list, while
     * filteredContacts is what the list actually shows.
     */
    private ArrayList<PreFIXContact> contacts;
    private ArrayList<PreFIXContact> filteredContacts;
    /**
     * Carrier name that selects which numbers are shown. "All" and "Others" get their own branches
     * in the count and row logic.
     */
    private String network;
    private Boolean isNight;
    private LinearLayout alphabetScroll;
    private TextAppearanceSpan highlightTextSpan;
    /**
     * Null until setSearchTerm is called. A null or empty value turns highlighting off in
     * indexOfSearchQuery.
     */
    private String searchTerm;
    private ItemFilter itemFilter = new ItemFilter();
    /**
     * Maps each letter to the position of its header in itemList, or to -1 when the letter has no
     * contacts.
     */
    private Map<String, Integer> mapIndex;
    /**
     * Rows in display order, mixing String section titles and PreFIXContact items; a group
     * position is an index into this list.
     */
    private ArrayList<Object> itemList;
    /**
     * Indexes into itemList that hold a header. getGroupType checks membership here.
     */
    private TreeSet<Integer> sectionHeader;
    /**
     * 27 side-index labels: A to Z, then "#" for names that start with anything else.
     */
    private ArrayList<String> alphabet = new ArrayList<String>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private ExpandableListView contactsListView;
    private LayoutInflater mInflater;


    public ContactListAdapterV2(Context context, ArrayList<PreFIXContact> objects,
                                String network, LinearLayout alphabetScroll, ExpandableListView contactsListView, Boolean isNight) {
        this.context = context;
        this.contacts = objects;
        // A copy, so replacing filteredContacts after filtering leaves the caller's list
        // untouched. The setupListWithSections call must come after alphabetScroll and
        // contactsListView are assigned, because it fills the former and its click handlers use
        // the latter.
        this.filteredContacts = new ArrayList<>(objects);
        this.network = network;
        this.isNight = isNight;
        this.alphabetScroll = alphabetScroll;
        this.contactsListView = contactsListView;
        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);
        mInflater = LayoutInflater.from(context);
        setupListWithSections();

    }

    // Builds the letter-sectioned item list and the side alphabet index
    private void setupListWithSections() {
        if (this.alphabet == null) {
            this.alphabet = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                    "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
        }
        // Clearing first stops repeated rebuilds, one per filter result, from stacking a second
        // set of labels.
        alphabetScroll.removeAllViews();
        // Every letter starts at -1, so the label loop can tell which letters have no header.
        mapIndex = new LinkedHashMap<String, Integer>();
        for (String i : alphabet) {
            mapIndex.put(i, -1);
        }
        this.itemList = new ArrayList<>();
        this.sectionHeader = new TreeSet<Integer>();

        ArrayList otherNames = new ArrayList();
        if (filteredContacts == null) {
            return;
        }
        // The side index is hidden when no contact passes the filter.
        if (filteredContacts.size() > 0) {
            alphabetScroll.setVisibility(View.VISIBLE);
        } else {
            alphabetScroll.setVisibility(View.GONE);
        }
        // A header is emitted only when a name's first letter differs from the previous named
        // contact's, so the input order decides the sections. A letter whose names are not
        // contiguous gets a second header, and mapIndex keeps the later one. Example: names Ana,
        // Ben, Bea, 9Lives give itemList ["A", Ana, "B", Ben, Bea, "#", 9Lives], sectionHeader {0,
        // 2, 5} and mapIndex A=0, B=2, #=5.
        Contact previousContact = null;
        for (PreFIXContact preFIXContact : filteredContacts) {
            Contact contact = preFIXContact.getContact();
            // Entries without a Contact or without a display name get no row at all.
            if (contact != null) {
                if (contact.getDisplayName() != null) {
                    if (previousContact == null) {
                        if (!alphabet.contains(contact.getDisplayName().substring(0, 1).toUpperCase())) {
                            // First letters outside A to Z, such as digits, symbols or accented
                            // letters, are held back for the trailing "#" section.
                            otherNames.add(preFIXContact);
                        } else {
                            itemList.add(contact.getDisplayName().substring(0, 1).toUpperCase());
                            sectionHeader.add(itemList.size() - 1);
                            mapIndex.put(contact.getDisplayName().substring(0, 1).toUpperCase(), itemList.size() - 1);
                            itemList.add(preFIXContact);
                        }
                    } else {
                        // Compared case-insensitively, so "ben" followed by "Bea" stays in one B
                        // section.
                        if (previousContact.getDisplayName().substring(0, 1).equalsIgnoreCase(contact.getDisplayName().substring(0, 1).toUpperCase())) {
                            if (!alphabet.contains(contact.getDisplayName().substring(0, 1).toUpperCase())) {
                                otherNames.add(preFIXContact);
                            } else {
                                itemList.add(preFIXContact);
                            }
                        } else {
                            if (!alphabet.contains(contact.getDisplayName().substring(0, 1).toUpperCase())) {
                                otherNames.add(preFIXContact);
                            } else {
                                itemList.add(contact.getDisplayName().substring(0, 1).toUpperCase());
                                sectionHeader.add(itemList.size() - 1);
                                mapIndex.put(contact.getDisplayName().substring(0, 1).toUpperCase(), itemList.size() - 1);
                                itemList.add(preFIXContact);
                            }
                        }
                    }
                    // Updated even when the contact went to otherNames, so the next letter
                    // comparison is made against it.
                    previousContact = contact;
                }
            }
        }
        // All non-letter names go under a single "#" header placed after every letter section, in
        // their input order.
        if (otherNames.size() > 0) {
            itemList.add("#");
            sectionHeader.add(itemList.size() - 1);
            mapIndex.put("#", itemList.size() - 1);
            itemList.addAll(otherNames);
        }
        // Rows are announced before the side labels are rebuilt; the labels do not feed the
        // adapter.
        notifyDataSetChanged();
        if (mapIndex != null && !mapIndex.isEmpty()) {
            // One label per alphabet entry; only letters with a header are bold and clickable.
            // Example: headers A at 0 and B at 3 make tapping "B" select group 3.
            for (final String letter : alphabet) {
                TextView textView = (TextView) mInflater.inflate(R.layout.side_index, null);
                textView.setText(letter);
                if (mapIndex.get(letter) != -1 && mapIndex.get(letter) != null) {
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contactsListView.setSelectedGroup(mapIndex.get(letter));
                        }
                    });
                }
                alphabetScroll.addView(textView);
            }
        }
    }


    /**
     * Returns the number of phone rows a group expands to; headers have none. With a specific
     * carrier, a contact with only one matching number reports 0, so it does not expand. In that
     * case getGroupView shows the number inline with call and message buttons instead. "Others"
     * always expands. Example: two numbers on the chosen carrier give 2 children, while one gives
     * 0.
     */
    @Override
    public int getChildrenCount(int i) {
        if (itemList.get(i) instanceof PreFIXContact) {
            if (network.equals("All")) {
                return filterDuplicates(((PreFIXContact) itemList.get(i)).getContact().getPhoneNumbers()).size();
            } else {
                PreFIXContact preFIXContact = (PreFIXContact) itemList.get(i);
                if (network.equals("Others")) {
                    return networkCount(preFIXContact.getContact().getPhoneNumbers(), preFIXContact.getItemList());
                }
                return networkCount(preFIXContact.getContact().getPhoneNumbers(), preFIXContact.getItemList()) > 1 ?
                        networkCount(preFIXContact.getContact().getPhoneNumbers(), preFIXContact.getItemList()) : 0;
            }
        }
        return 0;
    }

    /**
     * Like getChildrenCount but without the one-number rule, so getGroupView can learn how many
     * numbers a contact really has for its label.
     */
    private int getChildCount(int i) {
        if (itemList.get(i) instanceof PreFIXContact) {
            PreFIXContact preFIXContact = (PreFIXContact) itemList.get(i);
            if (network.equals("All")) {
                return filterDuplicates(preFIXContact.getContact().getPhoneNumbers()).size();
            } else {
                return networkCount(preFIXContact.getContact().getPhoneNumbers(), preFIXContact.getItemList());
            }
        }
        return 0;
    }

    /**
     * Returns the index, in the de-duplicated list, of the last number whose prefix carrier equals
     * network, or 0 when none matches. Example: numbers [n0, n1, n2] with n0 and n2 on the carrier
     * give 2. Override items are not consulted here.
     */
    private int getChildPosition(Contact contact) {
        List<PhoneNumber> phoneNumbers = filterDuplicates(contact.getPhoneNumbers());
        int position = 0;
        for (int i = 0; i < phoneNumbers.size(); i++) {
            if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumbers.get(i).getNumber())).equalsIgnoreCase(network)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Counts distinct numbers that contain searchTerm, limited to the chosen carrier unless
     * network is "All". This feeds the "matched" label in getGroupView, which calls it only when
     * searchTerm is non-null.
     */
    private int getMatchedChildrenCount(int i) {
        int count = 0;
        if (network.equals("All")) {
            for (PhoneNumber phoneNumber : filterDuplicates(((PreFIXContact) itemList.get(i)).getContact().getPhoneNumbers())) {
                if (sameNumber(phoneNumber.getNumber())) {
                    count++;
                }
            }
        } else {
            for (PhoneNumber phoneNumber : filterDuplicates(((PreFIXContact) itemList.get(i)).getContact().getPhoneNumbers())) {
                if (network.equalsIgnoreCase(PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())))) {
                    if (sameNumber(phoneNumber.getNumber())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Builds the numbers listed as children for a specific carrier. Override items decide first,
     * matched by raw number: any override naming this carrier includes the number. Otherwise an
     * override naming another carrier excludes it, even when its prefix matches. With no override,
     * a number is kept when PreFIXChecker maps its formatted form to network, unless the same
     * formatted number was already added.
     */
    private List<PhoneNumber> networkChild(List<PhoneNumber> numbers,
                                           ArrayList<OverrideNetworkItem> itemList) {
        List<PhoneNumber> phoneNumbers = new ArrayList<>();
        for (PhoneNumber number : numbers) {
            // Starts true; an override for this number that names another carrier turns it off.
            Boolean parseNetwork = true;
            OverrideNetworkItem overrideNetworkItem = null;
            if (itemList != null) {
                if (itemList.size() > 0) {
                    for (OverrideNetworkItem item : itemList) {
                        if (item.getPhoneNumber().equals(number.getNumber())) {
                            if (item.getNewCompany().equalsIgnoreCase(network)) {
                                overrideNetworkItem = item;
                                break;
                            } else {
                                parseNetwork = false;
                            }
                        }
                    }
                }
            }
            if (overrideNetworkItem != null) {
                phoneNumbers.add(number);
            } else {
                if (parseNetwork) {
                    if (PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())).equalsIgnoreCase(network)) {
                        Boolean isExist = false;
                        for (PhoneNumber addedNumber : phoneNumbers) {
                            if (Utils.formatNumber(number.getNumber()).equalsIgnoreCase(Utils.formatNumber(addedNumber.getNumber()))) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            phoneNumbers.add(number);
                        }
                    }
                }
            }
        }
        return phoneNumbers;
    }

    /**
     * Applies the override-then-prefix rules of networkChild to the de-duplicated numbers and
     * returns how many raw numbers were collected.
     */
    private int networkCount(List<PhoneNumber> numbers,
                             ArrayList<OverrideNetworkItem> itemList) {
        ArrayList strings = new ArrayList();
        for (PhoneNumber number : filterDuplicates(numbers)) {
            Boolean parseNetwork = true;
            OverrideNetworkItem overrideNetworkItem = null;
            if (itemList != null) {
                if (itemList.size() > 0) {
                    for (OverrideNetworkItem item : itemList) {
                        if (item.getPhoneNumber().equals(number.getNumber())) {
                            if (item.getNewCompany().equalsIgnoreCase(network)) {
                                overrideNetworkItem = item;
                                break;
                            } else {
                                parseNetwork = false;
                            }
                        }
                    }
                }
            }
            if (overrideNetworkItem != null) {
                if (strings.indexOf(overrideNetworkItem.getPhoneNumber()) <= 0) {
                    strings.add(overrideNetworkItem.getPhoneNumber());
                }
            } else {
                if (parseNetwork) {
                    if (PreFIXChecker.getNetwork(Utils.formatNumber(number.getNumber())).equalsIgnoreCase(network)) {
                        if (strings.indexOf(number.getNumber()) <= 0) {
                            strings.add(number.getNumber());
                        }
                    }
                }
            }
        }
        return strings.size();
    }


    /**
     * A position is a header exactly when setupListWithSections recorded it in sectionHeader.
     */
    @Override
    public int getGroupType(int position) {
        return sectionHeader.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Child i1 comes from the de-duplicated numbers when network is "All", and from the carrier
     * selection of networkChild otherwise.
     */
    @Override
    public Object getChild(int i, int i1) {
        if (getGroupType(i) == TYPE_ITEM) {
            if (network.equals("All")) {
                return filterDuplicates(((PreFIXContact) itemList.get(i)).getContact().getPhoneNumbers()).get(i1);
            } else {
                PreFIXContact preFIXContact = (PreFIXContact) itemList.get(i);
                return networkChild(preFIXContact.getContact().getPhoneNumbers(), preFIXContact.getItemList()).get(i1);
            }
        }
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    /**
     * Renders one phone number row under an expanded contact: the formatted number, with the
     * search term highlighted, plus a carrier label.
     */
    @Override
    public View getChildView(int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        PhoneNumberHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.phone_number_list_item, viewGroup, false);
            holder = new PhoneNumberHolder(view);
        } else {
            holder = (PhoneNumberHolder) view.getTag();
        }
        // The cast holds because headers report no children, so only contact groups get child
        // rows.
        PreFIXContact preFIXContact = (PreFIXContact) getGroup(i);
        PhoneNumber phoneNumber = (PhoneNumber) getChild(i, i1);
        String phoneNumberString = phoneNumber.getNumber();
        String network;
        // The carrier label comes from the full number unless an override item has the same raw
        // number; that item's new network then replaces it.
        network = PreFIXChecker.fullNumGetSubNetwork(phoneNumberString);
        if (preFIXContact.getItemList() != null) {
            if (preFIXContact.getItemList().size() > 0) {
                for (OverrideNetworkItem item : preFIXContact.getItemList()) {
                    if (item.getPhoneNumber().equals(phoneNumber.getNumber())) {
                        network = item.getNewNetwork();
                        break;
                    }
                }
            }
        }

        if (isNight) {
            holder.call.setColorFilter(Color.WHITE);
            holder.message.setColorFilter(Color.WHITE);
        }
        // Highlighting runs on the formatted number, so the term must match its formatted form.
        // The span covers searchTerm.length() characters from the match.
        int startPos = indexOfSearchQuery(Utils.formatNumber(phoneNumberString));
        if (startPos == -1) {
            holder.phoneNumber.setText(Utils.formatNumber(phoneNumberString));
        } else {
            SpannableString spanText = new SpannableString(Utils.formatNumber(phoneNumberString));
            spanText.setSpan(highlightTextSpan, startPos, startPos + searchTerm.length(), 0);
            holder.phoneNumber.setText(spanText);
        }
        holder.network.setText(network);
        // Only the last child of a group shows the divider, which closes off the expanded block.
        if (i1 == this.getChildrenCount(i) - 1) {
            holder.contact_divider.setVisibility(View.VISIBLE);
        } else {
            holder.contact_divider.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holder for a header row. Because it stores itself as the view tag, getGroupView can take it
     * back from a recycled view.
     */
    class SectionHeaderHolder {
        @BindView(R.id.section_title)
        TextView section_title;

        private SectionHeaderHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

    }

    /**
     * Holder for a contact row. Its call and message listeners are set again on every bind in
     * getGroupView, since they capture that row's number.
     */
    class ContactHolder {
        @BindView(R.id.profilePicture)
        CircleImageView profilePicture;
        @BindView(R.id.displayName)
        TextView displayName;
        @BindView(R.id.phoneNumberCount)
        TextView phoneNumberCount;
        @BindView(R.id.phoneNumberNetwork)
        TextView phoneNumberNetwork;
        @BindView(R.id.callMessageLayout)
        LinearLayout callMessageLayout;
        @BindView(R.id.action_call)
        ImageButton call;
        @BindView(R.id.action_message)
        ImageButton message;
        @BindView(R.id.contact_divider)
        View divider;

        public ContactHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

    }

    /**
     * Holder for a number row. Unlike ContactHolder, its listeners are attached once here and read
     * phoneNumber's text when clicked, so a recycled view always acts on the number it currently
     * shows.
     */
    class PhoneNumberHolder {
        @BindView(R.id.phoneNumber)
        TextView phoneNumber;
        @BindView(R.id.network)
        TextView network;
        @BindView(R.id.action_call)
        ImageButton call;
        @BindView(R.id.action_message)
        ImageButton message;
        @BindView(R.id.contact_divider)
        View contact_divider;

        public PhoneNumberHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Multi-SIM devices go straight to the SIM chooser, without the permission
                    // request made below.
                    if (MultiSimUtil.isMultilSim(context)) {
                        MultiSimUtil.callSelectSim(context, phoneNumber.getText().toString());
                    } else {
                        // Dexter needs an Activity, so the cast fails if the view's context is not
                        // one.
                        Dexter.withActivity((Activity) v.getContext())
                                .withPermission(Manifest.permission.CALL_PHONE)
                                .withListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        // On API levels above 23 the permission is checked again
                                        // after the grant callback; if it still reports denied,
                                        // the tap does nothing.
                                        if (Build.VERSION.SDK_INT > 23) {
                                            if (v.getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                                                    PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                        }
                                        // The displayed text is formatted and URI-encoded, so
                                        // characters such as '+' or '#' survive inside the tel:
                                        // URI.
                                        Uri call = Uri.parse("tel:" + Uri.encode(Utils.formatNumber(phoneNumber.getText().toString())));
                                        Intent intent = new Intent(Intent.ACTION_CALL, call);
                                        v.getContext().startActivity(intent);
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        // The dialog follows night mode and offers this app's
                                        // details page in system settings, where the permission
                                        // can be granted by hand.
                                        AlertDialog.Builder alertDialog;
                                        if (isNight){
                                            alertDialog = new AlertDialog.Builder(v.getContext(),R.style.AlertDialogDark);
                                        }else{
                                            alertDialog = new AlertDialog.Builder(v.getContext());
                                        }
                                        alertDialog.setTitle("Unable to make call");
                                        alertDialog.setMessage("You have denied the permission for calling. Please go to app settings and allow permission");
                                        alertDialog.setPositiveButton("Go to Settings",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        Uri uri = Uri.fromParts("package", v.getContext()
                                                                .getPackageName(), null);
                                                        intent.setData(uri);
                                                        v.getContext().startActivity(intent);
                                                    }
                                                });
                                        alertDialog.setNegativeButton("Cancel", null);
                                        alertDialog.show();
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        // No rationale is shown; the request simply continues.
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                    }
                }
            });
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Texting uses ACTION_SENDTO with an smsto: URI, which opens a messaging app
                    // rather than sending directly.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.formatNumber(phoneNumber.getText().toString())));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public Object getGroup(int i) {
        return itemList.get(i);
    }

    @Override
    public int getGroupCount() {
        return itemList.size();
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Binds either a header row or a contact row, with the group type choosing the layout. Since
     * getGroupTypeCount keeps the two kinds apart, a recycled view's tag holds the matching
     * holder.
     */
    @Override
    public View getGroupView(final int i, final boolean b, View view, ViewGroup viewGroup) {
        int type = getGroupType(i);
        switch (type) {
            case TYPE_ITEM:
                final ContactHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.contact_list_item, viewGroup, false);
                    holder = new ContactHolder(view);
                } else {
                    holder = (ContactHolder) view.getTag();
                }
                // The cast holds because a TYPE_ITEM position is never in sectionHeader, and those
                // positions always hold a PreFIXContact.
                final PreFIXContact preFIXContact = (PreFIXContact) getGroup(i);
                final Contact contact = preFIXContact.getContact();
                // The name is highlighted at the first case-insensitive match of searchTerm.
                int startPos = indexOfSearchQuery(contact.getDisplayName());
                if (startPos == -1) {
                    holder.displayName.setText(contact.getDisplayName());
                } else {
                    SpannableString spanText = new SpannableString(contact.getDisplayName());
                    spanText.setSpan(highlightTextSpan, startPos, startPos + searchTerm.length(), 0);
                    holder.displayName.setText(spanText);
                }

                if (isNight) {
                    holder.call.setColorFilter(Color.WHITE);
                    holder.message.setColorFilter(Color.WHITE);
                }

                // The number that a single-number row shows, and that its call and message buttons use.
                final String shownNumber = searchTerm != null && searchTermNumeric() ? getMatchedNumber(contact.getPhoneNumbers())
                        : preFIXContact.getItemList() != null && preFIXContact.getItemList().size() > 0 ? preFIXContact.getItemList().get(0).getPhoneNumber()
                        : filterDuplicates(contact.getPhoneNumbers()).get(getChildPosition(contact)).getNumber();
                // Without a numeric search, "All" and "Others" show a count and hide the buttons.
                // A specific carrier shows the single number inline with its carrier label and
                // buttons, or a count when there are two or more numbers. Example: two matching
                // numbers show "2 contact numbers", and the row expands into them.
                if (searchTerm == null || !searchTermNumeric()) {
                    if (network.equalsIgnoreCase("All") || network.equalsIgnoreCase("Others")) {
                        holder.phoneNumberCount.setText(getChildCount(i) > 1 ? String.format("%s contact numbers", getChildCount(i)) : String.format("%s contact number", getChildCount(i)));
                        holder.callMessageLayout.setVisibility(View.GONE);
                    } else {
                        if (getChildCount(i) < 2) {
                            // When override items exist, the first one supplies both the shown
                            // number and the carrier label.
                            if (preFIXContact.getItemList() != null && preFIXContact.getItemList().size() > 0) {
                                holder.phoneNumberCount.setText(Utils.formatNumber(shownNumber));
                                holder.callMessageLayout.setVisibility(View.VISIBLE);
                                holder.phoneNumberNetwork.setVisibility(View.VISIBLE);
                                holder.phoneNumberNetwork.setText(preFIXContact.getItemList().get(0).getNewNetwork());
                            } else {
                                holder.phoneNumberCount.setText(Utils.formatNumber(shownNumber));
                                holder.callMessageLayout.setVisibility(View.VISIBLE);
                                holder.phoneNumberNetwork.setVisibility(View.VISIBLE);
                                holder.phoneNumberNetwork.setText(PreFIXChecker.getSubNetwork(Utils.formatNumber(shownNumber)));
                            }
                        } else {
                            holder.phoneNumberCount.setText(String.format("%s contact numbers", getChildCount(i)));
                            holder.callMessageLayout.setVisibility(View.GONE);
                            holder.phoneNumberNetwork.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A numeric search shows the single number with the match highlighted. With
                    // several numbers, or with "All" or "Others", it shows a fully highlighted
                    // matched count such as "2 contact numbers matched".
                    if (searchTermNumeric()) {
                        if (getChildCount(i) <= 1 && (!network.equalsIgnoreCase("All") && !network.equalsIgnoreCase("Others"))) {
                            SpannableString spanText = new SpannableString(shownNumber);
                            startPos = indexOfSearchQuery(shownNumber);
                            // shownNumber is "" when no number on the carrier contains the term,
                            // and then no span is set.
                            if (startPos != -1) {
                                spanText.setSpan(highlightTextSpan, startPos, startPos + searchTerm.length(), 0);
                            }
                            holder.phoneNumberCount.setText(spanText);
                        } else {
                            // Only numbers containing the term are counted, so this can be lower
                            // than the contact's total.
                            String string = String.format(getMatchedChildrenCount(i) > 1 ? "%s contact numbers matched" : "%s contact number matched", getMatchedChildrenCount(i));
                            SpannableString spanText = new SpannableString(string);
                            spanText.setSpan(highlightTextSpan, 0, spanText.length(), 0);
                            holder.phoneNumberCount.setText(spanText);
                        }
                    }
                }
                // The photo loads through Glide, falling back to the bundled default picture when
                // the contact has none.
                if (context != null) {
                    if (contact.getPhotoUri() != null) {
                        Glide.with(context)
                                .load(contact.getPhotoUri())
                                .into(holder.profilePicture);
                    } else {
                        Glide.with(context)
                                .load(R.drawable.default_profile)
                                .into(holder.profilePicture);
                    }
                }
                // The divider is hidden before a header and while the contact is expanded (b),
                // since its children follow. On the last row, getGroup(i + 1) is out of range and
                // ArrayList throws, so the catch applies only the expanded rule.
                try {
                    if (getGroup(i + 1) != null) {
                        if (getGroup(i + 1) instanceof String) {
                            holder.divider.setVisibility(View.INVISIBLE);
                        } else if (b) {
                            holder.divider.setVisibility(View.INVISIBLE);
                        } else {
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    if (b) {
                        holder.divider.setVisibility(View.INVISIBLE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }
                // Listeners are replaced on every bind so they use this row's shownNumber rather
                // than one from an earlier contact.
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MultiSimUtil.callSelectSim(context, Utils.formatNumber(shownNumber));
                    }
                });
                holder.message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.formatNumber(shownNumber)));
                        context.startActivity(intent);
                    }
                });

                view.setTag(holder);
                break;
            case TYPE_HEADER:
                SectionHeaderHolder sectionHeaderHolder;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.contact_section_header, viewGroup, false);
                    sectionHeaderHolder = new SectionHeaderHolder(view);
                } else {
                    sectionHeaderHolder = (SectionHeaderHolder) view.getTag();
                }
                // Header entries in itemList are the section letter Strings.
                String sectionTitle = (String) getGroup(i);
                sectionHeaderHolder.section_title.setText(sectionTitle);
                view.setTag(sectionHeaderHolder);
                break;
        }
        return view;
    }


    /**
     * Keeps the first of each set of numbers that Utils.formatNumber turns into the same string,
     * preserving the original order. Example: two entries for one number written in different
     * styles count once if they format alike.
     */
    private List<PhoneNumber> filterDuplicates(List<PhoneNumber> phoneNumbers) {
        List<PhoneNumber> phoneNumberList = new ArrayList<>();
        for (PhoneNumber phoneNumber : phoneNumbers) {
            Boolean isExist = false;
            if (phoneNumberList.size() > 0) {
                for (PhoneNumber number : phoneNumberList) {
                    if (Utils.formatNumber(phoneNumber.getNumber()).equals(Utils.formatNumber(number.getNumber()))) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist == true) {
                phoneNumberList.add(phoneNumber);
            }
        }
        return phoneNumberList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Filters by name or number. The result replaces filteredContacts and rebuilds the sections.
     */
    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * Returns the first number, in original order, whose formatted form contains searchTerm and,
     * unless network is "All", whose prefix carrier equals network. The match is returned
     * formatted, or "" when no number qualifies.
     */
    private String getMatchedNumber(List<PhoneNumber> phoneNumbers) {
        for (PhoneNumber phoneNumber : phoneNumbers) {
            if (Utils.formatNumber(phoneNumber.getNumber()).contains(searchTerm)) {
                if (network.equalsIgnoreCase("All")) {
                    return Utils.formatNumber(phoneNumber.getNumber());
                } else {
                    if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(network)) {
                        return Utils.formatNumber(phoneNumber.getNumber());
                    }
                }
            }
        }
        return "";
    }

    /**
     * True when the formatted number contains searchTerm.
     */
    private Boolean sameNumber(String number) {
        if (Utils.formatNumber(number).contains(searchTerm)) {
            return true;
        }
        if (Utils.formatNumber(number).equals(searchTerm)) {
            return true;
        }
        return false;
    }

    /**
     * Any term that Float.parseFloat accepts counts as numeric, such as "0917" but not "ana";
     * surrounding spaces do not matter. Callers check searchTerm for null first, since trim would
     * fail on null.
     */
    private Boolean searchTermNumeric() {
        try {
            Float.parseFloat(searchTerm.trim());
            return true;
        } catch (NumberFormatException nFE) {
            return false;
        }
    }

    /**
     * Only stores the value; rows pick it up on their next bind, such as the redraw that a filter
     * result triggers.
     */
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * Returns the case-insensitive position of searchTerm in whole, using the default locale, or
     * -1 for a null or empty term or no match. Callers use the term's own length for the span.
     */
    private int indexOfSearchQuery(String whole) {
        if (!TextUtils.isEmpty(searchTerm)) {
            return whole.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread. For
     * that reason, only publishResults changes adapter state.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must be non-null. Lowercasing both sides makes name matching
            // case-insensitive; the same lowercased text is also compared against formatted
            // numbers.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            final List<PreFIXContact> list = contacts;

            int count = list.size();
            final ArrayList<PreFIXContact> nlist = new ArrayList<PreFIXContact>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                // Like setupListWithSections, a contact without a display name is left out.
                if (list.get(i).getContact().getDisplayName() == null) {
                    continue;
                }
                filterableString = list.get(i).getContact().getDisplayName().toLowerCase();
                List<PhoneNumber> phoneNumbers = filterDuplicates(list.get(i).getContact().getPhoneNumbers());
                // A contact passes on a name substring, or on a distinct number containing the
                // text. A number match must also be on the chosen carrier unless network is "All".
                if (filterableString.contains(filterString)) {
                    nlist.add(list.get(i));
                } else {
                    if (containsNumber(phoneNumbers, filterString)) {
                        nlist.add(list.get(i));
                    }
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        private Boolean containsNumber(List<PhoneNumber> phoneNumbers, String filterString) {
            for (PhoneNumber phoneNumber : phoneNumbers) {
                if (Utils.formatNumber(phoneNumber.getNumber()).contains(filterString)) {
                    if (network.equalsIgnoreCase("All")) {
                        return true;
                    } else {
                        if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(network)) {
                            return true;
                        }
                    }
                } else if (Utils.formatNumber(phoneNumber.getNumber()).equals(filterString)) {
                    if (network.equalsIgnoreCase("All")) {
                        return true;
                    } else {
                        if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(network)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing filteredContacts and then rebuilding keeps itemList, sectionHeader and the
            // side index in step; setupListWithSections ends by notifying the list.
            filteredContacts = (ArrayList<PreFIXContact>) results.values;
            setupListWithSections();
        }
    }

}
