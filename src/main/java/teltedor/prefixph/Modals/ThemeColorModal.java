/*
 * Builds a bottom-sheet dialog where the user picks one of eight color schemes and turns dark
 * theme on or off. Two static fields carry the pending choice. Building the sheet reloads them
 * from the current night mode and the saved scheme, and the switch and list taps overwrite them.
 * Apply saves them to UserSettings, sets AppCompat's default night mode, logs a theme event to
 * Firebase Analytics and AppsFlyer, dismisses the sheet and hands off to Utils.changeAppTheme.
 * Cancel only dismisses, so the pending choice is never saved.
 */
package teltedor.prefixph.Modals;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import teltedor.prefixph.Models.ColorItem;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.ColorOptionAdapter;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

/**
 * Only static state and a static factory, so all pickers share the same two pending-choice fields.
 */
public class ThemeColorModal {
    /**
     * Static; each picker resets it to the saved color when it is built, and a tap changes it.
     */
    private static int selectedColor = UserSettings.getColorScheme();
    /**
     * Pending dark-theme choice. It starts as the current night mode and follows the switch, but
     * takes effect only when Apply is pressed.
     */
    private static Boolean isNightMode = false;

    /**
     * Returns the wired dialog unshown. mContext must be an Activity, because Apply casts it to
     * one for changeAppTheme and a plain Context would throw ClassCastException there.
     */
    public static BottomSheetDialog createThemeColorPicker(Context mContext) {
        final BottomSheetDialog colorOptions = new BottomSheetDialog(mContext);
        // Re-read from the current night mode and the saved color every time a picker is built.
        isNightMode = Utils.checkIfNightMode(mContext);
        selectedColor = UserSettings.getColorScheme();

        // get the bottom sheet view
        final View view = LayoutInflater.from(mContext).inflate(R.layout.theme_option_layout, null);
        colorOptions.setContentView(view);

        //behavior to disable drag to dismiss for BottomSheet
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // A 2000-pixel peek makes the sheet open at or near full height.
        behavior.setPeekHeight(2000);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Snapping back to expanded when a drag starts keeps a swipe from closing the
                // sheet.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) { }
        });

        final SwitchCompat darkThemeToggle = view.findViewById(R.id.dark_theme_toggle);
        final LinearLayout layout = view.findViewById(R.id.bottom_sheet_container);

        // Night mode only: a dark gray background plus explicit switch tints. In day mode the
        // switch keeps its theme colors.
        if (isNightMode) {
            layout.setBackgroundColor(Color.DKGRAY);

            // Each state set pairs with the color at the same index, and a negated attribute means
            // "not checked", so off is gray and on is white. The first matching set wins.
            ColorStateList thumbStates = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked},
                    },
                    new int[]{
                            Color.GRAY,
                            Color.WHITE,
                    }
            );

            ColorStateList trackStates = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked},
                    },
                    new int[]{
                            Color.GRAY,
                            Color.WHITE,
                    }
            );

            // Track and thumb use the same colors, so in night mode both parts of the switch turn
            // white when on.
            darkThemeToggle.setTrackTintList(trackStates);
            darkThemeToggle.setThumbTintList(thumbStates);

        }

        // Called before the listener is attached, so setting the initial state does not go through
        // onCheckedChanged.
        darkThemeToggle.setChecked(isNightMode);

        darkThemeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isNight) {
                // Only records the choice; the theme is not changed until Apply.
                isNightMode = isNight;
            }
        });

        final TextView bottomSheetTitle   = view.findViewById(R.id.layout_title);
        bottomSheetTitle.setText("Select a color");

        TextView dismissAndApplyOptionButtons  = view.findViewById(R.id.dismissView);
        dismissAndApplyOptionButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorOptions.dismiss();
            }
        });

        dismissAndApplyOptionButtons = view.findViewById(R.id.applyView);
        dismissAndApplyOptionButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves first, then reads the scheme name back from UserSettings, so the name and
                // the event below describe the new choice.
                UserSettings.toggleDarkMode(isNightMode);
                UserSettings.setColorScheme(selectedColor);

                String selectedTheme = "";
                // The default entry's name carries a suffix, so it is mapped by hand. Other names
                // become lowercase with underscores, e.g. "Salmon Red" becomes "salmon_red" and
                // "Apple Green" becomes "apple_green".
                if (UserSettings.getColorSchemeName().equalsIgnoreCase("Old Navy Blue (Default)")) {
                    selectedTheme = "old_navy_blue";
                } else {
                    selectedTheme = UserSettings.getColorSchemeName().replace(" ", "_").toLowerCase();
                }

                // Apply the night mode chosen with the toggle
                AppCompatDelegate.setDefaultNightMode(isNightMode ? AppCompatDelegate.MODE_NIGHT_YES: AppCompatDelegate.MODE_NIGHT_NO);

                // No analytics are sent when the saved scheme is -1. The event name is
                // "change_theme_" plus the name above, e.g. "change_theme_old_navy_blue".
                if (UserSettings.getColorScheme() != -1) {
                    PreFIXApplication.firebaseAnalytics.logEvent("change_theme_" + selectedTheme, null);
                    AppsFlyerLib.getInstance().trackEvent(mContext, "change_theme_" + selectedTheme, null);
                }

                // Dismisses before changeAppTheme runs, which gets the new night-mode flag and the
                // scheme name read back from UserSettings.
                colorOptions.dismiss();
                Utils.changeAppTheme((Activity)mContext, isNightMode, UserSettings.getColorSchemeName());

            }
        });

        final ListView optionListView = view.findViewById(R.id.option_listView);
        final ColorOptionAdapter colorAdapter = new ColorOptionAdapter(mContext);
        // Row positions 0 to 7 follow insertion order and are the values saved as the color
        // scheme, with the default at 7; reordering these lines changes what stored values mean.
        // Each item passes color resource ids for primary and accent, not color values.
        colorAdapter.addColorItem(new ColorItem("Salmon Red", R.drawable.ic_circle, R.color.colorPrimary_red, R.color.colorAccent_red));
        colorAdapter.addColorItem(new ColorItem("Mustard Yellow", R.drawable.ic_circle, R.color.colorPrimary_yellow, R.color.colorAccent_yellow));
        colorAdapter.addColorItem(new ColorItem("Magenta", R.drawable.ic_circle, R.color.colorPrimary_magenta, R.color.colorAccent_magenta));
        colorAdapter.addColorItem(new ColorItem("Matte Black", R.drawable.ic_circle, R.color.colorPrimary_black, R.color.colorAccent_black));
        colorAdapter.addColorItem(new ColorItem("Apple Green", R.drawable.ic_circle, R.color.colorPrimary_green, R.color.colorAccent_green));
        colorAdapter.addColorItem(new ColorItem("Tangerine", R.drawable.ic_circle, R.color.colorPrimary_tangerine, R.color.colorAccent_tangerine));
        colorAdapter.addColorItem(new ColorItem("Beige", R.drawable.ic_circle, R.color.colorPrimary_beige, R.color.colorAccent_beige));
        colorAdapter.addColorItem(new ColorItem("Old Navy Blue (Default)", R.drawable.ic_circle, R.color.colorPrimary, R.color.colorAccent));

        optionListView.setAdapter(colorAdapter);
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index moves the highlight, while selectedColor is what Apply saves.
                colorAdapter.setSelectedIndex(position);
                selectedColor = position;
            }
        });

        return colorOptions;
    }
}
