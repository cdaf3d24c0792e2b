/*
 * Backs a filterable ListView of contacts split into letter sections, with a clickable A–Z and #
 * side index and a selection tint on each contact. setupListWithSections turns filteredContacts
 * into one flat itemList of header Strings and PreFIXContact rows, records header positions in
 * sectionHeader and each letter's header position in mapIndex, then rebuilds the side index. The
 * constructor and every filter result call it. getView draws rows from itemList, highlighting
 * searchTerm and listing each contact's networks via joinNetworks. Selection lives in a private
 * copy of the checked list.
 */
package teltedor.prefixph.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class SearchContactAdapterFV2 extends BaseAdapter implements Filterable {

    /**
     * The side index scrolls this list by passing a header position to setSelection.
     */
    private ListView contactsListView;
    private String searchTerm;
    /**
     * contacts is the full source that every filter pass searches, while filteredContacts is the
     * current result that sections are built from; at first both refer to the same list.
     */
    private ArrayList<PreFIXContact> contacts, checkedContacts, filteredContacts;
    private Context context;
    private LayoutInflater mInflater;
    private ItemFilter itemFilter = new ItemFilter();
    /**
     * Holds the resource id of the theme's colorPrimary, resolved once in the constructor and
     * turned into a color in getView for checked rows in day mode.
     */
    int color;
    private Boolean isNight;
    /**
     * Maps each alphabet letter to the itemList position of its header, or -1 when no shown
     * contact starts with it; the side index reads it to decide which letters are bold and
     * clickable.
     */
    private Map<String, Integer> mapIndex;
    private TextAppearanceSpan highlightTextSpan;
    private LinearLayout alphabetScroll;

    /**
     * Flat rows the list shows: String entries are section titles and PreFIXContact entries are
     * contact rows.
     */
    private ArrayList<Object> itemList;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    /**
     * Positions in itemList that hold headers; getItemViewType checks membership here, so it must
     * be rebuilt together with itemList.
     */
    private TreeSet<Integer> sectionHeader;

    private ArrayList<String> alphabet = new ArrayList<String>(Arrays.asList("A", "B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"));

    public SearchContactAdapterFV2(Context context, ArrayList<PreFIXContact> items, ArrayList<PreFIXContact> checkedContacts, LinearLayout alphabetScroll, ListView contactsListView, Boolean isNight) {
        this.context = context;
        this.contacts = items;
        // The checked list is copied, so adding or removing selections here leaves the caller's
        // list as it is.
        this.checkedContacts = new ArrayList<>(checkedContacts);
        this.filteredContacts = items;
        this.alphabetScroll = alphabetScroll;
        this.contactsListView = contactsListView;
        this.mInflater = LayoutInflater.from(context);
        this.isNight = isNight;
        this.highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;

        setupListWithSections();
    }

    /**
     * A header is added only when a contact's first letter, compared case-insensitively, differs
     * from the last inserted contact's, so each letter gets one section only if contacts arrive
     * ordered by name; a letter that returns later gets a second header, and mapIndex keeps the
     * later position. Contacts whose upper-cased first character is not A–Z collect in
     * unkContacts. Example: Ana, Ben, bob, 1st gives A(0) Ana(1) B(2) Ben(3) bob(4) #(5) 1st(6).
     */
    private void setupListWithSections() {

        Contact lastInsertedContact = null;
        if (alphabet == null) {
            alphabet = new ArrayList<String>(Arrays.asList("A", "B", "C", "D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"));
        }

        // Old side-index views are removed because the index is rebuilt from scratch on every
        // pass.
        alphabetScroll.removeAllViews();
        mapIndex = new LinkedHashMap<String, Integer>();

        // Every letter starts at -1, so letters with no contacts stay marked empty in the side
        // index.
        for (String letter : alphabet) {
            mapIndex.put(letter, -1);
        }

        itemList = new ArrayList<Object>();
        sectionHeader = new TreeSet<>();

        ArrayList<PreFIXContact> unkContacts = new ArrayList<PreFIXContact>();
        // The side index is hidden when no contacts are left to show.
        if (filteredContacts.size() > 0) {
            alphabetScroll.setVisibility(View.VISIBLE);
        } else {
            alphabetScroll.setVisibility(View.GONE);
        }

        for (PreFIXContact contact: filteredContacts) {
            final Contact currentContact = contact.getContact();
            // Contacts without a Contact object or a display name get no row at all.
            if (currentContact != null && currentContact.getDisplayName() != null) {
                if (lastInsertedContact == null) {
                    if (!alphabet.contains(currentContact.getDisplayName().substring(0,1).toUpperCase())) {
                        unkContacts.add(contact);
                    } else {
                        itemList.add(currentContact.getDisplayName().substring(0,1).toUpperCase());
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(currentContact.getDisplayName().substring(0,1).toUpperCase(), itemList.size() - 1);
                        itemList.add(contact);
                    }
                    lastInsertedContact = currentContact;
                } else {
                    if (lastInsertedContact.getDisplayName().substring(0,1).equalsIgnoreCase(currentContact.getDisplayName().substring(0,1))) {
                        if (!alphabet.contains(currentContact.getDisplayName().substring(0,1).toUpperCase())) {
                            unkContacts.add(contact);
                        } else {
                            itemList.add(contact);
                        }
                    } else {
                        if (!alphabet.contains(currentContact.getDisplayName().substring(0,1).toUpperCase())) {
                            unkContacts.add(contact);
                        } else {
                            itemList.add(currentContact.getDisplayName().substring(0,1).toUpperCase());
                            sectionHeader.add(itemList.size() - 1);
                            mapIndex.put(currentContact.getDisplayName().substring(0,1).toUpperCase(), itemList.size() - 1);
                            itemList.add(contact);
                        }
                        lastInsertedContact = currentContact;
                    }
                }
            }
        }
        // The # section is appended after all letter sections, so it comes last wherever its
        // contacts appeared in the input.
        if (unkContacts.size() > 0) {
            itemList.add("#");
            sectionHeader.add(itemList.size() - 1);
            mapIndex.put("#", itemList.size() - 1);
            itemList.addAll(unkContacts);
        }
        if (mapIndex != null && !mapIndex.isEmpty()) {
            // One TextView is inflated per alphabet entry; only letters that have a header are
            // bolded and get a click listener.
            for (final String index : alphabet) {
                TextView textView = (TextView) mInflater
                        .inflate(R.layout.side_index, null);
                textView.setText(index);
                if (mapIndex.get(index) != -1 && mapIndex.get(index) != null) {
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Jumps the list to the header row of this letter, using the header's
                            // index in itemList as the list position.
                            contactsListView.setSelection(mapIndex.get(index));
                        }
                    });
                }
                alphabetScroll.addView(textView);
            }
        }
        // Makes the ListView ask again for getCount and getView after itemList and sectionHeader
        // were replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header exactly when setupListWithSections stored it in sectionHeader;
        // every other position is drawn as a contact row.
        return sectionHeader.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle header and contact views separately, so a
        // convertView passed to getView comes from a row of the same type.
        return 2;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int i) {
        // Headers cannot be selected.
        return !(getItemViewType(i) == TYPE_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        int rowType = getItemViewType(position);

        switch (rowType) {
            case TYPE_ITEM:
                final ContactHolder holder;
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.select_fave_item, parent, false);
                    holder = new ContactHolder(v);
                } else {
                    // The holder was stored as the view's tag when the view was first inflated, so
                    // a recycled view is refilled without binding again.
                    holder = (ContactHolder)v.getTag();
                }

                final PreFIXContact preFIXContact = (PreFIXContact) getItem(position);
                final Contact contact = preFIXContact.getContact();

                // With searchTerm "ar" and the name "Maria", start is 1 and the span covers 1 to
                // 3, highlighting "ar". A result of -1 means no term or no match in the name, such
                // as a match found only in a phone number, and shows plain text.
                int start = indexOfSearchQuery(contact.getDisplayName());
                if (start == -1) {
                    holder.displayName.setText(contact.getDisplayName());
                } else {
                    SpannableString content = new SpannableString(contact.getDisplayName());
                    content.setSpan(highlightTextSpan, start, start + searchTerm.length(), 0);
                    holder.displayName.setText(content);
                }
                // This text view shows the joined network names, not a count.
                holder.phoneNumberCount.setText(joinNetworks(contact.getPhoneNumbers(), preFIXContact.getItemList()));

                // Contacts without a photo URI load the default drawable, which also replaces any
                // picture left in a recycled row.
                if (context != null) {
                    if (contact.getPhotoUri() != null) {
                        Glide.with(context).load(contact.getPhotoUri()).into(holder.profilePicture);
                    } else {
                        Glide.with(context).load(R.drawable.default_profile).into(holder.profilePicture);
                    }
                }

                // Checked rows are tinted white in night mode or with the theme's primary color
                // otherwise. Unchecked rows are set to gray every time because the view may be
                // recycled from a checked row.
                if (checkedContacts.contains(preFIXContact)) {
                    if (isNight) {
                        holder.checkItem.setColorFilter(Color.WHITE);
                    } else {
                        holder.checkItem.setColorFilter(ContextCompat.getColor(context, color));
                    }
                } else {
                    holder.checkItem.setColorFilter(ContextCompat.getColor(context, R.color.unselected_gray));
                }

                // When the next row is a header, the divider is hidden so a section's last row has
                // none. On the last row the lookup past the end throws, and the catch hides the
                // divider too, as that row ends the last section.
                try {
                    if (getItem(position + 1) != null) {

                        if (getItem(position + 1) instanceof String) {
                            holder.divider.setVisibility(View.INVISIBLE);
                        } else {
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception error) {
                    System.out.println("Error: "+ error.toString());
                    holder.divider.setVisibility(View.INVISIBLE);
                }

                v.setTag(holder);
                break;

            case TYPE_HEADER:
                SectionHeaderHolder sectionHolder;
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.contact_section_header, parent, false);
                    sectionHolder = new SectionHeaderHolder(v);
                } else {
                    sectionHolder = (SectionHeaderHolder)v.getTag();
                }

                // Header rows hold their section letter as a String in itemList.
                String sectionTitle = (String) itemList.get(position);
                sectionHolder.section_title.setText(sectionTitle);
                v.setTag(sectionHolder);
                break;
        }
        return v;
    }

    /**
     * Only the checked list changes; no notifyDataSetChanged is called here, so the tint changes
     * when rows are next drawn.
     */
    public void addSelectedContact(PreFIXContact preFIXContact) {
        checkedContacts.add(preFIXContact);
    }

    public void removeSelectedContact(PreFIXContact preFIXContact) {
        checkedContacts.remove(preFIXContact);
    }

    /**
     * With override items, each number takes the network of the first item whose phone number
     * equals it exactly, otherwise PreFIXChecker.getSubNetwork, and duplicate numbers stay listed.
     * Without overrides, numbers equal after Utils.formatNumber are listed once and use
     * PreFIXChecker.fullNumGetSubNetwork. Networks N1 and N2 build " N1 | N2 |"; dropping the
     * first and last characters gives "N1 | N2 ". No networks gives "N/A".
     */
    private String joinNetworks(List<PhoneNumber> phoneNumbers, ArrayList<OverrideNetworkItem> overrideItems) {

        ArrayList<String> networks = new ArrayList<>();
        Boolean found = false;
        if (overrideItems != null && overrideItems.size() > 0) {
            for (PhoneNumber phoneNumber: phoneNumbers) {
                found = false;
                for (OverrideNetworkItem item: overrideItems) {
                    if (phoneNumber.getNumber().equals(item.getPhoneNumber())) {
                        found = true;
                        networks.add(item.getNewNetwork());
                        break;
                    }
                }
                if (!found) {
                    networks.add(PreFIXChecker.getSubNetwork(phoneNumber.getNumber()));
                }
            }
        } else {
            ArrayList<PhoneNumber> filtered = new ArrayList<>();
            for (PhoneNumber number: phoneNumbers) {
                found = false;
                for (PhoneNumber filteredNumber: filtered) {
                    if (Utils.formatNumber(filteredNumber.getNumber()).equals(Utils.formatNumber(number.getNumber()))) {
                        found = true;
                    }
                }
                if (!found) {
                    filtered.add(number);
                    networks.add(PreFIXChecker.fullNumGetSubNetwork(number.getNumber()));
                }
            }
        }
        String result = "";

        for (String network: networks) {
            result = result + " " + network + " |";
        }
        if (result != "") {
            return result.substring(1, result.length() - 1);
        } else {
            return "N/A";
        }
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * Only affects highlighting in getView; it starts no filtering, which goes through getFilter.
     */
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    private int indexOfSearchQuery(String displayName) {
        // A null or empty searchTerm gives -1, so nothing is highlighted; both strings are
        // lowercased in the default locale, which makes the match case-insensitive.
        if (!TextUtils.isEmpty(searchTerm)) {
            return displayName.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    /**
     * Under android.widget.Filter, performFiltering runs on a worker thread and only reads
     * contacts; publishResults runs on the UI thread, replacing filteredContacts and rebuilding
     * the sections.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<PreFIXContact> list = contacts;
            int count = list.size();
            final ArrayList<PreFIXContact> nlist = new ArrayList<PreFIXContact>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                // Entries without a Contact or a display name are skipped, as setupListWithSections
                // does.
                if (list.get(i).getContact() == null || list.get(i).getContact().getDisplayName() == null) continue;
                filterableString = list.get(i).getContact().getDisplayName().toLowerCase();
                List<PhoneNumber> phoneNumbers = list.get(i).getContact().getPhoneNumbers();
                // A contact passes when its lowercased name contains the lowercased constraint, or
                // when any raw phone number contains it. An empty constraint matches every named
                // contact, and "09" keeps contacts with a number containing "09".
                if (filterableString.contains(filterString) || containsNumber(phoneNumbers, filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        /**
         * Matching numbers are counted, but the method returns only whether any matched; the check
         * runs on the unformatted number string.
         */
        private Boolean containsNumber(List<PhoneNumber> phNumList, String filter) {

            int found = 0;
            for (PhoneNumber number: phNumList) {
                if (number.getNumber().contains(filter)) {
                    found = found + 1;
                }
            }
            return found > 0;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result becomes the new source for sections, while contacts stays unchanged, so
            // the next filter again searches the full list.
            filteredContacts = (ArrayList<PreFIXContact>) results.values;
            setupListWithSections();
        }

    }

    /**
     * Holds a header row's title view; the constructor stores the holder as the row's tag so
     * getView can reuse it.
     */
    class SectionHeaderHolder {

        @BindView(R.id.section_title)
        TextView section_title;

        public SectionHeaderHolder(View parent) {
            ButterKnife.bind(this, parent);
            parent.setTag(this);
        }

    }

    /**
     * Holds a contact row's views, filled by ButterKnife.bind from the ids below, so the inflated
     * row layout must contain all of them; the holder is also stored as the row's tag.
     */
    class ContactHolder {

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

        public ContactHolder(View parent) {
            ButterKnife.bind(this, parent);
            parent.setTag(this);
        }

    }
}
