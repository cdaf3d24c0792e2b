/*
 * Backs an expandable list of contact groups. Each group row shows its title, member count, a
 * message button and an add-member button, and each child row shows one member with a photo,
 * per-number networks and a delete button. Rows are read from filteredGroupItems, which starts as
 * a copy of groupItems and is replaced by ItemFilter on each search, while the filter itself
 * always searches the full groupItems. Both lists hold the same GroupItem objects, so a member
 * deleted from a visible group is gone from the full list too. The published search term is kept
 * so getGroupView can highlight the match in titles.
 */
package teltedor.prefixph.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import teltedor.prefixph.Database.GroupMemberDatabase;
import teltedor.prefixph.Models.GroupItem;
import teltedor.prefixph.Models.GroupMember;
import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.GroupAddActivityV2;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.RequestCodes;
import teltedor.utils.Utils;

public class GroupListAdapter extends BaseExpandableListAdapter implements Filterable {

    private Context context;
    private GroupMemberDatabase memberDatabase;
    /**
     * Full, unfiltered group list; only ItemFilter reads it, so each search starts again from
     * every group.
     */
    private ArrayList<GroupItem> groupItems;
    private ArrayList<GroupItem> filteredGroupItems;
    private ItemFilter itemFilter = new ItemFilter();
    /**
     * A single span instance, reused for every highlighted title.
     */
    private TextAppearanceSpan highlightTextSpan;
    private Boolean isNight;
    /**
     * Last published filter text; it is null until a filter runs, and null or empty means no title
     * is highlighted.
     */
    private String searchTerm;
    /**
     * Resource id of the theme's colorPrimary colour, passed to ContextCompat.getColor for icon
     * tints in day mode.
     */
    int color;

    public GroupListAdapter(Context context, ArrayList<GroupItem> groupItems, Boolean isNight){
        this.context = context;

        this.groupItems = groupItems;
        this.isNight = isNight;
        // Copies the references, not the groups, so both lists point at the same GroupItem
        // objects.
        filteredGroupItems = new ArrayList<>(groupItems);

        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHighlight);

        memberDatabase = new GroupMemberDatabase();

        TypedValue value = new TypedValue();
        // With resolveRefs true the attribute is followed to its colour resource, whose id is kept
        // instead of the colour value.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        color = value.resourceId;
    }

    @Override
    public int getGroupCount() {
        return filteredGroupItems.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return filteredGroupItems.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every position here is a position in the filtered list, i.e. among the groups matching
        // the current search.
        return filteredGroupItems.get(groupPosition).getGroup_members().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return filteredGroupItems.get(groupPosition).getGroup_members().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only their positions within the group, which is why hasStableIds below
        // reports them as not stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A null convertView means a fresh row, inflated here and tagged by the GroupHolder
        // constructor; a recycled row already carries its holder as its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item, parent, false);
            holder = new GroupHolder(convertView);
        }else{
            holder = (GroupHolder)convertView.getTag();
        }

        final GroupItem group = (GroupItem) getGroup(groupPosition);
        // -1 means there is no search or no match; otherwise the span starts at the match, e.g.
        // title "Work Friends" with term "fri" gives 5, so characters 5 to 8 ("Fri") are
        // highlighted.
        int wordIndex = indexOfSearchQuery(group.getGroup_Title());

        if(wordIndex == -1){
            holder.groupNameText.setText(group.getGroup_Title());
        }else{
            SpannableString spannableWord = new SpannableString(group.getGroup_Title());
            spannableWord.setSpan(highlightTextSpan, wordIndex,
                    wordIndex + searchTerm.length(),
                    0);
            holder.groupNameText.setText(spannableWord);
        }

        int memberCount = group.getGroup_members().size();
        // Only counts above 1 get the plural: 2 shows "2 contacts", while 1 and 0 show "contact".
        holder.memberCountText.setText(memberCount>1?memberCount + " contacts":memberCount + " contact");

        if(isNight){
            holder.addGroupMember.setColorFilter(Color.WHITE);
        }else{
            holder.addGroupMember.setColorFilter(ContextCompat.getColor(context, color));
        }

        // An empty group greys out and disables the message button, which also keeps
        // sendGroupMessage from being called with no numbers to join.
        if(group.getGroup_members().size()==0){
            holder.groupMessage.setEnabled(false);
            holder.groupMessage.setColorFilter(Color.parseColor("#CACACA"));
        }else{
            holder.groupMessage.setEnabled(true);
            if(isNight){
                holder.groupMessage.setColorFilter(Color.WHITE);
            }else{
                holder.groupMessage.setColorFilter(ContextCompat.getColor(context, color));
            }
        }

        // Listeners are set again on every bind, so a recycled row acts on the group it now shows
        // and not on the one it showed before.
        holder.groupMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGroupMessage(group);
            }
        });

        holder.addGroupMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an Activity; the result is
                // delivered to that Activity with EDIT_GROUP_REQUEST as the request code.
                Intent addMemberIntent = new Intent(context, GroupAddActivityV2.class);
                Bundle args = new Bundle();
                args.putString("condition", "EDIT");
                args.putString("groupTitle", group.getGroup_Title());
                // The whole group travels in the extras as a Serializable, along with its title
                // and the EDIT condition.
                args.putSerializable("selected", group);
                addMemberIntent.putExtras(args);
                ((Activity)context).startActivityForResult(addMemberIntent, RequestCodes.EDIT_GROUP_REQUEST);
            }
        });

        // The divider is hidden only while a group with members is expanded, so its children sit
        // directly under it; collapsed or empty groups keep it.
        if(getChildrenCount(groupPosition)>0){
            if(isExpanded){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.group_contact_item, parent, false);
            holder = new MemberHolder(convertView);
        }else{
            holder = (MemberHolder) convertView.getTag();
        }
        // The member comes from the group at this position in the filtered list.
        final GroupMember member = (GroupMember) getChild(groupPosition, childPosition);

        if(context != null) {
            // A member without a photo falls back to the bundled default_profile drawable.
            if (member.getMember_photo() != null) {
                Glide.with(context)
                        .load(member.getMember_photo())
                        .into(holder.profilePic);
            } else {
                Glide.with(context)
                        .load(R.drawable.default_profile)
                        .into(holder.profilePic);
            }
        }

        holder.contactName.setText(member.getMemberName());

        // Holds one network label per number in the member's ';'-separated phone string, in the
        // same order.
        ArrayList<String> network = new ArrayList<>();

        // With override entries, each number takes the new network of the first override whose
        // phone number equals it exactly, and falls back to the prefix lookup when none does.
        if(member.getNetworkItems()!=null && member.getNetworkItems().size()>0){
            // split drops trailing empty strings, so "111;222;" yields just two numbers.
            String phoneNumbers[] = member.getPhoneNumber().split(";");

            for(String num : phoneNumbers) {
                Boolean hasOverride = false;
                for (OverrideNetworkItem overrideNetworkItem : member.getNetworkItems()) {
                    if (overrideNetworkItem.getPhoneNumber().equals(num)) {
                        network.add(overrideNetworkItem.getNewNetwork());
                        hasOverride = true;
                        break;
                    }
                }
                if(!hasOverride){
                    network.add(PreFIXChecker.fullNumGetSubNetwork(num));
                }
            }
        }else{
            String phoneNumbers[] = member.getPhoneNumber().split(";");

            for(String num : phoneNumbers){
                network.add(PreFIXChecker.fullNumGetSubNetwork(num));
            }
        }
        // For networks A and B this builds " A | B |"; the substring then drops the leading space
        // and the final bar, leaving "A | B ".
        String concatString = "";
        for(String str : network){
            concatString += " "+str+" |";
        }
        holder.network.setText(concatString.substring(1, concatString.length()-1));

        // Only night mode tints the delete icon; in day mode the icon keeps its own colour.
        if(isNight){
            holder.deleteMember.setColorFilter(Color.WHITE);
        }

        holder.deleteMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog uses the dark style in night mode.
                AlertDialog.Builder deleteMember;
                if(isNight){
                    deleteMember = new AlertDialog.Builder(context, R.style.AlertDialogDark);
                }else{
                    deleteMember = new AlertDialog.Builder(context);
                }
                deleteMember.setTitle("Delete Contact?");
                deleteMember.setMessage("Are you sure you want to delete this contact?");

                deleteMember.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Members without a contact id are matched by name and phone number instead
                        Iterator<GroupMember> iterator = ((GroupItem) getGroup(groupPosition)).getGroup_members().iterator();
                        // Only the first matching member is deleted from the database and from the
                        // list, and the break stops the loop right after the iterator removes it.
                        while(iterator.hasNext()){
                            GroupMember memberIt = iterator.next();

                            // Members with a contact id are matched by that id alone, and the
                            // delete runs with the group id and the member's member id as
                            // arguments.
                            if(member.getContact_id()!=0){
                                if(member.getContact_id()==memberIt.getContact_id()){
                                    Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(),
                                            memberDatabase.deleteMember(), memberDatabase.getMemberTable(),
                                            new String[]{((GroupItem) getGroup(groupPosition)).getGroup_ID()+"", member.getMember_id()+""});
                                    iterator.remove();
                                    break;
                                }
                            }else{
                                // Names are compared ignoring case, but phone numbers must be
                                // exactly equal.
                                if(!member.getMemberName().equalsIgnoreCase(memberIt.getMemberName())){
                                    continue;
                                }

                                if(!member.getPhoneNumber().equals(memberIt.getPhoneNumber())){
                                    continue;
                                }

                                Utils.preFix_db.deleteContentArgs(Utils.preFix_db.getWritableDatabase(),
                                        memberDatabase.delMemberQuery(), memberDatabase.getMemberTable(),
                                        memberDatabase.delValues(((GroupItem) getGroup(groupPosition)).getGroup_ID(),
                                                member.getMemberName(), member.getPhoneNumber(), member.getContact_id()));
                                iterator.remove();
                                break;
                            }
                        }
                        // Redraws both the child rows and the group's member count and message
                        // button state.
                        notifyDataSetChanged();
                    }
                });

                deleteMember.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                deleteMember.create().show();
            }
        });
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Joins every member's numbers with ";" and drops the trailing one: "111" and "222;333" give
     * "smsto:111;222;333". A member's own trailing ";" (GroupsActivity lists them so) is dropped
     * first.
     */
    private void sendGroupMessage(GroupItem group){
        String receipients = "";
        for(GroupMember member : group.getGroup_members()){
            receipients += member.getPhoneNumber().replaceAll(";$", "")+";";
        }
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + receipients.substring(0, receipients.length()-1)));
        context.startActivity(smsIntent);
    }

    @Override
    public Filter getFilter(){
        return itemFilter;
    }

    private class ItemFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // An empty constraint matches every title, since every string contains "". Android
            // runs performFiltering off the main thread, so it only builds a new list and leaves
            // the swap to publishResults on the main thread.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            final List<GroupItem> itemList = groupItems;

            int count = itemList.size();
            final ArrayList<GroupItem> filteredList = new ArrayList<GroupItem>(count);

            GroupItem item;
            String filterableString;

            for(int i = 0; i < count; i++){
                item = itemList.get(i);
                filterableString = item.getGroup_Title();
                // Matching ignores case and accepts the term anywhere in the title, e.g. "fri"
                // matches "Work Friends".
                if(filterableString.toLowerCase().contains(filterString)){
                    filteredList.add(itemList.get(i));
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredGroupItems = (ArrayList<GroupItem>) results.values;
            // Kept for highlighting; getGroupView repeats the case-insensitive search to place the
            // span.
            searchTerm = constraint.toString();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns where searchTerm first occurs in item, ignoring case, or -1 when there is no term or
     * no match.
     */
    private int indexOfSearchQuery(String item){
        if(!TextUtils.isEmpty(searchTerm)){
            return item.toLowerCase(Locale.getDefault())
                    .indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    class MemberHolder{
        @BindView(R.id.profilePicture) CircleImageView profilePic;
        @BindView(R.id.contact_name) TextView contactName;
        @BindView(R.id.network) TextView network;
        @BindView(R.id.deleteMember) ImageButton deleteMember;

        /**
         * Binds the annotated fields through ButterKnife and stores the holder as the row's tag,
         * so getChildView can reuse it for recycled rows.
         */
        private MemberHolder(View view){
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    class GroupHolder{
        @BindView(R.id.group_nameText) TextView groupNameText;
        @BindView(R.id.member_count) TextView memberCountText;
        @BindView(R.id.groupMessage) ImageButton groupMessage;
        @BindView(R.id.addGroupMember) ImageButton addGroupMember;
        @BindView(R.id.groupDivider) View divider;

        /**
         * Binds the annotated fields through ButterKnife and stores the holder as the row's tag,
         * so getGroupView can reuse it for recycled rows.
         */
        private GroupHolder(View view){
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
