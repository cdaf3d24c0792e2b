/*
 * Backs an expandable list in which each group is a contact and each child is one of its numbers,
 * narrowed by a search term. ItemFilter always scans the full contacts list and swaps in
 * filteredContacts, the list every position-based getter reads. searchTerm is stored apart from
 * the filter and must be set through setSearchTerm before filtering, so that rows drawn afterwards
 * highlight the term and count matches against it. Rows reuse inflated views through holders kept
 * as view tags.
 */
package teltedor.prefixph.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;

public class SuggestListAdapter extends BaseExpandableListAdapter implements Filterable {

    private Context context;
    /**
     * contacts stays the full source. filteredContacts starts as that same list and is replaced by
     * each published filter result.
     */
    private ArrayList<Contact> contacts, filteredContacts;
    private ItemFilter itemFilter = new ItemFilter();
    private String searchTerm;
    /**
     * A single span instance is reused for every highlight this adapter draws.
     */
    private TextAppearanceSpan highlightTextSpan;


    public SuggestListAdapter(Context context, ArrayList<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.filteredContacts = contacts;
        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions index filteredContacts, so they are valid only for the result last published.
        return this.filteredContacts.get(groupPosition).getPhoneNumbers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        PhoneNumberHolder phoneNumberHolder;
        // A null convertView means a fresh row: building the holder also stores it as the row's
        // tag, which the else branch reads back on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_number_list_item, parent, false);
            phoneNumberHolder = new PhoneNumberHolder(convertView);
        } else {
            phoneNumberHolder = (PhoneNumberHolder) convertView.getTag();
        }

        final PhoneNumber phoneNumber = (PhoneNumber) getChild(groupPosition, childPosition);
        // -1 covers both "no term" and "term not found". Otherwise the span starts at that index
        // and runs for the term's length. For example, number 12345 with term 34 gives index 2 and
        // highlights positions 2 to 4.
        int startPositionOfSpan = indexOfSearchQuery(phoneNumber.getNumber());
        if (startPositionOfSpan == -1){
            phoneNumberHolder.phoneNumber.setText(phoneNumber.getNumber());

        } else{
            SpannableString spannableString = new SpannableString(phoneNumber.getNumber());
            spannableString.setSpan(highlightTextSpan, startPositionOfSpan, startPositionOfSpan + searchTerm.length(), 0);
            phoneNumberHolder.phoneNumber.setText(spannableString);
        }

        phoneNumberHolder.network.setText(PreFIXChecker.getNetwork(phoneNumber.getNumber()));
        // Call and message buttons are hidden in every row of this list, recycled ones included.
        phoneNumberHolder.call.setVisibility(View.GONE);
        phoneNumberHolder.message.setVisibility(View.GONE);
        // Only the last child shows the divider. With three numbers, child 2 shows it and children
        // 0 and 1 hide it.
        phoneNumberHolder.contact_divider.setVisibility((childPosition == getChildrenCount(groupPosition) - 1)?  View.VISIBLE : View.GONE);
        convertView.setTag(phoneNumberHolder);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.filteredContacts.get(groupPosition).getPhoneNumbers().size();
    }

    /**
     * Counts numbers containing the raw term, case-sensitively, unlike indexOfSearchQuery. Before
     * any term is set, every number counts, as with the empty term that the full list matches.
     */
    private int getMatchedChildrenCount(int groupPosition) {
        int matchCount = 0;
        for (PhoneNumber phoneNumber : filteredContacts.get(groupPosition).getPhoneNumbers()) {
            if (sameNumber(phoneNumber.getNumber())) {
                matchCount++;
            }
        }
        return matchCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.filteredContacts.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.filteredContacts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions in the current filtered list, so a contact's id shifts when filtering
        // moves it.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ContactHolder contactHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
            contactHolder = new ContactHolder(convertView);
        } else {
            contactHolder = (ContactHolder) convertView.getTag();
        }

        // Rows alternate by position. Group 0 gives (0+1)%2 = 1 and stays white, while group 1
        // gives 0 and takes the tinted color.
        convertView.setBackgroundColor(Color.parseColor(((groupPosition+1)%2) == 0? "#108BC34A" : "#FFFFFF"));

        Contact contact = (Contact) getGroup(groupPosition);
        contactHolder.displayName.setText(contact.getDisplayName());
        String phoneNumberCountText;
        // The plural form is used only above one match, so zero and one both use the singular, for
        // example "0 contact number matched".
        if (getMatchedChildrenCount(groupPosition) > 1) {
            phoneNumberCountText = String.format("%s contact numbers matched", getMatchedChildrenCount(groupPosition));
        } else {
            phoneNumberCountText = String.format("%s contact number matched", getMatchedChildrenCount(groupPosition));
        }
        SpannableString spannableString = new SpannableString(phoneNumberCountText);
        spannableString.setSpan(highlightTextSpan, 0 , spannableString.length(), 0);
        contactHolder.phoneNumberCount.setText(spannableString);

        // Without a context no image is loaded, and a recycled row keeps the picture it last
        // showed.
        if (context != null) {
            if (contact.getPhotoUri() != null) {
                Glide.with(context).load(contact.getPhotoUri())
                        .into(contactHolder.profilePicture);
            } else {
                Glide.with(context).load(R.drawable.default_profile)
                        .into(contactHolder.profilePicture);
            }
        }

        convertView.setTag(contactHolder);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * Only stores the term. It takes effect on rows drawn after the next refresh, which a
     * published filter result triggers.
     */
    public void setSearchTerm(String searchParam) {
        this.searchTerm = searchParam;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so filteredContacts only changes on the main thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The term is lowercased to match the lowercased names, while numbers are compared
            // against it as is. An empty term keeps every contact, since every string contains the
            // empty string.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Filtering always starts from the full list, so both narrowing and widening the term
            // work from the same source.
            final List<Contact> list = contacts;

            int count = list.size();
            // The result keeps source order and holds whole contacts, including their numbers that
            // do not match.
            final ArrayList<Contact> nlist = new ArrayList<>(count);

            String filterableString;
            List<PhoneNumber> filterableNumber;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getDisplayName().toLowerCase();
                filterableNumber = list.get(i).getPhoneNumbers();
                if (filterableString.contains(filterString) || containsNumber(filterableNumber, filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        /**
         * Returns true when at least one number contains the term. An empty number list gives
         * false.
         */
        private Boolean containsNumber(List<PhoneNumber> numbers, String filterableString) {
            int count = 0;
            for (PhoneNumber number : numbers) {
                if (number.getNumber().contains(filterableString)) {
                    count++;
                }
            }

            return count > 0;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping the reference and then notifying makes the list redraw every group against
            // the new result.
            filteredContacts = (ArrayList<Contact>) results.values;
            notifyDataSetChanged();
        }
    }

    private Boolean sameNumber(String number) {
        return searchTerm == null || number.contains(searchTerm);
    }

    private Boolean searchTermNumeric() {
        try {
            Integer.parseInt(searchTerm);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private int indexOfSearchQuery(String number) {
        // Null and empty terms both give -1, so nothing is highlighted before a term is set or
        // after it is cleared. Otherwise both sides are lowercased in the default locale.
        if (!TextUtils.isEmpty(searchTerm)) {
            return number.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        }

        return -1;
    }

    public int getFilteredContactsSize() {
        // Returns the size of the last published result, or of the full list before any filter has
        // run.
        return this.filteredContacts.size();
    }

    /**
     * Holder for a group row. Its constructor binds the views and stores the holder as the row's
     * tag, so getGroupView can reuse it.
     */
    class ContactHolder {
        @BindView(R.id.profilePicture)
        CircleImageView profilePicture;
        @BindView(R.id.displayName)
        TextView displayName;
        @BindView(R.id.phoneNumberCount)
        TextView phoneNumberCount;

        public ContactHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    class PhoneNumberHolder {
        @BindView(R.id.phoneNumber)
        TextView phoneNumber;
        @BindView(R.id.network)
        TextView network;
        @BindView(R.id.contact_divider)
        View contact_divider;
        @BindView(R.id.action_call)
        ImageButton call;
        @BindView(R.id.action_message)
        ImageButton message;

        public PhoneNumberHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
