/*
 * Fills a ContactListAdapterV2.SectionHeaderHolder with the title view of a section header row and
 * nulls it on unbind; a layout without R.id.section_title makes the lookup throw.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class ContactListAdapterV2$SectionHeaderHolder_ViewBinding implements Unbinder {
  private ContactListAdapterV2.SectionHeaderHolder target;

  public ContactListAdapterV2$SectionHeaderHolder_ViewBinding(ContactListAdapterV2.SectionHeaderHolder target,
      View source) {
    this.target = target;

    target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactListAdapterV2.SectionHeaderHolder target = this.target;
    // Unbinding twice throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_title = null;
  }
}
