/*
 * Looks up the section title TextView in a header row and assigns it to the SectionHeaderHolder.
 * unbind clears that field once; calling it again throws.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class SearchContactAdapterF$SectionHeaderHolder_ViewBinding implements Unbinder {
  private SearchContactAdapterF.SectionHeaderHolder target;

  public SearchContactAdapterF$SectionHeaderHolder_ViewBinding(
      SearchContactAdapterF.SectionHeaderHolder target, View source) {
    this.target = target;

    target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchContactAdapterF.SectionHeaderHolder target = this.target;
    // target is nulled on the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_title = null;
  }
}
