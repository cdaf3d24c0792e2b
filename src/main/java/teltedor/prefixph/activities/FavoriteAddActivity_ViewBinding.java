/*
 * Looks up FavoriteAddActivity's toolbar, search box, empty-state text, contact list and letter
 * strip by id in a source view and assigns them to its fields. unbind sets each field back to
 * null.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class FavoriteAddActivity_ViewBinding implements Unbinder {
  private FavoriteAddActivity target;

  public FavoriteAddActivity_ViewBinding(FavoriteAddActivity target) {
    // Searches the window's decor view, which only holds these ids after the activity's layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  public FavoriteAddActivity_ViewBinding(FavoriteAddActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.memberSearch = Utils.findRequiredViewAsType(source, R.id.searchMember, "field 'memberSearch'", EditText.class);
    target.emptyContacts = Utils.findRequiredViewAsType(source, R.id.noResults, "field 'emptyContacts'", TextView.class);
    target.mastercontactList = Utils.findRequiredViewAsType(source, R.id.searhContactList, "field 'mastercontactList'", ListView.class);
    target.alphabetScroll = Utils.findRequiredViewAsType(source, R.id.alphabetScroll, "field 'alphabetScroll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FavoriteAddActivity target = this.target;
    // A second unbind throws instead of quietly clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.memberSearch = null;
    target.emptyContacts = null;
    target.mastercontactList = null;
    target.alphabetScroll = null;
  }
}
