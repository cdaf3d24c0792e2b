/*
 * Shows a growing list of promo detail rows, each with an icon, a subtitle under it and a title,
 * taken from PromoInfoItem objects. Items arrive one at a time through addPromoInfoItem, which
 * appends and tells the attached list to redraw. getView reuses rows through a holder kept in the
 * view's tag, and every row reports itself as disabled, so the list only displays information.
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

import teltedor.prefixph.Models.PromoInfoItem;
import teltedor.prefixph.R;

public class PromoInfoAdapter extends BaseAdapter {
    /**
     * Starts empty; the order of addPromoInfoItem calls is the order the rows appear in.
     */
    private ArrayList<PromoInfoItem> options = new ArrayList<>();
    private LayoutInflater mInflater;
    private Boolean isNight;

    public PromoInfoAdapter(Context context, Boolean isNight) {
        mInflater     = LayoutInflater.from(context);
        this.isNight  = isNight;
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
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        OptionItemHolder holder;

        if(view == null)
        {
            view      = mInflater.inflate(R.layout.promo_info_item, viewGroup, false);
            holder    = new OptionItemHolder(view);
        }
        else
            holder = (OptionItemHolder) view.getTag();


        PromoInfoItem item = (PromoInfoItem) this.getItem(i);

        // getOptionIcon is used as a drawable resource id, so it must name an existing drawable.
        holder.option_icon.setImageDrawable(view.getResources().getDrawable(item.getOptionIcon()));
        holder.icon_subtitle.setText(item.getIconSub());
        holder.option_title.setText(item.getOptionName());

        // The white tint applies only in night mode; isNight does not change for the adapter, so
        // recycled rows never need the tint cleared.
        if(isNight)
        {
            holder.option_icon.setColorFilter(Color.WHITE);
        }

        view.setTag(holder);

        return view;
    }

    public void addPromoInfoItem(PromoInfoItem item)
    {
        options.add(item);
        // Notifying makes the attached list ask getCount again; without it the new row would not
        // appear until the next redraw.
        this.notifyDataSetChanged();
    }

    public class OptionItemHolder
    {
        @BindView(R.id.option_icon) ImageView option_icon;
        @BindView(R.id.iconSub) TextView icon_subtitle;
        @BindView(R.id.option_title) TextView option_title;

        public OptionItemHolder(View view)
        {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    /**
     * Returning false for every position keeps all rows from being clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
