/*
 * Builds a bottom sheet for picking a network for one of a contact's phone numbers. The
 * highlighted starting choice is the network derived from the number's prefix, unless the contact
 * already has an override for that number. Apply then deletes, updates or creates an
 * OverrideNetworkItem, sends a CONTACT_UPDATED broadcast, shows a snackbar and closes the sheet.
 * The list listener and the apply listener share the static selectedIndex, which indexes
 * Networks.networks. The caller must show the returned dialog, and the context must be an Activity
 * because apply casts it.
 */
package teltedor.prefixph.Modals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.tamir7.contacts.Contact;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Date;

import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.CustomOptionHighlightAdapter;
import teltedor.utils.Networks;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class ChangeNetworkModal {

    /**
     * Static, so it is shared by every sheet this class builds. If the current network is not
     * found in the list, it keeps whatever value an earlier sheet left.
     */
    private static int selectedIndex;

    /**
     * Change Network Modal
     */
    public static BottomSheetDialog changeNetworkPicker(final String phoneNumber, final PreFIXContact contact, final Context context) {

        String current_network = PreFIXChecker.getSubNetwork(phoneNumber);

        // The first override whose number equals phoneNumber wins, and its network replaces the
        // prefix-derived one as the starting choice.
        if (contact.getItemList() != null && contact.getItemList().size() > 0) {
            for (OverrideNetworkItem item : contact.getItemList()) {
                if (item.getPhoneNumber().equals(phoneNumber)) {
                    current_network = item.getNewNetwork();
                    break;
                }
            }
        }

        final BottomSheetDialog changeNetDialog = new BottomSheetDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.custom_option_layout_title_apply, null);

        changeNetDialog.setContentView(view);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());


        // A large peek height in pixels makes the collapsed sheet show most of the list.
        behavior.setPeekHeight(2000);

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // React to state change

                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Any drag puts the sheet back to expanded, so it cannot be dragged part-way
                    // down.
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        final LinearLayout layout = view.findViewById(R.id.bottom_sheet_container);

        if (Utils.checkIfNightMode(context)) {
            layout.setBackgroundColor(Color.DKGRAY);
        }

        ((TextView) view.findViewById(R.id.layout_title)).setText("Select the new network: ");

        view.findViewById(R.id.dismissView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNetDialog.dismiss();
            }
        });

        view.findViewById(R.id.applyView).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {

                // Only used when no override exists yet, to give the new item the contact's id.
                Contact contact1 = contact.getContact();
                ArrayList<OverrideNetworkItem> itemList = contact.getItemList();
                boolean found = false;

                // With a null list, the loop is skipped, found stays false, and a new override is
                // created.
                if (itemList != null) {
                    System.out.println("Update entry");

                    for (OverrideNetworkItem item : itemList) {
                        if (item.getPhoneNumber().equals(phoneNumber)) {

                            // Choosing the number's prefix-derived network deletes the override,
                            // so the number falls back to that network; any other choice is kept.
                            if (PreFIXChecker.getSubNetwork(phoneNumber).equals(Networks.networks[selectedIndex])) {
                                // For example, if the prefix gives network X and the user picks X,
                                // the stored override is removed instead of being saved as X.
                                item.delete();
                            } else {
                                item.setNewCompany(Networks.getCompany(Networks.networks[selectedIndex]));
                                item.setNewNetwork(Networks.networks[selectedIndex]);
                                item.save();
                            }

                            // Stops at the first matching item, matching the lookup that chose the
                            // starting network.
                            found = true;
                            break;
                        }
                    }

                }
                if (!found) {

                    // With no override for this number, one is created for it. It stores
                    // the company matching the chosen network and the time of the change.
                    String new_company = Networks.getCompany(Networks.networks[selectedIndex]);

                    // The contact id is narrowed to int with intValue; the last argument is the
                    // current time as Date.toString text.
                    OverrideNetworkItem item = new OverrideNetworkItem(contact1.getId().intValue(), phoneNumber, new_company, Networks.networks[selectedIndex], new Date().toString());
                    item.save();
                }

                Intent intent = new Intent();
                // Listeners registered for this action can refresh their contact data after the
                // change.
                intent.setAction("teltedor.prefixph.broadcast.CONTACT_UPDATED"); // NOTE* - Listener should have the same action
                context.sendBroadcast(intent);

                // The context is cast to Activity here, so a non-Activity context throws
                // ClassCastException at this point, after the save has already happened.
                Utils.showSnackbar(((Activity) context), "Network has been updated!", true);

                changeNetDialog.dismiss();
            }
        });

        ListView listView = view.findViewById(R.id.option_listView);
        final CustomOptionHighlightAdapter optionAdapater = new CustomOptionHighlightAdapter(context, Utils.checkIfNightMode(context));
        // Rows are added in Networks.networks order, so a row position is also an index into that
        // array, as apply expects.
        for (String network : Networks.networks) {
            optionAdapater.addOptionItem(new OptionItem(network, R.drawable.ic_mobile_data));
        }
        listView.setAdapter(optionAdapater);

        // Finds the row whose label equals the current network, so that row starts highlighted.
        int oldSelectedIndex = optionAdapater.getItemIndex(current_network);

        optionAdapater.setSelectedIndex(oldSelectedIndex);

        // Start from the highlighted network so applying without a tap keeps it
        if (oldSelectedIndex >= 0) {
            // Only a non-negative index is stored; otherwise selectedIndex keeps its earlier
            // value.
            selectedIndex = oldSelectedIndex;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Moves the highlight and records the choice that apply will use; nothing is saved
                // until apply is tapped.
                optionAdapater.setSelectedIndex(position);
                selectedIndex = position;
            }
        });

        return changeNetDialog;
    }
}
