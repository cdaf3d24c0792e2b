/*
 * Supplies one row per SuggestedContactV2, which wraps a PreFIXContact and one of its phone
 * numbers. Each row shows the contact's photo and display name, the number formatted by
 * Utils.formatNumber, and a network label. The label defaults to the network PreFIXChecker derives
 * from the raw number. If the contact's override list holds an item with exactly that number, the
 * item's new network is shown instead. Rows are reused through a holder that is created when no
 * view is passed in and is kept in the view's tag.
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

import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.Models.SuggestedContactV2;
import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class DialerListAdapterV2 extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<SuggestedContactV2> suggestedContacts;

    public DialerListAdapterV2(Context context, ArrayList<SuggestedContactV2> suggestedContacts) {
        this.context = context;
        this.suggestedContacts = suggestedContacts;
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

        // A holder is created only for newly inflated rows. Its constructor tags the view, which
        // the reuse branch depends on.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_list_item,parent,false);
            dialerListItemHolder = new DialerListItemHolder(convertView);
        }
        else{
            // The cast assumes any reused view was inflated and tagged by this adapter.
            dialerListItemHolder = (DialerListItemHolder) convertView.getTag();
        }

        // getContact here returns the PreFIXContact wrapper. The Contact used for the photo and
        // name sits one level further in.
        PreFIXContact preFIXContact = suggestedContacts.get(position).getContact();
        Contact contact = preFIXContact.getContact();
        String phone = suggestedContacts.get(position).getPhoneNumber();
        // The derived network is set first, so a number with no matching override still gets a
        // label.
        String subnetwork = PreFIXChecker.fullNumGetSubNetwork(phone);
        // a user-set network override for this number takes precedence
        if (preFIXContact.getItemList()!= null && preFIXContact.getItemList().size()>0){
            // Items are compared to phone by exact string equality, and the loop breaks at the
            // first match. For example, if two items share the number, only the first one's
            // network is used, and a copy of the number in another format never matches.
            for (OverrideNetworkItem item :
                    preFIXContact.getItemList()) {
                if (item.getPhoneNumber().equals(phone)){
                    System.out.println("found xd");
                    subnetwork = item.getNewNetwork();
                    break;
                }
            }
        }

        // A null context skips the image load, so a reused row keeps its previous picture.
        if (context != null){
            if (contact.getPhotoUri()!=null){
                Glide.with(context).load(contact.getPhotoUri()).into(dialerListItemHolder.profilePicture);
            }
            else {
                Glide.with(context).load(R.drawable.default_profile).into(dialerListItemHolder.profilePicture);
            }
        }

        dialerListItemHolder.displayNameTextView.setText(contact.getDisplayName());
        // Only the displayed text is formatted. The override lookup and PreFIXChecker both work on
        // the raw phone string.
        dialerListItemHolder.phoneNumberTextView.setText(Utils.formatNumber(phone));
        dialerListItemHolder.networkTextView.setText(subnetwork);

        // These visibilities are reset on each bind, so a reused row always shows the label and
        // hides both buttons.
        dialerListItemHolder.networkTextView.setVisibility(View.VISIBLE);
        dialerListItemHolder.messageImageButton.setVisibility(View.GONE);
        dialerListItemHolder.callImageButton.setVisibility(View.GONE);

        convertView.setTag(dialerListItemHolder);

        return convertView;
    }

    /**
     * Caches the row's child views for repeated binds. The fields are left package-private so the
     * binding class can assign and clear them.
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

            // Tagging the view with its holder is what lets getView recover the holder when this
            // row is reused.
            view.setTag(this);
        }
    }
}
