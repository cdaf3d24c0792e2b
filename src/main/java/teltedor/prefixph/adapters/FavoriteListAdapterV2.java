/*
 * Shows a filterable contact list in an ExpandableListView, grouped under letter headers, with
 * each contact's distinct phone numbers as children. setupListwithSections turns filteredContacts
 * into itemList, a flat list of String headers and PreFIXContact rows. It records header positions
 * in sectionHeader and letter positions in mapIndex, and rebuilds the clickable side index. The
 * list view reads itemList through the group and child methods, which choose a header or contact
 * layout by position. ItemFilter narrows contacts by name or number, stores the result in
 * filteredContacts and calls notifyDataSetChanged, which rebuilds the sections before observers
 * redraw and switches between the list and the empty view.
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
import android.text.Spannable;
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

/**
 * Group positions index itemList directly, so every group method expects itemList to have been
 * rebuilt by setupListwithSections after the last change to filteredContacts.
 */
public class FavoriteListAdapterV2 extends BaseExpandableListAdapter
        implements Filterable{

    /**
     * Full list passed to the constructor; ItemFilter always searches this list, so one search
     * never narrows the result of an earlier one.
     */
    private ArrayList<PreFIXContact> contacts;
    /**
     * Contacts currently shown: a copy of contacts at first, then whatever the last filter pass
     * returned. setupListwithSections builds the rows from this list.
     */
    private ArrayList<PreFIXContact> filteredContacts;
    private Context context;
    private ItemFilter mFilter = new ItemFilter();
    private LinearLayout alphabetScroll;
    private ExpandableListView contactsListView;
    private TextView emptyView;
    /**
     * Side index letters in display order. Names whose upper-cased first character is not among
     * them go into the trailing # section.
     */
    private ArrayList<String> alphabet;

    /**
     * Maps each letter to the itemList position of its header, or to -1 when no contact starts
     * with it. The side index reads it to decide which letters are clickable.
     */
    private Map<String, Integer> mapIndex;
    /**
     * Mixes String headers and PreFIXContact rows; the element type at a position decides which
     * row type is drawn there.
     */
    private ArrayList<Object> itemList;
    /**
     * Positions in itemList that hold a header string; getGroupType answers by checking membership
     * in this set.
     */
    private TreeSet<Integer> sectionHeader;
    private LayoutInflater mInflater;

    /** Search term */
    private String searchTerm;
    /**
     * One span object is reused for every highlighted row.
     */
    private TextAppearanceSpan highlightTextSpan;

    /**
     * View types must lie between 0 and getGroupTypeCount minus 1 so the list recycles header
     * views and contact views separately.
     */
    private static final int TYPE_ITEM  = 0;
    private static final int TYPE_HEADER  = 1;

    /**
     * When true, the call and message icons are tinted white.
     */
    private Boolean isNight;
    /**
     * Constructor
     *
     * @param context       The current context.
     * @param contacts      The result from the query.
     */
    public FavoriteListAdapterV2(Context context, ArrayList<PreFIXContact> contacts,
                                 LinearLayout alphabetScroll, ExpandableListView contactsListView,
                                 TextView emptyView, Boolean isNight) {

        // Copies contacts into filteredContacts so later filtering replaces the copy and leaves
        // the caller's list untouched. The sections are then built at once, which requires
        // alphabetScroll to be non-null.
        this.context = context;
        this.contacts = contacts;
        this.filteredContacts = new ArrayList<PreFIXContact>(contacts);
        this.alphabetScroll = alphabetScroll;
        this.contactsListView = contactsListView;
        this.emptyView = emptyView;
        this.isNight = isNight;
        highlightTextSpan = new TextAppearanceSpan(context,R.style.searchTextHighlight);
        this.mInflater = LayoutInflater.from(context);
        this.alphabet = new ArrayList<String>(Arrays.asList("A", "B", "C", "D",
                "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));

        setupListwithSections();
    }


    /**
     * Rebuilds itemList, sectionHeader, mapIndex and the side index from filteredContacts in one
     * pass. A header is added whenever a contact's first character differs, ignoring case, from
     * the previous named contact, so the input order decides the grouping. Example: Anna, Alex,
     * ben, 9x gives itemList [A, Anna, Alex, B, ben, #, 9x], sectionHeader {0, 3, 5} and mapIndex
     * A=0, B=3, #=5.
     */
    private void setupListwithSections() {

        if(this.alphabet == null){
            this.alphabet = new ArrayList<String>(Arrays.asList("A", "B", "C", "D",
                    "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                    "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));

        }

        // The old letter views are removed first because the index is rebuilt on every data
        // change.
        alphabetScroll.removeAllViews();
        mapIndex = new LinkedHashMap<String, Integer>();
        for (String c : alphabet) {
            mapIndex.put(c, -1);
        }

        itemList = new ArrayList<Object>();
        sectionHeader = new TreeSet<Integer>();
        ArrayList<PreFIXContact> NoSectionContacts = new ArrayList<PreFIXContact>(); // Will contain contacts that dont have corresponding alphabets to be indexed.

        if(filteredContacts.size()>0){
            alphabetScroll.setVisibility(View.VISIBLE);
        }
        else{
            alphabetScroll.setVisibility(View.GONE);
        }

        // Tracks the last contact with a display name. Contacts without one are skipped and do not
        // reset it.
        Contact previousContact = null;

        for(PreFIXContact contactItem : this.filteredContacts){
            Contact currentContact = contactItem.getContact();
            if(currentContact != null && currentContact.getDisplayName() != null) {

                if(previousContact == null){
                    if(!alphabet.contains(currentContact.getDisplayName()
                            .substring(0, 1).toUpperCase())) // Not found in Alphabet Header
                    {
                        NoSectionContacts.add(contactItem);
                    }
                    else{
                        itemList.add(currentContact.getDisplayName()
                                .substring(0, 1).toUpperCase());
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(currentContact.getDisplayName()
                                .substring(0, 1).toUpperCase(), itemList.size() - 1);

                        itemList.add(contactItem);
                    }
                }
                else if(previousContact.getDisplayName().substring(0,1)
                        .equalsIgnoreCase(currentContact.getDisplayName().substring(0,1)))
                { // Head isn't needed
                    // Check if its present in AlphabetHeader
                    if (!alphabet.contains(currentContact.getDisplayName()
                            .substring(0, 1).toUpperCase())) // Not found in Alphabet Header
                    {
                        NoSectionContacts.add(contactItem);
                    }
                    else{
                        itemList.add(contactItem);
                    }
                }
                else{ // New Head is needed
                    if (!alphabet.contains(currentContact.getDisplayName()
                            .substring(0, 1).toUpperCase())) // Not found in Alphabet Header
                    {
                        NoSectionContacts.add(contactItem);
                    }
                    else{
                        itemList.add(currentContact.getDisplayName()
                                .substring(0, 1).toUpperCase());
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(currentContact.getDisplayName()
                                .substring(0, 1).toUpperCase(), itemList.size() - 1);

                        itemList.add(contactItem);
                    }
                }
                // This is updated even when the contact went to the # group. So Anna, 1x, Alex
                // adds a second A header before Alex, and mapIndex A then points to that later
                // header.
                previousContact = currentContact;
            }
        }

        // When all contacts have been added, add previous members with non-indexed alphabet
        if(NoSectionContacts.size()>0){
            itemList.add("#");// This is a String
            sectionHeader.add(itemList.size() -1); // Get the index of it
            mapIndex.put("#", itemList.size() - 1);
            // Unindexed contacts keep their relative order and come after all letter sections.
            itemList.addAll(NoSectionContacts);
        }

        if (mapIndex != null && !mapIndex.isEmpty()) {
            for (String s : alphabet) {
                TextView textView = (TextView) mInflater.inflate(
                        R.layout.side_index, null);
                textView.setText(s);

                // Letters without a section stay plain and get no click listener.
                if (mapIndex.get(s) == -1 || mapIndex.get(s) == null) {

                } else {
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD); // Set bold typeface
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Selecting the header's group position scrolls the list to the start
                            // of that letter's section.
                            contactsListView.setSelectedGroup(mapIndex.get(s));
                        }
                    });
                }
                alphabetScroll.addView(textView);
            }
        }

    }

    /**
     * Returns the phone numbers without entries whose formatted number was already listed.
     */
    private List<PhoneNumber> filterDuplicates(List<PhoneNumber> phoneList) {
        // A quadratic scan that keeps the first entry for each formatted form, in input order; an
        // empty list gives an empty result. getChild, getChildrenCount and getChildCount all use
        // it, so their child indexes agree.
        List<PhoneNumber> uniqueNumbers = new ArrayList<PhoneNumber>();

        for(PhoneNumber phoneNumber : phoneList){
            Boolean isDuplicate = false;

            for(PhoneNumber uniqueNumber : uniqueNumbers){
                if(Utils.formatNumber(phoneNumber.getNumber()).equals(Utils.formatNumber(uniqueNumber.getNumber()))){
                    isDuplicate = true;
                    break;
                }
            }

            if(!isDuplicate) {
                uniqueNumbers.add(phoneNumber);
            }
        }

        return uniqueNumbers;
    }

    @Override
    public int getGroupType(int position) {
        // Headers are told apart from contacts only by position, so sectionHeader must match the
        // current itemList.
        return sectionHeader.contains(position) ? TYPE_HEADER:TYPE_ITEM;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //region ChildViewMethods

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only contact rows have children. childPosition indexes the deduplicated list, which is
        // the same list getChildrenCount counts.
        switch (getGroupType(groupPosition)){
            case TYPE_ITEM:
                PreFIXContact preFIXContact = (PreFIXContact) itemList.get(groupPosition);
                return filterDuplicates(preFIXContact.getContact().getPhoneNumbers()).get(childPosition);

        }
        // Reached only for header groups, which report zero children.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // inflate child view as needed
        if (view == null) {
            // New rows get a PhoneNumberHolder, whose constructor stores itself as the view tag
            // read below; recycled rows already carry one.
            view = LayoutInflater.from(context).inflate(R.layout.phone_number_list_item, viewGroup, false);
            new PhoneNumberHolder(view);
        }

        PhoneNumberHolder holder = (PhoneNumberHolder) view.getTag();
        PreFIXContact preFIXContact = (PreFIXContact) getGroup(groupPosition);
        PhoneNumber numberItem = (PhoneNumber) getChild(groupPosition,childPosition);
        String number = numberItem.getNumber();
        // The default network is derived from the raw number. A matching override below replaces
        // both the network and the number shown.
        String network = PreFIXChecker.fullNumGetSubNetwork(number);

        // Show override network instead of original network
        if (preFIXContact.getItemList() != null && preFIXContact.getItemList().size() > 0) {
            // Override network found
            for (OverrideNetworkItem overrideItem : preFIXContact.getItemList()) {
                // Override entries match on the exact raw number string, not on the formatted one.
                if (overrideItem.getPhoneNumber().equals(numberItem.getNumber())) {
                    // Show updated Number and updated Network
                    number = Utils.formatNumber(overrideItem.getPhoneNumber());
                    network = overrideItem.getNewNetwork();
                    break;
                }
            }
        }


        if(isNight){
            holder.call.setColorFilter(Color.WHITE);
            holder.message.setColorFilter(Color.WHITE);
        }

        // The match is searched in the formatted number that is displayed, so the span offsets fit
        // the text the span is applied to.
        int startPos = indexOfSearchQuery(Utils.formatNumber(number));

        if (startPos== -1) {
            // Regular view (just normal text)
            holder.phoneNumber.setText(Utils.formatNumber(number));
        } else {
            // Highlight the search text inside the number
            Spannable highlighted = new SpannableString(Utils.formatNumber(number));
            // The span covers searchTerm's length from the match. indexOfSearchQuery only finds a
            // match when searchTerm is non-empty, so searchTerm is non-null here.
            highlighted.setSpan(highlightTextSpan, startPos, startPos+ searchTerm.length(),0);
            holder.phoneNumber.setText(highlighted);
        }

        holder.network.setText(network);

        // Only the last child shows its divider, which separates the expanded block from the next
        // group.
        if(childPosition == (getChildrenCount(groupPosition) -1)){
            holder.contact_divider.setVisibility(View.VISIBLE);
        }else{
            holder.contact_divider.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If list count is one dont need to display the child view
        if(itemList.get(groupPosition) instanceof PreFIXContact) {
            PreFIXContact contact = (PreFIXContact) itemList.get(groupPosition);
            // Check if numbers are more than 1 before displaying chilren because if there is only one number
            // We dont have to display it again

            if (contact.getContact().getPhoneNumbers().size() > 1) {
                // A contact with a single raw number returns 0 above and cannot be expanded.
                // Example: two raw numbers that format alike pass the size check but return 1,
                // giving one child row.
                return filterDuplicates(contact.getContact().getPhoneNumbers()).size();
            }
        }

        return 0;
    }


    /**
     * Unlike getChildrenCount, this counts distinct numbers even when the contact has only one, so
     * it returns 1 for a single-number contact. getGroupView uses it to decide the inline buttons
     * and the dividers.
     */
    private int getChildCount(int groupPosition) {
        if(itemList.get(groupPosition) instanceof PreFIXContact) {
            PreFIXContact contact = (PreFIXContact) itemList.get(groupPosition);
            return filterDuplicates(contact.getContact().getPhoneNumbers()).size();
        }

        return 0;
    }

    //endregion

    //region Mainview using Grouping
    @Override
    public Object getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Headers count as groups too, so the count is the contacts shown plus the headers.
        return itemList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Because getGroupType separates the two layouts, a recycled view always comes from the
        // same layout, so the tag casts below match.
        switch (getGroupType(groupPosition)){
            case TYPE_ITEM:
                // inflate the group view as needed
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.contact_list_item, viewGroup, false);
                    new ContactHolder(view);
                }

                ContactHolder holder = (ContactHolder) view.getTag();
                PreFIXContact preFIXContact = (PreFIXContact) getGroup(groupPosition);


                final Contact contact = preFIXContact.getContact();

                final int startPos = indexOfSearchQuery(contact.getDisplayName());

                if(isNight){
                    holder.call.setColorFilter(Color.WHITE);
                    holder.message.setColorFilter(Color.WHITE);
                }

                if (startPos == -1) {
                    // Regular view (just normal text)
                    holder.displayName.setText(contact.getDisplayName());
                } else {
                    // Highlight the search text inside the name
                    Spannable highlighted = new SpannableString(contact.getDisplayName());
                    highlighted.setSpan(highlightTextSpan, startPos, startPos+ searchTerm.length(),0);
                    holder.displayName.setText(highlighted);
                }

                // The subtitle lists the networks of the numbers, not a count.
                holder.phoneNumberCount.setText(joinNetworks(contact.getPhoneNumbers(),preFIXContact.getItemList()));

                int number_count = getChildCount(groupPosition);

                // Inline call and message buttons appear only when there is exactly one unique
                // number. With more, each child row carries its own buttons.
                if(number_count == 1){
                    holder.callMessageLayout.setVisibility(View.VISIBLE);
                }
                else{
                    holder.callMessageLayout.setVisibility(View.GONE);
                }

                if(this.context != null){
                    // Glide loads the image asynchronously into the circle view; contacts with no
                    // photo URI show the default drawable.
                    if(contact.getPhotoUri() != null){
                        Glide.with(context)
                                .load(contact.getPhotoUri())
                                .into(holder.profilePicture);
                    }else{
                        Glide.with(context)
                                .load(R.drawable.default_profile)
                                .into(holder.profilePicture);
                    }
                }

                // Set Actions
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners are reattached on every bind so a recycled row acts on its
                        // current contact. Both actions use the first raw number; the buttons are
                        // visible only when all numbers share one formatted form.
                        MultiSimUtil.callSelectSim(context, contact.getPhoneNumbers().get(0).getNumber());
                    }
                });


                holder.message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.formatNumber(contact.getPhoneNumbers().get(0).getNumber())));
                        context.startActivity(smsIntent);
                    }
                });

                try {
                    // The divider is hidden before a header, which draws its own break, and under
                    // an expanded multi-number contact, whose last child shows one instead;
                    // otherwise it is shown.
                    if (getGroup(groupPosition + 1) != null) {
                        if (getGroup(groupPosition + 1) instanceof String) {
                            holder.divider.setVisibility(View.INVISIBLE);
                        } else {
                            if (getChildCount(groupPosition) > 1) {


                                if (isExpanded){
                                    holder.divider.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.divider.setVisibility(View.VISIBLE);
                                }

                            }else {
                                holder.divider.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                catch (Exception e){
                    // Last group in the list has no following group
                    if (getChildCount(groupPosition) > 1) {

                        // Reached when getGroup past the end throws IndexOutOfBoundsException.
                        // With no following group, only the expansion rule applies.
                        if (isExpanded){
                            holder.divider.setVisibility(View.INVISIBLE);
                        } else {
                            holder.divider.setVisibility(View.VISIBLE);
                        }

                    }else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }

                view.setTag(holder);

                break;
            case TYPE_HEADER:
                SectionHeaderHolder sectionHeaderHolder;
                // Header views are inflated once and then reused through their tag; the holder
                // constructor already sets that tag.
                if(view == null){
                    view = LayoutInflater.from(context).inflate(R.layout.contact_section_header, viewGroup, false);
                    sectionHeaderHolder = new SectionHeaderHolder(view);
                }else{
                    sectionHeaderHolder = (SectionHeaderHolder) view.getTag();
                }

                // Header groups hold the letter itself as a String.
                String sectionTitle = (String) getGroup(groupPosition);

                sectionHeaderHolder.section_title.setText(sectionTitle);
                view.setTag(sectionHeaderHolder);
                break;
            default:
                break;
        }


        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Returns the networks of the contact's phone numbers separated by a vertical line,
     * preferring the override network where one exists.
     */
     private String joinNetworks(List<PhoneNumber> phoneList, ArrayList<OverrideNetworkItem> overrideList) {
        // Works in two modes. With overrides, every raw number gets a network, duplicates
        // included. Without overrides, numbers are first deduplicated by formatted form.
        ArrayList<String> foundNetworks = new ArrayList<String>();
        Boolean isContactFound = false;

        if(overrideList != null && overrideList.size() > 0 ){
            for(PhoneNumber phoneNumber : phoneList){
                isContactFound = false;

                for(OverrideNetworkItem overrideNetworkItem : overrideList){
                    if(phoneNumber.getNumber().equals(overrideNetworkItem.getPhoneNumber())){
                        // Found phone number in the override list.. use this as network
                        isContactFound = true;
                        foundNetworks.add(overrideNetworkItem.getNewNetwork());
                        break;
                    }
                }

                // Unmatched numbers use getSubNetwork here, while the no-override branch uses
                // fullNumGetSubNetwork.
                if(!isContactFound) {
                    // Not found in the override list use the current
                    foundNetworks.add(PreFIXChecker.getSubNetwork(phoneNumber.getNumber()));
                }
            }

        }else{
            // No override Items use the old way
            List<PhoneNumber> tempPhoneNumberList  = new ArrayList<PhoneNumber>();

            for(PhoneNumber phoneNumber : phoneList){
                isContactFound = false;

                for(PhoneNumber tempPhoneNumber : tempPhoneNumberList){
                    if(Utils.formatNumber(tempPhoneNumber.getNumber()).equals(Utils.formatNumber(phoneNumber.getNumber()))){
                        isContactFound = true;
                        break;
                    }
                }

                if(!isContactFound) {
                    tempPhoneNumberList.add(phoneNumber);
                    foundNetworks.add(PreFIXChecker.fullNumGetSubNetwork(phoneNumber.getNumber()));
                }

            }
        }

        // Each network is appended as " X |". For two networks this gives " X | Y |" of length 8,
        // and substring(1, 7) turns it into "X | Y ".
        String networkSummary = "";
        for(String network : foundNetworks ){
            networkSummary = networkSummary + " " + network + " |";
        }

        // Check if there are numbers.. so network information will be available
        if(networkSummary != "") {
            return networkSummary.substring(1, networkSummary.length() - 1);
        }
        else{
            // An empty phone list leaves the summary as its initial empty string and yields N/A.
            return "N/A";
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The sections are rebuilt before the observers are notified, so they read the new
        // itemList.
        setupListwithSections();
        super.notifyDataSetChanged();

        // The list view and the empty view swap visibility only here, not in the constructor.
        if(filteredContacts.size() > 0){
            alphabetScroll.setVisibility(View.VISIBLE);
            contactsListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else{
            alphabetScroll.setVisibility(View.GONE);
            contactsListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the filtered contacts, not itemList, so callers never see header strings.
     */
    public ArrayList<PreFIXContact> getItemList() {
        return filteredContacts;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is shared. Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return mFilter;
    }

    private class ItemFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing affects only names; numbers are compared in their formatted form
            // against the same string. An empty constraint keeps every named contact.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // Always reads the full source list, so each search starts from all contacts.
            List<PreFIXContact> original_List = contacts;
            int count = original_List.size();
            ArrayList<PreFIXContact> nlist = new ArrayList<PreFIXContact>(count);
            String filterableString ;


            for (int i = 0; i < count; i++) {
                // Like setupListwithSections, a contact without a display name is left out.
                if (original_List.get(i).getContact().getDisplayName() == null) {
                    continue;
                }
                filterableString = original_List.get(i).getContact().getDisplayName().toLowerCase();
                List<PhoneNumber> phoneNumbers = original_List.get(i).getContact().getPhoneNumbers();

                // The name is checked first, so numbers are scanned only for contacts whose name
                // does not match.
                if (filterableString.contains(filterString)) {
                    nlist.add(original_List.get(i));
                } else if(containsNumber(phoneNumbers,filterString)){
                    nlist.add(original_List.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        /**
         * True when at least one number's formatted form contains the query. Every number is
         * scanned, even after a hit.
         */
        private Boolean containsNumber(List<PhoneNumber> numbers, String filterString){
            Boolean isFound = false;
            int count = 0 ;

            for(PhoneNumber number : numbers) {
                if (Utils.formatNumber(number.getNumber()).contains(filterString)) {
                    count++;
                }

            }

            if(count >0){
                isFound = true;
            }

            return isFound;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the shown list on the UI thread, then rebuilds the sections through
            // notifyDataSetChanged.
            filteredContacts = (ArrayList<PreFIXContact>) results.values;
            notifyDataSetChanged();
        }
    }



    /**
     * Holds a contact row's views. The constructor binds them and stores the holder as the view
     * tag, which getGroupView reads back on recycled views.
     */
    class ContactHolder {
        @BindView(R.id.profilePicture)
        CircleImageView profilePicture;
        @BindView(R.id.displayName)
        TextView displayName;
        @BindView(R.id.phoneNumberCount)
        TextView phoneNumberCount;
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
     * Holds a phone number row's views. Its listeners are attached once, at creation, and read the
     * number from the phoneNumber text at click time, so they follow whatever number a recycled
     * row now shows.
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

                    // On multi-SIM devices the call goes through the SIM picker. Otherwise
                    // CALL_PHONE is requested before a direct ACTION_CALL.
                    if(MultiSimUtil.isMultilSim(context)){
                        // Multi sim donot use ACTION_CALL
                        MultiSimUtil.callSelectSim(context, Utils.formatNumber(phoneNumber.getText().toString()));
                    } else{ // Single sim user ACTION_CALL
                        // The cast requires the row to have been inflated from an Activity
                        // context.
                        Dexter.withActivity((Activity) v.getContext())
                                .withPermission(Manifest.permission.CALL_PHONE)
                                .withListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        // On API levels above 23 the permission is checked again
                                        // before the call is placed.
                                        if (Build.VERSION.SDK_INT > 23) {
                                            if (v.getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                        }

                                        // The formatted number is URI-encoded so reserved
                                        // characters survive in the tel URI.
                                        Uri uri = Uri.parse("tel:" + Uri.encode(Utils.formatNumber(phoneNumber.getText().toString())));
                                        Intent intent = new Intent(Intent.ACTION_CALL, uri);

                                        v.getContext().startActivity(intent);
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        // On denial, a dialog offers a button that opens this
                                        // app's details screen in system settings.
                                        new AlertDialog.Builder(v.getContext())
                                                .setTitle("Unable to make call")
                                                .setMessage("You have denied the permission for calling. Please go to app settings and allow permission")
                                                .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
                                        // No rationale is shown; the request goes straight on to
                                        // the system prompt.
                                        token.continuePermissionRequest();
                                    }
                                }).check();


                    }


                }
            });
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.formatNumber(phoneNumber.getText().toString())));
                    context.startActivity(smsIntent);
                }
            });
        }
    }


    /**
     * Holds a header row's title view; getGroupView reads it back from the view tag.
     */
    class SectionHeaderHolder {
        @BindView(R.id.section_title)
        TextView section_title;

        private SectionHeaderHolder(View v) {
            ButterKnife.bind(this, v);
            v.setTag(this);
        }
    }
    //endregion

    private int indexOfSearchQuery(String whole) {
        // Searches case-insensitively in the default locale. It returns -1 when no search term is
        // set, so the rows show plain text.
        if (!TextUtils.isEmpty(searchTerm)) {
            return whole.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

}
