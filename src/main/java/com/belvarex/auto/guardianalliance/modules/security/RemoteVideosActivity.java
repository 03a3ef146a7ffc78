/*
 * Shows up to four live camera feeds, A to D, for the device held by MainActivity, and sends a
 * buzzer command from the alarm button. Tapping a thumbnail starts its feed through PlayHelper and
 * records its letter in liveTypes. While liveTypes is non-empty, a Handler loop asks the device
 * every 10 seconds which feeds it still streams, and updateLiveStatus drops and hides the rest.
 * Tapping a feed that is already playing opens PlayerActivity full screen; the type it returns is
 * re-added, and resetPlayer re-fetches each recorded feed.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdResult;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.push.PushMsgType;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteVideosActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RemoteVideosActivity";
    private static final int FULL_REQUEST_CODE = 1;

    /**
     * Maps each thumbnail's view id to the feed letter that onClick passes to startLive; an id
     * missing from the map gives null and the click is ignored.
     */
    private static final Map<Integer, String> LIVE_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.image_view_a, "A");
            put(R.id.image_view_b, "B");
            put(R.id.image_view_c, "C");
            put(R.id.image_view_d, "D");
        }
    };

    @BindView(R.id.player_view_a)
    PLVideoTextureView playerViewA;
    @BindView(R.id.player_view_b)
    PLVideoTextureView playerViewB;
    @BindView(R.id.player_view_c)
    PLVideoTextureView playerViewC;
    @BindView(R.id.player_view_d)
    PLVideoTextureView playerViewD;

    @BindView(R.id.image_view_a)
    ImageView imageViewA;
    @BindView(R.id.image_view_b)
    ImageView imageViewB;
    @BindView(R.id.image_view_c)
    ImageView imageViewC;
    @BindView(R.id.image_view_d)
    ImageView imageViewD;

    @BindView(R.id.exit_button)
    ImageButton exitButton;
    @BindView(R.id.alarm_button)
    ImageView alarmButton;

    DeviceInfo deviceInfo;

    /**
     * Full set of feed letters; updateLiveStatus walks it to pause and hide each player whose
     * letter is no longer live.
     */
    private final Set<String> LIVE_TYPE = new HashSet<String>() {
        {
            add("A");
            add("B");
            add("C");
            add("D");
        }
    };

    /**
     * 10,000 ms, used both as the polling period of the loop and as the timeout sent with each
     * status command.
     */
    private static final int KEEP_LIVE_INTERVAL = 1000 * 10;

    /**
     * Letters of the feeds this page believes are streaming. The loop reschedules only while this
     * set is non-empty, and updateLiveStatus replaces the set with a new one rather than editing
     * it.
     */
    private Set<String> liveTypes = new HashSet<>();

    /**
     * keepLive treats a non-null handler as the loop already running. Both places that stop the
     * loop null this field, so the next keepLive can start a fresh loop.
     */
    private Handler keepLiveHandler;

    private final Runnable keepLiveRunnable = new Runnable() {
        @Override
        public void run() {
            // The status reply arrives asynchronously, after this run has finished, so the size
            // check below still sees liveTypes as it was before this poll. A feed dropped by the
            // reply ends the loop only on the next tick.
            doKeepLive();

            // 如果存在播放视频，则延迟循环执行
            if (liveTypes.size() > 0) {
                keepLiveHandler.postDelayed(keepLiveRunnable, KEEP_LIVE_INTERVAL);
            } else {
                // 否则直接移除
                keepLiveHandler.removeCallbacks(keepLiveRunnable);
                keepLiveHandler = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings must come before setContentView, because requestWindowFeature
        // throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_remote_videos);
        // Fills the @BindView fields through RemoteVideosActivity_ViewBinding, so the listeners
        // below can only be attached after this call.
        ButterKnife.bind(this);

        // The device whose identifier every command here targets. It is read once, so this page
        // does not see a later change to MainActivity's device.
        this.deviceInfo = MainActivity.getInstance().deviceInfo;

        imageViewA.setOnClickListener(this);
        imageViewB.setOnClickListener(this);
        imageViewC.setOnClickListener(this);
        imageViewD.setOnClickListener(this);

        exitButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_button) {
            finish();
            return;
        }

        if (v.getId() == R.id.alarm_button) {
            callAlarm();
            return;
        }

        final String type = LIVE_MAP.get(v.getId());
        if (type != null) {
            startLive(type);
        }
    }

    private void startLive(final String type) {
        Log.d(TAG, "开始直播: " + type);
        // A second tap on a live feed opens it full screen instead of starting it again; the
        // outcome comes back through onActivityResult under FULL_REQUEST_CODE.
        if (liveTypes.contains(type)) {
            Log.d(TAG, "该视频已经在播放： " + type);
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra(PlayerActivity.TYPE_KEY, type);
            startActivityForResult(intent, FULL_REQUEST_CODE);
            return;
        }

        showProgress();
        PlayHelper.start(type, new PlayHelper.StartPlayCallback() {

            @Override
            public void onSuccess(String url) {
                hideProgress();
                // The type is recorded before keepLive, so the first tick 10 s later finds
                // liveTypes non-empty and keeps the loop going.
                liveTypes.add(type);
                keepLive();
                PLVideoTextureView view = playerViewByType(type);
                view.setVisibility(View.VISIBLE);
                view.setVideoPath(url);
                view.start();
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                throwable.printStackTrace();
                alert(throwable.getMessage());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the loop but keeps liveTypes. onActivityResult can then restart the loop through
        // keepLive, and resetPlayer the feed it returns. Shown players are hidden and paused.
        if (keepLiveHandler != null) {
            keepLiveHandler.removeCallbacks(keepLiveRunnable);
            keepLiveHandler = null;
        }

        if (playerViewA.getVisibility() == View.VISIBLE) {
            playerViewA.setVisibility(View.INVISIBLE);
            playerViewA.pause();
        }
        if (playerViewB.getVisibility() == View.VISIBLE) {
            playerViewB.setVisibility(View.INVISIBLE);
            playerViewB.pause();
        }
        if (playerViewC.getVisibility() == View.VISIBLE) {
            playerViewC.setVisibility(View.INVISIBLE);
            playerViewC.pause();
        }
        if (playerViewD.getVisibility() == View.VISIBLE) {
            playerViewD.setVisibility(View.INVISIBLE);
            playerViewD.pause();
        }
    }

    @Override
    public void onStop() {
        // If the page stops while PlayerActivity is shown, liveTypes is empty when
        // onActivityResult runs. Only the type handed back is then re-added, so resetPlayer
        // restarts just that feed.
        super.onStop();

        // 清空保持直播类型集合
        liveTypes.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the streams of all four players.
        playerViewA.stopPlayback();
        playerViewB.stopPlayback();
        playerViewC.stopPlayback();
        playerViewD.stopPlayback();
    }

    /**
     * 开始执行保持活动命令
     */
    private void keepLive() {
        // Starting a second feed reuses the running loop rather than posting another runnable.
        if (keepLiveHandler != null) {
            Log.d(TAG, "保持活动功能已经激活");
            return;
        }
        keepLiveHandler = new Handler();
        // The first status poll runs one full interval after the start, not at once.
        keepLiveHandler.postDelayed(keepLiveRunnable, KEEP_LIVE_INTERVAL);
    }

    /**
     * Gives the player for a letter, or null for anything other than A to D. updateLiveStatus
     * checks for null; the start callbacks rely on receiving a valid letter.
     */
    private PLVideoTextureView playerViewByType(String type) {
        if (type.equals("A")) {
            return playerViewA;
        } else if (type.equals("B")) {
            return playerViewB;
        } else if (type.equals("C")) {
            return playerViewC;
        } else if (type.equals("D")) {
            return playerViewD;
        }

        return null;
    }

    /**
     * 执行保持活动命令
     */
    private void doKeepLive() {
        CmdParameter param = new CmdParameter(null);
        param.setTimeout(KEEP_LIVE_INTERVAL);

        // Asks this device for its live status. The timeout set above equals the poll interval.
        Call<CmdResult> call = ServiceUtil.apiService().runCommand(this.deviceInfo.getIdentifier(), PushMsgType.CMD_LIVE_STATUS, param);
        call.enqueue(ApiCallback.callback(new Callback<CmdResult>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call<CmdResult> call, Response<CmdResult> response) {
                // A successful reply must carry a "liveList" list of letters in its data. An
                // unsuccessful reply counts as no feeds live, which stops and hides all four.
                if (response.body().isSuccess()) {
                    Map<String, Object> data = response.body().getData();
                    List<String> liveList = (List<String>) data.get("liveList");
                    updateLiveStatus(liveList);
                } else {
                    updateLiveStatus(null);
                }
            }

            @Override
            public void onFailure(Call<CmdResult> call, Throwable t) {
                // A failed request leaves liveTypes and the players unchanged, so the next tick
                // simply asks again.
                t.printStackTrace();
            }
        }));
    }

    /**
     * 保持视频播放状态同步
     * @param liveList 直播列表
     */
    private void updateLiveStatus(List<String> liveList) {
        Log.d(TAG, "更新直播状态: " + liveList);
        // 状态与当前页面同步
        Set<String> newLiveTypes = new HashSet<>();

        if (liveList != null) {
            // A letter survives only if this page started it and the device still lists it;
            // letters the device lists but the page never started are not added. Example:
            // liveTypes {A, C} and liveList [C, D] give {C}.
            for (String type : liveTypes) {
                if (liveList.contains(type)) {
                    newLiveTypes.add(type);
                }
            }
        }

        liveTypes = newLiveTypes;

        // 未播放的视频需要停止推流
        for (String type : LIVE_TYPE) {
            // Each letter that was not kept is paused and hidden, including players that were
            // already hidden. With {C} kept, A, B and D are paused.
            if (! liveTypes.contains(type)) {
                Log.d(TAG, "设备已停止推流: " + type);
                PLVideoTextureView view = playerViewByType(type);
                if (view != null) {
                    view.pause();
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FULL_REQUEST_CODE) {
            // Any other result, or a missing or empty type, leaves liveTypes untouched and does
            // not restart polling.
            if (resultCode == RESULT_OK && data != null) {
                String type = data.getStringExtra(PlayerActivity.TYPE_KEY);
                if (!StringUtil.isEmpty(type)) {
                    // Re-adding the type and calling keepLive restarts the polling that onPause
                    // stopped. resetPlayer then fetches a URL for each recorded type.
                    liveTypes.add(type);
                    keepLive();
                    resetPlayer();
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重置视频
     */
    private void resetPlayer() {
        // Uses PlayHelper.getPlayUrl, not the PlayHelper.start call of startLive. When a lookup
        // fails, its type is dropped from liveTypes and its player stays hidden as onPause left
        // it.
        for (final String type : liveTypes) {
            PlayHelper.getPlayUrl(type, 0, new PlayHelper.StartPlayCallback() {
                @Override
                public void onSuccess(String url) {
                    PLVideoTextureView view = playerViewByType(type);
                    view.setVisibility(View.VISIBLE);
                    view.setVideoPath(url);
                    view.start();
                }

                @Override
                public void onError(Throwable throwable) {
                    liveTypes.remove(type);
                }
            });
        }
    }

    /**
     * Sends CMD_BUZZER with a default CmdParameter and reports the outcome in an alert. The
     * progress indicator is hidden in both callbacks.
     */
    private void callAlarm() {
        showProgress();
        Call<CmdResult> call = ServiceUtil.apiService().runCommand(deviceInfo.getIdentifier(), PushMsgType.CMD_BUZZER, new CmdParameter());

        call.enqueue(ApiCallback.callback(new Callback<CmdResult>() {
            @Override
            public void onResponse(Call<CmdResult> call, Response<CmdResult> response) {
                hideProgress();
                if (response.body().isSuccess()) {
                    alert(R.string.operation_success);
                } else {
                    // An unsuccessful reply shows the server's own message instead of the fixed
                    // success text.
                    alert(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<CmdResult> call, Throwable t) {
                hideProgress();
                alert(R.string.error_field_exec_cmd);
            }
        }));
    }
}
