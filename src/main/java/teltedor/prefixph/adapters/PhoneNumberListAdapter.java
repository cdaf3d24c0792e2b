/*
 * Supplies a list widget with rows for a list of phone numbers, each showing the number, the
 * sub-network worked out from its digits, and call and message buttons. getView inflates a row
 * once and keeps a PhoneNumberHolder in the view's tag, so recycled rows reuse their looked-up
 * child views. Each bind re-colours the row and sets the number text, highlighting it when a
 * numeric search term occurs in the formatted number, then sets the network label. The holder's
 * buttons read the number back from the row's own TextView at click time, so they act on whatever
 * number the row currently shows.
 */
package teltedor.prefixph.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.tamir7.contacts.PhoneNumber;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class PhoneNumberListAdapter extends BaseAdapter
{
    /**
     * Copied in the constructor, so later adds or removes on the caller's list do not change what
     * the adapter shows.
     */
    private List<PhoneNumber> numberList;
    private Context context;
    /**
     * A single span built from the searchTextHighlight style, reused for every highlighted row.
     */
    private TextAppearanceSpan highlightTextSpan;
    private String network;
    private String searchTerm;

    /**
     * The context must be an Activity for the call button to work, because the click handler casts
     * it to Activity for Dexter.
     */
    public PhoneNumberListAdapter(Context context, List<PhoneNumber> numberList, String network, String searchTerm) {
        this.context      = context;
        this.numberList   = new ArrayList<>(numberList);
        this.network      = network;
        this.searchTerm   = searchTerm;

        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);
    }

    @Override
    public int getCount() {
        return numberList.size();
    }

    @Override
    public Object getItem(int i) {
        return numberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PhoneNumberHolder holder;

        // A new row is inflated only when there is no view to recycle; the holder's constructor
        // both binds the child views and stores itself in the tag, so recycled rows get it back
        // from there.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.phone_number_list_item, viewGroup, false);
            holder              = new PhoneNumberHolder(view);
        }
        else
            holder = (PhoneNumberHolder) view.getTag();

        // Stripes use 1-based positions: index 0 is position 1 (odd) and gets white, index 1 is
        // position 2 and gets the tinted colour, and so on alternately.
        int position        = i + 1;
        String colorStr     = position % 2 == 0 ? "#108BC34A" : "#FFFFFF";
        int backgroundColor = Color.parseColor(colorStr);

        // The background is set on every bind because a recycled row still carries the colour of
        // the position it showed before.
        view.setBackgroundColor(backgroundColor);

        PhoneNumber number  = (PhoneNumber) this.getItem(i);

        // Highlighting applies only when the search term parses as an int; for example "0917"
        // qualifies, while "abc" falls through to plain text.
        if (searchTerm != null && searchTermNumeric())
        {
            String formattedNumber = Utils.formatNumber(number.getNumber());

            // The match is tested against the formatted number, but the text shown is the
            // unformatted number.
            if (formattedNumber.contains(searchTerm))
            {
                SpannableString text = new SpannableString(number.getNumber());
                // The span runs from 0 to the text length, so the whole number is styled, not just
                // the part that matched.
                text.setSpan(highlightTextSpan, 0, text.length(), 0);
                holder.phoneNumber.setText(text);
            }
            else
            {
                // Every branch sets the text, which replaces any highlighted text left on a
                // recycled row.
                holder.phoneNumber.setText(number.getNumber());
            }
        }
        else
        {
            holder.phoneNumber.setText(number.getNumber());
        }


        // The sub-network is looked up from the same formatted form of the number that the search
        // match uses.
        String subNetwork = PreFIXChecker.getSubNetwork(Utils.formatNumber(number.getNumber()));

        holder.network.setText(subNetwork);

        view.setTag(holder);

        return view;
    }

    /**
     * Returns true only when Integer.parseInt accepts the whole term; any parse failure, including
     * a value beyond the int range, yields false.
     */
    private Boolean searchTermNumeric()
    {
        try
        {
            Integer.parseInt(searchTerm);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }

    }

    /**
     * Non-static inner class, so its click listeners can reach the adapter's context.
     */
    class PhoneNumberHolder
    {
        @BindView(R.id.phoneNumber) TextView phoneNumber;
        @BindView(R.id.network)     TextView network;
        @BindView(R.id.action_call) ImageButton call;
        @BindView(R.id.action_message) ImageButton message;

        public PhoneNumberHolder(View view)
        {
            ButterKnife.bind(this, view);
            // Storing the holder in the tag is what lets getView fetch it for recycled rows.
            view.setTag(this);

            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Dexter runs the runtime request for CALL_PHONE, and the result arrives in
                    // one of the listener methods below.
                    Dexter.withActivity((Activity) context)
                            .withPermission(Manifest.permission.CALL_PHONE)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    // On API levels above 23 the permission is checked again
                                    // against the context before dialing; if it is not granted the
                                    // tap does nothing.
                                    if (Build.VERSION.SDK_INT > 23 && context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                                        return;

                                    // Builds a tel: URI from the formatted text of this row's
                                    // number view; ACTION_CALL places the call directly instead of
                                    // opening the dialer.
                                    Uri targetUri = Uri.parse("tel:" + Utils.formatNumber(phoneNumber.getText().toString()));
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, targetUri);
                                    context.startActivity(callIntent);
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    // On denial, shows a dialog whose positive button opens this
                                    // app's system settings page, found by a package URI built
                                    // from the context's package name; Cancel only dismisses it.
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                                    dialog.setTitle("Unable to make call")
                                            .setMessage("You have denied the permission for calling. Please go to app settings and allow permission")
                                            .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                                    intent.setData(uri);
                                                    context.startActivity(intent);
                                                }
                                            }).setNegativeButton("Cancel", null).create().show();
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    // Continues the request without showing a rationale, so the
                                    // system prompt appears again.
                                    token.continuePermissionRequest();
                                }
                            }).check();


                }
            });

            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
                    // number, so no permission check is done here.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.formatNumber(phoneNumber.getText().toString())));
                    context.startActivity(intent);
                }
            });
        }
    }
}
