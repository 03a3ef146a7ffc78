/*
 * Fills MainActivity's view fields from a root view, and unbind clears them again. The
 * two-argument constructor searches any given root. The one-argument form searches the activity's
 * whole window, so it must run after the layout is set. unbind may run only once per binding.
 */
package com.belvarex.auto.guardianalliance;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Assigns the drawer, pager, tab strip, action grid and small avatar fields of MainActivity. The
 * drawer header views are not bound here; MainActivity looks them up itself.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as used up.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view holds the content that setContentView placed, so without a layout every
    // lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.actionFrame = Utils.findRequiredViewAsType(source, R.id.action_frame, "field 'actionFrame'", LinearLayout.class);
    target.actionRecyclerView = Utils.findRequiredViewAsType(source, R.id.action_recycler_view, "field 'actionRecyclerView'", RecyclerView.class);
    target.actionArrowButton = Utils.findRequiredViewAsType(source, R.id.action_arrow_button, "field 'actionArrowButton'", ImageButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", SmartTabLayout.class);
    target.smallAccountAvatarView = Utils.findRequiredViewAsType(source, R.id.small_account_avatar, "field 'smallAccountAvatarView'", ImageView.class);
    // A plain View field needs no cast, so only presence is checked.
    target.smallAccountAvatarFrame = Utils.findRequiredView(source, R.id.small_account_avatar_frame, "field 'smallAccountAvatarFrame'");
    // Lookups run in order, so a failure leaves the earlier fields set and the later ones
    // untouched.
    target.privacyPolicyView = Utils.findRequiredViewAsType(source, R.id.legal_terms_and_privacy_policy, "field 'privacyPolicyView'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so they can be collected
    // along with the old layout.
    target.drawerLayout = null;
    target.navigationView = null;
    target.actionFrame = null;
    target.actionRecyclerView = null;
    target.actionArrowButton = null;
    target.viewPager = null;
    target.tableLayout = null;
    target.smallAccountAvatarView = null;
    target.smallAccountAvatarFrame = null;
    target.privacyPolicyView = null;
  }
}
