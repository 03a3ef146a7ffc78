/*
 * Plays videos from cloud storage as a queue built on ExoPlayer. addOrPlay starts this activity
 * with a RemoteVideoInfo in the intent, and onCreate sets up the player on an empty
 * ConcatenatingMediaSource. Each item, whether from the first intent or from onNewIntent, becomes
 * a storage URL appended to that source. stopPlay releases everything when the activity is
 * destroyed.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.video.RemoteVideoInfo;
import com.belvarex.auto.guardianalliance.storage.StorageHelper;

public class RemoteVideoPlayerActivity extends Activity {
    private static final String TAG = "RV-PlayerActivity";

    private static final String DATA_KEY = "data";

    @BindView(R.id.player_view)
    PlayerView playerView;
    @BindView(R.id.exit_button)
    ImageButton exitButton;

    private SimpleExoPlayer exoPlayer;

    DeviceInfo deviceInfo;

    /**
     * Both are built in initializePlayer and must exist before addToPlayList runs; stopPlay sets
     * them to null.
     */
    private DataSource.Factory dataSourceFactory = null;
    private ConcatenatingMediaSource concatenatedSource = null;

    /**
     * Sends the item as a Serializable extra under DATA_KEY; whether an open player gets it
     * through onNewIntent or a new one starts depends on the activity's launch mode.
     */
    public static void addOrPlay(Context ctx, RemoteVideoInfo info) {
        Intent intent = new Intent(ctx, RemoteVideoPlayerActivity.class);
        intent.putExtra(DATA_KEY, info);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_video_player);
        ButterKnife.bind(this);

        deviceInfo = MainActivity.getInstance().deviceInfo;

        this.playerView.requestFocus();
        initializePlayer();

        addToPlayList((RemoteVideoInfo) getIntent().getSerializableExtra(DATA_KEY));

        this.exitButton.setOnClickListener((l) -> finish());
    }

    private void initializePlayer() {
        // Passing true makes the concatenated source atomic; it starts empty and the player is
        // prepared on it so that items can be added later.
        concatenatedSource = new ConcatenatingMediaSource(true, new MediaSource[0]);
        dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                Util.getUserAgent(this, getString(R.string.app_name)),
                new DefaultBandwidthMeter());

        exoPlayer = ExoPlayerFactory.newSimpleInstance(this);
        playerView.setPlayer(exoPlayer);

        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(concatenatedSource);
    }

    /**
     * Builds the storage key from the device identifier, type and name, the same key
     * RemoteVideoActivity polls for, then appends an extractor source for its URL. Preparing again
     * with both reset flags false keeps the current position and state.
     */
    private void addToPlayList(RemoteVideoInfo info) {
        String key = StorageHelper.videoKey(deviceInfo.getIdentifier(), info.getType(),
                info.getName());
        Uri uri = Uri.parse(StorageHelper.urlWithKey(key));
        Log.d(TAG, "播放文件: " + uri.toString());
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
        concatenatedSource.addMediaSource(videoSource);
        exoPlayer.prepare(concatenatedSource, false, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so that getIntent returns the new item rather than the one that
        // started the activity.
        setIntent(intent);
        addToPlayList((RemoteVideoInfo) getIntent().getSerializableExtra(DATA_KEY));
    }

    /**
     * Stops and releases the player, then clears the source list; the fields are set to null so
     * nothing keeps a reference to the released player.
     */
    private void stopPlay() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        if (concatenatedSource != null) {
            concatenatedSource.clear();
            concatenatedSource = null;
        }
        dataSourceFactory = null;
    }

}
