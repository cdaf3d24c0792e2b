/*
 * Supplies one row per SuggestedContact, showing the contact's photo, display name, the phone
 * number and a network label that PreFIXChecker works out from that number. getView inflates the
 * row layout only when the list passes in no view to reuse. The holder made for a new row binds
 * its child views and stores itself as that view's tag, so later calls that reuse the view get the
 * holder back from the tag. The message and call buttons are hidden on every row.
 */
package teltedor.prefixph.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.tamir7.contacts.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import teltedor.prefixph.Models.SuggestedContact;
import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;

public class DialerListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<SuggestedContact> suggestedContacts;
    private String numberInput;

    public DialerListAdapter(Context context, ArrayList<SuggestedContact> suggestedContacts, String numberInput) {
        this.context = context;
        this.suggestedContacts = suggestedContacts;
        this.numberInput = numberInput;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return suggestedContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestedContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DialerListItemHolder dialerListItemHolder;

        // A null convertView means there is no view to reuse. Inflating with attachToRoot false
        // lets the list attach the row itself while the row still gets parent's layout params.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_list_item,parent,false);
            dialerListItemHolder = new DialerListItemHolder(convertView);
        }
        else{
            // A reused row carries the holder it was tagged with when it was inflated, so this
            // cast relies on every reused view having come from this adapter.
            dialerListItemHolder = (DialerListItemHolder) convertView.getTag();
        }

        Contact contact = suggestedContacts.get(position).getContact();
        String phone = suggestedContacts.get(position).getPhoneNumber();

        // With a null context no image is loaded, so a reused row keeps whatever picture it showed
        // before.
        if (context != null){
            // A contact with no photo URI gets the bundled default drawable, which replaces any
            // earlier contact's photo left in a reused row.
            if (contact.getPhotoUri()!=null){
                Glide.with(context).load(contact.getPhotoUri()).into(dialerListItemHolder.profilePicture);
            }
            else {
                Glide.with(context).load(R.drawable.default_profile).into(dialerListItemHolder.profilePicture);
            }
        }

        dialerListItemHolder.displayNameTextView.setText(contact.getDisplayName());
        dialerListItemHolder.phoneNumberTextView.setText(phone);
        // The label is derived from the number alone through PreFIXChecker, not from any field of
        // the contact.
        dialerListItemHolder.networkTextView.setText(PreFIXChecker.fullNumGetSubNetwork(phone));

        // Visibility is set on every bind, whatever state a reused row was left in.
        dialerListItemHolder.networkTextView.setVisibility(View.VISIBLE);
        dialerListItemHolder.messageImageButton.setVisibility(View.GONE);
        dialerListItemHolder.callImageButton.setVisibility(View.GONE);

        // For new rows the holder constructor has already set this tag, so here it only matters in
        // the reuse branch.
        convertView.setTag(dialerListItemHolder);

        return convertView;
    }

    /**
     * Holds the row's child views so each bind skips repeated lookups. The fields have no
     * modifier, which lets the binding class in this package assign them.
     */
    public class DialerListItemHolder{

        @BindView(R.id.profilePicture)
        CircleImageView profilePicture;

        @BindView(R.id.displayName)
        TextView displayNameTextView;

        @BindView(R.id.phoneNumberCount)
        TextView phoneNumberTextView;

        @BindView(R.id.phoneNumberNetwork)
        TextView networkTextView;

        @BindView(R.id.action_message)
        ImageButton messageImageButton;

        @BindView(R.id.action_call)
        ImageButton callImageButton;

        public DialerListItemHolder(View view) {
            ButterKnife.bind(this, view);

            // This tag is what getView reads back when the list hands this row in for reuse.
            view.setTag(this);
        }
    }
}
