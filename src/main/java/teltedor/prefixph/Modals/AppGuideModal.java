/*
 * Builds a bottom sheet listing five guides and returns it without showing it, so the caller must
 * call show. Tapping a row starts TutorialActivity with a "tutorial_type" string extra chosen by
 * the row's position, then closes the sheet. The order of addOptionItem calls and the position
 * checks in the click handler must match, because the handler goes by index only, not by label.
 */
package teltedor.prefixph.Modals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.TutorialActivity;
import teltedor.prefixph.adapters.CustomOptionAdapter;
import teltedor.utils.Utils;

public class AppGuideModal {

    /**
     * App Guide bottom sheet selector
     */
    public static BottomSheetDialog createAppGuidePicker(final Context context) {

        // Final so the dismiss and item-click listeners below can close this same dialog.
        final BottomSheetDialog tut_dialog = new BottomSheetDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.custom_option_layout_title, null);

        tut_dialog.setContentView(view);

        // Must come after setContentView, because the behavior is read from the parent container
        // that the dialog wraps around the inflated view.
        final BottomSheetBehavior tutDialog_behave = BottomSheetBehavior.from((View) view.getParent());

        tutDialog_behave.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // When the user starts to drag, the sheet is forced back to expanded, so it stays
                // open at full height.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    tutDialog_behave.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        LinearLayout layout = view.findViewById(R.id.bottom_sheet_container);

        // In night mode only the container background is darkened; the adapter gets the same flag
        // to style its rows.
        if (Utils.checkIfNightMode(context)) {
            layout.setBackgroundColor(Color.DKGRAY);
        }

        ((TextView) view.findViewById(R.id.layout_title)).setText("Select guide to view again");

        view.findViewById(R.id.dismissView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tut_dialog.dismiss();
            }
        });

        ListView listView = view.findViewById(R.id.option_listView);
        // Rows take positions 0 to 4 in the order added here, and onItemClick maps those positions
        // to tutorial keys.
        CustomOptionAdapter adapter = new CustomOptionAdapter(context, Utils.checkIfNightMode(context));
        adapter.addOptionItem(new OptionItem("Contacts", R.drawable.ic_contacts));
        adapter.addOptionItem(new OptionItem("Favorites", R.drawable.ic_favorites));
        adapter.addOptionItem(new OptionItem("Groups", R.drawable.ic_groups));
        adapter.addOptionItem(new OptionItem("Promos", R.drawable.ic_promos));
        adapter.addOptionItem(new OptionItem("Dialer Widget", R.drawable.ic_call));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent(context, TutorialActivity.class);
                Bundle bundle = new Bundle();

                // For example, tapping "Promos" at position 3 sends tutorial_type "promos"; any
                // position not listed is ignored.
                if (position == 0) {
                    bundle.putString("tutorial_type", "contacts");
                } else if (position == 1) {
                    bundle.putString("tutorial_type", "favorites");
                } else if (position == 2) {
                    bundle.putString("tutorial_type", "groups");
                } else if (position == 3) {
                    bundle.putString("tutorial_type", "promos");
                } else if (position == 4) {
                    bundle.putString("tutorial_type", "widget");
                } else {
                    // Returns without starting anything or dismissing, so the sheet stays open.
                    return;
                }

                // The bundle is attached before the activity starts so TutorialActivity can read
                // the key as soon as it opens.
                intent.putExtras(bundle);
                context.startActivity(intent);
                tut_dialog.dismiss();
            }
        });

        return tut_dialog;
    }
}
