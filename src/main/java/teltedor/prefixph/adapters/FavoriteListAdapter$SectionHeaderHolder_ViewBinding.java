/*
 * Binds the single title view of a section header holder by id and clears it on unbind; a second
 * unbind throws because the stored target is already null.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class FavoriteListAdapter$SectionHeaderHolder_ViewBinding implements Unbinder {
  private FavoriteListAdapter.SectionHeaderHolder target;

  public FavoriteListAdapter$SectionHeaderHolder_ViewBinding(
      FavoriteListAdapter.SectionHeaderHolder target, View source) {
    this.target = target;

    // Fails when the inflated header layout has no section_title view.
    target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoriteListAdapter.SectionHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_title = null;
  }
}
