/*
 * Connects MainActivity's eight view fields to views in its layout and clears them on unbind.
 * These are the toolbar, the pager, the drawer parts, the bottom navigation and the ad container.
 * The constructor searches under the given root, which is the window's decor view when only the
 * activity is passed. Each lookup fails when its id is missing or the view has another type.
 * unbind clears its own target before nulling every field, so a second call throws
 * IllegalStateException.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import teltedor.prefixph.R;
import teltedor.utils.NonSwipeViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The pager is bound as NonSwipeViewPager, so the view with this id must be of that type or
    // the lookup fails.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.botViewPager, "field 'viewPager'", NonSwipeViewPager.class);
    target.drawerContainer = Utils.findRequiredViewAsType(source, R.id.drawer_container, "field 'drawerContainer'", LinearLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", AppBarLayout.class);
    target.mDrawerList = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'mDrawerList'", ListView.class);
    target.bottomNav = Utils.findRequiredViewAsType(source, R.id.bottomNav, "field 'bottomNav'", BottomNavigationViewEx.class);
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
    target.drawerContainer = null;
    target.mDrawerLayout = null;
    target.toolbarLayout = null;
    target.mDrawerList = null;
    target.bottomNav = null;
    target.adContainerView = null;
  }
}
