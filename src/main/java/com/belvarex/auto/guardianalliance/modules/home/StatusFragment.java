/*
 * Shows the current device's status and sends control commands to it. On view creation it takes
 * the device from MainActivity, restores the last StatusInfo cached under the device identifier,
 * draws it and wires the run and close buttons. While resumed it listens for local device-status
 * broadcasts; a broadcast naming this device, a resume or a retry fetches StatusInfo from the
 * server, caches it and redraws. Each button sends a control-status command and, on success,
 * applies the requested state to the local copy without reloading.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdResult;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.StatusInfo;
import com.belvarex.auto.guardianalliance.push.PushMsgType;
import com.belvarex.auto.guardianalliance.utilitys.BroadcastReceiverActions;
import com.belvarex.auto.guardianalliance.utilitys.DateUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = StatusFragment.class.getSimpleName();

    @BindView(R.id.status_air_view)
    ImageView airQualityImageView;
    @BindView(R.id.interior_temperature_text)
    TextView innerTView;
    @BindView(R.id.seat_temperature_text)
    TextView seatTView;
    @BindView(R.id.status_e_view)
    ImageView electricityImageView;
    @BindView(R.id.status_e_text_view)
    TextView electricityTextView;
    @BindView(R.id.status_purify_status_text_view)
    TextView purifyStatusTextView;
    @BindView(R.id.status_purify_last_date_text_view)
    TextView lastPurifyTextView;
    @BindView(R.id.status_ctl_text_view)
    TextView ctlTextView;
    @BindView(R.id.ctl_run_button)
    ImageButton ctlRunButton;
    @BindView(R.id.ctl_close_button)
    ImageButton ctlCloseButton;

    /**
     * Taken from MainActivity in onViewCreated; its identifier keys the cache and filters
     * broadcasts, so every method below needs onViewCreated to have run first.
     */
    DeviceInfo deviceInfo;
    /**
     * Null until the cache or the server supplies it; displayData draws nothing while it is null.
     */
    StatusInfo statusInfo;

    public StatusFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        deviceInfo = MainActivity.getInstance().deviceInfo;
        statusInfo = (StatusInfo) CacheUtils.getInstance().getSerializable(cacheKey());
        displayData();
        // Both buttons share onClick, which tells them apart by view id.
        ctlRunButton.setOnClickListener(this);
        ctlCloseButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastReceiverActions.DEVICE_STATUS);
        // Registered here and unregistered in onPause, so status pushes are only handled while
        // resumed; the two calls must stay paired.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);

        // Fetches on every resume to catch changes made while paused.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Expects the content extra to be a JSON object with an identifier key; a missing extra,
     * malformed JSON or a non-string identifier throws inside the try and is only printed.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String json = intent.getStringExtra("content");
                Type type = new TypeToken<Map<String, Object>>(){}.getType();
                Map<String,Object> params = new Gson().fromJson(json, type);
                String msgIdf = (String)params.get("identifier");
                // Calling equals on the known identifier means a missing identifier simply does
                // not match.
                if (deviceInfo.getIdentifier().equals(msgIdf)){ // 状态更新
                    loadData();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private String cacheKey(){
        // The -status suffix keeps this entry apart from PurifyFragment's -purify entry for the
        // same device.
        return deviceInfo.getIdentifier() + "-status";
    }

    private void loadData() {
        setError(null);
        ServiceUtil.apiService().deviceStatus(deviceInfo.getId()).enqueue(
                ApiCallback.callback(new Callback<StatusInfo>() {
                    @Override
                    public void onResponse(Call<StatusInfo> call, Response<StatusInfo> response) {
                        // The whole body replaces statusInfo and the cache, so a control state set
                        // locally in onClick is overwritten by the server's value.
                        statusInfo = response.body();
                        CacheUtils.getInstance().put(cacheKey(), statusInfo);
                        displayData();
                    }

                    @Override
                    public void onFailure(Call<StatusInfo> call, Throwable t) {
                        setError(R.string.error_field_status);
                    }
                })
        );
        // Redraws the current, possibly cached, state at once; enqueue returns without waiting for
        // the answer.
        displayData();
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadData();
    }

    private void displayData() {
        // Skips drawing once the fragment is detached from its activity.
        if (isDetached()){
            return;
        }
        if (statusInfo == null) {
            return;
        }
        // Poor air quality shows the bad-air image; every other value shows the good one.
        if (statusInfo.getAirQuality() == StatusInfo.AIR_QUALITY_POOR) {
            airQualityImageView.setImageResource(R.drawable.status_air_b);
        } else {
            airQualityImageView.setImageResource(R.drawable.status_air_g);
        }
        // Prefixing an empty string turns the value into text, so setText never reads it as a
        // string resource id.
        innerTView.setText("" + statusInfo.getInteriorTemperature());
        seatTView.setText("" + statusInfo.getSeatTemperature());

        // Any charging status but none shows the charging text and image, whatever the level.
        if (statusInfo.getChargingStatus() != StatusInfo.CHARGING_NONE) {
            electricityTextView.setText(R.string.status_e_charging);
            electricityImageView.setImageResource(R.drawable.status_e_charging);
        } else {
            // At least 30 is normal, at least 10 but under 30 asks for charging, under 10 shows
            // off.
            if (statusInfo.getElectricity() >= 30) {
                electricityTextView.setText(R.string.status_e_normal);
            } else if (statusInfo.getElectricity() >= 10) {
                electricityTextView.setText(R.string.status_e_please_charging);
            } else {
                electricityTextView.setText(R.string.off);
            }
            // Rounds the level to the nearest ten to pick an image: 47 gives round(4.7) = 5, so
            // 50; 44 gives 40.
            long eIdx = Math.round(statusInfo.getElectricity() * 0.1) * 10;
            electricityImageView.setImageResource(StatusSet.electricityMap.get((int) eIdx));
        }

        // Only STATUS_ON counts as working; every other purify status shows off.
        if (statusInfo.getPurifyStatus() == StatusInfo.STATUS_ON) {
            purifyStatusTextView.setText(R.string.purifier_working);
        } else {
            purifyStatusTextView.setText(R.string.purifier_off);
        }

        if (statusInfo.getLastPurifyDate() == null) {
            lastPurifyTextView.setText(R.string.not_purify);
        } else {
            String date = DateUtil.formatDate(statusInfo.getLastPurifyDate(), "yy/M/d HH:mm");
            lastPurifyTextView.setText(date);
        }

        // Any control status but closed is shown as on.
        if (statusInfo.getControlStatus() != StatusInfo.CTL_CLOSE) {
            ctlTextView.setText(R.string.on);
        } else {
            ctlTextView.setText(R.string.off);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked button to a control value; any other view gives -1 and nothing is sent.
        int ctlType;
        switch (v.getId()) {
            case R.id.ctl_run_button:
                ctlType = StatusInfo.CTL_WEAKUP;
                break;
            case R.id.ctl_close_button:
                ctlType = StatusInfo.CTL_CLOSE;
                break;
            default:
                ctlType = -1;
                break;
        }
        if (ctlType == -1) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        // The command carries the control value under the status key.
        param.put("status", ctlType);
        CmdParameter parameter = new CmdParameter(param);
        getBaseActivity().showProgress();
        // ctlType is assigned in several branches, so it is not effectively final and the
        // anonymous callback cannot capture it; this copy can be.
        final int finalCtlType = ctlType;
        ServiceUtil.apiService().runCommand(deviceInfo.getIdentifier(), PushMsgType.CMD_CTL_STATUS, parameter)
                .enqueue(ApiCallback.callback(new Callback<CmdResult>() {
                    @Override
                    public void onResponse(Call<CmdResult> call, Response<CmdResult> response) {
                        // An answer that arrives after the fragment left its activity is dropped.
                        if (getActivity() == null) return;
                        getBaseActivity().hideProgress();
                        if (response.body().isSuccess()) {
                            getBaseActivity().alert(R.string.operation_success);
                            // Update the local copy to the requested state instead of reloading it
                            // from the server; with no status loaded yet there is none to update.
                            if (statusInfo != null) {
                                statusInfo.setControlStatus(finalCtlType);
                            }
                            displayData();
                        } else {
                            // A rejected command shows the server's message and leaves the local
                            // state unchanged.
                            getBaseActivity().alert(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<CmdResult> call, Throwable t) {
                        if (getActivity() == null) return;
                        getBaseActivity().hideProgress();
                        getBaseActivity().alert(R.string.error_field_exec_cmd);
                    }
                }));
    }
}
