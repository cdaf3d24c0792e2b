/*
 * Shows promo categories as grid cells, one for each key of a map from category name to that
 * category's promo items. The constructor copies the keys, sorts them alphabetically and swaps
 * "favorite promos" into the last slot. getView then fills each cell with the upper-cased name,
 * the promo count, a background chosen by the night flag and an icon chosen by name. Categories
 * with no promos are reported as disabled, so their cells cannot be selected.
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
import java.util.Collections;
import java.util.HashMap;

import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.R;

public class PromoGridAdapter extends BaseAdapter
{
    private Context context;
    private HashMap<String, ArrayList<PromoItem>> promoCategories;
    private Boolean isNight;
    /**
     * Cell order is worked out once in the constructor, while promo counts are read from the map
     * each time they are needed.
     */
    private ArrayList<String> categoriesKey;


    public PromoGridAdapter(Context context, HashMap<String, ArrayList<PromoItem>> promoCategories, Boolean isNight) {
        this.context          = context;
        this.promoCategories  = promoCategories;
        this.isNight          = isNight;
        this.categoriesKey    = new ArrayList<>(promoCategories.keySet());


        // An empty map gives zero cells and skips the sort and the swap.
        if(categoriesKey.size() > 0) {
            Collections.sort(categoriesKey);

            // Move the favorites category to the end of the grid
            int saveIndex = categoriesKey.indexOf("favorite promos");
            int lastIndex = categoriesKey.size() - 1;

            // swap exchanges two entries rather than moving one: sorted [add ons, call, favorite
            // promos, games, text] swaps index 2 with 4 and becomes [add ons, call, text, games,
            // favorite promos], so the last category takes the old favorites slot.
            Collections.swap(categoriesKey, saveIndex, lastIndex);
        }

    }

    @Override
    public int getCount() {
        return categoriesKey.size();
    }

    @Override
    public Object getItem(int i) {
        return categoriesKey.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Because the keys come from the same map, each position maps to a list whose size gives
        // the cell's count; for example, an empty favorites list makes that cell disabled.
        String category   = categoriesKey.get(position);
        int promoCount    = promoCategories.get(category).size();

        if(promoCount > 0)
            return true;

        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        GridHolder holder;

        if(view == null)
        {
            view      = LayoutInflater.from(context).inflate(R.layout.promo_grid_item, viewGroup, false);
            holder    = new GridHolder(view);
        }
        else
            holder = (GridHolder) view.getTag();


        String item      = (String) this.getItem(i);
        int promoCount   = promoCategories.get(item).size();

        // For example, a category with 3 items shows "3 Promos".
        holder.gridPromoCount.setText(promoCount + " Promos");
        holder.gridTitle.setText(item.toUpperCase());

        // isNight is fixed for the adapter's life, so every cell takes the same branch and
        // recycled cells keep a matching tint.
        if(isNight)
        {
            view.setBackgroundColor(Color.DKGRAY);
            holder.gridIcon.setColorFilter(Color.WHITE);
        }
        else
        {
            view.setBackgroundColor(Color.WHITE);
        }

        // The name is matched after upper-casing, so the match ignores case; a name matching no
        // case leaves the ImageView's current drawable unchanged.
        switch (item.toUpperCase())
        {
            case "CALL":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_call));
                break;
            case "TEXT":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_text_promos));
                break;
            case "CALL & TEXT COMBOS":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_promo_combos));
                break;
            case "UNLIMITED CALL & TEXT":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_call_and_text));
                break;
            case "MOBILE INTERNET":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_mobile_data));
                break;
            case "ADD ONS":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_add_ons));
                break;
            case "INTERNATIONAL":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_international));
                break;
            case "GAMES":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_games));
                break;
            case "IWANT TV":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_i_want_tv));
                break;
            case "FAVORITE PROMOS":
                holder.gridIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_saved_promos));
                break;

        }

        view.setTag(holder);

        return view;
    }

    class GridHolder
    {
        @BindView(R.id.grid_icon) ImageView gridIcon;
        @BindView(R.id.grid_title) TextView gridTitle;
        @BindView(R.id.grid_promo_count) TextView gridPromoCount;

        /**
         * Binds the three views and stores the holder in the cell's tag, where getView looks for
         * it on recycled cells.
         */
        private GridHolder(View view)
        {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
