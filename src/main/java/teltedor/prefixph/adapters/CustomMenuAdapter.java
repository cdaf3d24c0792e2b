/*
 * Feeds a navigation menu list that mixes two kinds of rows held in one list: DrawerItem entries
 * and String section headers. sectionHeader records which positions hold headers, and
 * getItemViewType reads it so getView inflates and binds the matching layout and holder for each
 * row. Callers build the list in display order with addItem and addSectionHeaderItem, and
 * removeItem keeps header positions in step with the shifted list. The night flag passed to the
 * constructor tints item icons white.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.TreeSet;

import teltedor.prefixph.Models.DrawerItem;
import teltedor.prefixph.R;

public class CustomMenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Holds DrawerItem objects and header Strings in display order. Each entry's type must match
     * whether its position is in sectionHeader, or the casts in getView fail.
     */
    private ArrayList<Object> mData = new ArrayList<Object>();
    /**
     * These are indexes into mData, set when a header is added; removeItem moves the later ones up.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private Boolean isNight = false;

    public CustomMenuAdapter(Context context, Boolean nightVal) {
        mInflater = LayoutInflater.from(context);
        isNight = nightVal;
    }

    public void addItem(final DrawerItem item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(final DrawerItem item) {
        // This removes the first equal entry and moves the headers after it up by one. If the item
        // is absent, the list is unchanged.
        int index = mData.indexOf(item);
        if (mData.remove(item)) {
            TreeSet<Integer> headers = new TreeSet<Integer>();
            // Example: with headers at 0 and 4, removing the item at index 2 leaves headers at 0
            // and 3, while header 0 is kept as is.
            for (Integer header : sectionHeader) headers.add(header > index ? header - 1 : header);
            sectionHeader = headers;
        }
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        // The header's position is its index after the add, for example 3 when the list held 3
        // entries before.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle item rows and header rows separately. The
        // convertView handed to getView then comes from the same layout as the row's type, so the
        // tag casts below hold.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change when removeItem shifts later entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemHolder drawerHolder;
        DrawerItemHeaderHolder drawerHeaderHolder;
        int rowType = getItemViewType(position);

        switch (rowType) {
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.menu_item, parent, false);
                    drawerHolder = new DrawerItemHolder(convertView);
                } else {
                    drawerHolder = (DrawerItemHolder) convertView.getTag();
                }

                DrawerItem dItem = (DrawerItem) this.getItem(position);

                drawerHolder.itemName.setText(dItem.getItemName());
                // An empty subtitle hides the view. A null subtitle would throw here, since equals
                // is called on it.
                drawerHolder.itemSubTitle.setVisibility(dItem.getSubTitle().equals("") ? View.GONE : View.VISIBLE);
                drawerHolder.itemSubTitle.setText(dItem.getSubTitle());

                drawerHolder.icon.setImageDrawable(convertView.getResources().getDrawable(
                        dItem.getImgResId()
                ));
                if (isNight) {
                    drawerHolder.icon.setColorFilter(Color.WHITE);
                }

                // The "About Us" entry, matched ignoring case, shows no divider. Other rows set it
                // visible again because a recycled row may have had it hidden.
                if (dItem.getItemName().equalsIgnoreCase("About Us")) {
                    drawerHolder.divider.setVisibility(View.GONE);
                } else {
                    drawerHolder.divider.setVisibility(View.VISIBLE);
                }

                convertView.setTag(drawerHolder);

                break;

            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.menu_item_header, parent, false);
                    drawerHeaderHolder = new DrawerItemHeaderHolder(convertView);
                } else {
                    drawerHeaderHolder = (DrawerItemHeaderHolder) convertView.getTag();
                }
                // Header entries are Strings, so toString returns the header text exactly as
                // added.
                drawerHeaderHolder.menuName.setText(mData.get(position).toString());
                convertView.setTag(drawerHeaderHolder);
                break;
        }

        return convertView;
    }

    public class DrawerItemHolder {
        @BindView(R.id.menu_name)
        TextView itemName;
        @BindView(R.id.menu_icon)
        ImageView icon;
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.menu_subtitle)
        TextView itemSubTitle;

        public DrawerItemHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    public class DrawerItemHeaderHolder {
        @BindView(R.id.menu_header)
        TextView menuName;

        public DrawerItemHeaderHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
