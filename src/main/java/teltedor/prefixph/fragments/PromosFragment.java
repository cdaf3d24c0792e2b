/*
 * Shows promo offers for the user's preferred mobile network by merging promos kept in a local
 * SQLite table with network promos stored through Sugar ORM. onCreateView calls fetchPromos. When
 * the Sugar table is empty it seeds it from a bundled JSON asset; otherwise it loads the table and
 * attaches a Firebase listener that replaces promoItemMap on each change. Both paths write the
 * incoming set back through savePromosToDB on a worker thread. initPromoList joins promoItemMap
 * with the local user promos, groups them by type and hands the result to a single
 * PromoGridFragment page in the view pager. While no preferred network is stored (getPromoPrefNet
 * returns -1), a bottom-sheet picker that refuses dismissal is shown instead of the list.
 */
package teltedor.prefixph.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import teltedor.prefixph.Database.PromoDatabase;
import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.PromosAddActivity;
import teltedor.prefixph.activities.TutorialActivity;
import teltedor.prefixph.adapters.CustomOptionHighlightAdapterPromo;
import teltedor.prefixph.adapters.ViewPagerAdapter;
import teltedor.utils.FirebaseUtil;
import teltedor.utils.NonSwipeViewPager;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class PromosFragment extends Fragment {
    /**
     * Set both by newInstance and by onAttach; fetchPromos passes it to Utils.loadJSONFromAsset to
     * read the bundled promos file.
     */
    private Context context;
    /**
     * Built lazily by attachPromosListener and kept in a field so that onDestroyView can remove
     * exactly the same object from prefixPromosRef.
     */
    private ValueEventListener promoValueListener;
    private DatabaseReference prefixPromosRef;
    /**
     * Static, built once in the static block below and shared by every instance; only its
     * column-name and query getters are used here, to read the user's own promo table.
     */
    private static PromoDatabase promoDatabase;
    /**
     * Latest network promos keyed by promo code, filled by fetchPromos and replaced by each
     * Firebase snapshot; while it is still null, initPromoList queries Sugar by network instead.
     */
    private HashMap<String,PromoItem> promoItemMap;
    /**
     * Child fragment manager cached on the first initPromoList and reused for every new
     * ViewPagerAdapter built afterwards.
     */
    private FragmentManager cfManager = null;

    static {
        promoDatabase = new PromoDatabase();
    }

    /**
     * Bound by ButterKnife in onCreateView, so it stays null until the first view is created and
     * still refers to the last bound view afterwards.
     */
    @BindView(R.id.promoViewPager) NonSwipeViewPager viewPager;

    /**
     * The Firebase reference is taken at construction, so prefixPromosRef is already set before
     * attachPromosListener or onDestroyView use it.
     */
    public PromosFragment() {
        this.prefixPromosRef = FirebaseUtil.getPromosRef();
    }
    /**
     * Although this is an instance method, it builds and returns a separate fragment and leaves
     * the receiver untouched; the context stored here is overwritten by onAttach once the new
     * fragment is attached.
     */
    public PromosFragment newInstance(Context context) {
        PromosFragment promosFragment = new PromosFragment();
        promosFragment.context = context;
        return promosFragment;
    }

    /**
     * Opting into the options menu is what makes onCreateOptionsMenu and onOptionsItemSelected run
     * for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promosv2, container, false);
        // Binding must come before fetchPromos, because fetchPromos can reach initPromoList, which
        // sets an adapter on viewPager.
        ButterKnife.bind(this, view);
        fetchPromos();
        // The OneSignal tag is resent on each view creation only when a network was already
        // picked; a new choice in the picker sends the tag itself.
        final int userPromoPref = UserSettings.getPromoPrefNet();
        if(userPromoPref != -1) {
            OneSignal.sendTag("promo_network", UserSettings.getPromoPrefNetName());
        }
        return view;
    }

    // Map the cursor objects to Promo models
    private ArrayList<PromoItem> CursorToPromo(Cursor cursor) {
        // Columns are looked up by name through the PromoDatabase getters, so their order in the
        // query does not matter; each row becomes one PromoItem marked as not from Firebase.
        ArrayList<PromoItem> promoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int promoId = cursor.getInt(cursor.getColumnIndex(promoDatabase.getPromoId_C()));
            String promoName = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromoName_C()));
            String promoNetwork = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromoNet_C()));
            String promoCode = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromoCode_C()));
            String promoRecipient = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromoRecip_C()));
            int promoCreate;
            // The created flag may be stored as a number or as a boolean string: "1" parses to 1,
            // while "true" fails Integer.valueOf and falls back to Boolean.valueOf, giving 1;
            // "false", other text or a null value (which also throws NumberFormatException) gives
            // 0.
            try {
                promoCreate = Integer.valueOf(cursor.getString(cursor.getColumnIndex(promoDatabase.getPromoCreate_C())));
            } catch (NumberFormatException er) {
                promoCreate = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(promoDatabase.getPromoCreate_C()))) ? 1 : 0;
            }
            String promoTimeStamp = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromoTimeStamp_C()));
            String promoValidity = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_validity()));
            String promoPrice = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_price()));
            int promoStatus;
            // Same parse-then-boolean fallback as the created flag, so both "0" and "false" give
            // status 0 and "true" gives 1.
            try {
                promoStatus= Integer.valueOf(cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_status())));
            } catch(NumberFormatException err) {
                promoStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_status()))) ? 1 : 0;
            }
            String promoCallDesc = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_desc_call()));
            String promoCallDescShort = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_desc_call_short()));
            String promoTextDesc = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_desc_text()));
            String promoTextDescShort = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_desc_text_short()));
            String promoDataDesc = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_desc_data()));
            String promoDataDescShort = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_desc_data_short()));
            String promoType = cursor.getString(cursor.getColumnIndex(promoDatabase.getPromo_types()));
            PromoItem promoItem = new PromoItem(promoCode, promoCallDescShort, promoCallDesc, promoDataDescShort, promoDataDesc,
                    promoTextDescShort, promoTextDesc, promoName, promoNetwork, promoPrice, promoRecipient, promoStatus, promoType, promoValidity);
            promoItem.setFromFirebase(0); //set to not from firebase
            promoItem.setTimestamp(promoTimeStamp);
            promoItem.setUserCreated(promoCreate);
            promoItem.setPromoId(promoId);
            promoList.add(promoItem);
        }
        cursor.close();
        return promoList;
    }

    private ArrayList<PromoItem> initPromos() {
        // Reads every row of the user's own promo table using the query string PromoDatabase
        // supplies; in initPromoList these rows become promoUserMap and fill the "favorite promos"
        // category.
        Cursor cursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), promoDatabase.fetchPromos());
        ArrayList<PromoItem> promoList = CursorToPromo(cursor);
        cursor.close();
        return promoList;
    }

    /**
     * Runs when the host toggles this fragment's menu visibility; on becoming visible it may
     * launch the promos tutorial, then either opens the network picker (no preference yet) or
     * rebuilds the list. The isAdded check guards initPromoList, which needs the child fragment
     * manager.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            if (UserSettings.firstTimePromos()) {
                Intent tutorialIntent = new Intent(getActivity(), TutorialActivity.class);
                Bundle tutorialBundle = new Bundle();
                tutorialBundle.putString("tutorial_type", "promos");
                tutorialIntent.putExtras(tutorialBundle);
                getActivity().startActivity(tutorialIntent);
            }
            final int userPromoPref = UserSettings.getPromoPrefNet();
            // Both branches test the same value read once above, so exactly one of the picker or
            // the list rebuild runs, and the rebuild only when the fragment is added.
            if(userPromoPref == -1) { //network filter state chooser view
                preferredPromoNetwork();
            }
            if(userPromoPref != -1 && isAdded()) { //user chosen preffered network
                initPromoList();
            }
        }
    }

    /**
     * Rebuilds on resume only when the fragment is user-visible, a network is chosen and the
     * fragment is added; a fragment that is not user-visible skips the rebuild and waits for
     * setMenuVisibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        final int userPromoPref = UserSettings.getPromoPrefNet();
        if(getUserVisibleHint() && (userPromoPref != -1 && isAdded()))
            initPromoList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.menu_promosv2, menu);
    }

    /**
     * The returned value is always whatever the superclass returns, even for the two actions
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item selection
        switch (item.getItemId()) {
            case R.id.action_add_promo:
                System.out.println("Add New Promo");
                startActivity(new Intent(getActivity(), PromosAddActivity.class));
                break;

            case R.id.action_set_filter_promo:
                // Opened from the menu, the picker is cancelable whenever a network is already
                // stored, since setCancelable(false) is applied only while the preference is -1.
                preferredPromoNetwork();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView attaches the listener through fetchPromos, so each view removes it again.
        if(promoValueListener != null) {
            prefixPromosRef.removeEventListener(promoValueListener);
        }
    }

    /**
     * This clears the adapter on the view bound in the last onCreateView, dropping the
     * PromoGridFragment page that initPromoList created.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        //Detach the viewpager adapter from the fragment
        viewPager.setAdapter(null);
    }

    //network picker (single)
    private void preferredPromoNetwork() {
        // The sheet content is a shared option layout; the title, the list and the dismiss view
        // are all found by id inside it.
        final BottomSheetDialog filter_options = new BottomSheetDialog(getActivity());
        View bsdView = getActivity().getLayoutInflater().inflate(R.layout.custom_option_layout_title, null);
        filter_options.setContentView(bsdView);
        final int userPromoPref = UserSettings.getPromoPrefNet();
        // With no stored preference, back presses and outside touches do nothing, so the only way
        // out is to pick a network.
        if(userPromoPref == -1) {
            filter_options.setCancelable(false);
        }
        // Must follow setContentView, which places bsdView inside the dialog's bottom-sheet
        // container whose behavior is fetched here.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) bsdView.getParent());
        // A peek height of 2000 px opens the sheet at or near full height, and the callback snaps
        // any drag back to expanded, so the sheet cannot be swiped down to hide.
        bottomSheetBehavior.setPeekHeight(2000);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) { }
        });

        filter_options.show();
        final LinearLayout mLinlay = bsdView.findViewById(R.id.bottom_sheet_container);
        // Night mode only changes the container background here; the option adapter receives the
        // same flag for its own rows.
        if(Utils.checkIfNightMode(getActivity())) {
            mLinlay.setBackgroundColor(Color.DKGRAY);
        }
        TextView layout_title = bsdView.findViewById(R.id.layout_title);
        layout_title.setText("Select network promos to view");
        TextView dismissTextView = bsdView.findViewById(R.id.dismissView);
        dismissTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again at click time, since an item click may have stored
                // one after the sheet opened.
                final int userPromoPref = UserSettings.getPromoPrefNet();
                //user dismisses filter without choosing any option (prohibited)
                if (userPromoPref != -1) {
                    filter_options.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please choose your preferred network for promos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ListView sortListPromo = bsdView.findViewById(R.id.option_listView);
        CustomOptionHighlightAdapterPromo options_adapter = new CustomOptionHighlightAdapterPromo(getActivity(), Utils.checkIfNightMode(getActivity()));
        // The list position clicked is what setPromoPrefNet stores, so with this order position 0
        // is "Smart" and position 6 is "Cherry Mobile"; reordering these lines changes which
        // network a stored position refers to in this list.
        options_adapter.addOptionItem(new OptionItem("Smart",R.drawable.ic_check_network));
        options_adapter.addOptionItem(new OptionItem("Talk N Text (TNT)",R.drawable.ic_check_network));
        options_adapter.addOptionItem(new OptionItem("Sun Cellular",R.drawable.ic_check_network));
        options_adapter.addOptionItem(new OptionItem("Globe",R.drawable.ic_check_network));
        options_adapter.addOptionItem(new OptionItem("Touch Mobile (TM)",R.drawable.ic_check_network));
        options_adapter.addOptionItem(new OptionItem("ABS-CBN Mobile",R.drawable.ic_check_network));
        options_adapter.addOptionItem(new OptionItem("Cherry Mobile",R.drawable.ic_check_network));
        sortListPromo.setAdapter(options_adapter);
        sortListPromo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position and reads the preference back; the else branch runs only if
                // the stored value still reads back as -1.
                UserSettings.setPromoPrefNet(position);
                final int userPromoPref = UserSettings.getPromoPrefNet();
                if(userPromoPref != -1) {
                    final String userPromoPrefName = UserSettings.getPromoPrefNetName();
                    // The event name lowercases the network name and turns spaces into
                    // underscores, so a name such as "Sun Cellular" gives
                    // "promo_network_sun_cellular"; the same event goes to Firebase Analytics and
                    // AppsFlyer, while OneSignal gets the unchanged name.
                    String event_name = "promo_network_" + UserSettings.getPromoPrefNetName().replace(" ", "_").toLowerCase();
                    System.out.println("Event name: " + event_name);
                    PreFIXApplication.firebaseAnalytics.logEvent(event_name, null);
                    AppsFlyerLib.getInstance().trackEvent(getContext(), event_name, null);
                    OneSignal.sendTag("promo_network", userPromoPrefName);
                    filter_options.dismiss();
                    Toast.makeText(getActivity(), userPromoPrefName + " promos selected", Toast.LENGTH_SHORT).show();
                    // After the sheet closes, the list is rebuilt for the new network only while
                    // the fragment is still attached.
                    if(isAdded()) {
                        initPromoList();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please choose your preferred network for promos", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initPromoList() {
        //local promos
        System.out.println("Initializing promo list");
        // User promos keyed by code; their copies win over network promos with the same code in
        // the merge below.
        HashMap<String,PromoItem> promoUserMap = mapPromo(initPromos());
        //network promos
        HashMap<String,PromoItem> filteredPromoMap = new HashMap<>();
        // Network set: promoItemMap when present, which may hold promos of every network,
        // otherwise a Sugar query for rows whose "network" column equals the preferred network
        // name.
        HashMap<String,PromoItem> promoNetworkMap = (promoItemMap != null) ? promoItemMap : mapPromo(new ArrayList<>(Select.from(PromoItem.class).where(Condition.prop("network").eq(UserSettings.getPromoPrefNetName())).list()));
        // A code present in both sets keeps the user's copy, now flagged fromFirebase=1, and codes
        // found only in the network set go to filteredPromoMap. Example: network {A,B} and user
        // {B,C} give filtered {A} at this point.
        for(Map.Entry<String,PromoItem> promoNetworkEntry : promoNetworkMap.entrySet()) {
            if(promoUserMap.containsKey(promoNetworkEntry.getKey())) {
                promoUserMap.get(promoNetworkEntry.getKey()).setFromFirebase(1);
            }
            else
                filteredPromoMap.put(promoNetworkEntry.getKey(), promoNetworkEntry.getValue());
        }
        // Adding every user promo afterwards turns the example into {A, B (user copy), C}.
        filteredPromoMap.putAll(promoUserMap);
        //promo map classification by type (preferred network only)
        HashMap<String,ArrayList<PromoItem>> finalPromoMap = new HashMap<>();
        // Only items whose network equals the preferred name are grouped, so other networks'
        // promos from promoItemMap and other-network user promos are dropped from the type
        // categories.
        ArrayList<PromoItem> allPromos = listPromo(filteredPromoMap);
        for (PromoItem item : allPromos) {
            if (item.getNetwork().equals(UserSettings.getPromoPrefNetName())) {
                //filter types
                String[] promoTypes = item.getType().split(";");
                for (String _type : promoTypes) {
                    if (finalPromoMap.containsKey(_type)) {
                        ArrayList<PromoItem> normalVal = finalPromoMap.get(_type);
                        if (normalVal == null) {
                            ArrayList<PromoItem> newPromoList = new ArrayList<>();
                            newPromoList.add(item);
                            finalPromoMap.put(_type, newPromoList);
                        }
                        else {
                            if (!normalVal.contains(item)) {
                                normalVal.add(item);
                            }
                        }
                    }
                    else {
                        ArrayList<PromoItem> newPromoList = new ArrayList<>();
                        newPromoList.add(item);
                        finalPromoMap.put(_type, newPromoList);
                    }
                }
            }
        }
        // Favorites hold every user promo regardless of network, and this put replaces any type
        // category that happens to be named "favorite promos".
        finalPromoMap.put("favorite promos", listPromo(promoUserMap));
        for (Map.Entry<String, ArrayList<PromoItem>> promoTypeList : finalPromoMap.entrySet() ) {
            System.out.println("Category: " + promoTypeList.getKey());
        }
        // getChildFragmentManager needs the fragment to be attached, so the first call must happen
        // while isAdded() is true; later rebuilds reuse the cached manager with a fresh adapter.
        if(cfManager == null)
            cfManager = getChildFragmentManager();
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(cfManager);
        // The pager gets exactly one page, a grid built from the grouped map.
        viewPagerAdapter.AddFragment(new PromoGridFragment().newInstance(getActivity(), finalPromoMap), "Grid View");
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Keys are promo codes; when two items share a code the later one in the list replaces the
     * earlier, so a code acts as the identity of a promo throughout the merge and sync code.
     */
    private HashMap<String,PromoItem> mapPromo(ArrayList<PromoItem> promos) {
        HashMap<String,PromoItem> promoMap = new HashMap<>();
        for(PromoItem promoItem : promos) {
            promoMap.put(promoItem.getCode(), promoItem);
        }
        return promoMap;
    }
    /**
     * The order follows HashMap iteration, so it is unspecified and can differ from the order the
     * promos were read in.
     */
    private ArrayList<PromoItem> listPromo(HashMap<String,PromoItem> promoMap) {
        ArrayList<PromoItem> promoList = new ArrayList<>();
        for(Map.Entry<String,PromoItem> promoItem : promoMap.entrySet()) {
            promoList.add(promoItem.getValue());
        }
        return promoList;
    }

    //REFRESH, SYNC
    public void refreshPromoList() {
        // Rebuilds the pager from the current promoItemMap and the local user table; nothing new
        // is fetched from Sugar seeding or Firebase here.
        initPromoList();
    }

    //fetch from sugarorm
    private void fetchPromos() {
        // The Sugar row count picks the source: zero rows means the bundled JSON seeds the data,
        // otherwise Sugar rows are loaded and Firebase keeps them current.
        long promosSize = PromoItem.count(PromoItem.class);
        ArrayList<PromoItem> fetchedPromos = new ArrayList<>();
        //get promos from JSON (only when the local database is empty)
        System.out.println("reading promos json");
        System.out.println("saved promos count: " + promosSize);
        System.out.println("reading promos json");
        if(promosSize < 1) {
            try {
                //fetch from json
                JSONObject promosJSONObject = new JSONObject(Utils.loadJSONFromAsset(this.context, "prefixph-promos.json"));
                promosJSONObject = promosJSONObject.getJSONObject("promos");
                Iterator<String> iter = promosJSONObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject jsoObject = promosJSONObject.getJSONObject(key);
                    // Only entries whose status is the JSON boolean true are kept; a status of
                    // false or the string "true" skips the entry.
                    if(jsoObject.has("status") && jsoObject.get("status").equals(true)) {
                        JSONObject desc_call = jsoObject.getJSONObject("desc_call");
                        final String call_short = desc_call.has("short") ? desc_call.get("short").toString() : "";
                        final String call_full = desc_call.has("full") ? desc_call.get("full").toString() : "";
                        JSONObject desc_data = jsoObject.getJSONObject("desc_data");
                        final String data_short = desc_data.has("short") ? desc_data.get("short").toString() : "";
                        final String data_full = desc_data.has("full") ? desc_data.get("full").toString() : "";
                        JSONObject desc_text = jsoObject.getJSONObject("desc_text");
                        final String text_short = desc_text.has("short") ? desc_text.get("short").toString() : "";
                        final String text_full = desc_text.has("full") ? desc_text.get("full").toString() : "";
                        JSONObject type = jsoObject.getJSONObject("type");
                        Iterator<String> typeIter = type.keys();
                        String typeString = "";
                        // Keys of the type object are joined with a trailing ";", so keys "call"
                        // and "data" give "call;data;", the format initPromoList splits.
                        while(typeIter.hasNext()) {
                            String typeKey = typeIter.next();
                            typeString+=typeKey + ";";
                        }
                        PromoItem promoItem = new PromoItem(jsoObject.get("code").toString(),
                                call_short, call_full, data_short, data_full, text_short, text_full,
                                jsoObject.has("name") ? jsoObject.get("name").toString() : "N/A",
                                jsoObject.has("network") ? jsoObject.get("network").toString() : "N/A",
                                jsoObject.has("price") ? jsoObject.get("price").toString() : "N/A",
                                jsoObject.has("recipient") ? jsoObject.get("recipient").toString() : "N/A",
                                jsoObject.get("status").equals(true) ? 1 : 0,
                                typeString,
                                jsoObject.has("validity") ? jsoObject.get("validity").toString() : "N/A"
                        );
                        // Seeded promos count as network promos and not as user-created ones, like
                        // those later built from Firebase snapshots.
                        promoItem.setFromFirebase(1);
                        promoItem.setUserCreated(0);
                        fetchedPromos.add(promoItem);
                    }
                }
            } catch (JSONException e) {
                System.out.println("Cannot read promos json and save data to local database " + e.toString());
                e.printStackTrace();
            }
        }
        // On the seed path promoItemMap is set and saved but no Firebase listener is attached in
        // this call; the listener is attached only when seeding yields nothing, either because
        // Sugar already had rows or because the JSON gave no active promo.
        if(fetchedPromos.size() > 0) {
            System.out.println("saving data from json");
            // The list is rebuilt from the in-memory map right away, since savePromosToDB writes
            // on another thread and returns before the rows exist.
            promoItemMap = mapPromo(fetchedPromos);
            savePromosToDB(promoItemMap);
            if(UserSettings.getPromoPrefNet() != -1 && isAdded()) {
                initPromoList();
            }
        } else {
            System.out.println("loading data from sugar");
            //load from local
            promoItemMap = mapPromo(new ArrayList<>(PromoItem.listAll(PromoItem.class)));
            //load from firebase
            attachPromosListener();
        }
    }

    //fetch from firebase
    private void attachPromosListener() {
        // The listener object is built once and reused on later attaches; onDestroyView removes it.
        if(promoValueListener == null) {
            // Each snapshot holds the whole promos node, so every change rebuilds promoItemMap and
            // the list from scratch.
            promoValueListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot != null) {
                        final ArrayList<PromoItem> promosArrayList = new ArrayList<>();
                        System.out.println("Fetching new promos!");
                        for (DataSnapshot promo: dataSnapshot.getChildren()) {
                            // A child without "status" is skipped; it is left out of promoItemMap,
                            // and savePromosToDB then deletes its local row.
                            if(!promo.hasChild("status")) //check if objectsnapshot is broken
                                continue;
                            // The cast requires status to be stored as a boolean; children with
                            // status false are left out as well, so savePromosToDB deletes their
                            // local rows too.
                            if((Boolean) promo.child("status").getValue()) {
                                String type = "";
                                // The child keys under "type" are joined with ";" exactly as in
                                // the JSON seed path, so both sources produce the same type
                                // format.
                                for(DataSnapshot typeChildSnap : promo.child("type").getChildren()) {
                                    type+=typeChildSnap.getKey().toString() + ";";
                                }
                                PromoItem promoItem = new PromoItem(promo.child("code").getValue().toString(),
                                        promo.child("desc_call").hasChild("short") ? promo.child("desc_call").child("short").getValue().toString() : "",
                                        promo.child("desc_call").hasChild("full") ? promo.child("desc_call").child("full").getValue().toString() : "",
                                        promo.child("desc_data").hasChild("short") ? promo.child("desc_data").child("short").getValue().toString() : "",
                                        promo.child("desc_data").hasChild("full") ? promo.child("desc_data").child("full").getValue().toString() : "",
                                        promo.child("desc_text").hasChild("short") ? promo.child("desc_text").child("short").getValue().toString() : "",
                                        promo.child("desc_text").hasChild("full") ? promo.child("desc_text").child("full").getValue().toString() : "",
                                        promo.hasChild("name") ? promo.child("name").getValue().toString() : "N/A",
                                        promo.hasChild("network") ? promo.child("network").getValue().toString() : "N/A",
                                        promo.hasChild("price") ? promo.child("price").getValue().toString() : "N/A",
                                        promo.hasChild("recipient") ?  promo.child("recipient").getValue().toString() : "N/A",
                                        Boolean.parseBoolean(promo.child("status").getValue().toString()) ? 1 : 0,
                                        type,
                                        promo.hasChild("validity") ? promo.child("validity").getValue().toString() : "N/A"
                                );
                                promoItem.setFromFirebase(1);
                                promoItem.setUserCreated(0);
                                promosArrayList.add(promoItem);
                            }
                        }
                        // promoItemMap is replaced wholesale, and the list is rebuilt before
                        // saving so the display does not wait for the write thread.
                        promoItemMap = mapPromo(promosArrayList);
                        if(UserSettings.getPromoPrefNet() != -1 && isAdded()) {
                            initPromoList();
                        }
                        // The same map is written to Sugar, which also removes stored promos
                        // missing from this snapshot.
                        savePromosToDB(promoItemMap);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) { }
            };
        }
        // After onDestroyView has removed it, a later attach reuses the same listener object, and
        // Firebase delivers the current value to it again.
        prefixPromosRef.addValueEventListener(promoValueListener);
    }

    //save promos to local
    private void savePromosToDB(final HashMap<String,PromoItem> promosToBeSaved) {
        // Each call starts its own thread, and the caller returns before anything is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every Sugar row is read and keyed by code before any insert, so rows
                    // inserted in this pass are absent from localPromos and cannot be deleted
                    // below.
                    final HashMap<String,PromoItem> localPromos = mapPromo(new ArrayList<>(Select.from(PromoItem.class).list()));
                    for (Map.Entry<String,PromoItem> promoFirebase : promosToBeSaved.entrySet()) {
                        if(localPromos.containsKey(promoFirebase.getKey())) {
                            //compare user's promo (local) against the network's
                            Boolean _requireEdit = false;
                            if(!promoFirebase.getValue().getName().equals(localPromos.get(promoFirebase.getKey()).getName())) {
                                localPromos.get(promoFirebase.getKey()).setName(promoFirebase.getValue().getName());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getPrice().equals(localPromos.get(promoFirebase.getKey()).getPrice())) {
                                localPromos.get(promoFirebase.getKey()).setPrice(promoFirebase.getValue().getPrice());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getNetwork().equals(localPromos.get(promoFirebase.getKey()).getNetwork())) {
                                localPromos.get(promoFirebase.getKey()).setNetwork(promoFirebase.getValue().getNetwork());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getRecipient().equals(localPromos.get(promoFirebase.getKey()).getRecipient())) {
                                localPromos.get(promoFirebase.getKey()).setRecipient(promoFirebase.getValue().getRecipient());
                                _requireEdit = true;
                            }
                            // Status is compared as an int, unlike the string fields above, which
                            // use equals.
                            if(promoFirebase.getValue().getStatus() != localPromos.get(promoFirebase.getKey()).getStatus()) {
                                localPromos.get(promoFirebase.getKey()).setStatus(promoFirebase.getValue().getStatus());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getValidity().equals(localPromos.get(promoFirebase.getKey()).getValidity())) {
                                localPromos.get(promoFirebase.getKey()).setValidity(promoFirebase.getValue().getValidity());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getType().equals(localPromos.get(promoFirebase.getKey()).getType())) {
                                localPromos.get(promoFirebase.getKey()).setType(promoFirebase.getValue().getType());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getCall_short().equals(localPromos.get(promoFirebase.getKey()).getCall_short())) {
                                localPromos.get(promoFirebase.getKey()).setCall_short(promoFirebase.getValue().getCall_short());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getCall_full().equals(localPromos.get(promoFirebase.getKey()).getCall_full())) {
                                localPromos.get(promoFirebase.getKey()).setCall_full(promoFirebase.getValue().getCall_full());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getText_short().equals(localPromos.get(promoFirebase.getKey()).getText_short())) {
                                localPromos.get(promoFirebase.getKey()).setText_short(promoFirebase.getValue().getText_short());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getText_full().equals(localPromos.get(promoFirebase.getKey()).getText_full())) {
                                localPromos.get(promoFirebase.getKey()).setText_full(promoFirebase.getValue().getText_full());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getData_short().equals(localPromos.get(promoFirebase.getKey()).getData_short())) {
                                localPromos.get(promoFirebase.getKey()).setData_short(promoFirebase.getValue().getData_short());
                                _requireEdit = true;
                            }
                            if(!promoFirebase.getValue().getData_full().equals(localPromos.get(promoFirebase.getKey()).getData_full())) {
                                localPromos.get(promoFirebase.getKey()).setData_full(promoFirebase.getValue().getData_full());
                                _requireEdit = true;
                            }
                            if(_requireEdit) {
                                try {
                                    localPromos.get(promoFirebase.getKey()).save();
                                } catch (Exception err) {
                                    System.out.println("Cannot save promo to database: " + err.toString());
                                }
                            }
                        }
                        else {
                            // A code not yet stored is saved from the incoming item itself.
                            try {
                                promoFirebase.getValue().save();
                            } catch (Exception err) {
                                System.out.println("Cannot save promo to database: " + err.toString());
                            }
                        }
                    }
                    //delete unavailable local promos
                    for(Map.Entry<String,PromoItem> promoToDelete : localPromos.entrySet()) {
                        // Rows whose code is absent from the incoming set are deleted, so after a
                        // pass without errors the table holds only codes from that set.
                        if(!promosToBeSaved.containsKey(promoToDelete.getKey())) {
                            try {
                                promoToDelete.getValue().delete();
                            } catch(Exception err) {
                                System.out.println("Cannot delete promo from database");
                            }
                        }
                    }
                } catch(Exception er) {
                    // Any exception outside the per-row try blocks ends the pass and is only
                    // logged; rows already written or deleted stay as they are.
                    System.out.println("Cannot update promos to local database: " + er.toString());
                }
            }
        }).start();
    }
}
