/*
 * Backs an ExpandableListView of contacts grouped under letter headers, with a clickable A to Z
 * side index, search highlighting and per-number selection marks. Every rebuild goes through
 * setupListWithSections, which turns filteredContacts into the flat itemList of header Strings and
 * PreFIXContact rows, fills sectionHeader and mapIndex, and redraws the side index; getGroup,
 * getGroupType and both view methods then read only that state. Contacts with at least two
 * distinct numbers become expandable groups whose children are their deduplicated numbers.
 * ItemFilter narrows the full contacts list by name or number and hands the result back to
 * setupListWithSections, while searchTerm, set separately, drives highlighting.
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

import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.Models.SelectedContactV2;
import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class SearchContactAdapterGV2 extends BaseExpandableListAdapter implements Filterable  {


    private Context context;
    /**
     * Full, unfiltered list; ItemFilter always searches this one, never the current filtered
     * subset.
     */
    private ArrayList<PreFIXContact> contacts;
    private LayoutInflater mInflater;
    /**
     * Selections owned by the caller; the adapter only reads it, matching rows by contact id on
     * every bind, so changes show after the next refresh.
     */
    private ArrayList<SelectedContactV2> checkedContacts;
    private LinearLayout alphabetScroll;
    private ItemFilter itemFilter = new ItemFilter();
    private TextAppearanceSpan highlightTextSpan;
    /**
     * Source for the current rebuild; starts as the same list object as contacts and is replaced
     * by each filter result.
     */
    private ArrayList<PreFIXContact> filteredContacts;
    /**
     * Used only for highlighting; the filter does not set it, so it must be set through
     * setSearchTerm to match the typed text.
     */
    private String searchTerm;
    private ExpandableListView contactsListView;
    /**
     * Maps each letter, or #, to the group position of its header, or to -1 when that letter has
     * no contacts.
     */
    private Map<String, Integer> mapIndex;
    private Boolean isNight;

    /**
     * Group positions in itemList that hold header Strings; getGroupType looks positions up here.
     */
    private TreeSet<Integer> sectionHeader;
    /**
     * Flat group list mixing header Strings and PreFIXContact rows, in display order.
     */
    private ArrayList<Object> itemList;
    /**
     * Type values must stay between 0 and getGroupTypeCount() - 1 so the list can recycle header
     * and item views separately.
     */
    private static final int TYPE_ITEM = 0;

    private static final int TYPE_HEADER = 1;
    /**
     * Side-index order; # collects names whose first character is outside A to Z.
     */
    private ArrayList<String> alphabet = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));

    /**
     * Resource id of the theme's colorPrimary, resolved in the constructor and passed to
     * ContextCompat.getColor for selected marks in day mode.
     */
    int color;

    public SearchContactAdapterGV2(Context context, ArrayList<PreFIXContact> contacts,
                                   ArrayList<SelectedContactV2> checkedContacts,
                                   LinearLayout alphabetScroll, ExpandableListView contactsListView, Boolean isNight) {
        this.context = context;
        this.contacts = contacts;
        this.checkedContacts = checkedContacts;
        this.filteredContacts = contacts;
        this.alphabetScroll = alphabetScroll;
        this.contactsListView = contactsListView;
        mInflater = LayoutInflater.from(context);
        this.isNight = isNight;
        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;

        // Builds itemList and the side index right away, so the adapter is usable before any
        // filtering.
        setupListWithSections();
    }

    /**
     * Rebuilds all derived state from filteredContacts and expects them ordered by display name: a
     * header is added only when the first letter differs from the previous named contact, so an
     * unordered list would repeat a letter's header and mapIndex would keep the last one. Example:
     * Ann, Alan, Bob, 9Lives gives itemList [A, Ann, Alan, B, Bob, #, 9Lives], sectionHeader {0,
     * 3, 5} and mapIndex A=0, B=3, #=5, every other letter -1.
     */
    private void setupListWithSections() {
        if (alphabet == null) {
            alphabet = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
        }
        // Clears the old side index before it is rebuilt below, so repeated filtering does not
        // stack letters.
        alphabetScroll.removeAllViews();
        // Every letter starts at -1, meaning no header, and the LinkedHashMap keeps alphabet order
        // for the side index.
        this.mapIndex = new LinkedHashMap<>();
        for (String s : alphabet) {
            mapIndex.put(s, -1);
        }
        itemList = new ArrayList<>();
        sectionHeader = new TreeSet<>();
        ArrayList<PreFIXContact> excepts = new ArrayList<>();
        // Hides the side index when nothing matches.
        if (filteredContacts.size() > 0) {
            alphabetScroll.setVisibility(View.VISIBLE);
        } else {
            alphabetScroll.setVisibility(View.GONE);
        }
        Contact prevContact = null;
        for (PreFIXContact preFIXContact : filteredContacts) {
            Contact currentContact = preFIXContact.getContact();
            // Rows without a Contact or display name are left out entirely and do not change
            // prevContact.
            if (currentContact != null && currentContact.getDisplayName() != null) {
                if (prevContact == null) {

                    // The first letter is upper-cased, so a and A share one header; characters
                    // outside A to Z go to excepts whatever the previous contact was.
                    if (!alphabet.contains(currentContact.getDisplayName().substring(0, 1).toUpperCase())) {
                        excepts.add(preFIXContact);
                    } else {
                        itemList.add(currentContact.getDisplayName().substring(0, 1).toUpperCase());
                        // The header's position is recorded before the contact is appended, so it
                        // points at the header row.
                        sectionHeader.add(itemList.size() - 1);
                        mapIndex.put(currentContact.getDisplayName().substring(0, 1).toUpperCase(), itemList.size() - 1);

                        itemList.add(preFIXContact);
                    }


                } else {
                    if (!prevContact.getDisplayName().substring(0, 1).equalsIgnoreCase(currentContact.getDisplayName().substring(0, 1))) {
                        if (!alphabet.contains(currentContact.getDisplayName().substring(0, 1).toUpperCase())) {
                            excepts.add(preFIXContact);
                        } else {
                            itemList.add(currentContact.getDisplayName().substring(0, 1).toUpperCase());
                            sectionHeader.add(itemList.size() - 1);
                            mapIndex.put(currentContact.getDisplayName().substring(0, 1).toUpperCase(), itemList.size() - 1);
                            itemList.add(preFIXContact);
                        }


                    } else {
                        if (!alphabet.contains(currentContact.getDisplayName().substring(0, 1).toUpperCase())) {
                            excepts.add(preFIXContact);
                        } else {
                            itemList.add(preFIXContact);
                        }
                    }

                }
                // prevContact is updated even for excepts, so the next contact is compared with
                // it.
                prevContact = currentContact;
            }
        }

        // Names outside A to Z are gathered under a single # section placed after all letter
        // sections.
        if (excepts.size() > 0) {
            itemList.add("#");
            sectionHeader.add(itemList.size() - 1);
            mapIndex.put("#", itemList.size() - 1);
            itemList.addAll(excepts);
        }

        if (mapIndex != null && !mapIndex.isEmpty()) {

            for (final String index : alphabet) {

                TextView sideIndexText = (TextView) mInflater.inflate(R.layout.side_index, null);
                sideIndexText.setText(index);

                // Only letters that got a header are bolded and clickable; the rest are shown
                // plain and do nothing when tapped.
                if (mapIndex.get(index) != -1 && mapIndex.get(index) != null) {
                    sideIndexText.setTypeface(sideIndexText.getTypeface(), Typeface.BOLD);

                    sideIndexText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Jumps to the header row recorded for this letter; mapIndex holds
                            // a group index, so setSelectedGroup finds its flat position.
                            contactsListView.setSelectedGroup(mapIndex.get(index));
                        }
                    });
                }

                alphabetScroll.addView(sideIndexText);
            }
        }
        // Refreshes the list once itemList has been replaced.
        notifyDataSetChanged();
    }

    /**
     * Keeps the first of each run of numbers whose Utils.formatNumber results are equal,
     * preserving order; for three numbers where two format alike, two remain. This deduplicated
     * list is what child positions and selected number indexes refer to.
     */
    private List<PhoneNumber> filterDuplicates(List<PhoneNumber> numbers) {


        List<PhoneNumber> finalNumbersList = new ArrayList<PhoneNumber>();
        for (PhoneNumber phoneNumber : numbers) {
            Boolean contains = false;

            for (PhoneNumber uniqueNumber : finalNumbersList) {
                if (Utils.formatNumber(phoneNumber.getNumber()).equals(Utils.formatNumber(uniqueNumber.getNumber()))) {
                    //duplicate handling

                    contains = true;
                    break;

                }
            }

            if (contains == false) {
                finalNumbersList.add(phoneNumber);
            }
        }

        return finalNumbersList;
    }


    @Override
    public int getGroupType(int position) {
        // Header rows are identified by position, not by checking the item's class.
        return sectionHeader.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Ids are a constant 0 and hasStableIds returns false, so the list cannot use ids to track
     * rows.
     */
    public long getGroupId(int groupPosition) {
        return 0;
    }

    public int getGroupCount() {
        return itemList.size();
    }

    /**
     * Only contacts with at least two distinct numbers expand; a single-number contact reports 0
     * children and is selected from its own row, and headers have none.
     */
    public int getChildrenCount(int groupPosition) {
        if (itemList.get(groupPosition) instanceof PreFIXContact
                && filterDuplicates(((PreFIXContact) itemList.get(groupPosition)).getContact().getPhoneNumbers()).size() > 1) {
            return filterDuplicates(((PreFIXContact) itemList.get(groupPosition)).getContact().getPhoneNumbers()).size();
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    /**
     * childPosition indexes the deduplicated list from filterDuplicates, the same list
     * getChildrenCount counts.
     */
    public Object getChild(int groupPosition, int childPosition) {

        if (getGroupType(groupPosition) == TYPE_ITEM) {
            return filterDuplicates(((PreFIXContact) itemList.get(groupPosition)).getContact().getPhoneNumbers()).get(childPosition);
        }
        return 0;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Chooses the layout by getGroupType; because getGroupTypeCount reports both types, a recycled
     * convertView comes from a row of the same type and the getTag cast matches its holder.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);
        if (type == TYPE_ITEM) {
            ContactHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.suggest_list_item, parent, false);
                holder = new ContactHolder(convertView);
            } else {
                holder = (ContactHolder) convertView.getTag();
            }

            PreFIXContact preFIXContact = (PreFIXContact) getGroup(groupPosition);

            Contact contact = preFIXContact.getContact();

            // Highlights the first case-insensitive match of searchTerm in the name; endPos adds
            // the term length to the start, so term an in Joanna spans 2 to 4.
            int startPos = indexOfSearchQuery(contact.getDisplayName());
            if (startPos == -1) {
                holder.displayName.setText(contact.getDisplayName());
            } else {

                int endPos = startPos + searchTerm.length();
                SpannableString spannable = new SpannableString(contact.getDisplayName());
                spannable.setSpan(highlightTextSpan, startPos, endPos, 0);
                holder.displayName.setText(spannable);

            }

            // The summary line lists one network per number, using any override stored on the
            // contact.
            holder.phoneNumberCount.setText(joinNetworks(contact.getPhoneNumbers(), preFIXContact.getItemList()));
            // Loads the contact photo, or the default picture when the contact has none.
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

            // A contact with several distinct numbers hides its own check mark, since selection is
            // shown on its child rows; getChildCount returns 1 for a single number, unlike
            // getChildrenCount.
            if (getChildCount(groupPosition) > 1) {
                holder.checkItem.setVisibility(View.GONE);
            } else {
                holder.checkItem.setVisibility(View.VISIBLE);
            }

            // The contact counts as selected if any checked entry has the same contact id; the
            // mark is white at night, colorPrimary by day and gray otherwise.
            Boolean isPresent = false;
            for (SelectedContactV2 checkedContact : checkedContacts) {
                if (contact.getId().equals(checkedContact.getContact().getContact().getId())) {
                    isPresent = true;
                    break;
                }

            }


            if (isPresent) {
                if (isNight) {
                    // White is the selected tint in night mode.
                    holder.checkItem.setColorFilter(Color.WHITE);

                } else {
                    holder.checkItem.setColorFilter(ContextCompat.getColor(context, color));

                }

            } else {
                holder.checkItem.setColorFilter(ContextCompat.getColor(context, R.color.unselected_gray));
            }

            // The divider is hidden before a header row and under an expanded multi-number
            // contact, whose last child draws its own divider. On the last group,
            // getGroup(groupPosition + 1) asks ArrayList for an index past the end and throws
            // IndexOutOfBoundsException, so the catch applies the same rules without the header
            // check.
            try {
                if (getGroup(groupPosition + 1) != null) {
                    if (getGroup(groupPosition + 1) instanceof String) {
                        holder.divider.setVisibility(View.INVISIBLE);


                    } else if (getChildCount(groupPosition) > 1) {
                        if (isExpanded) {
                            holder.divider.setVisibility(View.INVISIBLE);

                        } else {
                            holder.divider.setVisibility(View.VISIBLE);

                        }

                    } else {
                        holder.divider.setVisibility(View.VISIBLE);

                    }
                }
            } catch (Exception e) {
                if (getChildCount(groupPosition) > 1) {
                    if (isExpanded) {
                        holder.divider.setVisibility(View.INVISIBLE);

                    } else {
                        holder.divider.setVisibility(View.VISIBLE);

                    }

                } else {
                    holder.divider.setVisibility(View.VISIBLE);

                }
            }


            // The tag is set again so a reused view keeps returning this holder.
            convertView.setTag(holder);
            return convertView;
        } else if (type == TYPE_HEADER) {
            SectionHeaderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_section_header, parent, false);
                holder = new SectionHeaderHolder(convertView);
            } else {
                holder = (SectionHeaderHolder) convertView.getTag();
            }

            String header = (String) itemList.get(groupPosition);
            holder.section_title.setText(header);
            convertView.setTag(holder);
        }
        return convertView;

    }

    /**
     * Each child row shows one deduplicated number with its network and a selection mark.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

          PhoneNumberHolder holder;

        if(convertView==null){
              convertView = LayoutInflater.from(context).inflate(R.layout.suggest_list_child, parent, false);
              holder = new PhoneNumberHolder(convertView);



        }else{
              holder = (PhoneNumberHolder) convertView.getTag();
        }

        PreFIXContact contact = (PreFIXContact) getGroup(groupPosition);
        PhoneNumber phoneNumber = (PhoneNumber) getChild(groupPosition, childPosition);
        String mainNumber=phoneNumber.getNumber();
        // The default network is derived from the number itself.
        String network=PreFIXChecker.fullNumGetSubNetwork(mainNumber);

        // An override whose stored number equals the raw number exactly replaces both the shown
        // number and the network; the first match wins.
        if(contact.getItemList()!=null && contact.getItemList().size()>0){
            for (OverrideNetworkItem overrideNetworkItem : contact.getItemList()) {

                if (overrideNetworkItem.getPhoneNumber().equals(phoneNumber.getNumber())) {
                    mainNumber = Utils.formatNumber(overrideNetworkItem.getPhoneNumber());
                    network = overrideNetworkItem.getNewNetwork();
                    break;
                }
            }
        }



        // Highlighting searches the formatted number, the same form ItemFilter matches against.
        int startPos = indexOfSearchQuery(Utils.formatNumber(mainNumber));
        if (startPos == -1) {
            holder.phoneNumber.setText(Utils.formatNumber(mainNumber));
        } else {

            int endPos = startPos + searchTerm.length();
            SpannableString spannable = new SpannableString(Utils.formatNumber(mainNumber));
            spannable.setSpan(highlightTextSpan, startPos, endPos, 0);
            holder.phoneNumber.setText(spannable);

        }



        // The contact is first found among the selections by id, then this row is marked only if
        // its childPosition is in that entry's selected number indexes, so those indexes must
        // follow the deduplicated order.
        Boolean isPresent = false;
        SelectedContactV2 selectedContact = null;

        for (SelectedContactV2 selectedContactV2 : checkedContacts) {
            if (selectedContactV2.getContact().getContact().getId().equals(contact.getContact().getId())) {
                selectedContact = selectedContactV2;
                isPresent = true;
                break;
            }
        }


        if (isPresent) {
            if (selectedContact.getSelectedNumberIndexs().contains(childPosition)) {
                if (isNight) {

                    System.out.println("isPresent contains night");
                    holder.itemSelected.setColorFilter(Color.WHITE);


                } else {
                    System.out.println("isPresent contains day");
                    holder.itemSelected.setColorFilter(ContextCompat.getColor(context, color));

                }

            } else {
                System.out.println("isPresent not contains neutral");

                holder.itemSelected.setColorFilter(ContextCompat.getColor(context, R.color.unselected_gray));

            }





        } else {
            System.out.println("not isPresent neutral");
            holder.itemSelected.setColorFilter(ContextCompat.getColor(context, R.color.unselected_gray));

        }


        holder.numberNetwork.setText(network);

        // Only the last child shows the divider, standing in for the group divider hidden while
        // expanded.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.contact_divider.setVisibility(View.VISIBLE);
        }else{
            holder.contact_divider.setVisibility(View.GONE);
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Builds the group row's network summary. With overrides, every raw number is listed, taking
     * the override network on an exact number match and PreFIXChecker.getSubNetwork otherwise;
     * without overrides, numbers are deduplicated by formatted form and looked up with
     * fullNumGetSubNetwork.
     */
    private String joinNetworks(List<PhoneNumber> phoneNumbers, ArrayList<OverrideNetworkItem> overrideItems) {


        ArrayList<String> networks = new ArrayList<>();

        Boolean added = false;
        if (overrideItems != null && overrideItems.size() > 0) {
            for (PhoneNumber phoneNumber : phoneNumbers) {
                added = false;
                for (OverrideNetworkItem overrideNetworkItem : overrideItems) {
                    if (phoneNumber.getNumber().equals(overrideNetworkItem.getPhoneNumber())) {
                        networks.add(overrideNetworkItem.getNewNetwork());
                        added = true;
                        break;
                    }


                }

                if (!added) {
                    networks.add(PreFIXChecker.getSubNetwork(phoneNumber.getNumber()));
                }

            }
        } else {
            ArrayList<PhoneNumber> formatedNumbersList = new ArrayList<>();
            for (PhoneNumber phoneNumber : phoneNumbers) {
                added = false;
                for (PhoneNumber uniqueNumber : formatedNumbersList) {
                    if (Utils.formatNumber(uniqueNumber.getNumber()).equals(Utils.formatNumber(phoneNumber.getNumber()))) {

                        //duplicate handling
                        added = true;
                        break;
                    }

                }
                if (!added) {
                    formatedNumbersList.add(phoneNumber);
                    networks.add(PreFIXChecker.fullNumGetSubNetwork(phoneNumber.getNumber()));
                }
            }

        }

        // Each network is appended as a space, its name and a bar; dropping the first and last
        // character turns networks X and Y from " X | Y |" into "X | Y ", and no networks give
        // N/A.
        String summary = "";
        for (String network : networks) {
            summary = summary + " " + network + " |";
        }

        if (summary != "") {
            summary = summary.substring(1, summary.length() - 1);
        } else {
            summary = "N/A";
        }

        return summary;
    }

    /**
     * Distinct number count for contact rows, including 1 for a single-number contact, and 0 for
     * headers; the check mark and divider rules need this, where getChildrenCount would give 0.
     */
    private int getChildCount(int groupPosition) {
        if (itemList.get(groupPosition) instanceof PreFIXContact) {
            return filterDuplicates(((PreFIXContact) itemList.get(groupPosition)).getContact().getPhoneNumbers()).size();
        }
        return 0;
    }


    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * Matches case-insensitively under the default locale; returns -1 when no term is set or it
     * does not occur.
     */
    private int indexOfSearchQuery(String string) {
        if (!TextUtils.isEmpty(searchTerm)) {
            return string.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    /**
     * performFiltering runs on Filter's worker thread and only reads contacts; publishResults runs
     * on the UI thread, where the adapter state is replaced.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Names are compared lower-cased, and formatted numbers are checked against the same
            // lower-cased text; an empty constraint keeps every named contact, since any string
            // contains the empty string.
            String filteredString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            ArrayList<PreFIXContact> tempList = contacts;
            int count = tempList.size();
            ArrayList<PreFIXContact> filteredList = new ArrayList<>(count);
            String filterableString;
            List<PhoneNumber> nums;
            for (int i = 0; i < count; i++) {
                // Entries without a Contact or a display name are skipped, as setupListWithSections
                // does.
                if (tempList.get(i).getContact() == null || tempList.get(i).getContact().getDisplayName() == null) continue;
                filterableString = tempList.get(i).getContact().getDisplayName().toLowerCase();
                nums = tempList.get(i).getContact().getPhoneNumbers();

                if (filterableString.contains(filteredString) || containsNumber(nums, filteredString)) {
                    filteredList.add(tempList.get(i));
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        /**
         * True when at least one formatted number contains the text; an empty number list gives
         * false.
         */
        private Boolean containsNumber(List<PhoneNumber> numbers, String filteredString) {
            int count = 0;
            for (PhoneNumber phoneNumber : numbers) {
                if (Utils.formatNumber(phoneNumber.getNumber()).contains(filteredString)) {
                    count += 1;
                }
            }
            return count > 0 ? true : false;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the new subset and rebuilds headers, side index and list in one step.
            filteredContacts = (ArrayList<PreFIXContact>) results.values;
            setupListWithSections();
        }

    }

    /**
     * Holds a contact row's views; bind fills the annotated fields and setTag lets recycled views
     * hand this holder back.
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
     * Holds a number row's views, stored in the row's tag for reuse by getChildView.
     */
    class PhoneNumberHolder {

        @BindView(R.id.phoneNumber)
        TextView phoneNumber;

        @BindView(R.id.network)
        TextView numberNetwork;

        @BindView(R.id.contactSelected)
        ImageView itemSelected;



        @BindView(R.id.contact_divider)
        View contact_divider;


        public PhoneNumberHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

    }

    /**
     * Holds a header row's title, stored in the row's tag for reuse by getGroupView.
     */
    class SectionHeaderHolder {

        @BindView(R.id.section_title)
        TextView section_title;

        private SectionHeaderHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

    }

}
