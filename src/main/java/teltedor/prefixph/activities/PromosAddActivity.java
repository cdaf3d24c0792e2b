/*
 * Lets the user create a new promo or edit an existing one, stores it in the local promo table,
 * and hands the result back to the calling activity. onCreate binds the views, tints the icons for
 * night mode and picks add or edit mode from the "promo" extra. In edit mode it copies the item
 * into the inputs and keeps its ID and Firebase flag in fields. The save button validates the
 * inputs with Form, builds a PromoItem from them, writes it through Utils.preFix_db, returns it
 * with RESULT_OK and finishes, then tells every favourite promo widget to reload its list.
 */
package teltedor.prefixph.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrato.lib.driodvalidatorlight.Form;
import com.talrato.lib.driodvalidatorlight.helper.RegexTemplate;

import java.util.ArrayList;

import teltedor.prefixph.Database.PromoDatabase;
import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.R;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.Utils;

public class PromosAddActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.promoInput)
    EditText codeInput;

    @BindView(R.id.recipientInput)
    EditText recipientInput;

    @BindView(R.id.priceInput)
    EditText priceInput;

    @BindView(R.id.validityInput)
    EditText validityInput;

    @BindView(R.id.textShortInput)
    EditText textShortInput;

    @BindView(R.id.textFullInput)
    EditText textFullInput;

    @BindView(R.id.callShortInput)
    EditText callShortInput;

    @BindView(R.id.callFullInput)
    EditText callFullInput;

    @BindView(R.id.dataShortInput)
    EditText dataShortInput;

    @BindView(R.id.dataFullInput)
    EditText dataFullInput;

    @BindView(R.id.promoCodeIcon)
    ImageView promoCodeIcon;

    @BindView(R.id.promoRepIcon)
    ImageView promoRepIcon;

    @BindView(R.id.promoPriceIcon)
    ImageView promoPriceIcon;

    @BindView(R.id.promoValidIcon)
    ImageView promoValidIcon;

    @BindView(R.id.promoTextIcon)
    ImageView promoTextIcon;

    @BindView(R.id.promoCallIcon)
    ImageView promoCallIcon;

    @BindView(R.id.promoDataIcon)
    ImageView promoDataIcon;

    @BindView(R.id.saveButton)
    Button saveButton;

    /**
     * Supplies the table name, the ID column name, the select-by-code query and the
     * PromoItem-to-values mapping, while the reads and writes themselves go through
     * Utils.preFix_db.
     */
    private PromoDatabase promoDatabase = new PromoDatabase();

    /**
     * ID of the promo being edited, set only in edit mode and used as the row key for the update.
     */
    private int promoID ;
    private PromoItem editPromo;
    /**
     * Holds "add" or "edit" once onCreate has run, and the save handler branches on it.
     */
    private String promo_action = "";
    /**
     * Firebase flag of the edited promo, carried over unchanged into the updated item, whereas new
     * promos get 0.
     */
    private int promoFromFB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity as the shared app context, which other code, such as the splash
        // screen's toasts, reads.
        PreFIXApplication.aContext = PromosAddActivity.this;
        // The theme is applied before setContentView so the inflated layout picks it up.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_promos_add);

        // Must follow setContentView, because the bound views are looked up in the window's view
        // tree.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The toolbar's own title and cancel view replace the default title and up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        TextView cancelButton = toolbar.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves without saving and sets no result, so the caller sees the default
                // RESULT_CANCELED.
                onBackPressed();
            }
        });


        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Add New Promo");


        // In night mode the icons are tinted white to stay visible on the dark theme.
        if(Utils.checkIfNightMode(PromosAddActivity.this)){
            promoCodeIcon.setColorFilter(Color.WHITE);
            promoRepIcon.setColorFilter(Color.WHITE);

            promoPriceIcon.setColorFilter(Color.WHITE);
            promoValidIcon.setColorFilter(Color.WHITE);

            promoTextIcon.setColorFilter(Color.WHITE);
            promoCallIcon.setColorFilter(Color.WHITE);

            promoDataIcon.setColorFilter(Color.WHITE);
        }

        // Edit mode needs a serializable PromoItem under "promo", and both extras that lack it and
        // no extras at all fall back to add mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editPromo = (PromoItem) extras.getSerializable("promo");
            if(editPromo == null){
                promo_action = "add";
                toolbarTitle.setText("Add New Promo");
            } else {
                promo_action = "edit";
                toolbarTitle.setText("Edit Promo");

                promoID = editPromo.getPromoId();


                // The inputs are pre-filled because the save rebuilds the whole item from what the
                // user keeps or changes.
                codeInput.setText(editPromo.getCode());
                recipientInput.setText(editPromo.getRecipient());

                priceInput.setText(editPromo.getPrice());
                validityInput.setText(editPromo.getValidity());

                callFullInput.setText(editPromo.getCall_full());
                callShortInput.setText(editPromo.getCall_short());

                textFullInput.setText(editPromo.getText_full());
                textShortInput.setText(editPromo.getText_short());

                dataFullInput.setText(editPromo.getData_full());
                dataShortInput.setText(editPromo.getData_short());

                promoFromFB = editPromo.getFromFirebase();


            }
        } else {
            promo_action = "add";
            toolbarTitle.setText("Add New Promo");
        }


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Form is built on each tap to gather the rules below, and the save goes
                // ahead only when validate() returns true.
                Form formCheck = new Form(PromosAddActivity.this);
                // Code, recipient, price and validity must be non-empty, while the full call, text
                // and data inputs have no rule.
                formCheck.check(codeInput, RegexTemplate.NOT_EMPTY_PATTERN, "Set the promo code");
                formCheck.check(recipientInput, RegexTemplate.NOT_EMPTY_PATTERN, "Set the promo recipient");

                formCheck.check(priceInput, RegexTemplate.NOT_EMPTY_PATTERN, "Set the promo price");
                formCheck.check(validityInput, RegexTemplate.NOT_EMPTY_PATTERN, "Set the promo validity");


                // Short fields may be empty or hold up to 10 characters, so "100 mins" (8) passes
                // and "Unlimited calls" (15) fails.
                formCheck.check(callShortInput, "^.{0,10}$", "Maximum characters is 10");
                formCheck.check(textShortInput, "^.{0,10}$", "Maximum characters is 10");
                formCheck.check(dataShortInput, "^.{0,10}$", "Maximum characters is 10");


                if (formCheck.validate()) {


                    if (promo_action.equals("add")) {
                        ArrayList<String> Network_List = new ArrayList<String>();
                        Network_List.add("ANY");

                        // The code text is passed as both the first and the eighth argument, and
                        // the literals "ANY", 1 and "" are the same for every promo built on this
                        // screen, as in the edit branch.
                        PromoItem addedPromo = new PromoItem(
                                codeInput.getText().toString(),
                                callShortInput.getText().toString(),
                                callFullInput.getText().toString(),
                                dataShortInput.getText().toString(),
                                dataFullInput.getText().toString(),
                                textShortInput.getText().toString(),
                                textFullInput.getText().toString(),
                                codeInput.getText().toString(),
                                "ANY",
                                priceInput.getText().toString(),
                                recipientInput.getText().toString(),
                                1,
                                "",
                                validityInput.getText().toString());


                        // The timestamp is the save time as a string of epoch milliseconds, and
                        // promos made here are flagged user-created (1) and not from Firebase (0).
                        addedPromo.setTimestamp(""+System.currentTimeMillis());
                        addedPromo.setUserCreated(1);
                        addedPromo.setFromFirebase(0);

                        // The insert's result is not used, so the new row's ID is found next by
                        // looking the promo up by its code.
                        Utils.preFix_db.addContenttoDB(promoDatabase.getTableName(), promoDatabase.PromoContentVal(addedPromo), Utils.preFix_db.getWritableDatabase());

                        // Every row with this code is visited and the last one's ID wins, so
                        // duplicate codes yield whichever row the query returns last, and no match
                        // leaves 0.
                        Cursor cPromo = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), promoDatabase.selectPromo(addedPromo.getCode()));
                        // This local hides the promoID field, which add mode leaves untouched.
                        int promoID = 0;
                        while (cPromo.moveToNext()) {
                            promoID = cPromo.getInt(cPromo.getColumnIndex(promoDatabase.getPromoId_C()));
                        }
                        cPromo.close();

                        addedPromo.setPromoId(promoID);

                        // The caller receives the stored item, now carrying its database ID, under
                        // "addedPromo".
                        Intent returnIntent = new Intent();
                        Bundle extras_return = new Bundle();
                        extras_return.putSerializable("addedPromo", addedPromo);
                        returnIntent.putExtras(extras_return);
                        setResult(Activity.RESULT_OK,returnIntent);

                        Toast.makeText(PromosAddActivity.this, "New promo saved!", Toast.LENGTH_SHORT).show();
                        // finish() only schedules the close, so the widget refresh after this
                        // branch still runs.
                        finish();

                    } else if (promo_action.equals("edit")) {


                        // The item is rebuilt from the inputs with the same argument layout as the
                        // add branch, and only the ID and Firebase flag are copied from the edited
                        // item.
                        PromoItem updatedPromo = new PromoItem(
                                codeInput.getText().toString(),
                                callShortInput.getText().toString(),
                                callFullInput.getText().toString(),
                                dataShortInput.getText().toString(),
                                dataFullInput.getText().toString(),
                                textShortInput.getText().toString(),
                                textFullInput.getText().toString(),
                                codeInput.getText().toString(),
                                "ANY",
                                priceInput.getText().toString(),
                                recipientInput.getText().toString(),
                                1,
                                "",
                                validityInput.getText().toString());


                        // The timestamp is renewed on every edit.
                        updatedPromo.setTimestamp(""+System.currentTimeMillis());
                        updatedPromo.setUserCreated(1);
                        updatedPromo.setPromoId(promoID);
                        updatedPromo.setFromFirebase(promoFromFB);


                        // The row is matched by the edited item's ID, so changing the code updates
                        // that row rather than adding one.
                        Utils.preFix_db.updateContenttoDB(promoDatabase.getTableName(), promoDatabase.PromoContentVal(updatedPromo), Utils.preFix_db.getWritableDatabase(), promoID);

                        Intent returnIntent = new Intent();

                        Bundle extras_return = new Bundle();
                        // The caller gets the item as it was before the edit beside the new one,
                        // which lets it locate the old entry.
                        extras_return.putSerializable("previousPromo", editPromo);
                        extras_return.putSerializable("updatedPromo", updatedPromo);

                        returnIntent.putExtras(extras_return);
                        setResult(Activity.RESULT_OK,returnIntent);

                        Toast.makeText(PromosAddActivity.this, "Promo edited!", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                    // Refresh the list shown by every favourite promo widget
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(PromosAddActivity.this);
                    // With no widget placed the ID array is empty and the loop does nothing.
                    ComponentName thisWidget = new ComponentName(PromosAddActivity.this, FavePromoWidget.class);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                    for (int appWidgetId : appWidgetIds) {
                        // This only marks each widget's list data as changed, which makes its
                        // collection factory reload the rows.
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetListView);
                    }

                }
            }
        });

    }
}
