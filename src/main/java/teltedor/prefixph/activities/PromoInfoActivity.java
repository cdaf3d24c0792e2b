/*
 * Shows one promo's details as a list of labelled rows and lets the user save it to the local
 * favorites table, remove it from that table, or subscribe by texting its code. The promo arrives
 * serialized under the "promo" extra. initPromoDetails builds the rows from currentPromo and runs
 * again when an edit returns an updated promo. Saving and deleting both write to the shared
 * database through Utils.preFix_db and refresh any home-screen favorites widget. Each then
 * finishes with RESULT_OK and a "condition" extra of "add" or "delete", so the caller can update
 * its own list.
 */
package teltedor.prefixph.activities;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;

import teltedor.prefixph.Database.PromoDatabase;
import teltedor.prefixph.Models.PromoInfoItem;
import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.PromoInfoAdapter;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.RequestCodes;
import teltedor.utils.Utils;

public class PromoInfoActivity extends AppCompatActivity {
    /**
     * Shared by all instances of this activity. It supplies the table name, the select and delete
     * queries and the content values used for the favorites table.
     */
    private static PromoDatabase promoDatabase = new PromoDatabase();
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The promo being shown. It is replaced when an edit result carries an updated copy, and every
     * menu action and the subscribe button read it.
     */
    private PromoItem currentPromo;
    private Boolean wasEdited = false;
    @BindView(R.id.promoInfoList)
    ListView promoInfoList;
    @BindView(R.id.subscribe_button)
    Button subscribeButton;

    private PromoInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This static field is checked by deletePromo and registerPromo before they build their
        // dialogs. While it is null, both return without showing anything.
        PreFIXApplication.aContext = PromoInfoActivity.this;

        //set the theme for the activity
        Utils.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_promo_info);
        ButterKnife.bind(this);

        // The caller must put a serializable PromoItem under "promo". If it is absent, the toolbar
        // and rows are never set up.
        currentPromo = (PromoItem) getIntent().getExtras().getSerializable("promo");

        if(currentPromo != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            // The back arrow is a custom view inside the toolbar layout, not the action bar's home
            // button, which is disabled above.
            TextView backButton = toolbar.findViewById(R.id.backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoInfoActivity.this.finish();
                }
            });

            initPromoDetails();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_promo_info, menu);
        MenuItem saveBtn = menu.findItem(R.id.save_promo);
        MenuItem deleteBtn = menu.findItem(R.id.remove_promo);
        MenuItem editBtn = menu.findItem(R.id.edit_promo);
        // Edit is hidden in every case, so the menu only ever offers save or remove.
        editBtn.setVisible(false);

        // A promo already stored under this code shows Remove, and one not yet stored shows Save.
        // For example, a promo opened from the favorites list finds its row, so Save is hidden.
        if(queryPromoCode( currentPromo.getCode() )){
            saveBtn.setVisible(false);
            currentPromo.getUserCreated();
        }else{
            deleteBtn.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save and remove finish the screen themselves. Returning true consumes every item,
        // including ones not matched here.
        switch (item.getItemId()){
            case R.id.edit_promo:
                Intent movingIntent = new Intent(PromoInfoActivity.this, PromosAddActivity.class);
                Bundle movingData = new Bundle();
                movingData.putSerializable("promo", currentPromo);
                movingIntent.putExtras(movingData);

                startActivityForResult(movingIntent, RequestCodes.EDIT_PROMO_REQUEST);
                break;

            case R.id.remove_promo:
                deletePromo(currentPromo);
                break;

            case R.id.save_promo:
                saveOnlinePromo(currentPromo);
                break;

        }


        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The screen only changes after an edit that returned RESULT_OK with an "updatedPromo"
        // extra. A cancelled result, or one without that extra, leaves the old promo shown.
        if(requestCode == RequestCodes.EDIT_PROMO_REQUEST){
            if(resultCode == RESULT_OK){
                if(data.hasExtra("updatedPromo")) {
                    currentPromo = (PromoItem) data.getSerializableExtra("updatedPromo");
                    wasEdited = true; //Set on change
                    initPromoDetails();
                }
            }
        }
    }

    /**
     * Builds a new adapter on every call, so running it again after an edit replaces all rows
     * instead of appending to the old ones.
     */
    private void initPromoDetails(){
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(currentPromo.getName());

        adapter = new PromoInfoAdapter(this, Utils.checkIfNightMode(this));

        // Rows appear in insertion order: the code in upper case, the recipient, then the price
        // with the peso sign in front (a price of "50" shows "₱ 50"), then text, calls, data and
        // validity.
        adapter.addPromoInfoItem(new PromoInfoItem(currentPromo.getCode().toUpperCase(),
                "Promo Code", R.drawable.ic_promos));
        adapter.addPromoInfoItem(new PromoInfoItem(currentPromo.getRecipient(),
                "Send to", R.drawable.ic_recipient));
        adapter.addPromoInfoItem(new PromoInfoItem("₱ " + currentPromo.getPrice(),
                "Cost", R.drawable.ic_price));
        // An empty text, calls or data description is shown as "N/A" instead of a blank value.
        adapter.addPromoInfoItem(new PromoInfoItem(
                ((currentPromo.getText_full().isEmpty()) ? "N/A" : currentPromo.getText_full()),
                "Text", R.drawable.ic_text_promos)
        );
        adapter.addPromoInfoItem(new PromoInfoItem(
                ((currentPromo.getCall_full().isEmpty()) ? "N/A" : currentPromo.getCall_full()),
                "Calls", R.drawable.ic_call)
        );
        adapter.addPromoInfoItem(new PromoInfoItem(
                ((!currentPromo.getData_full().isEmpty()) ? currentPromo.getData_full() : "N/A"),
                "Data", R.drawable.ic_mobile_data)
        );
        adapter.addPromoInfoItem(new PromoInfoItem(
                currentPromo.getValidity(),
                "Validity", R.drawable.ic_validity)
        );


        promoInfoList.setAdapter(adapter);

        // The listener reads currentPromo only when clicked, so it subscribes to the promo
        // currently shown, including one updated by an edit.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerPromo(currentPromo);
            }
        });

    }


    /**
     * Returns true when at least one stored row matches the code. The cursor is closed on both
     * paths.
     */
    private Boolean queryPromoCode( String promoCode ){

        Cursor cursor = Utils.preFix_db.getSpecificItem(Utils.preFix_db.getReadableDatabase(), promoDatabase.selectPromo(promoCode));
        if(cursor.getCount() <= 0){
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    private void saveOnlinePromo( PromoItem promoItem ){
        // Marks the promo as not user-created and stamps it with the current time in milliseconds,
        // as a string, before inserting it.
        promoItem.setUserCreated(0);
        promoItem.setTimestamp(System.currentTimeMillis() + "");
        System.out.println("Promo added validity: " + promoItem.getValidity());
        Utils.preFix_db.addContenttoDB(promoDatabase.getTableName(), promoDatabase.PromoContentVal(promoItem), Utils.preFix_db.getWritableDatabase());
        Toast.makeText(this, "Added to favorites promos!", Toast.LENGTH_SHORT).show();

        // The widget refresh runs after the insert, so the widget reloads a list that already
        // contains the new promo.
        updateFavePromoWidget();

        Intent changeIntent = new Intent();
        Bundle newData = new Bundle();
        // "add" tells PromoListActivity to keep this promo in its list. Any other condition
        // removes it there when the category is favorites.
        newData.putString("condition", "add");

        changeIntent.putExtras(newData);
        setResult(RESULT_OK, changeIntent);
        finish();
    }

    private void deletePromo(final PromoItem selectedPromo){
        if(PreFIXApplication.aContext == null) return;
        AlertDialog.Builder dialog;

        if(Utils.checkIfNightMode(this)){
            dialog = new AlertDialog.Builder(this, R.style.AlertDialogDark);
        }else{
            dialog = new AlertDialog.Builder(this);
        }

        dialog.setMessage("Are you sure you want to remove this promo " +
                "from your favorite list?");

        dialog.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The delete is keyed only on the promo code passed to delValues.
                Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(),
                        promoDatabase.delPromoQuery(),
                        promoDatabase.getTableName(),
                        promoDatabase.delValues(selectedPromo.getCode())
                );

                Toast.makeText(PromoInfoActivity.this, "Promo deleted!", Toast.LENGTH_SHORT).show();

                updateFavePromoWidget();

                // The result is set before finish, so PromoListActivity receives "delete" and can
                // drop the entry from a favorites list.
                Intent changeIntent = new Intent();
                Bundle newData = new Bundle();
                newData.putString("condition", "delete");

                changeIntent.putExtras(newData);
                setResult(RESULT_OK, changeIntent);
                finish();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Asks each placed FavePromoWidget to reload its list view's data. With no widgets placed, the
     * id array is empty and nothing happens.
     */
    private void updateFavePromoWidget(){
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this.getApplication());
        int [] widgetIDs = widgetManager.getAppWidgetIds(new ComponentName(this.getApplication(),FavePromoWidget.class));

        for(int id : widgetIDs){
            AppWidgetManager.getInstance(this.getApplication()).notifyAppWidgetViewDataChanged(id,R.id.widgetListView);
        }
    }
    private void registerPromo(final PromoItem selectedPromo){
        if(PreFIXApplication.aContext == null) return;
        AlertDialog.Builder dialog;

        if(Utils.checkIfNightMode(this)){
            dialog = new AlertDialog.Builder(this, R.style.AlertDialogDark);
        }else{
            dialog = new AlertDialog.Builder(this);
        }

        dialog.setMessage("Are you sure you want to register to this promo?");

        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Send Promo Information
                System.out.println("Event name:promo_register_"+selectedPromo.getCode());
                // The same event name, "promo_register_" plus the code, goes to both analytics
                // services before the SMS screen opens.
                PreFIXApplication.firebaseAnalytics.logEvent("promo_register_"+selectedPromo.getCode(), null);
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),"promo_register_"+selectedPromo.getCode(), null);

                // Opens the messaging app addressed to the promo's recipient, with the code
                // prefilled as the body. ACTION_SENDTO only opens the composer, so the user still
                // sends the message.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + selectedPromo.getRecipient()));
                smsIntent.putExtra("sms_body", selectedPromo.getCode());
                startActivity(smsIntent);
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

}
