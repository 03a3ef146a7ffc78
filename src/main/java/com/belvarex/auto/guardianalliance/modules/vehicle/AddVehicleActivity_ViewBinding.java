/*
 * Finds the next and try-out buttons of AddVehicleActivity by id within a root view and assigns
 * them to its fields, then nulls them on unbind. Unbinding twice throws.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class AddVehicleActivity_ViewBinding implements Unbinder {
  private AddVehicleActivity target;

  public AddVehicleActivity_ViewBinding(AddVehicleActivity target) {
    // The root is the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddVehicleActivity_ViewBinding(AddVehicleActivity target, View source) {
    this.target = target;

    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.tryoutButton = Utils.findRequiredViewAsType(source, R.id.try_out_button, "field 'tryoutButton'", Button.class);
  }

  @Override
  public void unbind() {
    AddVehicleActivity target = this.target;
    // Guards against a second unbind; the target is cleared before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButton = null;
    target.tryoutButton = null;
  }
}
