/*
 * Binds DialerActivityV2's annotated view fields to the views with the matching ids, and clears
 * them again on unbind. The one-argument constructor searches the activity's window decor view,
 * while the two-argument one searches any given root. Each lookup uses findRequiredViewAsType,
 * which throws with the quoted field name if the id is missing or the view has another type.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.grantland.widget.AutofitTextView;

import teltedor.prefixph.R;

public class DialerActivityV2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the bindings are still live.
   */
  private DialerActivityV2 target;

  public DialerActivityV2_ViewBinding(DialerActivityV2 target) {
    // Searches the decor view, so the content set by setContentView must already be in place;
    // DialerActivityV2 binds only after that call.
    this(target, target.getWindow().getDecorView());
  }

  public DialerActivityV2_ViewBinding(DialerActivityV2 target, View source) {
    this.target = target;

    // Each message names the matching DialerActivityV2 field, so a failed lookup reports which
    // field could not be bound.
    target.textViewDisplay = Utils.findRequiredViewAsType(source, R.id.text_view_display, "field 'textViewDisplay'", EditText.class);
    target.networkTextView = Utils.findRequiredViewAsType(source, R.id.dial_net, "field 'networkTextView'", TextView.class);
    target.contactsListView = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsListView'", ListView.class);
    target.buttonAdd = Utils.findRequiredViewAsType(source, R.id.dialer_addPerson, "field 'buttonAdd'", ImageButton.class);
    target.buttonDelete = Utils.findRequiredViewAsType(source, R.id.button_del, "field 'buttonDelete'", ImageButton.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.button_1, "field 'button1'", LinearLayout.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button_2, "field 'button2'", LinearLayout.class);
    target.button3 = Utils.findRequiredViewAsType(source, R.id.button_3, "field 'button3'", LinearLayout.class);
    target.button4 = Utils.findRequiredViewAsType(source, R.id.button_4, "field 'button4'", LinearLayout.class);
    target.button5 = Utils.findRequiredViewAsType(source, R.id.button_5, "field 'button5'", LinearLayout.class);
    target.button6 = Utils.findRequiredViewAsType(source, R.id.button_6, "field 'button6'", LinearLayout.class);
    target.button7 = Utils.findRequiredViewAsType(source, R.id.button_7, "field 'button7'", LinearLayout.class);
    target.button8 = Utils.findRequiredViewAsType(source, R.id.button_8, "field 'button8'", LinearLayout.class);
    target.button9 = Utils.findRequiredViewAsType(source, R.id.button_9, "field 'button9'", LinearLayout.class);
    target.buttonStar = Utils.findRequiredViewAsType(source, R.id.button_star, "field 'buttonStar'", LinearLayout.class);
    target.buttonZero = Utils.findRequiredViewAsType(source, R.id.button_zero, "field 'buttonZero'", LinearLayout.class);
    target.buttonPound = Utils.findRequiredViewAsType(source, R.id.button_pound, "field 'buttonPound'", LinearLayout.class);
    target.callButtonLayout = Utils.findRequiredViewAsType(source, R.id.callButtonLayout, "field 'callButtonLayout'", LinearLayout.class);
    target.label1 = Utils.findRequiredViewAsType(source, R.id.label1, "field 'label1'", AutofitTextView.class);
    target.label2 = Utils.findRequiredViewAsType(source, R.id.label2, "field 'label2'", AutofitTextView.class);
    target.label3 = Utils.findRequiredViewAsType(source, R.id.label3, "field 'label3'", AutofitTextView.class);
    target.label4 = Utils.findRequiredViewAsType(source, R.id.label4, "field 'label4'", AutofitTextView.class);
    target.label5 = Utils.findRequiredViewAsType(source, R.id.label5, "field 'label5'", AutofitTextView.class);
    target.label6 = Utils.findRequiredViewAsType(source, R.id.label6, "field 'label6'", AutofitTextView.class);
    target.label7 = Utils.findRequiredViewAsType(source, R.id.label7, "field 'label7'", AutofitTextView.class);
    target.label8 = Utils.findRequiredViewAsType(source, R.id.label8, "field 'label8'", AutofitTextView.class);
    target.label9 = Utils.findRequiredViewAsType(source, R.id.label9, "field 'label9'", AutofitTextView.class);
    target.labelZero = Utils.findRequiredViewAsType(source, R.id.labelZero, "field 'labelZero'", AutofitTextView.class);
    target.labelStar = Utils.findRequiredViewAsType(source, R.id.labelStar, "field 'labelStar'", AutofitTextView.class);
    target.labelHash = Utils.findRequiredViewAsType(source, R.id.labelHash, "field 'labelHash'", AutofitTextView.class);
  }

  @Override
  public void unbind() {
    DialerActivityV2 target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's view references from this binding, so the activity
    // must not use these fields after unbind.
    target.textViewDisplay = null;
    target.networkTextView = null;
    target.contactsListView = null;
    target.buttonAdd = null;
    target.buttonDelete = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.button5 = null;
    target.button6 = null;
    target.button7 = null;
    target.button8 = null;
    target.button9 = null;
    target.buttonStar = null;
    target.buttonZero = null;
    target.buttonPound = null;
    target.callButtonLayout = null;
    target.label1 = null;
    target.label2 = null;
    target.label3 = null;
    target.label4 = null;
    target.label5 = null;
    target.label6 = null;
    target.label7 = null;
    target.label8 = null;
    target.label9 = null;
    target.labelZero = null;
    target.labelStar = null;
    target.labelHash = null;
  }
}
