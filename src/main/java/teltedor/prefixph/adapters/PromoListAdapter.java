/*
 * Shows promos as list rows and gives each row an options sheet for subscribing by SMS, saving the
 * promo to the local favorites table, removing it from that table, or editing it. getView fills a
 * new or recycled row through PromoHolder and attaches a click handler. That handler builds the
 * sheet's choices from whether the promo's code is already stored and whether the promo is
 * user-created. Each choice leads to a private action that writes to the shared database in Utils,
 * redraws this list with notifyDataSetChanged and tells any favorite-promo widgets to reload. The
 * list passed in is kept by reference, so removals in deletePromo change the caller's list too.
 */
package teltedor.prefixph.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Iterator;

import teltedor.prefixph.Database.PromoDatabase;
import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.Models.PromoItem;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.FavePromoWidget;
import teltedor.prefixph.activities.PromosAddActivity;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.RequestCodes;
import teltedor.utils.Utils;

public class PromoListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PromoItem> promoItems;
    /**
     * Must be non-null because deletePromo calls equalsIgnoreCase on it; it decides whether a
     * removed promo leaves the list.
     */
    private String categoryKey;
    /**
     * Unboxed in every if, so a null value would throw; it is fixed for the adapter's lifetime.
     */
    private Boolean isNight;
    private LayoutInflater inflater;
    /**
     * Shared by every adapter instance and used only to build the table name, queries and content
     * values; the connection itself comes from Utils.preFix_db.
     */
    private static PromoDatabase promoDatabase = new PromoDatabase();
    /**
     * Replaced each time an options sheet opens; the sheet's item-click handler reads its choices
     * back from this field.
     */
    private CustomOptionAdapter optionAdapter;

    public PromoListAdapter(Context context, ArrayList<PromoItem> promoItems, String categoryKey, Boolean isNight) {
        this.context = context;
        this.promoItems = promoItems;
        this.categoryKey = categoryKey;
        this.isNight = isNight;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return promoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return promoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromoHolder holder = null;
        // A null convertView means the row is new, so it is inflated and gets a holder; otherwise
        // the holder stored in the row's tag by PromoHolder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.promo_list_item, parent, false);
            holder = new PromoHolder(convertView);
        } else {
            holder = (PromoHolder) convertView.getTag();
        }

        final PromoItem promo = (PromoItem) getItem(position);
        // getCode must be non-null here and in the sheet title, because toUpperCase is called on
        // it directly.
        holder.promo_code.setText(promo.getCode().toUpperCase());
        holder.promo_price.setText("\u20b1 " + promo.getPrice());
        holder.promo_validity.setText(promo.getValidity());
        // An empty short text shows "N/A" instead of a blank cell; a null value would throw rather
        // than fall back.
        holder.promo_text.setText(promo.getText_short().isEmpty() ? "N/A" : promo.getText_short());
        holder.promo_call.setText(promo.getCall_short().isEmpty() ? "N/A" : promo.getCall_short());
        holder.promo_data.setText(promo.getData_short().isEmpty() ? "N/A" : promo.getData_short());

        // Colors are only changed for night mode; isNight never changes, so recycled rows never
        // need their colors reset.
        if (isNight) {
            holder.promo_code.setTextColor(Color.WHITE);
            holder.promo_options.setColorFilter(Color.WHITE);
        }

        // The listener is set again on every bind so that it captures this position's promo, not
        // the promo that the recycled row showed before.
        holder.promo_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog optionDialog = new BottomSheetDialog(context);
                View option_layout = inflater.inflate(R.layout.custom_option_layout_title, null);
                optionDialog.setContentView(option_layout);
                optionDialog.show();

                if (isNight) {
                    option_layout.setBackgroundColor(Color.DKGRAY);
                }

                TextView layout_title = option_layout.findViewById(R.id.layout_title);
                layout_title.setText(promo.getCode().toUpperCase());
                TextView dismissView = option_layout.findViewById(R.id.dismissView);
                dismissView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        optionDialog.dismiss();
                    }
                });
                ListView optionListView = option_layout.findViewById(R.id.option_listView);
                // Choices: "Subscribe" always comes first. If the code is stored, "Remove"
                // follows, plus "Edit" when userCreated is 1. Otherwise "Add to Favorite Promos"
                // follows.
                optionAdapter = new CustomOptionAdapter(context, isNight);
                optionAdapter.addOptionItem(new OptionItem("Subscribe", R.drawable.ic_subscribe));
                // Queries the database every time the sheet opens, so the choices reflect any save
                // or delete made since the row was drawn.
                if(queryPromoCode(promo.getCode())){
                    if(promo.getUserCreated() == 1){
                        optionAdapter.addOptionItem(new OptionItem("Remove from Favorite Promos", R.drawable.ic_delete));
                        optionAdapter.addOptionItem(new OptionItem("Edit", R.drawable.ic_edit));
                    }else{
                        optionAdapter.addOptionItem(new OptionItem("Remove from Favorite Promos", R.drawable.ic_delete));
                    }
                }else{
                    optionAdapter.addOptionItem(new OptionItem("Add to Favorite Promos", R.drawable.ic_add_to_saved_promos));
                }
                optionListView.setAdapter(optionAdapter);
                optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Unknown option names map to -1 and trigger no action
                        int selected = -1;
                        // Choices are matched by their lowercased label; the numbers do not follow
                        // list order, for example "Add to Favorite Promos" maps to 2 even though
                        // it is shown second.
                        switch (((OptionItem) optionAdapter.getItem(i)).getOptionName().toLowerCase()) {
                            case "subscribe":
                                selected = 0;
                                break;
                            case "add to favorite promos":
                                selected = 2;
                                break;
                            case "remove from favorite promos":
                                selected = 1;
                                break;
                            case "edit":
                                selected = 3;
                                break;
                        }
                        switch (selected) {
                            case 0:
                                registerPromo(promo);
                                break;
                            case 1:
                                deletePromo(promo);
                                break;
                            case 2:
                                saveOnlinePromo(promo);
                                break;
                            case 3:
                                // The promo travels as a Serializable extra under "promo", and the
                                // result comes back with RequestCodes.EDIT_PROMO_REQUEST to the
                                // hosting activity.
                                Intent intent = new Intent(context, PromosAddActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("promo", promo);
                                intent.putExtras(bundle);
                                ((Activity) context).startActivityForResult(intent, RequestCodes.EDIT_PROMO_REQUEST);
                                break;
                        }
                        // Closes the sheet after any choice; the confirmation dialogs opened by
                        // registerPromo and deletePromo are separate dialogs and stay on screen.
                        optionDialog.dismiss();
                    }
                });
            }
        });

        convertView.setTag(holder);

        return convertView;
    }

    private void saveOnlinePromo(PromoItem promo) {
        // A saved online promo is marked as not user-created, and the current time is stored in
        // milliseconds as a decimal string, e.g. 1234 ms becomes "1234".
        promo.setUserCreated(0);
        promo.setTimestamp("" + System.currentTimeMillis());
        Utils.preFix_db.addContenttoDB(promoDatabase.getTableName(), promoDatabase.PromoContentVal(promo), Utils.preFix_db.getWritableDatabase());

        // Redraws the rows; the next time a sheet opens, queryPromoCode finds the code and offers
        // "Remove" instead of "Add".
        notifyDataSetChanged();
        updateFavePromoWidget();
        Toast.makeText(context, "Added to Favorite promos!", Toast.LENGTH_SHORT).show();
    }

    private void deletePromo(final PromoItem selectedPromo) {
        AlertDialog.Builder builder;
        if (isNight) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage("Are you sure you want to remove this promo from your saved list?");
        builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes the stored promo by its code, using the query and arguments that
                // PromoDatabase builds.
                Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(), promoDatabase.delPromoQuery(), promoDatabase.getTableName(), promoDatabase.delValues(selectedPromo.getCode()));

                // Only the favorites list drops the row; the iterator's own remove avoids a
                // ConcurrentModificationException, and break stops after the first item that
                // equals the selected promo.
                if(categoryKey.equalsIgnoreCase("Favorite Promos")){
                    for (Iterator<PromoItem> iterator = promoItems.iterator(); iterator.hasNext();){
                        PromoItem promo = iterator.next();
                        if( selectedPromo.equals(promo)){
                            iterator.remove();
                            break;
                        }
                    }
                }else{
                    // In other lists the row stays, and a promo from the remote source gets
                    // userCreated reset to 0 in memory only.
                    if (selectedPromo.getFromFirebase() == 1) {
                        selectedPromo.setUserCreated(0);
                    }
                }
                notifyDataSetChanged();
                updateFavePromoWidget();
                Toast.makeText(context, "Promo deleted!", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    private void updateFavePromoWidget(){
        // When no favorite-promo widget is placed, the array is empty and nothing is notified.
        int[] favePromoWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, FavePromoWidget.class));
        for (int eachAppWidgetID : favePromoWidgetIds) {
            // Makes each widget's collection view under widgetListView fetch its data again, so it
            // reflects the save or delete just made.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(eachAppWidgetID, R.id.widgetListView);
        }
    }

    private Boolean queryPromoCode(String promoCode){
        // Any matching row counts as stored; the cursor is closed on both branches before
        // returning.
        Cursor cursor = Utils.preFix_db.getSpecificItem(Utils.preFix_db.getReadableDatabase(), promoDatabase.selectPromo(promoCode));
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    private void registerPromo(final PromoItem selectedPromo) {
        AlertDialog.Builder builder;
        if (isNight) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage("Are you sure you want to register to this promo?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The same event name, e.g. "promo_register_ABC" for code "ABC", goes to standard
                // output, Firebase Analytics and AppsFlyer.
                System.out.println("Event name: promo_register_" + selectedPromo.getCode());
                PreFIXApplication.firebaseAnalytics.logEvent("promo_register_" + selectedPromo.getCode(), null);
                AppsFlyerLib.getInstance().trackEvent(context, "promo_register_" + selectedPromo.getCode(), null);

                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the promo's
                // recipient with the code as the body; the user still has to send it.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + selectedPromo.getRecipient()));
                intent.putExtra("sms_body", selectedPromo.getCode());
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Holds one row's views so getView avoids repeated lookups; the fields are filled by
     * PromoListAdapter$PromoHolder_ViewBinding when ButterKnife.bind runs.
     */
    class PromoHolder {
        @BindView(R.id.promo_code)
        TextView promo_code;
        @BindView(R.id.promo_price)
        TextView promo_price;
        @BindView(R.id.promo_validity)
        TextView promo_validity;
        @BindView(R.id.promo_text)
        TextView promo_text;
        @BindView(R.id.promo_call)
        TextView promo_call;
        @BindView(R.id.promo_data)
        TextView promo_data;
        @BindView(R.id.promoOptions)
        ImageButton promo_options;

        private PromoHolder(View convertView) {
            ButterKnife.bind(this, convertView);
            // Storing the holder in the row's tag lets getView fetch it again when the row is
            // recycled.
            convertView.setTag(this);
        }
    }
}
