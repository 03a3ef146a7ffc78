/*
 * Location tab that turns two button taps into screen launches. onViewCreated registers this
 * fragment as the click listener of both buttons, and onClick picks the target activity from the
 * tapped view's id. No data travels in the Intent.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.modules.vehicle.FindVehicleActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleLocationActivity;

/**
 * Location tab: one button shows the vehicle's newest position on the map, the other leads the
 * user to the vehicle. Both screens read the device from MainActivity themselves.
 */
public class LocationFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LocationFragment";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // fragment_location must contain both buttons; neither lookup is null-checked.
        view.findViewById(R.id.location_button).setOnClickListener(this);
        view.findViewById(R.id.find_vehicle_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than find_vehicle_button, location_button included, opens
        // VehicleLocationActivity.
        Class<?> target = v.getId() == R.id.find_vehicle_button
                ? FindVehicleActivity.class
                : VehicleLocationActivity.class;
        startActivity(new Intent(getContext(), target));
    }
}
