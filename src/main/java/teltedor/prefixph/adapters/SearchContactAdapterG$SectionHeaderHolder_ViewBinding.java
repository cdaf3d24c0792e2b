/*
 * Binds SectionHeaderHolder's single title view by id for ButterKnife, and unbind sets that field
 * back to null.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class SearchContactAdapterG$SectionHeaderHolder_ViewBinding implements Unbinder {
  private SearchContactAdapterG.SectionHeaderHolder target;

  public SearchContactAdapterG$SectionHeaderHolder_ViewBinding(SearchContactAdapterG.SectionHeaderHolder target, View source) {
    this.target = target;

    target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchContactAdapterG.SectionHeaderHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_title = null;
  }
}
