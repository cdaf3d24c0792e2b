/*
 * Lets the user choose which device contacts are favorites and stores only what changed. onCreate
 * reads the favorites passed in the intent and matches each one against all contacts to build
 * selectedContacts. It then snapshots that list as originalContacts and hands the contacts and
 * selection to the list adapter. Tapping a row toggles the contact in both selectedContacts and
 * the adapter, and typing in the search box filters the adapter. The done button runs saveChanges,
 * which compares the two lists by contact id, saves a FavoriteItem for each addition, deletes rows
 * for each removal, then finishes; the back button finishes without writing anything.
 */
package teltedor.prefixph.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import teltedor.prefixph.Models.FavoriteItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.SearchContactAdapterFV2;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.Utils;

public class FavoriteAddActivityV2 extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.searchMember) EditText memberSearch;
    @BindView(R.id.noResults) TextView emptyContacts;
    @BindView(R.id.searhContactList) ListView mastercontactList;
    @BindView(R.id.alphabetScroll) LinearLayout alphabetScroll;

    /**
     * The working selection: row taps add to and remove from it, and saveChanges reads it as the
     * final state.
     */
    private ArrayList<PreFIXContact> selectedContacts;
    /**
     * Copy of the selection as first loaded, used by saveChanges as the baseline for finding
     * additions and removals.
     */
    private ArrayList<PreFIXContact> originalContacts;
    /**
     * Starts empty so the matching loop in onCreate runs zero times when the intent carries no
     * extras.
     */
    private ArrayList<FavoriteItem> current_favorites = new ArrayList<>();
    private SearchContactAdapterFV2 adapter;
    private Boolean isNight;

    Resources.Theme currentTheme;
    int color;
    TypedValue typedValue = new TypedValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreFIXApplication.aContext = this;
        Utils.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_favorite_add_v2);
        // Must follow setContentView, because the bound views only exist once the layout is
        // inflated; the annotated fields are null before this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Get the ActionBar here to configure the way it behaves.
        if (getSupportActionBar() != null) {
            final androidx.appcompat.app.ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(false); // show or hide the default home button
            ab.setHomeButtonEnabled(false);
            ab.setDisplayShowTitleEnabled(false); // disable the default title element
        }

        currentTheme = getTheme();
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // Holds the resource id that colorPrimary points to, not a color value; the click handler
        // turns it into a color through ContextCompat.getColor.
        color = typedValue.resourceId;

        isNight = Utils.checkIfNightMode(this);

        TextView tv = toolbar.findViewById(R.id.toolbar_title);
        tv.setText("Add New Favorite");

        tv = toolbar.findViewById(R.id.backButton);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        tv = toolbar.findViewById(R.id.doneButton);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before saveChanges, because saveChanges itself calls finish
                // once the database writes are done.
                setResult(RESULT_OK);
                saveChanges();
            }
        });

        //memberSearch set up for search
        memberSearch.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_main_search), null, null, null);

        memberSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke; this listener is attached before the adapter exists, so
                // searchContacts ignores text until the adapter is created further down.
                searchContacts("" + charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //get the list of favorites
        Bundle bundle = getIntent().getExtras();

        if (bundle != null){
            // A missing "pass_item" extra falls back to an empty list; the cast is unchecked, so a
            // value of another type fails only when its items are read.
            current_favorites = (ArrayList<FavoriteItem>) (bundle.getSerializable("pass_item") != null ?
                    bundle.getSerializable("pass_item") : new ArrayList<FavoriteItem>());
        }

        ArrayList<PreFIXContact> all_contacts = Utils.getNewContacts();
        boolean isFound;
        selectedContacts = new ArrayList<>();

        // For each stored favorite, scan all contacts and add the first one that matches; the
        // break ends the scan so one favorite adds at most one contact.
        for (FavoriteItem item : current_favorites){
            isFound = false;
            for (PreFIXContact pfc : all_contacts){
                Contact ct = pfc.getContact();

                // A nonzero stored id is matched by id alone; an id of 0 falls back to matching
                // the display name, ignoring case, plus any one stored number.
                if (item.getContact_id() != 0) {
                    if (item.getContact_id() == ct.getId()) {
                        selectedContacts.add(pfc);
                        break;
                    }
                } else {
                    // Stored numbers are joined by ';' (see concatNumbers); for example "111;222"
                    // splits into ["111", "222"], and a match on either counts.
                    ArrayList<String> numbers = new ArrayList<String>(Arrays.asList(item.getFave_numbers().split(";")));

                    for (String num : numbers){
                        List<PhoneNumber> contactNumber = filterDupeNumbers(ct.getPhoneNumbers());
                        for (PhoneNumber pn : contactNumber){
                            // The break here only leaves the phone loop; isFound stays true for
                            // the rest of the stored numbers, so the outcome does not change.
                            if (num.equals(pn.getNumber()) && item.getFave_name().equalsIgnoreCase(ct.getDisplayName())) {
                                isFound = true;
                                break;
                            }
                        }
                    }

                    if (isFound) {
                        selectedContacts.add(pfc);
                        break;
                    }
                }
            }
        }

        // A separate copy, so later taps that change selectedContacts leave the baseline as
        // loaded.
        originalContacts = new ArrayList<>(selectedContacts);
        adapter = new SearchContactAdapterFV2(this, all_contacts, selectedContacts, alphabetScroll, mastercontactList, isNight);

        mastercontactList.setEmptyView(emptyContacts);
        mastercontactList.setAdapter(adapter);
        mastercontactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long l) {

                PreFIXContact contact = (PreFIXContact) adapter.getItem(position);
                ImageView iv = v.findViewById(R.id.contactSelected);

                // contains and remove compare with PreFIXContact.equals, so removal depends on how
                // that class defines equality.
                if (selectedContacts.contains(contact)) {
                    adapter.removeSelectedContact(contact);
                    selectedContacts.remove(contact);
                    // The tint is set straight on the tapped row's icon so it changes before the
                    // adapter redraws.
                    iv.setColorFilter(ContextCompat.getColor(FavoriteAddActivityV2.this, R.color.unselected_gray));

                    Utils.showSnackbar(FavoriteAddActivityV2.this, "You've removed " + contact.getContact().getDisplayName() + " from your Favorites.", false);
                }
                else {
                    adapter.addSelectedContact(contact);
                    selectedContacts.add(contact);
                    if (isNight) {
                        iv.setColorFilter(Color.WHITE);
                    }
                    else {
                        iv.setColorFilter(ContextCompat.getColor(FavoriteAddActivityV2.this, color));
                    }

                    Utils.showSnackbar(FavoriteAddActivityV2.this, "You've added " + contact.getContact().getDisplayName() + " to your Favorites.", true);
                }
            }
        });

    }

    /**
     * Returns the numbers in their original order, keeping only the first of any group whose
     * Utils.formatNumber forms are equal; an empty input gives an empty list. Each number is
     * checked against every number already kept.
     */
    private ArrayList<PhoneNumber> filterDupeNumbers (List<PhoneNumber> ls) {
        ArrayList<PhoneNumber> filteredList = new ArrayList<>();
        boolean exists;

        for (PhoneNumber pn : ls){
            exists = false;
            for (PhoneNumber telNum : filteredList) {
                if (Utils.formatNumber(telNum.getNumber()).equals(Utils.formatNumber(pn.getNumber()))){
                    exists = true;
                    break;
                }
            }

            if (!exists)
                filteredList.add(pn);
        }

        return filteredList;
    }

    /**
     * Runs two passes matched on getId(): contacts selected but not in the original list become
     * new rows, and original contacts no longer selected have their rows deleted.
     */
    private void saveChanges () {
        // search for new contacts
        for (PreFIXContact pfc1 : selectedContacts) {
            Contact ct1 = pfc1.getContact();
            boolean isFound = false;

            for (PreFIXContact pfc2 : originalContacts){
                Contact ct2 = pfc2.getContact();

                if (ct1.getId() == ct2.getId()) {
                    isFound = true;
                    break;
                }
            }

            // add the new favorite dude
            if (!isFound){
                FavoriteItem fi;

                try {
                    // Saves the display name, all numbers joined by ';' and the id narrowed to
                    // int; a failure is printed and skipped so the other contacts are still
                    // processed.
                    fi = new FavoriteItem(ct1.getDisplayName(), concatNumbers(ct1.getPhoneNumbers()), ct1.getId().intValue());
                    fi.save();
                } catch (Exception e) {
                    System.out.println("Cannot save contact to Favorites: " + e.toString());
                }
            }
        }

        // search for removed contacts
        for (PreFIXContact pfc1 : originalContacts) {
            Contact ct1 = pfc1.getContact();
            boolean isFound = false;

            for (PreFIXContact pfc2 : selectedContacts){
                Contact ct2 = pfc2.getContact();

                if (ct1.getId() == ct2.getId()) {
                    isFound = true;
                    break;
                }
            }

            // remove the old favorite dude
            if (!isFound){

                // search the old favorites
                List<FavoriteItem> list;
                // Removal first looks up rows by the contactid column and deletes only the first
                // row found.
                list = FavoriteItem.find(FavoriteItem.class, "contactid=?", ct1.getId().toString());
                if (list.size() > 0) {

                    try {
                        list.get(0).delete();
                    } catch (Exception e) {
                        System.out.println("Cannot delete contact from favorites: " + e.getMessage());
                    }
                } else {

                    // using name and number
                    list = FavoriteItem.find(FavoriteItem.class, "fave_Name=? AND fave_Numbers=?", ct1.getDisplayName(), concatNumbers(ct1.getPhoneNumbers()));
                    // Fallback when no row has the id: deletes every row whose name and joined
                    // number string both equal the contact's current values, so the numbers must
                    // join in the same order as when the row was saved.
                    for (FavoriteItem fi : list){

                        try {
                            fi.delete();
                        } catch (Exception e) {
                            System.out.println("Cannot delete contact from favorites: " + e.getMessage());
                        }

                    }

                }

            }
        }

        // The activity closes only after both passes have run; the writes happen inside this
        // method, not in the background.
        finish();
    }

    /**
     * Joins the numbers with ';' and drops the trailing separator, e.g. ["111", "222"] gives
     * "111;222;" and then "111;222"; an empty list returns "".
     */
    private String concatNumbers (List<PhoneNumber> lpn) {
        String numbers = "";

        for (PhoneNumber pn : lpn)
            numbers += pn.getNumber() + ";";

        if (!numbers.isEmpty())
            return numbers.substring(0, numbers.length() - 1);

        return numbers;
    }

    /**
     * Does nothing while the adapter is null; otherwise it starts the adapter's filter and passes
     * the term to the adapter as well.
     */
    private void searchContacts(String searchTerm){
        if (adapter != null) {
            adapter.getFilter().filter(searchTerm);
            adapter.setSearchTerm(searchTerm);
        }
    }
}
