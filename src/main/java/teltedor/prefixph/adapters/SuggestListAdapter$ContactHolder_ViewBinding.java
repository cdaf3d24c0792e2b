/*
 * Fills the three view fields of a SuggestListAdapter.ContactHolder from an inflated contact row,
 * and clears them again on unbind. ButterKnife.bind(holder, view) in the holder's constructor
 * reaches the constructor here, which looks up each view by id and checks its type.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class SuggestListAdapter$ContactHolder_ViewBinding implements Unbinder {
  private SuggestListAdapter.ContactHolder target;

  public SuggestListAdapter$ContactHolder_ViewBinding(SuggestListAdapter.ContactHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent from the row or
    // the view has another type, and the quoted field name goes into that message.
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", CircleImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
    target.phoneNumberCount = Utils.findRequiredViewAsType(source, R.id.phoneNumberCount, "field 'phoneNumberCount'", TextView.class);
  }

  @Override
  public void unbind() {
    SuggestListAdapter.ContactHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePicture = null;
    target.displayName = null;
    target.phoneNumberCount = null;
  }
}
