/*
 * Screen for choosing which phone contacts are favorites, then writing the changes to the
 * favorites store. On create it matches the passed favorite items against the cached contact list,
 * which builds the selected set and a snapshot of it. List taps then toggle selection while the
 * search box filters the adapter. Done compares the selection with the snapshot by contact id: it
 * saves each newly selected contact as a FavoriteItem, deletes the rows of each deselected one,
 * and closes. Back closes with a cancelled result and saves nothing.
 */
package teltedor.prefixph.activities;

import android.app.Activity;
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
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.SearchContactAdapterF;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.Utils;

public class FavoriteAddActivity extends AppCompatActivity {

    @BindView(R.id.searchMember) EditText memberSearch;
    @BindView(R.id.alphabetScroll) LinearLayout alphabetScroll;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.searhContactList) ListView mastercontactList;
    @BindView(R.id.noResults) TextView emptyContacts;

    private ArrayList<FavoriteItem> current_favorites = new ArrayList<>();
    /**
     * Snapshot of the selection taken right after matching; saveChanges compares against it, so it
     * must not change after onCreate.
     */
    private ArrayList<Contact> originalContacts;
    /**
     * Live selection that the tap handler keeps in step with the adapter's own selection.
     */
    private ArrayList<Contact> selectedContacts;

    private SearchContactAdapterF adapter;

    /**
     * Holds the resource id behind the theme's colorPrimary, not a color value, which is why the
     * tap handler passes it through ContextCompat.getColor.
     */
    int color;
    Resources.Theme currentTheme;
    TypedValue typedValue = new TypedValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        PreFIXApplication.aContext = this;
        // The theme must be applied before setContentView so the inflated views resolve its
        // attributes.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_favorite_add);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Resolved with reference following, so typedValue.resourceId names the resource that
        // colorPrimary points to.
        currentTheme = this.getTheme();
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Add New Favorite");
        toolbar.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }});
        // The result is set before saving, so RESULT_OK is returned even if some rows fail, since
        // saveChanges only prints those errors.
        toolbar.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                saveChanges();
            }
        });


        memberSearch.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_main_search), null, null, null);
        memberSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // Every text change refilters the list; searchContacts ignores text until the adapter
            // has been created further down.
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                searchContacts(s + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable("pass_item") != null) {
            // current_favorites comes only from the "pass_item" extra, and the matching loop below
            // iterates it; without the extra it stays empty.
            current_favorites = (ArrayList<FavoriteItem>) extras.getSerializable("pass_item");
        }
        // Get initial contact list from the util class.
        ArrayList<Contact> contacts = Utils.contactArrayList;
        // List of contacts that were previously "favorited", filled by the matching below.
        selectedContacts = new ArrayList<>();

        // This is where we match the fave items and the passed contacts.
        // 1. We iterate each saved favorites.
        for (FavoriteItem iterated : current_favorites) {
            // Declared once per favorite. Once set, the contact is added and the contact loop
            // breaks, so no later contact can inherit a stale true.
            Boolean foundMatch = false;
            // 2. Compare the saved favorite VS the list retrieved from the OS.
            for (Contact contact : contacts) {
                // Scenario 1: The favorite qualities are all stored neatly. Just matching via id should be enough
                if (iterated.getContact_id() != 0) {
                    // An id match adds the contact and stops scanning, so each favorite selects at
                    // most one contact.
                    if (iterated.getContact_id() == contact.getId()) {
                        selectedContacts.add(contact);
                        break;
                    }
                } else {
                    // Scenario 2: No contact id is stored, so match by numbers and name instead.
                    // First we retrieve all supposed favorite numbers
                    ArrayList<String> dbFaveNumbers = new ArrayList<>(Arrays.asList(iterated.getFave_numbers().split(";")));
                    // Next we retrieve all the numbers from the contacts provided from the OS.
                    List<PhoneNumber> phonebookNumbers = filterDupeNumbers(contact.getPhoneNumbers());
                    // Then we loop through every phonebook numbers provided by the user.
                    for (String fave : dbFaveNumbers) {
                        // Numbers are compared exactly as stored, with no formatting, so "123 45"
                        // does not match "12345". The name test ignores case, so "Ana" matches
                        // "ANA".
                        for (PhoneNumber number : phonebookNumbers) {
                            // Trying to find a match
                            if (fave.equals(number.getNumber())) {
                                // Finally, we compare the names
                                if (iterated.getFave_name().equalsIgnoreCase(contact.getDisplayName())) {
                                    foundMatch = true;
                                    break;
                                }
                            }
                        }
                    }

                    // If we've found a quirk/match, add to "selected" list, otherwise skip to the next
                    if (foundMatch) {
                        selectedContacts.add(contact);
                        break;
                    }
                }


            }
        }

        // Copied rather than shared, because selectedContacts changes with every tap while this
        // snapshot must keep the state loaded from storage.
        originalContacts = new ArrayList<Contact>(selectedContacts);

        // The adapter gets the full contact list plus the starting selection, and list rows are
        // drawn from it.
        adapter = new SearchContactAdapterF(this, contacts, selectedContacts, alphabetScroll, mastercontactList);

        mastercontactList.setEmptyView(emptyContacts);
        mastercontactList.setAdapter(adapter);
        mastercontactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Contact contact = (Contact) adapter.getItem(i);
                ImageView contactSelected = view.findViewById(R.id.contactSelected);
                // A tap on a selected contact removes it and a tap on any other contact adds it.
                // Both the adapter and the local list are updated, and the check icon on the
                // tapped row is recolored directly.
                if (selectedContacts.contains(contact)) {
                    adapter.removeSelectedContact(contact);
                    selectedContacts.remove(contact);
                    contactSelected.setColorFilter(Color.parseColor("#CACACA"));
                    Utils.showSnackbar(FavoriteAddActivity.this,"You've removed " + contact.getDisplayName() + " from your Favorites.", false);
                } else {
                    adapter.addSelectedContact(contact);
                    selectedContacts.add(contact);
                    contactSelected.setColorFilter(ContextCompat.getColor(FavoriteAddActivity.this, color));
                    Utils.showSnackbar(FavoriteAddActivity.this,"You've added " + contact.getDisplayName() + " to your Favorites.", true);

                }
            }
        });


    }

    /**
     * Order is preserved and the comparison uses Utils.formatNumber: for numbers A, B, C where B
     * formats the same as A, the result is A, C. Each number is re-formatted against every kept
     * one, so the cost grows with the square of the count. An empty list gives an empty result.
     */
    private ArrayList<PhoneNumber> filterDupeNumbers(List<PhoneNumber> numbers) {
        ArrayList<PhoneNumber> returnVal = new ArrayList<>();
        boolean encounteredDupe;
        // Keep only the first of numbers that are equal once formatted
        for (PhoneNumber number: numbers) {
            encounteredDupe = false;
            for(PhoneNumber rv : returnVal) {
                String dupeCheckNumber = Utils.formatNumber(rv.getNumber());
                String dupeFormattedNumber = Utils.formatNumber(number.getNumber());
                if(dupeCheckNumber.equals(dupeFormattedNumber)) {
                    encounteredDupe = true;
                    break;
                }
            }
            if (!encounteredDupe) {
                returnVal.add(number);
            }
        }
        return returnVal;
    }

    /**
     * Two passes compare the selection and the snapshot by contact id. The first saves contacts
     * found only in the selection; the second deletes rows for contacts found only in the
     * snapshot. Contacts in both are left alone. A failure on one contact is printed and the loop
     * moves on.
     */
    private void saveChanges() {
        // This condition checks for new faves, and saving them into the database
        for(Contact contact : selectedContacts) {
            boolean isNew = true;
            for (Contact originalContact : originalContacts) {
                if (contact.getId() == originalContact.getId()) {
                        isNew = false;
                        break;
                }
            }
            if (isNew) {
                try {
                    // Numbers are joined by concatNumbers into the same ';'-separated form the
                    // matching in onCreate splits, and the id is narrowed to int for storage.
                    FavoriteItem favoriteItem = new FavoriteItem(contact.getDisplayName(),
                            concatNumbers(contact.getPhoneNumbers()), contact.getId().intValue());
                    favoriteItem.save();
                } catch (Exception e) {
                    System.out.println("Cannot save contact to Favorites: " + e.toString());
                }
            }
        }

        // This condition check for removed faves from the current list of favorites, and removing them from the local database.
        for(Contact contact : originalContacts) {
            Boolean isRemoved = true;
            for(Contact confirmedContact : selectedContacts) {
                if (confirmedContact.getId() == contact.getId()) {
                    isRemoved = false;
                    break;
                }
            }

            if(isRemoved) {
                List<FavoriteItem> favoriteItem = FavoriteItem.find
                        (FavoriteItem.class, "contactid=?", contact.getId().toString());
                // The row stored under the contact id is tried first, and only the first such row
                // is deleted.
                if (favoriteItem.size() > 0) {
                    try {
                        favoriteItem.get(0).delete();
                    } catch (Exception e) {
                        System.out.println("Cannot delete contact from favorites");
                    }
                } else {
                    // With no row under the id, this falls back to rows saved without one. It
                    // matches the exact name and the joined string of the contact's current
                    // numbers, and deletes every such row.
                    List<FavoriteItem> oFaves = FavoriteItem.find(FavoriteItem.class, "fave_Name=? AND fave_Numbers=?", contact.getDisplayName(), concatNumbers(contact.getPhoneNumbers()));
                    for(FavoriteItem fo : oFaves) {
                        try {
                            fo.delete();
                        } catch (Exception e) {
                            System.out.println("Cannot delete contact from favorites");
                        }
                    }
                }
            }
        }
        // Finishing comes after both passes, so the activity closes even when some saves or
        // deletes failed.
        finish();
    }

    /**
     * Joins with ';' and drops the trailing separator: numbers 111 and 222 give "111;222", a
     * single number gives just that number, and no numbers give an empty string.
     */
    private String concatNumbers(List<PhoneNumber> numbers) {
        String concatNumber = "";
        for(PhoneNumber number : numbers) {
            concatNumber +=  number.getNumber() + ";";
        }

        if (!concatNumber.isEmpty()) {
            concatNumber = concatNumber.substring(0,concatNumber.length() - 1);
        }

        return concatNumber;
    }

    /**
     * Does nothing until the adapter exists. The adapter's own filter narrows the list, and the
     * same term is handed to it through setSearchTerm.
     */
    private void searchContacts(String text) {
        if(adapter != null){
            adapter.getFilter().filter(text);
            adapter.setSearchTerm(text);
        }
    }

}
