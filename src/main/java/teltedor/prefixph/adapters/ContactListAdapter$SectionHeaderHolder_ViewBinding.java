/*
 * Binds the single title TextView of a section header holder by id and clears it on unbind,
 * reached through ButterKnife.bind in SectionHeaderHolder.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class ContactListAdapter$SectionHeaderHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.SectionHeaderHolder target;

  public ContactListAdapter$SectionHeaderHolder_ViewBinding(
      ContactListAdapter.SectionHeaderHolder target, View source) {
    this.target = target;

    target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactListAdapter.SectionHeaderHolder target = this.target;
    // Throws on a second unbind, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_title = null;
  }
}
