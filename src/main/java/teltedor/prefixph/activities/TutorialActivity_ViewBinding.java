/*
 * Fills TutorialActivity's four @BindView fields from a view tree by resource id, and sets them
 * back to null on unbind so the activity no longer holds its views.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  @UiThread
  public TutorialActivity_ViewBinding(TutorialActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is absent from the layout or the
    // view is not of the expected class.
    target.tutorialBG = Utils.findRequiredViewAsType(source, R.id.tutorial_bg, "field 'tutorialBG'", ImageView.class);
    target.sliderViewPager = Utils.findRequiredViewAsType(source, R.id.sliderViewPager, "field 'sliderViewPager'", ViewPager.class);
    target.dotsView = Utils.findRequiredViewAsType(source, R.id.dotsView, "field 'dotsView'", LinearLayout.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialActivity target = this.target;
    // A second unbind throws. target is cleared before the fields, so the binder drops its
    // reference even though the field resets follow.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialBG = null;
    target.sliderViewPager = null;
    target.dotsView = null;
    target.nextButton = null;
  }
}
