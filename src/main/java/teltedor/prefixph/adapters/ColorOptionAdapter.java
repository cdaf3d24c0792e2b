/*
 * Supplies rows for a list of color choices, where each row shows a ColorItem's name and its icon
 * tinted with that item's color resource. Items are appended with addColorItem. getView highlights
 * one row: the row whose position matches UserSettings.getColorScheme() until setSelectedIndex is
 * first called, then only the selected row. Both mutators call notifyDataSetChanged so the list
 * redraws.
 */
package teltedor.prefixph.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import teltedor.prefixph.Models.ColorItem;
import teltedor.prefixph.R;
import teltedor.utils.UserSettings;

public class ColorOptionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ColorItem> options = new ArrayList<>();
    /**
     * -1 means nothing has been picked in this adapter yet, and getView then falls back to the
     * stored color scheme for the highlight.
     */
    private int selectedIndex = -1;
    private Context context;

    public ColorOptionAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ColorItemHolder colorItemHolder;

        // A recycled view already carries its holder in its tag, so only new views are inflated
        // and bound.
        if (view == null) {
            view = mInflater.inflate(R.layout.color_option_item, viewGroup, false);
            colorItemHolder = new ColorItemHolder(view);
        } else {
            colorItemHolder = (ColorItemHolder) view.getTag();
        }

        ColorItem colorItem = (ColorItem) this.getItem(i);

        colorItemHolder.option_title.setText(colorItem.getOptionName());
        colorItemHolder.option_icon.setImageDrawable(view.getResources().getDrawable(colorItem.getOptionIcon()));
        // getColor_primary is resolved through the context as a color resource id, so it must name
        // a color resource rather than a packed color value.
        colorItemHolder.option_icon.setColorFilter(ContextCompat.getColor(context, colorItem.getColor_primary()));

        // Both branches set a background because a recycled view keeps the background of the row
        // it last showed.
        if (i == selectedIndex) {
            view.setBackgroundColor(Color.parseColor("#80aeafb2"));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        // Example: with getColorScheme() returning 2 and selectedIndex -1, row 2 is highlighted.
        // After setSelectedIndex(4), the block above highlights row 4, and row 2 turns transparent
        // here.
        if (i == UserSettings.getColorScheme()) {

            if (selectedIndex == -1) {//init
                view.setBackgroundColor(Color.parseColor("#80aeafb2"));
            } else if (selectedIndex != i) {
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundColor(Color.parseColor("#80aeafb2"));
            }

        }

        view.setTag(colorItemHolder);

        return view;
    }

    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }

    public void addColorItem(ColorItem colorItem) {
        options.add(colorItem);
        notifyDataSetChanged();
    }

    public class ColorItemHolder {

        @BindView(R.id.option_title)
        TextView option_title;

        @BindView(R.id.option_icon)
        ImageView option_icon;

        public ColorItemHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
