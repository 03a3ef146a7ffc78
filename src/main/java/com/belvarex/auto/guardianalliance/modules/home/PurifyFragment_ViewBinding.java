/*
 * Connects a PurifyFragment to its layout: the constructor finds the status image, car image, info
 * label and switch in the source view by id, checks each type, and stores them in the fragment's
 * fields; unbind sets those four fields back to null.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class PurifyFragment_ViewBinding implements Unbinder {
  private PurifyFragment target;

  @UiThread
  public PurifyFragment_ViewBinding(PurifyFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so a layout mismatch
    // shows up at bind time.
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", ImageView.class);
    target.carView = Utils.findRequiredViewAsType(source, R.id.car_view, "field 'carView'", ImageView.class);
    target.infoLabelView = Utils.findRequiredViewAsType(source, R.id.info_label_view, "field 'infoLabelView'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurifyFragment target = this.target;
    // A second unbind throws, because the first nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.carView = null;
    target.infoLabelView = null;
    target.switchButton = null;
  }
}
