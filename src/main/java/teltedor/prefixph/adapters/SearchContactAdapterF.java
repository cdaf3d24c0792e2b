/*
 * Backs a ListView of contacts grouped under letter headers, with a clickable side alphabet index,
 * search-match highlighting and check-mark tinting. The constructor and each filter result both
 * call setupListWithSections. That method rebuilds itemList (String headers and Contact rows), the
 * set of header positions and the letter-to-position map, redraws the side index and notifies the
 * list. getView then picks the header or contact layout by position. ItemFilter matches names and
 * numbers against the full contact list, while setSearchTerm separately controls only the
 * highlight.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class SearchContactAdapterF extends BaseAdapter implements Filterable {
    /**
     * Full source list; every filter pass starts from it.
     */
    private ArrayList<Contact> contacts;
    /**
     * Same list as contacts until the first filter result replaces it.
     */
    private ArrayList<Contact> filteredContacts;
    /**
     * Private copy, so selecting and deselecting never changes the caller's list.
     */
    private ArrayList<Contact> checkedContacts;
    private LinearLayout alphabetScroll;
    private Context context;
    private LayoutInflater mInflater;
    private TextAppearanceSpan highlightTextSpan;
    private ListView contactsListView;
    /**
     * Null until setSearchTerm is called; while it is empty nothing is highlighted.
     */
    private String searchTerm;

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_HEADER = 1;

    private ItemFilter itemFilter = new ItemFilter();
    /**
     * Holds the resource id of the theme's colorPrimary rather than a color value; it is resolved
     * with ContextCompat.getColor when a row is drawn.
     */
    int color;
    /**
     * Maps each alphabet entry to the itemList position of its header, or -1 when that letter has
     * no section; LinkedHashMap keeps the alphabet order.
     */
    private Map<String, Integer> mapIndex;
    /**
     * Positions in itemList that hold header Strings; getItemViewType checks membership here.
     */
    private TreeSet<Integer> sectionHeader;
    private ArrayList<Object> itemList;
    /**
     * Twenty-six letters plus "#", the section for names that start with anything else.
     */
    private ArrayList<String> alphabet = new ArrayList<>(Arrays.asList("A", "B", "C",
            "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));

    public SearchContactAdapterF(Context context, ArrayList<Contact> contacts, ArrayList<Contact> checkedContacts, LinearLayout alphabetScroll, final ListView contactsListView) {
        this.context = context;
        this.contacts = contacts;
        this.checkedContacts = new ArrayList<>(checkedContacts);
        this.filteredContacts = contacts;
        this.alphabetScroll = alphabetScroll;
        this.contactsListView = contactsListView;
        this.mInflater = LayoutInflater.from(context);
        this.highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);

        // getting color based on chosen theme
        final Resources.Theme currentTheme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // resolveAttribute was called with resolveRefs true, so resourceId names the referenced
        // color resource.
        color = typedValue.resourceId;
        // Built here so getCount has an itemList before the ListView first asks.
        setupListWithSections();
    }

    /**
     * A header is added whenever a contact's first letter differs from the previous contact's, so
     * a letter gets one section only when its contacts are adjacent. Example: Anna, Ben, Bob, 3M
     * gives itemList [A, Anna, B, Ben, Bob, #, 3M], headers {0, 2, 5}, and mapIndex A=0, B=2, #=5,
     * with every other entry at -1.
     */
    private void setupListWithSections() {
        if (alphabet == null)
            alphabet = new ArrayList<>(Arrays.asList("A", "B", "C",
                "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
                "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));

        // Drops the old index letters before the loop below adds fresh ones.
        alphabetScroll.removeAllViews();
        mapIndex = new LinkedHashMap<>();

        // Resetting every letter to -1 makes letters that lost their contacts after filtering lose
        // their bold style and click handler.
        for (String aAlphabet : alphabet)
            mapIndex.put(aAlphabet, -1);

        itemList = new ArrayList<>();
        sectionHeader = new TreeSet<>();

        ArrayList<Object> specialSigns = new ArrayList<>();

        // The side index is hidden when nothing matches.
        if (filteredContacts.size() > 0) {
            alphabetScroll.setVisibility(View.VISIBLE);
        } else {
            alphabetScroll.setVisibility(View.GONE);
        }
        Contact previousContact = null;
        for (Contact contact : filteredContacts) {
            // Contacts without a display name are left out, and they do not become
            // previousContact.
            if (contact != null && contact.getDisplayName() != null) {
                if (previousContact == null) {
                    // The first named contact always opens a section unless its initial is outside
                    // the alphabet.
                    if (!alphabet.contains(contact.getDisplayName().substring(0,1).toUpperCase())) {
                        specialSigns.add(contact);
                    } else {
                        itemList.add(contact.getDisplayName().substring(0,1).toUpperCase());
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(contact.getDisplayName().substring(0,1).toUpperCase(), itemList.size() - 1);
                        itemList.add(contact);
                    }
                } else {
                    // The initials are compared case-insensitively, so "anna" after "Anna" stays
                    // under the same A header.
                    if (previousContact.getDisplayName().substring(0,1).equalsIgnoreCase(contact.getDisplayName().substring(0,1))) {
                        if (!alphabet.contains(contact.getDisplayName().substring(0,1).toUpperCase())) {
                            specialSigns.add(contact);
                        } else {
                            itemList.add(contact);
                        }
                    } else {
                        if (!alphabet.contains(contact.getDisplayName().substring(0,1).toUpperCase())) {
                            specialSigns.add(contact);
                        } else {
                            itemList.add(contact.getDisplayName().substring(0,1).toUpperCase());
                            sectionHeader.add(itemList.size() - 1);
                            mapIndex.put(contact.getDisplayName().substring(0,1).toUpperCase(), itemList.size() - 1);
                            itemList.add(contact);
                        }
                    }
                }
                previousContact = contact;
            }
        }

        // All non-letter names end up in one "#" section after every letter section, wherever they
        // appeared in the input.
        if (specialSigns.size() > 0) {
            itemList.add("#");
            sectionHeader.add(itemList.size() - 1);
            mapIndex.put("#", itemList.size() - 1);
            itemList.addAll(specialSigns);
        }

        if (mapIndex != null && !mapIndex.isEmpty()) {
            for (final String index : alphabet) {
                TextView textView = (TextView) mInflater.inflate(R.layout.side_index, null);
                textView.setText(index);
                // letters with a section are bold and jump to that section
                if (mapIndex.get(index) != -1 && mapIndex.get(index) != null) {
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Jumps to the header row of the tapped letter, using the position
                            // captured when the index was built.
                            contactsListView.setSelection(mapIndex.get(index));
                        }
                    });
                }
                alphabetScroll.addView(textView);
            }
        }

        // Tells the ListView to query the count and views again from the rebuilt itemList.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types the ListView only hands back a recycled view of the same type, which
        // keeps the getTag casts in getView valid.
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
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder holder = null;
        SectionHeaderHolder sectionHolder = null;
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.select_fave_item, parent, false);
                    holder = new ContactHolder(convertView);
                } else {
                    // A recycled contact row already carries its holder, which the ContactHolder
                    // constructor stored as the tag.
                    holder = (ContactHolder) convertView.getTag();
                }

                final Contact contact = (Contact) getItem(position);

                // Case-insensitive position of the search term in the name, or -1 when there is no
                // term or no match.
                int index = indexOfSearchQuery(contact.getDisplayName());

                if (index == -1) {
                    holder.displayName.setText(contact.getDisplayName());
                } else {
                    SpannableString highlightedName = new SpannableString(contact.getDisplayName());
                    // The span covers searchTerm.length() characters from the match. Example: with
                    // "Maria" and term "ar", the index is 1 and characters 1 to 3 ("ar") are
                    // highlighted.
                    highlightedName.setSpan(highlightTextSpan, index, index + searchTerm.length(), 0);
                    holder.displayName.setText(highlightedName);
                }

                holder.phoneNumberCount.setText(joinNetworks(contact.getPhoneNumbers()));
                //loads image into imageview if uri is not null, otherwise loads a icon in imageview
                if(context != null) {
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

                // Checked contacts get the theme's primary color and the rest get grey; contains
                // relies on Contact's equals.
                if (checkedContacts.contains(contact))
                    holder.checkItem.setColorFilter(ContextCompat.getColor(context, color));
                else
                    holder.checkItem.setColorFilter(Color.parseColor("#CACACA"));

                // The divider is hidden when the next row is a header. On the last row position +
                // 1 is out of range; the exception is caught and the divider is hidden too, as that
                // row ends the last section.
                try {
                    if (getItem(position + 1) != null) {
                        if (getItem(position + 1) instanceof String)
                            holder.divider.setVisibility(View.INVISIBLE);
                        else
                            holder.divider.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    System.out.println("Error: " + e.toString());
                    holder.divider.setVisibility(View.INVISIBLE);
                }

                convertView.setTag(holder);
                break;
            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.contact_section_header, parent, false);
                    sectionHolder = new SectionHeaderHolder(convertView);
                } else {
                    sectionHolder = (SectionHeaderHolder) convertView.getTag();
                }
                // Header rows hold the section letter as a String in itemList.
                String headerSection = (String) itemList.get(position);
                sectionHolder.section_title.setText(headerSection);

                convertView.setTag(sectionHolder);
                break;
        }

        return convertView;
    }

    /**
     * Only the copy is changed and no notify happens here, so tints update when the rows are next
     * drawn.
     */
    public void addSelectedContact(Contact contact) {
        checkedContacts.add(contact);
    }

    public void removeSelectedContact(Contact contact) {
        checkedContacts.remove(contact);
    }

    /**
     * Its fields are filled by SearchContactAdapterF$ContactHolder_ViewBinding through
     * ButterKnife.bind, and the holder stores itself as the view's tag for reuse in getView.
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

        public ContactHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    /**
     * Holds a header row's title view; like ContactHolder, it saves itself as the view's tag.
     */
    class SectionHeaderHolder {

        @BindView(R.id.section_title)
        TextView section_title;

        public SectionHeaderHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    // builds a " | "-separated list of sub networks, one per distinct formatted number
    private String joinNetworks(List<PhoneNumber> phoneNumbers) {
        ArrayList<PhoneNumber> uniqueNumbers = new ArrayList<>();
        ArrayList<String> networks = new ArrayList<>();

        for (PhoneNumber phoneNumber : phoneNumbers) {
            Boolean isDuplicate = false;

            // Two numbers count as the same when Utils.formatNumber gives equal strings; the first
            // one seen is kept.
            for (PhoneNumber uniqueNumber : uniqueNumbers) {
                if (Utils.formatNumber(uniqueNumber.getNumber()).equals(Utils.formatNumber(phoneNumber.getNumber()))) {
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                uniqueNumbers.add(phoneNumber);
                networks.add(PreFIXChecker.fullNumGetSubNetwork(phoneNumber.getNumber()));
            }
        }

        // Example: networks X and Y build " X | Y |", and substring(1, length - 1) returns "X | Y
        // " with a trailing space kept.
        String tempNetwork = "";
        for (String network : networks)
            tempNetwork += " " + network + " |";

        if (tempNetwork != "")
            return tempNetwork.substring(1, tempNetwork.length() - 1);

        // Reached when the contact has no phone numbers: the loop never runs and tempNetwork is
        // still the initial "" literal.
        return "N/A";
    }

    @Override
    public Filter getFilter() {
        // The same filter instance is returned on every call.
        return itemFilter;
    }

    /**
     * Affects only highlighting on the next getView; filtering is started separately through
     * getFilter.
     */
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    private int indexOfSearchQuery(String whole) {
        if (!TextUtils.isEmpty(searchTerm)) {
            return whole.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        }

        return -1;
    }

    /**
     * Android runs performFiltering on a background thread and publishResults on the UI thread, so
     * only publishResults touches the adapter's list state.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence filterSeq) {
            // The query is lower-cased for the name match; phone numbers are searched with the
            // same lower-cased string as plain substrings.
            String filterString = filterSeq.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Each pass starts from the full list, so removing characters from the query widens
            // the results again.
            List<Contact> list = contacts;

            int count = list.size();
            final ArrayList<Contact> nlist = new ArrayList<>(count);

            String filterableString ;
            List<PhoneNumber> filterablePhoneNumber;

            for (int i = 0; i < count; i++) {
                // Contacts without a display name are skipped, as setupListWithSections does.
                if (list.get(i) == null || list.get(i).getDisplayName() == null) continue;
                filterableString = list.get(i).getDisplayName().toLowerCase();
                filterablePhoneNumber = list.get(i).getPhoneNumbers();
                // A contact is kept if its name or any of its numbers contains the query; an empty
                // query keeps every named contact.
                if (filterableString.contains(filterString) || containsNumber(filterablePhoneNumber, filterString))
                    nlist.add(list.get(i));
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        /**
         * Example: the numbers 09171234567 and 0288 with the query "1234" give a count of 1, so
         * the result is true.
         */
        private Boolean containsNumber(List<PhoneNumber> phoneNumbers, String filterString) {
            int count = 0;
            for (PhoneNumber s : phoneNumbers) {
                if(s.getNumber().contains(filterString))
                    count++;
            }
            return count > 0;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list built in performFiltering replaces filteredContacts.
            filteredContacts = (ArrayList<Contact>) results.values;
            // Rebuilds the sections, the side index and the row data from the new results.
            setupListWithSections();
        }
    }
}
