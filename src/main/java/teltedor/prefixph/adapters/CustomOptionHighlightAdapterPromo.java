/*
 * Shows OptionItem rows with a top divider on the first row and highlights one of them. Before
 * setSelectedIndex is called, the highlighted row is the one at position
 * UserSettings.getPromoPrefNet(); afterwards, only the selected row is highlighted. Items are
 * appended with addOptionItem, and both mutators call notifyDataSetChanged so the list redraws.
 * Binding the preferred row also prints a line to standard output.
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

public class CustomOptionHighlightAdapterPromo extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<OptionItem> options = new ArrayList<>();
    /**
     * This is -1 until setSelectedIndex is called, and while it stays -1 the stored promo
     * preference row keeps the highlight.
     */
    private int selectedIndex = -1;
    private Boolean isNight = false;

    public CustomOptionHighlightAdapterPromo(Context context, Boolean nightVal) {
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

        // Both branches set a background because a recycled view still carries the color of its
        // previous row.
        if (i == selectedIndex) {
            view.setBackgroundColor(Color.parseColor("#80aeafb2"));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        // getPromoPrefNet is compared with a position, so it is read as an index into options.
        // Example: with getPromoPrefNet() 0 and selectedIndex -1, row 0 is highlighted. After
        // setSelectedIndex(2), row 2 is highlighted and row 0 is transparent.
        if (i == UserSettings.getPromoPrefNet()) {

            // This runs on every bind of the preferred row, so it repeats whenever the list
            // redraws or that row scrolls back into view.
            System.out.println("Promo Preferred Network: " + i +" selected index: " + selectedIndex);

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

        // The white tint applies only when the night flag passed to the constructor is true.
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

    public class OptionItemHolder {

        @BindView(R.id.option_title)
        TextView option_title;

        @BindView(R.id.option_icon)
        ImageView option_icon;

        @BindView(R.id.topDivider)
        View topDivider;

        public OptionItemHolder(View view) {
            // The holder also stores itself as the view's tag, which is how getView finds it again
            // on a recycled row.
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
