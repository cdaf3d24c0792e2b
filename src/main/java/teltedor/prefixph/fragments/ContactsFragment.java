/*
 * Shows the device's contacts in five tabs: every contact, then one list each for Globe, Smart,
 * Sun and Others, each page a ContactListFragment held by a ViewPagerAdapter. setupNetworkTabs
 * sorts contacts by the network of their numbers when the view is built. FetchContacts repeats
 * that sort on a worker thread and rebuilds the pages when a contact-changing screen returns OK or
 * one of two app broadcasts arrives. The receiver is registered in onResume and unregistered in
 * onPause and onDestroy. A search query is kept in contactQuery and applied again on whichever tab
 * is selected next.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import teltedor.prefixph.R;
import teltedor.prefixph.activities.TutorialActivity;
import teltedor.prefixph.adapters.ViewPagerAdapter;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.RequestCodes;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class ContactsFragment extends Fragment{

    /**
     * The three views are bound by ButterKnife in onCreateView and are null before it;
     * setupNetworkTabs and FetchContacts.onPostExecute both depend on them.
     */
    @BindView(R.id.tabs) TabLayout tabs;
    @BindView(R.id.contactListViewPager) ViewPager vp;
    @BindView(R.id.container) FrameLayout container;
    private ViewPagerAdapter adapter;
    private Context context;
    /**
     * contacts feeds the ALL page. The other four are per-network lists that are replaced on every
     * sort. A contact whose numbers are on different networks appears in each matching list, but
     * never twice in one list.
     */
    private ArrayList<Contact> contacts,globeList,smartList,sunList,unknownList;
    /**
     * Last query that searchContact applied without an exception. It stays null until the first
     * search, and the tab listener reapplies it.
     */
    private String contactQuery;
    /**
     * Replaced with a new instance on every onResume, so it only refers to the receiver registered
     * most recently.
     */
    private PreFIXBroadcastReceiver receiver;

    /**
     * The framework recreates fragments through this no-argument constructor. A fragment built
     * that way has contacts null, and setupNetworkTabs then falls back to the shared cache.
     */
    public ContactsFragment() {
    }

    /**
     * An instance method that builds and returns a separate fragment. It sets fields directly, so
     * nothing passed here survives recreation by the system.
     */
    public ContactsFragment newInstance(Context ctx, ArrayList<Contact> contacts) {

        ContactsFragment contactsFragment = new ContactsFragment();
        contactsFragment.context = ctx;
        contactsFragment.contacts = contacts;

        return contactsFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_contacts, container, false);

        ButterKnife.bind(this, root);
        // Must run after bind, because setupNetworkTabs uses tabs and vp.
        setupNetworkTabs();
        return root;
    }

    private void setupNetworkTabs() {

        // Fresh lists on each call keep a rebuilt view from collecting entries from the previous
        // one.
        globeList = new ArrayList<>();
        smartList = new ArrayList<>();
        sunList = new ArrayList<>();
        unknownList = new ArrayList<>();

       // Source order is: the list passed to newInstance, then Utils.contactArrayList, then a
       // fresh Utils.getContacts() load, which also fills that cache for later calls.
       if (contacts == null) {
            if( Utils.contactArrayList == null ){
                contacts = Utils.getContacts();
                Utils.contactArrayList = contacts;
            }
            else{
                contacts = Utils.contactArrayList;
            }
        }

        // Every non-empty number is formatted and mapped to a network. For example, a contact with
        // one Globe number and two Smart numbers lands once in globeList and once in smartList. A
        // network name outside the four checked here leaves the contact only on the ALL page.
        for (Contact c : contacts) {
            for (PhoneNumber p : c.getPhoneNumbers()) {
                if (!p.getNumber().isEmpty()) {
                    String network = PreFIXChecker.getNetwork(Utils.formatNumber(p.getNumber()));
                    if (network.equalsIgnoreCase("Globe") && !globeList.contains(c)) {
                        globeList.add(c);
                    }
                    if (network.equalsIgnoreCase("Smart") && !smartList.contains(c)) {
                        smartList.add(c);
                    }
                    if (network.equalsIgnoreCase("Sun") && !sunList.contains(c)) {
                        sunList.add(c);
                    }
                    if (network.equalsIgnoreCase("Others") && !unknownList.contains(c)) {
                        unknownList.add(c);
                    }
                }
            }
        }

        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"All", contacts), "ALL");
        adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"Globe", globeList), "GLOBE");
        adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"Smart", smartList), "SMART");
        adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"Sun", sunList), "SUN");
        adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"Others", unknownList), "OTHERS");
        // Four off-screen pages plus the visible one covers all five tabs, so the ViewPager keeps
        // every page alive while tabs are switched.
        vp.setOffscreenPageLimit(4);
        vp.setAdapter(adapter);
        tabs.setupWithViewPager(vp);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                networkContactTrigger(tab);
                if (contactQuery != null && !contactQuery.isEmpty()) {
                    // Tab positions follow the AddFragment order above, so the position picks the
                    // matching list page. If searching throws, the page is shown unfiltered
                    // instead.
                    ContactListFragment fragment = (ContactListFragment) adapter.getItem(tab.getPosition());
                    try {
                        fragment.searchContacts(contactQuery);
                    } catch (Exception ex) {
                        fragment.searchContacts("");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The page being left has its filter cleared, while contactQuery is kept so the
                // next selected page can reapply it.
                if (contactQuery != null && !contactQuery.isEmpty()) {
                    ContactListFragment fragment = (ContactListFragment) adapter.getItem(tab.getPosition());
                    try {
                        fragment.searchContacts("");
                    } catch (Exception ex) {
                        fragment.searchContacts("");
                    }
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab logs the analytics event again but does not reapply the
                // search.
                networkContactTrigger(tab);
            }
        });
        // Selecting the first tab runs the listener just added, so the ALL event is logged when
        // the tabs are first built.
        tabs.getTabAt(0).select();
    }

    /**
     * Maps the tab position to a network name in the same order as the pages. For example,
     * position 2 sends the event "contacts_smart" to both Firebase and AppsFlyer. A position
     * outside 0 to 4 leaves the name empty and sends "contacts_".
     */
    private void networkContactTrigger(TabLayout.Tab tab){
        String network = "";
        switch(tab.getPosition()){
            case 0: network = "All";break;
            case 1: network = "Globe";break;
            case 2: network = "Smart";break;
            case 3: network = "Sun";break;
            case 4: network = "Others";break;
        }
        System.out.println("Event name: contacts_"+network.toLowerCase());
        PreFIXApplication.firebaseAnalytics.logEvent("contacts_"+network.toLowerCase(), null);
        AppsFlyerLib.getInstance().trackEvent(getContext(),"contacts_"+network.toLowerCase(),null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("DESTROYED");
        try{
            // onPause has usually already unregistered this receiver, so a second unregister here
            // can throw; the exception is caught and only logged.
            if(receiver != null){
                getActivity().unregisterReceiver(receiver);
            }
        }
        catch(Exception ex){
            System.out.println("Error removing the broadcast receiver");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Overwrites any context set by newInstance. setMenuVisibility later uses it to start the
        // tutorial.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("RESUMED");
        // A new receiver on each resume is paired with the unregister in onPause. Both broadcast
        // actions end in a full contact reload.
        receiver = new PreFIXBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("teltedor.prefixph.broadcast.PREFIX_NOTIFICATION");
        intentFilter.addAction("teltedor.prefixph.broadcast.CONTACT_UPDATED");
        getActivity().registerReceiver(receiver,intentFilter);
        System.out.println("Broadcast Receiver for Contacts initialized!");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("PAUSED");
        try{
            if(receiver != null){
                getActivity().unregisterReceiver(receiver);
            }
        }
        catch(Exception ex){
            System.out.println("Error removing the broadcast receiver");
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs when this page becomes the visible one. The tutorial is started only while
        // UserSettings.firstTimeContacts() reports true.
        if(menuVisible) {
            if (UserSettings.firstTimeContacts()) {

                //Launch tutorial layout
                Intent intent = new Intent(context, TutorialActivity.class);
                Bundle args = new Bundle();
                args.putString("tutorial_type", "contacts");
                intent.putExtras(args);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Filters only the page currently shown and does nothing before the adapter exists.
     * contactQuery changes only when the search succeeds; on an exception the page is reset and
     * the earlier query is kept.
     */
    public void searchContact(String query){
        if (adapter != null) {
            ContactListFragment item = (ContactListFragment) adapter.getItem(vp.getCurrentItem());
            try {
                item.searchContacts(query);
                contactQuery = query;
            } catch (Exception ex) {
                item.searchContacts("");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        super.onCreateOptionsMenu(menu,menuInflater);
        // The menu is inflated through the activity's inflater, so it is skipped while the
        // fragment has no activity or is not added.
        if (getActivity()!=null && isAdded()) {
            getActivity().getMenuInflater().inflate(R.menu.mainv2, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the system screen for inserting a contact. The extra asks that screen to finish
        // once the contact is saved. The request is started from the hosting activity.
        if(item.getItemId() == R.id.action_add_contact){

            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra("finishActivityOnSaveCompleted",true);
            getActivity().startActivityForResult(intent,RequestCodes.ADD_CONTACT_REQUEST);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Contacts Fragment  requestCode: "+requestCode+" resultCode: "+resultCode);
        // Each of the four request codes reloads contacts on RESULT_OK. Cancelled results and any
        // other request codes are ignored.
        switch(requestCode){
            case RequestCodes.ADD_CONTACT_REQUEST:if(resultCode == Activity.RESULT_OK) {
                new FetchContacts().execute();
            } break;
            case RequestCodes.INSERT_NUMBER_REQUEST:if(resultCode == Activity.RESULT_OK) {
                new FetchContacts().execute();
            } break;
            case RequestCodes.EDIT_CONTACT_REQUEST:if(resultCode == Activity.RESULT_OK) {
                new FetchContacts().execute();

            } break;
            case RequestCodes.CALL_INFO_REQUEST: if(resultCode == Activity.RESULT_OK) {
                new FetchContacts().execute();
            } break;
        }
    }


    /*Broadcast Class*/
    class PreFIXBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both actions start the same reload; only the log line differs.
            if(intent.getAction().equals("teltedor.prefixph.broadcast.PREFIX_NOTIFICATION")){
                System.out.println("PreFIX Update Broadcast received!");
                new FetchContacts().execute();

            } else if(intent.getAction().equals("teltedor.prefixph.broadcast.CONTACT_UPDATED")){
                new FetchContacts().execute();
            }
        }
    }

    /*
        Fetch contacts, classify by network (globe, smart, sun, other), then set and display adapters
     */
    private class FetchContacts extends AsyncTask<String, String, List<Contact>> {
        /**
         * Only created when an activity is present, so it can still be null in onPostExecute.
         */
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            if(getActivity() != null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setOwnerActivity(getActivity());
                progressDialog.setMessage("Loading Contacts...");
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);

                // Showing a dialog on an activity that is finishing is skipped; the dialog object
                // is kept for the dismiss check.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.show();
                }
            }
        }

        /**
         * Runs on a worker thread and assigns the four network list fields directly; onPostExecute
         * reads them on the main thread.
         */
        protected List<Contact> doInBackground(String... args) {
            List<Contact> contacts = Utils.getContacts();
            globeList = new ArrayList<>();
            smartList = new ArrayList<>();
            sunList = new ArrayList<>();
            unknownList = new ArrayList<>();

            // As in setupNetworkTabs, empty numbers are skipped and the rest are formatted first.
            for (Contact c : contacts) {
                for (PhoneNumber p : c.getPhoneNumbers()) {
                    if (p.getNumber().isEmpty()) continue;
                    String network = PreFIXChecker.getNetwork(Utils.formatNumber(p.getNumber()));
                    if (network.equalsIgnoreCase("Globe") && !globeList.contains(c)) {
                        globeList.add(c);
                    }
                    if (network.equalsIgnoreCase("Smart") && !smartList.contains(c)) {
                        smartList.add(c);
                    }
                    if (network.equalsIgnoreCase("Sun") && !sunList.contains(c)) {
                        sunList.add(c);
                    }
                    if (network.equalsIgnoreCase("Others") && !unknownList.contains(c)) {
                        unknownList.add(c);
                    }
                }
            }
            // The full, unfiltered list is returned and becomes the ALL page.
            return contacts;
        }

        protected void onPostExecute(List<Contact> result) {
            super.onPostExecute(contacts);
            // The result is copied twice: once into contacts and once into the shared cache, so a
            // later setupNetworkTabs with no list passed in sees the refreshed contacts.
            contacts = new ArrayList<>(result);
            Utils.contactArrayList = new ArrayList<>(contacts);

            // The cache is updated even when detached, but pages are rebuilt only while the
            // fragment is added to an activity.
            if(getActivity() != null && isAdded()) {
                //Rebuild the adapter and refresh all data

                adapter = new ViewPagerAdapter(getChildFragmentManager());
                // A new adapter with five new pages replaces the old one, so every tab shows the
                // lists from this run.
                adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"All", contacts), "ALL");
                adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"Globe", globeList), "GLOBE");
                adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"Smart", smartList), "SMART");
                adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"Sun", sunList), "SUN");
                adapter.AddFragment(new ContactListFragment().getInstance(getActivity(),"Others", unknownList), "OTHERS");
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
    }
}
