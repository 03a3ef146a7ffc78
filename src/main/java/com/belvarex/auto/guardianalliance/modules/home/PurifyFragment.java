/*
 * Shows and starts a purification run for the current device. On view creation it takes the device
 * from MainActivity, restores the last PurifyInfo cached under the device identifier, draws it and
 * wires the switch; each resume or retry fetches fresh PurifyInfo from the server, caches it and
 * redraws. displayData first lets reCalculationData mark the run finished or turn elapsed time
 * into a progress step, then sets the label, switch, car and status images. While a run is
 * unfinished, displayData schedules itself again through displayHandler, and onStop or a finished
 * run cancels that. Starting a run sends a start-purify command after the user confirms.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.CacheUtils;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult2;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdResult;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.PurifyInfo;
import com.belvarex.auto.guardianalliance.push.PushMsgType;
import com.belvarex.auto.guardianalliance.utilitys.DateUtil;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurifyFragment extends BaseFragment {
    private final static String TAG = PurifyFragment.class.getSimpleName();

    private final static int DISPLAY_INTERVAL = 20000; // 20 S 刷新一次

    @BindView(R.id.status_view)
    ImageView statusView;
    @BindView(R.id.car_view)
    ImageView carView;
    @BindView(R.id.info_label_view)
    TextView infoLabelView;
    @BindView(R.id.switch_button)
    Switch switchButton;

    /**
     * Taken from MainActivity in onViewCreated; its identifier keys the cache and its id and
     * identifier go to the server, so every method below needs onViewCreated to have run first.
     */
    DeviceInfo deviceInfo;
    /**
     * Latest known run state, null until the cache or the server supplies one; displayData and
     * reCalculationData do nothing while it is null, and reCalculationData edits it in place.
     */
    PurifyInfo purifyInfo;

    public PurifyFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        deviceInfo = MainActivity.getInstance().deviceInfo;
        // On a cache miss this stays null and nothing is drawn until the server answers.
        purifyInfo = (PurifyInfo) CacheUtils.getInstance().getSerializable(cacheKey());
        displayData();
        switchButton.setOnClickListener(v -> {
            // When the listener runs the Switch has already toggled, so isChecked is the state the
            // user asked for; the next line reverts it so the switch only moves when displayData
            // or a successful start sets it.
            final boolean newStat = ((Switch) v).isChecked();
            switchButton.setChecked(!newStat); // 打开时自动关闭
            if (newStat) {
                // With no PurifyInfo loaded yet the confirm dialog is still shown.
                if (purifyInfo != null && purifyInfo.getIsCompleted() == 0) { // 正在净化
                    getBaseActivity().showToast(R.string.tip_in_purify);
                    return;
                }
                // Only the positive button sends the start command; any other button leaves the
                // switch off.
                getBaseActivity().confirm(R.string.tip_start_purify, false, (dialogInterface, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startPurify();
                    } else {
                        switchButton.setChecked(false);
                    }
                });
            } else {
                // Turning the switch off by hand only shows the tip; the switch was already set
                // back on above.
                getBaseActivity().showToast(R.string.tip_in_purify);
            }
        });
    }

    private String cacheKey(){
        // The -purify suffix keeps this device's run apart from other devices and from
        // StatusFragment's -status entry for the same device.
        return deviceInfo.getIdentifier() + "-purify";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume so a run started or finished while the screen was hidden is
        // picked up.
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the periodic redraw while the screen is not visible; after onResume's load answers
        // with data, displayData restarts it for an unfinished run.
        cleanHandler();
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadData();
    }

    /**
     * Last computed percentage step, kept across redraws and used as the key into
     * StatusSet.purifyStatusMap.
     */
    private int progress = 0;
    /**
     * Created by displayData on first need and set to null by cleanHandler.
     */
    Handler displayHandler;
    final Runnable displayRunnable = new Runnable() {
        @Override
        public void run() {
            displayData();
        }
    };

    private void cleanHandler(){
        // Returns early when nothing was created, so onStop and a finished run can both call it.
        if (displayHandler == null){
            return;
        }
        displayHandler.removeCallbacks(displayRunnable);
        displayHandler = null;
    }

    private void loadData() {
        // Clears an error left by an earlier failed load before asking again.
        setError(null);
        ServiceUtil.apiService().devicePurify(deviceInfo.getId()).enqueue(
                ApiCallback.callback(new Callback<OperationResult2<PurifyInfo>>() {
                    @Override
                    public void onResponse(Call<OperationResult2<PurifyInfo>> call, Response<OperationResult2<PurifyInfo>> response) {
                        // A response without data leaves the current PurifyInfo, cache and display
                        // as they were.
                        if (response.body().getData() != null) {
                            purifyInfo = response.body().getData();
                            // Caching lets onViewCreated show this state on the next visit before
                            // the network answers.
                            CacheUtils.getInstance().put(cacheKey(), purifyInfo);
                            displayData();
                        }
                    }

                    @Override
                    public void onFailure(Call<OperationResult2<PurifyInfo>> call, Throwable t) {
                        setError(R.string.error_field_purify);
                    }
                })
        );
    }

    private void displayData(){
        if (purifyInfo == null) {
            return;
        }
        // Must run first, since it may mark the run finished, which changes every branch below.
        reCalculationData();

        // infoLabel
        if (purifyInfo.getLastCompletedDate() == null) {
            infoLabelView.setText(R.string.not_purify);
        } else {
            String info = String.format(getString(R.string.last_purify_date),
                    DateUtil.formatDate(purifyInfo.getLastCompletedDate()));
            infoLabelView.setText(info);
        }

        // swCar
        int statusIdx = purifyInfo.getIsCompleted() == 0 ? 1 : 0;

        // statusIdx is 1 for an unfinished run and 0 otherwise; it sets the switch and is also the
        // key into purifyCarMap.
        switchButton.setChecked(statusIdx == 1);

        // carView
        carView.setImageResource(StatusSet.purifyCarMap.get(statusIdx));

        // statusView
        if (purifyInfo.getIsCompleted() == 1) {
            // A finished run shows the off image and cancels any pending redraw.
            statusView.setImageResource(R.drawable.purify_status_off);
            cleanHandler();
        } else {
            // The key is the progress step from reCalculationData, always a multiple of 5 here.
            statusView.setImageResource(StatusSet.purifyStatusMap.get(progress));
            if (displayHandler == null) {
                displayHandler = new Handler();
            }
            // The runnable calls displayData, which posts again, so the 20-second cycle continues
            // until the run is finished or onStop clears it.
            displayHandler.postDelayed(displayRunnable, DISPLAY_INTERVAL);
        }
    }

    /**
     * Brings purifyInfo up to date with the clock: a run is finished when isCompleted is 1, when
     * it has an end date, or once start plus purifyTime seconds has passed; otherwise progress
     * becomes the elapsed percentage.
     */
    private void reCalculationData() {
        if (purifyInfo == null) {
            return;
        }
        if (purifyInfo.getIsCompleted() == 1 || purifyInfo.getEndDate() != null) { // 已经结束
            purifyInfo.setIsCompleted(1);
            return;
        }
        // Multiplying by 1000 turns seconds into milliseconds, e.g. 600 becomes 600000.
        long durationMs = purifyInfo.getPurifyTime() * 1000;
        long spendMs = new Date().getTime() - purifyInfo.getStartDate().getTime();
        if (spendMs >= durationMs) { // 超时
            Log.d(TAG, "已经过时");
            purifyInfo.setIsCompleted(1);
            // A timed-out run ends at start plus duration, not at the current time, and that same
            // date becomes the last completed date shown in the label.
            long endMs = purifyInfo.getStartDate().getTime() + durationMs;
            purifyInfo.setEndDate(new Date(endMs));
            purifyInfo.setLastCompletedDate(purifyInfo.getEndDate());
        } else {
            if (purifyInfo.getIsCompleted() == 0) {
                // Elapsed share as a rounded percentage: 250000 ms of 600000 ms is 41.67, so 42.
                progress = (int) Math.round((spendMs * 1.0) / durationMs * 100);
            }
            Log.d(TAG, "完成进度1: " + progress);
            // Values between steps round up to the next multiple of 5: 42 gives 5 + 8 * 5 = 45,
            // while 40 stays 40.
            if (progress % 5 != 0) {
                progress = 5 + ((progress / 5) * 5);
            }
            Log.d(TAG, "完成进度2: " + progress);
        }
    }

    /**
     * Sends the start command for this device, showing a progress indicator until an answer or
     * failure arrives.
     */
    private void startPurify() {
        Log.d(TAG, "开始净化");
        getBaseActivity().showProgress();
        ServiceUtil.apiService().runCommand(deviceInfo.getIdentifier(), PushMsgType.CMD_START_PURIFY, new CmdParameter())
                .enqueue(ApiCallback.callback(new Callback<CmdResult>() {
                    @Override
                    public void onResponse(Call<CmdResult> call, Response<CmdResult> response) {
                        // An answer that arrives after the fragment left its activity is dropped.
                        if (getActivity() == null) return;
                        getBaseActivity().hideProgress();
                        // On success the switch and images jump to the start of a run, then
                        // loadData fetches the real run state.
                        if (response.body().isSuccess()) {
                            switchButton.setChecked(true);
                            carView.setImageResource(R.drawable.purify_car_on);
                            statusView.setImageResource(R.drawable.purify_status_0);
                            loadData();
                        } else {
                            // A rejected command shows the server's message and leaves the switch
                            // off as the click listener set it.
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
