/*
 * Feeds an ExpandableListView with contacts grouped under letter headers, a side index of letters
 * that jumps to those headers, and one child row per unique phone number. The constructor and
 * every notifyDataSetChanged rebuild itemList, sectionHeader and mapIndex from filteredContacts,
 * and getGroup, getGroupType and the view methods read those structures by position. Searching
 * goes through getFilter: the filter scans the full contacts list, and publishResults swaps in a
 * new filteredContacts and calls notifyDataSetChanged. Each row holder is stored as its view's tag
 * so recycled views can reuse it.
 */
package teltedor.prefixph.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import teltedor.prefixph.R;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

/**
 * A group is either a header String or a Contact in one flat list; a contact has children only
 * when it has more than one raw phone number.
 */
public class FavoriteListAdapter extends BaseExpandableListAdapter implements Filterable{

    /**
     * Returned by getGroupType; they must stay within 0 to getGroupTypeCount() - 1 so the list
     * keeps a separate pool of reusable views for each type.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_HEADER = 1;
    private Context context;
    /**
     * Positions in itemList that hold a header string; getGroupType tests membership here.
     */
    private TreeSet<Integer> sectionHeader;
    /**
     * Flattened group list: each header String is followed by the Contacts of its section, and the
     * "#" section comes last.
     */
    private ArrayList<Object> itemList;
    private LayoutInflater mInflater;
    /**
     * Maps each letter of alphabet to the itemList position of its header, or -1 when the letter
     * has no contacts; entries keep the order of alphabet.
     */
    private Map<String, Integer> mapIndex;
    private ItemFilter itemFilter = new ItemFilter();
    /**
     * Full source list. The filter always searches this list, so each query starts from all
     * contacts rather than from the previous result.
     */
    private ArrayList<Contact> contacts;
    /**
     * Contacts currently shown; starts as a copy of contacts and is replaced by each filter
     * result.
     */
    private ArrayList<Contact> filteredContacts;
    private LinearLayout alphabetScroll;
    private ExpandableListView contactsListView;
    private TextView emptyView;
    /**
     * When null or empty, indexOfSearchQuery returns -1 and names and numbers are shown without a
     * highlight span.
     */
    private String searchTerm;
    private TextAppearanceSpan highlightTextSpan;
    /**
     * Letters that get their own section and side index entry; "#" collects every other first
     * character.
     */
    private ArrayList<String> alphabet = new ArrayList<String>(
                                            Arrays.asList( "A", "B", "C", "D", "E", "F", "G",
                                                    "H", "I", "J", "K", "L", "M",
                                                    "N", "O", "P", "Q", "R", "S",
                                                    "T", "U", "V", "W", "X", "Y",
                                                    "Z", "#"));

    /**
     * Sections and the side index are built right away, so contacts and alphabetScroll must be
     * non-null when the adapter is created.
     */
    public FavoriteListAdapter(Context context, ArrayList<Contact> contacts,
                               LinearLayout alphabetScroll,
                               ExpandableListView contactsListView,
                               TextView emptyView) {
        this.context = context;
        this.contacts = contacts;
        this.filteredContacts = new ArrayList<>(contacts);
        this.alphabetScroll = alphabetScroll;
        this.contactsListView = contactsListView;
        this.emptyView = emptyView;
        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);
        mInflater = LayoutInflater.from(context);
        setupListwithSections();
    }

    /**
     * Rebuilds the sections from filteredContacts. A header is inserted whenever a contact's first
     * character, compared ignoring case, differs from the previous named contact's. If a letter
     * reappears after another letter, a second header is added and mapIndex keeps the later
     * position. Example: Ana, Ben, bob, 3D give itemList [A, Ana, B, Ben, bob, #, 3D], headers at
     * 0, 2 and 5, and mapIndex A=0, B=2, #=5.
     */
    private void setupListwithSections() {

        if(alphabet == null){
            alphabet = new ArrayList<String>(
                    Arrays.asList( "A", "B", "C", "D", "E", "F", "G",
                            "H", "I", "J", "K", "L", "M",
                            "N", "O", "P", "Q", "R", "S",
                            "T", "U", "V", "W", "X", "Y",
                            "Z", "#"));
        }

        // Drops the previous side index entries; all of them are recreated at the end of this
        // method.
        alphabetScroll.removeAllViews();
        mapIndex = new LinkedHashMap<String, Integer>();

        // Every letter starts at -1, so letters without contacts can be told apart when the side
        // index is drawn.
        for(String s : alphabet){
            mapIndex.put(s, -1);
        }

        itemList = new ArrayList<Object>();
        sectionHeader = new TreeSet<Integer>();
        // Contacts whose uppercased first character is not in alphabet, such as digits or symbols,
        // collect here and are appended under one "#" header after every lettered section.
        ArrayList<Object> tempItems = new ArrayList<>();

        if(filteredContacts.size() > 0){
            alphabetScroll.setVisibility(View.VISIBLE);
        } else {
            alphabetScroll.setVisibility(View.GONE);
        }

        Contact previousContact = null;

        for(Contact c : filteredContacts) {
            // Contacts with no display name are skipped and never become previousContact.
            if(c != null && c.getDisplayName() != null) {
                // First named contact: it gets a header unless its initial belongs under "#".
                if(previousContact == null) {
                    if(!alphabet.contains(c.getDisplayName().substring(0, 1).toUpperCase())){
                        tempItems.add(c);
                    } else {
                        itemList.add(c.getDisplayName().substring(0, 1).toUpperCase());
                        // Right after the header is appended its position is itemList.size() - 1,
                        // and the contact then follows at the next position.
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(c.getDisplayName().substring(0, 1).toUpperCase(),
                                itemList.size() - 1);
                        itemList.add(c);
                    }
                } else if(previousContact.getDisplayName().substring(0,1)
                        .equalsIgnoreCase(c.getDisplayName().substring(0, 1))) {
                    // Same initial as the previous contact: no new header, and the contact joins
                    // the current section or the "#" group.
                    if(!alphabet.contains(c.getDisplayName().substring(0, 1).toUpperCase())){
                        tempItems.add(c);
                    } else {
                        itemList.add(c);
                    }
                } else {
                    // The initial changed, so a new header starts and its position is recorded in
                    // mapIndex.
                    if(!alphabet.contains(c.getDisplayName().substring(0, 1).toUpperCase())){
                        tempItems.add(c);
                    } else {
                        itemList.add(c.getDisplayName().substring(0, 1).toUpperCase());
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(c.getDisplayName().substring(0, 1).toUpperCase(),
                                itemList.size() - 1);
                        itemList.add(c);
                    }
                }

                // Tracked for every named contact, including those sent to "#", because only the
                // comparison with the contact just before decides whether a header is added.
                previousContact = c;
            }
        }

        // The "#" section is added only when it has contacts.
        if(tempItems.size() > 0) {
            itemList.add("#");
            sectionHeader.add(itemList.size() - 1);
            mapIndex.put("#", itemList.size() - 1);
            itemList.addAll(tempItems);
        }

        if(mapIndex != null && !mapIndex.isEmpty()) {
            // One entry per alphabet letter, including letters with no contacts, so the index
            // always shows A to Z and #.
            for (final String index : alphabet) {
                TextView textView = (TextView) mInflater.inflate(R.layout.side_index, null);
                textView.setText(index);
                // Only letters that have a header are bold and clickable; letters still at -1 stay
                // plain and do nothing when tapped.
                if(mapIndex.get(index) != -1 && mapIndex.get(index) != null){
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Jumps the list to the header group of this letter, read from the
                            // current mapIndex at tap time.
                            contactsListView.setSelectedGroup(mapIndex.get(index));
                        }
                    });
                }

                alphabetScroll.addView(textView);
            }
        }
    }

    /**
     * Keeps the first of each run of numbers whose Utils.formatNumber forms are equal and
     * preserves their order; each number is compared with every number kept so far. Example: for
     * numbers a, b and c where a and b format to the same string, the result is [a, c].
     */
    private List<PhoneNumber> filterDuplicates(List<PhoneNumber> phoneNumberList){
        List<PhoneNumber> uniquePhones = new ArrayList<>();

        for(PhoneNumber phoneNumber : phoneNumberList){
            Boolean numberExists = false;
            for(PhoneNumber uniquePhoneNumber : uniquePhones) {
                if (Utils.formatNumber(phoneNumber.getNumber())
                        .equals(Utils.formatNumber(uniquePhoneNumber.getNumber()))) {
                    numberExists = true;
                    break;
                }
            }

            if(!numberExists){
                uniquePhones.add(phoneNumber);
            }
        }

        return uniquePhones;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Positions come from the set built in setupListwithSections; any position not in it is a
        // contact.
        return sectionHeader.contains(groupPosition) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position itself, so ids shift whenever filtering or a rebuild moves rows.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children index into the deduplicated numbers, which matches the count from
        // getChildrenCount; the list is deduplicated again on every call.
        if(getGroupType(groupPosition) == TYPE_ITEM) {
            Contact contact = (Contact) itemList.get(groupPosition);
            return filterDuplicates(contact.getPhoneNumbers()).get(childPosition);
        }

        // Header groups have no children, and the Integer 0 is returned for them.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        PhoneNumberHolder phoneNumberHolder;

        // A new view gets a holder whose constructor stores itself as the tag that is read just
        // below; a recycled view already carries one.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_number_list_item, parent, false);
            phoneNumberHolder = new PhoneNumberHolder(convertView);
        }

        phoneNumberHolder = (PhoneNumberHolder) convertView.getTag();
        PhoneNumber phoneNumber = (PhoneNumber) getChild(groupPosition, childPosition);

        int index = indexOfSearchQuery(phoneNumber.getNumber());

        // -1 means no search match, so the formatted number is set without a span.
        if(index == -1) {
            phoneNumberHolder.phoneNumber.setText(Utils.formatNumber(phoneNumber.getNumber()));
        } else {
            SpannableString highlightText = new SpannableString(Utils.formatNumber
                    (phoneNumber.getNumber()));

            // The span covers searchTerm.length() characters from the match, and every highlighted
            // row shares the one highlightTextSpan instance.
            highlightText.setSpan(highlightTextSpan, index, index + searchTerm.length(), 0);
            phoneNumberHolder.phoneNumber.setText(highlightText);
        }

        // The network name comes from PreFIXChecker using the raw number.
        phoneNumberHolder.network.setText(PreFIXChecker.fullNumGetSubNetwork(phoneNumber.getNumber()));
        // Only the last child shows its divider, which closes off an expanded contact below its
        // final number. Example: with three children, positions 0 and 1 hide it and 2 shows it.
        phoneNumberHolder.contact_divider.setVisibility(childPosition
                != (getChildrenCount(groupPosition) - 1) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * A contact with a single raw number reports no children, so it cannot expand and uses the
     * row's own buttons. With more than one raw number, the count is of unique formatted numbers.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if(itemList.get(groupPosition) instanceof Contact) {
            if(((Contact) itemList.get(groupPosition)).getPhoneNumbers().size() > 1) {
                return filterDuplicates(((Contact) itemList.get(groupPosition)).
                        getPhoneNumbers()).size();
            }
        }

        return 0;
    }

    /**
     * Unlike getChildrenCount, counts unique numbers for any contact, including one with a single
     * number; getGroupView uses it to pick the row buttons and divider.
     */
    private int getChildCount(int groupPosition){
        if(itemList.get(groupPosition) instanceof Contact){
            return filterDuplicates(((Contact) itemList.get(groupPosition)).getPhoneNumbers()).size();
        }

        return 0;
    }

    /**
     * Builds the row subtitle: one network name per unique formatted number, in number order,
     * joined by " | ". The networks themselves are not deduplicated, so two numbers on one network
     * list it twice.
     */
    private String joinNetworks(List<PhoneNumber> phoneNumbers){

        List<String> networkList = new ArrayList<>();
        List<PhoneNumber> uniquePhones = new ArrayList<>();

        for(PhoneNumber phoneNumber : phoneNumbers){
            Boolean numberExists = false;
            for(PhoneNumber uniquePhoneNumber : uniquePhones) {
                if (Utils.formatNumber(uniquePhoneNumber.getNumber())
                        .equals(Utils.formatNumber(phoneNumber.getNumber()))) {
                    numberExists = true;
                    break;
                }
            }

            if(!numberExists){
                uniquePhones.add(phoneNumber);
                networkList.add(PreFIXChecker.fullNumGetSubNetwork(phoneNumber.getNumber()));
            }
        }

        String foundNetworks = "";

        for(String network : networkList){
            foundNetworks += (" " + network + " |");
        }

        // With no phone numbers the loop adds nothing, and the text becomes N/A.
        if(foundNetworks != ""){
            // Example: networks X and Y build " X | Y |", and dropping the first and last
            // characters leaves "X | Y " with a trailing space.
            foundNetworks = foundNetworks.substring(1, foundNetworks.length() - 1);
        } else {
            foundNetworks = "N/A";
        }

        return foundNetworks;
    }

    /**
     * Rebuilds the sections for the new filteredContacts before notifying, then switches between
     * the list and the empty view.
     */
    @Override
    public void notifyDataSetChanged() {
        setupListwithSections();
        super.notifyDataSetChanged();

        if (filteredContacts.size() > 0) {
            alphabetScroll.setVisibility(View.VISIBLE);
            contactsListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            alphabetScroll.setVisibility(View.GONE);
            contactsListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the live filtered list, not a copy. Each filter replaces it rather than changing it,
     * so a caller holding it keeps the old results after the next search.
     */
    public ArrayList<Contact> getItemList() {
        return this.filteredContacts;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns a String for a header or a Contact otherwise; ArrayList.get throws past the end,
        // which getGroupView relies on for the last row.
        return itemList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return itemList.size();
    }

    @Override
    public int getGroupTypeCount() {
        // One type each for TYPE_ITEM and TYPE_HEADER.
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ContactHolder contactHolder;
        SectionHeaderHolder sectionHeaderHolder;
        int rowType = getGroupType(groupPosition);

        switch (rowType) {
            case TYPE_ITEM:
                // The list recycles views only within the same group type, so a non-null
                // convertView here already has a ContactHolder tag.
                if(convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
                    contactHolder = new ContactHolder(convertView);
                }

                contactHolder = (ContactHolder) convertView.getTag();
                final Contact contact = (Contact) getGroup(groupPosition);

                // The name is highlighted the same way as child numbers.
                int index = indexOfSearchQuery(contact.getDisplayName());

                if(index == -1) {
                    contactHolder.displayName.setText(contact.getDisplayName());
                } else {
                    SpannableString highlightText = new SpannableString(contact.getDisplayName());
                    highlightText.setSpan(highlightTextSpan, index, index + searchTerm.length(), 0);
                    contactHolder.displayName.setText(highlightText);
                }

                // Shows the joined network names, for example "X | Y ", for all of the contact's
                // numbers.
                contactHolder.phoneNumberCount.setText(joinNetworks(contact.getPhoneNumbers()));

                // With exactly one unique number, call and message stay on the row. With more, the
                // row expands to children that have their own buttons.
                if(getChildCount(groupPosition) == 1) {
                    contactHolder.callMessageLayout.setVisibility(View.VISIBLE);
                } else {
                    contactHolder.callMessageLayout.setVisibility(View.GONE);
                }

                // Glide loads the photo into the view. The default drawable is loaded explicitly
                // when there is no photo, so a recycled view does not keep the previous contact's
                // picture.
                if(context != null) {
                    if(contact.getPhotoUri() != null) {
                        Glide.with(context)
                                .load(contact.getPhotoUri())
                                .into(contactHolder.profilePicture);
                    } else {
                        Glide.with(context)
                                .load(R.drawable.default_profile)
                                .into(contactHolder.profilePicture);
                    }
                }

                // The listeners are replaced on each bind so they capture this row's contact. Both
                // use the first raw number, which is the contact's only unique number while these
                // buttons are visible. Call passes it raw, message passes it formatted.
                contactHolder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MultiSimUtil.callSelectSim(context, contact.getPhoneNumbers()
                                .get(0).getNumber());
                    }
                });

                contactHolder.message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +
                                Utils.formatNumber(contact.getPhoneNumbers().get(0).getNumber())));

                        context.startActivity(intent);
                    }
                });

                // Before a header the divider is hidden, since the header separates the sections.
                // Before another contact it is hidden while this row is expanded, where its last
                // child shows a divider, and shown otherwise.
                try {
                    if(getGroup(groupPosition + 1) != null) {
                        if (getGroup(groupPosition + 1) instanceof String) {
                            contactHolder.divider.setVisibility(View.INVISIBLE);
                        } else {
                            if (getChildCount(groupPosition) > 1) {
                                if (isExpanded)
                                    contactHolder.divider.setVisibility(View.INVISIBLE);
                                else
                                    contactHolder.divider.setVisibility(View.VISIBLE);
                            } else {
                                contactHolder.divider.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {

                    // Reached on the last group, where getGroup(groupPosition + 1) throws; the
                    // expanded rule applies with no header to check.
                    if (getChildCount(groupPosition) > 1) {
                        if (isExpanded)
                            contactHolder.divider.setVisibility(View.INVISIBLE);
                        else
                            contactHolder.divider.setVisibility(View.VISIBLE);
                    } else {
                        contactHolder.divider.setVisibility(View.VISIBLE);
                    }
                }

                convertView.setTag(contactHolder);
                break;

            case TYPE_HEADER:
                // Headers follow the same reuse scheme and read the holder from the tag of a
                // recycled view.
                if(convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.contact_section_header, parent, false);
                    sectionHeaderHolder = new SectionHeaderHolder(convertView);
                } else {
                    sectionHeaderHolder = (SectionHeaderHolder) convertView.getTag();
                }

                String sectionTitle = (String) getGroup(groupPosition);
                sectionHeaderHolder.section_title.setText(sectionTitle);
                convertView.setTag(sectionHeaderHolder);
                break;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Filter getFilter() {
        // The same filter instance serves every query.
        return itemFilter;
    }

    /**
     * Case-insensitive under the default locale. Returns the first match only, or -1 when
     * searchTerm is null or empty or does not occur in whole.
     */
    private int indexOfSearchQuery(String whole) {
        if (!TextUtils.isEmpty(searchTerm))
            return whole.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        return -1;
    }

    /**
     * As with any android.widget.Filter, performFiltering runs on a worker thread and
     * publishResults runs on the UI thread.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercased once. An empty constraint is contained in every name, so it brings back
            // every contact that has a display name.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // Reads contacts, never filteredContacts, so both narrowing and widening a query work
            // from the full list.
            final List<Contact> list = contacts;

            int count = list.size();
            final ArrayList<Contact> nlist = new ArrayList<Contact>(count);

            String filterableDisplayName;
            List<PhoneNumber> filterablePhoneNumbers;

            for (int i = 0; i < count; i++) {
                // Like setupListwithSections, a contact without a display name is left out.
                if (list.get(i).getDisplayName() == null) {
                    continue;
                }
                filterableDisplayName = list.get(i).getDisplayName().toLowerCase();
                filterablePhoneNumbers = list.get(i).getPhoneNumbers();
                // A contact matches on a substring of its name or of any formatted number.
                // Example: the constraint "12" keeps a contact named Ann if one of her numbers
                // formats to a string containing 12.
                if (filterableDisplayName.contains(filterString) || containsNumber(filterablePhoneNumbers, filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        /**
         * True when at least one number's formatted form contains the text; the count serves only
         * that test.
         */
        private Boolean containsNumber(List<PhoneNumber> phoneNumbers, String phoneNumber){
            int numberOccuranceCount = 0;
            for(PhoneNumber number : phoneNumbers) {
                if (Utils.formatNumber(number.getNumber()).contains(phoneNumber)) {
                    numberOccuranceCount++;
                }
            }

            return numberOccuranceCount > 0;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // values is always the ArrayList built in performFiltering, so the cast holds.
            filteredContacts = (ArrayList<Contact>) results.values;
            // Calls the overridden notifyDataSetChanged, which rebuilds the sections and side
            // index from the new list.
            notifyDataSetChanged();
        }
    }

    class SectionHeaderHolder {
        @BindView(R.id.section_title) TextView section_title;

        /**
         * Binding and then tagging lets getGroupView read this holder back from a recycled view.
         */
        private SectionHeaderHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    /**
     * Holder for one phone number child row; its buttons act on whatever number the row shows at
     * the moment of the click.
     */
    class PhoneNumberHolder {
        @BindView(R.id.phoneNumber) TextView phoneNumber;
        @BindView(R.id.network) TextView network;
        @BindView(R.id.action_call) ImageButton call;
        @BindView(R.id.action_message) ImageButton message;
        @BindView(R.id.contact_divider) View contact_divider;

        public PhoneNumberHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);

            // Attached once per inflated view but reads phoneNumber's text at click time, so after
            // reuse it dials the number now displayed.
            call.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View v) {
                    // Multi-SIM devices go straight to MultiSimUtil; other devices request
                    // CALL_PHONE through Dexter first.
                    if(MultiSimUtil.isMultilSim(context)){
                        MultiSimUtil.callSelectSim(context, Utils.formatNumber(phoneNumber.getText().toString()));
                    } else {

                        // The view's context must be an Activity, because it is cast for Dexter.
                        Dexter.withActivity((Activity) v.getContext())
                                .withPermission(Manifest.permission.CALL_PHONE)
                                .withListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        // Checks the permission again before ACTION_CALL on API
                                        // levels above 23 and returns without calling if it is not
                                        // granted.
                                        if (Build.VERSION.SDK_INT > 23 && v.getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        } else {
                                            // The formatted number is URI-encoded so that any
                                            // reserved characters are escaped in the tel: URI.
                                            Uri uri = Uri.parse("tel:" + Uri.encode(Utils.formatNumber(phoneNumber.getText().toString())));
                                            Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                            v.getContext().startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {

                                        // On denial, a dialog offers to open this app's settings
                                        // page, where the permission can be granted by hand.
                                        new AlertDialog.Builder(v.getContext())
                                                .setTitle("Unable to make call")
                                                .setMessage("You have denied the permission for calling. Please go to app settings and allow permission")
                                                .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        Uri uri = Uri.fromParts("package", v.getContext().getPackageName(), null);
                                                        intent.setData(uri);
                                                        v.getContext().startActivity(intent);
                                                    }
                                                })
                                                .setNegativeButton("Cancel", null)
                                                .create()
                                                .show();
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        // Continues the request without first showing an
                                        // explanation.
                                        token.continuePermissionRequest();
                                    }
                                })
                                .check();
                    }
                }
            });

            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Like the call button, reads the shown number at click time and starts an SMS
                    // with an smsto: URI.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +
                            Utils.formatNumber(phoneNumber.getText().toString())));

                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holder for a contact row. Its call and message listeners are set in getGroupView rather than
     * here, because they depend on the bound contact.
     */
    class ContactHolder {
        @BindView(R.id.profilePicture) CircleImageView profilePicture;
        @BindView(R.id.displayName) TextView displayName;
        @BindView(R.id.phoneNumberCount) TextView phoneNumberCount;
        @BindView(R.id.callMessageLayout) LinearLayout callMessageLayout;
        @BindView(R.id.action_call) ImageButton call;
        @BindView(R.id.action_message) ImageButton message;
        @BindView(R.id.contact_divider) View divider;

        public ContactHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
