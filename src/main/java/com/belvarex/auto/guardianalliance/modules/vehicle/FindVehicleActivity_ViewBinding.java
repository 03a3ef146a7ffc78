/*
 * Connects FindVehicleActivity's map view and location text view to their views by id and clears
 * them again. The one-argument constructor searches the activity's decor view. unbind works once
 * only, because it nulls target and a second call then throws IllegalStateException.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.belvarex.auto.guardianalliance.R;

public class FindVehicleActivity_ViewBinding implements Unbinder {
  private FindVehicleActivity target;

  @UiThread
  public FindVehicleActivity_ViewBinding(FindVehicleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindVehicleActivity_ViewBinding(FindVehicleActivity target, View source) {
    this.target = target;

    // Fails if id mmap is absent or is not a MapView; the quoted text names the field in that
    // error.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mmap, "field 'mapView'", MapView.class);
    target.locationInfoView = Utils.findRequiredViewAsType(source, R.id.location_info, "field 'locationInfoView'", TextView.class);
  }

  @Override
  public void unbind() {
    FindVehicleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.locationInfoView = null;
  }
}
