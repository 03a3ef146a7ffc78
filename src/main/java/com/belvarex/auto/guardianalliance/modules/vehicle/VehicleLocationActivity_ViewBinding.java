/*
 * Binds the activity's map view and location text view by id, failing if either is missing or of
 * the wrong type. The one-argument constructor searches the window's decor view; unbind clears
 * both fields and the stored target.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.belvarex.auto.guardianalliance.R;

public class VehicleLocationActivity_ViewBinding implements Unbinder {

    private VehicleLocationActivity target;

    public VehicleLocationActivity_ViewBinding(VehicleLocationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VehicleLocationActivity_ViewBinding(VehicleLocationActivity target, View source) {
        this.target = target;

        target.mapView = Utils.findRequiredViewAsType(source, R.id.mmap, "field 'mapView'", MapView.class);
        target.locationInfoView = Utils.findRequiredViewAsType(source, R.id.location_info, "field 'locationInfoView'", TextView.class);
    }

    @Override
    public void unbind() {
        VehicleLocationActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.locationInfoView = null;
    }
}
