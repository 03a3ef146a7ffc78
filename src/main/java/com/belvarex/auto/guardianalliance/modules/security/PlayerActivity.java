/*
 * Full-screen player for one live feed. onCreate asks PlayHelper for the feed's address and, on
 * success, hands it to the PLVideoTextureView; an error is shown in an alert instead. The
 * lifecycle callbacks pause, restart and release the view. The close button and Back both go
 * through close, so the caller always gets the type back.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;

/**
 * Plays one live feed, given by the "type" extra (A to D), full screen. Closing it returns the
 * same type with RESULT_OK, so RemoteVideosActivity resumes that feed in its tile.
 */
public class PlayerActivity extends BaseActivity {
    private static final String TAG = "PlayerActivity";
    public static final String TYPE_KEY = "type";

    private PLVideoTextureView videoView;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView, because requestWindowFeature throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);

        // Null when the caller gave no extra. It is passed to PlayHelper and returned unchanged by
        // close.
        type = getIntent().getStringExtra(TYPE_KEY);
        videoView = findViewById(R.id.video_view);
        findViewById(R.id.close_button).setOnClickListener(v -> close());

        // The feed is already streaming (the caller only opens a playing feed), so only its
        // address is asked for.
        showProgress();
        PlayHelper.getPlayUrl(type, 0, new PlayHelper.StartPlayCallback() {
            @Override
            public void onSuccess(String url) {
                // The answer can arrive after the activity is destroyed and playback stopped; it
                // is ignored then.
                if (isDestroyed()) return;
                hideProgress();
                videoView.setVideoPath(url);
                videoView.start();
            }

            @Override
            public void onError(Throwable throwable) {
                if (isDestroyed()) return;
                hideProgress();
                // Only the error message is shown, and the screen stays open until the user closes
                // it.
                alert(throwable.getMessage());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing to resume before the address has arrived.
        if (videoView.getVideoPath() != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, even when no address ever arrived.
        videoView.stopPlayback();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through close, so it returns RESULT_OK with the type instead of the
        // default cancel.
        close();
    }

    private void close() {
        Intent data = new Intent();
        data.putExtra(TYPE_KEY, type);
        // RESULT_OK on every exit, so the caller never sees a cancel from this screen.
        setResult(RESULT_OK, data);
        finish();
    }
}
