/*
 * Shows a grid built from a map of category names to promo lists, and opens the promo list screen
 * for a tapped cell. newInstance puts the context and map on a new fragment. onCreateView inflates
 * the layout, binds the grid, fills in defaults for a recreated fragment and builds the adapter
 * from the map and the current night-mode flag. The click listener turns the tapped cell back into
 * its category key and sends that key and its list to PromoListActivity as extras.
 */
package teltedor.prefixph.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;

import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.PromoListActivity;
import teltedor.prefixph.adapters.PromoGridAdapter;
import teltedor.utils.Utils;

public class PromoGridFragment extends Fragment {
    private Context context;
    private HashMap<String, ArrayList<PromoItem>> promoMap;

    @BindView(R.id.promoGrid) GridView promoGrid;

    /**
     * Returns a new fragment and leaves the receiver's own fields untouched. The map is stored by
     * reference, so the caller's later edits are seen by the grid built from it.
     */
    public PromoGridFragment newInstance(Context context, HashMap<String, ArrayList<PromoItem>> promoMap) {
        PromoGridFragment fragment = new PromoGridFragment();
        fragment.context = context;
        fragment.promoMap = promoMap;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo_grid, container, false);
        ButterKnife.bind(this, view);
        // A fragment the system recreates through the no-arg constructor has neither field; it
        // takes its activity and an empty grid.
        if (context == null) context = requireContext();
        if (promoMap == null) promoMap = new HashMap<>();
        // Night mode is read once at view creation and handed to the adapter as a plain boolean.
        final PromoGridAdapter adapter = new PromoGridAdapter(context, promoMap, Utils.checkIfNightMode(context));
        promoGrid.setAdapter(adapter);
        // Only cells the adapter reports as enabled (categories with promos) are clickable.
        promoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at a position is used as the map key. That key and the whole
                // list stored under it travel as the "category" and "promos" extras.
                String category = (String) adapter.getItem(position);
                Intent promoListIntent = new Intent(context, PromoListActivity.class);
                Bundle promoListData = new Bundle();
                promoListData.putSerializable("promos", promoMap.get(category));
                promoListData.putString("category", category);
                promoListIntent.putExtras(promoListData);
                startActivity(promoListIntent);
            }
        });
        return view;
    }
}
