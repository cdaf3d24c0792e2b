/*
 * Binds a header holder's section-title text view from its row view and clears it on unbind; a
 * second unbind throws because the stored target is already null.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class CallLogAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private CallLogAdapter.HeaderHolder target;

  public CallLogAdapter$HeaderHolder_ViewBinding(CallLogAdapter.HeaderHolder target, View source) {
    this.target = target;

    // Throws if the header layout lacks this id.
    target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
  }

  @Override
  public void unbind() {
    CallLogAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_title = null;
  }
}
