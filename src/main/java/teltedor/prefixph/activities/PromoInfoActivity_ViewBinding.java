/*
 * Binds and unbinds the three views that PromoInfoActivity marks with @BindView. Each view is
 * looked up by id under the given root view and cast to its field's type. The one-argument
 * constructor uses the activity window's decor view as that root, and unbind clears the fields and
 * can run only once.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class PromoInfoActivity_ViewBinding implements Unbinder {
  private PromoInfoActivity target;

  public PromoInfoActivity_ViewBinding(PromoInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PromoInfoActivity_ViewBinding(PromoInfoActivity target, View source) {
    this.target = target;

    target.promoInfoList = Utils.findRequiredViewAsType(source, R.id.promoInfoList, "field 'promoInfoList'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subscribeButton = Utils.findRequiredViewAsType(source, R.id.subscribe_button, "field 'subscribeButton'", Button.class);
  }

  @Override
  public void unbind() {
    PromoInfoActivity target = this.target;
    // After the first unbind, target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promoInfoList = null;
    target.toolbar = null;
    target.subscribeButton = null;
  }
}
