/*
 * Lists the promos of one category sorted by price, and updates that list from what the detail,
 * add and edit screens report back. The promos and the category name arrive as serialized extras.
 * The category name becomes the upper-cased title. When it equals "favorite promos" ignoring case,
 * the add action is shown and added or deleted promos change the list. A tapped promo is
 * remembered in previousPromo, so the result handler knows which entry to replace or remove.
 */
package teltedor.prefixph.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.PromoListAdapter;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.RequestCodes;
import teltedor.utils.Utils;

public class PromoListActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.emptyPromo)
    TextView emptyPromo;
    @BindView(R.id.promoListview)
    ListView promoListView;

    /**
     * The category name from the extras, or "" when absent. It is compared case-insensitively
     * against "favorite promos".
     */
    private String categoryKey;
    private PromoListAdapter adapter;
    private ArrayList<PromoItem> promoItems;
    /**
     * The entry last opened or edited. onActivityResult removes this object from promoItems.
     */
    private PromoItem previousPromo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreFIXApplication.aContext = PromoListActivity.this;

        //set the theme for the activity
        Utils.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_promo_list);
        ButterKnife.bind(this);

        Bundle dataBundle = getIntent().getExtras();

        if(dataBundle != null){

            // A missing "promos" extra gives an empty list, which the empty view then covers.
            promoItems = (dataBundle.getSerializable("promos") != null) ?
                    (ArrayList<PromoItem>) dataBundle.getSerializable("promos") :
                    new ArrayList<PromoItem>();

            categoryKey = (dataBundle.getSerializable("category") != null) ?
                    (String) dataBundle.getSerializable("category") :
                    "";

            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            TextView backButton = toolbar.findViewById(R.id.backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoListActivity.this.onBackPressed();
                }
            });

            TextView title = toolbar.findViewById(R.id.toolbar_title);
            title.setText(categoryKey.toUpperCase());

            // emptyPromo is displayed in place of the list whenever the adapter has no items.
            promoListView.setEmptyView(emptyPromo);
            // Sorting happens before the adapter is created, so the first draw is already in price
            // order.
            arrangeList();

            adapter = new PromoListAdapter(PromoListActivity.this, promoItems, categoryKey, Utils.checkIfNightMode(this));
            promoListView.setAdapter(adapter);

            promoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    PromoItem selectedPromo = (PromoItem) adapter.getItem(i);
                    previousPromo = selectedPromo;

                    Intent promoInfoIntent = new Intent(PromoListActivity.this, PromoInfoActivity.class);
                    Bundle promoInfoData = new Bundle();
                    promoInfoData.putSerializable("promo", selectedPromo);
                    promoInfoIntent.putExtras(promoInfoData);

                    startActivityForResult(promoInfoIntent, RequestCodes.PROMO_INFO_REQUEST);
                }
            });
        }
    }

    // Sorts the promos by price, lowest first
    private void arrangeList(){
        Collections.sort(promoItems, new Comparator<PromoItem>() {
            @Override
            public int compare(PromoItem promoItem1, PromoItem promoItem2) {
                // Prices are parsed as doubles and then truncated, so "49.50" and "49" compare
                // equal and keep their relative order, since Collections.sort is stable. A price
                // that is not numeric throws NumberFormatException.
                int price1 = (int) Double.parseDouble(promoItem1.getPrice());
                int price2 = (int) Double.parseDouble(promoItem2.getPrice());

                return Integer.compare(price1, price2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("Hello with requestCode: " + requestCode + " and resultCode of " + resultCode);

        if(requestCode == RequestCodes.PROMO_INFO_REQUEST){
            if(resultCode == RESULT_OK){

                // Any condition other than "add" (the detail screen sends "delete") removes the
                // opened promo, but only in the favorites category. Other categories just redraw.
                if(data.hasExtra("condition")){
                    String condition = data.getStringExtra("condition");
                    if(condition != null){
                        if(!condition.equals("add") &&
                                categoryKey.equalsIgnoreCase("favorite promos")) {
                            promoItems.remove(previousPromo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                // An edited copy replaces the opened entry and is appended at the end without
                // re-sorting.
                if(data.hasExtra("editedPromo")){
                    PromoItem editedPromo = (PromoItem) data.getSerializableExtra("editedPromo");
                    promoItems.remove(previousPromo);
                    promoItems.add(editedPromo);
                    adapter.notifyDataSetChanged();
                }
            }
        }else if(requestCode == RequestCodes.ADD_PROMO_REQUEST){
            if(resultCode == RESULT_OK){
                PromoItem addedPromo = (PromoItem) data.getSerializableExtra("addedPromo");

                // Only add the promo while viewing favorite promos
                if(categoryKey.equalsIgnoreCase("favorite promos")) {
                    promoItems.add(addedPromo);
                    // The list is sorted again after the add, so the new promo lands at its price
                    // position.
                    arrangeList();
                    adapter.notifyDataSetChanged();
                }
            }
        }else if( requestCode == RequestCodes.EDIT_PROMO_REQUEST ){
             if(resultCode == RESULT_OK){
                 // The returned previous promo is a deserialized copy, so the loop below looks for
                 // the list entry whose fields all match it.
                 previousPromo = (PromoItem) data.getSerializableExtra("previousPromo");
                 PromoItem editedPromo = (PromoItem) data.getSerializableExtra("updatedPromo");

                 // Find the list entry matching the previous promo field by field
                 for(PromoItem item : promoItems){
                        if(item.getCode().equals(previousPromo.getCode())){
                            if(item.getPrice().equals(previousPromo.getPrice())){
                                if(item.getRecipient().equals(previousPromo.getRecipient())){
                                    if( item.getValidity().equals(previousPromo.getValidity()) ){
                                        if( item.getTimestamp().equals(previousPromo.getTimestamp()) ){
                                            if( item.getCall_full().equals(previousPromo.getCall_full()) && item.getCall_short().equals(previousPromo.getCall_short()) ){
                                                if( item.getText_full().equals(previousPromo.getText_full()) && item.getText_short().equals(previousPromo.getText_short()) ){
                                                    if( item.getData_full().equals(previousPromo.getData_full()) && item.getData_short().equals(previousPromo.getData_short()) ){
                                                        // The loop keeps going after a match, so when
                                                        // several entries are identical, the last one is the
                                                        // entry replaced.
                                                        previousPromo = item;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                 }

                 // If no entry matched, remove is called with the copy, and whether it removes
                 // anything depends on PromoItem's equals. The edited promo is appended at the end
                 // either way.
                 promoItems.remove(previousPromo);
                 promoItems.add(editedPromo);

                 adapter.notifyDataSetChanged();
             }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The add button is only shown in the favorites category
        System.out.println("Promo type: "+categoryKey );
        // Without this menu, action_add_promo does not exist, so this screen can only start
        // PromosAddActivity from the favorites category.
        if(categoryKey.equalsIgnoreCase("favorite promos")) {
            getMenuInflater().inflate(R.menu.menu_promo_list, menu);
        } else {
            System.out.println("Not favorites");
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add_promo) {
            System.out.println("Add New Promo");
            Intent startIntent = new Intent(PromoListActivity.this, PromosAddActivity.class);
            startActivityForResult(startIntent, RequestCodes.ADD_PROMO_REQUEST);
        }
        // Calling super after the add check lets the framework handle any other items.
        return super.onOptionsItemSelected(menuItem);
    }
}
