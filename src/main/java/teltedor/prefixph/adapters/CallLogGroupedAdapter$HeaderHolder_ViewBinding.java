/*
 * Binds the grouped header holder's section-title view from its row view and nulls it on unbind;
 * the cleared target makes a second unbind throw.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class CallLogGroupedAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private CallLogGroupedAdapter.HeaderHolder target;

  public CallLogGroupedAdapter$HeaderHolder_ViewBinding(CallLogGroupedAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    // Throws when the header layout has no view with this id.
    target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
  }

  @Override
  public void unbind() {
    CallLogGroupedAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_title = null;
  }
}
