/*
 * Security tab with a single action. ButterKnife binds centerButton once the view exists, and
 * every tap on it starts RemoteVideosActivity with an Intent that carries no extras.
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
import com.belvarex.auto.guardianalliance.modules.security.RemoteVideosActivity;

/**
 * Security tab: the centre button opens the live feeds of the current device, where the alarm
 * buzzer is too. RemoteVideosActivity reads the device from MainActivity itself.
 */
public class SecurityFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SecurityFragment";

    @BindView(R.id.security_home_image_view)
    ImageView centerButton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super and before the listener is set, because centerButton is null until
        // bind fills it.
        ButterKnife.bind(this, view);

        centerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped view is not checked, because this listener is attached to one view only.
        startActivity(new Intent(getContext(), RemoteVideosActivity.class));
    }
}
