/*
 * Fills and clears the view fields of a TravelItemView. Construction looks up each of the seven
 * child views by id under the source view and casts it to its field's type. unbind nulls those
 * same fields and can succeed only once; a second call throws IllegalStateException.
 */
package com.belvarex.auto.guardianalliance.modules.home.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class TravelItemView_ViewBinding implements Unbinder {
  private TravelItemView target;

  public TravelItemView_ViewBinding(TravelItemView target) {
    // The view itself serves as the search root, so ids are looked up among its own descendants.
    this(target, target);
  }

  public TravelItemView_ViewBinding(TravelItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type. The quoted
    // field name goes into that failure's message.
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bg_image_view, "field 'bgImageView'", ImageView.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.lebel_text_view, "field 'labelTextView'", TextView.class);
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", Switch.class);
    target.timeView1 = Utils.findRequiredViewAsType(source, R.id.time_image_view1, "field 'timeView1'", ImageView.class);
    target.timeView2 = Utils.findRequiredViewAsType(source, R.id.time_image_view2, "field 'timeView2'", ImageView.class);
    target.timeView3 = Utils.findRequiredViewAsType(source, R.id.time_image_view3, "field 'timeView3'", ImageView.class);
    target.timeView4 = Utils.findRequiredViewAsType(source, R.id.time_image_view4, "field 'timeView4'", ImageView.class);
  }

  @Override
  public void unbind() {
    TravelItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent, so a repeated unbind is caught by the
    // check above.
    this.target = null;

    target.bgImageView = null;
    target.labelTextView = null;
    target.switchView = null;
    target.timeView1 = null;
    target.timeView2 = null;
    target.timeView3 = null;
    target.timeView4 = null;
  }
}
