/*
 * Supplies plain rows for an options list, each showing an OptionItem's name and icon, with the
 * top divider visible only on the first row. Items are appended through addOptionItem, which
 * redraws the list. There is no selection state. When the night flag is set, icons are tinted
 * white.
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

public class CustomOptionAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<OptionItem> options;
    private Boolean isNight = false;

    public CustomOptionAdapter(Context context, Boolean nightVal) {
        mInflater = LayoutInflater.from(context);
        isNight = nightVal;
        options = new ArrayList<>();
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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OptionItemHolder optionItemHolder;

        // New views are inflated and bound once. Recycled ones return their holder through the tag
        // that OptionItemHolder set.
        if (view == null) {
            view = mInflater.inflate(R.layout.option_item, viewGroup, false);
            optionItemHolder = new OptionItemHolder(view);
        } else {
            optionItemHolder = (OptionItemHolder) view.getTag();
        }

        OptionItem optionItem = (OptionItem) this.getItem(i);

        // The divider is set on every call because a recycled view may have come from row 0 or
        // from a later row.
        if (i == 0) {
            optionItemHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            optionItemHolder.topDivider.setVisibility(View.GONE);
        }

        optionItemHolder.option_title.setText(optionItem.getOptionName());
        // getOptionIcon must be a drawable resource id, since Resources.getDrawable throws if no
        // such resource exists.
        optionItemHolder.option_icon.setImageDrawable(view.getResources().getDrawable(optionItem.getOptionIcon()));

        if (isNight) {
            optionItemHolder.option_icon.setColorFilter(Color.WHITE);
        }

        view.setTag(optionItemHolder);

        return view;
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

        /**
         * The holder stores itself as the view's tag so getView can recover it when the view is
         * recycled.
         */
        public OptionItemHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
