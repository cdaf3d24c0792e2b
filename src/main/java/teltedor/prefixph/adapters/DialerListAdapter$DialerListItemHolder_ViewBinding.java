/*
 * Binds the six view fields of a dialer list row holder to the matching child views in a row, and
 * later clears them. The constructor looks up each view by id under the source view, checks its
 * class and stores it on the holder. unbind drops the holder reference and then nulls every field.
 * Each binding object can be unbound only once.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class DialerListAdapter$DialerListItemHolder_ViewBinding implements Unbinder {
  private DialerListAdapter.DialerListItemHolder target;

  public DialerListAdapter$DialerListItemHolder_ViewBinding(
      DialerListAdapter.DialerListItemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is of another
    // class, and the quoted field name goes into that error message.
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", CircleImageView.class);
    target.displayNameTextView = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayNameTextView'", TextView.class);
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.phoneNumberCount, "field 'phoneNumberTextView'", TextView.class);
    target.networkTextView = Utils.findRequiredViewAsType(source, R.id.phoneNumberNetwork, "field 'networkTextView'", TextView.class);
    target.messageImageButton = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'messageImageButton'", ImageButton.class);
    target.callImageButton = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'callImageButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    DialerListAdapter.DialerListItemHolder target = this.target;
    // A second call finds target already null and fails here instead of nulling fields on a holder
    // it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the null check above trips on any later call.
    this.target = null;

    target.profilePicture = null;
    target.displayNameTextView = null;
    target.phoneNumberTextView = null;
    target.networkTextView = null;
    target.messageImageButton = null;
    target.callImageButton = null;
  }
}
