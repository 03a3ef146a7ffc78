/*
 * Placeholder tab used in place of a feature tab. It shows the tab's no-data image and opens the
 * add-vehicle screen when the no-data area is tapped.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.modules.vehicle.AddVehicleActivity;

public class EmptyFragment extends BaseFragment {

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Unlike the header image in BaseFragment, these views are not null-checked, so any layout
    // used with this class must contain home_no_data_image_view and home_no_data_view.
    ImageView iv = view.findViewById(R.id.home_no_data_image_view);
    iv.setImageResource(fragmentSet.getNoDataImgResId());

    View noDataView = view.findViewById(R.id.home_no_data_view);
    noDataView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getContext(), AddVehicleActivity.class);
        startActivity(intent);
      }
    });
  }
}
