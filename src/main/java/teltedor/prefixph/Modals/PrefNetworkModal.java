/*
 * Builds a bottom-sheet picker for the user's preferred mobile network and returns it for the
 * caller to show. A static index holds the row the user last tapped: building the dialog resets it
 * from UserSettings, a list tap overwrites it, and Apply writes it back. Apply then reports the
 * chosen network's name to Firebase Analytics, AppsFlyer and OneSignal before closing, and refuses
 * to close while the saved value is still -1. On first run the sheet cannot be cancelled, and its
 * dismiss listener updates the first-run flag when ads are off.
 */
package teltedor.prefixph.Modals;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.onesignal.OneSignal;

import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.CustomOptionHighlightAdapter;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

/**
 * Only static members, so every picker it builds shares the one selectedNetwork field.
 */
public class PrefNetworkModal {
    /**
     * Static; each picker resets it to the saved network when it is built, and a tap changes it.
     * It can be -1 when no network has been saved yet.
     */
    private static int selectedNetwork = UserSettings.getPrefNet();

    /**
     * Returns a fully wired dialog that is not yet shown; the caller must call show(). mContext is
     * used for inflation, night-mode checks, toasts and AppsFlyer tracking.
     */
    public static BottomSheetDialog createPrefNetworkPicker(Context mContext) {
        final BottomSheetDialog prefNetworkDialog = new BottomSheetDialog(mContext);
        // Start from the saved network, the row the list highlights before any tap
        selectedNetwork = UserSettings.getPrefNet();

        // get the bottom sheet view
        final View view = LayoutInflater.from(mContext).inflate(R.layout.custom_option_layout_title_apply, null);
        prefNetworkDialog.setContentView(view);

        // Non-cancelable means the back key and a touch outside do not close the sheet, so on
        // first run only the two buttons can close it.
        if (UserSettings.isFirstRun()) {
            prefNetworkDialog.setCancelable(false);
        }

        //behavior to disable drag to dismiss for BottomSheet
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // A peek height of 2000 pixels is larger than most screens, so the sheet opens at or near
        // full height instead of a partial peek.
        behavior.setPeekHeight(2000);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Forcing STATE_EXPANDED as soon as a drag begins snaps the sheet back, so a swipe
                // down cannot dismiss it.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) { }
        });

        prefNetworkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Runs on every dismissal, whether from Cancel, Apply or code. The first-run flag
                // changes only when getAdStatus() is false and isFirstRun() is true.
                if (!UserSettings.getAdStatus() && UserSettings.isFirstRun()) {
                    UserSettings.firstRunChecked(false);
                }
            }
        });

        final LinearLayout layout  = view.findViewById(R.id.bottom_sheet_container);

        if (Utils.checkIfNightMode(mContext)) {
            layout.setBackgroundColor(Color.DKGRAY);
        }

        final TextView bottomSheetTitle   = view.findViewById(R.id.layout_title);
        bottomSheetTitle.setText("Select Preferred Network");

        TextView dismissAndApplyOptionButtons  = view.findViewById(R.id.dismissView);
        dismissAndApplyOptionButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefNetworkDialog.dismiss();
            }
        });

        // The same variable is reused for the second button; the dismiss listener set above stays
        // attached to the first view.
        dismissAndApplyOptionButtons = view.findViewById(R.id.applyView);
        dismissAndApplyOptionButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the tapped row index (0 Smart, 1 Globe, 2 Sun Cellular) before reading it
                // back, so the check below sees the new value. With no tap it re-saves the value
                // read when the sheet was built.
                UserSettings.setPrefNet(selectedNetwork);

                // -1 means nothing has been picked or saved, so the sheet stays open and asks for
                // a choice.
                if (UserSettings.getPrefNet() != -1) {
                    String netName;
                    // A stored name of "Sun" is widened to "Sun Cellular" so the toast, tag and
                    // event names match the list label.
                    if (UserSettings.getPrefNetName().equals("Sun")) {
                        netName = "Sun Cellular";
                    } else {
                        netName = UserSettings.getPrefNetName();
                    }
                    System.out.println("Event name: " + "preferred_network_" + netName.toLowerCase().replace(" ", "_"));

                    // The event name is the lowercased network name with spaces turned into
                    // underscores. For example, "Sun Cellular" gives
                    // "preferred_network_sun_cellular" and "Globe" gives
                    // "preferred_network_globe". No extra parameters are sent.
                    PreFIXApplication.firebaseAnalytics.logEvent("preferred_network_" + netName.toLowerCase().replace(" ", "_"), null);

                    AppsFlyerLib.getInstance().trackEvent(mContext, "preferred_network_" + netName.toLowerCase().replace(" ", "_"), null);
                    // The OneSignal tag holds the display name as-is, not the underscored form.
                    OneSignal.sendTag("preferred_network",netName);
                    Toast.makeText(mContext, netName + " network selected.", Toast.LENGTH_SHORT).show();
                    prefNetworkDialog.dismiss();
                } else {
                    Toast.makeText(mContext, "Please choose your preferred network", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final ListView optionListView = view.findViewById(R.id.option_listView);
        // The adapter gets the night-mode flag for row styling and keeps its own highlighted
        // index, separate from selectedNetwork.
        final CustomOptionHighlightAdapter optionAdapater = new CustomOptionHighlightAdapter(mContext, Utils.checkIfNightMode(mContext));
        optionAdapater.addOptionItem(new OptionItem("Smart", R.drawable.ic_mobile_data));
        optionAdapater.addOptionItem(new OptionItem("Globe", R.drawable.ic_mobile_data));
        // Insertion order fixes the row positions that become the saved network index, so
        // reordering these lines changes what each stored value means.
        optionAdapater.addOptionItem(new OptionItem("Sun Cellular", R.drawable.ic_mobile_data));

        optionListView.setAdapter(optionAdapater);
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both updates are needed: the adapter index moves the highlight, while
                // selectedNetwork is what Apply stores.
                optionAdapater.setSelectedIndex(position);
                selectedNetwork = position;
            }
        });

        return prefNetworkDialog;
    }
}
