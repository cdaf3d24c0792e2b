/*
 * Turns a list of call records into ListView rows, with a date header before each run of records
 * from one calendar day. The constructor resolves the theme's primary colour and then calls
 * setupList. setupList builds one list that mixes header strings with CallLogItem rows, and
 * records the header positions in a sorted set. getCount, getItem and getItemViewType all read
 * those two structures, and getView inflates or reuses one of two layouts. Item rows show the
 * caller's photo and name, a network label with direction and SIM icons, and a button that opens
 * the caller detail screen.
 */
package teltedor.prefixph.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import teltedor.prefixph.Models.CallLogItem;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.CallerInfoActivity;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.RequestCodes;
import teltedor.utils.Utils;

public class CallLogAdapter extends BaseAdapter {


    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    /**
     * Display-order rows, with String headers and CallLogItem records interleaved; built once, in
     * the constructor.
     */
    private ArrayList<Object> itemList;
    private Context context;
    private ArrayList<CallLogItem> callLogItems;
    /**
     * Indexes in itemList that hold header strings. Kept sorted, and looked up for every row.
     */
    private TreeSet<Integer> sectionHeader;
    private String callType;
    /**
     * Resource id of the theme's colorPrimary, not a colour value; ContextCompat.getColor turns it
     * into a colour when the info button is tinted.
     */
    int color;

    public CallLogAdapter(Context context, ArrayList<CallLogItem> callLogItems, String callType){


        this.context = context;
        this.callLogItems = callLogItems;

        this.callType = callType;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary,typedValue,true);
        color = typedValue.resourceId;

        setupList();


    }

    /**
     * Walks callLogItems once and opens a new section whenever a record falls outside the day of
     * the record that opened the current section. Input should be sorted by time, since a record
     * that returns to an earlier day gets a second header. Example: calls at 09:00 and 14:00 on
     * one day, then one at 20:00 the day before, give header, call, call, header, call, with
     * headers at 0 and 3.
     */
    private void setupList() {


        itemList = new ArrayList<>();
        sectionHeader = new TreeSet<>();

        Date oldDate = null;

        for(CallLogItem callLogItem:callLogItems){

            if(oldDate == null){
                oldDate = callLogItem.getCallDateTIme();
                itemList.add(getDate(getStartDay(oldDate)));
                // The header's index is the slot just filled, taken before its first record is
                // appended.
                sectionHeader.add(itemList.size()-1);
                itemList.add(callLogItem);
            } else {

                // Both bounds are exclusive, so a record stamped exactly 00:00:00.000 or
                // 23:59:59.999 of the section's day opens a new section.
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
     * The same instant truncated to midnight in the default time zone. It serves as the key passed
     * to getDate and as the lower bound of a section.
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

    /**
     * The last millisecond of the same day, used as the upper bound of a section.
     */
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
     * Builds a header label for a midnight Date by exact millisecond comparison. It matches
     * today's midnight, then that value minus 86,400,000 ms for the day before, and otherwise
     * formats the abbreviated weekday, month, day and year in US English.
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

    @Override
    public int getViewTypeCount() {
        // There are two layouts, so ListView keeps a separate recycle pool for each and getView's
        // holder casts match the reused view.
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

        // A position is a header only if setupList recorded it there; every other index holds a
        // CallLogItem.
        return sectionHeader.contains(position) ? TYPE_HEADER:TYPE_ITEM;



    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CallLogHolder callholder;
        HeaderHolder headerHolder;

        int rowType = getItemViewType(position);

        switch (rowType) {

            case TYPE_ITEM:

                // A new row is inflated and given a holder. A reused row already carries its
                // CallLogHolder as tag, because ListView only passes back views of the same type.
                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.call_log_item, parent, false);
                    callholder = new CallLogHolder(convertView);
                    convertView.setTag(callholder);

                } else {

                    callholder = (CallLogHolder) convertView.getTag();

                }

                final CallLogItem callItem = (CallLogItem) getItem(position);

                // Loads the cached image when one is present, and the bundled default otherwise,
                // so a recycled row never keeps the previous caller's photo.
                if(callItem.getCached_image()!=null && !callItem.getCached_image().isEmpty()){
                    Glide.with(context).load(callItem.getCached_image()).into(callholder.callerPhoto);
                }
                else{
                    Glide.with(context).load(R.drawable.default_profile).into(callholder.callerPhoto);
                }

                String caller_name;

                // Uses the phone number when the name is null or empty.
                if(callItem.getCaller_name()!=null &&!callItem.getCaller_name().isEmpty()){
                    caller_name = callItem.getCaller_name();
                }else{
                    caller_name = callItem.getPhone_number();
                }

                callholder.callerName.setText(caller_name);

                //Setting Call Type icon and color

                Drawable callTypeIcon = null;

                    // Codes 0 and 1 draw the outbound icon, and 2 and 3 the inbound one. Codes 1
                    // and 3 tint the icon and name red; 0 and 2 give a green icon and a black
                    // name. Any other code sets no icon and keeps the reused row's name colour.
                    switch (callItem.getCallLogType()){

                        case 0: callTypeIcon = context.getResources().getDrawable(R.drawable.ic_call_outbound);
                            DrawableCompat.setTint(callTypeIcon, ContextCompat.getColor(context,R.color.acceptedGreen));
                            callholder.callerName.setTextColor(Color.BLACK);

                            break;
                        case 1: callTypeIcon = context.getResources().getDrawable(R.drawable.ic_call_outbound);
                            DrawableCompat.setTint(callTypeIcon, ContextCompat.getColor(context,R.color.missedRed));
                            callholder.callerName.setTextColor(ContextCompat.getColor(context,R.color.missedRed));
                            break;
                        case 2: callTypeIcon = context.getResources().getDrawable(R.drawable.ic_call_inbound);
                            DrawableCompat.setTint(callTypeIcon, ContextCompat.getColor(context,R.color.acceptedGreen));
                            callholder.callerName.setTextColor(Color.BLACK);
                            break;
                        case 3: callTypeIcon = context.getResources().getDrawable(R.drawable.ic_call_inbound);
                            DrawableCompat.setTint(callTypeIcon, ContextCompat.getColor(context,R.color.missedRed));
                            callholder.callerName.setTextColor(ContextCompat.getColor(context,R.color.missedRed));
                            break;

                    }

                //Setting Sim Icon
                Drawable simIcon  = null;

                // SIM accounts 0, 1 and 2 map to the sim 1, 2 and 3 icons; any other id shows no
                // SIM icon.
                switch (callItem.getSimAccountId()){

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

                callholder.callInfoLabel.setText(PreFIXChecker.getSubNetwork(Utils.formatNumber(callItem.getPhone_number())));
                // setCompoundDrawables draws each drawable within its own bounds, so each icon
                // needs this 28x28 box to have any size on screen.
                if(callTypeIcon!=null)
                    callTypeIcon.setBounds(0,0,28,28);
                if(simIcon!=null)
                    simIcon.setBounds(0,0,28,28);

                // Direction icon on the left and SIM icon on the right; a null slot draws nothing.
                callholder.callInfoLabel.setCompoundDrawables(callTypeIcon,null,simIcon,null);
                callholder.callInfoButton.setColorFilter(ContextCompat.getColor(context,color));

                // The listener is replaced on every bind, so a recycled row opens the record it
                // now shows. The context must be an Activity for the cast. The record and callType
                // go along as extras, and the result returns under CALL_INFO_REQUEST.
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

                convertView.setTag(callholder);

                break;

            case TYPE_HEADER:
                if(convertView==null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.section_header, parent,false);
                    headerHolder = new HeaderHolder(convertView);
                    convertView.setTag(headerHolder);

                }else
                    headerHolder = (HeaderHolder) convertView.getTag();

                // Header positions hold the String from getDate, so this cast matches what
                // setupList stored.
                headerHolder.section_title.setText((String)getItem(position));

                convertView.setTag(headerHolder);

                break;

        }

        return convertView;
    }

    /**
     * Holds the item row's views; its constructor binds them and tags the row with the holder.
     */
    class CallLogHolder {
        @BindView(R.id.caller_photo) CircleImageView callerPhoto;
        @BindView(R.id.caller_name) TextView callerName;
        @BindView(R.id.call_info_label) TextView callInfoLabel;
        @BindView(R.id.call_info_button) ImageButton callInfoButton;

        private CallLogHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    class HeaderHolder {
        @BindView(R.id.section_title) TextView section_title;

        private HeaderHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

}
