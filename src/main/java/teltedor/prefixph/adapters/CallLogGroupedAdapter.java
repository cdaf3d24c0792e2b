/*
 * Shows per-caller call summaries in a ListView under date headers. setupList splits the
 * CallLogGroupedItem records into day sections. It keeps header strings and records in one list
 * and the header positions in a sorted set, which getCount, getItem and getItemViewType all read.
 * getView fills each item row with a photo, a name, and an info line made of the network name plus
 * coloured count badges chosen by callType and built by getFilterWithIcon. A button on the row
 * opens the caller detail screen.
 */
package teltedor.prefixph.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

import teltedor.prefixph.Models.CallLogGroupedItem;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.CallerInfoActivity;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.RequestCodes;
import teltedor.utils.Utils;

public class CallLogGroupedAdapter extends BaseAdapter {


    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private ArrayList<Object> itemList;
    private Context context;
    /**
     * Source records in display order; setupList reads them only once, from the constructor.
     */
    private ArrayList<CallLogGroupedItem> callLogItems;
    private TreeSet<Integer> sectionHeader;
    private String callType;
    /**
     * Resource id of the theme's colorPrimary; ContextCompat.getColor converts it when the info
     * button is tinted.
     */
    int color;

    public CallLogGroupedAdapter(Context context, ArrayList<CallLogGroupedItem> callLogItems, String callType){


        this.context = context;
        this.callLogItems = callLogItems;

        this.callType = callType;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary,typedValue,true);
        color = typedValue.resourceId;

        setupList();


    }

    /**
     * Opens a new section whenever a record falls outside the day of the record that started the
     * current section, so the input must be sorted by time. Example: records at 08:00 and 17:00 on
     * one day, then 10:00 on an earlier day, give headers at indexes 0 and 3.
     */
    private void setupList() {


        itemList = new ArrayList<>();
        sectionHeader = new TreeSet<>();

        Date oldDate = null;

        for(CallLogGroupedItem callLogItem:callLogItems){

            if(oldDate == null){
                oldDate = callLogItem.getCallDateTIme();
                itemList.add(getDate(getStartDay(oldDate)));
                sectionHeader.add(itemList.size()-1);
                itemList.add(callLogItem);
            } else {

                // Exclusive bounds: a record stamped exactly at the day's first or last
                // millisecond starts a new section.
                if(callLogItem.getCallDateTIme().getTime() > getStartDay(oldDate).getTime() && callLogItem.getCallDateTIme().getTime() < getEndDay(oldDate).getTime() ){
                    //Is still the same day
                    itemList.add(callLogItem);
                }else {

                    oldDate = callLogItem.getCallDateTIme();
                    itemList.add(getDate(getStartDay(oldDate)));
                    sectionHeader.add(itemList.size()-1);
                    itemList.add(callLogItem);
                }
            }
        }


    }

    /**
     * Truncates to midnight in the default time zone; this is the header key and the lower bound
     * of a section.
     */
    private Date getStartDay(Date mdate){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mdate);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        return calendar.getTime();

    }

    private Date getEndDay(Date mdate){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mdate);
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        calendar.set(Calendar.MILLISECOND,999);

        return calendar.getTime();

    }

    /**
     * Returns Today or Yesterday when the midnight value equals today's midnight or that value
     * minus 86,400,000 ms. Otherwise it returns the abbreviated weekday, month, day and year in US
     * English.
     */
    private String getDate(Date mdate){

        String ret;

        if(mdate.getTime() == getStartDay(new Date(System.currentTimeMillis())).getTime()){
            ret = "Today";
        }else if(mdate.getTime() == getStartDay(new Date(System.currentTimeMillis())).getTime()-1000*60*60*24){
            ret = "Yesterday";
        } else {
            ret = new SimpleDateFormat("EE, MMM d, yyyy", Locale.US).format(mdate);
        }

        return ret;

    }

    /**
     * Builds one count badge: a tinted icon, then the text in the same colour at 0.8 size. The
     * type "accepted" picks green, and any other value picks red.
     */
    private SpannableString getFilterWithIcon(String text,int icon,String type){

        SpannableString spannableString = null;
        int iconColor;

        if(type.equals("accepted")){
            iconColor = R.color.acceptedGreen;
        }else{
            iconColor = R.color.missedRed;
        }

        Drawable d = ContextCompat.getDrawable(context,icon);
        // ImageSpan draws the drawable within its bounds, so it needs this 29x29 box to appear.
        d.setBounds(0,0,29,29);
        DrawableCompat.setTint(d, ContextCompat.getColor(context,iconColor));

        ImageSpan iconSpan = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
        // Example: "(3)" becomes "  (3) ", six characters; the icon replaces index 0, and index 1
        // stays a space between icon and count.
        String mtext = "  "+text+" ";

        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(iconColor));
        RelativeSizeSpan rss = new RelativeSizeSpan(0.8f);

        spannableString = new SpannableString(mtext);
        spannableString.setSpan(fcs, 0, mtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(rss, 0, mtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // True only at indexes setupList recorded as headers; all others hold a
        // CallLogGroupedItem.
        return sectionHeader.contains(position) ? TYPE_HEADER:TYPE_ITEM;



    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CallLogHolder callholder;
        HeaderHolder headerHolder;

        int rowType = getItemViewType(position);

        switch (rowType) {

            case TYPE_ITEM:

                // Only a newly inflated row needs a holder; a reused one of this type already
                // carries its CallLogHolder as tag.
                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.call_log_item, parent, false);
                    callholder = new CallLogHolder(convertView);
                    convertView.setTag(callholder);

                } else {

                    callholder = (CallLogHolder) convertView.getTag();

                }

                final CallLogGroupedItem callItem = (CallLogGroupedItem) getItem(position);

                // Falls back to the bundled default picture, which also replaces the image left on
                // a recycled row.
                if(callItem.getCached_image()!=null && !callItem.getCached_image().isEmpty()){
                    Glide.with(context).load(callItem.getCached_image()).into(callholder.callerPhoto);
                }
                else{
                    Glide.with(context).load(R.drawable.default_profile).into(callholder.callerPhoto);
                }

                String caller_name;

                if(callItem.getCaller_name()!=null &&!callItem.getCaller_name().isEmpty()){
                    caller_name = callItem.getCaller_name();
                }else{
                    caller_name = callItem.getPhone_number();
                }

                callholder.callerName.setText(caller_name);

                // The info line starts with the network name from the normalised number and two
                // spaces, then appends badges.
                SpannableStringBuilder callInfoBuilder = new SpannableStringBuilder();

                String network = PreFIXChecker.getSubNetwork(Utils.formatNumber(callItem.getPhone_number()));
                callInfoBuilder.append(network+"  ");

                // Each badge is added only when its count is above zero. Example for "all" with 2
                // inbound accepted and 1 outbound missed: network, green inbound (2), red outbound
                // (1). An unknown callType shows the network alone, and a null callType throws
                // NullPointerException in this switch.
                switch (callType){
                    case "inbound":
                        if(callItem.getInAcceptedCount()>0)
                            callInfoBuilder.append(getFilterWithIcon("("+callItem.getInAcceptedCount()+")",R.drawable.ic_call_inbound,"accepted"));
                        break;
                    case "outbound":
                        if(callItem.getOutAcceptedCount()>0)
                            callInfoBuilder.append(getFilterWithIcon("("+callItem.getOutAcceptedCount()+")",R.drawable.ic_call_outbound,"accepted"));
                        break;
                    case "missed":

                        if(callItem.getInMissedCount()>0)
                            callInfoBuilder.append(getFilterWithIcon("("+callItem.getInMissedCount()+")",R.drawable.ic_call_inbound,"missed"));
                        if(callItem.getOutMissedCount()>0)
                            callInfoBuilder.append(getFilterWithIcon("("+callItem.getOutMissedCount()+")",R.drawable.ic_call_outbound,"missed"));

                        break;

                    case "all":

                        if(callItem.getInAcceptedCount()>0)
                            callInfoBuilder.append(getFilterWithIcon("("+callItem.getInAcceptedCount()+")",R.drawable.ic_call_inbound,"accepted"));
                        if(callItem.getOutAcceptedCount()>0)
                            callInfoBuilder.append(getFilterWithIcon("("+callItem.getOutAcceptedCount()+")",R.drawable.ic_call_outbound,"accepted"));
                        if(callItem.getInMissedCount()>0)
                            callInfoBuilder.append(getFilterWithIcon("("+callItem.getInMissedCount()+")",R.drawable.ic_call_inbound,"missed"));
                        if(callItem.getOutMissedCount()>0)
                            callInfoBuilder.append(getFilterWithIcon("("+callItem.getOutMissedCount()+")",R.drawable.ic_call_outbound,"missed"));

                        break;

                    default:
                        break;
                }

                callholder.callInfoLabel.setText(callInfoBuilder);
                // Tints the info button with the primary colour resolved from the stored resource
                // id.
                callholder.callInfoButton.setColorFilter(ContextCompat.getColor(context,color));

                // The listener is rebound on every call so a recycled row opens its current
                // record. The context must be an Activity; the record and callType are sent as
                // extras under CALL_INFO_REQUEST.
                callholder.callInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, CallerInfoActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("callInfo",callItem);
                        b.putString("callType",callType);
                        i.putExtras(b);
                        ((Activity)context).startActivityForResult(i, RequestCodes.CALL_INFO_REQUEST);
                    }
                });

                // This tag is what the reuse branch reads back, because the holder's constructor
                // does not tag the row itself.
                convertView.setTag(callholder);

                break;

            case TYPE_HEADER:
                if(convertView==null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.section_header, parent,false);
                    headerHolder = new HeaderHolder(convertView);
                    convertView.setTag(headerHolder);

                }else
                    headerHolder = (HeaderHolder) convertView.getTag();

                headerHolder.section_title.setText((String)getItem(position));

                convertView.setTag(headerHolder);

                break;

        }

        return convertView;
    }

    /**
     * Holds the item row's views; getView, not this constructor, sets the row tag.
     */
    class CallLogHolder {
        @BindView(R.id.caller_photo) CircleImageView callerPhoto;
        @BindView(R.id.caller_name) TextView callerName;
        @BindView(R.id.call_info_label) TextView callInfoLabel;
        @BindView(R.id.call_info_button) ImageButton callInfoButton;

        private CallLogHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class HeaderHolder {
        @BindView(R.id.section_title) TextView section_title;

        private HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
