/*
 * Runs the app's main screen. onCreate builds a navigation drawer, a toolbar with a search field,
 * and a bottom navigation bar that moves a four-page pager of contacts, favorites, promos and
 * dialer fragments. It also builds a banner at the bottom. Banner images come from files cached in
 * a private app directory: showAds lists them into offAds and listens to a Firebase ad reference,
 * and downloadAd and deleteAd swap the cached file when a different enabled ad appears. A billing
 * processor hides the banner and the Remove Ads drawer entry once an ad-removal product is owned.
 * checkNotif turns notification data stored in UserSettings into a dialog, both at creation and
 * whenever the notification broadcast arrives while the activity is resumed.
 */
package teltedor.prefixph.activities;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import teltedor.prefixph.Database.PromoDatabase;
import teltedor.prefixph.Modals.AppGuideModal;
import teltedor.prefixph.Modals.CheckNetworkModal;
import teltedor.prefixph.Modals.PrefNetworkModal;
import teltedor.prefixph.Modals.ThemeColorModal;
import teltedor.prefixph.Models.AdItem;
import teltedor.prefixph.Models.DrawerItem;
import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.CustomMenuAdapter;
import teltedor.prefixph.adapters.ViewPagerAdapter;
import teltedor.prefixph.fragments.ContactsFragmentV2;
import teltedor.prefixph.fragments.DialerFragmentV2;
import teltedor.prefixph.fragments.FavoritesFragmentV2;
import teltedor.prefixph.fragments.PromosFragment;
import teltedor.utils.Connectivity;
import teltedor.utils.ContentListener;
import teltedor.utils.FirebaseUtil;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.NonSwipeViewPager;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.RequestCodes;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

/**
 * Implements ContentListener only through onContactExpand, which takes no action here.
 */
public class MainActivity extends AppCompatActivity implements ContentListener {
    /**
     * Created in onCreate and released in onDestroy. Its handler callbacks and onActivityResult
     * both use it, and purchase results reach it through onActivityResult.
     */
    BillingProcessor bp;
    private static final String TAG = MainActivity.class.getSimpleName();
    private ContextWrapper contextWrapper;
    /**
     * Shared static helper that builds the promo select query in checkNotif and the table name and
     * content values in saveOnlinePromo.
     */
    private static PromoDatabase promoDatabase = new PromoDatabase();


    //Context ads constants
    private final static String adDirName = "pf_ads";
    /**
     * Ad images found on disk. showAds rebuilds this list on each call, bannerChangeAdId and the
     * Firebase listener read index 0, downloadAd appends to it and deleteAd removes from it. It
     * stays null until showAds runs; onCreate calls showAds exactly when ads are not purchased,
     * which is also the only case in which bannerChangeAdId reads it.
     */
    private static ArrayList<AdItem> offAds;
    /**
     * Rebuilt on every Firebase data change, holding the enabled full-platform ads in reverse
     * snapshot order.
     */
    private static ArrayList<AdItem> fetchAds;
    /**
     * A new instance is created and registered in each onResume and unregistered in onPause.
     * onDestroy tries to unregister it again.
     */
    private PushNotificationOpenedReceiver receiver;
    /**
     * Kept so that onDestroy can detach this listener from the active ad reference. It stays null
     * if showAds never ran.
     */
    private ValueEventListener adListener;
    /**
     * Built by checkNotif and read later by the Save and Subscribe button handlers of the promo
     * dialog.
     */
    private PromoItem notifPromo; // Notification promo

    //Drawer
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.left_drawer)
    ListView mDrawerList;
    private CustomMenuAdapter cAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set only when ads were not purchased at creation. hideAds removes this exact entry from the
     * drawer adapter when it is not null.
     */
    private DrawerItem adDrawerItem;
    @BindView(R.id.drawer_container)
    LinearLayout drawerContainer;
    @BindView(R.id.toolbarLayout)
    AppBarLayout toolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Not bound by ButterKnife; each bottom-navigation branch looks it up from the toolbar when
     * needed.
     */
    TextView toolbarText;
    /**
     * First found in the toolbar setup block, then found again together with toolbarText whenever
     * either one is null.
     */
    EditText searchText;

    //Bottom Navigation View
    @BindView(R.id.bottomNav)
    BottomNavigationViewEx bottomNav;

    //Adding of ViewPager
    private ViewPagerAdapter adapter;
    /**
     * Its page indexes 0 to 3 follow the order in which setupViewPager adds the fragments.
     */
    @BindView(R.id.botViewPager)
    NonSwipeViewPager viewPager;

    /**
     * Holds the single banner ImageView that bannerChangeAdId rebuilds. hideAds empties this
     * container and sets it to GONE.
     */
    @BindView(R.id.adContainerView)
    LinearLayout adContainerView;

    // Event mapping
    private Map<String, Object> eventMapping;

    /**
     * The order of steps matters. The theme is applied before setContentView so the layout
     * inflates with it, ButterKnife.bind must follow setContentView before any bound view is
     * touched, and showAds fills offAds before the bottom navigation is wired to bannerChangeAdId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores this activity as a static context on the application class so other code can
        // reach it.
        PreFIXApplication.aContext = this;

        // Check if Dark Mode on Settings
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);


        // Setup one signal User Tag
        if (UserSettings.getPrefNet() == -1) {
            // A stored value of -1 means no network has been chosen, so the picker dialog opens at
            // once. Otherwise the existing choice is sent as a push user tag.
            preferredNetwork();
        } else {
            // One stored name is widened to a longer label before it is sent; any other name is
            // sent as stored.
            OneSignal.sendTag("preferred_network", UserSettings.getPrefNetName().equals("Sun") ? "Sun Cellular" : UserSettings.getPrefNetName());
            System.out.println("Updated the OneSignal preferred_network user tag");
        }
        // Wraps the application context so that getDir resolves the private ad directory. Later
        // methods recreate this wrapper if it is null.
        contextWrapper = new ContextWrapper(getApplicationContext());

        // Initialize billing Processor
        bp = new BillingProcessor(this,
                getString(R.string.in_app_license_key),
                new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onBillingInitialized() {
                        /*
                         * Called when BillingProcessor was initialized and it's ready to purchase
                         */
                        for (String s : bp.listOwnedProducts()) {
                            // Owning either product marks ads as purchased and hides them. Both
                            // branches share one purchase-trigger flag, so the analytics event
                            // fires at most once across both products. For example, if both
                            // products are owned, only the one listed first logs its event.
                            if (s.equalsIgnoreCase("remove_ads")) {
                                UserSettings.setAdStatus(true);
                                hideAds();
                                if (!UserSettings.getUserPurchaseTrigger()) {
                                    System.out.println("Event name: user_purchase_remove_ads");
                                    PreFIXApplication.firebaseAnalytics.logEvent("user_purchase_remove_ads", null);
                                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "user_purchase_remove_ads", null);
                                    UserSettings.setUserPurchaseTrigger(true);
                                }

                            }

                            if (s.equalsIgnoreCase("prouserfree")) {
                                UserSettings.setAdStatus(true);
                                hideAds();
                                if (!UserSettings.getUserPurchaseTrigger()) {
                                    System.out.println("Event name: user_purchase_prouserfree");
                                    PreFIXApplication.firebaseAnalytics.logEvent("user_purchase_prouserfree", null);
                                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "user_purchase_prouserfree", null);
                                    UserSettings.setUserPurchaseTrigger(true);
                                }

                            }
                        }
                    }

                    // Product ids are compared ignoring case. Unlike the initialization callback,
                    // this one logs no analytics event and leaves the trigger flag alone.
                    @Override
                    public void onProductPurchased(String productId, TransactionDetails details) {
                        /*
                         * Called then requested PRODUCT ID was successfully purchased
                         */

                        if (productId.equalsIgnoreCase("remove_ads")) {
                            UserSettings.setAdStatus(true);
                            hideAds();

                        }

                        if (productId.equalsIgnoreCase("prouserfree")) {
                            UserSettings.setAdStatus(true);
                            hideAds();

                        }
                    }

                    // Runs the same ownership check as at initialization, but without logging and
                    // without touching the purchase-trigger flag.
                    @Override
                    public void onPurchaseHistoryRestored() {
                        /*
                         * Called when purchase history was restored and the list of all owned PRODUCT ID's
                         * was loaded from Google Play
                         */
                        for (String s : bp.listOwnedProducts()) {
                            if (s.equalsIgnoreCase("remove_ads")) {
                                UserSettings.setAdStatus(true);
                                hideAds();

                            }

                            if (s.equalsIgnoreCase("prouserfree")) {
                                UserSettings.setAdStatus(true);
                                hideAds();

                            }
                        }
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error) {
                        /*
                         * Called when some error occurred; nothing is done here
                         */
                    }
                });

        // Change Drawer Container Background Color
        if (Utils.checkIfNightMode(this)) {
            // Night mode uses a dark gray drawer; day mode uses white.
            drawerContainer.setBackgroundColor(Color.DKGRAY);
        } else {
            drawerContainer.setBackgroundColor(Color.WHITE);
        }


        //create the drawer list with regular menu items
        cAdapter = new CustomMenuAdapter(this, Utils.checkIfNightMode(this));

        // Each drawer label doubles as an action key: the click listener switches on the
        // lowercased label. Renaming an entry here means changing its matching case below too.
        cAdapter.addItem(new DrawerItem("Check Network", "", R.drawable.ic_check_network_white));
        cAdapter.addItem(new DrawerItem("Check Prepaid Balance", "", R.drawable.ic_balinqry));
        cAdapter.addItem(new DrawerItem("Share PreFIX PH", "", R.drawable.ic_share_prefix_app_white));
        cAdapter.addItem(new DrawerItem("Rate Our App", "", R.drawable.ic_rate_our_app_white));
        cAdapter.addItem(new DrawerItem("Groups", "", R.drawable.ic_groups));
        cAdapter.addItem(new DrawerItem("About Us", "", R.drawable.ic_about_us_white));


        // adding the settings section
        cAdapter.addSectionHeaderItem("SETTINGS");
        cAdapter.addItem(new DrawerItem("Preferred Network", "", R.drawable.ic_preferred_network_white));
        cAdapter.addItem(new DrawerItem("Change Theme", "", R.drawable.ic_themes));
        cAdapter.addItem(new DrawerItem("App Guide","", R.drawable.ic_app_guide));

        //Add this only if ads are not purchased!
        if (!UserSettings.getAdStatus()) {
            // Add for the removal of ads of the app
            adDrawerItem = new DrawerItem("Remove Ads", "", R.drawable.ic_removed_ads);
            // Kept in adDrawerItem so that hideAds can remove this exact entry later, for example
            // after a purchase completes during this session.
            cAdapter.addItem(adDrawerItem);
        }


        mDrawerList.setAdapter(cAdapter);

        //create the menu drawer action item click listener
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only DrawerItem entries trigger an action. Tapping any other adapter item does
                // nothing and leaves the drawer open.
                if (cAdapter.getItem(position) instanceof DrawerItem) {

                    DrawerItem selectedDrawerItem = (DrawerItem) cAdapter.getItem(position);

                    // Matching uses the lowercased display name; for example, "Check Prepaid
                    // Balance" becomes "check prepaid balance". A name with no matching case falls
                    // to default, which only closes the drawer.
                    switch (selectedDrawerItem.getItemName().toLowerCase()) {

                        case "check network":
                            PreFIXApplication.firebaseAnalytics.logEvent("check_network", null);
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "check_network", null);
                            checkNetwork();
                            break;
                        case "check prepaid balance":
                            // A balance check needs a chosen network; -1 means none has been
                            // picked yet.
                            if (UserSettings.getPrefNet() != -1) {
                                PreFIXApplication.firebaseAnalytics.logEvent("check_balance", null);
                                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "check_balance", null);
                                MultiSimUtil.checkNetworkBalance(MainActivity.this);
                            } else {
                                Utils.showSnackbar(MainActivity.this, "Choose your preferred network first", false);
                            }

                            break;
                        case "share prefix ph":
                            PreFIXApplication.firebaseAnalytics.logEvent("share_app_menu", null);
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "share_app_menu", null);
                            // Sends a plain-text share through the system chooser, so the user
                            // picks the target app.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, "Download now: https://share.app-site.example/app");
                            startActivity(Intent.createChooser(share, "Share with"));
                            break;
                        case "rate our app":
                            PreFIXApplication.firebaseAnalytics.logEvent("rate", null);
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "rate", null);
                            // The market-scheme URI opens the store listing for this package. If
                            // no app can handle it, ActivityNotFoundException is caught and a
                            // toast is shown instead.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(MainActivity.this, "Can't connect right now!", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "about us":
                            PreFIXApplication.firebaseAnalytics.logEvent("about", null);
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "about", null);
                            Intent aboutIntent = new Intent(Intent.ACTION_VIEW);
                            aboutIntent.setData(Uri.parse("https://www.app-site.example/"));
                            try {
                                startActivity(aboutIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(MainActivity.this, "Can't connect right now!", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "privacy policy":
                            Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                            privacyIntent.setData(Uri.parse("https://policy.app-site.example/privacy.html"));
                            try {
                                startActivity(privacyIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(MainActivity.this, "Can't connect right now!", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "prefix community":
                            PreFIXApplication.firebaseAnalytics.logEvent("community", null);
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "community", null);
                            Intent commIntent = new Intent(Intent.ACTION_VIEW);
                            commIntent.setData(Uri.parse("https://community.app-site.example/?utm_source=app-Android&utm_medium=mobile-app&utm_campaign=sidebar-menu&utm_term=community-link&utm_content=community-homepage"));
                            try {
                                startActivity(commIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(MainActivity.this, "Can't connect right now!", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "groups":
                            PreFIXApplication.firebaseAnalytics.logEvent("groups", null);
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "groups", null);
                            startActivity(new Intent(MainActivity.this, GroupsActivity.class));
                            break;
                        case "preferred network":
                            preferredNetwork();
                            break;
                        case "change theme":
                            ThemeColorModal.createThemeColorPicker(MainActivity.this).show();
                            break;
                        case "app guide":
                            AppGuideModal.createAppGuidePicker(MainActivity.this).show();
                            break;
                        case "remove ads":
                            // Starts the purchase flow. Its result comes back through
                            // onActivityResult, where bp.handleActivityResult gets the first
                            // chance to process it.
                            bp.purchase(MainActivity.this, "remove_ads");
                            break;
                        case "consume purchase":
                            Boolean productConsumed = bp.consumePurchase("remove_ads");
                            if (productConsumed) {
                                Toast.makeText(MainActivity.this,
                                        "Item remove_ads consumed!", Toast.LENGTH_SHORT).show();

                                UserSettings.setAdStatus(false);
                                showAds();
                            }
                            break;
                        default:
                            break;
                    }
                    // Closes the drawer after every DrawerItem tap, including taps that open
                    // another screen or a dialog.
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
            }
        });

        // Set up toolbar
        if (toolbar != null) {
            // bringToFront keeps the toolbar drawn above sibling views in its parent.
            toolbar.bringToFront();
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            // The action-bar title is hidden because the toolbar shows its own title view and
            // search field instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            searchText = toolbar.findViewById(R.id.searchView);
            // Places the search icon at the start of the field, loaded through AppCompatResources.
            searchText.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_main_search), null, null, null);
        }


        // Passing the toolbar makes the toggle draw its indicator there. Opening the drawer clears
        // the search field's focus; the focus listener set in the contacts branch then hides the
        // keyboard.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (searchText != null) {
                    searchText.clearFocus();
                }
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // syncState matches the indicator to whether the drawer is open or closed.
        mDrawerToggle.syncState();

        // Check if it's the user's first time on widget!
        if (UserSettings.firstTimeWidget()) {
            // On first widget use, the tutorial opens with tutorial_type set to "widget". onCreate
            // keeps building this screen behind it.
            Intent tutorIntent = new Intent(MainActivity.this, TutorialActivity.class);
            Bundle tutorBundle = new Bundle();
            tutorBundle.putString("tutorial_type", "widget");
            tutorIntent.putExtras(tutorBundle);
            startActivity(tutorIntent);
        }


        // Ad Banner
        if (UserSettings.getAdStatus()) {
            System.out.println("You bought the ads");
            // The banner state is decided from the stored purchase flag, before billing has
            // confirmed ownership; the billing callbacks may hide the ads again later.
            hideAds();
        } else {
            System.out.println("You didn't bought the ads");
            showAds();
        }

        // Set up adding the menu to ViewPager
        setupViewPager();

        // Turns off both shifting modes so the four items keep a fixed layout.
        bottomNav.enableItemShiftingMode(false);
        bottomNav.enableShiftingMode(false);
        if (Utils.checkIfNightMode(this)) {
            // The state sets pair by index with the color arrays: unchecked items are gray and the
            // checked one is white, for both icons and text.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked} // checked
            };

            int[] colors1 = new int[]{
                    Color.GRAY,
                    Color.WHITE
            };
            int[] colors2 = new int[]{
                    Color.GRAY,
                    Color.WHITE
            };
            ColorStateList csl1 = new ColorStateList(states, colors1);
            ColorStateList csl2 = new ColorStateList(states, colors2);

            bottomNav.setItemIconTintList(csl1);
            bottomNav.setItemTextColor(csl2);

        } else {
            // In day mode only the background is set; icon and text tints keep the view's
            // defaults.
            bottomNav.setBackgroundColor(Color.WHITE);
        }

        // Each tab sets up the toolbar for its page, moves the pager to the page with the same
        // index and rebuilds the banner. Returning true marks the item as selected.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.contacts_menu:
                        toolbarLayout.setVisibility(View.VISIBLE);
                        mDrawerToggle.setDrawerIndicatorEnabled(true);
                        // The toolbar views are looked up again only when one of them is missing.
                        if (searchText == null || toolbarText == null) {
                            toolbarText = toolbar.findViewById(R.id.toolbar_title);
                            searchText = toolbar.findViewById(R.id.searchView);
                        }
                        toolbarText.setVisibility(View.GONE);
                        searchText.setHint("Search Contacts");
                        searchText.setVisibility(View.VISIBLE);
                        // When the field loses focus, for example because the drawer opened, the
                        // soft keyboard is hidden.
                        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    hideKeyboard(v);
                                }
                            }
                        });

                        searchText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Page 0 is the contacts fragment, per setupViewPager. Each change
                                // passes the whole current text as a String; for example, typing
                                // "n" after "a" sends "an".
                                ContactsFragmentV2 cFragment = (ContactsFragmentV2) adapter.getItem(0);
                                if (cFragment != null) {
                                    cFragment.searchContact(s + "");
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        viewPager.setCurrentItem(0);
                        bannerChangeAdId(0);
                        break;
                    case R.id.favorites_menu:
                        PreFIXApplication.firebaseAnalytics.logEvent("favorites", null);
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "favorites", null);
                        toolbarLayout.setVisibility(View.VISIBLE);
                        mDrawerToggle.setDrawerIndicatorEnabled(true);
                        if (searchText == null || toolbarText == null) {
                            toolbarText = toolbar.findViewById(R.id.toolbar_title);
                            searchText = toolbar.findViewById(R.id.searchView);
                        }
                        toolbarText.setVisibility(View.VISIBLE);
                        toolbarText.setText("Favorites");
                        searchText.setVisibility(View.GONE);
                        viewPager.setCurrentItem(1);
                        bannerChangeAdId(1);
                        break;
                    case R.id.promos_menu:
                        PreFIXApplication.firebaseAnalytics.logEvent("promos", null);
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "promos", null);
                        toolbarLayout.setVisibility(View.VISIBLE);
                        mDrawerToggle.setDrawerIndicatorEnabled(true);
                        if (searchText == null || toolbarText == null) {
                            toolbarText = toolbar.findViewById(R.id.toolbar_title);
                            searchText = toolbar.findViewById(R.id.searchView);
                        }
                        toolbarText.setVisibility(View.VISIBLE);
                        toolbarText.setText("Promos");
                        searchText.setVisibility(View.GONE);
                        viewPager.setCurrentItem(2);
                        bannerChangeAdId(2);
                        break;
                    case R.id.dialer_menu:
                        PreFIXApplication.firebaseAnalytics.logEvent("dialer", null);
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "dialer", null);
                        if (searchText == null || toolbarText == null) {
                            toolbarText = toolbar.findViewById(R.id.toolbar_title);
                            searchText = toolbar.findViewById(R.id.searchView);
                        }
                        // The dialer page hides the whole app bar and the drawer indicator, so it
                        // is shown without a toolbar.
                        mDrawerToggle.setDrawerIndicatorEnabled(false);
                        toolbarLayout.setVisibility(View.GONE);
                        toolbarText.setVisibility(View.GONE);
                        searchText.setVisibility(View.GONE);
                        viewPager.setCurrentItem(3);
                        bannerChangeAdId(3);
                        break;
                }
                return true;
            }
        });
        // Selects the contacts tab at start.
        bottomNav.setCurrentItem(0);

        // Check if there is promo notification, then show data
        checkNotif();
    }

    /**
     * The fragment order defines the page indexes used elsewhere: 0 contacts, 1 favorites, 2
     * promos, 3 dialer. onActivityResult and saveOnlinePromo cast adapter.getItem results by these
     * indexes.
     */
    private void setupViewPager() {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.AddFragment(new ContactsFragmentV2().newInstance(this, Utils.nContactArrayList), "Contacts");
        adapter.AddFragment(new FavoritesFragmentV2().newInstance(this), "Favorites");
        adapter.AddFragment(new PromosFragment().newInstance(this), "Promos");
        adapter.AddFragment(new DialerFragmentV2().newInstance(this), "Dialer");
        // A limit of 4 pages on each side covers all four pages, so the pager keeps every fragment
        // alive across tab switches.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
    }

    /**
     * Rebuilds the banner, but only while ads are not purchased. It shows the first cached offline
     * ad if there is one, and the bundled banner drawable otherwise.
     */
    private void bannerChangeAdId(int position) {
        if (!UserSettings.getAdStatus()) {
            // The old banner view is removed first so the container never holds two.
            adContainerView.removeAllViews();
            ImageView aContainer = new ImageView(this);
            aContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a connection, a tap opens a web page. Offline, it opens an SMS composer
                    // with a prefilled prompt addressed to a fixed number.
                    if (Connectivity.isConnected(MainActivity.this)) {
                        Intent adIntent = new Intent(Intent.ACTION_VIEW);
                        adIntent.setData(Uri.parse("https://www.dev-studio.example/services/mobile-application-development/?utm_source=Android_PreFIX_full&utm_medium=Banner_bottom&utm_campaign=Need_an_app&utm_content=Need_an_app_Contact_us"));
                        try {
                            startActivity(adIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "Can't connect right now!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //Tapping the banner will open the sms with pre defined messages (no internet connection)
                        String uriString = "smsto:" + "+630000000000";
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString));
                        smsIntent.putExtra("sms_body", "Tell us what you need here...");
                        startActivity(smsIntent);
                    }
                }
            });
            aContainer.setScaleType(ImageView.ScaleType.FIT_XY);
            aContainer.setAdjustViewBounds(true);
            LinearLayout.LayoutParams adParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The negative bottom margin pulls the image slightly past the bottom edge of the
            // container.
            adParam.bottomMargin = -5;
            aContainer.setLayoutParams(adParam);
            // Only index 0 is displayed. Its impression is logged with the ad name appended to the
            // event name; for example, an ad named promo1 logs offline_ad_impression_promo1.
            if (offAds.size() > 0) {
                System.out.println("Custom Offline Ad");
                if (contextWrapper == null) {
                    contextWrapper = new ContextWrapper(getApplicationContext());
                }
                // Same private directory that showAds scans and downloadAd writes to. The file is
                // looked up as name.extension, the form in which downloadAd saves it.
                File directory = contextWrapper.getDir(adDirName, Context.MODE_PRIVATE);
                RequestOptions glideOptions = new RequestOptions()
                        .dontAnimate()
                        .centerCrop();

                Glide.with(this)
                        .load(new File(directory,
                                offAds.get(0).getAdName() + "." + offAds.get(0).getFileExtension()))
                        .apply(glideOptions)
                        .into(aContainer);
                PreFIXApplication.firebaseAnalytics.logEvent("offline_ad_impression_" + offAds.get(0).getAdName(), null);
                AppsFlyerLib.getInstance().trackEvent(this, "offline_ad_impression_" + offAds.get(0).getAdName(), null);
            } else {
                System.out.println("Preset Ad");
                Glide.with(this).load(R.drawable.custom_ad_banner_new)
                        .apply(new RequestOptions().transform(new CenterCrop()))
                        .into(aContainer);
            }

            adContainerView.addView(aContainer);
        }
    }

    /**
     * First lists the cached ad files into a fresh offAds, then attaches a Firebase listener that
     * may replace the cache. Each call reassigns adListener, and onDestroy detaches the one stored
     * last.
     */
    private void showAds() {
        offAds = new ArrayList<>();
        // Retrieve offline ads
        if (contextWrapper == null) {
            contextWrapper = new ContextWrapper(this);
        }
        File directory = contextWrapper.getDir(adDirName, Context.MODE_PRIVATE);
        if (directory != null && directory.exists()) {
            File[] files = directory.listFiles();
            for (File savedFile : files) {
                // The ad name is the file name up to its first dot, and the extension is recorded
                // as png, jpg or UNKNOWN. For example, banner1.jpeg gives the name banner1 and the
                // extension jpg.
                String adName = savedFile.getName().substring(0, savedFile.getName().indexOf('.'));
                String adExtension = "UNKNOWN";
                if (savedFile.getName().endsWith(".png")) {
                    adExtension = "png";
                } else if (savedFile.getName().endsWith(".jpeg") || savedFile.getName().endsWith("jpg")) {
                    adExtension = "jpg";
                }
                // Stores the absolute file path; URL and status are empty for offline entries.
                offAds.add(new AdItem(adName, savedFile.getAbsolutePath(), adExtension, "", ""));
                System.out.println("Offline ad: " + adName);
            }
            System.out.println("Offline ads in directory");
        }

        // The listener fires once with the current value and again on every change at the active
        // ad reference.
        adListener = FirebaseUtil.getActiveAdRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                fetchAds = new ArrayList<>();
                // Get the most recent enabled and full ad
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot adSnap : dataSnapshot.getChildren()) {
                        // Keeps only children whose status is "enabled" and whose platform is
                        // "full". The file type comes from the originalName suffix: .png gives
                        // png, .jpg or .jpeg gives jpg, and anything else gives UNKNOWN.
                        if (adSnap.child("status").getValue().toString().equals("enabled") && adSnap.child("platform").getValue().toString().equals("full")) {
                            System.out.println("Enabled and full version ad found!");
                            String adName = adSnap.child("name").getValue().toString();
                            String adPath = adSnap.child("url").getValue().toString();
                            String adStatus = adSnap.child("status").getValue().toString();
                            String fileExt = "UNKNOWN";
                            if (adSnap.child("originalName").getValue().toString().endsWith(".png")) {
                                fileExt = "png";
                            } else if (adSnap.child("originalName").getValue().toString().endsWith(".jpg") || adSnap.child("originalName").getValue().toString().endsWith(".jpeg")) {
                                fileExt = "jpg";
                            }
                            fetchAds.add(new AdItem(adName, "", fileExt, adPath, adStatus));
                        }
                    }
                    // Reversing puts the last matching child of the snapshot first, which is the
                    // ad the loops below pick.
                    Collections.reverse(fetchAds);

                    // With an ad cached, a replacement happens only if the first fetched ad has a
                    // different name. For example, with a cached and fetched [b, a], a is deleted
                    // and b downloaded; with fetched [a, b], nothing changes.
                    if (offAds.size() >= 1) {
                        // If the newest fetched ad is not the stored one
                        AdItem selectedAd = null;
                        for (AdItem ad : fetchAds) {
                            if (ad.getAdStatus().equalsIgnoreCase("enabled")) {
                                if (!ad.getAdName().equals(offAds.get(0).getAdName())) {
                                    selectedAd = ad;
                                }
                                break;
                            }

                        }
                        // Deletion runs first and removes the entry from offAds only if the file
                        // was deleted. The download then appends the new ad once its bitmap has
                        // been saved.
                        if (selectedAd != null) {
                            System.out.println("Fetched ad is new and enabled");
                            // Delete ad on system
                            deleteAd(offAds.get(0));

                            // Download ad
                            downloadAd(selectedAd);
                        }
                    } else {
                        // With nothing cached, the first fetched ad is downloaded. Every fetchAds
                        // entry already passed the enabled filter, so this picks fetchAds[0]
                        // whenever the list is non-empty.
                        AdItem selectedAd = null;
                        for (AdItem ad : fetchAds) {
                            if (ad.getAdStatus().equalsIgnoreCase("enabled")) {
                                selectedAd = ad;
                                break;
                            }
                        }
                        if (selectedAd != null) {
                            // Download ad
                            downloadAd(selectedAd);
                        }
                    }
                }
            }

            // Read errors are ignored; whatever offAds already holds keeps being shown.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Returns false for null, or for a MainActivity that is destroyed or finishing; every other
     * context passes. This keeps Glide.with from being called on a destroyed activity, which Glide
     * rejects with an exception.
     */
    private static Boolean isValidContext(Context c) {
        if (c == null)
            return false;
        if (c instanceof MainActivity) {
            if (((MainActivity) c).isDestroyed() || ((MainActivity) c).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the ad URL as a bitmap through Glide. In the callback it writes the bitmap to the ad
     * directory as name.extension, records the path and appends the ad to offAds. Nothing is
     * loaded while the activity is finishing or destroyed.
     */
    private void downloadAd(final AdItem selectedAd) {
        if (isValidContext(this)) {
            Glide.with(this)
                    .asBitmap()
                    .load(selectedAd.getAdUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            System.out.println("File retrieved");
                            try {
                                if (contextWrapper == null) {
                                    contextWrapper = new ContextWrapper(getApplicationContext());
                                }
                                File directory = contextWrapper.getDir(adDirName, Context.MODE_PRIVATE);

                                // resolveAdFile throws if the name would place the file outside
                                // the directory. The catch below then only logs the error.
                                File myPath = resolveAdFile(directory, selectedAd);
                                FileOutputStream fOut = new FileOutputStream(myPath);
                                // JPEG is written at quality 100. PNG is lossless and ignores the
                                // quality argument, so 0 still writes the full image.
                                if (selectedAd.getFileExtension().equals("jpg")) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                } else if (selectedAd.getFileExtension().equals("png")) {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut);
                                }

                                fOut.flush();
                                fOut.close();
                                // The ad joins offAds only after the stream has been flushed and
                                // closed.
                                selectedAd.setAdDirectory(myPath.getAbsolutePath());
                                offAds.add(selectedAd);
                                System.out.println("Ad " + selectedAd.getAdName() + " finished downloading!");
                            } catch (Exception e) {
                                System.out.println("Exception : " + e.toString());
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            System.out.println("Cannot retrieve file: ");
                        }

                    });
        }
    }

    /**
     * Deletes the ad's file from the private directory and drops the ad from offAds only when the
     * delete succeeds. Any exception, including a path outside the directory, is logged and
     * ignored.
     */
    private void deleteAd(AdItem selectedAd) {
        try {
            if (contextWrapper == null) {
                contextWrapper = new ContextWrapper(getApplicationContext());
            }
            File dir = contextWrapper.getDir(adDirName, MODE_PRIVATE);
            File file = resolveAdFile(dir, selectedAd);
            if (file.delete()) {
                offAds.remove(selectedAd);
                System.out.println("Old ad was deleted");
            }
        } catch (Exception e) {
            System.out.println("Error: " + e.toString());
        }
    }

    /**
     * Builds name.extension inside the directory and compares canonical paths, so a name
     * containing ".." or a separator that escapes the directory throws IOException; for example,
     * the name "../x" resolves to the parent directory and fails. The trailing separator in the
     * prefix stops a sibling directory whose name merely starts with the same characters from
     * passing.
     */
    private static File resolveAdFile(File directory, AdItem ad) throws IOException {
        File file = new File(directory, ad.getAdName() + "." + ad.getFileExtension());
        if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
            throw new IOException("Ad file is outside the ad directory: " + ad.getAdName());
        }
        return file;
    }

    /**
     * Called from the billing callbacks, from onCreate's ad check and after a successful purchase
     * result. Removes the Remove Ads drawer entry only if it was added.
     */
    private void hideAds() {
        adContainerView.removeAllViews();
        adContainerView.setVisibility(View.GONE);
        if (adDrawerItem != null) {
            cAdapter.removeItem(adDrawerItem);
        }
    }


    /**
     * The billing processor gets the first chance at every result; only results it does not handle
     * go to the superclass. The switch below runs for every result either way, and any
     * RuntimeException from the billing step is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (!bp.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (RuntimeException e) {
        }
        switch (requestCode) {
            case RequestCodes.CALL_INFO_REQUEST:
                // CALL_INFO_REQUEST goes to page 0 whatever the result code. The add and edit
                // cases use the current page, and they and the insert case need RESULT_OK.
                ContactsFragmentV2 cFragment = (ContactsFragmentV2) adapter.getItem(0);
                cFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case RequestCodes.ADD_CONTACT_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (adapter != null) {
                        cFragment = (ContactsFragmentV2) adapter.getItem(viewPager.getCurrentItem());
                        cFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case RequestCodes.INSERT_NUMBER_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (adapter != null) {
                        cFragment = (ContactsFragmentV2) adapter.getItem(0);
                        cFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case RequestCodes.EDIT_CONTACT_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (adapter != null && viewPager != null) {
                        cFragment = (ContactsFragmentV2) adapter.getItem(viewPager.getCurrentItem());
                        cFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 32459:
                // Result of the in-app purchase flow
                if (resultCode == RESULT_OK) {
                    // The purchase is logged twice with the same four keys and a fixed price of
                    // 99.00 PHP, once as a Bundle and once as a map. Ads are then marked purchased
                    // and hidden.
                    Bundle bundle = new Bundle();
                    bundle.putString("item_currency", "PHP");
                    bundle.putDouble("item_price", 99.00);
                    bundle.putString("item_id", "remove_ads");
                    bundle.putString("item_name", "Remove Ads");
                    PreFIXApplication.firebaseAnalytics.logEvent("purchase_remove_ads", bundle);
                    eventMapping = new LinkedHashMap<>();
                    eventMapping.put("item_currency", "PHP");
                    eventMapping.put("item_price", 99.00);
                    eventMapping.put("item_id", "remove_ads");
                    eventMapping.put("item_name", "Remove Ads");
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "purchase_remove_ads", eventMapping);

                    UserSettings.setAdStatus(true);
                    hideAds();
                }
                break;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * A new receiver is registered on each resume and unregistered in onPause, so notification
     * broadcasts are handled only while this activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        receiver = new PushNotificationOpenedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("teltedor.prefixph.broadcast.PUSH_NOTIF_OPENED");
        registerReceiver(receiver, intentFilter);
        System.out.println("BroadCast Receiver for Notifications created");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases the billing processor and detaches the Firebase ad listener before the superclass
     * call.
     */
    @Override
    protected void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        if (adListener != null) {
            FirebaseUtil.getActiveAdRef().removeEventListener(adListener);
        }
        super.onDestroy();
        try {
            // The receiver was normally already unregistered in onPause, and a second unregister
            // throws IllegalArgumentException, which the empty catch swallows.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press; only with the drawer closed does Back reach
        // the superclass.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        //Check if drawerLayout is open,if yes then close else do regular.super.onBackPressed
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //Custom function to change the preferred network
    private void preferredNetwork() {
        // Opens the picker dialog built by PrefNetworkModal for this activity.
        PrefNetworkModal.createPrefNetworkPicker(this).show();
    }

    //Custom function to check the current network
    private void checkNetwork() {
        CheckNetworkModal.checkNetworkDialog(this).show();
    }

    // Check for the notification data
    private void checkNotif() {
        //Check for the promo
        if (!UserSettings.getNotifTitle().isEmpty() && !UserSettings.getNotifBody().isEmpty() && !UserSettings.getNotifData().isEmpty()) {
            // Runs only when the stored title, body and JSON data are all non-empty. A
            // notification_type of "promo" shows a dialog with Close, Subscribe and, when the code
            // is not stored locally, Save. "general" shows a plain dialog, and any other type
            // shows nothing and leaves the data stored.
            try {
                JSONObject nObj = new JSONObject(UserSettings.getNotifData());
                if (nObj.get("notification_type").toString().equals("promo")) {
                    // Required keys use get, which throws JSONException when a key is absent, so
                    // the dialog is skipped with only a log line. The six call, data and text
                    // fields fall back to "N/A". status goes through Boolean.valueOf, so only
                    // "true" in any letter case gives 1; anything else gives 0.
                    notifPromo = new PromoItem(
                            nObj.get("code").toString(),
                            nObj.optString("call_short", "N/A"),
                            nObj.optString("call_full", "N/A"),
                            nObj.optString("data_short", "N/A"),
                            nObj.optString("data_full", "N/A"),
                            nObj.optString("text_short", "N/A"),
                            nObj.optString("text_full", "N/A"),
                            nObj.get("name").toString(),
                            nObj.get("network").toString(),
                            nObj.get("price").toString(),
                            nObj.get("recipient").toString(),
                            (Boolean.valueOf(nObj.get("status").toString())) ? 1 : 0,
                            "",
                            nObj.get("validity").toString()
                    );
                    AlertDialog.Builder pNotifDialog;
                    if (Utils.checkIfNightMode(this)) {
                        pNotifDialog = new AlertDialog.Builder(this, R.style.AlertDialogDark);
                    } else {
                        pNotifDialog = new AlertDialog.Builder(this);
                    }
                    // Queries the local database by promo code to decide whether the Save button
                    // appears. The cursor is closed once its count has been read.
                    Cursor cPromo = Utils.preFix_db.getSpecificItem(Utils.preFix_db.getReadableDatabase(), promoDatabase.selectPromo(notifPromo.getCode()));
                    pNotifDialog.setTitle(UserSettings.getNotifTitle())
                            .setMessage(UserSettings.getNotifBody())
                            .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Subscribe", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Subscribing hands off to registerPromo, which opens an SMS
                                    // composer rather than sending anything itself.
                                    registerPromo(notifPromo);
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                // Every way of closing, including the buttons, clears the stored
                                // data, so the next checkNotif call finds nothing to show.
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Reset all notification data
                                    UserSettings.setNotifTitle("");
                                    UserSettings.setNotifBody("");
                                    UserSettings.setNotifData("");
                                }
                            });

                    // Offer saving only if the promo isn't stored yet
                    if (cPromo.getCount() < 1) {
                        pNotifDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveOnlinePromo(notifPromo);
                            }
                        });
                    }
                    cPromo.close();
                    pNotifDialog.create().show();
                } else if (nObj.get("notification_type").toString().equals("general")) {

                    AlertDialog.Builder gNotifDialog;
                    if (Utils.checkIfNightMode(this)) {
                        gNotifDialog = new AlertDialog.Builder(this, R.style.AlertDialogDark);
                    } else {
                        gNotifDialog = new AlertDialog.Builder(this);
                    }
                    gNotifDialog.setTitle(UserSettings.getNotifTitle())
                            .setMessage(UserSettings.getNotifBody())
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                // Clears the stored notification data on dismissal, just as the
                                // promo dialog does.
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    UserSettings.setNotifTitle("");
                                    UserSettings.setNotifBody("");
                                    UserSettings.setNotifData("");
                                }
                            });
                    gNotifDialog.create().show();
                }
            } catch (JSONException e) {
                System.out.println("Cannot parse JSON, " + e.toString());
            }
        }
    }

    /**
     * Marks the promo as not user-created and stamps it with the current time in milliseconds as
     * text before inserting it into the promo table.
     */
    private void saveOnlinePromo(PromoItem notifPromo) {
        notifPromo.setUserCreated(0);
        notifPromo.setTimestamp(System.currentTimeMillis() + "");
        System.out.println("Promo added validity: " + notifPromo.getValidity());
        Utils.preFix_db.addContenttoDB(promoDatabase.getTableName(), promoDatabase.PromoContentVal(notifPromo), Utils.preFix_db.getWritableDatabase());
        // Page 2 is the promos fragment, per setupViewPager. Its list is refreshed here only while
        // it is the visible page.
        PromosFragment pFragment = (PromosFragment) adapter.getItem(2);
        if (pFragment.getUserVisibleHint()) {
            pFragment.refreshPromoList();
        }
        // Refresh the favorite promo widgets
        for (int widgetId : AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, FavePromoWidget.class))) {
            // Tells each favorite-promo widget that its list data changed, so its collection
            // reloads.
            AppWidgetManager.getInstance(this).notifyAppWidgetViewDataChanged(widgetId, R.id.widgetListView);
        }
        Toast.makeText(this, "Added to Favorite promos!", Toast.LENGTH_SHORT).show();
    }

    // Register promo
    private void registerPromo(PromoItem selectedPromo) {

        // Logs the promo code as item_name, then opens an SMS composer addressed to the promo's
        // recipient with the code as the body; the user still sends it.
        Bundle bundle = new Bundle();
        bundle.putString("item_name", selectedPromo.getCode());
        PreFIXApplication.firebaseAnalytics.logEvent("promo_register", bundle);

        // Open the messaging app with the promo code addressed to the promo recipient
        String uriString = "smsto:" + selectedPromo.getRecipient();
        Intent promoIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString));
        promoIntent.putExtra("sms_body", selectedPromo.getCode());
        startActivity(promoIntent);
    }

    /**
     * Hides the soft keyboard for the window that v belongs to. Called when the search field loses
     * focus.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Required by ContentListener; this activity takes no action on it.
     */
    @Override
    public void onContactExpand(Boolean showContact) {

    }

    /**
     * Inner class so it can call checkNotif on this activity. Its action string must match the one
     * in onResume's filter.
     */
    private class PushNotificationOpenedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // checkNotif reads whatever notification data was stored before the broadcast was
            // sent.
            if (intent.getAction().equals("teltedor.prefixph.broadcast.PUSH_NOTIF_OPENED")) {
                System.out.println("Notification received!");
                checkNotif();
            }
        }
    }
}
