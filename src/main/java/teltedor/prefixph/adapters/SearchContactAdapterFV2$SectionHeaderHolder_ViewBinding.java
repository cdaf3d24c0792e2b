/*
 * Binds and releases the single section_title TextView of a
 * SearchContactAdapterFV2.SectionHeaderHolder, with the same rules as the contact row binding: the
 * id must exist in the header layout, and a second unbind throws.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class SearchContactAdapterFV2$SectionHeaderHolder_ViewBinding implements Unbinder {
  private SearchContactAdapterFV2.SectionHeaderHolder target;

  public SearchContactAdapterFV2$SectionHeaderHolder_ViewBinding(
      SearchContactAdapterFV2.SectionHeaderHolder target, View source) {
    this.target = target;

    target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchContactAdapterFV2.SectionHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_title = null;
  }
}
