/*
 * Connects MessageActivity's listView and swipeRefreshView fields to their views, and releases
 * them again in unbind. The one-argument constructor searches the activity's decor view, while the
 * two-argument one searches any given root. Each lookup throws an exception naming the field when
 * the id is missing or the view has the wrong type, so the layout must hold both views.
 */
package com.belvarex.auto.guardianalliance.modules.event;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

/**
 * Assigns the event list and its pull-to-refresh container. unbind clears them again.
 */
public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_view, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.listView = null;
    target.swipeRefreshView = null;
  }
}
