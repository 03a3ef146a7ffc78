/*
 * Video tab with one action. ButterKnife binds centerButton to security_home_image_view, the same
 * id SecurityFragment uses, and a tap starts RemoteVideoActivity with no extras.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.modules.security.RemoteVideoActivity;

/**
 * Video tab: the centre button opens the list of videos recorded on the current device.
 * RemoteVideoActivity reads the device from MainActivity itself.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "VideoFragment";

    @BindView(R.id.security_home_image_view)
    ImageView centerButton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before centerButton is used; until then the field is null.
        ButterKnife.bind(this, view);

        centerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click opens the list, and v is not inspected because only centerButton uses this
        // listener.
        startActivity(new Intent(getContext(), RemoteVideoActivity.class));
    }
}
