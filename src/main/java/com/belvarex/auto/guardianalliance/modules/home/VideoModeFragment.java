/*
 * Offers two buttons that send a video-mode command to the current device, one choosing LEFT_RIGHT
 * and the other LEFT_RIGHT_BACK. A click maps the view to a mode value, and setVideoMode puts it
 * in a parameter map under "videoMode". That map is sent through runCommand with the device
 * identifier. The reply appears in an alert, and a progress indicator covers the wait.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdResult;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.StatusInfo;
import com.belvarex.auto.guardianalliance.consts.VideoModeEnum;
import com.belvarex.auto.guardianalliance.push.PushMsgType;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoModeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "VideoModeFragment";

    @BindView(R.id.left_right_image_view)
    ImageView lrImageView;

    @BindView(R.id.left_right_back_image_view)
    ImageView lrbImageView;

    /**
     * Set in onViewCreated from MainActivity. setVideoMode reads MainActivity's device info again
     * into a local variable instead of using this field.
     */
    DeviceInfo deviceInfo;
    StatusInfo statusInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        lrImageView.setOnClickListener(this);
        lrbImageView.setOnClickListener(this);
        deviceInfo = MainActivity.getInstance().deviceInfo;
    }

    @Override
    public void onClick(View v) {
        // left_right gives LEFT_RIGHT. Every other clicked view, here left_right_back, gives
        // LEFT_RIGHT_BACK.
        setVideoMode(v.getId() == R.id.left_right_image_view ? VideoModeEnum.LEFT_RIGHT : VideoModeEnum.LEFT_RIGHT_BACK);
    }

    /**
     * The mode is the VideoModeEnum value chosen in onClick. Progress is shown before sending, and
     * each callback hides it once.
     */
    private void setVideoMode(int mode) {
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress();
        DeviceInfo deviceInfo = MainActivity.getInstance().deviceInfo;
        Map<String, Object> map = new HashMap<>();
        // For example, tapping left_right sends a map with the single entry videoMode →
        // VideoModeEnum.LEFT_RIGHT.
        map.put("videoMode", mode);
        ServiceUtil.apiService().runCommand(
                deviceInfo.getIdentifier(),
                PushMsgType.CMD_VIDEO_MODE,
                new CmdParameter(map)
        ).enqueue(ApiCallback.callback(new Callback<CmdResult>() {
            @Override
            public void onResponse(Call<CmdResult> call, Response<CmdResult> response) {
                activity.hideProgress();
                // Success shows the fixed success text. Otherwise the server's message is shown as
                // received.
                if (response.body().isSuccess()) {
                    activity.alert(R.string.operation_success);
                } else {
                    activity.alert(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<CmdResult> call, Throwable t) {
                activity.hideProgress();
                // A failed call shows the general command-execution error instead of any server
                // message.
                activity.alert(R.string.error_field_exec_cmd);
            }
        }));
    }

}
