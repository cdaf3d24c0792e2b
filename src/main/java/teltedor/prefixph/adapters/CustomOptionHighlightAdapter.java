/*
 * Shows OptionItem rows, with a top divider on the first row, and highlights one of them. Before
 * setSelectedIndex is called, the highlighted row is the one at position
 * UserSettings.getPrefNet(); afterwards, only the selected row is highlighted. getItemIndex maps
 * an option name to its position, which setSelectedIndex accepts. Items are added in order through
 * addOptionItem, and both mutators call notifyDataSetChanged.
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

import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.R;
import teltedor.utils.UserSettings;

public class CustomOptionHighlightAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<OptionItem> options = new ArrayList<>();
    /**
     * This is -1 until setSelectedIndex is called, and while it stays -1 the stored preference row
     * is highlighted.
     */
    private int selectedIndex = -1;
    private Boolean isNight = false;

    public CustomOptionHighlightAdapter(Context context, Boolean nightVal) {
        mInflater = LayoutInflater.from(context);
        isNight = nightVal;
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

        OptionItemHolder optionItemHolder;

        if (view == null) {
            view = mInflater.inflate(R.layout.option_item, viewGroup, false);
            optionItemHolder = new OptionItemHolder(view);
        } else {
            optionItemHolder = (OptionItemHolder) view.getTag();
        }

        OptionItem optionItem = (OptionItem) this.getItem(i);

        if (i == 0) {
            optionItemHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            optionItemHolder.topDivider.setVisibility(View.GONE);
        }

        // Both branches write the background because a recycled view keeps the color of the row it
        // last showed.
        if (i == selectedIndex) {
            view.setBackgroundColor(Color.parseColor("#80aeafb2"));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        // getPrefNet is compared with a list position, so the stored preference is read as an
        // index into options. Example: with getPrefNet() 1 and selectedIndex -1, row 1 is
        // highlighted. After setSelectedIndex(3), row 3 is highlighted and row 1 is transparent.
        if (i == UserSettings.getPrefNet()) {
            if (selectedIndex == -1) {//init
                view.setBackgroundColor(Color.parseColor("#80aeafb2"));
            } else if (selectedIndex != i) {
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundColor(Color.parseColor("#80aeafb2"));
            }
        }

        optionItemHolder.option_title.setText(optionItem.getOptionName());
        optionItemHolder.option_icon.setImageDrawable(view.getResources().getDrawable(optionItem.getOptionIcon()));

        if (isNight) {
            optionItemHolder.option_icon.setColorFilter(Color.WHITE);
        }

        view.setTag(optionItemHolder);

        return view;
    }

    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }

    public void addOptionItem(OptionItem optionItem) {
        options.add(optionItem);
        notifyDataSetChanged();
    }


    /**
     * Scans in order for the first option whose name equals optionName exactly. When none matches
     * it returns 0, the same value as a match on the first option.
     */
    public int getItemIndex(String optionName) {
        int selectedinitialIndex = 0;
        for (int index = 0; index < options.size(); index++) {
            if (options.get(index).getOptionName().equals(optionName)) {
                selectedinitialIndex = index;
                break;
            }
        }
        return selectedinitialIndex;
    }

    public class OptionItemHolder {

        @BindView(R.id.option_title)
        TextView option_title;

        @BindView(R.id.option_icon)
        ImageView option_icon;

        @BindView(R.id.topDivider)
        View topDivider;

        /**
         * Storing itself as the tag is what lets getView reuse this holder for a recycled row.
         */
        public OptionItemHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
