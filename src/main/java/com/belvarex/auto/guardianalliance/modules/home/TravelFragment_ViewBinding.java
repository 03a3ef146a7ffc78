/*
 * Connects TravelFragment's five view fields to layout views by id and clears them again on
 * unbind. The constructor fills the fields when binding happens, and unbind drops both the
 * fragment reference and the fields; a second unbind call throws.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.modules.home.views.TravelItemView;

public class TravelFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark that the bindings were
   * cleared.
   */
  private TravelFragment target;

  public TravelFragment_ViewBinding(TravelFragment target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type or binding fails. The quoted field name
    // appears in that failure message.
    target.itemView1 = Utils.findRequiredViewAsType(source, R.id.item_view1, "field 'itemView1'", TravelItemView.class);
    target.itemView2 = Utils.findRequiredViewAsType(source, R.id.item_view2, "field 'itemView2'", TravelItemView.class);
    target.itemView3 = Utils.findRequiredViewAsType(source, R.id.item_view3, "field 'itemView3'", TravelItemView.class);
    target.itemView4 = Utils.findRequiredViewAsType(source, R.id.item_view4, "field 'itemView4'", TravelItemView.class);
    target.goImageView = Utils.findRequiredViewAsType(source, R.id.go_image_view, "field 'goImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TravelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView1 = null;
    target.itemView2 = null;
    target.itemView3 = null;
    target.itemView4 = null;
    target.goImageView = null;
  }
}
