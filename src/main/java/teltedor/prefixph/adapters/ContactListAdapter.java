/*
 * Feeds an ExpandableListView of phone contacts in which each group is either a one-letter section
 * header or a contact, a contact's children are its phone numbers, and a clickable A–Z/# side
 * index is built alongside. Data goes from the full contacts list through ItemFilter, which keeps
 * contacts whose name or numbers match the query, into filteredContacts. setupListWithSections
 * then turns that into the flat itemList, the sectionHeader positions and the letter-to-position
 * mapIndex that every group method reads. The network field ("All", "Others" or a value compared
 * with PreFIXChecker.getNetwork) decides which numbers count as children and what a row shows.
 * searchTerm, set only through setSearchTerm, drives highlighting and the numeric-search texts,
 * apart from the filter query.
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

import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class ContactListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Group view types. getGroupType picks TYPE_HEADER for positions in sectionHeader, and
     * getGroupTypeCount returns 2 to match, so header rows and contact rows are recycled
     * separately.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private Context context;

    //Data
    private String network;
    private String searchTerm;
    /**
     * Maps each index letter to the itemList position of its header, or to -1 when the letter has
     * no header in the current list.
     */
    private Map<String, Integer> mapIndex ;

    //Alphabet
    private LinearLayout alphabetScroll;
    private LayoutInflater mInflater;
    /**
     * The 27 side-index entries. A name whose upper-cased first character is not one of the 26
     * letters is put under "#".
     */
    private ArrayList<String> alphabet = new ArrayList<>(Arrays.asList(new String[]{"A", "B", "C", "D", "E","F","G",
            "H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"}));

    //Data Lists wit Section Header
    private ArrayList<Object> itemList;
    /**
     * itemList positions that hold header Strings. Every other position holds a Contact.
     */
    private TreeSet<Integer> sectionHeader ;

    //Original Contacts List
    private ArrayList<Contact> contacts;
    /**
     * Contacts currently shown. It starts as a copy of all contacts and is replaced by
     * ItemFilter.publishResults.
     */
    private ArrayList<Contact> filteredContacts;

    private ArrayList<PreFIXContact> nContacts;
    private ArrayList<PreFIXContact> nFilteredContacts;

    private TextAppearanceSpan highlightTextSpan;

    private ItemFilter itemFilter = new ItemFilter();

    private ExpandableListView contactsListView;

    /**
     * contacts must not be null, since it is copied into a new ArrayList. alphabetScroll and
     * contactsListView are used while building the side index, so the sections are ready as soon
     * as the constructor returns.
     */
    public ContactListAdapter(Context context, ArrayList<Contact> contacts, String network, LinearLayout alphabetScroll, ExpandableListView contactsListView) {
        this.context = context;
        this.contacts = contacts;
        this.filteredContacts = new ArrayList<>(contacts);
        this.network = network;
        this.alphabetScroll = alphabetScroll;
        this.contactsListView = contactsListView;
        this.highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);

        mInflater = LayoutInflater.from(context);

        setupListWithSections();
    }

    /**
     * Rebuilds itemList, sectionHeader, mapIndex and the side index from filteredContacts. A
     * header is added only when a contact's first letter differs from the previous contact's, so
     * contacts sharing a letter must already be adjacent; otherwise the letter gets a second
     * header and mapIndex keeps the later one. Example: Ana, Abe, Ben, 3rd gives ["A", Ana, Abe,
     * "B", Ben, "#", 3rd], sectionHeader {0, 3, 5}, and A→0, B→3, #→5 with every other letter at
     * -1.
     */
    private void setupListWithSections() {

        if (alphabet == null){
            alphabet = new ArrayList<>(Arrays.asList(new String[]{"A", "B", "C", "D", "E","F","G",
                    "H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"}));
        }

        // Cleared first because this runs again after every filter pass; without it the index
        // letters would stack up.
        alphabetScroll.removeAllViews();

        // Every letter starts at -1 so that letters without contacts end up plain and unclickable
        // in the index.
        mapIndex = new LinkedHashMap<String, Integer>();
        for (String s: alphabet){
            mapIndex.put(s, -1);
        }

        itemList = new ArrayList<Object>();
        sectionHeader = new TreeSet<Integer>();

        ArrayList<Contact> specialChars = new ArrayList<>();
        Contact lastContact = null;

        // With no filtered list the index stays empty and the adapter is not notified.
        if (filteredContacts == null){
            return;
        }

        if (filteredContacts.size() > 0){
            alphabetScroll.setVisibility(View.VISIBLE);
        } else {
            alphabetScroll.setVisibility(View.GONE);
        }

        for (Contact contact: filteredContacts) {
            // Contacts with no display name are skipped and do not become lastContact, so they
            // cannot affect where headers go.
            if (contact != null && contact.getDisplayName() != null) {
                if (lastContact == null){
                    if (!alphabet.contains(contact.getDisplayName().substring(0,1).toUpperCase())){
                        specialChars.add(contact);
                    } else {
                        itemList.add(contact.getDisplayName().substring(0, 1).toUpperCase());
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(contact.getDisplayName().substring(0, 1).toUpperCase(), itemList.size() - 1);
                        itemList.add(contact);
                    }
                } else {
                    // Same first letter as the previous contact, so no new header; only the choice
                    // between a letter section and "#" remains.
                    if (lastContact.getDisplayName().substring(0, 1).toUpperCase().equals(contact.getDisplayName().substring(0, 1).toUpperCase())) {
                        if (!alphabet.contains(contact.getDisplayName().substring(0, 1).toUpperCase())) {
                            specialChars.add(contact);
                        } else {
                            itemList.add(contact);
                        }
                    } else if (!alphabet.contains(contact.getDisplayName().substring(0,1).toUpperCase())){
                        specialChars.add(contact);
                    } else {
                        itemList.add(contact.getDisplayName().substring(0, 1).toUpperCase());
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(contact.getDisplayName().substring(0, 1).toUpperCase(), itemList.size() - 1);
                        itemList.add(contact);
                    }
                }

                lastContact = contact;
            }
        }

        // The "#" section is appended after all letter sections, wherever those contacts appeared
        // in the input.
        if (specialChars.size() > 0){
            itemList.add("#");
            sectionHeader.add(itemList.size() -1);
            mapIndex.put("#", itemList.size() -1);
            itemList.addAll(specialChars);
        }


        notifyDataSetChanged();


        if (mapIndex != null && !mapIndex.isEmpty()){
            // One TextView is inflated for each of the 27 entries, in alphabet order.
            for (final String index: alphabet){
                TextView textView = (TextView) mInflater.inflate(R.layout.side_index, null);
                textView.setText(index);

                // Only letters that have a header are bolded and clickable. The click reads the
                // mapIndex field at click time and selects that header group, scrolling the list
                // to it.
                if ((mapIndex.get(index) != -1) && (mapIndex.get(index) != null)){
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contactsListView.setSelectedGroup(mapIndex.get(index));
                        }
                    });
                }

                alphabetScroll.addView(textView);
            }
        }

    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return sectionHeader.contains(groupPosition)? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getGroupCount() {
        return itemList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    /**
     * "All" counts the deduplicated numbers, and "Others" counts the numbers in that network. For
     * any other network, a contact with just one matching number reports 0 children, because
     * getGroupView shows that number in the row itself. Example: two matching numbers give 2, one
     * gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (itemList.get(groupPosition) instanceof Contact) {
            if (network.equals("All")) {
                return filterDuplicates(((Contact) itemList.get(groupPosition)).getPhoneNumbers()).size();
            } else if (network.equals("Others")){
               return networkCount(((Contact) itemList.get(groupPosition)).getPhoneNumbers());
            } else {
                if (networkCount(((Contact) itemList.get(groupPosition)).getPhoneNumbers()) > 1) {
                    return networkCount(((Contact) itemList.get(groupPosition)).getPhoneNumbers());
                }
            }
        }

        return 0;
    }

    /**
     * Same counts as getChildrenCount but without the more-than-one rule. getGroupView uses it to
     * pick the row text and to show the count.
     */
    private int getChildCount(int groupPosition) {
        if (itemList.get(groupPosition) instanceof Contact) {
            if (network.equals("All")) {
                return filterDuplicates(((Contact) itemList.get(groupPosition)).getPhoneNumbers()).size();
            } else {
                return networkCount(((Contact) itemList.get(groupPosition)).getPhoneNumbers());
            }
        }

        return 0;
    }


    /**
     * Returns the index, in the deduplicated list, of the last number whose network matches, or 0
     * when none does. Example: [a (other), b (match), c (match)] gives 2. Callers index the same
     * deduplicated list with it.
     */
    private int getChildPosition(Contact contact) {

        int loc = 0;

        List<PhoneNumber> list = filterDuplicates(contact.getPhoneNumbers());
        for (int i = 0; i < list.size(); i++){
            if (PreFIXChecker.getNetwork(Utils.formatNumber(list.get(i).getNumber())).equalsIgnoreCase(network)){
                loc = i;
            }
        }

        return loc;
    }

    /**
     * Counts the deduplicated numbers whose formatted form contains searchTerm, limited to the
     * current network unless it is "All". searchTerm must be non-null; getGroupView calls this
     * only inside its numeric-search branch.
     */
    private int getMatchedChildrenCount(int groupPosition) {

        int loc = 0;

        if (network.equals("All")) {
            for (PhoneNumber phoneNumber: filterDuplicates(((Contact)itemList.get(groupPosition)).getPhoneNumbers()) ) {
                if (sameNumber(phoneNumber.getNumber())){
                    loc += 1;
                }
            }
        } else {
            for (PhoneNumber phoneNumber: filterDuplicates(((Contact)itemList.get(groupPosition)).getPhoneNumbers()) ) {
                if (network.equalsIgnoreCase(PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber()))) && sameNumber(phoneNumber.getNumber())){
                    loc += 1;
                }
            }
        }

        return loc;
    }

    /**
     * childPosition indexes the deduplicated list for "All" and the networkChild list otherwise,
     * matching how getChildrenCount counts. Headers never have children, so the 0 branch is not
     * reached through the list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (getGroupType(groupPosition) == TYPE_ITEM) {
            if (network.equals("All")) {
                return filterDuplicates(((Contact) itemList.get(groupPosition)).getPhoneNumbers()).get(childPosition);
            } else {
                return networkChild(((Contact) itemList.get(groupPosition)).getPhoneNumbers()).get(childPosition);
            }
        } else {
            return 0;
        }

    }

    /**
     * Ids are positions, so they refer to different items after a rebuild.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Keeps the first of any numbers whose Utils.formatNumber results are equal, in the original
     * order. Each number is compared with every kept number, so the cost grows with the square of
     * the list size.
     */
    private List<PhoneNumber> filterDuplicates(List<PhoneNumber> phoneNumbers){
        List<PhoneNumber> result = new ArrayList<>();

        for (PhoneNumber phoneNumber : phoneNumbers){

            Boolean isSame = false;
            for (PhoneNumber phn: result){
                if (Utils.formatNumber(phoneNumber.getNumber()).equals(Utils.formatNumber(phn.getNumber()))){
                    isSame = true;
                    break;
                }
            }

            if (!isSame){
                result.add(phoneNumber);
            }

        }

        return result;
    }

    /**
     * Size of what networkChild would return: deduplicated numbers whose network equals the
     * network field, ignoring case.
     */
    private int networkCount(List<PhoneNumber> phoneNumbers){
        List<PhoneNumber> result = new ArrayList<>();

        for (PhoneNumber phoneNumber : phoneNumbers){
            if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(network)) {

                Boolean isSame = false;
                for (PhoneNumber phn: result){
                    if (Utils.formatNumber(phoneNumber.getNumber()).equals(Utils.formatNumber(phn.getNumber()))){
                        isSame = true;
                        break;
                    }
                }

                if (!isSame){
                    result.add(phoneNumber);
                }
            }
        }
        return result.size();
    }

    /**
     * The child list for a specific network, or for "Others": numbers in that network,
     * deduplicated by formatted form with the first kept. getChild indexes into it.
     */
    private List<PhoneNumber> networkChild(List<PhoneNumber> phoneNumbers){
        List<PhoneNumber> result = new ArrayList<>();

        for (PhoneNumber phoneNumber : phoneNumbers){
            if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(network)) {

                Boolean isSame = false;
                for (PhoneNumber phn: result){
                    if (Utils.formatNumber(phoneNumber.getNumber()).equals(Utils.formatNumber(phn.getNumber()))){
                        isSame = true;
                        break;
                    }
                }

                if (!isSame){
                    result.add(phoneNumber);
                }
            }
        }
        return result;
    }

    /**
     * Header groups show only their letter. A contact row shows the name (highlighted when it
     * contains searchTerm), a second line that depends on the search term and the network, the
     * photo, the divider and the call/message actions.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        int itemType = getGroupType(groupPosition);
        switch (itemType){
            case TYPE_ITEM:

                ContactHolder holder;
                // A new row's holder constructor stores itself as the view's tag. A recycled row
                // is of the same view type, so its tag is a ContactHolder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
                    holder = new ContactHolder(convertView);
                } else {
                    holder = (ContactHolder) convertView.getTag();

                }

                Contact contact = (Contact) getGroup(groupPosition);

                int startPos = indexOfSearchQuery(contact.getDisplayName());

                if (startPos == -1){
                    holder.displayName.setText(contact.getDisplayName());
                } else {
                    SpannableString highlightedName = new SpannableString(contact.getDisplayName());
                    // The match is found case-insensitively, and the span covers searchTerm's
                    // length from that point.
                    highlightedName.setSpan(highlightTextSpan, startPos, startPos+searchTerm.length(), 0);
                    holder.displayName.setText(highlightedName);
                }

                // A numeric term means the user is searching by number. The row then shows either
                // a matched count or the single matching number instead of the usual count.
                if (searchTerm != null && searchTermNumeric()){
                    if (searchTermNumeric()){

                        // Rows with several numbers, or in "All"/"Others", show how many numbers
                        // contain the term, singular when the count is 1 or less.
                        if (getChildCount(groupPosition) > 1 || network.equalsIgnoreCase("All") || network.equalsIgnoreCase("Others")){

                            String holderString = (getMatchedChildrenCount(groupPosition) > 1)?"%s contact numbers matched":"%s contact number matched";
                            SpannableString highlightedNumberCount = new SpannableString(String.format(holderString, getMatchedChildrenCount(groupPosition)));
                            highlightedNumberCount.setSpan(highlightTextSpan, 0, highlightedNumberCount.length(), 0);
                            holder.phoneNumberCount.setText(highlightedNumberCount);

                        } else {
                            // Otherwise the first number containing the term in this network is
                            // shown with the term highlighted. getMatchedNumber returns "" when
                            // none matches, and then no span is set.
                            SpannableString highlightedNumber = new SpannableString(getMatchedNumber(contact.getPhoneNumbers()));

                            int startPos2 = indexOfSearchQuery(getMatchedNumber(contact.getPhoneNumbers()));
                            if (startPos2 != -1){
                                highlightedNumber.setSpan(highlightTextSpan, startPos2, startPos2+searchTerm.length(), 0);
                            }

                            holder.phoneNumberCount.setText(highlightedNumber);
                        }

                    }

                } else {
                    // In "All" and "Others" the numbers are reached by expanding the row, so the
                    // row shows only a count and hides the inline buttons.
                    if (network.equalsIgnoreCase("All") || network.equalsIgnoreCase("Others")){

                        String count = String.format((getChildCount(groupPosition) > 1)?"%s contact numbers":"%s contact number", getChildCount(groupPosition));
                        holder.phoneNumberCount.setText(count);
                        holder.callMessageLayout.setVisibility(View.GONE);

                    } else {
                        // A specific network with fewer than two matching numbers shows the number
                        // itself, its sub-network and the inline buttons. With no match,
                        // getChildPosition falls back to 0, so the first deduplicated number is
                        // shown.
                        if (getChildCount(groupPosition) < 2){
                            holder.phoneNumberCount.setText(Utils.formatNumber(filterDuplicates(contact.getPhoneNumbers()).get(getChildPosition(contact)).getNumber()));
                            holder.callMessageLayout.setVisibility(View.VISIBLE);
                            holder.phoneNumberNetwork.setVisibility(View.VISIBLE);
                            holder.phoneNumberNetwork.setText(PreFIXChecker.getSubNetwork(Utils.formatNumber(filterDuplicates(contact.getPhoneNumbers()).get(getChildPosition(contact)).getNumber())));
                        } else {
                            String count = String.format("%s contact numbers", getChildCount(groupPosition));
                            holder.phoneNumberCount.setText(count);
                            holder.callMessageLayout.setVisibility(View.GONE);
                            holder.phoneNumberNetwork.setVisibility(View.GONE);
                        }

                    }
                }

                // The photo is loaded through Glide. A contact without a photo URI gets the
                // default drawable, so a recycled row does not keep another contact's picture.
                if (context != null ) {
                    if (contact.getPhotoUri() != null) {
                        Glide.with(context).load(contact.getPhotoUri()).into(holder.profilePicture);
                    } else {
                        Glide.with(context).load(R.drawable.default_profile).into(holder.profilePicture);
                    }
                }

                // The divider is hidden before a header or under an expanded row. On the last
                // group, getGroup(groupPosition + 1) throws IndexOutOfBoundsException, and the
                // catch applies only the expanded rule.
                try {
                    if (getGroup(groupPosition + 1) != null){
                        if (getGroup(groupPosition + 1) instanceof String){
                            holder.divider.setVisibility(View.INVISIBLE);
                        } else if (isExpanded) {
                            holder.divider.setVisibility(View.INVISIBLE);
                        } else {
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    if (isExpanded) {
                        holder.divider.setVisibility(View.INVISIBLE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }


                // Listeners are set on every bind because the row view is reused for other
                // contacts. These buttons use the number that the row shows; a contact without
                // numbers has none.
                final String shownNumber = searchTerm != null && searchTermNumeric() ? getMatchedNumber(contact.getPhoneNumbers())
                        : contact.getPhoneNumbers().isEmpty() ? "" : filterDuplicates(contact.getPhoneNumbers()).get(getChildPosition(contact)).getNumber();
                // When a numeric term matches nothing in this network, shownNumber is "" and both
                // buttons act on an empty number.
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The call goes through MultiSimUtil.callSelectSim here, while child rows
                        // request CALL_PHONE on single-SIM devices.
                        MultiSimUtil.callSelectSim(context, Utils.formatNumber(shownNumber));
                    }
                });


                holder.message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent message = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.formatNumber(shownNumber)));
                        context.startActivity(message);
                    }
                });

                convertView.setTag(holder);

                break;
            case TYPE_HEADER:

                // Header rows reuse a SectionHeaderHolder from the tag, the same way contact rows
                // do.
                SectionHeaderHolder headerHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.contact_section_header, parent, false);
                    headerHolder = new SectionHeaderHolder(convertView);
                }else {
                    headerHolder = (SectionHeaderHolder) convertView.getTag();
                }
                String headerSection = (String) getGroup(groupPosition);
                headerHolder.section_title.setText(headerSection);

                convertView.setTag(headerHolder);
                break;
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Child rows exist only under contact groups, so getChild returns a PhoneNumber here.
        PhoneNumberHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_number_list_item, parent, false);
            holder = new PhoneNumberHolder(convertView);
        } else {
            holder = (PhoneNumberHolder) convertView.getTag();
        }

        final PhoneNumber phoneNumber = (PhoneNumber) getChild(groupPosition, childPosition);

        // The term is searched in the formatted number, the same text that is displayed, so the
        // highlight offsets line up.
        int startPos = indexOfSearchQuery(Utils.formatNumber(phoneNumber.getNumber()));

        if (startPos == -1){
            holder.phoneNumber.setText(Utils.formatNumber(phoneNumber.getNumber()));
        } else {
            SpannableString highlightedName = new SpannableString(Utils.formatNumber(phoneNumber.getNumber()));
            highlightedName.setSpan(highlightTextSpan, startPos, startPos+searchTerm.length(), 0);
            holder.phoneNumber.setText(highlightedName);
        }

        // The sub-network is taken from the raw number through fullNumGetSubNetwork, not from the
        // formatted text.
        holder.network.setText(PreFIXChecker.fullNumGetSubNetwork(phoneNumber.getNumber()));
        // Only the last child shows a divider, so a contact's block of numbers is closed by a
        // single line.
        holder.contact_divider.setVisibility((childPosition != (getChildrenCount(groupPosition) - 1))?View.GONE:View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * One filter instance is shared. Filter.filter runs performFiltering off the UI thread and
     * publishResults on it.
     */
    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * Matches each contact of the full list against the query, never against filteredContacts, so
     * narrowing and widening a query both start from all contacts.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence query) {

            // The query is lower-cased to match the lower-cased name. Digits are unaffected, so
            // number matching still works. An empty query matches every named contact.
            String filterString = query.toString().toLowerCase();

            FilterResults results = new FilterResults();

            List<Contact> list = contacts;
            int count = list.size();
            final ArrayList<Contact> nlist = new ArrayList<>(count);

            String filterableName;
            List<PhoneNumber> phoneNumbers;
            for (int i = 0; i < count; i++) {
                // Like setupListWithSections, a contact without a display name is left out.
                if (list.get(i).getDisplayName() == null) {
                    continue;
                }
                filterableName = list.get(i).getDisplayName().toLowerCase();
                phoneNumbers = filterDuplicates(list.get(i).getPhoneNumbers());
                // A contact is kept when its name contains the query, or when one of its
                // deduplicated numbers contains it and is in the current network.
                if (filterableName.contains(filterString) || containsNumber(phoneNumbers, filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        /**
         * Returns true for the first number whose formatted form contains the query and whose
         * network matches, with any network accepted for "All". It returns false when nothing
         * qualifies.
         */
        private Boolean containsNumber(List<PhoneNumber> phoneNumbers, String query) {

            for (PhoneNumber phoneNumber : phoneNumbers) {
                if (Utils.formatNumber(phoneNumber.getNumber()).contains(query) || Utils.formatNumber(phoneNumber.getNumber()).equals(query)) {
                    if (network.equalsIgnoreCase("All")){
                        return true;
                    }else if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(network)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Replaces the shown list and rebuilds the sections, which also notifies the list view.
         * searchTerm is not changed here, so highlighting follows whatever setSearchTerm last set.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredContacts = (ArrayList<Contact>) results.values;
            setupListWithSections();
        }
    }

    /**
     * Case-insensitive position of searchTerm in name, using the default locale for both sides. It
     * returns -1 when the term is null or empty, which the callers treat as no highlight.
     */
    private int indexOfSearchQuery(String name) {
        if (!TextUtils.isEmpty(searchTerm)) {
            return name.toLowerCase(Locale.getDefault()).indexOf(
                    searchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    /**
     * Scans the numbers in their original order, not deduplicated, and returns the first formatted
     * number containing searchTerm that is in the current network, or any network for "All". It
     * returns "" when none matches. searchTerm must be non-null, which the callers' checks ensure.
     */
    private String getMatchedNumber(List<PhoneNumber> numbers){
        String num = "";

        for (PhoneNumber phoneNumber : numbers) {
            if (Utils.formatNumber(phoneNumber.getNumber()).contains(searchTerm)) {
                if (network.equalsIgnoreCase("All")) {
                    num = Utils.formatNumber(phoneNumber.getNumber());
                    break;
                } else if (PreFIXChecker.getNetwork(Utils.formatNumber(phoneNumber.getNumber())).equalsIgnoreCase(network)){
                    num = Utils.formatNumber(phoneNumber.getNumber());
                    break;
                }
            }
        }

        return num;
    }

    /**
     * Only stores the term. The rows change when the list next redraws, for example after the
     * filter publishes.
     */
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * String.contains throws on a null argument, so searchTerm must be set; the only caller runs
     * in the numeric branch where it is.
     */
    private Boolean sameNumber(String phoneNumber) {

        return Utils.formatNumber(phoneNumber).contains(searchTerm) || Utils.formatNumber(phoneNumber).equals(searchTerm);
    }

    /**
     * True when the trimmed term parses as a float, such as "0917" or "12.5", and false for text
     * like "ana" or "0917-1". searchTerm must be non-null, and every caller checks that first.
     */
    private Boolean searchTermNumeric(){
        Boolean term;

        try {
            Float.parseFloat(searchTerm.trim());
            term = true;
        } catch (NumberFormatException e){
            term = false;
        }

        return term;
    }

    /**
     * Row views for a contact group. Binding is done by ButterKnife, and the holder is stored as
     * the view's tag so getGroupView can reuse it.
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

        public ContactHolder(View v) {
            ButterKnife.bind(this, v);
            v.setTag(this);
        }
    }

    /**
     * Holds the title view of a section header row and stores itself as that row's tag.
     */
    class SectionHeaderHolder {
        @BindView(R.id.section_title)
        TextView section_title;

        private SectionHeaderHolder(View v) {
            ButterKnife.bind(this, v);
            v.setTag(this);
        }
    }

    /**
     * Child-row views. The listeners are attached once, when the row is created, and read the
     * number from the phoneNumber TextView at click time, so a recycled row always acts on the
     * number it currently shows.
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

        public PhoneNumberHolder(View v) {
            ButterKnife.bind(this, v);
            v.setTag(this);

            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Multi-SIM devices let MultiSimUtil pick the SIM. Otherwise CALL_PHONE is
                    // requested through Dexter and the call is placed directly, which requires the
                    // row's context to be an Activity.
                    if (MultiSimUtil.isMultilSim(context)){
                        MultiSimUtil.callSelectSim(context, phoneNumber.getText().toString());
                    } else {
                        Dexter.withActivity((Activity) v.getContext())
                                .withPermission(Manifest.permission.CALL_PHONE)
                                .withListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        // Above SDK 23 the permission is checked again before
                                        // ACTION_CALL, and the call is dropped quietly if it is
                                        // not granted.
                                        if (Build.VERSION.SDK_INT > 23) {
                                            if (v.getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                        }

                                        // Uri.encode escapes characters such as '#' that would
                                        // otherwise break the tel: URI.
                                        Uri call = Uri.parse("tel:" + Uri.encode(Utils.formatNumber(phoneNumber.getText().toString())));
                                        Intent callIntent = new Intent(Intent.ACTION_CALL, call);
                                        v.getContext().startActivity(callIntent);
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                                        // On denial, a dialog offers to open this app's details
                                        // screen in system settings, where the permission can be
                                        // granted.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext())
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
                                                        return;
                                                    }
                                                })
                                                .setNegativeButton("Cancel", null);
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                                        // Continues without a custom rationale, so the system
                                        // permission prompt is shown again.
                                        permissionToken.continuePermissionRequest();
                                    }
                                }).check();
                    }
                }
            });

            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens an SMS compose screen for the shown number, formatted, through the
                    // adapter's context.
                    Intent message = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.formatNumber(phoneNumber.getText().toString())));
                    context.startActivity(message);
                }
            });
        }
    }
}
