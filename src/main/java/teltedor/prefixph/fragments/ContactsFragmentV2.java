/*
 * Shows the phone's contacts grouped by mobile network in five tabs (All, Globe, Smart, Sun,
 * Others), each page a ContactListFragmentV2 built from one list. setupNetworkTabs sorts the
 * contacts into per-network lists when the view is created. The FetchContacts task redoes that
 * sorting off the UI thread and then rebuilds the pager. That reload is started by a broadcast
 * receiver that is live only between onResume and onPause, and by results from contact-editing
 * activities. The last search query is kept in contactQuery so it follows the user across tabs,
 * and each tab change is reported to analytics.
 */
package teltedor.prefixph.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.github.tamir7.contacts.PhoneNumber;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.TutorialActivity;
import teltedor.prefixph.adapters.ViewPagerAdapter;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.RequestCodes;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class ContactsFragmentV2 extends Fragment {

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.contactListViewPager)
    ViewPager vp;

    /**
     * Full list behind the All tab. It comes from newInstance, or is loaded in setupNetworkTabs
     * when that left it null, and is replaced in FetchContacts.onPostExecute.
     */
    private ArrayList<PreFIXContact> contacts;
    /**
     * This list and the next three hold one network's contacts each. A contact with numbers on
     * several networks sits in several of them, but it appears at most once per list. They are
     * reassigned by setupNetworkTabs and by FetchContacts.doInBackground.
     */
    private ArrayList<PreFIXContact> globeList;
    private ArrayList<PreFIXContact> smartList;
    private ArrayList<PreFIXContact> sunList;
    private ArrayList<PreFIXContact> unknownList;

    private ViewPagerAdapter adapter;

    private PreFIXBroadcastReceiver receiver;

    /**
     * Last query accepted by searchContact; while it is non-empty, it is applied again to
     * whichever tab gets selected.
     */
    private String contactQuery;

    /**
     * Used only by setMenuVisibility to start the tutorial; it is set by newInstance and
     * overwritten in onAttach.
     */
    private Context context;

    /**
     * Called on an existing instance, but fills and returns a different new fragment, leaving the
     * caller's instance unchanged. Passing null contacts makes setupNetworkTabs load them itself.
     */
    public ContactsFragmentV2 newInstance(Context context, ArrayList<PreFIXContact> contacts) {
        ContactsFragmentV2 fragment = new ContactsFragmentV2();
        fragment.context = context;
        fragment.contacts = contacts;

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Must run before setupNetworkTabs, which uses the bound tabs and vp fields.
        ButterKnife.bind(this, root);
        setupNetworkTabs();

        return root;
    }

    /**
     * Classifies every contact by the network of each of its phone numbers, then builds the five
     * pages and wires the tabs to them. Example: a contact with two Globe numbers and one Sun
     * number is added once to globeList and once to sunList. A network name outside the four
     * checked ones leaves the contact only in the All list.
     */
    private void setupNetworkTabs() {
        globeList = new ArrayList<>();
        smartList = new ArrayList<>();
        sunList = new ArrayList<>();
        unknownList = new ArrayList<>();

        // Null only when newInstance was not given a list.
        if (contacts == null) {
            contacts = Utils.getNewContacts();
        }

        String sNumber;

        for (PreFIXContact con : contacts) {
            // Contacts without override items have each number formatted with Utils.formatNumber
            // before the network lookup.
            if (con.getItemList() == null) {
                List<PhoneNumber> numbers = con.getContact().getPhoneNumbers();

                for (PhoneNumber number : numbers) {
                    String rawNumber = number.getNumber();
                    // Empty numbers are skipped, so they never affect which lists a contact joins.
                    if (!rawNumber.isEmpty()) {
                        sNumber = Utils.formatNumber(rawNumber);
                        String network = PreFIXChecker.getNetwork(sNumber);

                        // The four checks are independent and case-insensitive; the contains test
                        // keeps a contact from being added twice when several of its numbers share
                        // a network.
                        if (network.equalsIgnoreCase("Globe")) {
                            if (!globeList.contains(con)) {
                                globeList.add(con);
                            }
                        }

                        if (network.equalsIgnoreCase("Smart")) {
                            if (!smartList.contains(con)) {
                                smartList.add(con);
                            }
                        }

                        if (network.equalsIgnoreCase("Sun")) {
                            if (!sunList.contains(con)) {
                                sunList.add(con);
                            }
                        }

                        if (network.equalsIgnoreCase("Others")) {
                            if (!unknownList.contains(con)) {
                                unknownList.add(con);
                            }
                        }
                    }
                }
            } else {
                // Contacts with override items use, for each number, the first item whose phone
                // number equals the raw number exactly. That item's company replaces the lookup.
                // Otherwise the raw, unformatted number is looked up, and empty numbers are not
                // skipped in this branch.
                List<PhoneNumber> numbers = con.getContact().getPhoneNumbers();

                for (PhoneNumber num : numbers) {

                    OverrideNetworkItem sItem = null;
                    for (OverrideNetworkItem item : con.getItemList()) {
                        if (item.getPhoneNumber().equals(num.getNumber())) {
                            sItem = item;
                            break;
                        }
                    }

                    String network;
                    if (sItem != null) {
                        network = sItem.getNewCompany();
                    } else {
                        network = PreFIXChecker.getNetwork(num.getNumber());
                    }

                    if (network.equalsIgnoreCase("Globe")) {
                        if (!globeList.contains(con)) {
                            globeList.add(con);
                        }
                    }

                    if (network.equalsIgnoreCase("Smart")) {
                        if (!smartList.contains(con)) {
                            smartList.add(con);
                        }
                    }

                    if (network.equalsIgnoreCase("Sun")) {
                        if (!sunList.contains(con)) {
                            sunList.add(con);
                        }
                    }

                    if (network.equalsIgnoreCase("Others")) {
                        if (!unknownList.contains(con)) {
                            unknownList.add(con);
                        }
                    }
                }
            }
        }

        // Page order here must match the positions 0 to 4 that networkContactTrigger maps to
        // names.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "All", contacts), "ALL");
        adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "Globe", globeList), "GLOBE");
        adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "Smart", smartList), "SMART");
        adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "Sun", sunList), "SUN");
        adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "Others", unknownList), "OTHERS");


        // With five pages, a limit of 4 keeps every page alive, because no page is more than four
        // positions from the current one.
        vp.setOffscreenPageLimit(4);
        vp.setAdapter(adapter);

        tabs.setupWithViewPager(vp);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Logs the analytics event for the newly shown tab.
                networkContactTrigger(tab);

                // Carries the stored query to the page being entered. If that search throws, the
                // page is reset with an empty query.
                if (contactQuery != null && !contactQuery.isEmpty()) {
                    ContactListFragmentV2 p = (ContactListFragmentV2) adapter.getItem(tab.getPosition());

                    try {
                        p.searchContacts(contactQuery);
                    } catch (Exception e) {
                        p.searchContacts("");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Clears the search on the page being left, so it shows its full list until it is
                // selected again and the query is reapplied.
                if (contactQuery != null && !contactQuery.isEmpty()) {
                    ContactListFragmentV2 p = (ContactListFragmentV2) adapter.getItem(tab.getPosition());

                    try {
                        p.searchContacts("");
                    } catch (Exception e) {
                        p.searchContacts("");
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                networkContactTrigger(tab);
            }
        });
        // Runs the listener for the first tab, through onTabSelected or onTabReselected, which
        // both log, so "contacts_all" is logged when the tabs are first set up.
        tabs.getTabAt(0).select();
    }

    /**
     * Maps the tab position to a network name and records the event "contacts_" plus the
     * lowercased name to stdout, Firebase Analytics and AppsFlyer. Example: position 3 gives
     * "contacts_sun". A position outside 0 to 4 leaves the name empty and logs "contacts_".
     */
    private void networkContactTrigger(TabLayout.Tab tab) {
        String network = "";
        switch (tab.getPosition()) {
            case 0:
                //all contacts
                network = "All";
                break;
            case 1:
                //globe contacts
                network = "Globe";
                break;
            case 2:
                network = "Smart";
                //smart contacts
                break;
            case 3:
                //sun contacts
                network = "Sun";
                break;
            case 4:
                //others
                network = "Others";
                break;
        }

        System.out.println("Event name: contacts_" + network.toLowerCase());
        PreFIXApplication.firebaseAnalytics.logEvent("contacts_" + network.toLowerCase(), null);
        AppsFlyerLib.getInstance().trackEvent(getContext(),"contacts_" + network.toLowerCase(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("DESTROYED");
        // If onPause already unregistered this receiver, unregistering again throws
        // IllegalArgumentException; the catch absorbs that and any failure from a missing
        // activity.
        try {
            if (receiver != null)
                getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            System.out.println("Error removing the broadcast receiver");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("RESUMED");

        // A fresh receiver is created and registered with the activity on every resume, for both
        // actions. onPause undoes this, so broadcasts are handled only while the fragment is
        // resumed.
        receiver = new PreFIXBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("teltedor.prefixph.broadcast.PREFIX_NOTIFICATION");
        filter.addAction("teltedor.prefixph.broadcast.CONTACT_UPDATED");

        getActivity().registerReceiver(receiver, filter);
        System.out.println("Broadcast Receiver for Contacts initialized!");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("PAUSED");
        try {
            if (receiver != null)
                getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            System.out.println("Error removing the broadcast receiver");
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // True when this fragment becomes the visible menu-bearing page. The tutorial opens only
        // while UserSettings.firstTimeContacts() reports true, with "tutorial_type" set to
        // "contacts".
        if (menuVisible) {
            if (UserSettings.firstTimeContacts()) {
                Intent intent = new Intent(context, TutorialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tutorial_type", "contacts");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    class PreFIXBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same full reload through FetchContacts.
            if (intent.getAction().equals("teltedor.prefixph.broadcast.PREFIX_NOTIFICATION")) {
                System.out.println("PreFIX Update Broadcast received!");

                new FetchContacts().execute();
            } else if (intent.getAction().equals("teltedor.prefixph.broadcast.CONTACT_UPDATED")) {
                new FetchContacts().execute();
            }
        }
    }

    /**
     * Searches only the page now shown. The query is stored only if that search does not throw; on
     * failure the page gets an empty search and contactQuery keeps its old value. Calls made
     * before the pager is built are ignored.
     */
    public void searchContact(String query) {

        if (adapter != null) {
            ContactListFragmentV2 p = (ContactListFragmentV2) adapter.getItem(vp.getCurrentItem());

            try {
                p.searchContacts(query);
                contactQuery = query;
            } catch (Exception e) {
                p.searchContacts("");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflation happens only while the fragment is attached, and uses the activity's inflater
        // rather than the one passed in.
        if (getActivity() != null && isAdded()) {
            getActivity().getMenuInflater().inflate(R.menu.mainv2, menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_add_contact) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            // Asks the contacts editor to return to this app once the new contact is saved.
            intent.putExtra("finishActivityOnSaveCompleted", true);
            // Started through the activity, so the result goes to the activity's onActivityResult.
            // It reaches this fragment's handler only by way of the host.
            getActivity().startActivityForResult(intent, RequestCodes.ADD_CONTACT_REQUEST);
        }

        // The super result is returned even for the add-contact item, so that item is not reported
        // as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("Contacts Fragment  requestCode: " + requestCode + " resultCode: " + resultCode);

        // Each of the four request codes reloads contacts only on RESULT_OK; cancelled results and
        // any other code leave the list as it is.
        switch (requestCode) {
            case RequestCodes.ADD_CONTACT_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    new FetchContacts().execute();
                }
                break;
            case RequestCodes.INSERT_NUMBER_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    new FetchContacts().execute();
                }
                break;
            case RequestCodes.EDIT_CONTACT_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    new FetchContacts().execute();
                }
                break;
            case RequestCodes.CALL_INFO_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    new FetchContacts().execute();
                }
                break;

        }
    }

    /**
     * Reloads and reclassifies all contacts off the UI thread, showing a spinner meanwhile, then
     * rebuilds the five pages from the new lists.
     */
    private class FetchContacts extends AsyncTask<String, String, List<PreFIXContact>> {

        /**
         * Stays null when no activity was attached at start; then no dialog is shown or dismissed.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (getActivity() != null) {
                progressDialog = new ProgressDialog(getActivity());
                // The owner is recorded so onPostExecute can check that activity's state even if
                // the fragment has since detached.
                progressDialog.setOwnerActivity(getActivity());
                progressDialog.setMessage("Loading Contacts...");
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot dismiss it before the reload finishes.
                progressDialog.setCancelable(false);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(List<PreFIXContact> result) {
            super.onPostExecute(result);

            // The field and the shared Utils.nContactArrayList are both updated, even when the
            // fragment is no longer attached.
            contacts = new ArrayList<>(result);
            Utils.nContactArrayList = new ArrayList<>(contacts);

            if (getActivity() != null && isAdded()) {
                // A new adapter is built from the network lists that doInBackground has just
                // replaced, instead of updating the old pages.
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "All", contacts), "ALL");
                adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "Globe", globeList), "GLOBE");
                adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "Smart", smartList), "SMART");
                adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "Sun", sunList), "SUN");
                adapter.AddFragment(new ContactListFragmentV2().getInstance(getActivity(), "Others", unknownList), "OTHERS");
                // Here setupWithViewPager comes before setAdapter; TabLayout picks up the new
                // adapter because it follows adapter changes on a pager set up this way.
                tabs.setupWithViewPager(vp);
                tabs.setTabMode(TabLayout.MODE_FIXED);
                vp.setOffscreenPageLimit(4);
                vp.setAdapter(adapter);
            }

            // Dismissed also when the fragment is detached or the activity is finishing; only a
            // destroyed activity has already taken the dialog's window with it.
            if (progressDialog != null && !progressDialog.getOwnerActivity().isDestroyed()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected List<PreFIXContact> doInBackground(String... strings) {

            // This local shadows the contacts field, which changes only in onPostExecute on the UI
            // thread.
            ArrayList<PreFIXContact> contacts = Utils.getNewContacts();

            // These network fields are reassigned on the background thread; onPostExecute reads
            // them after this method returns.
            globeList = new ArrayList<>();
            smartList = new ArrayList<>();
            sunList = new ArrayList<>();
            unknownList = new ArrayList<>();

            String sNumber;

            // Same classification rules as setupNetworkTabs, with each number and its network also
            // printed to stdout.
            for (PreFIXContact con : contacts) {
                if (con.getItemList() == null) {
                    List<PhoneNumber> numbers = con.getContact().getPhoneNumbers();

                    for (PhoneNumber number : numbers) {
                        String rawNumber = number.getNumber();
                        System.out.println("phone number: " + rawNumber);
                        if (!rawNumber.isEmpty()) {
                            sNumber = Utils.formatNumber(rawNumber);
                            String network = PreFIXChecker.getNetwork(sNumber);
                            System.out.println("network: " + network);
                            if (network.equalsIgnoreCase("Globe")) {
                                if (!globeList.contains(con)) {
                                    globeList.add(con);
                                }
                            }

                            if (network.equalsIgnoreCase("Smart")) {
                                if (!smartList.contains(con)) {
                                    smartList.add(con);
                                }
                            }

                            if (network.equalsIgnoreCase("Sun")) {
                                if (!sunList.contains(con)) {
                                    sunList.add(con);
                                }
                            }

                            if (network.equalsIgnoreCase("Others")) {
                                if (!unknownList.contains(con)) {
                                    unknownList.add(con);
                                }
                            }
                        }
                    }
                } else {
                    List<PhoneNumber> numbers = con.getContact().getPhoneNumbers();

                    for (PhoneNumber num : numbers) {

                        OverrideNetworkItem sItem = null;
                        for (OverrideNetworkItem item : con.getItemList()) {
                            if (item.getPhoneNumber().equals(num.getNumber())) {
                                sItem = item;
                                break;
                            }
                        }

                        String network;
                        if (sItem != null) {
                            network = sItem.getNewCompany();
                        } else {
                            network = PreFIXChecker.getNetwork(num.getNumber());
                        }

                        if (network.equalsIgnoreCase("Globe")) {
                            if (!globeList.contains(con)) {
                                globeList.add(con);
                            }
                        }

                        if (network.equalsIgnoreCase("Smart")) {
                            if (!smartList.contains(con)) {
                                smartList.add(con);
                            }
                        }

                        if (network.equalsIgnoreCase("Sun")) {
                            if (!sunList.contains(con)) {
                                sunList.add(con);
                            }
                        }

                        if (network.equalsIgnoreCase("Others")) {
                            if (!unknownList.contains(con)) {
                                unknownList.add(con);
                            }
                        }
                    }
                }
            }

            // The unfiltered list, which onPostExecute copies into the All tab.
            return contacts;
        }
    }
}
