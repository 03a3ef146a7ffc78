/*
 * Connects TryOutActivity's swipeRefreshView and listView to views under a root, and releases them
 * in unbind. The lookups run in field order, so a layout missing both views fails on
 * swipe_refresh_view first.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

/**
 * Assigns the trial device list and its pull-to-refresh container.
 */
public class TryOutActivity_ViewBinding implements Unbinder {
  private TryOutActivity target;

  public TryOutActivity_ViewBinding(TryOutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TryOutActivity_ViewBinding(TryOutActivity target, View source) {
    this.target = target;

    // Throws, naming the field, when the view is absent or of another type.
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_view, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    TryOutActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping both references lets the views be freed along with the activity.
    target.swipeRefreshView = null;
    target.listView = null;
  }
}
