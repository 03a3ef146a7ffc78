/*
 * Connects RemoteVideoActivity's listView, swipeRefreshView and infoView to views under a root,
 * and nulls them in unbind. Each lookup checks both presence and type and throws with the field
 * name on a mismatch. The layout must therefore hold list_view as a ListView, swipe_refresh_view
 * as a SwipeRefreshLayout and info_label_view as a TextView.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

/**
 * Assigns the recorded video list, its pull-to-refresh container and the info label.
 */
public class RemoteVideoActivity_ViewBinding implements Unbinder {
  private RemoteVideoActivity target;

  public RemoteVideoActivity_ViewBinding(RemoteVideoActivity target) {
    // Searches the whole window, starting at the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RemoteVideoActivity_ViewBinding(RemoteVideoActivity target, View source) {
    // Kept so unbind knows whose fields to clear.
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_view, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.info_label_view, "field 'infoView'", TextView.class);
  }

  @Override
  public void unbind() {
    RemoteVideoActivity target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity no longer holds its views after unbinding.
    target.listView = null;
    target.swipeRefreshView = null;
    target.infoView = null;
  }
}
