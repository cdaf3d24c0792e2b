/*
 * Shows contacts in an ExpandableListView as groups under letter headers, with a side index of
 * letters and #, and lists a contact's phone numbers as children when it has more than one
 * distinct number. setupListWithSections flattens filteredContacts into itemList, where String
 * entries are headers and Contact entries are rows, and records header positions in sectionHeader
 * and mapIndex; every group method reads itemList by position. ItemFilter matches names or
 * formatted numbers against the full contacts list, then replaces filteredContacts and rebuilds
 * the sections. Check marks are tinted from checkedContacts, and searchTerm only drives
 * highlighting.
 */
package teltedor.prefixph.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import teltedor.prefixph.Models.SelectedContact;
import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class SearchContactAdapterG extends BaseExpandableListAdapter implements Filterable {

    /**
     * contacts is the full list ItemFilter searches; filteredContacts is what
     * setupListWithSections lays out, and it starts as the same list object.
     */
    private ArrayList<Contact> contacts, filteredContacts;
    /**
     * A contact counts as checked when its id matches an entry here, and that entry's
     * getSelectedNumbers holds the child positions of its selected numbers.
     */
    private ArrayList<SelectedContact> checkedContacts;
    private ArrayList<String> alphabet;
    private LinearLayout alphabetScroll;
    private ExpandableListView contactsListView;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Flat group list: String entries are section headers and Contact entries are contact rows, so
     * a group position is an index into it.
     */
    private ArrayList<Object> itemList;
    private String searchTerm;
    private TextAppearanceSpan highlightTextSpan;
    /**
     * Holds the resource id of the theme's colorPrimary; ContextCompat.getColor turns it into a
     * colour when a check mark is tinted.
     */
    int color;

    private ItemFilter itemFilter = new ItemFilter();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    /**
     * Positions in itemList that hold headers; getGroupType tests membership here to pick the row
     * layout.
     */
    private TreeSet<Integer> sectionHeader;
    /**
     * Maps each index entry to its header position in itemList, or -1 when the current list has no
     * header for it.
     */
    private Map<String, Integer> mapIndex;

    /**
     * constructor
     * @param c
     * @param contactArrayList
     * @param checkedContacts
     * @param alphabetScroll
     * @param contactsListView
     */
    public SearchContactAdapterG(Context c, ArrayList<Contact> contactArrayList
            , ArrayList<SelectedContact> checkedContacts, LinearLayout alphabetScroll
            , ExpandableListView contactsListView) {
        this.alphabet = new ArrayList<String>(
                Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
        this.context = c;
        contacts = contactArrayList;
        this.checkedContacts = checkedContacts;
        filteredContacts = contactArrayList;
        this.alphabetScroll = alphabetScroll;
        this.contactsListView = contactsListView;

        mInflater = LayoutInflater.from(c);

        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);

        TypedValue colorValue = new TypedValue();
        // With resolveRefs true, the attribute's colour resource id ends up in resourceId.
        c.getTheme().resolveAttribute(R.attr.colorPrimary, colorValue, true);
        color = colorValue.resourceId;

        // Builds itemList and the side index at once, so the adapter has rows before any filtering
        // runs.
        setupListWithSections();
    }

    /**
     * builds the grouped item list with letter headers and the side alphabet index
     */
    private void setupListWithSections() {
        if (alphabet == null)
            this.alphabet = new ArrayList<String>(
                    Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));

        // Index views are rebuilt from scratch on every call, so the old ones are removed first.
        alphabetScroll.removeAllViews();

        // Every entry starts at -1; only entries that get a header below are overwritten.
        mapIndex = new LinkedHashMap<String, Integer>();
        for (String alphabet_item : alphabet){
            mapIndex.put(alphabet_item, -1);
        }

        itemList = new ArrayList<>();
        sectionHeader = new TreeSet<Integer>();
        ArrayList<Contact> nonAlphabetContacts = new ArrayList<>();
        if(filteredContacts.size()>0){
            alphabetScroll.setVisibility(View.VISIBLE);
        } else {
            alphabetScroll.setVisibility(View.GONE);
        }
        Contact prevContact = null;
        // Contacts without a display name are left out. A header is added whenever a contact's
        // first letter differs, ignoring case, from the previous contact's. Example: Ana, Ben,
        // bob, 1st gives itemList [A, Ana, B, Ben, bob, #, 1st], sectionHeader {0, 2, 5} and
        // mapIndex A→0, B→2, #→5. With unsorted input a letter can get a second header, and
        // mapIndex keeps the later position.
        for (Contact contact : filteredContacts) {

            if (contact != null && contact.getDisplayName() != null ) {
                if(prevContact == null){
                    // A name whose upper-cased first character is not one of the alphabet entries
                    // is held back for the # section at the end.
                    if(!this.alphabet.contains(contact.getDisplayName().substring(0,1).toUpperCase())){
                        nonAlphabetContacts.add(contact);
                    }
                    else {
                        itemList.add(contact.getDisplayName().substring(0, 1).toUpperCase());
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(contact.getDisplayName().substring(0,1).toUpperCase(),itemList.size()-1);
                        itemList.add(contact);
                    }
                }else{
                    // Same first letter as the previous contact: no new header, and continue skips
                    // updating prevContact, which already has that letter.
                    if(prevContact.getDisplayName().substring(0,1).equalsIgnoreCase(contact.getDisplayName().substring(0,1))){
                        if(!this.alphabet.contains(contact.getDisplayName().substring(0,1).toUpperCase())){
                            nonAlphabetContacts.add(contact);
                        }
                        else {
                            itemList.add(contact);
                        }
                        continue;
                    }else{
                        if(!this.alphabet.contains(contact.getDisplayName().substring(0,1).toUpperCase())){
                            nonAlphabetContacts.add(contact);
                        }
                        else {
                            itemList.add(contact.getDisplayName().substring(0, 1).toUpperCase());
                            sectionHeader.add(itemList.size() - 1);
                            mapIndex.put(contact.getDisplayName().substring(0,1).toUpperCase(),itemList.size()-1);
                            itemList.add(contact);
                        }
                    }
                }

                prevContact = contact;
            }
        }

        // Held-back contacts go last under a single # header, in their original order.
        if (nonAlphabetContacts.size()>0){
            itemList.add("#");
            sectionHeader.add(itemList.size() - 1);
            mapIndex.put("#",itemList.size() - 1);
            itemList.addAll(nonAlphabetContacts);
        }

        if (mapIndex != null && !mapIndex.isEmpty()) {

            // One view for each of the 27 entries; only entries that have a header are bold and
            // respond to taps.
            for(final String index : this.alphabet) {
                TextView indexView = (TextView) mInflater.inflate(R.layout.side_index,null);
                indexView.setText(index);
                if(mapIndex.get(index)!=-1 && mapIndex.get(index) != null) {
                    indexView.setTypeface(indexView.getTypeface(), Typeface.BOLD);
                    indexView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mapIndex holds a group index, which setSelectedGroup turns into
                            // the list's flat position.
                            contactsListView.setSelectedGroup(mapIndex.get(index));
                        }
                    });
                }
                alphabetScroll.addView(indexView);

            }
        }

        // Tells the list view that itemList changed so that visible rows are bound again.
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the first of each set of numbers whose Utils.formatNumber results are equal, in
     * original order, comparing each number with every kept one. Example: three numbers where the
     * first and third format alike give a list of two.
     */
    private List<PhoneNumber> filterDuplicates(List<PhoneNumber> phoneNumbers){

        List<PhoneNumber> uniquePhoneNumbers = new ArrayList<>();
        Boolean match;
        for (PhoneNumber phone : phoneNumbers){
            match = false;
            for (PhoneNumber phoneBase : uniquePhoneNumbers){
                if(Utils.formatNumber(phone.getNumber()).equals(Utils.formatNumber(phoneBase.getNumber()))){
                    match = true;
                    break;
                }
            }

            if(!match){
                uniquePhoneNumbers.add(phone);
            }
        }

        return uniquePhoneNumbers;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Headers use another layout, so recycled convertViews must be told apart by this type.
        return sectionHeader.contains(groupPosition) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getGroupTypeCount() {
        // TYPE_ITEM and TYPE_HEADER; the list view keeps a separate recycle pool for each type.
        return 2;
    }


    @Override
    public int getGroupCount() {
        return itemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A contact with one distinct number has no children and is picked on its group row; two
        // or more distinct numbers give that many children. Header rows never have children.
        if(itemList.get(groupPosition) instanceof Contact){
            return this.filterDuplicates(((Contact) itemList.get(groupPosition)).getPhoneNumbers()).size()> 1
                    ? this.filterDuplicates(((Contact) itemList.get(groupPosition)).getPhoneNumbers()).size()
                    : 0;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }


    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup parent) {
        // A recycled view of the same type already carries its holder in its tag, so only a new
        // view is inflated.
        final int rowType = getGroupType(groupPosition);

        switch (rowType){
            case TYPE_ITEM:

                ContactHolder contactHolder;
                if(view == null){
                    //if view is null then create a layout
                    view = LayoutInflater.from(context).inflate(R.layout.suggest_list_item,parent,false);
                    // create a object of the ContactHolder class which will hold all the views of our custom rows design
                    contactHolder = new ContactHolder(view);

                } else {
                    //otherwise, make the convertView-"view" into contactholder object
                    contactHolder = (ContactHolder) view.getTag();
                }

                Contact contact = (Contact) getGroup(groupPosition);

                // Highlights the first case-insensitive match of searchTerm in the name. Example:
                // for name Maria and term ri the match starts at 2, so the span covers 2 up to 4,
                // exclusive.
                int highlightStartPosition = indexOfSearchQuery(contact.getDisplayName());
                if (highlightStartPosition == -1) {
                    contactHolder.displayName.setText(contact.getDisplayName());
                } else {
                    // Highlight the search query
                    SpannableString highlightedName = new SpannableString(contact.getDisplayName());
                    highlightedName.setSpan(highlightTextSpan, highlightStartPosition, highlightStartPosition + searchTerm.length(), 0);
                    contactHolder.displayName.setText(highlightedName);
                }

                // The subtitle lists the network of each distinct number, separated by bars.
                contactHolder.phoneNumberCount.setText(joinNetworks(contact.getPhoneNumbers()));

                if(context != null){
                    if(contact.getPhotoUri() != null){
                        Glide.with(context)
                                .load(contact.getPhotoUri())
                                .into(contactHolder.profilePicture);
                    }else{
                        Glide.with(context)
                                .load(R.drawable.default_profile)
                                .into(contactHolder.profilePicture);
                    }

                }

                // A contact with several distinct numbers is selected per number in its child
                // rows, so its group check mark is hidden; getChildCount counts the deduplicated
                // numbers.
                if(this.getChildCount(groupPosition)>1){
                    contactHolder.checkItem.setVisibility(View.GONE);
                }else{
                    contactHolder.checkItem.setVisibility(View.VISIBLE);
                }

                // Reset to grey on every bind because a recycled view keeps its last tint; it
                // becomes the theme colour only when this contact's id is in checkedContacts.
                contactHolder.checkItem.setColorFilter(Color.parseColor("#CACACA"));
                for (SelectedContact selectedContact : this.checkedContacts){
                    if(contact.getId().equals(selectedContact.getContact().getId())){
                        System.out.println("Matched contact!");
                        contactHolder.checkItem.setColorFilter(ContextCompat.getColor(this.context,color));
                        break;
                    }else {
                        contactHolder.checkItem.setColorFilter(Color.parseColor("#CACACA"));
                    }
                }
                // Divider: hidden when the next group is a header; for a multi-number contact
                // hidden while expanded (b) and shown while collapsed; otherwise shown. On the
                // last group getGroup past the end throws, and the catch applies the same rules
                // without the header case.
                try {
                    if (getGroup(groupPosition + 1) != null) {

                        if (getGroup(groupPosition + 1) instanceof String) {
                            contactHolder.divider.setVisibility(View.INVISIBLE);
                        }
                        else if(this.getChildCount(groupPosition)>1){
                            if(b){
                                contactHolder.divider.setVisibility(View.INVISIBLE);
                            } else {
                                contactHolder.divider.setVisibility(View.VISIBLE);
                            }
                        } else {
                            contactHolder.divider.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // last group: there is no next item
                    if(this.getChildCount(groupPosition)>1){
                        if(b){
                            contactHolder.divider.setVisibility(View.INVISIBLE);
                        } else {
                            contactHolder.divider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        contactHolder.divider.setVisibility(View.VISIBLE);
                    }
                }


                // Stored again so that a recycled view always carries its holder.
                view.setTag(contactHolder);

                //return the view
                return view;

            case TYPE_HEADER:
                SectionHeaderHolder sectionHeaderHolder;

                if(view == null){
                    //if convertView is null then create a layout
                    view = LayoutInflater.from(context).inflate(R.layout.contact_section_header,parent,false);
                    // create a object of the SectionHeaderHolder class which will hold the views of the header row
                    sectionHeaderHolder = new SectionHeaderHolder(view);
                } else {
                    //otherwise, make the convertView-"view" into sectionHeaderHolder object
                    sectionHeaderHolder = (SectionHeaderHolder) view.getTag();
                }

                // Header entries are the letter strings added by setupListWithSections.
                String sectionTitle = (String) itemList.get(groupPosition);

                sectionHeaderHolder.section_title.setText(sectionTitle);

                view.setTag(sectionHeaderHolder);

                return view;
            default:
                return view;
        }

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition indexes the deduplicated list, the same list getChildrenCount measures.
        if(getGroupType(groupPosition) == TYPE_ITEM){
            return this.filterDuplicates(((Contact) itemList.get(groupPosition)).getPhoneNumbers()).get(childPosition);
        }
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup parent) {
        PhoneNumberHolder phoneNumberHolder;

        if(view == null) {
            //if view is null then create a layout
            view = LayoutInflater.from(context).inflate(R.layout.suggest_list_child, parent, false);

            // create a object of the PhoneNumberHolder class which will hold all the views of our custom rows design
            phoneNumberHolder = new PhoneNumberHolder(view);
        } else {
            //otherwise, make the convertView-"view" into phoneNumberHolder object
            phoneNumberHolder = (PhoneNumberHolder) view.getTag();
        }

        PhoneNumber phoneNumber = (PhoneNumber) getChild(groupPosition, childPosition);

        // The formatted number is both the text shown and the text searched, so the highlight
        // index refers to it.
        int highlightStartPosition = indexOfSearchQuery(Utils.formatNumber(phoneNumber.getNumber()));
        if (highlightStartPosition == -1) {
            phoneNumberHolder.phoneNumber.setText(Utils.formatNumber(phoneNumber.getNumber()));
        } else {
            // Highlight the search query
            SpannableString highlightedNumber = new SpannableString(Utils.formatNumber(phoneNumber.getNumber()));
            highlightedNumber.setSpan(highlightTextSpan, highlightStartPosition, highlightStartPosition + searchTerm.length(), 0);
            phoneNumberHolder.phoneNumber.setText(highlightedNumber);
        }

        Boolean itemFound = false;
        Contact contact = (Contact) getGroup(groupPosition);
        SelectedContact checked = null;
        // Finds this contact's selection entry by id; the first match is the one used.
        for(SelectedContact selectedContact : this.checkedContacts){
            if(selectedContact.getContact().getId().equals(contact.getId())){
                itemFound = true;
                checked = selectedContact;
                break;
            }
        }

        if(itemFound){
            // selectedNumbers holds child positions, so it refers to positions in the deduplicated
            // list.
            if(checked.getSelectedNumbers().contains(childPosition)){
                phoneNumberHolder.itemSelected.setColorFilter(ContextCompat.getColor(this.context,color));
            }else{
                phoneNumberHolder.itemSelected.setColorFilter(Color.parseColor("#CACACA"));
            }
        }else{
            phoneNumberHolder.itemSelected.setColorFilter(Color.parseColor("#CACACA"));
        }

        phoneNumberHolder.numberNetwork.setText(PreFIXChecker.fullNumGetSubNetwork(phoneNumber.getNumber()));

        // Only the last child shows its divider, which closes off the expanded group.
        phoneNumberHolder.contact_divider.setVisibility(childPosition != this.getChildrenCount(groupPosition) - 1
                ? View.GONE : View.VISIBLE);

        view.setTag(phoneNumberHolder);

        return view;
    }

    /**
     * Deduplicates by formatted number, as filterDuplicates does, and joins the network of each
     * distinct number. Networks X and Y build " X | Y |", and cutting the first and last
     * characters leaves "X | Y ".
     */
    private String joinNetworks(List<PhoneNumber> phoneNumbers){
        ArrayList<PhoneNumber> uniquePhoneNumbers = new ArrayList<>();
        ArrayList<String> contactNetworks = new ArrayList<>();
        Boolean match;
        for (PhoneNumber phone : phoneNumbers){
            match = false;
            for (PhoneNumber phoneBase : uniquePhoneNumbers){
                if(Utils.formatNumber(phoneBase.getNumber()).equals(Utils.formatNumber(phone.getNumber()))){
                    match = true;
                    break;
                }
            }

            if(!match){
                uniquePhoneNumbers.add(phone);

                contactNetworks.add(PreFIXChecker.fullNumGetSubNetwork(phone.getNumber()));
            }
        }

        String contactNetwork = "";

        for (String network : contactNetworks){
            contactNetwork += " " + network + " |";
        }

        contactNetwork = contactNetwork.substring(1,contactNetwork.length()-1);

        return contactNetwork;
    }

    /**
     * Unlike getChildrenCount it returns the deduplicated count even when that is 1, so callers
     * can compare it with 1 directly.
     */
    private int getChildCount(int position){
        if(itemList.get(position) instanceof Contact){
            return this.filterDuplicates(((Contact) itemList.get(position)).getPhoneNumbers()).size();
        }
        return 0;
    }

    /**
     * holder for contact
     */
    class ContactHolder{
        @BindView(R.id.profilePicture)
        CircleImageView profilePicture;
        @BindView(R.id.displayName)
        TextView displayName;
        @BindView(R.id.phoneNumberCount)
        TextView phoneNumberCount;
        @BindView(R.id.contactSelected)
        ImageView checkItem;
        @BindView(R.id.contact_divider)
        View divider;


        /**
         * ButterKnife.bind fills the annotated fields from view; the holder is stored as the
         * view's tag so getGroupView can reuse it when the row is recycled.
         */
        public ContactHolder(View view){
            //constructor which will gather all the views and store it in the instance variable
            ButterKnife.bind(this,view);
            view.setTag(this);
        }
    }

    /**
     * holder for phonenumber
     */
    class PhoneNumberHolder{
        @BindView(R.id.phoneNumber)
        TextView phoneNumber;
        @BindView(R.id.network)
        TextView numberNetwork;
        @BindView(R.id.contactSelected)
        ImageView itemSelected;
        @BindView(R.id.contact_divider)
        View contact_divider;

        /**
         * ButterKnife.bind fills the annotated fields; the tag lets getChildView reuse this holder
         * for a recycled row.
         */
        public PhoneNumberHolder(View view){
            //constructor which will gather all the views and store it in the instance variable
            ButterKnife.bind(this,view);
            view.setTag(this);
        }
    }

    /**
     * holder for section header
     */
    class SectionHeaderHolder{

        @BindView(R.id.section_title)
        TextView section_title;

        private SectionHeaderHolder(View view){
            // Fills section_title; the tag lets getGroupView reuse this holder for a recycled
            // header.
            ButterKnife.bind(this,view);
            view.setTag(this);
        }
    }

    /**
     * filter class
     */
    private class ItemFilter extends Filter{

        /**
         * Runs on a worker thread and reads only the full contacts list, so the adapter's layout
         * is unchanged until publishResults. A contact matches when its lower-cased name or any
         * formatted number contains the lower-cased query; an empty query matches every named
         * contact.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            String filterString = charSequence.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<Contact> contactList = contacts;
            int count = contactList.size();
            ArrayList<Contact> nlist = new ArrayList<>(count);

            String filterableString;
            List<PhoneNumber> filterablePhoneNumbers;

            for (int i = 0; i < count; i++) {
                // Contacts without a display name are skipped, as setupListWithSections does.
                if (contactList.get(i) == null || contactList.get(i).getDisplayName() == null) continue;
                filterableString = contactList.get(i).getDisplayName().toLowerCase();
                filterablePhoneNumbers = contactList.get(i).getPhoneNumbers();

                if (filterableString.contains(filterString)|| containsNumber(filterablePhoneNumbers, filterString)) {
                    nlist.add(contactList.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        /**
         * Returns true when at least one number matches; the count is only compared with zero.
         */
        private Boolean containsNumber(List<PhoneNumber> filterablePhoneNumberList, String filterString) {
            int matchCount = 0;
            for (PhoneNumber phoneNumber : filterablePhoneNumberList) {
                if (Utils.formatNumber(phoneNumber.getNumber()).contains(filterString)) {
                    matchCount++;
                }
            }

            return matchCount > 0 ? true : false;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread: swaps in the matches, then rebuilds headers, side index and
            // rows.
            filteredContacts = (ArrayList<Contact>) filterResults.values;
            setupListWithSections();
        }
    }

    /**
     * getter for filter
     */
    @Override
    public Filter getFilter() {
        // The same filter instance is returned on every call.
        return itemFilter;
    }

    /**
     * setter for search term
     * @param searchTerm
     */
    public void setSearchTerm(String searchTerm){
        // Only stores the term: filtering is started separately through getFilter, and the
        // highlight shows on rows bound afterwards.
        this.searchTerm = searchTerm;
    }

    /**
     * checker for search query
     * @param string
     * @return index of the search term in the string, or -1
     */
    private int indexOfSearchQuery(String string) {
        // A null or empty term means no highlight; otherwise both strings are lower-cased with the
        // default locale before searching.
        if (!TextUtils.isEmpty(this.searchTerm)) {
            return string.toLowerCase(Locale.getDefault()).indexOf(this.searchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

}
