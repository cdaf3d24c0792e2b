/*
 * Connects each bound field of PromosAddActivity to its view by id and later clears them again.
 * The constructor fills all nineteen fields from one root view, and unbind nulls the same fields.
 * A binding can be cleared only once.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class PromosAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound, which becomes null after unbind and so marks the binding
   * as cleared.
   */
  private PromosAddActivity target;

  public PromosAddActivity_ViewBinding(PromosAddActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PromosAddActivity_ViewBinding(PromosAddActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description when the id is missing or the view has
    // another type, so a layout change that drops or retypes a view fails here rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The promoInput id feeds the codeInput field.
    target.codeInput = Utils.findRequiredViewAsType(source, R.id.promoInput, "field 'codeInput'", EditText.class);
    target.recipientInput = Utils.findRequiredViewAsType(source, R.id.recipientInput, "field 'recipientInput'", EditText.class);
    target.priceInput = Utils.findRequiredViewAsType(source, R.id.priceInput, "field 'priceInput'", EditText.class);
    target.validityInput = Utils.findRequiredViewAsType(source, R.id.validityInput, "field 'validityInput'", EditText.class);
    target.textShortInput = Utils.findRequiredViewAsType(source, R.id.textShortInput, "field 'textShortInput'", EditText.class);
    target.textFullInput = Utils.findRequiredViewAsType(source, R.id.textFullInput, "field 'textFullInput'", EditText.class);
    target.callShortInput = Utils.findRequiredViewAsType(source, R.id.callShortInput, "field 'callShortInput'", EditText.class);
    target.callFullInput = Utils.findRequiredViewAsType(source, R.id.callFullInput, "field 'callFullInput'", EditText.class);
    target.dataShortInput = Utils.findRequiredViewAsType(source, R.id.dataShortInput, "field 'dataShortInput'", EditText.class);
    target.dataFullInput = Utils.findRequiredViewAsType(source, R.id.dataFullInput, "field 'dataFullInput'", EditText.class);
    target.promoCodeIcon = Utils.findRequiredViewAsType(source, R.id.promoCodeIcon, "field 'promoCodeIcon'", ImageView.class);
    target.promoRepIcon = Utils.findRequiredViewAsType(source, R.id.promoRepIcon, "field 'promoRepIcon'", ImageView.class);
    target.promoPriceIcon = Utils.findRequiredViewAsType(source, R.id.promoPriceIcon, "field 'promoPriceIcon'", ImageView.class);
    target.promoValidIcon = Utils.findRequiredViewAsType(source, R.id.promoValidIcon, "field 'promoValidIcon'", ImageView.class);
    target.promoTextIcon = Utils.findRequiredViewAsType(source, R.id.promoTextIcon, "field 'promoTextIcon'", ImageView.class);
    target.promoCallIcon = Utils.findRequiredViewAsType(source, R.id.promoCallIcon, "field 'promoCallIcon'", ImageView.class);
    target.promoDataIcon = Utils.findRequiredViewAsType(source, R.id.promoDataIcon, "field 'promoDataIcon'", ImageView.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
  }

  @Override
  public void unbind() {
    PromosAddActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding no longer holds the activity.
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object is still
    // referenced.
    target.toolbar = null;
    target.codeInput = null;
    target.recipientInput = null;
    target.priceInput = null;
    target.validityInput = null;
    target.textShortInput = null;
    target.textFullInput = null;
    target.callShortInput = null;
    target.callFullInput = null;
    target.dataShortInput = null;
    target.dataFullInput = null;
    target.promoCodeIcon = null;
    target.promoRepIcon = null;
    target.promoPriceIcon = null;
    target.promoValidIcon = null;
    target.promoTextIcon = null;
    target.promoCallIcon = null;
    target.promoDataIcon = null;
    target.saveButton = null;
  }
}
