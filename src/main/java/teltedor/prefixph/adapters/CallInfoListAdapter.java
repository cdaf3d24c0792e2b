/*
 * Renders call log entries for a ListView. Each row takes its type label and colours from a call
 * type code, shows a duration formatted from seconds and a Today/Yesterday/full date, and shows
 * the number's network name from PreFIXChecker. A direction icon and a SIM icon are attached to
 * the network label as compound drawables. Rows are recycled through a CallInfoHolder kept in the
 * view's tag.
 */
package teltedor.prefixph.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import teltedor.prefixph.Models.CallLogItem;
import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class CallInfoListAdapter extends BaseAdapter {

    private ArrayList<CallLogItem> logItems;
    private Context context;

    public CallInfoListAdapter(ArrayList<CallLogItem> callLogItems, Context context) {
        this.logItems = callLogItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return logItems.size();
    }

    @Override
    public Object getItem(int position) {
        return logItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallInfoHolder Callholder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.caller_info_item,parent,false);
            Callholder = new CallInfoHolder(convertView);
        }else{
            Callholder = (CallInfoHolder) convertView.getTag();
        }

        final CallLogItem callData = (CallLogItem) getItem(position);
        // Codes 0 (outgoing) and 2 (incoming) use black text and show the duration. Codes 1 and 3
        // both read "Missed Call" in red with the duration hidden. Any other code leaves the row's
        // earlier label and colours as they were.
        switch (callData.getCallLogType()){
            case 0:
                Callholder.callTypeLabel.setText("Outgoing Call");
                Callholder.callTimeLabel.setTextColor(Color.BLACK);
                Callholder.callTypeLabel.setTextColor(Color.BLACK);
                Callholder.callDurationLabel.setVisibility(View.VISIBLE);
                break;
            case 1:
                Callholder.callTimeLabel.setTextColor(context.getResources().getColor(R.color.missedRed));
                Callholder.callTypeLabel.setTextColor(context.getResources().getColor(R.color.missedRed));
                Callholder.callDurationLabel.setVisibility(View.GONE);
                Callholder.callTypeLabel.setText("Missed Call");
                break;
            case 2:
                Callholder.callTypeLabel.setText("Incoming Call");
                Callholder.callTimeLabel.setTextColor(Color.BLACK);
                Callholder.callTypeLabel.setTextColor(Color.BLACK);
                Callholder.callDurationLabel.setVisibility(View.VISIBLE);
                break;
            case 3:
                Callholder.callTimeLabel.setTextColor(context.getResources().getColor(R.color.missedRed));
                Callholder.callTypeLabel.setTextColor(context.getResources().getColor(R.color.missedRed));
                Callholder.callDurationLabel.setVisibility(View.GONE);
                Callholder.callTypeLabel.setText("Missed Call");
                break;
        }

        String callDuration = "";
        // A null or "0" duration shows an empty label rather than a formatted time.
        if (callData.getCallDuration() == null || callData.getCallDuration().equals("0")){
            callDuration = "";
        }else {
            callDuration = getCallDuration(callData.getCallDuration());
        }

        Callholder.callDurationLabel.setText(callDuration);
        Callholder.callTimeLabel.setText(getDate(callData.getCallDateTIme()));

        // Codes 0 and 1 use the outbound icon and codes 2 and 3 the inbound icon. Codes 0 and 2
        // are tinted green, while 1 and 3 are tinted red.
        Drawable typeIcon = null;
        switch (callData.getCallLogType()){
            case 0:
                typeIcon = context.getResources().getDrawable(R.drawable.ic_call_outbound);
                DrawableCompat.setTint(typeIcon, ContextCompat.getColor(context, R.color.acceptedGreen));
                break;
            case 1:
                typeIcon = context.getResources().getDrawable(R.drawable.ic_call_outbound);
                DrawableCompat.setTint(typeIcon, ContextCompat.getColor(context, R.color.missedRed));
                break;
            case 2:
                typeIcon = context.getResources().getDrawable(R.drawable.ic_call_inbound);
                DrawableCompat.setTint(typeIcon,ContextCompat.getColor(context, R.color.acceptedGreen));
                break;
            case 3:
                typeIcon = context.getResources().getDrawable(R.drawable.ic_call_inbound);
                DrawableCompat.setTint(typeIcon,ContextCompat.getColor(context, R.color.missedRed));
                break;
        }

        Drawable simIcon = null;
        // SIM account ids 0, 1 and 2 map to the first, second and third SIM icons. Any other id
        // leaves simIcon null, so no SIM icon is drawn.
        switch (callData.getSimAccountId()){
            case 0:
                simIcon = context.getResources().getDrawable(R.drawable.ic_sim_1);
                break;
            case 1:
                simIcon = context.getResources().getDrawable(R.drawable.ic_sim_2);
                break;
            case 2:
                simIcon = context.getResources().getDrawable(R.drawable.ic_sim_3);
                break;
        }

        Callholder.callInfoLabel.setText(PreFIXChecker.getSubNetwork(Utils.formatNumber(callData.getPhone_number())));


        // setCompoundDrawables draws a drawable only with the bounds it already has, so each icon
        // is given a 28 by 28 pixel box first.
        if (typeIcon != null)
            typeIcon.setBounds( 0, 0, 28, 28 );
        if (simIcon != null)
            simIcon.setBounds( 0, 0, 28, 28 );
        Callholder.callInfoLabel.setCompoundDrawables(typeIcon, null,simIcon, null);

        convertView.setTag(Callholder);

        return convertView;
    }

    /**
     * Splits seconds into hours, minutes and seconds and leaves out zero parts. For example, 3725
     * gives hours=1, a remainder of 125, mins=2 and secs=5, so "1 h 2 mins 5 secs", while 60 gives
     * "1 mins ". Text that is not an integer throws NumberFormatException.
     */
    private String getCallDuration(String durationSecs){
        int time = Integer.valueOf(durationSecs);
        int hours = time / 3600;
        int secs = time - (hours * 3600);
        int mins = secs / 60;
        secs = secs - (mins * 60);

        return (hours > 0 ? hours +" h ":"")+(mins > 0 ? mins+" mins ":"")+(secs > 0 ? secs+" secs":"");
    }
    /**
     * Returns midnight of the given date in the default time zone, so two times on the same
     * calendar day compare as equal.
     */
    private Date getStartDay(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Compares calendar days. The same day as now gives "Today 03:15 PM", and the day whose
     * midnight is 86400000 ms (24 hours) before today's gives "Yesterday 03:15 PM". Older calls
     * get a full form such as "5 Mar, 2020 03:15 PM". Formats use Locale.US, so the AM/PM marker
     * and month names stay in English.
     */
    private String getDate(Date date) {
        if (getStartDay(date).getTime() == getStartDay(new Date(System.currentTimeMillis())).getTime()){
            return "Today "+ new SimpleDateFormat("hh:mm aa", Locale.US).format(date);
        }else if (getStartDay(date).getTime() == getStartDay(new Date(System.currentTimeMillis())).getTime() - 86400000){
            return "Yesterday "+ new SimpleDateFormat("hh:mm aa", Locale.US).format(date);
        }else{
            return new SimpleDateFormat("d MMM, yyyy hh:mm aa", Locale.US).format(date);
        }
    }

    /**
     * Holds a call row's four labels. Its constructor binds them and stores itself as the row's
     * tag for reuse in getView.
     */
    class CallInfoHolder {
        @BindView(R.id.callTimeLabel)
        TextView callTimeLabel;
        @BindView(R.id.call_info_label)
        TextView callInfoLabel;
        @BindView(R.id.callTypeLabel)
        TextView callTypeLabel;
        @BindView(R.id.callDurationLabel)
        TextView callDurationLabel;

        private CallInfoHolder(View view){
            ButterKnife.bind(this,view);
            view.setTag(this);
        }

    }
}
