/*
 * A ListView adapter that shows each GroupItem's title in a group_option_item row. It reuses
 * recycled rows through a GroupHolder stored in the row's tag, and shows the top divider only
 * above the first row.
 */
package teltedor.prefixph.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import teltedor.prefixph.Models.GroupItem;
import teltedor.prefixph.R;

public class AddGroupAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<GroupItem> groups;

    public AddGroupAdapter(Context context, ArrayList<GroupItem> groups) {
        mInflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A new row is inflated only when there is none to recycle. The GroupHolder constructor
        // stores itself as the tag, so recycled rows get their holder back from getTag.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.group_option_item,parent,false);
            holder = new GroupHolder(convertView);
        }else{
            holder = (GroupHolder) convertView.getTag();
        }

        GroupItem group = (GroupItem) getItem(position);

        // Recycled rows may have been first before, so visibility is set on every call to keep the
        // divider from showing on other positions.
        if(position == 0){
            holder.topDivider.setVisibility(View.VISIBLE);
        }else{
            holder.topDivider.setVisibility(View.GONE);
        }

        holder.topDivider.setVisibility(position == 0 ?  View.VISIBLE : View.GONE);
        holder.option_title.setText(group.getGroup_Title());

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Holds a row's bound views. Its constructor binds them and tags the row with itself.
     */
    public class GroupHolder{
        @BindView(R.id.topDivider)
        View topDivider;
        @BindView(R.id.option_title)
        TextView option_title;

        public GroupHolder(View view){
            ButterKnife.bind(this,view);
            view.setTag(this);
        }
    }
}
